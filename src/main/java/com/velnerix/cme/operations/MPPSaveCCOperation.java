package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.commands.SaveConfigurationCommand;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCCObjectType;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentStructureContextType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
	Add a given base item and current closure rules into a given MPP saved collaboration context.	
*/
public 
class MPPSaveCCOperation extends AbstractAIFOperation 
                        implements PropertyChangeListener 
{
	protected IMANSession session;
	private AIFDesktop desktop; 
	MPPApplication mppApplication;

	private PropertyChangeSupport propertySupport;
	private boolean successFlag = true;
	private Registry reg;
	private String ccName;
	private String ccDesc;
	private String prodName;
	private String procName;
	private String waName;
	private IMANComponentCCObject ccToSaveTo;
	private boolean saveBaseSpecified = false;
	private boolean saveProductBase;
	private boolean saveWABase;

	/**
	 * Structure contexts already in the CC when it existed before this run. It is null when the CC
	 * is created here, so every structure context is then created and added.
	 */
	IMANComponent[] ccStructures;
	

	static String MSE_CC_REVRULE_NAME           = "MSE_SaveCC_RevRuleName";
	static String MSE_CC_CONFIG_ID              = "MSE_SaveCC_ConfigID";
	static String MSE_CC_CLOSURERULE_NAME       = "MSE_SaveCC_ClosureRuleName";
	static String MSE_CC_STRUCT_CLOSURERULE_NAME= "MSE_SaveCC_Structure_ClosureRuleName";
	
/**
 * Saves into an existing CC. The names stay null and saveBaseSpecified stays false, so Product and
 * WorkArea get their base only when no appearance-group tabs exist. Process always gets its base.
 */
public
MPPSaveCCOperation(IMANSession session, 
                   AIFDesktop desktop,
				   MPPApplication mpp, 
				   IMANComponentCCObject pcc) 
{
	this.session = session;
	this.desktop = desktop;
	this.mppApplication = mpp;
	
	ccToSaveTo = pcc;
			
		propertySupport = new PropertyChangeSupport(this);
}
/**
Create a new MPPSaveCCOperation with the information given.
@param	session - current IMANSession
@param	desktop - current AIFDesktop
@param	mpp - current MPPApplication
@param  ccName - Name of the CC Object to create.
@param  ccDesc - Description to use for this object.
@param  prodName - To create structure context with this name.
@param  procName - To create structure context with this name.
@param  waName - To create structure context with this name.
@param  saveProductBase - True to save the Product base item, False to save the TC for Product base item.
@param  saveWABase - True to save the WA base, False to save the TC for WA base item.
 */
public
MPPSaveCCOperation(IMANSession session,
		AIFDesktop desktop, MPPApplication mpp, String ccName,
		String ccDesc, String prodName, String procName, String waName,
		boolean saveProductBase, boolean saveWABase)
{
	this.session = session;
	this.desktop = desktop;
	this.mppApplication = mpp;

	ccToSaveTo = null;
	this.ccName = ccName;
	this.ccDesc = ccDesc;
	this.prodName = prodName;
	this.procName = procName;
	this.waName = waName;
	// Only this constructor makes saveProductBase and saveWABase count; the other leaves both
	// ignored.
	saveBaseSpecified = true;
	this.saveProductBase = saveProductBase;
	this.saveWABase = saveWABase;
		
			
		propertySupport = new PropertyChangeSupport(this);
}
/**
 * Provides the success flag from the paste operation.
 *
 * @return  the paste operation success flag.
 */
public boolean
getSuccessFlag()
{
	return successFlag;
}

public
void executeOperation() throws Exception 
{
	if (isAbortRequested()) return;
	if (mppApplication == null) return;
	
// Make sure we have BOMs loaded for everything we want to save.	
	MPPApplicationPanel panel = (MPPApplicationPanel) mppApplication.getApplicationPanel();
	// Load first, because doStructure reads each window's top line. Without one, no configuration
	// is saved and no base content is added.
	panel.loadAllBOMs();


// First get the CC Object to work with/create
	
	reg = Registry.getRegistry(this);
	try
	{
		// A null target means create: the new CC has no structure contexts yet, so ccStructures
		// stays null.
		if (ccToSaveTo == null) 
		{
			ccStructures = null;
			session.setStatus(reg.getString("creatingCC")+" "+ccName+" ...");
			IMANComponentCCObjectType ccpType = 
			              (IMANComponentCCObjectType)session.getTypeComponent("CCObject");
		// Create new CC object to store this work into
			ccToSaveTo = ccpType.create("MECollaborationContext", ccName, ccDesc);
			pasteComponent(ccToSaveTo, null, null);
		}
		else 
		{
			ccStructures = ccToSaveTo.getRelatedComponents("structure_contexts");
			// Take the existing name so a configuration context created for the CC is named after
			// it.
			ccName = ccToSaveTo.getStringProperty("object_name");			
		}
	}
	catch (IMANException imanexc) 
	{
		MessageBox.post(imanexc);
		session.setReadyStatus();
		return;
	}
	session.setReadyStatus();
	
	// Still null only if creation returned null without throwing.
	if (ccToSaveTo == null) return;
	
	mppApplication.setCurrentCC(ccToSaveTo);
	
	if (isAbortRequested()) return;
	

// If we are adding to parent context, then go ahead and figure out the revision
// rule that should be set in the configuration context.
	checkToAddConfig(ccToSaveTo, ccName);
	
	if (isAbortRequested()) return;

// now make sure the internals are set	

	doStructure("Product",
				"MEProductContext",
				prodName, 
				"Product",
				(saveBaseSpecified && saveProductBase));
	// Process always receives its base, whatever the flags.
	doStructure("Process",
				"MEProcessContext",
				procName, 
				"Process",
				true);
	doStructure("WorkArea",
				"MEPlantContext",
				waName, 
				"Plant",
				(saveBaseSpecified && saveWABase));
}

/**
 * Finds or creates the structure context of contextType in the CC, attaches it and its
 * configuration context, and then syncs its contents with the window. Entries that are neither a
 * shown appearance group nor the top line's item, revision, BOM view or BOM view revision are
 * removed. The groups, and the base when required, are added.
 */
protected
void doStructure(String windowName, String contextType, String structName, String defaultName,
		boolean setBaseItem)
{
	if (contextType == null) return;
	IMANComponentBOMWindow bomWindow = mppApplication.getMainBOMWindow(windowName);
	IMANComponentBOMLine topLine = null;
	try
	{
		// A failing top-line lookup is treated like a missing window: topLine stays null.
		if (bomWindow != null) topLine = bomWindow.getTopBOMLine();
	}
	catch (Exception exc) { }

	IMANComponentAppearanceGroup[] appGroups = getAppGroups(windowName);
	
	try
	{
			// Find rev for top line, and steal its parent as well for storing
		IMANComponentItemRevision pRev = null;
		IMANComponentBOMViewRevision pFoot = null;
		if (topLine != null) 
		{
			pRev = topLine.getItemRevision();
			pFoot = (IMANComponentBOMViewRevision)
			               topLine.getRelatedComponent("bl_bomview_rev");
		}
			// Look for an existing structure context of the requested type
		IMANComponentStructureContext structContext = null;
		if (ccStructures != null)
		{
			for (int i = 0; i<ccStructures.length; i++)
			{
				// Only the first context of the requested type is reused; any others of that type
				// are left untouched.
				if ((ccStructures[i] instanceof IMANComponentStructureContext) &&
					(ccStructures[i].getType().equals(contextType)))
				{
					structContext = (IMANComponentStructureContext)ccStructures[i];
					break;
				}
			}
		}
		
		if ((ccToSaveTo != null) || (structName != null))
		{
			if (isAbortRequested()) return;

			if (structContext == null)
			{
				String strCtxName=structName;
				// A null or empty name falls back to defaultName; for example, a null prodName
				// gives a context named "Product".
				if (structName==null || structName.length()<1)
				{
					strCtxName=defaultName;
				}
				session.setStatus(reg.getString("creatingStructure")+" "+(strCtxName)+" ...");
				IMANComponentStructureContextType structType = 
				             (IMANComponentStructureContextType)session.getTypeComponent("StructureContext");
				structContext = structType.create(contextType, strCtxName, "");
				// Keep the chosen name so the configuration context below gets the same name.
				structName=strCtxName;
				session.setReadyStatus();
			}
			else structName=structContext.getStringProperty("object_name");
			if (structContext == null) return;
			
			if (isAbortRequested()) return;

		// Add it to CC if not already there
			boolean addFlag = true;
			// Presence is checked by identity against the components read from the CC, so a
			// context created just above never matches and is always added.
			if (ccStructures != null)
			{
				for (int i = 0; i<ccStructures.length; i++)
				{
					if (ccStructures[i] == structContext)
					{
						addFlag = false;
						break;
					}
				}
			}
			if (addFlag == true)
			{
				session.setStatus(reg.getString("pasting")+" "+structContext.toString()+" "+
				                  reg.getString("into")+" "+ccToSaveTo.toString());
				ccToSaveTo.add("IMAN_CCContext", structContext);
			}
			
			if (isAbortRequested()) return;

		// Configuration context
			IMANComponentConfigurationContext configContext = 
			                           checkToAddConfig(structContext, structName);
			
			if (isAbortRequested()) return;
			
			if ((configContext != null) && (topLine != null))
			{
				SaveConfigurationCommand saveCommand = new SaveConfigurationCommand(desktop, mppApplication, 
						             bomWindow, configContext);
				try 
				{
					// Suspend this operation while the modal save-configuration command runs.
					session.suspendOperation(this);
					try
					{
						saveCommand.executeModal();
					}
					finally
					{
						session.resumeOperation(this);
					}
				}
				catch (Exception exc) 
				{
					MessageBox.post(exc);
					session.setReadyStatus();
				}

		// Closure Rule
				String closureRuleName = session.getPreferenceService().getString(
				           IMANPreferenceService.IMAN_preference_all, MSE_CC_STRUCT_CLOSURERULE_NAME);
				if (closureRuleName != null) 
				{
					IMANComponent[] closureRules = session.getClassService().findByClass(
					          "ClosureRule", "name", closureRuleName);
					if ((closureRules != null) && (closureRules.length == 1))
					{
						IMANComponent closureRule = closureRules[0];
						if (closureRule != null) 
						{
							try 
							{
								configContext.add("closure_rule", closureRule);
							}
							catch (Exception exc) 
							{
								MessageBox.post(exc);
								session.setReadyStatus();
							}
						}
					}
				}
			}
			
			if (isAbortRequested()) return;
			
		// Compare Context contents to existing structure
			IMANComponent[] contents = structContext.getRelatedComponents("contents");
			if (contents != null)
			{
				for (int i = 0; i < contents.length; i++)
				{
					boolean foundIt = false;
					IMANComponent component = contents[i];

					if (component instanceof IMANComponentAppearanceGroup)
					{
						if (appGroups != null)
						{
							for (int j = 0; j < appGroups.length; j++)
							{
								if (component == appGroups[j])
								{
									foundIt = true;
									break;
								}
							}
						}
					}
					else 
					{
						// Items and BOM views are matched against the top line's own; for other
						// types pItem and pBV stay null and only the revision and BOM view
						// revision are compared.
						IMANComponentItem pItem = null;
						if ((component instanceof IMANComponentItem) && (pRev != null))
							pItem = pRev.getItem();
						IMANComponentBOMView pBV = null;
						if ((component instanceof IMANComponentBOMView) && (topLine != null))
							pBV = (IMANComponentBOMView)
							               topLine.getRelatedComponent("bl_bomview");
	
						if ((component == pRev) || (component == pFoot) ||
							(component == pItem) || (component == pBV))
							foundIt = true;
					}
					if (foundIt == false)
					{
			// Cut this item from the Context
						session.setStatus(reg.getString("cutting")+" "+component.toString()+" "+
						                reg.getString("from")+" "+structContext.toString());
						structContext.remove("contents", component);
						session.setReadyStatus();
						if (isAbortRequested()) return;
					}
				}
			}
			
			if (isAbortRequested()) return;
			
			if (appGroups != null)
			{
				for (int i = 0; i<appGroups.length; i++)
				{
					checkToAddContent(structContext, contents, appGroups[i]);
					if (isAbortRequested()) return;
				}
			}
	
			// The base is added when there are no appearance-group tabs or the caller asked for
			// it. The BOM view revision is preferred, and the item revision is used only when the
			// top line has none.
			if ((appGroups == null) || (setBaseItem == true))
			{
				if (pFoot != null)
					checkToAddContent(structContext, contents, pFoot);
				else checkToAddContent(structContext, contents, pRev);
			}
		}
		
		
	}
	catch (IMANException imanexc) 
	{
		MessageBox.post(imanexc);
		session.setReadyStatus();
	}
}
/**
 * See if the given CC Object has a configuration context. If it does, 
 * do nothing. If not, then create one and
 * apply the current closure rule. 
 *
 */	
IMANComponentConfigurationContext
checkToAddConfig(IMANComponentCCObject ccObject, String processName)
{
	IMANComponentConfigurationContext config = null;

	try 
	{
		config = (IMANComponentConfigurationContext)
		ccObject.getReferenceProperty("config_context");
	
		if (config == null)
		{
		// First see if we can find a configuration context
			IMANPreferenceService prefService = session.getPreferenceService();
			String ccList = prefService.getString(IMANPreferenceService.IMAN_preference_all, MSE_CC_CONFIG_ID);
			if (ccList != null)
			{
				IMANComponent pConfig = (IMANComponent) session.stringToComponent(ccList);
			
				if (pConfig instanceof IMANComponentConfigurationContext)
					config = (IMANComponentConfigurationContext) pConfig;
			}
			
			
		// Create one if we don't already have one.	
			if (config == null)
			{
				session.setStatus(reg.getString("creatingConfiguration")+" "+ccObject.toString()+" ...");
				IMANComponentConfigurationContextType configType = 
				     (IMANComponentConfigurationContextType)
				           session.getTypeComponent("ConfigurationContext");
				config = configType.create(
						"ConfigurationContext", processName, "");
			
			// Revision Rule
				if (config != null)
				{
					String ruleList = prefService.getString(IMANPreferenceService.IMAN_preference_all, MSE_CC_REVRULE_NAME);
					IMANComponentRevisionRule revRule = null;
					if (ruleList != null) 
					{
						IMANComponent[] rules = session.getClassService().findByClass(
						          "RevisionRule", "object_name", ruleList);
						// A name that matches zero or several rules falls back to the type's
						// default rule.
						if ((rules != null) && (rules.length == 1))
							revRule = (IMANComponentRevisionRule)rules[0];
					}
					if (revRule == null)
					{
						IMANComponentRevisionRuleType ruleType = 
						     (IMANComponentRevisionRuleType)
						           session.getTypeComponent("RevisionRule");
						
						revRule = ruleType.getDefaultRule();
					}
					
					// Aborting here returns null before the new configuration context is pasted
					// into the CC.
					if (isAbortRequested()) return null;
					if (revRule != null) 
					{
						pasteComponent(revRule, config, "revision_rule");
					}
				}
					
				// Closure Rule
				String closureRuleName = prefService.getString(
				        IMANPreferenceService.IMAN_preference_all, MSE_CC_CLOSURERULE_NAME);
				if (closureRuleName != null) 
				{
					IMANComponent[] closureRules = session.getClassService().findByClass(
					        "ClosureRule", "name", closureRuleName);
					if ((closureRules != null) && (closureRules.length == 1))
					{
						IMANComponent closureRule = closureRules[0];
						if (closureRule != null) 
						{
							config.add("closure_rule", closureRule);
						}
					}
				}
				
			}
			if (config != null) pasteComponent(config, ccObject,
			                                    "config_context");
		}
	}
	catch (Exception exc) 
	{
		MessageBox.post(exc);
		session.setReadyStatus();
		return null;
	}
	
	return config;
}
/**
 * See if the given structure context has a configuration context. If it does, 
 * do nothing. If not, then create one and paste it into the structure context.
 *
 */	
IMANComponentConfigurationContext
checkToAddConfig(IMANComponentStructureContext context, String processName)
{
	IMANComponentConfigurationContext config = null;

	try 
	{
		config = (IMANComponentConfigurationContext)
		context.getReferenceProperty("configuration_context");
		
		if (config == null)
		{
			session.setStatus(reg.getString("creatingConfiguration")+" "+context.toString()+" ...");
			IMANComponentConfigurationContextType configType = 
			     (IMANComponentConfigurationContextType)
			           session.getTypeComponent("ConfigurationContext");
			config = configType.create(
					"ConfigurationContext", processName, "");
			
			if (config != null) pasteComponent(config, context,
			                                    "configuration_context");
			
		}
	}
	catch (Exception exc) 
	{
		MessageBox.post(exc);
		session.setReadyStatus();
		config = null;
	}
	
	return config;
}
/*
 * Pastes the source component into the destination, under the given relation if one is named.
 */
void
pasteComponent(IMANComponent sourceComp, IMANComponent dest, String relName)
       throws Exception
{
	if (sourceComp == null) return;
	
	IMANComponent destArray[] = null;
	if (dest != null) destArray = new IMANComponent[1];
	if (dest != null) destArray[0] = dest;
	IMANComponent pasteComps[] = new IMANComponent[1];
	pasteComps[0] = sourceComp;

	PasteCommand pasteCommand = null;
	
// Pass the relation name only when one is given
	if((relName != null) && (relName.length()>=1))
		pasteCommand = (PasteCommand)reg.newInstanceForEx("pasteCommand",
						   new Object [] {pasteComps, destArray, relName, desktop});
	else pasteCommand = (PasteCommand)reg.newInstanceForEx("pasteCommand",
						   new Object [] {pasteComps, destArray, desktop});
	
	pasteCommand.setFailBackFlag(true);
		
	// Listening here lets a stop event raised during the paste set this operation's abort flag.
	pasteCommand.addPropertyChangeListener(this);

	session.suspendOperation(this);
	try
	{
		pasteCommand.executeModal();
	}
	finally
	{
		session.resumeOperation(this);
	}
}
/*
 * Adds the component to the structure context contents unless it is already there.
 */
void
checkToAddContent(IMANComponentStructureContext context, IMANComponent[] contents,
         IMANComponent addComponent) throws IMANException
{
	if (addComponent == null) return;
	
	boolean addFlag = true;
	if (contents != null)
	{
		for (int i = 0; i<contents.length; i++)
		{
			if (contents[i] == addComponent)
			{
				addFlag = false;
				break;
			}
		}
	}
	if (addFlag == true)
	{
		session.setStatus(reg.getString("pasting")+" "+addComponent.toString()+" "+
		                  reg.getString("into")+" "+context.toString());
		context.add("contents", addComponent);
		session.setReadyStatus();
	}
}
/**
 * Returns the appearance group tabs past the first one of the given window, or null if none.
 */
private
IMANComponentAppearanceGroup[] getAppGroups(String windowName)
{					
	InterfaceTabController tabController = 
	           mppApplication.getAssemblyViewTabController(windowName);
	if (tabController == null) return null;
	Object[] tabs = tabController.getAllTabs();
	if (tabs == null) return null;
	Vector v = new Vector();
	for (int i = 0; i<tabs.length; i++)
	{
		Object pTab = tabs[i];
		if (pTab instanceof IMANComponentAppearanceGroup)
		{
			// Index 0 is skipped, so the first tab is never treated as an appearance group to
			// save.
			if (tabController.indexForTab(pTab) > 0)
			{
				v.add(pTab);
			}
		}
	}
	// Returns null rather than an empty array, and doStructure then adds the base content.
	if (v.size() < 1) return null;
	IMANComponentAppearanceGroup[] appTabs = new IMANComponentAppearanceGroup[v.size()];
	v.toArray(appTabs);
	return appTabs;
}
/**
 * Requests an abort on a stop operation event and forwards the event
 * to the registered listeners.
 *
 * @param	e - the PropertyChangeEvent to react to.
 */
public void 
propertyChange(PropertyChangeEvent e)
{
	if (e.getPropertyName().equals("iMAN Stop Operation")) 
	{
		setAbortRequested(true);
	}
	
	// Every event is forwarded to this operation's listeners, the stop event included, after the
	// abort flag is set.
	propertySupport.firePropertyChange(e);
}

public void 
addPropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.addPropertyChangeListener(listener);
}

public void 
removePropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.removePropertyChangeListener(listener);
}
}
