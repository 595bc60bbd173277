/*
 * Hosts the group wizard. The constructor stores the frame and target group, then builds a content
 * pane holding one OrgGroupWizardPanel, which gets this dialog so that the wizard's close can
 * dispose it.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

public class OrgGroupWizardDialog extends AbstractAIFDialog {
    private Frame parentFrame = null;
    private IMANComponentGroup targetGroup = null;

    /**
     * Creates a new instance of OrgGroupWizardDialog
     */

    public OrgGroupWizardDialog(Frame frame, IMANComponentGroup grp) {
        super(frame, true);
        parentFrame = frame;
        targetGroup = grp;

        // This must run after both fields are set, since the wizard panel is built from them.
        initializePanel();
    }

    public void initializePanel() {
        setTitle(Registry.getRegistry(this).getString("groupWizardDialog.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);
        mainPanel.add("unbound.bind", new OrgGroupWizardPanel(parentFrame, targetGroup, this));

        pack();
        centerToScreen(1.4, 1.0, .5, .4);
    }
}
