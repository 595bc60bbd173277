package com.velnerix.iman.commands.revise;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

/**
 * Revise panel
 * <p>
 *
 * Panels in Revise Dialog. Step 0 : Item information panel Step 1 : ItemRev master form Step 2 : Alternate ID panel
 * Step 3 - 4 : Additional ID/Rev information panel Step 5 : File Deep Copy panel Step 6 : Assign Project panel
 * Step 7 : Open Option panel
 *
 *
 * @see     NewItemDialog
 */
public class RevisePanel extends NewItemPanel {
	
	/**
         * Item info panel
         */
	public ReviseItemInfoPanel itemInfoPanel;
	
	
	/**
         * Item rev master form panel
         */
	public ItemRevMasterFormPanel itemRevMasterPanel;
	
	
	/** 
         * Alterate ID panel
         */
	public NewItemAlternateIdInfoPanel altIdInfoPanel;
	
	
	/**  
         * Additional ID info panel
         */
	public AdditionalIdInfoPanel additionalAltIdInfoPanel;
	
	
	/**  
         * Additional Rev info panel
         */
	public AdditionalRevInfoPanel additionalAltRevInfoPanel;
	
	
	/**  
         * File-DeepCopy panel
         */
	public ReviseAttachmentPanel attachmentPanel;
		
	
	/**
         * Total number of steps in wizard
         */		
	private static final int TOTAL_STEPS = 8;
	
	
	/**
         * Wizard step indices
         */	
	private static final int ITEM_INFO_STEP = 0;
	/**
	 * Each index must equal the position at which loadPanels adds that panel to stepPanels,
	 * because every lookup is stepPanels.get(stepConstant). Reordering the adds without
	 * renumbering here sends casts to the wrong panel.
	 */
	private static final int REV_MASTER_FORM_STEP = 1;
	private static final int ALTID_INFO_STEP = 2;
	private static final int ADDITIONAL_ALTID_INFO_STEP = 3;
	private static final int ADDITIONAL_ALTREV_INFO_STEP = 4;
	private static final int ATTACHMENT_STEP = 5;
	
	/**
         * Wizard steps
         */	
	public static final int ASSIGN_PROJECT_STEP = 6;
	public static final int OPEN_OPTION_STEP = 7;
	

	/**
         * Constructor to construct Revise Panel
         * @param parentFrame Parent Frame
	 * @param session IMANSession
	 * @param dialog Parent Dialog  
         */
	public RevisePanel(Frame parentFrame, IMANSession session, ReviseDialog dialog) {
		super(parentFrame, session, dialog,Boolean.FALSE,false);
	}
	
	/**
         * Constructor to construct Revise Panel
	 * @param parentFrame Parent Frame
	 * @param session IMANSession
	 * @param dialog Parent Dialog
	 * @param isReviseOp flag passed on to the base panel
         */
	public RevisePanel(Frame parentFrame, IMANSession session, 
			       ReviseDialog dialog,Boolean isReviseOp)
	{
		super(parentFrame,session,dialog,isReviseOp);			
	}
	
	/**
	 * Load Wizard Panels
	 */
	public void loadPanels() {
		if(Debug.isOn("NewItem")) System.out.println("RevisePanel::loadPanels()");

		if (stepPanels == null) {
			stepPanels = new ArrayList();
		}
		
		selectedItemType = ((ReviseDialog)dialog).selectedItemType;		
		itemInfoPanel = new ReviseItemInfoPanel(parentFrame, session, this);
		stepPanels.add(itemInfoPanel);
		
		itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemRevMasterPanel);
		
