/*
 * Provides the wizard step where the user picks projects for the new item, and preselects and
 * locks the session's current project when auto-assignment applies. On the first display,
 * setPanelDisplay asks getAutoAssignProject for that project, marks it selected and disabled in
 * the ProjectSelectionPanel, and then loads the project list. getAutoAssignProject returns the
 * current project only if the user is a privileged member of it and isAutoAssignConfigured finds
 * an autoAssignToProject post-action extension on the business operation that matches the wizard
 * kind. After that, callers read the choice back through getSelectedProjects and
 * getProjectSelected.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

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
import javax.swing.SwingConstants;

public class CAEAssignProjectPanel extends AbstractControlWizardStepPanel
{
	public Frame parentFrame = null;
	public IMANSession session;
	public JLabel infoLabel;
	public ProjectSelectionPanel projSelPanel = null;

	/**
	 * Set after the first display, so the auto-assign lookup and loadProjects run once per panel
	 * instance.
	 */
	private boolean loaded = false;

	public CAEAssignProjectPanel(Frame parentFrame, IMANSession session, NewCAEItemPanel controlWizard)
	{
		super(controlWizard);

		this.parentFrame = parentFrame;
		this.session = session;

		initPanel();
	}

	public void initPanel()
	{
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		Registry reg = Registry.getRegistry(this);
		infoLabel = new JLabel(reg.getString("assignProjectInfo.LABEL"), reg.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);
		projSelPanel = new ProjectSelectionPanel(session, "", null, false);

		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", projSelPanel);
	}

	public void addNotify() 
	{
		super.addNotify();
		// The buttons are set again each time the panel is added to a container, so this step
		// always leaves back, next and home enabled.
		setButtons();
	}

	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getNextButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
	}

	public boolean isPerformable()
	{
		return true;
	}

	public boolean isRequired()
	{
		return false;
	}

	public void setPanelDisplay(boolean display)
	{
		// Later show or hide calls skip this block, so whatever the user changed in the list is
		// kept.
		if(display && projSelPanel != null && !loaded){
			IMANComponentProject autoAssignProjObj = getAutoAssignProject();
			if(autoAssignProjObj != null){
				IMANComponentProject[] projList = new IMANComponentProject[1];
				projList[0] = autoAssignProjObj;
				// The auto-assigned project is disabled and preselected before loadProjects runs,
				// so it appears checked and cannot be cleared.
				projSelPanel.disableProjectSelection(projList);
				projSelPanel.setSelectedProjects(projList);
			}
			projSelPanel.loadProjects();
			loaded = true;
		}
	}

	public String getControlName()
	{
		return Registry.getRegistry(this).getString("project.TITLE");
	}

	public String getToolTip()
	{
		return Registry.getRegistry(this).getString("projectToolTip");
	}

	public IMANComponentProject[] getSelectedProjects()
	{
		// Returns null, not an empty array, when the selection panel was never built.
		if(projSelPanel == null) return null;

		return projSelPanel.getSelectedProjects();
	}

	/**
	 * Starts from the session's current project and sets it to null at any failed check; null is
	 * also returned when there is no current project.
	 */
	protected IMANComponentProject getAutoAssignProject()
	{
		IMANComponentProject currProjObj = null;
		try{
			currProjObj = session.getCurrentProject();
			if(currProjObj != null){
				IMANComponentProjectType projTypeObj = (IMANComponentProjectType) session.getTypeComponent("TC_Project");
				// A user who is not a privileged member of the current project never gets
				// auto-assignment.
				if(!projTypeObj.isPrivilegedMember(currProjObj, session.getUser())) currProjObj = null;
				else{
					String itemType = ((NewCAEItemPanel)controlWizardPanel).selectedItemType;
					IMANTypeService typeServiceObj =  session.getTypeService();
					// Example: for item type "Widget" the name "WidgetRevision" is used if
					// findType returns a non-empty name; otherwise it becomes "Widget Revision".
					// An exception from findType counts as not found.
					String revType = itemType + "Revision";
					// finding Revision type with name ItemType + Revision, if exists then no need to append space
					String revTypeOut = null;
					try {
						revTypeOut = typeServiceObj.findType(revType);
					} catch (Exception e){
						// do nothing
					}
					if( revTypeOut == null || revTypeOut.equals("") ) revType = itemType + " Revision";
					// Save As and New Item check the item-level operation first and fall back to
					// the revision-level one, so either one being configured keeps the project.
					// Revise checks only the revision type. A wizard of none of these kinds keeps
					// the project unchanged.
					if(controlWizardPanel instanceof SaveAsItemRevPanel){
						// Save As Item case
						if(!isAutoAssignConfigured( itemType , "ITEM_create_from_rev")){
							// Save As Rev copy in existing case
							if(!isAutoAssignConfigured(revType, "ITEM_copy_rev_to_existing")) currProjObj = null;
						}
					} else if(controlWizardPanel instanceof RevisePanel){
						if(!isAutoAssignConfigured(revType, "ITEM_copy_rev")) currProjObj = null;
					} else if(controlWizardPanel instanceof NewCAEItemPanel){
						// New Item case
						if(!isAutoAssignConfigured(itemType, "ITEM_create")){
							// New Item Rev case
							if(!isAutoAssignConfigured(revType, "ITEM_create_rev")) currProjObj = null;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the lookups above shows the error and results in no auto-assigned
			// project.
			currProjObj = null;
			MessageBox.post(e);
		}
		return currProjObj;
	}

	/**
	 * Looks for the first operation on ownerType whose message name equals bmfOperationName, then
	 * the first type-3 extension point of that operation. It returns true only if a descriptor
	 * there names autoAssignToProject with the condition "true". A missing operation or extension
	 * point gives false.
	 */
	private boolean isAutoAssignConfigured(String ownerType, String bmfOperationName)
	{
		boolean extnFound = false;
		try
		{
			BMFService bmfServiceObj = session.getBMFService();

			// First getting BMFOperation for this OwenrType matching for given BMFOperationName
			BMFOperation[] operArr = bmfServiceObj.getBMOperationsForType(ownerType);
			BMFOperation operObj = null;
			for( int ii = 0;  ii < operArr.length ; ii++ )
			{
				if( 0 == operArr[ii].getMsgName().compareTo(bmfOperationName)  )
				{
					operObj = operArr[ii];
					break;
				}
			}
			if(operObj == null) return false;

			// Now getting ExtensionPoints for this operation, BMFExtensionPoint = BMFExtPostAction.
			BMFExtensionPoint[] extionPointArr = bmfServiceObj.getExtensionPointsForOperation(operObj.getUid());
			BMFExtensionPoint extPostActionObj = null;
			for( int ii = 0;  ii < extionPointArr.length ; ii++ )
			{
				// extension point type 3 is the post action
				if( 3 == extionPointArr[ii].getType()  )
				{
					extPostActionObj = extionPointArr[ii];
					break;
				}
			}
			if(extPostActionObj == null) return false;

			// Now Getting The ExtensionDescriptor List for extPostActionObj
			extPostActionObj.fillDetails( session ) ;
			BMFExtensionDescriptor[] extDescArr = extPostActionObj.getExtnDescriptorList() ;

			// if autoAssignToProject with true, return true.
			for( int ii = 0;  ii < extDescArr.length;  ii++ )
			{
				// Both comparisons are exact and case-sensitive, so a condition stored as "TRUE"
				// does not count.
				if( 0 == extDescArr[ii].getBmfExtension().getName().compareTo("autoAssignToProject") &&
				    0 == extDescArr[ii].getCondition().compareTo("true") )
				{
					extnFound = true;
					break;
				}
			}
		}
		catch( IMANException imanExcepObj )
		{
			// Only IMANException is caught here, and the result is then false; other exceptions
			// reach getAutoAssignProject, which catches them.
			MessageBox.post(imanExcepObj);
		}
		return extnFound;
	}
	
	public boolean getProjectSelected()
	{
		if(projSelPanel != null) return projSelPanel.getProjectSelected();
		else return false;
	}
}
