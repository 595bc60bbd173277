package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;


public class NewPSSignalPanel extends NewItemPanel {
    private NewPSSignalDialog dialog;

    public NewPSSignalPanel( Frame frame, IMANSession session, NewPSSignalDialog dialog ) {
        super( frame, session, dialog );
        this.dialog = dialog;
    } // end of constructor

    /**  Override loadControlPanels in NewItem interface to load the control panels
     *   inside a queued AbstractAIFOperation
     */
    public void loadControlPanels() {
        if ( Debug.isOn( "NewItem" ))  System.out.println( "NewItemPanel::loadControlPanels()" );
        Registry registry = Registry.getRegistry( this );
        // The panels are loaded inside an operation queued on the session rather than directly on
        // the caller's thread. The wait cursor stays up while they build.
        session.queueOperation(
            new AbstractAIFOperation( registry.getString( "loadingPanels" )) {
                public void executeOperation() {
                    // Show the wait cursor
                    NewPSSignalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
                    // load the control panels
                    NewPSSignalPanel.super.loadControlPanels();
                	// Restore the default cursor
                    NewPSSignalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
                }
            });
    } // end of loadControlPanels


    public void loadPanels() {
        if ( Debug.isOn( "NewItem" ))  System.out.println( "NewItemPanel::loadPanels()" );
        // The list is reused if it already exists. Its order defines the step indices 0 to 8 used
        // by the get*Step methods.
        if ( stepPanels == null ) stepPanels = new ArrayList();

        // (0) New Item Type Panel
        itemTypePanel = new PSSignalTypePanel( parentFrame, session, this );
        stepPanels.add( itemTypePanel );

        // (1) New Item Info Panel
        itemInfoPanel = new PSSignalInfoPanel( parentFrame, session, this );
        stepPanels.add( itemInfoPanel );

        // (2) New Item Master Form Panel
        itemMasterPanel = new PSSignalMasterFormPanel( parentFrame, session, this );
        stepPanels.add( itemMasterPanel );

        // (3) New Item Revision Master Form Panel
        itemRevMasterPanel = new PSSignalRevMasterFormPanel( parentFrame, session, this );
        stepPanels.add( itemRevMasterPanel );

        // (4) New Alternate Id Info Panel
        altIdInfoPanel = new NewPSSignalAlternateIdInfoPanel( parentFrame, session, this );
        stepPanels.add( altIdInfoPanel );
        altIdInfoPanel.setRequiredFlag( false );

        // (5) AdditionalIdPanel
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel( parentFrame, session, this );
        stepPanels.add( additionalAltIdInfoPanel );

        // (6) AdditionalRevPanel
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel( parentFrame, session, this );
        stepPanels.add( additionalAltRevInfoPanel );

        // (7) Assign Project Panel
        assignProjectPanel = new AssignProjectPanel( parentFrame, session, this );
        stepPanels.add( assignProjectPanel );

        // (8) Open option Panel
        openOptionPanel = new PSSignalOpenOptionPanel( parentFrame, session, this );
        stepPanels.add( openOptionPanel );

        // (9) finish Panel
        finishPanel = new NewItemFinishPanel( parentFrame, session, this );

        // ListSelectionListener for the type list
        ((PSSignalTypePanel)stepPanels.get( getItemTypeStep() )).typeListBox.addListSelectionListener(
                                     new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent event ) {
                PSSignalTypePanel panel = (PSSignalTypePanel) stepPanels.get( getItemTypeStep() );
                // Every selection change updates selectedItemType before the dependent panels are
                // refreshed.
                selectedItemType = panel.getSelectedType();
                itemTypeSelected();
            }
        });

        // MouseListener for the type list box
        ((PSSignalTypePanel)stepPanels.get( getItemTypeStep() )).typeListBox.addMouseListener( 
          new MouseAdapter() {
            public void mouseClicked( MouseEvent event ) {
                // A double click on a type acts as pressing next.
                if ( event.getClickCount() == 2 ) {
                   next();
                }
            }
        });

		// Listens for a change on Types box to determine if Additional Id Panel is
		// needed and if it is required.
   		altIdInfoPanel.typeComboBox.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent event ) {
				boolean required = false;
				String type = getIdType();
				try {
					additionalIdInfo = ((AdditionalIdInfoPanel)stepPanels.get(
					                    getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo( type );
					required = ((AdditionalIdInfoPanel)stepPanels.get( getAdditionalAltIdInfoStep())).isRequired();
					// The label lookup can return null before the control panels exist, so it is
					// checked first.
					if ( getControlLabel( getAdditionalAltIdInfoStep() ) != null )
						((WizardControlLabel)controlLabels.get( getAdditionalAltIdInfoStep() ))
						             .setRequired( required );

					additionalRevInfo = ((AdditionalRevInfoPanel)stepPanels.get(
					              getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo( type+"Rev" );
					required = ((AdditionalRevInfoPanel)stepPanels.get( getAdditionalAltRevInfoStep() )).isRequired();
					if ( getControlLabel( getAdditionalAltRevInfoStep() ) != null )
						((WizardControlLabel)controlLabels.get( getAdditionalAltRevInfoStep() ))
						               .setRequired( required );
				} catch ( Exception e ) {
					if ( Debug.isOn( "NewItem" ))  e.printStackTrace();
					additionalIdInfo = false;
					additionalRevInfo = false;
					if ( getControlLabel( getAdditionalAltIdInfoStep() ) != null )
						((WizardControlLabel)controlLabels.get( getAdditionalAltIdInfoStep() ))
						             .setRequired( false );
					if ( getControlLabel( getAdditionalAltRevInfoStep() ) != null )
						((WizardControlLabel)controlLabels.get( getAdditionalAltRevInfoStep() ))
						               .setRequired( false );
				}
		    }
		});
    } // end of loadpanels


    // Called before the panel in question is set by setPanel()
    // and does necessary initialization for each panel.
    // Returns true when the panel can be set.
    // Returns false when the panel could not be set.
    public boolean beforeSetPanel( int panelIndex ) {
        // Re-selecting the current step skips all saving and creating.
        if ( step == panelIndex ) return true; // keep the same panel
        // check if Idm forms are required
        if ( !((PSSignalMasterFormPanel)stepPanels.get( getItemMasterFormStep() )).isRequired( getItemType() )) {
          if ( step == getItemMasterFormStep() ) {  // this is from Idm form, save if not already saved.
            if ( !saveForms( IM_FORM )) return false;
          }
        }
        // check if Irm forms are required
        if ( !((PSSignalRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep() )).isRequired( getItemType() )) {
          if ( step == getItemRevMasterFormStep() ) {  // this is from Irm form, save if not already saved.
            if ( !saveForms( IRM_FORM )) return false;
          }
        }
        // save Alternate Ids if not saved or the last dataset of the Id panel
        //   Check Contexts
        if ( !((NewPSSignalAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep())).isRequired( getItemType() )) {
          // Alternate ids are saved only when leaving the last of the alt-id panels and a context
          // has been chosen.
          if ( isLastPanelForAltId() && getContext() != null ) {
            if ( !saveAltIds() ) return false;
          }
        }

        // create a new Component if it is not created yet
        if ( newComponent == null ) {
            if (( panelIndex == getItemMasterFormStep() ) || ( panelIndex == getItemRevMasterFormStep() )) {
                if ( !createNewComponent() ) return false;
            }
        }

        // This runs after createNewComponent so the form panels load against the new item.
        if ( panelIndex == getItemMasterFormStep() ) { // Idm form
            ((PSSignalMasterFormPanel)stepPanels.get( getItemMasterFormStep())).loadFormPanel();
        }
        if ( panelIndex == getItemRevMasterFormStep() ) { // Irm form
            ((PSSignalRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep())).loadFormPanel();
        }

        //  Create a new Ids if not created yet
        if ( newIds == null ) {
            if ((panelIndex == getAdditionalAltIdInfoStep())||
                (panelIndex == getAdditionalAltRevInfoStep())) {
                    if ( !createNewIds() ) return false;
            }
        }

		//  Load Contexts for the ID
        if ( panelIndex == getAltIdInfoStep()) {
            // When no contexts load, contextFlag is cleared so isPerformable keeps the alternate
            // id step disabled until contexts are available.
            if ( !((NewPSSignalAlternateIdInfoPanel)stepPanels.get( panelIndex )).loadContexts() ) {
                contextFlag = false;
                validateNextButton( panelIndex );
                return false;
            }
        }
        if ( panelIndex == getAdditionalAltIdInfoStep()) {
			((AdditionalIdInfoPanel)stepPanels.get( panelIndex )).loadPanel( newIds[0] );
        }
        if ( panelIndex == getAdditionalAltRevInfoStep()) {
			((AdditionalRevInfoPanel)stepPanels.get( panelIndex )).loadPanel( newIds[1] );
        }

        return true;
    } // end of beforeSetPanel()


    // When Item type is selected by the user this method is called.
    // It is called after the item type is selected from type list
    public void itemTypeSelected() {
        if ( Debug.isOn( "NewItem" )) {
            System.out.println( "NewItemPanel::itemTypeSelected():type="+selectedItemType );
        }
        Registry registry = Registry.getRegistry( this );
        // The refresh runs as a queued session operation with a wait cursor. The step labels for
        // info, open option and assign project are enabled only while a type is selected.
        session.queueOperation(
             new AbstractAIFOperation( registry.getString( "updatingPanels") ) {
                 public void executeOperation () {
                     NewPSSignalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
                    // update item info panel
                    getControlLabel( getItemInfoStep() ).setEnabled(
                                                         (selectedItemType != null) );
                    // get button enabled for Open option panel.
                    getControlLabel( getOpenOptionStep()).setEnabled(
                                                         (selectedItemType != null) );

                    boolean required = false;
                    // update item master form panel
                    PSSignalMasterFormPanel formPanel =
                                    (PSSignalMasterFormPanel)stepPanels.get( getItemMasterFormStep());
                    required = formPanel.isRequired( selectedItemType );
                    ((WizardControlLabel)controlLabels.get( getItemMasterFormStep() )).setRequired( required );

                    // update item rev master form panel
                    PSSignalRevMasterFormPanel revFormPanel =
                                  (PSSignalRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep());
                    required = revFormPanel.isRequired( selectedItemType );
                    ((WizardControlLabel)controlLabels.get( getItemRevMasterFormStep())).setRequired( required );

                    // update alt id info panel
                    NewPSSignalAlternateIdInfoPanel altIdInfoPanel =
                                     (NewPSSignalAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep());
                    required = altIdInfoPanel.isRequired( selectedItemType );
                    ((WizardControlLabel)controlLabels.get( getAltIdInfoStep() )).setRequired( required );

                    // The info panel is told about the type only when one is selected.
                    if ( selectedItemType != null ){
                        PSSignalInfoPanel itemInfoP = (PSSignalInfoPanel)stepPanels.get( getItemInfoStep());
                        itemInfoP.itemTypeSelected();
                    }

                    // get AssignProject Button enabled
                    getControlLabel( getAssignProjectStep() ).setEnabled(
                                                         (selectedItemType != null) );
                    NewPSSignalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
                 }
             });
    } // end of itemTypeSelected


    // Override the NewItemPanel to enable the alternate id and form steps from the signal info
    // panel; NewItemPanel enables the Additional Info panels.
    public boolean isPerformable() {
        boolean performable = super.isPerformable();
        // The index and null checks let this run before loadPanels has filled the list.
        if (( getItemInfoStep() < stepPanels.size()) &&
             ( stepPanels.get( getItemInfoStep()) != null )) {
             boolean infoPerformable =
                       ((PSSignalInfoPanel)stepPanels.get( getItemInfoStep())).isPerformable();
             // The alternate id step needs both a performable info panel and successfully loaded
             // contexts.
             if ( getControlLabel( getAltIdInfoStep()) != null )
                 getControlLabel( getAltIdInfoStep()).setEnabled( infoPerformable && contextFlag );
             if ( getControlLabel( getItemMasterFormStep()) != null )
                 getControlLabel( getItemMasterFormStep()).setEnabled( infoPerformable );
             if ( getControlLabel( getItemRevMasterFormStep()) != null )
                 getControlLabel( getItemRevMasterFormStep()).setEnabled( infoPerformable );
        }
        return performable;
    } // end of isPerformable


    public boolean createNewComponent() {
        // make sure Id is entered and doesn't exist already
        if ( !((PSSignalInfoPanel)stepPanels.get( getItemInfoStep() )).validateId() ) {
           ((PSSignalInfoPanel)stepPanels.get( getItemInfoStep() ))
                                      .idTextField.requestFocus();
           return false;
        }

        Registry registry = Registry.getRegistry( this );

        // Create new item confirmation dialog
        // A "No" answer cancels the creation. Every other result goes ahead.
        int result = com.velnerix.util.ConfirmationDialog.post(
                          (javax.swing.JFrame)parentFrame,
                             registry.getString( "createConfirm.TITLE" ),
                             registry.getString( "createConfirm.MSG" ));
        if ( result == ConfirmationDialog.NO ) return false;
        // set the status area of the main session window
        session.setStatus( registry.getString( "creatingNewComponent" )+"..." );
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
        try {
            NewPSSignalOperation oper = (NewPSSignalOperation) registry.newInstanceFor(
                                "newItemOperation", new Object[] { dialog });
            // check Id and Revision
            oper.checkItemIdAndRev();
            // execute operation to create an Item component
            oper.createComponent( null );
            newComponent = oper.getNewComponent();

            // make sure ItemIdInfoPanel's Id is not editable.
            PSSignalInfoPanel infoPanel = (PSSignalInfoPanel)stepPanels.get( getItemInfoStep());
            // Once the item exists, its id, revision, name and type are frozen, since they were
            // used to create it.
            infoPanel.idTextField.setEnabled( false );
            infoPanel.revTextField.setEnabled( false );
            infoPanel.getNameField().setEnabled( false );
            // set type list disabled
            Object panel = stepPanels.get( getItemTypeStep());
            if (( panel != null) && ( panel instanceof PSSignalTypePanel ))
                ((PSSignalTypePanel)(panel)).typeListBox.setEnabled(false);
            return true;
        } catch ( Exception e ) {
            // The operation has already shown its own IMANException.
            if ( !( e instanceof IMANException ))  MessageBox.post( parentFrame, e );
            if ( Debug.isOn( "NewItem" ))  e.printStackTrace();
              return false;
        } finally {
            // The finally block restores the status and cursor on every path, including the early
            // true return.
            session.setReadyStatus();
            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
        }
    }


    /**
     * The type is read from the type list itself, not from the cached selectedItemType.
     */
    public String getItemType() {
        return ((PSSignalTypePanel)stepPanels.get( getItemTypeStep())).getSelectedType();
    }

	/**
	 * Null until createNewComponent succeeds, and null again after a successful operation. Both
	 * close and finish test it.
	 */
	public IMANComponent newComponent = null;

    public void finish() {
        if ( Debug.isOn( "NewItem" ))  System.out.println( "NewItemPanel::finish()" );
        // The id is validated here only when no item has been created yet. Otherwise the id was
        // already checked and frozen by createNewComponent.
        if ( newComponent == null ) { // No number or name created yet at this time
            if ( !((PSSignalInfoPanel)stepPanels.get( getItemInfoStep())).validateId() ) {
                setPanel( getItemInfoStep() );
                return;
            }
        }
        // save the open option selection
        ((PSSignalOpenOptionPanel)stepPanels.get( getOpenOptionStep())).saveSetting();
        // save item type
        PSSignalTypePanel typePanel = (PSSignalTypePanel)stepPanels.get( getItemTypeStep());
        // The open option and item type are saved before the finish panel loads and the command
        // operation starts.
        typePanel.saveItemType();

        // The step where finish was pressed is kept here because a failed operation in
        // endOperation resumes the wizard at currentStep + 1.
        currentStep = step;
        loadFinishPanel();
        dialog.startCommandOperation();
    } // end of finish


    public void afterSetPanel( int panelIndex ) {
        if ( panelIndex == getItemInfoStep() ) {
            final PSSignalInfoPanel itemInfoP = (PSSignalInfoPanel)
                                            stepPanels.get( panelIndex );
            itemInfoP.idTextField.requestFocus();
            // When both the id and the revision are already filled in, no ids are fetched.
            if (!getItemId().equals("") && !getItemRev().equals("") ) return;
            if ((idAutoGenerateTypes == null ) || ( idAutoGenerateTypes.length <= 0 )) return;

            // If the selected type has auto-generated Ids, fetch the assigned Ids
            // and move the focus to the name field.
            for ( int n = 0; n < idAutoGenerateTypes.length; n++ ) {
                if ( selectedItemType.equals(idAutoGenerateTypes[n]) ) {
                    itemInfoP.getAssignedIds();
                    // make the name field a focus so that the user may enter it
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                         itemInfoP.nameTextField.requestFocus();
                    }});
                    return;
                }
            }
        } // end of if (panelIndex == getItemInfoStep() )
        // Marks the alternate id panel as loaded once it has been shown. saveAltIds and
        // endOperation clear this again.
        if ( panelIndex == getAltIdInfoStep() ) {
			((NewPSSignalAlternateIdInfoPanel)stepPanels.get(
						              panelIndex )).setLoadedFlag( true );
        }
    } // end of afterSetPanel()

    public boolean saveForms( int formType ) {
        Registry registry = Registry.getRegistry( this );
        try {
            NewPSSignalOperation oper = (NewPSSignalOperation) registry.newInstanceFor(
                            "newItemOperation", new Object[] { dialog });
            if ( formType == IM_FORM ) oper.setItemMasterFormAttrs();
            else if ( formType == IRM_FORM ) oper.setItemRevMasterFormAttrs();
            return true;
        } catch ( Exception e ) {
            if ( Debug.isOn( "NewItem" ))  e.printStackTrace();
            String message;
            if ( e instanceof IMANException ) {
                 message = ((IMANException)e).getDetailsMessage();
            } else {
                 message = e.getMessage();
            }
            String title = registry.getString( "saveFormConfirm.TITLE" );
            String confirmMessage = registry.getString( "saveFormConfirm.MSG" );
            String details = message;
            String cause = null;
            // "No" means the user goes on without the form values, so true lets the step change. Any
            // other answer returns false and keeps the current panel.
            if ( com.velnerix.util.ConfirmationDialog.post(
                        (javax.swing.JFrame)parentFrame, title, confirmMessage, details, cause )
                            == ConfirmationDialog.NO ) {
                return true;
            } else {
                return false;
            }
        }
    } // end of saveForms


	public boolean saveAltIds() {
        Registry registry = Registry.getRegistry( this );
        try {
            NewPSSignalOperation oper = (NewPSSignalOperation) registry.newInstanceFor(
                                                  "newItemOperation", new Object[] { dialog });
            // Ids are created only once, and the context and type combos are locked afterwards, so
            // later saves update the same objects.
            if ( newIds == null ) {
                oper.createNewIds();
                newIds = oper.getNewIds();
                AlternateIdInfoPanel p = (AlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep() );
                p.contextComboBox.setEnabled( false );
                p.typeComboBox.setEnabled( false );
            }
            oper.setAndSaveAltIds();
            return true;
        } catch ( Exception e ) {
            if ( Debug.isOn( "NewItem" ))  e.printStackTrace();
            String message;
            if ( e instanceof IMANException ) {
                 message = ((IMANException)e).getDetailsMessage();
            } else {
                 message = e.getMessage();
            }
            String title = registry.getString( "saveAltIdConfirm.TITLE" );
            String confirmMessage = registry.getString( "saveAltIdConfirm.MSG" );
            String details = message;
            String cause = null;
            // "No" here drops the alternate ids: the panel is marked unloaded, the first id object
            // is deleted, and navigation continues. Any other answer returns to the alternate id
            // step so the values can be fixed.
            if ( com.velnerix.util.ConfirmationDialog.post(
                        (javax.swing.JFrame)parentFrame, title, confirmMessage, details, cause )
                             == ConfirmationDialog.NO ) {
                ((NewPSSignalAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep()
                                                       )).setLoadedFlag( false );
                try {
                   if ( newIds != null ) {
                       newIds[0].delete();
                       newIds = null;
                   }
                } catch ( IMANException ex ) {
                   // A failure to delete is shown, and the user can still move on.
                   MessageBox.post( parentFrame, ex );
                }
                return true;
            } else {
                setPanel( getAltIdInfoStep() );  // set AlternateIdInfoPanel
                return false;
            }
        }
    } // end of saveAltIds


    public boolean createNewIds() {
        // Repeated calls return early so a second set of ids is never created.
        if ( newIds != null ) return true; // Newids already exist
        Registry registry = Registry.getRegistry( this );
        try {
            NewPSSignalOperation oper = (NewPSSignalOperation) registry.newInstanceFor(
                                                      "newItemOperation", new Object[] { dialog });
            oper.createNewIds();
            newIds = oper.getNewIds();
            AlternateIdInfoPanel p = (AlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep() );
            p.contextComboBox.setEnabled( false );
            p.typeComboBox.setEnabled( false );
            return true;
        } catch ( Exception e ) {
            MessageBox.post( parentFrame, e );
            if ( Debug.isOn( "NewItem" ))  e.printStackTrace();
            return false;
        }
    } // end of createNewIds


    public void endOperation() {
        if ( Debug.isOn( "NewItem" ))  System.out.println("NewItemPanel::endOperation()");
        // The close button is always enabled, whether the operation succeeded or not.
        validateTimer.start();
        closeButton.setEnabled( true ); // Always enable the button
        PSSignalInfoPanel infoPanel = (PSSignalInfoPanel)stepPanels.get( getItemInfoStep() );
        PSSignalTypePanel typePanel = (PSSignalTypePanel)stepPanels.get( getItemTypeStep() );
        NewPSSignalAlternateIdInfoPanel altIdPanel =
                                                 (NewPSSignalAlternateIdInfoPanel)stepPanels.get( getAltIdInfoStep() );

        // check for errors. When successfully created, operation.getSuccessFlag() returns true.
        // If not move to the step after the current one
        if ( dialog.operation != null && dialog.operation.getSuccessFlag() ) {
            // set textfields editable and clear them for another new items. only
            // when new item is successfully created.
            typePanel.typeListBox.setEnabled( true );
            infoPanel.idTextField.setEnabled( true );
            infoPanel.revTextField.setEnabled( true );
            infoPanel.getNameField().setEnabled( true );
            infoPanel.idTextField.setText( "" );
            infoPanel.revTextField.setText( "" );
            infoPanel.idTextField.setEditable( true );
            infoPanel.revTextField.setEditable( true );
            altIdPanel.idTextField.setText( "" );
            altIdPanel.revTextField.setText( "" );
            altIdPanel.nameTextField.setText( "" );
            altIdPanel.contextComboBox.setEnabled( true );
            altIdPanel.typeComboBox.setEnabled( true );
            altIdPanel.setLoadedFlag( false );
            newComponent = null;
            ((PSSignalMasterFormPanel)stepPanels.get( getItemMasterFormStep())).setItemMasterForm( null );
            ((PSSignalRevMasterFormPanel)stepPanels.get( getItemRevMasterFormStep())).setItemRevMasterForm( null );
            ((AdditionalIdInfoPanel)stepPanels.get( getAdditionalAltIdInfoStep())).setLoadedFlag( false );
            ((AdditionalRevInfoPanel)stepPanels.get( getAdditionalAltRevInfoStep())).setLoadedFlag( false );
            newIds = null;
            home( );
        } else {
            // On failure the wizard stays open with the created item, so the ids the operation
            // made are taken over. This keeps a later saveAltIds or close working on those same
            // objects.
            newIds = dialog.operation.getNewIds();
            homeButton.setEnabled( true );
            backButton.setEnabled( true );
            // move the focus back to the Id field
            infoPanel.idTextField.requestFocus();
            // Keep the alternate Id context and type fixed
            altIdPanel.contextComboBox.setEnabled( false );
            altIdPanel.typeComboBox.setEnabled( false );

            // For example, pressing finish from step 8 sets step to 9 here.
            step = currentStep;
            step = step + 1;
        }
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));

     } // end of endOperation


    public void close() {
        if ( dialog != null ) {
            try {
                // Closing with newComponent still set means the item was created but not finished.
                // It is removed, together with its first id object, before the dialog is disposed.
                // After a successful finish newComponent is null and nothing is deleted.
                if ( newComponent != null ) {
                    if ( Debug.isOn( "NewItem" )) {
                         System.out.println("NewItemPanel::close(): delete the new item."); 
                    }
                    if ( newIds != null ) {
                         newIds[0].delete();
                    }
                    newComponent.delete();
                }
            } catch ( IMANException e ) {
                if ( Debug.isOn( "NewItem" ))  e.printStackTrace();
                // A deletion failure is reported, but the dialog is still disposed.
                MessageBox.post(parentFrame, e );
            }
            dialog.disposeDialog();
        }
        super.close();
    } // end of close
} // end of NewPSSignalPanel
