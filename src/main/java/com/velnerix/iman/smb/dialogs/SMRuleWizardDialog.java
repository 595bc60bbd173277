/*
 * A modal dialog hosts the structure map rule wizard panel for one tree node, with an icon and a
 * separator above it. The constructor stores the application, the frame, the node info and the
 * session before it calls initUI, because initUI passes all of them to SMRuleMainPanel. The wizard
 * panel gets this dialog as well, is set to close on finish and is registered as this dialog's
 * window listener.
 */
package com.velnerix.iman.smb.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SMRuleWizardDialog extends AbstractAIFDialog
{
    public Frame parentFrame;
    public SMBApplication theApp;
    public JPanel parentPanel;
    public JLabel dialogIcon;
    public IMANSession session = null;
    public SMRuleMainPanel wizardPanel;
    SMBTreeNodeInfo nodeInfo;

    public SMRuleWizardDialog(Frame parentFrame, SMBApplication theApp, SMBTreeNodeInfo nodeInfo)
    {
        super(parentFrame, true);
        this.theApp = theApp;
        this.parentFrame = parentFrame;
        this.nodeInfo = nodeInfo;
        session = (IMANSession) theApp.getSession();
        initUI();
    }

    public void initUI()
    {
        setPersistentDisplay(true);
        setOptimalDisplay(true);
        setTitle(theApp.getRegistry().getString("AddSMRuleDialog.TITLE"));
        dialogIcon = new JLabel(theApp.getRegistry().getImageIcon("AddSMRuleAction.ICON"));
        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);
        // The panel receives this dialog as well as the registry, frame, session and node info,
        // and uses them to drive the wizard.
        wizardPanel = new SMRuleMainPanel(theApp.getRegistry(), parentFrame, session, this, nodeInfo);
        if (wizardPanel != null)
            wizardPanel.setCloseOnFinish(true);
        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", wizardPanel);
        parentPanel.setPreferredSize(new Dimension(800, 500));
        pack();
        centerToScreen(1, 0.75);
        // Runs after pack and centerToScreen, so the 800 by 500 preferred size only shapes the
        // packed layout and the final window size is 900 by 700.
        setSize(new Dimension(900, 700));
        // The wizard panel itself acts as the window listener, so it receives this dialog's window
        // events.
        addWindowListener(wizardPanel);
    }
}
