/*
 * Builds the alternate-identifier step of the new-item wizard. It fills the context and
 * identifier-type combo boxes from the alternate rules that the IdContextRule type holds for the
 * new item's type, and decides whether the step may proceed. loadContexts runs first; when no
 * context applies, it tells the user why and returns false. loadTypes then rebuilds the type list
 * from the selected context. isRequired(String) reads the site preference once and records its
 * answer in requiredFlag, which isPerformable later reads to decide whether required fields gate
 * the wizard's Next button.
 */
package com.velnerix.iman.commands.newitem;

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

public class NewItemAlternateIdInfoPanel extends AlternateIdInfoPanel {
    /**
     * Supplies the component being created, either an item or an item revision, and the step
     * number that isPerformable compares with the wizard's current step.
     */
    public NewItemPanel newItemPanel;
    /**
     * Written by every isRequired(String) call and by setRequiredFlag; while it is false,
     * isPerformable returns true without checking any field.
     */
    public boolean  requiredFlag;
    /**
     * Cache of the site preference values; it stays null until a read succeeds with a non-null
     * array, so a failed read is tried again on the next isRequired(String) call.
     */
    public String[]  altIdRequiredTypes = null;
    
    public boolean loadedFlag = false;
    
    /**
     * Text of the blank placeholder entry; loadTypes recognises the placeholder by comparing a
     * selection's toString with this, ignoring case.
     */
    protected static final String emptyContextString = " "; 
    public static final String ALTID_REQUIRED = "AltIdentifier_require_on_create";
    public static final String NOALTIDRULE_COOKIEFILE = "NoAltIdRule";
    
    public NewItemAlternateIdInfoPanel(Frame parentFrame, IMANSession session,  NewItemPanel newItemPanel) {
        super(parentFrame, session, newItemPanel);
        this.newItemPanel = newItemPanel;
    }
    

    public boolean loadContexts() {
        // Context and type are read before the combo is cleared, so that an earlier choice can be
        // selected again once the list is rebuilt.
        IMANComponentIdContext context = getContext();
        IMANComponentIdentifierType type = getTypeComponent();        
        
        this.contextComboBox.removeAllItems();

        try {
            IMANComponentItem newItem = null;
            // The new component may be the item itself or one of its revisions; either way, rules
            // are looked up on the owning item's type.
            if (this.newItemPanel.newComponent instanceof IMANComponentItem)
                newItem = (IMANComponentItem) this.newItemPanel.newComponent;
            else
                newItem = ((IMANComponentItemRevision) this.newItemPanel.newComponent).getItem();

            // Null here also covers a failed lookup, since getContextList posts the error and
            // returns null, which leads to the no-rule branch.
            IMANComponentIdContext[] contexts = getContextList(newItem.getTypeComponent());

            if (contexts != null && contexts.length > 0) {
     	        // The blank entry comes first so the user can leave the context unset.
     	        this.contextComboBox.addItem(makeObj(emptyContextString));    			
    	        for (int i = 0; i < contexts.length; i++) {
    	        	this.contextComboBox.addItem(contexts[i]);
    	        }
    			if (context != null) {
    			    contextComboBox.setSelectedItem(context);
    			    typeComboBox.setSelectedItem(type);
    			}
    	        
    			return true;    			
    		}
    		else {
    				// Reached only when isDeepCopyOperation returns true; a non-empty
    				// alternate-context list then gets the revise-rule message instead of the
    				// no-rule one.
    				if( isDeepCopyOperation() )
    				{    				    
    					IMANComponentIdContextRuleType  idContextRuleTypeComp = (IMANComponentIdContextRuleType) this.session.getTypeComponent("IdContextRule");    				
    					IMANComponentIdContext[] altRules = idContextRuleTypeComp.getAlternateContexts(newItem.getTypeComponent());    					
    					if( altRules != null && altRules.length > 0)
    					{
    						Registry resourceBundle = Registry.getRegistry( "com.velnerix.iman.commands.newalternateid.newalternateid");
    						Registry resourceBundle1 = Registry.getRegistry(this);
    						String msg = resourceBundle.getString("reviseRule.MSG") + " ";
    						MessageBox.post(this.parentFrame, msg, resourceBundle1.getString("information.TITLE"), MessageBox.INFORMATION);
    						return false;
    					}
    				}
    		        Registry resourceBundle = Registry.getRegistry( "com.velnerix.iman.commands.newalternateid.newalternateid");    	    	        
    	    	    Registry resourceBundle1 = Registry.getRegistry(this);  	    					
    			  	String msg = resourceBundle.getString("noRule.MSG") + " " + resourceBundle.getString("alternateID");    			    	    	
    			  	// This call also updates requiredFlag; for a type outside the required list
    			  	// the message carries the NoAltIdRule key, while for a required type it is
    			  	// posted without one.
    			  	if (!isRequired( newItem.getType() ) )
    			         MessageBox.post( this.parentFrame, msg, resourceBundle1.getString("error.TITLE"), MessageBox.INFORMATION, NOALTIDRULE_COOKIEFILE); 
    			else
    				MessageBox.post( this.parentFrame, msg, resourceBundle1.getString("error.TITLE"), MessageBox.INFORMATION);      			
    			return false;    	    
    		}
		} catch (IMANException exception) {			
			// Any kernel failure is reported and treated as having no usable context.
			MessageBox.post(this.parentFrame, exception);
			if (Debug.isOn("NewItem"))
				exception.printStackTrace();
			return false;
		}		
    }
    
