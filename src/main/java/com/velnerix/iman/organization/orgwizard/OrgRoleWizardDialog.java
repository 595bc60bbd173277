/*
 * Modal dialog that hosts the Role wizard. The constructor stores the parent frame, target Group
 * and target Role, then calls initializePanel. That method sets the title, adds an
 * OrgRoleWizardPanel built from those fields and the dialog itself, then packs and centers the
 * dialog.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 *  Modal dialog that hosts the Add Role Wizard panel.
 */
public class OrgRoleWizardDialog extends AbstractAIFDialog {

    private Frame parentFrame = null;
    private IMANComponentGroup targetGroup = null;
    private IMANComponentRole  targetRole = null;
    
    public OrgRoleWizardDialog(Frame inFrame, IMANComponentGroup tgtGroup, IMANComponentRole tgtRole) {
        // The true argument makes the dialog modal.
        super(inFrame, true);

        this.parentFrame = inFrame;
        this.targetGroup = tgtGroup;
        this.targetRole = tgtRole;
        
        // Must run after the three fields are set, because initializePanel reads them to build the
        // wizard panel.
        this.initializePanel();
    }

    /**
     * Sets the title and places the OrgRoleWizardPanel into this dialog,
     * then sizes and centers it.
     */
    public void initializePanel() {
        this.setTitle(Registry.getRegistry(this).getString("roleWizardDialog.TITLE"));
        JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane().add(contentPanel);
        // The dialog passes itself as the last argument of the wizard panel.
        contentPanel.add("unbound.bind", new OrgRoleWizardPanel(parentFrame, this.targetGroup, this.targetRole, this));
        pack();
        centerToScreen(1.4, 1.0, 0.5, 0.4);
     
    }

}
