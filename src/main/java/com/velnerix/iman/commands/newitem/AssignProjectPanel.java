/*
 * Provides a wizard step for choosing the projects the new object is assigned to, using an
 * embedded ProjectSelectionPanel. The first time the step is displayed, it checks whether the
 * session's current project should be auto-assigned. That requires the user to be a privileged
 * member of it and the wizard's operation to carry an "autoAssignToProject" post extension whose
 * condition is "true". When both hold, the project is preselected and its selection disabled
 * before the project list loads. The step is never required and always reports itself performable.
 * getSelectedProjects and getProjectSelected read the panel's state back and return null or false
 * before the panel exists.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.commands.saveas.SaveAsItemRevPanel;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.BMFService;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.project.ProjectSelectionPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;

public class AssignProjectPanel extends AbstractControlWizardStepPanel {

    public Frame parentFrame;
    public IMANSession session;
    public JLabel infoLabel;
    /**
     * Created in initPanel; the null checks below guard calls made before that.
     */
    public ProjectSelectionPanel projSelPanel = null;

    /**
     * Ensures the auto-assign check and loadProjects run once per panel instance, even if the step
     * is shown again after going back.
     */
    private boolean loaded = false;

    public AssignProjectPanel(Frame parentFrame, IMANSession session, NewItemPanel controlWizardPanel) {
        super(controlWizardPanel);

        this.parentFrame = parentFrame;
        this.session = session;

        initPanel();
    }


    public void initPanel() {

        setLayout(new VerticalLayout(5, 2, 2, 2, 2));

        Registry registry = Registry.getRegistry(this);

        infoLabel = new JLabel(registry.getString("assignProjectInfo.LABEL"),
                registry.getImageIcon("info.ICON"),
                JLabel.LEFT);

        infoLabel.setForeground(Color.blue);
        projSelPanel = new ProjectSelectionPanel(session, "", null, false);

        add("top.nobind.left.top", infoLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", projSelPanel);
    }

    /**
     * Each time the panel joins a container, the wizard's Back, Next and Home buttons are
     * re-enabled.
     */
    public void addNotify() {

        super.addNotify();
        setButtons();
    }

    public void setButtons() {

        controlWizardPanel.getBackButton().setEnabled(true);

        controlWizardPanel.getNextButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }

    public boolean isPerformable() {

        return true;

    }

    public boolean isRequired() {
        return false;
    }

    public void setPanelDisplay(boolean inDisplay) {
        // A call with false does nothing, and selections made on a previous display are kept.
        if ((inDisplay) && (projSelPanel != null)) {
            if (!loaded){
                IMANComponentProject project =  getAutoAssignProject();
                if (project != null ){
                    IMANComponentProject[] projects = new IMANComponentProject[1];
                    projects[0] = project;
                    // The auto-assigned project is both locked and preselected, so the user cannot
                    // remove it.
                    projSelPanel.disableProjectSelection(projects);
                    projSelPanel.setSelectedProjects(projects);
                }
                // Loading happens after the preselection, so the lock and selection are already in
                // place when the list fills.
                projSelPanel.loadProjects();
                loaded = true;
            }
        }
    }

    public String getControlName() {
        return Registry.getRegistry(this).getString("project.TITLE");
    }

    public String getToolTip() {
        return Registry.getRegistry(this).getString("projectToolTip");
    }

    public IMANComponentProject[] getSelectedProjects() {

        if (projSelPanel == null) {
            return null;
        }

        return projSelPanel.getSelectedProjects();
    }

    /**
     * Returns the current project only if the user is a privileged member and auto-assign is
     * configured for the wizard's operation; otherwise returns null.
     */
    protected IMANComponentProject getAutoAssignProject() {
        IMANComponentProject currProject = null;
        try {
            currProject = session.getCurrentProject();
            if (currProject != null) {
                IMANComponentProjectType projectType = (IMANComponentProjectType)session.getTypeComponent("TC_Project");
                if ( projectType.isPrivilegedMember(currProject, session.getUser())) {
                    // The cast requires the wizard panel to be a NewItemPanel or a subtype;
                    // otherwise the ClassCastException reaches the catch below and no project is
                    // assigned.
                    String itemType = ((NewItemPanel)controlWizardPanel).selectedItemType; // get item type
                    IMANTypeService bomTypeService = session.getTypeService();
                    // The revision type name is tried without a space first, e.g. "Part" gives
                    // "PartRevision". If findType throws, returns null or returns empty, "Part
                    // Revision" is used instead.
                    String itemRevType =  itemType + "Revision";
                    String typeFound = null;
                    try { typeFound = bomTypeService.findType(itemRevType); } catch (Exception exx ) { /* ignored */ }
                    if (typeFound == null || typeFound.equals("")) {
                    	itemRevType = itemType + " Revision";
                    }
                    // The wizard's class picks the operations to check. Save-as accepts
                    // ITEM_create_from_rev on the item type or ITEM_copy_rev_to_existing on the
                    // revision type. Revise needs ITEM_copy_rev on the revision type. New item
                    // accepts ITEM_create or ITEM_create_rev. SaveAsItemRevPanel and RevisePanel
                    // are tested first, so they never reach the NewItemPanel branch.
                    if (controlWizardPanel instanceof SaveAsItemRevPanel) {
                        if ( ! (isAutoAssignConfigured(itemType, "ITEM_create_from_rev") || isAutoAssignConfigured(itemRevType, "ITEM_copy_rev_to_existing") ) ) {
                            currProject = null;
                        }
                    } else if ( controlWizardPanel instanceof RevisePanel) {
                        if ( !isAutoAssignConfigured(itemRevType, "ITEM_copy_rev") ) {
                            currProject = null;
                        }
                    } else if ( (controlWizardPanel instanceof NewItemPanel) && !(isAutoAssignConfigured(itemType, "ITEM_create")||isAutoAssignConfigured(itemRevType, "ITEM_create_rev") ))  {
                        currProject = null;
                    }
                } else {
                    currProject = null;
                }
            }
        } catch (Exception ex) {
            // Any failure here means no auto-assignment; the step still works, with the error
            // posted to the user.
            currProject = null;
            MessageBox.post(ex);
        }
        return currProject;
    }

    /**
     * Runs in three stages. It finds the first operation whose message name equals operationName
     * exactly, then takes that operation's first post-type extension point, then looks for an
     * "autoAssignToProject" extension whose condition is exactly "true". A miss at any stage
     * returns false.
     */
    private boolean isAutoAssignConfigured(String itemType, String operationName) {
        try {
            BMFService bmfService =  session.getBMFService();
            BMFOperation[] ops =  bmfService.getBMOperationsForType(itemType);
            BMFOperation operation = null;
            for (int jj = 0; jj < ops.length; jj++) {
                if (0 == ops[jj].getMsgName().compareTo(operationName)) {
                    operation = ops[jj];
                    break;
                }
            }
            if (operation == null) {
                return false;
            }
            // Only the first matching operation is examined, because the loop above breaks on the
            // first hit.
            BMFExtensionPoint[] extensionPointsList =  bmfService.getExtensionPointsForOperation(operation.getUid());
            BMFExtensionPoint extensionPoint = null;
            for (int jj = 0; jj < extensionPointsList.length; jj++) {
                // Only the first post-type extension point is checked; any later post points are
                // ignored.
                if (extensionPointsList[jj].getType() == BMFExtensionPoint.EXTENSIONPOINTTYPE_POST) {
                    extensionPoint = extensionPointsList[jj];
                    break;
                }
            }
            if (extensionPoint == null) {
                return false;
            }
            extensionPoint.fillDetails(session);
            BMFExtensionDescriptor[] extnDescList = extensionPoint.getExtnDescriptorList();
            for (int ll = 0; ll < extnDescList.length; ll++) {
                if (0 == extnDescList[ll].getBmfExtension().getName().compareTo("autoAssignToProject")) {
                    if ( 0 == extnDescList[ll].getCondition().compareTo("true")) {
                        return true;
                    }
                }
            }
        } catch (IMANException e) {
            MessageBox.post(e);
        }
        return false;
    }


    public boolean getProjectSelected() {

        if (projSelPanel != null) {
            return projSelPanel.getProjectSelected();
        } else {
            return false;
        }
    }
}
