package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.interop.kernel.IMANComponentUGDataset;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.util.MessageBox;

/**
 * Decides from session preferences whether the Open in UG, PV and VMU actions appear in the Tools
 * menu and toolbar, and whether they are enabled for the current target. The preferences are
 * checked again on every session change.
 */
public class InteropMenuHelper implements SessionChangedListener
{
	private AbstractCMEApplication	cmeApp  			= null;
	private boolean                 needOpenInUG 		= false;
	private boolean                 needOpenInPV 		= false;
	private boolean                 needOpenInVMU		= false;
	private String[]				vmuDatasetTypeNames = null;
	/**
	 * Set on the first preference check so the listener is registered only once; close() removes
	 * it only if it was registered.
	 */
	private boolean	listenerInitialized		= false;
	
	/**
	 * Constructor of Interop menu helper
	 * @param cmeApp the CME application in use
	 */
	public InteropMenuHelper(AbstractCMEApplication cmeApp)
	{
		this.cmeApp = cmeApp;
		
		// the value of the preferences is checked asynchronously
		cmeApp.getSession().queueOperation(
			new AbstractAIFOperation()
			{
				public void executeOperation()
				{
					checkMenuPrefs();
				}
			}
		);
	}
	/** 
	 * Clean this helper
	 */
	public void close()
	{
		if(listenerInitialized)
		{
			((IMANSession)cmeApp.getSession()).removeSessionChangeListener(this);
		}
	}
	
	/**
	 * Add appropriate Interop elements to the given menus, if needed
	 * @param in menus to be modified
	 */
 	public CustomMenuElement[] addCustomMenuBarElements(CustomMenuElement[] in)
 	{
 		// should we need to add anything?
 		if( !needOpenInPV && !needOpenInUG && !needOpenInVMU)
 		  return in;
 		
 		// Example: in holds 4 elements and UG and VMU are needed, so out has 6 and the new
 		// elements go to positions 4 and 5. A null in yields only the new elements.
 		int insertPos = 0;
 		CustomMenuElement[] out = null;
 		int elementsAdded = 0;
 		if(needOpenInPV) elementsAdded++;
 		if(needOpenInUG) elementsAdded++;
 		if(needOpenInVMU) elementsAdded++;
 		
 		if(in == null)
 		{
 			out = new CustomMenuElement[elementsAdded];
 		}
 		else
 		{
 			out = new CustomMenuElement[ in.length + elementsAdded ];
 			
 			for(int ii = 0 ; ii < in.length ; ii++)
 			  out[ii] = in[ii];
 			insertPos = in.length;
 		}
 		
 		
 		// UG, PV, VMU is the fixed order, matching getActionsNeeded and getActionNames.
 		if(needOpenInUG)
 		{	
 			out[insertPos++] = new CustomMenuElement(
 				"toolsMenu",
 				"externalToolsGrp",
 				"openInUGAction"
 			);
 		}
 		
 		if(needOpenInPV) 
 		{
 			out[insertPos++] = new CustomMenuElement(
 				"toolsMenu",
 				"externalToolsGrp",
 				"openInPVAction"
 			);
 		}
 		
 		if(needOpenInVMU)
 		{
 			out[insertPos++] = new CustomMenuElement(
 				"toolsMenu",
 				"externalToolsGrp",
 				"openInVMUAction"
 			);
 		}
 		
 		return out;
 	}
	
	/**
	 * Add appropriate Interop elements to the given toolbars, if needed
	 * @param in toolbars to be modified
	 */
 	public CustomToolBarElement[] addCustomToolBarElements(CustomToolBarElement[] in)
 	{
 		// should we need to add anything?
 		if( !needOpenInPV && !needOpenInUG && !needOpenInVMU)
 		  return in;
 		
 		int insertPos = 0;
 		CustomToolBarElement[] out = null;
 		int elementsAdded = 0;
 		if(needOpenInPV) elementsAdded++;
 		if(needOpenInUG) elementsAdded++;
 		if(needOpenInVMU) elementsAdded++;
 		
 		if(in == null)
 		    out = new CustomToolBarElement[elementsAdded];
 		else
 		{
 			out = new CustomToolBarElement[ in.length + elementsAdded ];
 			
 			for(int ii = 0 ; ii < in.length ; ii++)
 			  out[ii] = in[ii];
 			insertPos = in.length;
 		}
 		
 		if(needOpenInUG)
 			out[insertPos++] = new CustomToolBarElement("externalToolsGrp", "openInUGAction", false);
 		if(needOpenInPV) 
 			out[insertPos++] = new CustomToolBarElement("externalToolsGrp", "openInPVAction", false);
 		if(needOpenInVMU) 
 			out[insertPos++] = new CustomToolBarElement("externalToolsGrp", "openInVMUAction", false);
 		return out;
 	}

