/*
 * Builds a confirmation dialog whose title, message, check box text, button labels, mnemonics and
 * icon all come from the Registry looked up for this dialog. The constructor passes the owner
 * frame to the base dialog and then lays out the whole window in one call. The yes button's
 * listener calls setYesFlag and then disposeDialog, the no button gets a separate listener
 * instance, and the remindLater check box is kept in a field.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class SetupWizardWarningDialog extends AbstractAIFDialog
{
    private JCheckBox remindLater;
    private JButton yesButton;

    /**
     * Constructor for the setup wizard warning dialog box.
     *
     * @param owner The parent frame for the dialog.
     */
    public SetupWizardWarningDialog(Frame owner, AIFDesktop desk)
    {
        super(owner, true);
        initializePanel();
    }

    public void initializePanel()
    {
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("setupWizardWarning.TITLE"));

        // Outer vertical panel holding the icon and message row on top, a separator, and the
        // button row at the bottom.
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        JPanel messagePanel = new JPanel(new VerticalLayout());
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        MLabel message = new MLabel(registry.getString("warningMessage.TITLE"));
        remindLater = new JCheckBox(registry.getString("remindLater.TITLE"));
        messagePanel.add("top.nobind.left.center", message);
        messagePanel.add("unbound.nobind.left.center", remindLater);

        yesButton = new JButton(registry.getString("yesButton.LABEL"));
        // The mnemonic is the first character of the registry string, so that string needs at
        // least one character or charAt throws.
        yesButton.setMnemonic(registry.getString("yesButton.MNEMONIC").charAt(0));
        yesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                SetupWizardWarningDialog.this.setYesFlag();
                SetupWizardWarningDialog.this.disposeDialog();
            }
        });

        JButton noButton = new JButton(registry.getString("noButton.LABEL"));
        noButton.setMnemonic(registry.getString("noButton.MNEMONIC").charAt(0));
        noButton.addActionListener(new IC_DisposeActionListener());

        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);

        JPanel panel = new JPanel(new HorizontalLayout());
        panel.add("left.bind.left.center",
                  new JLabel(registry.getImageIcon("warningMsg.ICON")));
        panel.add("unbound.nobind.center.center", messagePanel);

        mainPanel.add("top.nobind.left", panel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("bottom.nobind.center.top", buttonPanel);

        // pack gives the dialog its preferred size first, so centering works from the final size.
        pack();
        centerToScreen();
    }

    private void setYesFlag()
    {
    }
}
