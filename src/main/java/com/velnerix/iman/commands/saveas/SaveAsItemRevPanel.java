/*
 * Runs a nine-step wizard that saves an item revision as a new item, with each step held as a
 * panel at a fixed index in stepPanels. loadPanels builds the panels in the order the step
 * constants expect. beforeSetPanel then validates and saves the step being left, and creates the
 * new component and its ids the first time a later step needs them. itemTypeSelected queues an
 * update of which step labels are enabled or required. finish shows the finish panel and starts
 * the dialog's command operation, and endOperation afterwards either resets the wizard for another
 * item or restores navigation after a failure. The methods share inherited state such as step,
 * currentStep, newComponent, newIds and the markpoint fields.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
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
 *  Wizard panel to save an Item Revision as a new Item.
 */
public class SaveAsItemRevPanel extends RevisePanel
{
    /**
     * Panel for the item info step (index 0); it is null until loadPanels runs.
     */
    public SaveAsItemInfoPanel itemInfoPanel;

    /**
     * Panel for the item master form step (index 1); it is null until loadPanels runs.
     */
    public ItemMasterFormPanel itemMasterPanel;

    /*
     *  Constants that identify the current step. <br>
     */
    private static final int TOTAL_STEPS = 9;
    /**
     * Each step constant is an index into stepPanels and must match the order in which loadPanels
     * adds the panels. The nine indexes 0 to 8 match TOTAL_STEPS.
     */
    private static final int ITEM_INFO_STEP = 0;
    private static final int ITEM_MASTER_FORM_STEP = 1;
    private static final int REV_MASTER_FORM_STEP = 2;
    private static final int ALTID_INFO_STEP = 3;
    private static final int ADDITIONAL_ALTID_INFO_STEP = 4;
    private static final int ADDITIONAL_ALTREV_INFO_STEP = 5;
    private static final int ATTACHMENT_STEP = 6;
    /**
     * These two step indexes are public, while the others are private.
     */
    public static final int ASSIGN_PROJECT_STEP = 7;
    public static final int OPEN_OPTION_STEP = 8;

    /**
     * Delegates to RevisePanel with the owning save-as dialog.
     */
    public SaveAsItemRevPanel(Frame parentFrame, IMANSession session, SaveAsItemRevDialog dialog)
    {
        super(parentFrame, session, dialog);
    }

    /**
     * Same as the other constructor, and also passes panelLoaded on to RevisePanel.
     */
    public SaveAsItemRevPanel(Frame parentFrame, IMANSession session, SaveAsItemRevDialog dialog, Boolean panelLoaded) {
        super(parentFrame, session, dialog, panelLoaded);
    }

