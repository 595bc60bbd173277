/*
 * Holds the setup wizard's eight step panels and decides which one follows or precedes the current
 * step. loadPanels must fill stepPanels in the order of the SETUP_WIZARD_ constants, because next,
 * back and getPanel index the vector by those numbers. The branch panel's isVolumeCreate answer
 * decides whether the volume step is visited or skipped, in both directions.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.util.wizard.AbstractWizardPanel;

import java.util.Vector;

import javax.swing.JPanel;

public class SetupWizardApplicationMainPanel extends AbstractWizardPanel {
	private SetupWizardApplication application = null;
		
	/**
	 * Positions in stepPanels; loadPanels adds the panels in exactly this order.
	 */
	public final static short SETUP_WIZARD_HOME_PANEL         	= 0;
	public final static short SETUP_WIZARD_INPUT_FILE_PANEL    	= 1;
	public final static short SETUP_WIZARD_INPUT_FILE_MAPPING_PANEL    	= 2;
	public final static short SETUP_WIZARD_GROUP_ROLE_PANEL    	= 3;
	public final static short SETUP_WIZARD_BRANCH_PANEL   		= 4;
	public final static short SETUP_WIZARD_VOLUME_PANEL    		= 5;
	public final static short SETUP_WIZARD_USER_GROUP_PANEL    = 6;
	public final static short SETUP_WIZARD_FINAL_PANEL    		= 7;

	// Wizard Step Panels
	private SetupWizardApplicationHomePanel homePanel;
	private SetupWizardApplicationInputFilePanel inputFilePanel;
	private SetupWizardApplicationInputFileMappingPanel inputFileMappingPanel;
	private SetupWizardApplicationGroupRolePanel groupRolePanel;
	private SetupWizardApplicationBranchPanel branchPanel;
	private SetupWizardApplicationVolumePanel volumePanel;
	private SetupWizardApplicationUserGroupPanel userGroupPanel;
	private SetupWizardApplicationFinalPanel finalPanel;
	
	public SetupWizardApplicationMainPanel(SetupWizardApplication app) {
		application = app;
	}
	
	public void loadPanels() {
		if (stepPanels == null) {
			// Initial capacity is only 5; the vector grows to hold all eight panels.
			stepPanels = new Vector(5);
		}
		homePanel = new SetupWizardApplicationHomePanel(this);
		stepPanels.addElement(homePanel);
		inputFilePanel = new SetupWizardApplicationInputFilePanel(this);
		stepPanels.addElement(inputFilePanel);
		inputFileMappingPanel = new SetupWizardApplicationInputFileMappingPanel(this);
		stepPanels.addElement(inputFileMappingPanel);
		groupRolePanel = new SetupWizardApplicationGroupRolePanel(this);
		stepPanels.addElement(groupRolePanel);
		branchPanel = new SetupWizardApplicationBranchPanel(this);
		stepPanels.addElement(branchPanel);
		volumePanel = new SetupWizardApplicationVolumePanel(this);
		stepPanels.addElement(volumePanel);
		userGroupPanel = new SetupWizardApplicationUserGroupPanel(this);
		stepPanels.addElement(userGroupPanel);
		finalPanel = new SetupWizardApplicationFinalPanel(this);
		stepPanels.addElement(finalPanel);
	}


	/**
	 * From the branch step (4), goes to the volume step (5) only if the branch panel asks for
	 * volume creation, otherwise straight to user groups (6). Other steps advance by one; from the
	 * final step (7), index 8 reaches the vector size and wraps to home (0).
	 */
	public void next() {
		int panel;
		
		if (step == 4) {
			if (((SetupWizardApplicationBranchPanel)stepPanels.elementAt(SETUP_WIZARD_BRANCH_PANEL)).isVolumeCreate()) {
				panel = SETUP_WIZARD_VOLUME_PANEL;
			} else {
				panel = SETUP_WIZARD_USER_GROUP_PANEL;
			}
		} else {
			panel = step + 1;
			if (panel >= stepPanels.size()) {
				panel = SETUP_WIZARD_HOME_PANEL;
			}
		}
		setPanel(panel);
	}

	/**
	 * Mirrors next: from user groups (6), returns to volume (5) or branch (4) by the same
	 * branch-panel choice. Home stays at home, and other steps go back by one.
	 */
	public void back() {
		int panel;
		
		if (step == 6) {
			if (branchPanel.isVolumeCreate()) {
				panel = SETUP_WIZARD_VOLUME_PANEL;
			} else {
				panel = SETUP_WIZARD_BRANCH_PANEL;
			}
		} else if (step == SETUP_WIZARD_HOME_PANEL)  {
			panel = SETUP_WIZARD_HOME_PANEL;
		} else {
			panel = step - 1;
		}
		setPanel(panel);
	}


	public SetupWizardApplication getApplication() {
		return application;
	}
	
	/**
	 * An index beyond the loaded panels makes elementAt throw.
	 */
	protected JPanel getPanel(short panelNumber) {
		return (JPanel)stepPanels.elementAt(panelNumber);
	}
	
}
