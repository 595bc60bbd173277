/*
 * Runs a nine-step wizard that revises a signal item. It builds the step panels, reacts to changes
 * of the alternate id type, and creates, locks and saves the new revision before handing it to the
 * dialog's operation. Navigation goes through beforeSetPanel and then afterSetPanel.
 * beforeSetPanel saves what the step being left collected and creates the component or ids that
 * the step being entered needs. finish builds the progress list and starts the dialog operation.
 * endOperation then either resets the shared newComponent, newIds and step state for another
 * revision, or keeps the created ids so the user can go back.
 */
package com.velnerix.iman.commands.revisesignal;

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

public class SignalRevisePanel extends NewItemPanel
{    
    // instance variables
    public ReviseSignalInfoPanel                  itemInfoPanel;
    public ItemMasterFormPanel                    itemMasterPanel;    
    public ItemRevMasterFormPanel                 itemRevMasterPanel;
    public SignalReviseAlternateIdInfoPanel       altIdInfoPanel; 
    public AdditionalIdInfoPanel                  additionalAltIdInfoPanel;
    public AdditionalRevInfoPanel                 additionalAltRevInfoPanel;
    public SignalReviseAttachmentPanel            attachmentPanel;    
    /**
     * Step indices are positions in stepPanels, so loadPanels must add the panels in exactly this
     * order. TOTAL_STEPS counts the nine panels added there; the finish panel is shown separately
     * and is not counted.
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
  
    // instances
    private Registry registry = null;


    /**
     * Assigns the dialog after the super call so the inherited field refers to this
     * SignalReviseDialog, which loadPanels later casts it back to.
     */
    public SignalRevisePanel( Frame frame, IMANSession session, SignalReviseDialog dialog )
    {
        super( frame, session, dialog );     
        this.dialog = dialog;
        registry = Registry.getRegistry( this );
    }

    /**
     * Same as the constructor above, but passes the auto-assign default through to NewItemPanel.
     */
    public SignalRevisePanel( Frame frame, IMANSession session, SignalReviseDialog dialog,
        Boolean autoAssignByDefaultFlag
    )
    {
        super( frame, session, dialog, autoAssignByDefaultFlag );
        this.dialog = dialog;
        registry = Registry.getRegistry( this );
    }