    /**
     * loads up the step panels.
     */
    public void loadPanels()
    {
      if ( Debug.isOn( "NewItem" ) ) System.out.println( "SaveAsItemRevPanel::loadPanels()" );
      // An existing list is reused and appended to, so the step constants line up with the panels
      // only when the list starts empty.
      if ( stepPanels == null )
    {
      stepPanels = new ArrayList();
    }

    // Copies the item type chosen in the dialog into this panel before the step panels are built.
    selectedItemType =
        ( (SaveAsItemRevDialog) dialog ).selectedItemType;

      /*
       *  Create the step panels. Do not change the order here or the stepNumbers<br>
       *  WILL be messed up!<br>
       */
      itemInfoPanel = new SaveAsItemInfoPanel( parentFrame, session,
                                                              this );
      stepPanels.add( itemInfoPanel );

      itemMasterPanel = new ItemMasterFormPanel( parentFrame, session,
                                                          this );
      stepPanels.add( itemMasterPanel );

      itemRevMasterPanel = new ItemRevMasterFormPanel( parentFrame,
                                                              session,
                                                              this );
      stepPanels.add( itemRevMasterPanel );

      altIdInfoPanel = new SaveAsAlternateIdInfoPanel( parentFrame, session, this );
      stepPanels.add( altIdInfoPanel );

      additionalAltIdInfoPanel = new AdditionalIdInfoPanel ( parentFrame, session, this );
      stepPanels.add( additionalAltIdInfoPanel );

      additionalAltRevInfoPanel = new AdditionalRevInfoPanel ( parentFrame, session, this );
      stepPanels.add( additionalAltRevInfoPanel );

      attachmentPanel = new SaveAsItemRevAttachmentPanel( parentFrame, session, this );
      stepPanels.add( attachmentPanel );

      assignProjectPanel = new AssignProjectPanel( parentFrame, session, this );
      stepPanels.add( assignProjectPanel );

      openOptionPanel = new OpenOptionPanel( parentFrame, session, this );
      stepPanels.add( openOptionPanel );

      // The finish panel is not added to stepPanels, so it has no step index; loadFinishPanel puts
      // it in the content panel directly.
      finishPanel = new NewItemFinishPanel( parentFrame, session, this );

      /*
       * listen for alternate id type change and update the required state of the additional info steps.
       */
      altIdInfoPanel.typeComboBox.addItemListener ( new ItemListener() {
        // When the alternate id type changes, each additional-info step is told whether the type
        // has extra data, and its label's required mark is refreshed.
        public void itemStateChanged (ItemEvent ie) {
            String type = getIdType();

            try {
                // The item-level check uses the type name as it is, while the revision check uses
                // the name with "Rev" appended, so type "X" is looked up as "XRev".
                additionalIdInfo = ( ( AdditionalIdInfoPanel )stepPanels.get( getAdditionalAltIdInfoStep() ) ).isThereAdditionalIdInfo( type );
                boolean required = ( ( AdditionalIdInfoPanel )stepPanels.get( getAdditionalAltIdInfoStep() ) ).isRequired();
                // The labels may not exist yet, so the required mark is updated only when one is
                // present.
                if ( getControlLabel( getAdditionalAltIdInfoStep() ) != null) {
                    ( ( WizardControlLabel ) controlLabels.get( getAdditionalAltIdInfoStep() )).setRequired ( required );
                }

                additionalRevInfo = ( ( AdditionalRevInfoPanel )stepPanels.get( getAdditionalAltRevInfoStep() ) ).isThereAdditionalRevInfo( type + "Rev" );
                required = ( ( AdditionalRevInfoPanel )stepPanels.get( getAdditionalAltRevInfoStep() ) ).isRequired();
                if ( getControlLabel( getAdditionalAltRevInfoStep() ) != null ) {
                    ( ( WizardControlLabel ) controlLabels.get( getAdditionalAltRevInfoStep() )).setRequired ( required );
                }
            }
            catch (Exception ex) {
                // A failure is only printed, so the required marks keep their previous state.
                ex.printStackTrace();
            }
        }
      });
    }

