/*
 * Runs a step-by-step wizard that revises a connection. loadPanels adds nine step panels to
 * stepPanels in a fixed order, plus a finish panel that is kept apart. The step-index constants
 * must match that order. On each step change, beforeSetPanel may save optional forms and alternate
 * ids, creates the new component and ids the first time a step needs them, and loads the target
 * panel. It can refuse the move. createNewComponent locks the new component and close unlocks it.
 * finish shows a progress list and starts the dialog's operation, and endOperation then either
 * lets the user go back and retry or resets every panel for another revision.
 */
package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

public class ConnectionRevisePanel extends NewItemPanel
{
    public ReviseConnectionInfoPanel         itemInfoPanel;
    public ItemMasterFormPanel               itemMasterPanel;
    public ItemRevMasterFormPanel            itemRevMasterPanel;
    public ConnectionReviseAlternateIdInfoPanel altIdInfoPanel;
    public AdditionalIdInfoPanel             additionalAltIdInfoPanel;
    public AdditionalRevInfoPanel            additionalAltRevInfoPanel;
    public ConnectionReviseAttachmentPanel   attachmentPanel;
    
    /**
     * Each index is the position in stepPanels at which loadPanels adds that panel, and
     * TOTAL_STEPS is their count, so reordering the adds in loadPanels means renumbering these
     * values.
     */
    private static final int TOTAL_STEPS = 9;
    private static final int ITEM_INFO_STEP = 0;
    private static final int ITEM_MASTER_FORM_STEP = 1;
    private static final int REV_MASTER_FORM_STEP = 2; 
    private static final int ALTID_INFO_STEP = 3;
    private static final int ADDITIONAL_ALTID_INFO_STEP = 4; 
    private static final int ADDITIONAL_ALTREV_INFO_STEP = 5; 
    private static final int ATTACHMENT_STEP = 6; 
    public static final int ASSIGN_PROJECT_STEP = 7; 
    public static final int OPEN_OPTION_STEP = 8;
    
     
    /**
     * Looked up once per instance and used for the label texts set on the step panels.
     */
    Registry registry = null;
    
    public ConnectionRevisePanel(Frame frame, IMANSession session, ConnectionReviseDialog dialog)
    {
        super(frame, session, dialog);
        // Keeps the dialog so later code can cast it back to ConnectionReviseDialog, as loadPanels
        // does to read selectedItemType.
        this.dialog = dialog;
        registry = Registry.getRegistry(this);
    }

    public ConnectionRevisePanel(Frame frame, IMANSession session, ConnectionReviseDialog dialog, Boolean stepButtonsVisibleFlag)
    {
        // Same as the other constructor, but passes the flag that controls whether the step
        // buttons are shown on to the parent.
        super(frame, session, dialog, stepButtonsVisibleFlag);
        this.dialog = dialog;
        registry = Registry.getRegistry(this);
    }

    public void loadPanels()
    {
        if (Debug.isOn("NewConnection"))
              System.out.println("ConnectionRevisePanel::loadPanels()");
        
        // An existing list is kept and the panels are appended to it, so the index constants only
        // match if the list starts empty.
        if(stepPanels == null)
            stepPanels = new ArrayList();
        
        // This and the next two panels are anonymous subclasses whose step name and tooltip come
        // from connection-specific registry keys instead of the base panel's own text.
        itemInfoPanel = new ReviseConnectionInfoPanel(parentFrame, session, this)
        {
    		public String getControlName()
    		{
        		return Registry.getRegistry(this).getString("connectionInfoStep.NAME");
    		}
    
    		public String getToolTip()
    		{
        		return Registry.getRegistry(this).getString("connectionInfoStep.TOOLTIP");
    		}
      	};
    	itemInfoPanel.infoLabel.setText(registry.getString("connectionInfo.LABEL"));
      	stepPanels.add(itemInfoPanel);
        
        itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this)
        {
        	public String getControlName()
        	{
        	    return Registry.getRegistry(this).getString("connectionMasterFormStep.NAME");
        	}
        
        	public String getToolTip()
        	{
        	    return Registry.getRegistry(this).getString("connectionMasterFormStep.TOOLTIP");
        	}
        };
        itemMasterPanel.infoLabel.setText(registry.getString("connectionMasterForm.LABEL"));
        stepPanels.add(itemMasterPanel);
        
        itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, this)
        {
        	public String getControlName()
        	{
        	    return Registry.getRegistry(this).getString("connectionRevMasterFormStep.NAME");
        	}
        
        	public String getToolTip()
        	{
        	    return Registry.getRegistry(this).getString("connectionRevMasterFormStep.TOOLTIP");
        	}
        };
        itemRevMasterPanel.infoLabel.setText(registry.getString("connectionRevMasterForm.LABEL"));
        stepPanels.add(itemRevMasterPanel);
        
        // The remaining step panels keep their own control names; only their position in the list
        // matters here.
        altIdInfoPanel = new ConnectionReviseAlternateIdInfoPanel(parentFrame, session, this);
        stepPanels.add(altIdInfoPanel);
        
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalAltIdInfoPanel);
        
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalAltRevInfoPanel);
        
        attachmentPanel = new ConnectionReviseAttachmentPanel(parentFrame, session, this);
        stepPanels.add(attachmentPanel);
        
        assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
        stepPanels.add(assignProjectPanel);      
        
        // The open-option panel has its info label text set from this class's registry; the
        // alternate id, additional info, attachment and project panels keep their default labels.
        openOptionPanel = new ConnectionReviseOpenOptionPanel(parentFrame, session, this);
        openOptionPanel.infoLabel.setText(registry.getString("openOptionInfo.LABEL"));
        stepPanels.add(openOptionPanel);        
        
        // The finish panel is not put in stepPanels; loadFinishPanel swaps it into the content
        // panel when finish runs.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);	
        finishPanel.infoLabel.setText(registry.getString("newConnectionFinishInfo.LABEL"));		

    	// Read once from the dialog; getItemType returns this value for every isRequired check in
    	// beforeSetPanel.
    	selectedItemType = ((ConnectionReviseDialog)dialog).selectedItemType;
    	
        // When the alternate id type changes, re-checks whether that type has additional id info
        // and whether its revision type has additional revision info. The revision type name is
        // the id type name with "Rev" appended, so type X is checked as XRev. Both step labels are
        // then marked required or not. Any exception is printed and swallowed, and the steps after
        // the point of failure keep their earlier flags.
        altIdInfoPanel.typeComboBox.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(ItemEvent event)
            {
                String metaTypeName = getIdType();
                
                try
                {
                    additionalIdInfo = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(metaTypeName);
                    boolean isRequired = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();
                    // Control labels may not exist yet, so the required mark is only set when a
                    // label is present.
                    if(getControlLabel(getAdditionalAltIdInfoStep()) != null)
                        ((WizardControlLabel)controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(isRequired);

                    additionalRevInfo = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(metaTypeName+"Rev");
                    isRequired = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();
                    if(getControlLabel(getAdditionalAltRevInfoStep()) != null)
                        ((WizardControlLabel)controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(isRequired);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });    	
    }
    
    /**
     * Returning false cancels the move to targetStep. The steps run in this order: save the forms
     * being left, create the component, load the forms, create the ids, load the contexts, then
     * load the additional info panels.
     */
    public boolean beforeSetPanel(int targetStep)
    {
        if (step == targetStep)
        {
            return true;
        }

        // The item master form is saved here only when it is optional for the selected type and
        // the user is leaving that step. A failed save keeps the user on the step.
        boolean isRequired =  ((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).isRequired(getItemType());

        if((!isRequired) && (step == getItemMasterFormStep()))
        {
            if (!saveForms(IM_FORM))
            {
                return false;
            }
            
        }

        isRequired = ((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).isRequired(getItemType());

        if((!isRequired) && (step == getItemRevMasterFormStep()))
        {
            if (!saveForms(IRM_FORM))
            {
                return false;
            }
            
        }
        // Alternate ids are saved here only when that step is optional, the current panel is the
        // last one for alternate ids, and a context is set.
        isRequired = ((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isRequired(getItemType());

        if((!isRequired) && (isLastPanelForAltId()))
            if (getContext() != null )
            {
                if (!saveAltIds())
                {
                    return false;
                }
            }
        
    	
        // The component is created lazily, the first time the user moves to any of steps 1 to 6.
        // Moving from step 0 straight to step 7 or 8 creates nothing. If creation fails, the move
        // is refused.
        if (newComponent == null)
        {
            if ((targetStep == getItemMasterFormStep()) || (targetStep == getItemRevMasterFormStep()) || 
                (targetStep == getAltIdInfoStep())  || (targetStep == getAdditionalAltIdInfoStep()) || 
                (targetStep == getAdditionalAltRevInfoStep()) || (targetStep == getAttachmentStep()))		
			{
				if(!createNewComponent())
					return false;
			}
        }

        // The form panels are reloaded every time their step is entered, not only the first time.
        if (targetStep == getItemMasterFormStep())
            ((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).loadFormPanel();
        
        if (targetStep == getItemRevMasterFormStep())
            ((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();
        
        // Ids are created lazily, only for the two additional-info steps, and only while newIds is
        // still null.
        if (newIds == null )
        {
            if ( (targetStep == getAdditionalAltIdInfoStep()) || (targetStep == getAdditionalAltRevInfoStep()) )
            {
                if(!createNewIds())
                    return false;
            }
        }
           
        // If no contexts can be loaded, contextFlag is cleared and the Next button is re-validated
        // before the move is refused.
        if (targetStep == getAltIdInfoStep())
            if ( ! (((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(targetStep)).loadContexts()))
            {
                contextFlag = false;
                validateNextButton(targetStep);
                return false;
            }  
        
        if (targetStep == getAdditionalAltIdInfoStep())
        {
            // The additional id panel is loaded only when a new id is made. When an existing id is
            // revised, this step loads nothing.
            if (!getIsReviseIdFlag())
            ((AdditionalIdInfoPanel)stepPanels.get(targetStep)).loadPanel(newIds[0]);
        }
        
        if (targetStep == getAdditionalAltRevInfoStep())
        {
            AdditionalRevInfoPanel additionalRevInfoPanel = (AdditionalRevInfoPanel)stepPanels.get(targetStep);
                
            // The index read from newIds depends on the mode. When revising an id, the revision
            // panel reads newIds[0]. Otherwise newIds[0] feeds the id panel and newIds[1] feeds
            // the revision panel.
            if(getIsReviseIdFlag())
            {
                additionalRevInfoPanel.loadPanel(newIds[0]);
            }
            else
            {
                additionalRevInfoPanel.loadPanel(newIds[1]);
            }
        }
        
        return true;
    }
      
    public void afterLoadControlPanels()
    {
        if (Debug.isOn("NewConnection"))
              System.out.println("ConnectionRevisePanel::afterLoadControlPanels()");
        
	    // When classifying, the open-on-create option is turned off.
	    if(getClassifyFlag())
	    	setOpenOnCreateFlag(false);
	     
        // Starts at 1, so every step label except the first is disabled (steps 1 to 8) before
        // itemTypeSelected runs.
        for(int i = 1 ; i < getTotalStep() ; i++ )
        {
            if(getControlLabel(i) != null)
                getControlLabel(i).setEnabled(false);
        }
        itemTypeSelected();
    }
  
    /**
     * Runs once the target panel is shown. The attachment step rebuilds its deep-copy tree on each
     * visit, and the alternate id step is marked as loaded.
     */
    public void afterSetPanel(int targetStep)
    {
        if (targetStep == getItemInfoStep())
        {
            ReviseConnectionInfoPanel itemInfoPanel = (ReviseConnectionInfoPanel)stepPanels.get(targetStep);
            itemInfoPanel.revTextField.requestFocus();
        }
        
        if (targetStep == getAttachmentStep())
        {
            ((ConnectionReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).loadDeepCopyTree();
        }
        
        if (targetStep == getAltIdInfoStep())
            ((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(targetStep)).setLoadedFlag(true);
    }
    
   public void close()
    {
        // The component locked in createNewComponent is unlocked before the parent closes. An
        // unlock failure is only printed in debug mode, and closing still goes on.
        if (newComponent != null)
        {
            try
            {
                if (Debug.isOn("NewConnection"))
                      System.out.println("ConnectionRevisePanel::close(): unlock the new connectionrev, then delete");

                newComponent.unlock();
               
            }
            catch (IMANException e)
            {
                if (Debug.isOn("NewConnection"))
                      e.printStackTrace();
            }
        }
        
        super.close(); 
        
       
    }

    
    public boolean createNewComponent()
    {
        // The lock is taken only when the parent reports success. A failed lock is only printed in
        // debug mode and does not change the returned value.
        boolean itemCreated = super.createNewComponent();
        
        if (itemCreated)
        {
            try
            { 
                if (Debug.isOn("NewConnection"))
                      System.out.println("ConnectionRevisePanel::createNewComponent():new connectionrev created, lock it");
               
                newComponent.lock();
            }
            catch (IMANException e)
            {
                if (Debug.isOn("NewConnection"))
                      e.printStackTrace();
            }
        }
        return itemCreated;
    }  
 	
	 public boolean createNewIds()
    {    	
    	boolean createNewIdSucccessFlag;    	
    	// The id combo box is disabled whatever the parent returned, so the chosen id is frozen
    	// once id creation has been tried.
    	createNewIdSucccessFlag = super.createNewIds();
    	if(stepPanels.get(getAltIdInfoStep()) instanceof ConnectionReviseAlternateIdInfoPanel)
        {
    		((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).idComboBox.setEnabled(false);
        }     	
    	return createNewIdSucccessFlag;
    }
    
    /**
     * The parent's result is returned unchanged. This method only enables or disables step labels
     * as a side effect. The size and null checks let it run before the panels are loaded.
     */
    public boolean isPerformable()
    {
        boolean isPerform = super.isPerformable();
        
        if (stepPanels.size() > getItemInfoStep())
            if(stepPanels.get(getItemInfoStep()) != null)
            {
                // The attachment step label is enabled only while the info panel itself reports it
                // can be performed.
                boolean sFlag = ((ItemInfoPanel)stepPanels.get(getItemInfoStep())).isPerformable();
                if(getControlLabel(getAttachmentStep()) != null)
                    getControlLabel(getAttachmentStep()).setEnabled(sFlag);
            }
        
        // When an existing id is being revised, the additional id info step label is disabled.
        if (stepPanels.size() > getAltIdInfoStep())
            if(stepPanels.get(getAltIdInfoStep()) != null)
                if( stepPanels.get(getAltIdInfoStep()) instanceof ConnectionReviseAlternateIdInfoPanel)
                    if(((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isReviseId())
                        if(getControlLabel(getAdditionalAltIdInfoStep()) != null)
                            getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(false);
        
        return isPerform;
    }
    
      
    public void finish()
    {
    	if (Debug.isOn("NewConnection"))
              System.out.println("ConnectionRevisePanel::finish()");
        
    	// If no component has been created yet, the id is validated first. On failure the wizard
    	// returns to the info step and the operation does not start.
    	if(newComponent == null)
    	{
            if(!((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId())
            {
                setPanel(getItemInfoStep());
                return;
            }
        }
        
        OpenOptionPanel openOptionP= (OpenOptionPanel)stepPanels.get(getOpenOptionStep());
        openOptionP.saveSetting();
        // Recorded so endOperation can set step to one past this value when the operation fails.
        currentStep = step;
        
        loadFinishPanel();

        if (dialog != null)
        {
            dialog.startCommandOperation();
        }
    }
    
    public void endOperation()
    {
        if (Debug.isOn("NewConnection"))
              System.out.println("ConnectionRevisePanel::endOperation()");
        
        // The validation timer is restarted and the Close button enabled in both outcomes.
        validateTimer.start();
        closeButton.setEnabled(true);
        
        ReviseConnectionInfoPanel itemInfoPanel = (ReviseConnectionInfoPanel)stepPanels.get(getItemInfoStep());
        ConnectionReviseAlternateIdInfoPanel altIdPanel = (ConnectionReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
        
        // A missing operation counts as a failure. The created component is kept, and any ids the
        // operation made are copied into newIds so that beforeSetPanel does not create them again.
        // Home and Back are re-enabled, and the context and type combo boxes stay disabled.
        if ((dialog.operation == null) || (! (dialog.operation.getSuccessFlag())))
        {    
            if (dialog.operation != null)
                newIds = dialog.operation.getNewIds();
            homeButton.setEnabled(true);
            backButton.setEnabled(true);
  
            itemInfoPanel.revTextField.requestFocus();
            altIdPanel.contextComboBox.setEnabled(false);
            altIdPanel.typeComboBox.setEnabled(false);
    		
            step = currentStep + 1;
         }
         else
         {
            // Success resets the wizard so another revision can be made. Fields are cleared, combo
            // boxes re-enabled, and loaded flags dropped so each panel reloads on its next visit.
            itemInfoPanel.revTextField.setEnabled(true);
            itemInfoPanel.getNameField().setEnabled(true);
            itemInfoPanel.revTextField.setText("");
            itemInfoPanel.revTextField.setEditable(true);
    		itemInfoPanel.revTextField.requestFocus();
            
            altIdPanel.contextComboBox.setEnabled(true);
            altIdPanel.typeComboBox.setEnabled(true);
     	    altIdPanel.idComboBox.setEnabled(true);
            altIdPanel.idComboBox.setSelectedItem("");
            altIdPanel.revTextField.setText("");
            altIdPanel.nameTextField.setText("");
            altIdPanel.setLoadedFlag(false);
            
    		// With no component and newIds set back to null, the next run of beforeSetPanel
    		// creates both again.
    		newComponent = null;

		    ((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).setItemMasterForm(null);
		    ((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);
		    
            ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
		    ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
            
            newIds = null;

	    	// A null or false closeOnFinish returns to the first step and re-runs the info panel's
	    	// autoAssign. Otherwise the dialog is disposed and the timer stopped.
	    	if((closeOnFinish == null) || (!closeOnFinish))
	        {	    			        
	            home();
	            itemInfoPanel.autoAssign();
	        }
	        else
	        {	        	
	            dialog.disposeDialog();	    			    			
	            if(validateTimer != null) 
	    			validateTimer.stop();
	    	}
        }
        // Resets the cursor in every path through this method.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
     /**
      * Builds the progress list shown while the operation runs. There are three entries at least
      * and seven at most. For example, with an existing component, no alternate ids, no projects
      * and no opening, the list is creatingNewComponent, populatingTheForm and
      * pastingNewConnection.
      */
     public void loadFinishPanel() 
    {
        Registry r = Registry.getRegistry(this);
        
        ArrayList aList = new ArrayList();
        // The id check entry appears only when finish had to validate ids, because no component
        // existed yet.
        if (newComponent == null)
        {
            aList.add( r.getString("checkingIds") );
        }
        aList.add( r.getString("creatingNewComponent") );
        aList.add( r.getString("populatingTheForm") );
        if (toCreateAlternateId())
        {
            aList.add( r.getString("creatingAlteranteIds") );
        }
        aList.add( r.getString("pastingNewConnection") );
        if(getProjectSelected())
        {
            aList.add(r.getString("assigningProjects"));
        }
    	if(getOpenOnCreateFlag() || getClassifyFlag())
        {
            aList.add( r.getString("openingNewComponent") );
        }
        
        // The entries go to the finish panel in the same order they were added.
        String[] wizSteps = (String[])aList.toArray(new String[aList.size()]);
        finishPanel.setSteps(wizSteps);
        
        // The step panels are replaced by the finish panel, and validate and repaint lay out and
        // redraw the swapped content.
        contentPanel.removeAll();
        contentPanel.add("unbound.bind.left.top", finishPanel);
        
        validate();
        repaint();
    }
    /**
     * Returns the type read from the dialog in loadPanels. It is null if loadPanels has not run.
     */
    public String getItemType()
    {
    	return selectedItemType;
    }
    
    /**
     * Delegates to the alternate id panel, so stepPanels must already hold the panels.
     */
    public boolean getIsReviseIdFlag()
    {
        return ((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isReviseId();
    }
	
	public IMANComponentIdentifier getIdToRevise()
	{
	    return ((ConnectionReviseAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getIdToRevise();
	}

    public int getTotalStep()
    {
        return TOTAL_STEPS;
    }
    
    public int getItemInfoStep()
    {
        return ITEM_INFO_STEP;
    }
    
    public int getItemMasterFormStep()
    {
        return ITEM_MASTER_FORM_STEP;
    }
     
    public int getItemRevMasterFormStep()
    {
        return REV_MASTER_FORM_STEP;
    }
    
    public int getAltIdInfoStep()
    {
        return ALTID_INFO_STEP;
    }
    
    public int getAdditionalAltIdInfoStep()
    {
        return ADDITIONAL_ALTID_INFO_STEP;
    }
    
    public int getAdditionalAltRevInfoStep()
    {
        return ADDITIONAL_ALTREV_INFO_STEP;
    }
    
    public int getAttachmentStep()
    {
        return ATTACHMENT_STEP;
    }
    
    public int getOpenOptionStep()
    {
        return OPEN_OPTION_STEP;
    }
    
    /**
     * Delegates to the attachment panel, which builds its tree in afterSetPanel each time that
     * step is shown.
     */
    public DeepCopyInfo[] getToTreeResult()
    {
        return ((ConnectionReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).getToTreeResult();
    }
    
    public int getAssignProjectStep()
    {
        return ASSIGN_PROJECT_STEP;
    }
     
    public IMANComponentProject[] getSelectedProjects()
    {
    	return ((AssignProjectPanel)stepPanels.get(getAssignProjectStep())).getSelectedProjects();
    }
     
    /**
     * Reports whether any project is chosen on the project step. loadFinishPanel uses it to decide
     * whether to add the project assignment entry.
     */
    public boolean getProjectSelected()
    {
    	return ((AssignProjectPanel)stepPanels.get(getAssignProjectStep())).getProjectSelected();
    }
    
}