    /**
     * Returns null when the rule lookup throws, after posting the error to the user.
     */
    public IMANComponentIdContext[] getContextList(IMANComponentType objType) {    	
        IMANComponentIdContext[] contexts = null;         
        
        try {        	
        	IMANComponentIdContextRuleType  idContextRuleTypeComp = (IMANComponentIdContextRuleType) this.session.getTypeComponent("IdContextRule");    				
			contexts = idContextRuleTypeComp.getAlternateContexts( objType );			
		} catch (IMANException e) {
			MessageBox.post(this.parentFrame, e);
			if (Debug.isOn("NewItem"))
				e.printStackTrace();				
		}        
        
        return contexts;
    }
   
    public void loadTypes() {
        IMANComponentIdentifierType type = getTypeComponent();        
        Object context = contextComboBox.getSelectedItem();
        
        typeComboBox.removeAllItems();
        
        // No context, or the blank placeholder, leaves only a blank type entry.
        if (context == null || context.toString().equalsIgnoreCase(emptyContextString)) {
        	typeComboBox.addItem(makeObj(emptyContextString));
        }
        else {        	
        	try {
                IMANComponentItem newItem = null;
                if (this.newItemPanel.newComponent instanceof IMANComponentItem)
                    newItem = (IMANComponentItem) this.newItemPanel.newComponent;
                else
                    newItem = ((IMANComponentItemRevision) this.newItemPanel.newComponent).getItem();

                IMANComponentIdentifierType[] types = getTypeList(newItem.getTypeComponent(), (IMANComponentIdContext) context);

				if (types != null) {
					// A blank entry is offered only when there is a choice; with exactly one type,
					// that type is the only entry.
					if (types.length > 1)	typeComboBox.addItem(makeObj(emptyContextString));
					for (int i = 0; i < types.length; i++) {
						typeComboBox.addItem(types[i]);
					}
					// The earlier type is selected again only if the new list is non-empty.
					if (types.length > 0 && type != null)	typeComboBox.setSelectedItem(type);
				}
			} catch (IMANException exception) {
				if (Debug.isOn("NewItem"))	exception.printStackTrace();
				MessageBox.post(this.parentFrame, exception);
			}
        }
    }
    
    public IMANComponentIdentifierType[] getTypeList( IMANComponentType objType, IMANComponentIdContext contextName) {
        IMANComponentIdentifierType[] types = null;         
        try {
        	IMANComponentIdContextRuleType  idContextRuleTypeComp = (IMANComponentIdContextRuleType) this.session.getTypeService().getTypeComponent("IdContextRule");
			types = idContextRuleTypeComp.getAlternateTypes(objType, contextName);
        }        
        catch (IMANException e) {
            MessageBox.post(this.parentFrame, e);
            if (Debug.isOn("NewItem"))  e.printStackTrace();
        }
        return types;
    }
    
    /**
     * Each call builds a new object, so two placeholders are never equal; code recognises them by
     * toString, as loadTypes does.
     */
    private Object makeObj( final String item)  {
        return new Object()  {
            public String toString()  {
                return item;
            }
        };
    }    
  
    /**
     * Returns false here, so loadContexts skips its revise-rule check unless this is overridden.
     */
    public boolean isDeepCopyOperation()
    {
    	return false;
    }
    
