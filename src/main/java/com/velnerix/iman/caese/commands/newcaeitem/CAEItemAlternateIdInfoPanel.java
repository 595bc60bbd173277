/*
 * Provides the wizard step for entering an alternate identifier for the item being created or
 * revised. loadContexts fills the context combo from the IdContextRule alternate contexts for the
 * item's type and returns false, after posting a message, when there are none. loadTypes refills
 * the type combo for the selected context. Both put a blank placeholder entry in front of the real
 * choices. isPerformable enables the assign button from the field contents and, when requiredFlag
 * is set, also decides whether Next is enabled. isRequired(String) sets requiredFlag from a site
 * preference that lists the item types needing an alternate ID.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class CAEItemAlternateIdInfoPanel extends AlternateIdInfoPanel{
	
	public NewCAEItemPanel newItemPanel = null;
	public boolean requiredFlag; 
	public String[] altIdRequiredTypes = null;
	
	public boolean loadedFlag = false;
	/**
	 * A single space used as the blank combo entry; loadTypes recognises it by comparing toString
	 * values.
	 */
	protected static final String emptyContextString = " ";
	
	/**
	 * Name of the site preference that lists item types for which an alternate ID is required on
	 * create.
	 */
	public static final String ALTID_REQUIRED = "AltIdentifier_require_on_create";  
	public static final String NOALTIDRULE_COOKIEFILE = "NoAltIdRule";
	//-----------------------------------------------------------------------------------------------------------
	// Constructor
	public CAEItemAlternateIdInfoPanel(Frame parent, IMANSession session, NewCAEItemPanel controlWizard )
	{
		super(parent,session,controlWizard);
		this.newItemPanel = controlWizard;
	}
	//-----------------------------------------------------------------------------------------------------------
	// Method loadContexts.
	public boolean loadContexts()
	{
		// The current context and type are captured before the combo is cleared, so the previous
		// selection can be restored after repopulating.
		IMANComponentIdContext context = getContext();
		IMANComponentIdentifierType type = getTypeComponent();
		IMANComponentItem itemComponent = null;
		contextComboBox.removeAllItems();
		
		try {
			// The new component may be an item or a revision; a revision is resolved to its item,
			// so contexts always come from the item's type.
			if(newItemPanel.newComponent instanceof IMANComponentItem)
				itemComponent = (IMANComponentItem) newItemPanel.newComponent;
			else
				itemComponent = ((IMANComponentItemRevision) newItemPanel.newComponent).getItem();
			IMANComponentIdContext[] contextList = getContextList(itemComponent.getTypeComponent());
			if(contextList != null && contextList.length > 0){
				// The blank entry goes first, so "no context" is available and shown before the
				// real contexts.
				contextComboBox.addItem(makeObj(emptyContextString));
				for(int ii = 0; ii < contextList.length; ii++)
					contextComboBox.addItem(contextList[ii]);
				if(context != null){
					contextComboBox.setSelectedItem(context);
					typeComboBox.setSelectedItem(type);
				}
				return true;
			}
			/* Copy from rev case */
			if(isDeepCopyOperation())
			{
				IMANComponentIdContextRuleType altIdTypeComponent = (IMANComponentIdContextRuleType)session.getTypeComponent("IdContextRule");
				IMANComponentIdContext[] idContextList = altIdTypeComponent.getAlternateContexts(itemComponent.getTypeComponent());
				if(idContextList != null && idContextList.length > 0 ){
					Registry appreg = Registry.getRegistry("com.velnerix.iman.commands.newalternateid.newalternateid");
					Registry panelReg = Registry.getRegistry(this);
					String msgStr = appreg.getString("reviseRule.MSG") + " ";
					MessageBox.post(parentFrame,msgStr, panelReg.getString("information.TITLE"),MessageBox.INFORMATION);
					return false;
				}
			}
			Registry appReg = Registry.getRegistry("com.velnerix.iman.commands.newalternateid.newalternateid");
			Registry panelReg = Registry.getRegistry(this);
			String msgStr = appReg.getString("noRule.MSG") + " " + appReg.getString("alternateID");
			// If there is no rule defined and not required then ignore alternate id
			if(!isRequired(itemComponent.getType()))
				MessageBox.post(parentFrame,msgStr, panelReg.getString("error.TITLE"),MessageBox.INFORMATION,NOALTIDRULE_COOKIEFILE);
			else
				MessageBox.post(parentFrame,msgStr, panelReg.getString("error.TITLE"),MessageBox.INFORMATION);
			return false;
		} catch (IMANException e) {
			MessageBox.post(parentFrame, e);
			if(Debug.isOn("NewItem")){
				e.printStackTrace();
			}
			return false;
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	// Method getContextList.
	public IMANComponentIdContext[] getContextList(IMANComponentType type)
	{
		// Stays null if the rule lookup throws, after the error is posted; loadContexts checks for
		// null before using the result.
		IMANComponentIdContext[] contextList = null;
		
		try {
			IMANComponentIdContextRuleType altIdTypeComponent = (IMANComponentIdContextRuleType)session.getTypeComponent("IdContextRule");
			contextList = altIdTypeComponent.getAlternateContexts(type);
		} catch (IMANException e) {
			MessageBox.post(parentFrame, e);			
			if(Debug.isOn("NewItem"))
				e.printStackTrace();
		}
		return contextList;	
	}
	//-----------------------------------------------------------------------------------------------------------
	// Method loadTypes.
	public void loadTypes()
	{
		IMANComponentIdentifierType type = getTypeComponent();
		Object context = contextComboBox.getSelectedItem();
		IMANComponentItem itemComponent = null;
		
		typeComboBox.removeAllItems();
		// With no context or the blank placeholder selected, the type combo gets only the blank
		// entry.
		if(context != null && !context.toString().equalsIgnoreCase(emptyContextString)){
			try {
				if(newItemPanel.newComponent instanceof IMANComponentItem)
					itemComponent = (IMANComponentItem) newItemPanel.newComponent;
				else
					itemComponent = ((IMANComponentItemRevision) newItemPanel.newComponent).getItem();
				IMANComponentIdentifierType[] typeList = getTypeList(itemComponent.getTypeComponent(),(IMANComponentIdContext)context);
				if(typeList != null){
					// The blank entry is added only when there are two or more types. Example:
					// with exactly one type, the combo holds only that type and, as the first item
					// added, it is selected.
					if(typeList.length > 1)
						typeComboBox.addItem(makeObj(emptyContextString));
					for(int ii = 0; ii < typeList.length; ii++)
						typeComboBox.addItem(typeList[ii]);	
					if(typeList.length > 0 && type != null)
						typeComboBox.setSelectedItem(type);
				}
			} catch (IMANException e) {
				if(Debug.isOn("NewItem")){
					e.printStackTrace();
				}
				MessageBox.post(parentFrame, e);
			}	
			}else{
			typeComboBox.addItem(makeObj(emptyContextString));
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	// Method getTypeList.
	public IMANComponentIdentifierType[] getTypeList(IMANComponentType type,IMANComponentIdContext context)
	{
		IMANComponentIdentifierType[] typeList = null;
		
		try {
			IMANComponentIdContextRuleType ruleTypeCompObj = (IMANComponentIdContextRuleType) session.getTypeService().getTypeComponent( "IdContextRule"); 
			typeList = ruleTypeCompObj.getAlternateTypes(type,context);	
		} catch (IMANException e) {
			MessageBox.post(parentFrame, e);			
			if(Debug.isOn("NewItem")){
				e.printStackTrace();
			}
		}
		return typeList;
	}
	//---------------------------------------------------------------------------------------------------------
	// Method makeObj. To add empty string to combo.
	private Object makeObj(final String item) 
	{		
		// Each call returns a new object whose only meaningful behaviour is toString, so
		// placeholder checks must compare strings rather than objects.
		return new Object() { public String toString() { return item; } };
	}
	//---------------------------------------------------------------------------------------------------------
	public void setRequiredFlag(boolean requiredFlag)
	{
		this.requiredFlag = requiredFlag;
	}
	//---------------------------------------------------------------------------------------------------------
	public void setLoadedFlag(boolean loadedFlag)
	{
		this.loadedFlag = loadedFlag;
	}
	//---------------------------------------------------------------------------------------------------------
	// Method setButtons.
	public void setButtons()
	{
		// Next is left alone here because isPerformable enables or disables it when the field
		// requirements change.
		controlWizardPanel.getBackButton().setEnabled(true);	
		controlWizardPanel.getHomeButton().setEnabled(true);	
	}
	//---------------------------------------------------------------------------------------------------------
	// Method isPeformable.
	public boolean isPerformable()
	{
		// Enables the assign button only if ID and revision are not both disabled, a context and a
		// type are both chosen, and ID and revision are not both filled in. Example: context and
		// type chosen, ID "A1" and revision blank, so the button is enabled; with revision "01"
		// too it is disabled.
		IMANComponentIdContext selectedContext = getContext();
		int contentLength = 0;
		if(selectedContext != null)
			contentLength = selectedContext.toString().length();
		String selectedType = getType();
		int typeLength = 0;
		if(selectedType != null)	
			typeLength = selectedType.length();
		int aidLength = getAlternateId().trim().length();
		int rvLength = getAlternateRev().trim().length();
		int nmLength = getAlternateName().trim().length();
		int descLength = getDescription().trim().length();
			
		if(isIdDisabled() && isRevDisabled())
			assignButton.setEnabled(false);
		else if(contentLength > 0 && typeLength > 0){
				if(aidLength > 0 && rvLength > 0)
					assignButton.setEnabled(false);
				else
					assignButton.setEnabled(true);
			}else{
			assignButton.setEnabled(false);
		}
		
		// When no alternate ID is required, the step always counts as performable whatever the
		// field contents.
		if(!requiredFlag)	// if case where not required
			return true;
		else{
			// Each field that is both required and enabled must be non-blank after trimming, and a
			// context and a type must then also be chosen. Example: with the ID required and
			// entered as spaces, aidLength is 0, so the step is not performable.
			boolean enableFlag = true;
			if(isIdRequired() && !isIdDisabled())
				enableFlag = (aidLength > 0) ? true: false;	
			if(isRevRequired() && !isRevDisabled())
				enableFlag = enableFlag && (rvLength > 0) ? true : false ;
			if(isNameRequired() && !isNameDisabled())
				enableFlag = enableFlag && (nmLength > 0) ? true : false ;
			if(isDescRequired() && !isDescDisabled())
				enableFlag = enableFlag && (descLength > 0) ? true : false;	
			//If alternate cannot be null i.e., context and type both combos
			//should be selected
			enableFlag = (enableFlag && contentLength > 0 && typeLength > 0) ? true : false;
			if(enableFlag)
			{	
				// Next is changed only while the wizard is on this step, so calling this from
				// another step does not change that step's buttons.
				if(controlWizardPanel.step == newItemPanel.getAltIdInfoStep())
					controlWizardPanel.getNextButton().setEnabled(true);
				return true;
			}else{
				if(controlWizardPanel.step == newItemPanel.getAltIdInfoStep())
					controlWizardPanel.getNextButton().setEnabled(false);
				return false;
			}
		}
		
	}
	//-----------------------------------------------------------------------------------------------------------
	/**
	* Checks whether the target panel is required or not depending on the selected object.
	* @return true if panel is required.
	*/	
	public boolean isRequired()
	{
	   return false;
	}
	//-----------------------------------------------------------------------------------------------------------
	/**
	* Checks whether the panel is required or not for ItemType.
	* @return true if panel is required for the ItemType
	*/
	public boolean isRequired(String itemType){
		// The preference is read once and cached; if reading it throws, nothing is cached, so the
		// next call tries again.
		if(altIdRequiredTypes == null){
			// fills types list from the preferences
			try{
				altIdRequiredTypes = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, ALTID_REQUIRED);
			}catch(IMANException e){
				requiredFlag =  false;
				return false;
			}
		}
		if(itemType != null && altIdRequiredTypes != null && altIdRequiredTypes.length > 0){
			for(int ii=0; ii < altIdRequiredTypes.length; ii++){
				// Matching is exact and case-sensitive. Example: the preference holds "A" and "B"
				// and the item type is "B", so the result is true and requiredFlag is set.
				if(itemType.equals(altIdRequiredTypes[ii])){
					requiredFlag =  true;
					return true;
				}
			}
		}
		requiredFlag = false;
		return false;
	}
	//-----------------------------------------------------------------------------------------------------------
	/**
	* Checks whether the target operation is Copy From Rev or not
	* @return true if operation is copy from rev.
	*/
	public boolean isDeepCopyOperation()
	{
		return false;
	}
	//-----------------------------------------------------------------------------------------------------------
}