    /**
     * check validity of the fields according to the business rule before
     * passing control to next panel.
     */
    public boolean beforeSetPanel(int panel)
    {
        // Re-selecting the current step skips all validation and loading.
        if (step == panel) {
            return true;
        }
        //validate Item Master fields.
        if (!( ( ItemMasterFormPanel ) stepPanels
               .get( getItemMasterFormStep() ) ).isRequired( getItemType() ) &&
            step == getItemMasterFormStep() && ( !saveForms( IM_FORM ) )) {
            // Leaving the item master step saves its form here only when the type does not mark
            // that form required; if the save fails, the wizard stays on the step.
            return false;
        }

        //validate Item Revision Master fields.
        if (!( ( ItemRevMasterFormPanel ) stepPanels
               .get( getItemRevMasterFormStep() ) ).isRequired( getItemType() ) &&
            step == getItemRevMasterFormStep() && ( !saveForms( IRM_FORM ) )) {
            // This is the same rule as for the item master form, applied to the item revision
            // master form.
            return false;
        }

        //validate if this is the last altid panel.
        if (!( ( NewItemAlternateIdInfoPanel ) stepPanels
               .get( getAltIdInfoStep() ) ).isRequired( getItemType() ) &&
            isLastPanelForAltId() &&
             getContext() != null &&
            ( !saveAltIds() )) {
            // Alternate ids are saved only when leaving the last alternate-id panel, and only when
            // a context is chosen.
            return false;
        }


        //create the new Item.
        if (newComponent == null && (panel == getAltIdInfoStep() || panel == getAdditionalAltIdInfoStep() || panel == getAdditionalAltRevInfoStep() || panel == getAttachmentStep())) {
            // The new item is created once, the first time the user moves to any of the
            // alternate-id or attachment steps; afterwards newComponent is non-null and this block
            // is skipped.
            if ((!createNewComponent() )) {
                return false;
            }
        }

        //load the Item Master Form values.
        if (panel == getItemMasterFormStep()) {
          ( ( ItemMasterFormPanel ) stepPanels
            .get( getItemMasterFormStep() ) ).loadFormPanel();
        }

        //load the Item Revision Master Form values.
        if (panel == getItemRevMasterFormStep()) {
            ( ( ItemRevMasterFormPanel ) stepPanels
              .get( getItemRevMasterFormStep() ) ).loadFormPanel();
        }

        //create new IDs
        if (newIds == null && (panel == getAdditionalAltIdInfoStep() || panel == getAdditionalAltRevInfoStep()) ) {
            // Ids are created once, on the first visit to either additional-info step. They must
            // hold at least two entries, because the revision panel below reads index 1.
            if (!createNewIds()) {
                return false;
            }
        }

        //load the contexts.
        if (panel == getAltIdInfoStep()) {
          // If no contexts can be loaded, the alternate id step is refused: contextFlag is cleared
          // and the Next button is re-evaluated for that panel.
          if (!( ( NewItemAlternateIdInfoPanel ) stepPanels
                 .get( panel ) ).loadContexts()) {
                  contextFlag = false; // context list is empty
                  validateNextButton( panel );
                  return false;
              }
        }

        //load the Additional Item IDs
        if (panel == getAdditionalAltIdInfoStep() && !getIsReviseIdFlag()) {
            (( AdditionalIdInfoPanel ) stepPanels
             .get( panel )).loadPanel( newIds[0] );
        }

       //load the Additional Revision IDs
        if (panel == getAdditionalAltRevInfoStep()) {
              // getIsReviseIdFlag is fixed to false in this class, so the revision panel always
              // gets newIds[1] and the item panel above always loads newIds[0].
              if (getIsReviseIdFlag()) {
                 (( AdditionalRevInfoPanel ) stepPanels
                  .get( panel )).loadPanel( newIds[0] );
               }
               else {
                 (( AdditionalRevInfoPanel ) stepPanels
                  .get( panel )).loadPanel( newIds[1] );
                }
        }
        // Returning true lets the wizard switch to the requested panel.
        return true;
    }

    /**
     * sets the focus to textField in the next panel.
     */
    public void afterSetPanel(int index)
    {
        // Focus goes to the id field whenever the item info step is shown.
        if (index == getItemInfoStep()) {
            ((ItemInfoPanel) stepPanels.get (index)).idTextField.requestFocus ();
        }

        // The deep copy tree is reloaded on every visit to the attachment step.
        if ( index == getAttachmentStep() ) {
            (( ReviseAttachmentPanel )stepPanels.get( getAttachmentStep() )).loadDeepCopyTree();
        }
        // Marks the alternate id panel as loaded; endOperation clears this flag after a successful
        // finish.
        if (index == getAltIdInfoStep()) {
          ( (NewItemAlternateIdInfoPanel) stepPanels.get( index ) ).setLoadedFlag( true );
        }
    }