    /**
     * This no-argument form always answers false and, unlike isRequired(String), leaves
     * requiredFlag untouched.
     */
    public boolean isRequired() {
    	return false;    	
    }
    
    public void setRequiredFlag( boolean required ) {
    	this.requiredFlag = required;    	
    }
    
    public void setLoadedFlag( boolean loaded ) {
    	this.loadedFlag = loaded;    	
    }
    
    /**
     * Re-enables Back and Home on the wizard; the Next button is set by isPerformable.
     */
    public void setButtons() {
    	this.controlWizardPanel.getBackButton().setEnabled(true);
    	this.controlWizardPanel.getHomeButton().setEnabled(true);
    }
    
    /**
     * Looks up className by exact, case-sensitive match in the AltIdentifier_require_on_create
     * site preference, which is loaded once into altIdRequiredTypes. For example, with the
     * preference holding Item and Document, Document gives true and document gives false. A null
     * class name, an empty preference or a failed read gives false.
     */
    public boolean isRequired(String className) {    	
    	if (altIdRequiredTypes == null){
    		try {
    			/* Get the preference AltIdentifier_require_on_create */
    			altIdRequiredTypes = this.session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, ALTID_REQUIRED);
    		} catch (IMANException e) {
    			requiredFlag = false;
    			return requiredFlag;
    		}
    	}
    	
    	if (className == null || altIdRequiredTypes == null || altIdRequiredTypes.length <= 0){
    		requiredFlag = false;
    		return requiredFlag;
    	}
    	
    	for( int i = 0; i < altIdRequiredTypes.length; i++){
    		if( className.equals(altIdRequiredTypes[i])){
    			requiredFlag = true;
    			return requiredFlag;
    		}
    	}

    	requiredFlag = false;
    	return requiredFlag;
    }
    
    
    /**
     * Updates the Assign and Next buttons from the current field values and returns whether the
     * step can complete.
     */
    public boolean isPerformable() {
		boolean performable = false;
		
		IMANComponentIdContext contextObj = getContext();
		int contextLength = 0;
		if( contextObj != null)  contextLength = contextObj.toString().length(); 
		String typeName = getType();
		int typeLength = 0;
		if( typeName != null)  typeLength = typeName.length(); 
		int altIdLength = getAlternateId().trim().length();
		int altRevLength = getAlternateRev().trim().length();
		int altNameLength = getAlternateName().trim().length();
		int altDescLength = getDescription().trim().length();
		
		// Assign is enabled only when ID and revision are not both disabled, a context and a type
		// are chosen, and the ID and revision are not both filled in; for example, ID A1 with an
		// empty revision enables it, while ID A1 with revision B disables it.
		if (isIdDisabled() && isRevDisabled()) {
			assignButton.setEnabled(false);
		}
		else {
			if (contextLength > 0 && typeLength > 0){
				if( altIdLength > 0 && altRevLength > 0)
					assignButton.setEnabled(false);
				else
					assignButton.setEnabled(true);
			}
			else
				assignButton.setEnabled(false);		
		}					
		
		// When alternate IDs are not required, the step counts as performable and the Next button
		// is left as it is.
		if (!requiredFlag) {
			return true;
		}
		
		// A required field counts only if it is also enabled, and any counted field left empty
		// makes toEnable false.
		boolean toEnable = true;
		if (isIdRequired() && !isIdDisabled()) {
			toEnable = (altIdLength > 0);
		}
		
		if (isRevRequired() && !isRevDisabled()) {
			toEnable = (toEnable && altRevLength > 0);	
		}
		
		if (isNameRequired() && !isNameDisabled()) {
			toEnable = (toEnable && altNameLength > 0);	
		}
		
		if (isDescRequired() && !isDescDisabled()) {
			toEnable = (toEnable && altDescLength > 0);	
		}
		
		if (toEnable && contextLength > 0 && typeLength > 0){
			performable = true;			
			// The Next button changes only while the wizard is on the alternate-ID step, so calls
			// made on other steps leave it alone.
			if( this.controlWizardPanel.step == newItemPanel.getAltIdInfoStep() )
				this.controlWizardPanel.getNextButton().setEnabled(true);
		}
		else
		{
			performable=false;
			if( this.controlWizardPanel.step == newItemPanel.getAltIdInfoStep() )
				this.controlWizardPanel.getNextButton().setEnabled(false);
		}
					
		return performable;
    }

}
