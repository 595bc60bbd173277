package com.velnerix.iman.organization.orgwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * The OrgUserWizardDialog class represents the wizard dialog with panels for
 * adding Users to an existing Group and/or Role.
 *
 */

public class OrgUserWizardDialog
extends AbstractAIFDialog
{
    /** The parent frame of this window. */
    private Frame parentFrame=null;
    /** The Group that the selected User will be added to. */
    private IMANComponentGroup targetGroup=null;
    /** The Role that the selected User will be added to all under the Group. */
    private IMANComponentRole targetRole=null;

	/**
     * This constructor sets up all variables specific to this window as
     * well as initializing the OrgUserWizardPanel class.
     *
     * @param parentFrame The parent frame of this window.
     * @param targetGroup The Group under which will be the new User.
     * @param targetRole The Role under the Group for the new User.
     * 
     */
    public OrgUserWizardDialog(Frame parentFrame, 
						   IMANComponentGroup targetGroup,
						   IMANComponentRole targetRole)
    {
        // true makes the dialog modal.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.targetGroup = targetGroup;
        this.targetRole = targetRole;
        // Must run after the three fields are assigned, because they are passed to the wizard
        // panel built there.
        initializePanel();
    }

    /**
     * This method sets the Dialog's title and sets the size of this window
     * and draws the OrgUserWizardPanel.
     */
    public void initializePanel()
    {
        Registry registry = Registry.getRegistry(this);
		
		setTitle(registry.getString("userWizardDialog.TITLE"));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(mainPanel);
		
		// The dialog passes itself so the wizard panel can dispose it when the wizard closes.
		mainPanel.add("unbound.bind", new OrgUserWizardPanel(
				parentFrame, targetGroup, targetRole, this));
		
        // Packing first gives the window its preferred size before it is centred.
        pack();
        centerToScreen(1.4, 1.0, 0.5, 0.4);
    }

}
