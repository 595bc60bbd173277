/*
 * Runs a wizard with five step panels that adds roles to a group, then offers to add more roles or
 * open the user wizard. The panels are built in loadPanels and indexed by the short ids below.
 * next() and back() pick the target panel from the current step and hand it to setPanel. Two
 * values are shared with the step panels. addNewRoleFlag is set when leaving the home panel and
 * read later by the final panel and by back(). targetRole is replaced by the final panel through
 * setTargetRole, then passed to the branch panel and the user wizard.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class OrgRoleWizardPanel extends AbstractWizardPanel {
    private Frame parentFrame;
    /**
     * Only next() changes this flag during navigation, when leaving the home panel: true for "add
     * new role", false for "add existing role".
     */
    private boolean addNewRoleFlag = false;
    private IMANComponentGroup targetGroup;
    /**
     * Starts as the constructor argument and is later replaced with the first role the final panel
     * added.
     */
    private IMANComponentRole targetRole;
    private OrgRoleWizardDialog roleWizardDlg;
    
    private OrgRoleWizardHomePanel homePanel;
    private OrgRoleWizardAddExistRolePanel addExistRolePanel;
    private OrgRoleWizardAddNewRolePanel addNewRolePanel;
    private OrgRoleWizardFinalPanel finalPanel;
    private OrgRoleWizardBranchPanel branchPanel;
    
    /** Panel ids for each panel of the wizard */
    public static final short ROLE_WIZARD_HOME_PANEL =       0;
    /**
     * Each id is also the index into stepPanels, so these values must match the order in which
     * loadPanels appends the panels.
     */
    public static final short ROLE_WIZARD_ADDEXISTROLE_PANEL = 1;
    public static final short ROLE_WIZARD_ADDNEWROLE_PANEL =  2;
    public static final short ROLE_WIZARD_FINAL_PANEL = 3;
    public static final short ROLE_WIZARD_BRANCH_PANEL = 4;
    /**
     * Creates the role wizard panel for the given group and role.
     */
    public OrgRoleWizardPanel(Frame parentFrame, IMANComponentGroup targetGroup, 
                                IMANComponentRole targetRole, OrgRoleWizardDialog roleWizardDlg) {
        // The panel fields are used below without a null check, so loadPanels must already have
        // created them by the time super returns.
        super(Boolean.TRUE);
        this.parentFrame = parentFrame;
        this.targetGroup = targetGroup;
        this.targetRole = targetRole;
        this.roleWizardDlg = roleWizardDlg;  
        
        // populate the panels with targetGroup as appropriate
        homePanel.setTargetGroup(this.targetGroup);
        
        addExistRolePanel.setTargetGroup(this.targetGroup);
        addExistRolePanel.loadPossibleRoles();
        
        addNewRolePanel.setTargetGroup(this.targetGroup);
        
        finalPanel.setTargetGroup(this.targetGroup);
        
        branchPanel.setTargetGroupRole(this.targetGroup, this.targetRole);
    }
    
    /**
     * Keeps an existing vector and appends to it. The append order here gives home index 0 through
     * branch index 4, which getPanel and next() rely on.
     */
    public void loadPanels() {
        if (stepPanels == null) {
            stepPanels = new Vector<JPanel>();
        }
        homePanel = new OrgRoleWizardHomePanel(this);
        stepPanels.addElement(homePanel);
        
        addExistRolePanel = new OrgRoleWizardAddExistRolePanel(this);
        stepPanels.addElement(addExistRolePanel);
        
        addNewRolePanel = new OrgRoleWizardAddNewRolePanel(this);
        stepPanels.addElement(addNewRolePanel);
        
        finalPanel = new OrgRoleWizardFinalPanel(this);
        stepPanels.addElement(finalPanel);
        
        branchPanel = new OrgRoleWizardBranchPanel(this);
        stepPanels.addElement(branchPanel);
    }
    
    public void next() {
        int panelId;
        // find the next role wizard panel to display
        if (step == ROLE_WIZARD_HOME_PANEL) {
            if (((OrgRoleWizardHomePanel)stepPanels.elementAt(ROLE_WIZARD_HOME_PANEL)).isExistRoleSelected()) {
                panelId = ROLE_WIZARD_ADDEXISTROLE_PANEL;
                addNewRoleFlag = false;
            }
            else {
                panelId = ROLE_WIZARD_ADDNEWROLE_PANEL;
                addNewRoleFlag = true;
            }
        }
        else if (step == ROLE_WIZARD_ADDEXISTROLE_PANEL || step == ROLE_WIZARD_ADDNEWROLE_PANEL) {
            panelId = ROLE_WIZARD_FINAL_PANEL;
        }
        /** BRANCH PANEL -- if the user wants to add another role, go to the
                  home panel. Otherwise invoke the user wizard and stay on
                  the branch panel. */
        else if (step == ROLE_WIZARD_BRANCH_PANEL) {
            if (((OrgRoleWizardBranchPanel)stepPanels.elementAt(ROLE_WIZARD_BRANCH_PANEL)).isAddRoleSelected()) {
                panelId = ROLE_WIZARD_HOME_PANEL;
            }
            else {     // there are no more add role panels to process, so open the user wizard
                // The user wizard gets targetRole, which setTargetRole may have replaced with the
                // role just added.
                OrgUserWizardDialog userWizard = new OrgUserWizardDialog(parentFrame,
                                                        targetGroup, targetRole);
                userWizard.setVisible(true); 
                panelId = ROLE_WIZARD_BRANCH_PANEL;
            }     
        }
        else {
            // This branch is reached from the final panel when it calls next() after a successful
            // add. For example, step 3 gives 4, the branch panel. An id at or past the panel count
            // wraps to 0, the home panel.
            panelId = step + 1;
            if (panelId >= stepPanels.size())
                panelId = 0;
        }
        
        setPanel(panelId);
    }    

    
    /**
     * The home panel has no earlier step, so back() returns early there and leaves the current
     * panel unchanged.
     */
    public void back() {
        int panelId;
        if (step == ROLE_WIZARD_ADDEXISTROLE_PANEL || step == ROLE_WIZARD_ADDNEWROLE_PANEL) {
            panelId = ROLE_WIZARD_HOME_PANEL;
        }
        else if (step == ROLE_WIZARD_BRANCH_PANEL) {
            panelId = ROLE_WIZARD_FINAL_PANEL;
        }
        else if (step == ROLE_WIZARD_FINAL_PANEL) {
            // This flag still holds the choice made when leaving the home panel, so back() returns
            // to whichever add panel was actually used.
            if (addNewRoleFlag)
                panelId = ROLE_WIZARD_ADDNEWROLE_PANEL;
            else
                panelId = ROLE_WIZARD_ADDEXISTROLE_PANEL;
        }
        else {
            return;
        }  
            
        setPanel(panelId);
    }
    
    /**
     * Finish skips any remaining steps and shows the confirmation panel directly.
     */
    public void finish() {
        setPanel(ROLE_WIZARD_FINAL_PANEL);
    }
    
    public void close() {
        if (roleWizardDlg != null) {
            roleWizardDlg.disposeDialog();
        }
    }
    
    public Frame getParentFrame() {
        return parentFrame;
    }
    
    /**
     * This method should only be called after a call to loadPanels()
     * @param panelId short
     * @return JPanel
     */
    protected JPanel getPanel(short panelId) {
        // The id must be between 0 and 4, or elementAt throws ArrayIndexOutOfBoundsException.
        return (JPanel)stepPanels.elementAt(panelId);
    }
    
    
    /**
     * Sets the addNewRoleFlag.
     * @param addNewRoleFlag The addNewRoleFlag to set
     */
    protected void setAddNewRoleFlag(boolean addNewRoleFlag) {
        this.addNewRoleFlag = addNewRoleFlag;
    }

    /**
     * Returns the addNewRoleFlag.
     * @return boolean
     */
    protected boolean getAddNewRoleFlag() {
        return addNewRoleFlag;
    }
    
    /**
     * Sets the targetRole.
     * @param targetRole The targetRole to set
     */
    protected void setTargetRole(IMANComponentRole targetRole) {
        this.targetRole = targetRole;    
        // The branch panel is refreshed here so that it and a later user wizard both use the new
        // role, for example roles[0] from the final panel.
        branchPanel.setTargetGroupRole(targetGroup, this.targetRole);
    }

}