    /**
     * Every later lookup uses stepPanels.get(stepIndex) and casts the result to the expected panel
     * type. A panel appended out of order would therefore be cast to the wrong class.
     */
    public void loadPanels()
    {
        if(Debug.isOn( "NewSignal" ))
        	System.out.println("SignalRevisePanel::loadPanels()");
        		
        if (stepPanels == null)
            stepPanels = new ArrayList<>();
        
        // The anonymous subclasses replace the wizard control name and tooltip with
        // signal-specific registry keys, while the info label text comes from this panel's
        // registry.
        itemInfoPanel = new ReviseSignalInfoPanel( parentFrame, session, this )
        {
        	public String getControlName()
            {    
                return Registry.getRegistry(this).getString( "signalInfoStep.NAME" );
            }
            
            
	        public String getToolTip()
	            {
	            return Registry.getRegistry( this ).getString( "signalInfoStep.TOOLTIP" );
	            }
        };
        itemInfoPanel.infoLabel.setText(registry.getString("signalInfo.LABEL"));
        stepPanels.add( itemInfoPanel );
        
        itemMasterPanel = new ItemMasterFormPanel( parentFrame, session, this )
        {
        	public String getControlName()
            {
                return Registry.getRegistry( this ).getString( "signalMasterFormStep.NAME" );
            }
            
            
	        public String getToolTip()
	            {
	            return Registry.getRegistry( this ).getString( "signalMasterFormStep.TOOLTIP" );
	            }
        };
        itemMasterPanel.infoLabel.setText(registry.getString("signalMasterForm.LABEL"));
        stepPanels.add( itemMasterPanel );
        
        itemRevMasterPanel = new ItemRevMasterFormPanel( parentFrame, session,
            this )
        {
        	public String getControlName()
            {
                return Registry.getRegistry( this ).getString( "signalRevMasterFormStep.NAME" );
            }
            
            
	        public String getToolTip()
	            {
	            return Registry.getRegistry( this ).getString( "signalRevMasterFormStep.TOOLTIP" );
	            }
        };
        itemRevMasterPanel.infoLabel.setText(registry.getString("signalRevMasterForm.LABEL"));

        stepPanels.add( itemRevMasterPanel );
        
        // The alternate id, additional info and attachment panels keep their own control names;
        // only the first three panels are relabelled here.
        altIdInfoPanel = new SignalReviseAlternateIdInfoPanel( parentFrame,
            session, this );
        stepPanels.add( altIdInfoPanel );                
        
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel( parentFrame, session,
            this );
        stepPanels.add( additionalAltIdInfoPanel );        
        
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel( parentFrame, session,
            this );
        stepPanels.add( additionalAltRevInfoPanel );
        
        attachmentPanel = new SignalReviseAttachmentPanel( parentFrame, session,
            this );
        stepPanels.add( attachmentPanel );
        
        assignProjectPanel = new AssignProjectPanel( parentFrame, session, this );
        stepPanels.add( assignProjectPanel );
        
        openOptionPanel = new SignalReviseOpenOptionPanel( parentFrame, session, this );
        openOptionPanel.infoLabel.setText(registry.getString("openOptionInfo.LABEL"));
        stepPanels.add( openOptionPanel );
                
        // The finish panel is not added to stepPanels; loadFinishPanel swaps it into contentPanel
        // directly.
        finishPanel = new NewItemFinishPanel( parentFrame, session, this );
        finishPanel.infoLabel.setText(registry.getString("newSignalFinishInfo.LABEL"));
        
        //set the selected item type from the dialog
        selectedItemType = ((SignalReviseDialog)dialog).selectedItemType;
        
        /**
         * add item listener to seach typeComboBox  
         */
        altIdInfoPanel.typeComboBox.addItemListener(
            new ItemListener()
            {
				// Refreshes whether the two additional info steps apply to the newly chosen id
				// type and marks their control labels as required or not.
				public void itemStateChanged( ItemEvent e ) 
				{
				    String idType = getIdType();				    
				    
				    try
				    {
				        // Additional info depends on the chosen id type. The revision lookup
				        // appends "Rev", so type "X" is looked up as "XRev". Any exception here is
				        // printed, leaving the required flags as they were.
				        additionalIdInfo = ((AdditionalIdInfoPanel)stepPanels.get( getAdditionalAltIdInfoStep() ))
				        				   .isThereAdditionalIdInfo(idType);
				        // The required flag is read right after the lookup for the same type. The
				        // label is updated only if the wizard has already created that control
				        // label.
				        boolean required = ((AdditionalIdInfoPanel)stepPanels.get( getAdditionalAltIdInfoStep() ))
				        				   .isRequired();
				        
				        if (getControlLabel( getAdditionalAltIdInfoStep() )!=null)
				        	((WizardControlLabel)controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(required);
				        
				        additionalRevInfo = ((AdditionalRevInfoPanel)stepPanels.get( getAdditionalAltRevInfoStep() ))
					        .isThereAdditionalRevInfo(idType+"Rev");
				        required = ((AdditionalRevInfoPanel)stepPanels.get( getAdditionalAltRevInfoStep() ))
	        				.isRequired();
				        
					    if (getControlLabel( getAdditionalAltRevInfoStep() )!=null)
					    	((WizardControlLabel)controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(required);
				    }
				    catch(Exception e2)
				    {				        
				        e2.printStackTrace();
				    }
				}
            });
    }

    /**
     * Called before moving from step to newStep; returning false keeps the wizard where it is.
     * Saving for the step being left comes first, then creation and loading for the step being
     * entered, because the loaders below read newComponent and newIds.
     */
    public boolean beforeSetPanel( int newStep )
    {
        // Selecting the current step again is a no-op, so nothing is saved or created twice.
        if(step == newStep)
            return true;
        
        
        // Forms are saved only when leaving that form step, and only when the form is not required
        // for the item type; a failed save blocks navigation. For example, going from step 1 to
        // step 3 saves the item master form here.
        if(!((ItemMasterFormPanel)stepPanels.get( getItemMasterFormStep())).isRequired(getItemType()) && 
           step == getItemMasterFormStep() && !saveForms( IM_FORM ))
            return false;
        
        if(!((ItemRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep())).isRequired(getItemType()) && 
           step == getItemRevMasterFormStep() && !saveForms( IRM_FORM ))
                return false;
        
         //if this is last panel (for the current alternate id info panel),
         //save the alternate ids.         
        if( !((SignalReviseAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep())).isRequired( getItemType() ) &&
                isLastPanelForAltId() && getContext()!=null)
         {
             // Alternate ids are saved only when three conditions hold: the alternate id step is
             // not required for the type, this is the last panel for the alternate id, and a
             // context is chosen. A failed save blocks navigation.
             if(!saveAltIds())
                return false;
         }     
            
        
        // Steps 1 through 6 all need the new revision, so entering any of them creates it the
        // first time. Jumping straight from step 0 to step 6, for instance, creates it here; steps
        // 0, 7 and 8 never trigger creation.
        if( newComponent == null && ( newStep == getItemMasterFormStep() || 
            newStep == getItemRevMasterFormStep() || newStep == getAltIdInfoStep() ||
            newStep == getAdditionalAltIdInfoStep() || newStep == getAdditionalAltRevInfoStep() || newStep == getAttachmentStep() ) ) 
        {
            if( !createNewComponent() )
                return false;
        }
    
        //forms
        if( newStep == getItemMasterFormStep() )
            ((ItemMasterFormPanel)stepPanels.get( getItemMasterFormStep() )).loadFormPanel();

        // Each entry into a form step reloads its panel. This runs after the creation above, so on
        // a first visit the component already exists by now.
        if( newStep == getItemRevMasterFormStep() )
            ((ItemRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep() )).loadFormPanel();

    
        
        // Ids are created lazily, and only for the two additional info steps, because those are
        // the only steps below that read newIds.
        if( newIds == null && ( newStep == getAdditionalAltIdInfoStep() ||
            newStep == getAdditionalAltRevInfoStep() ) )
        {
            if( !createNewIds() )
                return false;        
        }
        
        if( newStep == getAltIdInfoStep() )
        {
            // If contexts cannot be loaded, contextFlag is cleared and the Next button is
            // revalidated for that step before the wizard stays on the current step.
            if(!((SignalReviseAlternateIdInfoPanel)stepPanels.get( newStep )).loadContexts()) 
            {
                contextFlag = false;
                validateNextButton(newStep);
                return false;
            }            
        }
        
        // When a new id is created, the code passes newIds[0] to the id panel and newIds[1] to the
        // revision panel. When an existing id is revised, only the revision panel loads, and it
        // gets newIds[0].
        if( newStep == getAdditionalAltIdInfoStep() && !getIsReviseIdFlag())
            ((AdditionalIdInfoPanel)stepPanels.get( newStep ) ).loadPanel(newIds[0]);

        if( newStep == getAdditionalAltRevInfoStep() )
        {
            AdditionalRevInfoPanel altRevIdPanel = (AdditionalRevInfoPanel)
                stepPanels.get( newStep );
            if( getIsReviseIdFlag() )
                altRevIdPanel.loadPanel(newIds[0]);
            else
                altRevIdPanel.loadPanel(newIds[1]);
        }

        return true;
    }

    /**
     * Runs once the control labels exist. Classify mode turns off opening the new component, and
     * every label except step 0 is disabled before itemTypeSelected applies the selected type.
     */
    public void afterLoadControlPanels()
    {
    	if(Debug.isOn( "NewSignal" ))
        	System.out.println("SignalRevisePanel::afterLoadControlPanels()");
        
        if ( getClassifyFlag() )
            setOpenOnCreateFlag(false);
        
        //disable every control label except the first one
        for(int i=1; i<getTotalStep(); i++ )
        {
            if( getControlLabel( i ) != null )
                getControlLabel( i ).setEnabled(false);        
        }

        
        //trigger item type selection
        itemTypeSelected();
    }
    
    /**
     * Runs after the panel is shown. The deep-copy tree is rebuilt on every entry into the
     * attachment step, and the alternate id panel is marked loaded, which endOperation clears
     * again.
     */
    public void afterSetPanel( int step )
    {
        if( step == getItemInfoStep() )
            ((ReviseSignalInfoPanel)stepPanels.get( step )).revTextField.requestFocus();
        
        if( step == getAttachmentStep() )
            ((SignalReviseAttachmentPanel)stepPanels.get( getAttachmentStep()))
                            .loadDeepCopyTree();
        
        if( step == getAltIdInfoStep() )
            ((SignalReviseAlternateIdInfoPanel)stepPanels.get( step )).setLoadedFlag(true);
    }

    /* 
     * @see com.velnerix.iman.commands.newitem.NewItemPanel#close()
     */    
    public void close()
    {
        // A revision created during the wizard was locked in createNewComponent, so it is unlocked
        // before the superclass close. An unlock failure is printed only under the NewSignal debug
        // flag, and closing still proceeds.
        if( newComponent != null )
        {
        	try
        	{
            	if(Debug.isOn( "NewSignal" ) )
            	    System.out.println("SignalRevisePanel::close(): unlock the new itemrev, then delete");

        	 	newComponent.unlock();
        	}
        	catch(IMANException e)
        	{
            	if(Debug.isOn("NewSignal"))
            		e.printStackTrace();
            }            
        }
        
        super.close();
    }

    /* 
     * @see com.velnerix.iman.commands.newitem.NewItemPanel#createNewComponent()
     */    
    public boolean createNewComponent()
    {
        // Locks the revision right after the superclass creates it, and the matching unlock is in
        // close. A lock failure is only printed, and the superclass result is still returned.
        boolean success =super.createNewComponent();
        
        if (success)
        {
	        try
	        {
	            if(Debug.isOn("NewSignal" ))
	                System.out.println("SignalRevisePanel::createNewComponent():new itemrev created, lock it");

	            newComponent.lock();            
	        }
	        catch(IMANException e)
	        {
	            if (Debug.isOn("NewSignal"))
	                e.printStackTrace();
	        }        
        }
        return success;
    }
    
   public boolean createNewIds()
    {
        // Disables the alternate id combo so the id that the new ids were built from cannot
        // change. This happens even when the superclass call failed, and its result is returned
        // unchanged.
        boolean success = super.createNewIds();
        if (stepPanels.get( getAltIdInfoStep() ) instanceof SignalReviseAlternateIdInfoPanel)
            ((SignalReviseAlternateIdInfoPanel )stepPanels.get( getAltIdInfoStep() )).idComboBox.setEnabled(false);        
        return success;
    }
    
   public boolean isPerformable()
    {
        // Updates control labels as a side effect. The attachment label follows the info panel's
        // own performable state, and the additional id label is disabled when an id is being
        // revised. Only the superclass result is returned.
        boolean readyFlag = super.isPerformable();
        
        //enable or disable control label Attachment Step
        if ( stepPanels.size() > getItemInfoStep() &&
             stepPanels.get( getItemInfoStep()) != null )
        {
            // The size and null checks let this run before loadPanels has filled the list.
            boolean performable = ((ItemInfoPanel)stepPanels.get( getItemInfoStep() )).isPerformable();            
            if ( getControlLabel(getAttachmentStep()) != null )
                getControlLabel(getAttachmentStep()).setEnabled(performable);
        }
        
        //disable control label for Additional AltId Info Step when revising an id
        if (stepPanels.size() > getAltIdInfoStep() &&
            stepPanels.get(getAltIdInfoStep()) != null &&
            stepPanels.get(getAltIdInfoStep()) instanceof SignalReviseAlternateIdInfoPanel  )
        {
            SignalReviseAlternateIdInfoPanel panel = 
                (SignalReviseAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()); 
            
            if ( panel.isReviseId() && getControlLabel(getAdditionalAltIdInfoStep()) != null )
                getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(false);
        }
        
        return readyFlag;
    }
    
   public void finish()
    {
        if(Debug.isOn("NewSignal" ))
            System.out.println("SignalRevisePanel::finish()");            

        /* If could not create a new itemrev in itemInfoPanel, go back to this step
         * if user pressed finish directly and has not processed anything.
         */

        if ( newComponent == null && 
            !((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId())
            {
            setPanel( getItemInfoStep() );
            return;
            }

        
        //save the option
        ((OpenOptionPanel)stepPanels.get( getOpenOptionStep() )).saveSetting();

        // Remembers the step finish was pressed on, so that endOperation can place step just after
        // it if the operation fails.
        currentStep = step;

        loadFinishPanel();

        // start operation
        if( dialog != null)
            dialog.startCommandOperation();
    }
     
    /**
     * Called when the dialog's operation ends. On success all per-revision state is cleared, and
     * the wizard either closes or returns home for the next revision. Otherwise the ids the
     * operation created are kept and navigation is reopened.
     */
    public void endOperation()
    {
        if( Debug.isOn("NewSignal" ))
            System.out.println("SignalRevisePanel::endOperation()");
            
        // The validate timer restarts in both outcomes; it is stopped only when the dialog is
        // disposed below.
        validateTimer.start();

        //enable close button
        closeButton.setEnabled(true);
        
        // These locals shadow the public fields and are fetched by step index instead.
        ReviseSignalInfoPanel itemInfoPanel = ( ReviseSignalInfoPanel ) stepPanels.get(getItemInfoStep());
        SignalReviseAlternateIdInfoPanel altIdInfoPanel = ( SignalReviseAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep());

        if( dialog.operation != null && 
            dialog.operation.getSuccessFlag() )
        {
            itemInfoPanel.revTextField.setEnabled(true);
            itemInfoPanel.getNameField().setEnabled(true);
            
            //set focus back to revision field
            itemInfoPanel.revTextField.setText("");
            itemInfoPanel.revTextField.setEditable( true);
            itemInfoPanel.revTextField.requestFocus();
            
            altIdInfoPanel.contextComboBox.setEnabled(true);
            altIdInfoPanel.typeComboBox.setEnabled(true);
            altIdInfoPanel.idComboBox.setEnabled(true);
            
            // The revision, name and id fields are emptied so that the next revision starts blank,
            // while the combos stay enabled for a new choice.
            altIdInfoPanel.idComboBox.setSelectedItem("");
            altIdInfoPanel.revTextField.setText("");
            altIdInfoPanel.nameTextField.setText("");
            altIdInfoPanel.setLoadedFlag(false);
            
            // Clearing newComponent and newIds makes the next pass through beforeSetPanel create a
            // fresh revision and fresh ids instead of reusing the finished ones.
            newComponent = null;
            //clear forms & ids
            ((ItemMasterFormPanel)stepPanels.get( getItemMasterFormStep() )).setItemMasterForm( null );
            ((ItemRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep() ))
                    .setItemRevMasterForm( null );
            ((AdditionalIdInfoPanel)stepPanels.get( getAdditionalAltIdInfoStep() )).setLoadedFlag(false);
            ((AdditionalRevInfoPanel)stepPanels.get( getAdditionalAltRevInfoStep() )).setLoadedFlag(false);
            
            newIds = null;
                        
            // closeOnFinish is a Boolean, and null is treated as staying open.
            if(closeOnFinish!=null && closeOnFinish)
            {                
                dialog.disposeDialog();
                if ( validateTimer != null )
                    validateTimer.stop();
            }
            else
            {
                home();
                itemInfoPanel.autoAssign();
            }
            
        }
        else
        {
            // Keeping the operation's ids means going back to the additional info steps does not
            // create them again, since beforeSetPanel creates ids only while newIds is null.
            newIds = dialog.operation.getNewIds();
            
            //enable home and back buttons
            homeButton.setEnabled( true);
            backButton.setEnabled( true);   
            itemInfoPanel.revTextField.requestFocus();
            altIdInfoPanel.contextComboBox.setEnabled(false);
            altIdInfoPanel.typeComboBox.setEnabled(false);
            // Places step one past the step where finish was pressed; finishing from step 8, for
            // example, leaves step at 9.
            step = currentStep+1;
        }
    
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void loadFinishPanel()
    {
        // Builds one progress label per stage that the current state implies, and the finish panel
        // shows them.
        Registry registry = Registry.getRegistry( this);
        // Progress labels depend on state. With no component yet, no alternate ids, no projects
        // and no opening, the list is: checkingIds, creatingNewComponent, populatingTheForm,
        // pastingNewSignal, which is four entries.
        ArrayList panels = new ArrayList();
        
        if( newComponent == null )
            panels.add( registry.getString( "checkingIds" ) );
        
        panels.add( registry.getString( "creatingNewComponent" ) );
        
        panels.add( registry.getString( "populatingTheForm" ) );
        
        if( toCreateAlternateId() )
            panels.add( registry.getString( "creatingAlteranteIds" ) );
        
        panels.add( registry.getString( "pastingNewSignal" ) );
        //will not paste dataset to signal.
        if( getProjectSelected() )                
            panels.add( registry.getString( "assigningProjects" ) );
        
        // With a component already created, alternate ids to create, projects selected and the
        // open flag set, the list is creatingNewComponent, populatingTheForm,
        // creatingAlteranteIds, pastingNewSignal, assigningProjects and openingNewComponent, which
        // is six entries.
        if( getOpenOnCreateFlag() || getClassifyFlag() )
        	panels.add(registry.getString("openingNewComponent"));
        
        // The list is raw, so toArray with a sized String array is what yields a String[].
        String steps[] = (String[]) panels.toArray( new String[panels.size()] );
        finishPanel.setSteps( steps );
    
        //Reset the panel
        contentPanel.removeAll();
        // Replaces all step content with the finish panel; validate and repaint then make the swap
        // visible.
        contentPanel.add( "unbound.bind.left.top", finishPanel );
        validate();
        repaint();
    }

    /**
     * Returns the type copied from the dialog in loadPanels.
     */
    public String getItemType()
    {
        return selectedItemType;
    }
    
    /**
     * Delegates to the alternate id panel, so it depends on loadPanels having run. beforeSetPanel
     * uses it to pick which index of newIds each panel loads.
     */
    public boolean getIsReviseIdFlag()
    {
        return ((SignalReviseAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep() )).isReviseId();
    }
    

    
    /**
     * Also delegates to the alternate id panel, returning the existing identifier chosen for
     * revision there.
     */
    public IMANComponentIdentifier getIdToRevise()
    {
        return ((SignalReviseAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep() )).getIdToRevise();
        
    }
  
    /**
     * These getters give the superclass this wizard's step layout, and each must agree with the
     * order used in loadPanels.
     */
    public int getTotalStep(){ return TOTAL_STEPS; }     
        
    public int getItemInfoStep(){ return ITEM_INFO_STEP; }
    
    public int getItemMasterFormStep(){ return ITEM_MASTER_FORM_STEP; }
    
    public int getItemRevMasterFormStep(){ return REV_MASTER_FORM_STEP; }
    
    public int getAltIdInfoStep(){ return ALTID_INFO_STEP; }
    
    public int getAdditionalAltIdInfoStep(){ return ADDITIONAL_ALTID_INFO_STEP; }

    public int getAdditionalAltRevInfoStep(){ return ADDITIONAL_ALTREV_INFO_STEP; }

    
    public int getAttachmentStep(){ return ATTACHMENT_STEP; }
    
    public int getOpenOptionStep(){ return OPEN_OPTION_STEP; }

    /**
     * Returns the deep-copy choices made on the attachment step.
     */
    public DeepCopyInfo [] getToTreeResult()
    {
        return ((SignalReviseAttachmentPanel)stepPanels.get( getAttachmentStep() )).getToTreeResult();
    }
   
    public int getAssignProjectStep()
    {
        return ASSIGN_PROJECT_STEP;
    }
    
    public IMANComponentProject[] getSelectedProjects()
    {
        return ((AssignProjectPanel)stepPanels.get( getAssignProjectStep() ) ).getSelectedProjects();
    }
    

    
    /**
     * Decides whether loadFinishPanel lists the project assignment stage.
     */
    public boolean getProjectSelected()
    {
        return ((AssignProjectPanel)stepPanels.get( getAssignProjectStep() ) ).getProjectSelected();                    
    }
}