		altIdInfoPanel = new ReviseAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);
		
		additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);
		
		additionalAltRevInfoPanel= new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);
		
		attachmentPanel = new ReviseAttachmentPanel(parentFrame, session, this);
                stepPanels.add(attachmentPanel);

		assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
		stepPanels.add(assignProjectPanel);
		
		openOptionPanel = new ReviseOpenOptionPanel(parentFrame, session, this);
		stepPanels.add(openOptionPanel);
		
		// The finish panel is not added to stepPanels, so it has no step index. It is shown only
		// through loadFinishPanel, which swaps it into contentPanel.
		finishPanel = new NewItemFinishPanel(parentFrame, session, this);
				
		ItemListener typeChangeListener = new ItemListener(){
			
			public void itemStateChanged(ItemEvent e) 
			{
				String type = getIdType();

		          try 
		          {
			          additionalIdInfo = ((AdditionalIdInfoPanel)stepPanels.get
			                           (getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(type);

			          boolean required = ((AdditionalIdInfoPanel)stepPanels.get
			                            (getAdditionalAltIdInfoStep())).isRequired();

                                  // Control labels may not exist yet when the combo fires, so the
                                  // required marker is set only if the label is present.
                                  if(getControlLabel(getAdditionalAltIdInfoStep()) != null) {
			          ((WizardControlLabel)controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(required);
                                  }
                                  
		           	  // The revision-level ID type name is the selected ID type plus "Rev". For
		           	  // example, "Foo" looks up "FooRev".
		           	  additionalRevInfo = ((AdditionalRevInfoPanel)stepPanels.get
			                            (getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo
                                                                                    (type + "Rev");
                        
                                  boolean requiredRev = ((AdditionalRevInfoPanel)stepPanels.get
                                                           (getAdditionalAltRevInfoStep())).isRequired();
        							                    
                                  if(getControlLabel(getAdditionalAltRevInfoStep()) != null) {
					 ((WizardControlLabel)controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(requiredRev);
				  }

		         } catch (Exception ex) { ex.printStackTrace(); }
		     }
		};
		
		altIdInfoPanel.typeComboBox.addItemListener(typeChangeListener);
		
	}
				
	/**
	 * Before a new panel is loaded, create a new ItemRevision and populate the alternate ID tables if any
	 * @param newPanel Step number of new panel
	 */
	public boolean beforeSetPanel(int newPanel) {	
				
		// Reselecting the current step does nothing and always succeeds.
		if (step == newPanel) {
			return true;
		}
					
		// Save item revision master form, validate fields
		if ((!((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).isRequired(
			getItemType()))
			&& (step == getItemRevMasterFormStep())
			&& !saveForms(IRM_FORM)) {
			return false;
		}
					
		// When finished alternateID panels, store them.	
		if ((!((NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isRequired(
			getItemType()))
			&& (isLastPanelForAltId())
			&&  getContext()!= null
			&& !saveAltIds()) {
			return false;
		}		

		// Create ItemRevision		
		if ((newComponent == null) && ((newPanel == getAltIdInfoStep()) ||  (newPanel == getAdditionalAltIdInfoStep()) || (newPanel == getAdditionalAltRevInfoStep())
		    || (newPanel == getAttachmentStep())))
		{
			if (!createNewComponent()) {
				return false;
			}
		}	
		
		// The form panel is reloaded every time its step is entered, not just the first time.
		if (newPanel == getItemRevMasterFormStep()) {
			((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();	
		}
		
		// Create Alternate IDs for newly created component
		if (newIds == null) 
		{			
			// Alternate IDs are created once, on first entry to step 3 or 4. They are created
			// again only after endOperation clears newIds on success.
			if ((newPanel == getAdditionalAltIdInfoStep()) ||  (newPanel == getAdditionalAltRevInfoStep()))
			{
				if (!createNewIds()) {
					return	false; 
				}
			}
		}
			
		// Make sure alternate ID context is loaded successfully
		if (newPanel == getAltIdInfoStep() && !((NewItemAlternateIdInfoPanel)stepPanels.get(
			newPanel)).loadContexts()) 
		{
			contextFlag = false;
			validateNextButton(newPanel);
			return false;
		} 
		
		// When a new ID is being made, newIds[0] is the item-level ID and newIds[1] is the
		// revision-level ID. When an existing ID is revised, only the revision-level panel is
		// loaded and it takes newIds[0].
		if (newPanel == getAdditionalAltIdInfoStep() && !getIsReviseIdFlag())
		{
			((AdditionalIdInfoPanel)stepPanels.get(newPanel)).loadPanel(newIds[0]);
		}

		if (newPanel == getAdditionalAltRevInfoStep())
		{
			AdditionalRevInfoPanel additionalRevInfo = (AdditionalRevInfoPanel)stepPanels.get(newPanel);

		        if (getIsReviseIdFlag()) 
		        {
				additionalRevInfo.loadPanel(newIds[0]);
		        } 
		        else
		        {
				additionalRevInfo.loadPanel(newIds[1]);
			}	
		}
		
	
		return true;
	}
        
	/**
	 * Performs necessary actions of a newly loaded panel
	 * @param newPanel Step number of new panel
	 */
	public void afterSetPanel(int newPanel) {
	
		if (newPanel == getItemInfoStep()) {
			((ItemInfoPanel)stepPanels.get(newPanel)).revTextField.requestFocus(); 
		}

		// In the update context, the deep copy tree is built from the new revision and skipped
		// while none exists. Otherwise the default tree is loaded.
		if (newPanel == getAttachmentStep())
		{			
			if(((ReviseDialog)dialog).isReviseInViUpdateContext())
			{
				if(newComponent != null)
				{
					((ReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).loadDeepCopyTree(newComponent);
				}	
				
			} 
			else 
			{ 
				((ReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).loadDeepCopyTree(); 
			}	
		}
		
		// Specify new panel has been loaded.
		if (newPanel == getAltIdInfoStep()) {
			((NewItemAlternateIdInfoPanel)stepPanels.get(newPanel)).setLoadedFlag(true);
		}
								
	}
        
	/* This is called when "Finish" button is clicked */
	public void finish() 
	{
		if (Debug.isOn("NewItem")) {System.out.println("RevisePanel::finish()");}
				
		ItemInfoPanel infoPanel = (ItemInfoPanel)stepPanels.get(getItemInfoStep());	
		
		// Validate ID and item name if new component is not created yet.					
		if (newComponent == null && !infoPanel.validateId()) {
			setPanel(getItemInfoStep());		
			return;
		}

		// Save open option selection
		((OpenOptionPanel)stepPanels.get(getOpenOptionStep())).saveSetting();										

		// currentStep records where Finish was pressed. If the operation fails, endOperation sets
		// step to currentStep + 1.
		currentStep = step;
		
		// If finishing from the item rev master form panel, save the form.
		if (step == getItemRevMasterFormStep()) { 
			if (!saveForms(IRM_FORM)) {
				return;
			}
		}
		loadFinishPanel();
			
		dialog.startCommandOperation();
			
	} 
		
	/**
	 * Resets dialog components for another operation
	 */
	public void endOperation() {
		if (Debug.isOn("NewItem")){ System.out.println("RevisePanel::endOperation()"); }
		
		validateTimer.start();
	    	closeButton.setEnabled(true);	
		ReviseAlternateIdInfoPanel altIdInfoPanel = (ReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
		ItemInfoPanel infoPanel = (ItemInfoPanel)stepPanels.get(getItemInfoStep());

		// If operation returned no error, reset panels
		if (dialog.operation != null &&	dialog.operation.getSuccessFlag()) {	
		
			/** make some new text fields and combo boxes editable for another entry **/
			infoPanel.revTextField.setEnabled(true);
			infoPanel.getNameField().setEnabled(true);
			infoPanel.revTextField.setText("");
			infoPanel.revTextField.setEditable(true);
			infoPanel.revTextField.requestFocus(); 
			altIdInfoPanel.contextComboBox.setEnabled(true);
			altIdInfoPanel.typeComboBox.setEnabled(true);
			altIdInfoPanel.idComboBox.setEnabled(true);
			altIdInfoPanel.idComboBox.setSelectedItem("");
			altIdInfoPanel.revTextField.setText("");
			altIdInfoPanel.nameTextField.setText("");	
			altIdInfoPanel.setLoadedFlag(false);
				
	    		// Reset Master Form Panel
                	((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);
			// Reset Additional Alternate ID Panels
			((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
			((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
			// Make sure next Alt IDs are not from the previous Alt IDs and new ones will be created
			newIds = null;	
			
			if (closeOnFinish != null && closeOnFinish.booleanValue()) {
				// Close dialog if selected to do so.
				dialog.disposeDialog();
				// The timer is stopped after disposing because it was restarted at the top of this
				// method.
				if (validateTimer != null){ validateTimer.stop(); }
			} else {				
				// Go to first step and auto-assign
				home();
				infoPanel.autoAssign();			
			}
			
		} else {
			/** Just reset buttons when operation has an error **/
			newIds = dialog.operation.getNewIds();	
			homeButton.setEnabled(true);
			backButton.setEnabled(true); 
			infoPanel.revTextField.requestFocus(); 
			altIdInfoPanel.contextComboBox.setEnabled(false);
			altIdInfoPanel.typeComboBox.setEnabled(false); 
			step = currentStep + 1;
		}
		
		try {
			if (newComponent == null) {
		    	// The operation may have created the revision itself. It is picked up here so the
		    	// markpoint can be forgotten on the item type.
		    	newComponent = dialog.operation.getNewComponent();	

		    	if (newComponent != null) {
					if (itemType == null) {	itemType = (IMANComponentItemType)session.getTypeComponent(getItemType()); }
			    }	
			}

			// The markpoint is forgotten at most once, and only when an item type is known.
			// Clearing markpointSet prevents a repeat.
			if (markpointSet && itemType != null){
				itemType.forgetMarkpoint(markPoint);
				markpointSet = false;
			}	 			
			
		} catch (IMANException e) {
			if (Debug.isOn("NewItem")) {e.printStackTrace();}
			MessageBox.post(parentFrame, e);
		}

		// Reset new component to null only after success; after a failure it is kept for the
		// next finish
		if (dialog.operation != null && dialog.operation.getSuccessFlag()) {
			newComponent = null;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
		
 
	
	/**
	 * Loads the finish panel
	 */
	public void loadFinishPanel() {
		Registry registry = Registry.getRegistry(this);
		
		// Load the panel
		java.util.List h= new ArrayList();
		// The ids are checked and the revision made only when no revision exists yet. For
		// example, with no revision, no alternate IDs, no projects and no open or classify flag,
		// three messages are shown.
		if (newComponent == null) { h.add(registry.getString("checkingIds")); h.add(registry.getString("creatingNewComponent")); }
		h.add(registry.getString("populatingTheForm"));		
		if(toCreateAlternateId())	  { h.add(registry.getString("creatingAlteranteIds")); }
		if(getProjectSelected())      { h.add(registry.getString("assigningProjects")); }
		if(getOpenOnCreateFlag()  || getClassifyFlag()) { h.add(registry.getString("openingNewComponent")); }		
		
		String[] steps = new String[h.size()];
		steps = (String[])h.toArray(steps);	
		finishPanel.setSteps(steps);
        contentPanel.removeAll();
		contentPanel.add("unbound.bind.left.top", finishPanel);
		validate();
		repaint();
	}
		
	/**
	 * create a new ItemRevision.
	 */
	public boolean createNewComponent() {
		// On success the new revision is locked until close() or the operation ends. A lock
		// failure is only logged, and true is still returned.
		boolean status =  super.createNewComponent();
	
		if(status)
		{
			try {
				if(Debug.isOn("NewItem")) {System.out.println("RevisePanel::createNewComponent():new itemrev created, lock it");}
				newComponent.lock();
            } catch(IMANException ex) { 
	    		if(Debug.isOn("NewItem")){ex.printStackTrace();} 
			}
		}
		
		return status;
	}
	
	
	public boolean createNewIds() {
		boolean status =  super.createNewIds();
		
		// The ID combo is locked only for a ReviseAlternateIdInfoPanel, so the created IDs cannot
		// be switched afterwards.
		if(stepPanels.get(getAltIdInfoStep()) instanceof ReviseAlternateIdInfoPanel)
		{
			((ReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).idComboBox.setEnabled(false);		
		}
		
		return status;
					
	}	
	
	public boolean isPerformable() 
	{		
		boolean status = super.isPerformable();
					
		// The size checks let this run before loadPanels has filled stepPanels. The attachment
		// step is enabled only while the item info panel is performable.
		if(stepPanels.size() > getItemInfoStep() && stepPanels.get(getItemInfoStep()) != null )
		{
			boolean itemInfo =((ItemInfoPanel)stepPanels.get(getItemInfoStep())).isPerformable();

			if(getControlLabel(getAttachmentStep()) != null )
			{
				getControlLabel(getAttachmentStep()).setEnabled(itemInfo);
			}
		}

		if(stepPanels.size() > getAltIdInfoStep() && stepPanels.get(getAltIdInfoStep()) != null && 
  	                 stepPanels.get(getAltIdInfoStep()) instanceof ReviseAlternateIdInfoPanel)
		{
	 	      	   boolean isReviseIdFlag = ((ReviseAlternateIdInfoPanel)stepPanels.get
					    (getAltIdInfoStep())).isReviseId();
       
		      // When an existing ID is revised, there is no item-level ID to describe, so the
		      // additional ID step is disabled.
		      if(isReviseIdFlag && getControlLabel(getAdditionalAltIdInfoStep()) != null)
		      {
                          getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(false);	
		      }
		}

		// For express users in a revise check, the attachment and open option steps are always
		// disabled. This overrides the enabling done above.
		if(ExpressPreferenceCheck.getInstance().isExpressUser() && reviseCheckBoolean)
		{
		   if(stepPanels.size() > getAttachmentStep() && stepPanels.get(getAttachmentStep()) != null 
		      && stepPanels.get(getAttachmentStep()) instanceof ReviseAttachmentPanel)
		   {
		       if(getControlLabel(getAttachmentStep()) != null)
		       {
			   getControlLabel(getAttachmentStep()).setEnabled(false);
		       }	       
		   }

	           if(stepPanels.size() > getOpenOptionStep() && stepPanels.get(getOpenOptionStep()) != null
	              && stepPanels.get(getOpenOptionStep()) instanceof OpenOptionPanel) 
		   {
		      if(getControlLabel(getOpenOptionStep()) != null)
		      {
			  getControlLabel(getOpenOptionStep()).setEnabled(false);
		      }
		   }					
		}

		return status;
	}
	
	
	public void itemTypeSelected() 
	{
		if(Debug.isOn("NewItem")) { System.out.println("RevisePanel::itemTypeSelected():type=" + selectedItemType);}
		Registry registry = Registry.getRegistry(this);			

		// The panel update runs as a queued session operation, not on the caller's thread.
		// panelLoaded stays false until it finishes.
		AbstractAIFOperation itemTypeSelOp  = new AbstractAIFOperation(registry.getString("updatingPanels"))
		{
			public void executeOperation() 
			{
				panelLoaded = false;
                 
				RevisePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
				// Item info, open option and assign project steps are usable only once a type is
				// selected.
				getControlLabel(getItemInfoStep()).setEnabled(selectedItemType != null);
				getControlLabel(getOpenOptionStep()).setEnabled(selectedItemType != null);
			
				ItemRevMasterFormPanel itemRevMasterForm = (ItemRevMasterFormPanel)stepPanels.get
			                                           (getItemRevMasterFormStep());
   				((WizardControlLabel)controlLabels.get(getItemRevMasterFormStep())).setRequired
			    	                                  (itemRevMasterForm.isRequired(selectedItemType));
				boolean required = ((NewItemAlternateIdInfoPanel)stepPanels.get
							(getAltIdInfoStep())).isRequired(selectedItemType);
				((WizardControlLabel)controlLabels.get(getAltIdInfoStep())).setRequired(required);
			
 				// With reviseCheckBoolean set, the alternate ID step is always disabled and
 				// contextFlag is cleared, whatever the type requires.
 				if(reviseCheckBoolean)
 				{
 				   getControlLabel(getAltIdInfoStep()).setEnabled(false);
				   contextFlag = false;
				}
				else 
				{
					// When the type requires alternate IDs, the label's enabled state is left
					// unchanged.
					if(!required)
					{
						boolean reviseFlag = Cookie.exists("NoAltIdRule",true);
				       
						// Disable the alternate ID step when the type has no ID contexts and the cookie exists
						try {
							 IMANComponentType type = session.getTypeComponent(selectedItemType);			 	 	         		 	 	
							 IMANComponentIdContext contexts[] = ((NewItemAlternateIdInfoPanel)stepPanels.get
            			                                           (getAltIdInfoStep())). getContextList(type);            	
							// The step is disabled only when the type has no ID contexts and the
							// NoAltIdRule cookie exists. Either condition alone keeps it enabled.
							if ((contexts == null || contexts.length == 0) && reviseFlag == true)
							{
							   getControlLabel(getAltIdInfoStep()).setEnabled(false);
				               contextFlag=false;
							}				    				    	              					
							else 
							{						
							   getControlLabel(getAltIdInfoStep()).setEnabled(true);
							   contextFlag = true;			      							    		
							}
				   				    				    				    			                 
				        } catch (IMANException e) { if(Debug.isOn("NewItem")) {Debug.printStackTrace(e);} }	
					}			    				    	               	                
				}
				
				if (selectedItemType != null) {
					((ItemInfoPanel)stepPanels.get(getItemInfoStep())).itemTypeSelected();
				}

				getControlLabel(getAssignProjectStep()).setEnabled(selectedItemType != null);

				panelLoaded = true;
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};	

		session.queueOperation(itemTypeSelOp);			
	}
	
		
	/**
	 * unlock newComponent on close dialog
	 */	
	public void close() {
		
		// Cancel without creating itemrev - ok to close
		if(newComponent != null)
		{
			// The revision locked in createNewComponent is unlocked before the base close runs. An
			// unlock failure is only logged.
			try 
			{
				if(Debug.isOn("NewItem")) { System.out.println("RevisePanel::close(): unlock the new itemrev, then delete"); }
				newComponent.unlock();
			} 
		
			catch (IMANException ex) 
			{
				if(Debug.isOn("NewItem")){ex.printStackTrace();}
			}
		}
		
		super.close();
	}				
			
	/**
         * get selected ITEM type
	 * @return selected ITEM type
	 */
	public String getItemType() {return selectedItemType;}
	
		
	/**
	 * This requires loadPanels to have run. Step 2 must hold a ReviseAlternateIdInfoPanel or the
	 * cast fails.
	 */
	public boolean getIsReviseIdFlag()
	{
		return((ReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isReviseId();
	}
	
	public IMANComponentIdentifier getIdToRevise()
	{
		return((ReviseAlternateIdInfoPanel)stepPanels.get
		       (getAltIdInfoStep())).getIdToRevise();
	}
	
        /**
	 * get total number of steps in wizard
	 * @return number of steps in wizard
	 */
	public int getTotalStep() {return TOTAL_STEPS;}

	/**
	 * get item info step number
	 * @return item info step
	 */
	public int getItemInfoStep() { return ITEM_INFO_STEP; }

	/**
	 * get item master form step number
	 * @return item master form number
	 */
	public int getItemMasterFormStep() { return 10; }

	/**
	 * get item rev master form step number
	 * @return item rev master form number
	 */
	public int getItemRevMasterFormStep() { return ITEM_INFO_STEP + 1; }

	/**
	 * get alternate ID information step number
	 * @return alternate ID information step
	 */
	public int getAltIdInfoStep() { return ALTID_INFO_STEP; }

	
	/**
	 * get Additional alt id information step number
	 * @return Additional alt id information step
	 */
	public int getAdditionalAltIdInfoStep() { return ADDITIONAL_ALTID_INFO_STEP; }


	/**
	 * get Additional alt Rev information step number
	 * @return Additional alt Rev information step
	 */
	public int getAdditionalAltRevInfoStep() { return ADDITIONAL_ALTREV_INFO_STEP; }

	/**
	 * get IDAttachmentStep number
	 */
	public int getAttachmentStep() { return ATTACHMENT_STEP; }
	
	/**
	 * get getOpenOption step number
	 */
	public int getOpenOptionStep() { return OPEN_OPTION_STEP; }
	
	/**
	 * The result of the attachment step is used when copying attachments to the new revision.
	 */
	public DeepCopyInfo[] getToTreeResult()
	{
					
		return ((ReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).getToTreeResult();  
	}	

	/**
	 * get assignProject step number
	 */
	public int getAssignProjectStep() { return ASSIGN_PROJECT_STEP; }

	/**
     * get projects to assign item revision to
	 */
	public IMANComponentProject[] getSelectedProjects() {
		return ((AssignProjectPanel)stepPanels.get(getAssignProjectStep())).getSelectedProjects();
	}

	public boolean getProjectSelected()
	{		 			
		return ((AssignProjectPanel)stepPanels.get(getAssignProjectStep())).getProjectSelected();		
	}	
		
}