	/**
	 * Returns the enablement status of Interop actions based in the
	 * target components in the application
	 * @param actionId Id of the action
	 * @return 1 if the action must be shown enabled
	 *         2 if the action must be shown disabled
	 *         3 if it's an unrecognized action
	 */
 	public int getActionStatus(String actionId)
 	{
 		// Non-interop ids get 3 before any target is looked at, so actionId must not be null.
 		if(!isInteropAction(actionId)) return 3;
 		
 		InterfaceAIFComponent target = cmeApp.getTargetComponent();
 		// if no target, the action has to be disabled
 		if (target == null) return 2;
 		
 		// Any BOM line other than a GDE line enables all three actions.
 		if (target instanceof IMANComponentBOMLine 
 		  && !((target instanceof IMANComponentGDELine))
 		  )
 			return 1;
 		
 		// Attachment lines are judged by their underlying component. If that can't be fetched, the
 		// error is shown and the action is disabled.
 		if(target instanceof IMANComponentCfgAttachmentLine)
 		{
 			try
 			{
 				target = ((IMANComponentCfgAttachmentLine)target).getUnderlyingComponent();
 			}
 			catch(final IMANException e)
 			{
 				e.printStackTrace();
 				MessageBox.post(cmeApp.getDesktop(),e);
 				return 2;
 			}
 		}
 		
 		// A UG dataset enables every interop action, VMU included.
 		if (target instanceof IMANComponentUGDataset ) 
 			return 1;
 		
 		if(actionId.equals("openInVMUAction"))
 		{
 			if( target instanceof IMANComponentBOMView ||
 				target instanceof IMANComponentBOMViewRevision ||
 				target instanceof IMANComponentItem ||
 				target instanceof IMANComponentItemRevision
 			)
 				return 1;
 				
 			// datasets are enabled only if their type is listed in the VMU preference
 			else
 			{
 				// Dataset types must match exactly. A null type list (preference absent or
 				// unreadable) enables no dataset.
 				if(target instanceof IMANComponentDataset && vmuDatasetTypeNames != null )
 				{
 					String compTypeName = target.getType();
 					for(int ii = 0 ; ii < vmuDatasetTypeNames.length ; ii++)
 					{
 						if( compTypeName.equals(vmuDatasetTypeNames[ii]) )
 							return 1;
 					}
 				}
 			}
 		}
 		
 		return 2;
 	}	

 	/**
 	 * Gets whether the Open in... actions are needed
 	 * @return a new array containing the value of the "need" variables
 	 */
 	public boolean[] getActionsNeeded()
 	{
 		// Index i here corresponds to index i in getActionNames.
 		return new boolean[] {needOpenInUG , needOpenInPV, needOpenInVMU };
 	}
 	
 	/**
 	 * Gets the ids of the actions that can be used
 	 * @return a new array with the identifiers as Strings
 	 */
 	public String[] getActionNames()
 	{
 		return new String[] {"openInUGAction", "openInPVAction", "openInVMUAction"};
 	}
 	
 	/* (non-Javadoc)
     * @see com.velnerix.iman.kernel.SessionChangedListener#sessionChanged(com.velnerix.iman.kernel.SessionChangedEvent)
 	 */
 	public synchronized void sessionChanged(SessionChangedEvent scevt) 
 	{
 		// we need it asynchronous
 		AbstractAIFOperation checkAndUpdate = new AbstractAIFOperation()
 		{
 			public void executeOperation() 
 			{
 				// Menus are redrawn only when at least one visibility flag changed.
 				if(checkMenuPrefs())
 					cmeApp.drawChangedInteropMenus();
 			}	
 		};
 		
 		cmeApp.getSession().queueOperation(checkAndUpdate);
 	}
 	
 	/**
 	 * Perform the checkings of the preferences and store what has to be done
 	 * @return true if there are changes since the latest call
 	 */
 	private boolean checkMenuPrefs()
 	{
 		IMANSession session = (IMANSession)cmeApp.getSession();
 		// Registration happens inside the queued check, not in the constructor, so the listener
 		// exists only after the first check has run.
 		if(!listenerInitialized)
 		{
 			listenerInitialized = true;
 			session.addSessionChangeListener(this);
 		}
 		
 		IMANPreferenceService preference  = null;
	    try
	    {
	        preference = session.getPreferenceService();
	    }
	    catch (Exception exception)
	    {
	        // Without the preference service, the previous flags and dataset types stay as they
	        // were and no redraw happens.
	        return false;
	    }
	    
 		// A null preference service hides all three actions.
 		boolean newNeedOpenInPV = 
 			preference == null ? false : 
 			preference.isTrue(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_pv_button","true");
 		
 		boolean newNeedOpenInUG =  
 			preference == null ? false : 
 			preference.isTrue(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_ug_button","true");
 		
 		boolean newNeedOpenInVMU = 
 			preference == null ? false : 
 			preference.isTrue(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_vmu_button","true");
 		
 		// if the client supports VMU
 		if(newNeedOpenInVMU)
		{
 			try
 			{
 			    // VMU stays visible only if the interop service accepts the VMU version; any
 			    // failure hides it.
 			    newNeedOpenInVMU = session.getInteropService().isValidInteropVersion("VMU");
 			}
 			catch(Exception e)
 			{
 				newNeedOpenInVMU = false;
 			}
		}
 		
 		// which types of datasets we will allow to view in VMU?
 		if(preference != null)
 		{
 			// The dataset type list is refreshed on every check but never counts as a change.
 			// getActionStatus reads it directly, so no redraw is needed.
 			try
 			{
 				vmuDatasetTypeNames = preference.getStringArray(IMANPreferenceService.IMAN_preference_site, "VMU_Datasets");
 			}
 			catch(IMANException imanEx)
 			{
 				vmuDatasetTypeNames = null;
 			}
 		}

 		// if not changed, no action
 		if (    newNeedOpenInPV == needOpenInPV 
 		     && newNeedOpenInUG == needOpenInUG
 		     && newNeedOpenInVMU == needOpenInVMU
 		   )
 		{
 			return false;
 		}
 		
 		// save the new value
 		needOpenInPV = newNeedOpenInPV;
 		needOpenInUG = newNeedOpenInUG;
 		needOpenInVMU = newNeedOpenInVMU;
 		return true;
 	}

 	/**
 	 * Determines if the actionId is related to Interop
 	 * @param id
 	 * @return true if it is Interop related
 	 */
 	private boolean isInteropAction(String id)
 	{
 		return id.equals("openInUGAction")
 		||     id.equals("openInPVAction")
 		||     id.equals("openInVMUAction");
 	}
}
