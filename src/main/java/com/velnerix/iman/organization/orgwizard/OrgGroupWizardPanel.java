/*
 * Drives the group wizard. Its five step panels are held in stepPanels in the order of the
 * GROUP_WIZARD_* constants, and next() and back() choose each move from the current step. The home
 * choice sets addNewGroupFlag, which later picks the final panel's text and action and the way
 * back from it. After a success the final panel calls next() to reach the branch panel, which
 * either restarts at home or opens the role wizard.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class OrgGroupWizardPanel extends AbstractWizardPanel {
    private Frame parentFrame;
    private boolean addNewGroupFlag = false;

    private IMANComponentGroup targetGroup;

    private OrgGroupWizardDialog grpWizardDlg;

    //Panels:

    private OrgGroupWizardHomePanel homePanel;
    private OrgGroupWizardAddExistGroupPanel addExistGroupPanel;
    private OrgGroupWizardAddNewGroupPanel addNewGroupPanel;
    private OrgGroupWizardFinalPanel finalPanel;
    private OrgGroupWizardBranchPanel branchPanel;

    /**
     * These values are indexes into stepPanels, so they must match the order in which loadPanels
     * adds the panels.
     */
    public static final short GROUP_WIZARD_HOME_PANEL = 0;
    public static final short GROUP_WIZARD_ADDEXISTGROUP_PANEL = 1;
    public static final short GROUP_WIZARD_ADDNEWGROUP_PANEL = 2;
    public static final short GROUP_WIZARD_FINAL_PANEL = 3;
    public static final short GROUP_WIZARD_BRANCH_PANEL = 4;

    /**
     * Creates a new instance of OrgGroupWizardPanel
     */
    public OrgGroupWizardPanel(Frame frame, IMANComponentGroup targetGroup, OrgGroupWizardDialog grpDlg) {
        super(Boolean.TRUE);
        parentFrame = frame;
        this.targetGroup = targetGroup;
        this.grpWizardDlg = grpDlg;

        //Pass the targetGroup to all the sub panels...
        homePanel.setTargetGroup(this.targetGroup);
        addExistGroupPanel.setTargetGroup(this.targetGroup);
        addExistGroupPanel.loadPossibleSubGroups();
        addNewGroupPanel.setTargetGroup(this.targetGroup);
        finalPanel.setTargetGroup(this.targetGroup);
        branchPanel.setTargetGroup(this.targetGroup);

    }

    public void loadPanels() {
        // The list is created when absent, and the panels are appended in constant order, from
        // home at 0 to branch at 4.
        if (stepPanels == null)
            stepPanels = new Vector();
        homePanel = new OrgGroupWizardHomePanel(this);
        stepPanels.addElement(homePanel);

        addExistGroupPanel = new OrgGroupWizardAddExistGroupPanel(this);
        stepPanels.addElement(addExistGroupPanel);

        addNewGroupPanel = new OrgGroupWizardAddNewGroupPanel(this, this.targetGroup);
        stepPanels.addElement(addNewGroupPanel);

        finalPanel = new OrgGroupWizardFinalPanel(this);
        stepPanels.addElement(finalPanel);

        branchPanel = new OrgGroupWizardBranchPanel(this);
        stepPanels.addElement(branchPanel);

    }

    public void next() {
        int panel;

        //Look at the current panel.
        if (step == GROUP_WIZARD_HOME_PANEL) {

            OrgGroupWizardHomePanel groupHomePanel = (OrgGroupWizardHomePanel) stepPanels.elementAt(GROUP_WIZARD_HOME_PANEL);
            if (groupHomePanel.isExistGroupSelected()) {
                panel = GROUP_WIZARD_ADDEXISTGROUP_PANEL;
                addNewGroupFlag = false;
            } else {
                panel = GROUP_WIZARD_ADDNEWGROUP_PANEL;
                addNewGroupFlag = true;
            }

        } else if (step == GROUP_WIZARD_ADDEXISTGROUP_PANEL || step == GROUP_WIZARD_ADDNEWGROUP_PANEL) {

            panel = GROUP_WIZARD_FINAL_PANEL;
        } else if (step == GROUP_WIZARD_BRANCH_PANEL) {
            //If adding another group is selected, go back to HOME; otherwise show the role wizard.
            OrgGroupWizardBranchPanel branchPanel = (OrgGroupWizardBranchPanel) stepPanels.elementAt(GROUP_WIZARD_BRANCH_PANEL);
            if (branchPanel.isAddGroupSelected()) {
                panel = GROUP_WIZARD_HOME_PANEL;
            } else {
                //Show ROLE wizard.

                OrgRoleWizardDialog roleWizard = new OrgRoleWizardDialog(parentFrame, targetGroup, null);
                roleWizard.setVisible(true);
                //keep the current panel
                panel = GROUP_WIZARD_BRANCH_PANEL;
            }

        } else {
            // By default the wizard moves to the next index and wraps to home past the end; from
            // the final panel at 3 this gives 4, the branch panel.
            panel = step + 1;
            if (panel >= stepPanels.size()) {
                panel = 0;
            }
        }
        setPanel(panel);
    }

    public void back() {
        int panel;
        if (step == GROUP_WIZARD_ADDEXISTGROUP_PANEL || step == GROUP_WIZARD_ADDNEWGROUP_PANEL) {
            panel = GROUP_WIZARD_HOME_PANEL;
        } else if (step == GROUP_WIZARD_BRANCH_PANEL) {
            panel = GROUP_WIZARD_FINAL_PANEL;
        } else if (step == GROUP_WIZARD_FINAL_PANEL) {
            // The flag set when leaving home decides which input step Back returns to.
            if (addNewGroupFlag) {
                panel = GROUP_WIZARD_ADDNEWGROUP_PANEL;
            } else {
                panel = GROUP_WIZARD_ADDEXISTGROUP_PANEL;
            }
        } else {
            // Home has no previous step, so Back does nothing there.
            return;
        }
        setPanel(panel);
    }

    public void finish() {
        // Finish jumps straight to the final step, whatever the current step is.
        setPanel(GROUP_WIZARD_FINAL_PANEL);
    }

    public void close() {
        if (grpWizardDlg != null)
            grpWizardDlg.disposeDialog();
    }

    //Get the Parent Frame ...
    public Frame getParentFrame() {
        return parentFrame;
    }

    /**
     * Looks up a step by its constant, relying on the list order from loadPanels.
     */
    protected JPanel getPanel(short panelID) {
        return (JPanel) stepPanels.elementAt(panelID);
    }

    protected void setAddNewGroupFlag(boolean addNewGroup) {
        addNewGroupFlag = addNewGroup;
    }

    protected boolean getAddNewGroupFlag() {
        return addNewGroupFlag;
    }
}