    /**
     * enables ItemInfoPanel once an item type is selected.
     */
    public void itemTypeSelected()
    {
        // Control-label and panel updates run later as a queued session operation, not on the
        // caller's thread.
        if ( Debug.isOn( "NewItem" ) ) System.out.println( "SaveAsItemRevPanel::itemTypeSelected():type=" + selectedItemType );

        Registry registry = Registry.getRegistry( this );
        session.queueOperation( new AbstractAIFOperation( registry.getString("updatingPanels") )
        {
            public void executeOperation()
            {
                // While the update runs, panelLoaded is false and the wait cursor is shown; both
                // are restored at the end of the operation.
                panelLoaded = false;
                setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                // The item info and open option steps are usable only once a type is selected.
                getControlLabel( getItemInfoStep() ).setEnabled( null != selectedItemType );

                getControlLabel( getOpenOptionStep() ).setEnabled( null != selectedItemType );

                //enable/disable item master and item rev master form
                ItemMasterFormPanel masterPanel = ( ItemMasterFormPanel )stepPanels.get( getItemMasterFormStep() );
                ( ( WizardControlLabel ) controlLabels.get( getItemMasterFormStep() )).setRequired ( masterPanel.isRequired( selectedItemType )  );

                ItemRevMasterFormPanel revPanel = ( ItemRevMasterFormPanel )stepPanels.get( getItemRevMasterFormStep() );
                ( ( WizardControlLabel ) controlLabels.get( getItemRevMasterFormStep() )).setRequired ( revPanel.isRequired( selectedItemType )  );

                //mark the alternate id step as required if the item type requires it
                boolean required = ( ( NewItemAlternateIdInfoPanel )stepPanels.get( getAltIdInfoStep() )).isRequired ( selectedItemType );
                ( ( WizardControlLabel ) controlLabels.get( getAltIdInfoStep() )).setRequired (required );

                //if not required on create rule, check whether to enable or disable alternate id
                if (!required) {
                // When the type does not require alternate ids, the step is disabled only if the
                // type has no id contexts and the NoAltIdRule cookie exists. For example, no
                // contexts but no cookie still enables the step and sets contextFlag to true.
                final boolean noAltIdRequiredOnCreate = Cookie.exists( "NoAltIdRule", true );

                    try
                    {
                        IMANComponentType tc = session.getTypeComponent( selectedItemType );
                        IMANComponentIdContext[] cntxts = ( ( NewItemAlternateIdInfoPanel ) stepPanels.get( getAltIdInfoStep() ) ).getContextList( tc );
                        //Disable only if there is no context and the NoAltIdRule option is set.
                        if ( ( cntxts == null || cntxts.length == 0 ) && noAltIdRequiredOnCreate )
                        {
                            getControlLabel( getAltIdInfoStep() ).setEnabled( false );
                            contextFlag = false; // context list is empty
                        }
                        else
                        {
                            getControlLabel( getAltIdInfoStep() ).setEnabled( true );
                            contextFlag = true;
                        }
                    }
                    catch ( IMANException imanEx )
                    {
                        // A lookup failure leaves the label and contextFlag unchanged and is
                        // traced only when NewItem debugging is on.
                        if ( Debug.isOn( "NewItem" ) )
                        {
                            Debug.printStackTrace( imanEx );
                        }
                    }
                }

                // The item info panel is notified only for a real selection, not when the type is
                // cleared to null.
                if (selectedItemType != null) {
                    ( (ItemInfoPanel) stepPanels.get( getItemInfoStep() ) ).itemTypeSelected();
                }

                // grey out assign project controlLabel if item type is not selected
                getControlLabel( getAssignProjectStep() ).setEnabled( null != selectedItemType );

                // Marks the panels ready again once all label states are set.
                panelLoaded = true;
                setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        });
    }

    /**
     * this function is called when finish button is clicked.
     */
    public void finish()
    {
        // The finish button path saves the current step itself, because finish does not call
        // beforeSetPanel.
        if ( Debug.isOn( "NewItem" ) ) System.out.println( "SaveAsItemRevPanel::finish()" );

    //validate the id before finishing
    if (  newComponent == null && !((ItemInfoPanel) stepPanels.get( getItemInfoStep() )).validateId() )
    {
        // The id is checked only when no component has been created yet; an invalid id sends the
        // user back to the item info step and aborts the finish.
        setPanel ( getItemInfoStep() );
        return;
    }

    ( (OpenOptionPanel) stepPanels.get( getOpenOptionStep() ) ).saveSetting();

        // Remembers the step finish was pressed on, so that after a failed operation endOperation
        // can set step to currentStep + 1.
        currentStep = step;
    //load finish panel
        loadFinishPanel();

    //save the form values to database.
    if ( step == getItemMasterFormStep() )
    {
        // A form on the current step is saved here unconditionally, unlike beforeSetPanel, which
        // saves only forms the type does not require.
        saveForms ( IM_FORM );
    }

    if ( step == getItemRevMasterFormStep() )
    {
        saveForms ( IRM_FORM );
    }

    // Hands control to the dialog, which runs the save-as operation.
    dialog.startCommandOperation();
    }

    /**
     * this functions is called when createNewItem operation is complete.
     */
    public void endOperation()
    {
        if ( Debug.isOn( "NewItem" ) ) System.out.println( "SaveAsItemRevPanel::endOperation()" );
        if ( Debug.isOn( "NewItem" ) ) System.out.println( "SaveAsItemRevPanel::endOperation()" );

        // The validate timer resumes and the close button is re-enabled whatever the outcome.
        validateTimer.start();
        closeButton.setEnabled( true );

        ItemInfoPanel itemForm = ( ItemInfoPanel )stepPanels.get( getItemInfoStep() );
        NewItemAlternateIdInfoPanel altIdForm = ( NewItemAlternateIdInfoPanel )stepPanels.get( getAltIdInfoStep() );
        // On success, the item and alternate id fields are cleared and re-enabled so that another
        // item can be entered.
        if ( dialog.operation != null &&  dialog.operation.getSuccessFlag() )
          {
        itemForm.idTextField.setEnabled( true );
        itemForm.revTextField.setEnabled( true );
        itemForm.getNameField().setEnabled( true );
        itemForm.idTextField.setText( "" );
        itemForm.idTextField.requestFocus();
        itemForm.revTextField.setText( "" );
        itemForm.idTextField.setEditable(true);
        itemForm.revTextField.setEditable(true);

                altIdForm.contextComboBox.setEnabled( true );
        altIdForm.typeComboBox.setEnabled( true );
        altIdForm.idTextField.setText( "" );
        altIdForm.revTextField.setText( "" );
        altIdForm.nameTextField.setText( "" );
                altIdForm.setLoadedFlag( false );

                //reload item forms.
                ( (ItemMasterFormPanel)stepPanels.get( getItemMasterFormStep() ) ).setItemMasterForm( null );
                ( (ItemRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep() ) ).setItemRevMasterForm( null );
                ( ( AdditionalIdInfoPanel )stepPanels.get( getAdditionalAltIdInfoStep() ) ).setLoadedFlag( false );
                ( ( AdditionalRevInfoPanel )stepPanels.get( getAdditionalAltRevInfoStep() ) ).setLoadedFlag( false );

                // Clearing the ids makes beforeSetPanel create fresh ids for the next item.
                newIds = null;

              /*
               * after finishing, behaves differently based on user choice.
               * 1. if closeOnFinish is on, close the dialog
               * 2. if closeOnFinish is off, reset the wizard to homepanel.
               */
              if ( closeOnFinish != null && closeOnFinish.booleanValue() ) {
                    // If closeOnFinish is set, the dialog is disposed and the timer stopped;
                    // otherwise the wizard returns home and a new id is auto-assigned.
                    dialog.disposeDialog();
                    if ( validateTimer != null ) validateTimer.stop();
              }
              else
              {
                  home ();
                  itemForm.autoAssign();
              }

       }
        else
        {
            // On failure, the ids the operation produced are kept and navigation is re-enabled.
            // The step becomes the one after the finish step, so finishing from step 6 leaves step
            // at 7.
            newIds = dialog.operation.getNewIds();
            homeButton.setEnabled( true );
            backButton.setEnabled( true );
            itemForm.idTextField.requestFocus();
            altIdForm.contextComboBox.setEnabled( false );
        altIdForm.typeComboBox.setEnabled( false );
        step = currentStep + 1;
        }

    // The created component is taken from the operation only if none is held yet, and the item
    // type is resolved so its markpoint can be released.
    try {
        //take the new component from the operation and release the mark point
        if (newComponent == null) {
            newComponent = dialog .operation.getNewComponent();
            if (newComponent != null && itemType == null) {
                itemType = (IMANComponentItemType) session.getTypeComponent( getItemType() );
            }
        }
        // The markpoint is forgotten at most once, because markpointSet is reset after the call.
        if (markpointSet && itemType != null) {
            itemType.forgetMarkpoint( markPoint );
            markpointSet = false;
        }
    }
    catch (IMANException ex) {
        if ( Debug.isOn( "NewItem" ) ) ex.printStackTrace();
        // Failures are shown to the user in a message box; the stack trace is printed only when
        // debugging is on.
        MessageBox.post( parentFrame, ex );
    }

    // Cleared only after success, so the next item's finish validates its id again; after a
    // failure the created component is kept for the next finish.
    if ( dialog.operation != null && dialog.operation.getSuccessFlag() ) {
        // Clearing the component after success makes the next finish validate its id again and
        // create a new component.
        newComponent = null;
    }
       setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

    }

    /**
     * loads the new item finish panel to show the progress of various steps in create operation.
     */
    public void loadFinishPanel()
    {
        // Lists the progress lines for the finish panel, adding the optional ones only when they
        // apply. For example, with a component already created, no alternate ids, no project and
        // no open option, the list is saving, populating and pasting: three lines.
        Registry registry = Registry.getRegistry( this );
        ArrayList list = new ArrayList();

        if (newComponent == null) {
            list.add (registry.getString ("checkingIds"));
        }

        list.add (registry.getString ("savingAsItemRev"));

        list.add (registry.getString ("populatingTheForm"));

        if ( toCreateAlternateId() ) list.add( registry.getString ("creatingAlteranteIds"));

        list.add( registry.getString ("pastingNewItem"));

        if ( getProjectSelected() ) list.add( registry.getString ("assigningProjects" ));

        if ( getOpenOnCreateFlag() || getClassifyFlag() ) list.add( registry.getString ("openingNewComponent"));

        String[] steps = ( String[] ) list.toArray( new String[ list.size() ] );

        finishPanel.setSteps( steps );
        // Replaces the wizard content with the finish panel; validate and repaint are needed for
        // the swap to show.
        contentPanel.removeAll();
        contentPanel.add("unbound.bind.left.top", finishPanel);
        this.validate();
        this.repaint();
    }

    /**
     * Fixed to false, so beforeSetPanel treats alternate ids as item-level: it loads the
     * additional item id panel and gives the revision panel newIds[1].
     */
    public boolean getIsReviseIdFlag()
    {
        return false;
    }

    /**
     * The step getters return the constants above, and the rest of this class finds each step's
     * panel and label through them.
     */
    public int getTotalStep() { return TOTAL_STEPS; }

    public int getItemInfoStep() { return ITEM_INFO_STEP; }

    public int getItemMasterFormStep() { return ITEM_MASTER_FORM_STEP; }

    public int getItemRevMasterFormStep() { return REV_MASTER_FORM_STEP; }

    public int getAltIdInfoStep() { return ALTID_INFO_STEP; }

    public int getAdditionalAltIdInfoStep() { return ADDITIONAL_ALTID_INFO_STEP; }

    public int getAdditionalAltRevInfoStep() { return ADDITIONAL_ALTREV_INFO_STEP; }

    public int getAttachmentStep(){ return ATTACHMENT_STEP; }

    public int getOpenOptionStep(){ return OPEN_OPTION_STEP; }

    public int getAssignProjectStep(){ return ASSIGN_PROJECT_STEP; }
}
