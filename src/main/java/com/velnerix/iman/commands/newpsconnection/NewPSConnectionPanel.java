/*
 * Runs a step-by-step wizard that creates a connection item. loadPanels builds the ordered step
 * panels and wires the listeners. beforeSetPanel, afterSetPanel and isPerformable then react as
 * the user moves between steps or edits them. The component and its alternate ids are created on
 * the session while the user navigates, before finish is pressed, and are kept in newComponent and
 * newIds, where null means not created yet. finish shows the finish panel and starts the dialog's
 * command operation. endOperation then either resets everything for another creation or keeps the
 * ids so the user can retry, and close deletes a component that is still held.
 */
package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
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

/**
 * Wizards for creating Item (steps dialog)
 *
 */
public class NewPSConnectionPanel extends NewItemPanel
{

	/**
	 * Kept as the subclass type so it can be handed to each operation built from the registry,
	 * used to start the command operation in finish, and disposed in close.
	 */
	private NewPSConnectionDialog dialog;
    /**
     * New component
     */
    public IMANComponent newComponent = null;
    /**
     * Finish panel
     */
    public NewPSConnectionFinishPanel finishPanel = null;

    /**
     * Constructor
     * 
     * @param Frame frame
     * @param IMANSession session
     * @param NewPSConnectionDialog dialog
     */

    public NewPSConnectionPanel(Frame frame, IMANSession session,
            NewPSConnectionDialog dialog)
    {
        // The base constructor gets the same dialog; this class keeps its own typed reference to
        // it.
        super(frame, session, dialog);
        this.dialog = dialog;
    }

    /**
     * Load panels
     */
    public void loadControlPanels()
    {
        // Loading panels dialog
        Registry registry = Registry.getRegistry(this);
        // The base panel loading runs as a queued session operation labelled with the registry's
        // "loadingPanels" text, not directly on the caller's thread.
        session.queueOperation(new AbstractAIFOperation(registry
                .getString("loadingPanels"))
        {
            // The wait cursor is set before the base loading starts and reset to the default
            // cursor after it returns.
            public void executeOperation()
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // loads panels
                NewPSConnectionPanel.super.loadControlPanels();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Loads panels for steps dialog
     */
    @Override
    public void loadPanels()
    {
        // An existing list is reused, and the panels below are appended to it in order. The casts
        // elsewhere in this class assume each getXxxStep index matches the position at which that
        // panel is added here.
        if (stepPanels == null)
        {
            stepPanels = new ArrayList<>();
        }
        // Steps dialog - choose item type step
        itemTypePanel = new NewPSConnectionTypesPanel(parentFrame, session,
                this)
        {

            // Each anonymous subclass replaces only the step name and tooltip with
            // connection-specific registry keys. All other behaviour comes from the panel class.
            @Override
            public String getControlName()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionTypeStep.NAME");
            }

            @Override
            public String getToolTip()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionTypeStep.TOOLTIP");
            }
        };
        // The type panel is added first, so the type choice precedes every other step.
        stepPanels.add(itemTypePanel);

        // Steps dialog - enter item ID and name step
        itemInfoPanel = new NewPSConnectionInfoPanel(parentFrame, session, this)
        {
            @Override
            public String getControlName()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionInfoStep.NAME");
            }

            @Override
            public String getToolTip()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionInfoStep.TOOLTIP");
            }
        };
        // The label text is set after construction, so the registry string replaces whatever text
        // the panel set for itself.
        itemInfoPanel.infoLabel.setText(Registry.getRegistry(this).getString(
                "connectionInfo.LABEL"));
        stepPanels.add(itemInfoPanel);


        // Steps Dialog - Item master form panel
        itemMasterPanel = new NewPSConnectionMasterFormPanel(parentFrame,
                session, this)
        {
            @Override
            public String getControlName()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionMasterFormStep.NAME");
            }

            @Override
            public String getToolTip()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionMasterFormStep.TOOLTIP");
            }
        };
        itemMasterPanel.infoLabel.setText(Registry.getRegistry(this).getString(
                "connectionMasterForm.LABEL"));
        stepPanels.add(itemMasterPanel);

        // Steps dialog - item revision master form panel
        itemRevMasterPanel = new PSConnectionRevMasterFormPanel(parentFrame,
                session, this)
        {
            @Override
            public String getControlName()
            {
                Registry registry = Registry.getRegistry(this);
                return registry.getString("connectionRevMasterFormStep.NAME");
            }

            @Override
            public String getToolTip()
            {
                Registry registry = Registry.getRegistry(this);
                return registry
                        .getString("connectionRevMasterFormStep.TOOLTIP");
            }
        };
        itemRevMasterPanel.infoLabel.setText(Registry.getRegistry(this)
                .getString("connectionRevMasterForm.LABEL"));
        stepPanels.add(itemRevMasterPanel);

        // Steps dialog - alternate id step
        altIdInfoPanel = new NewPSConnectionAlternateIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(altIdInfoPanel);
        // The alternate id step starts out as not required. itemTypeSelected later sets its
        // label's required mark from isRequired for the chosen type.
        altIdInfoPanel.setRequiredFlag(false);

        // Steps dialog - additional alternate id info panel step
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltIdInfoPanel);

        // Steps dialog - additional alternate revision info panel step
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltRevInfoPanel);

        // Steps dialog - assign project step
        assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
        stepPanels.add(assignProjectPanel);

        // Steps dialog - open option step
        openOptionPanel = new PSConnectionOpenOptionPanel(parentFrame, session,
                this);
        // Open option is the last entry in stepPanels. The finish panel created next is kept out
        // of the list and is shown only through loadFinishPanel.
        stepPanels.add(openOptionPanel);

        // Finish panel - last panel
        finishPanel = new NewPSConnectionFinishPanel(parentFrame, session, this);

        // build in listeners
        // Selection listener for items in listbox in step one - choose item
        // type step
        ((NewPSConnectionTypesPanel) stepPanels.get(getItemTypeStep())).typeListBox
                .addListSelectionListener(new ListSelectionListener()
                {
                    // On each selection change the chosen type is copied into selectedItemType
                    // before itemTypeSelected queues the label update, because that update reads
                    // the field.
                    public void valueChanged(ListSelectionEvent e)
                    {
                        NewPSConnectionTypesPanel panel = (NewPSConnectionTypesPanel) stepPanels
                                .get(getItemTypeStep());
                        selectedItemType = panel.getSelectedType();
                        itemTypeSelected();
                    }
                });

        // double click moves to the next step
        ((NewPSConnectionTypesPanel) stepPanels.get(getItemTypeStep())).typeListBox
                .addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        // A double click on the type list acts like pressing Next. A single click
                        // only changes the selection.
                        if (e.getClickCount() == 2)
                        {
                            next();
                        }
                    }
                });

        // Item listener for alternate ID type combo box in the alternate id
        // step
        altIdInfoPanel.typeComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The selected id type drives both lookups below. The revision lookup uses the
                // same type with "Rev" appended, so a type "T" is looked up as "TRev".
                String type = getIdType();
                try
                {
                    // additionalIdInfo and additionalRevInfo are the flags that isPerformable
                    // reads to decide whether the two additional-info step labels may be enabled.
                    additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels
                            .get(getAdditionalAltIdInfoStep()))
                            .isThereAdditionalIdInfo(type);
                    boolean required = ((AdditionalIdInfoPanel) stepPanels
                            .get(getAdditionalAltIdInfoStep())).isRequired();
                    // The control label may not exist yet, so the required mark is set only when
                    // getControlLabel returns one.
                    if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
                    {
                        ((WizardControlLabel) controlLabels
                                .get(getAdditionalAltIdInfoStep()))
                                .setRequired(required);
                    }

                    additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels
                            .get(getAdditionalAltRevInfoStep()))
                            .isThereAdditionalRevInfo(type + "Rev");
                    boolean required2 = ((AdditionalRevInfoPanel) stepPanels
                            .get(getAdditionalAltRevInfoStep())).isRequired();
                    if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
                    {
                        ((WizardControlLabel) controlLabels
                                .get(getAdditionalAltRevInfoStep()))
                                .setRequired(required2);
                    }

                }
                catch (Exception ex)
                {
                }
            }
        });

    }

    /**
     * Called before the wizard moves from the current step to index. A false result reports that
     * the move should not happen; on that path any saving or creating done earlier in this method
     * has already taken place.
     */
    @Override
    public boolean beforeSetPanel(int index)
    {
        boolean status = true;
        // Reselecting the current step needs no saving or loading.
        if (step == index)
        {
            return true;
        }
        // When leaving the master form step, and that form is not required for the selected type,
        // the item master form attributes are saved. If saveForms returns false the move stops.
        if (!(((NewPSConnectionMasterFormPanel) stepPanels
                .get(getItemMasterFormStep())).isRequired(getItemType()))
                && step == getItemMasterFormStep())
        {
            status = saveForms(IM_FORM);
            if (!status)
            {
                return false;
            }
        }
        // The same rule applies to the revision master form, saved as IRM_FORM when leaving its
        // step.
        if (!(((PSConnectionRevMasterFormPanel) stepPanels
                .get(getItemRevMasterFormStep())).isRequired(getItemType()))
                && step == getItemRevMasterFormStep())
        {
            status = saveForms(IRM_FORM);
            if (!status)
            {
                return false;
            }
        }
        // Alternate ids are saved only when the id step is not required for the type,
        // isLastPanelForAltId holds, and a context exists.
        if (!(((NewPSConnectionAlternateIdInfoPanel) stepPanels
                .get(getAltIdInfoStep())).isRequired(getItemType()))
                && isLastPanelForAltId() && getContext() != null)
        {
            status = saveAltIds();
            if (!status)
            {
                return false;
            }
        }
        // create new component only if it has not been created yet
        if (newComponent == null
                && (index == getItemMasterFormStep() || index == getItemRevMasterFormStep()))
        {
            // The component is created on the first entry to either master form step. Later
            // entries skip this because newComponent is already set, and a refused confirmation
            // leaves it null and blocks the move.
            if (!createNewComponent())
            {
                return false;
            }
        }
        // Loading the form comes after the creation above, so on this path newComponent is already
        // set when the panel loads.
        if (index == getItemMasterFormStep())
        {
            ((NewPSConnectionMasterFormPanel) stepPanels
                    .get(getItemMasterFormStep())).loadFormPanel();

        }
        if (index == getItemRevMasterFormStep())
        {
            ((PSConnectionRevMasterFormPanel) stepPanels
                    .get(getItemRevMasterFormStep())).loadFormPanel();
        }
        // if the user has not created new ids yet
        if (newIds == null
                && (index == getAdditionalAltIdInfoStep() || index == getAdditionalAltRevInfoStep()))
        {
            // New alternate ids are created on the first entry to either additional-info step. The
            // loads below read index 0 for the id and index 1 for the revision.
            if (!createNewIds())
            {
                return false;
            }
        }
        // If the contexts cannot be loaded, contextFlag is cleared, which keeps the alternate id
        // label disabled in isPerformable. The Next button is then re-validated and the move is
        // refused.
        if (index == getAltIdInfoStep())
        {
            if (!((NewPSConnectionAlternateIdInfoPanel) stepPanels.get(index))
                    .loadContexts())
            {
                contextFlag = false;
                validateNextButton(index);
                return false;
            }
        }
        if (index == getAdditionalAltIdInfoStep())
        {
            ((AdditionalIdInfoPanel) stepPanels.get(index))
                    .loadPanel(newIds[0]);
        }
        if (index == getAdditionalAltRevInfoStep())
        {
            ((AdditionalRevInfoPanel) stepPanels.get(index))
                    .loadPanel(newIds[1]);
        }
        // Every step not handled above allows the move.
        return true;
    }


    /**
     * Updates the step labels, the required flags of the master form and
     * alternate id panels and the item info panel for the selected item type
     */
    @Override
    public void itemTypeSelected()
    {
        // The label updates run as a queued session operation. selectedItemType is read when the
        // operation runs, not when it is queued.
        Registry registry = Registry.getRegistry(this);
        session.queueOperation(new AbstractAIFOperation(registry
                .getString("updatingPanels"))
        {
            @Override
            public void executeOperation()
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The info, open option and assign project labels are enabled only while a type is
                // selected. With no selection all three are disabled.
                getControlLabel(getItemInfoStep())
                        .setEnabled(selectedItemType != null);
                getControlLabel(getOpenOptionStep())
                        .setEnabled(selectedItemType != null);
                // item master form panel
                NewPSConnectionMasterFormPanel m1panel = (NewPSConnectionMasterFormPanel) stepPanels
                        .get(getItemMasterFormStep());
                ((WizardControlLabel) controlLabels.get(getItemMasterFormStep()))
                        .setRequired(m1panel.isRequired(selectedItemType));

                // item revision master form panel
                PSConnectionRevMasterFormPanel m2panel = (PSConnectionRevMasterFormPanel) stepPanels
                        .get(getItemRevMasterFormStep());
                ((WizardControlLabel) controlLabels
                        .get(getItemRevMasterFormStep()))
                        .setRequired(m2panel.isRequired(selectedItemType));

                // alternate ID panel
                boolean requiredALT = ((NewPSConnectionAlternateIdInfoPanel) stepPanels
                        .get(getAltIdInfoStep())).isRequired(selectedItemType);
                ((WizardControlLabel) controlLabels.get(getAltIdInfoStep()))
                        .setRequired(requiredALT);

                // The info panel is told about the new type only when one is selected. A cleared
                // selection leaves the panel's fields as they were.
                if (selectedItemType != null)
                {
                    ((NewPSConnectionInfoPanel) stepPanels.get(getItemInfoStep()))
                            .itemTypeSelected();
                }
                // Assign project step
                getControlLabel(getAssignProjectStep())
                        .setEnabled(selectedItemType != null);
                // The default cursor is restored only after every label and panel update above has
                // run.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

    }


    /**
     * Overrides isPerformable so that the step labels can be
     * enabled/disabled
     * 
     * @return boolean
     */
    @Override
    public boolean isPerformable()
    {
        // The base result is returned unchanged. The rest of this method only enables or disables
        // step labels as a side effect of the check.
        boolean status = super.isPerformable();

        // The bounds and null checks stop this from failing when it is called before loadPanels
        // has filled the list.
        if ((getItemInfoStep() < stepPanels.size())
                && (stepPanels.get(getItemInfoStep()) != null))
        {
            boolean pStatus = ((NewPSConnectionInfoPanel) stepPanels
                    .get(getItemInfoStep())).isPerformable();
            // enable the step labels of the master forms and alt id panel
            if (getControlLabel(getAltIdInfoStep()) != null)
            {
                // The alternate id label needs both a complete info step and successfully loaded
                // contexts. For example, pStatus true but contextFlag false still disables it.
                getControlLabel(getAltIdInfoStep()).setEnabled(
                        pStatus && contextFlag);
            }
            if (getControlLabel(getItemMasterFormStep()) != null)
            {
                getControlLabel(getItemMasterFormStep()).setEnabled(pStatus);
            }
            if (getControlLabel(getItemRevMasterFormStep()) != null)
            {
                getControlLabel(getItemRevMasterFormStep()).setEnabled(pStatus);
            }
        }

        if ((getAltIdInfoStep() < stepPanels.size())
                && (stepPanels.get(getAltIdInfoStep()) != null))
        {
            // The additional id and revision labels are enabled only when the flags say there is
            // additional info for the selected id type and the item info and alternate id steps
            // are complete.
            boolean altId = ((NewPSConnectionInfoPanel) stepPanels.get(getItemInfoStep()))
                    .isPerformable()
                    && ((NewPSConnectionAlternateIdInfoPanel) stepPanels
                            .get(getAltIdInfoStep())).isPerformable();
            // When the selected id type has no additional info, the label is disabled whatever
            // altId says.
            if (additionalIdInfo)
            {
                if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
                {
                    getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(
                            altId);
                }
            }
            else
            {
                if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
                {
                    getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(
                            false);
                }
            }

            if (additionalRevInfo)
            {
                if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
                {
                    getControlLabel(getAdditionalAltRevInfoStep())
                            .setEnabled(altId);
                }
            }
            else
            {
                if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
                {
                    getControlLabel(getAdditionalAltRevInfoStep())
                            .setEnabled(false);
                }
            }

        }

        return status;
    }

    /**
     * Creates the new component after the user confirms it
     * 
     * @return boolean status
     */
    public boolean createNewComponent()
    {
        // An invalid id stops creation before the confirmation dialog appears, and focus moves to
        // the id field so the user can correct it.
        if (!((NewPSConnectionInfoPanel) stepPanels.get(getItemInfoStep()))
                .validateId())
        {
            ((NewPSConnectionInfoPanel) stepPanels.get(getItemInfoStep())).idTextField
                    .requestFocus();
            return false;
        }
        Registry registry = Registry.getRegistry(this);
        // Answering No creates nothing and returns false, so beforeSetPanel refuses the move.
        if (ConfirmationDialog.post((JFrame) parentFrame, registry
                .getString("createConfirm.TITLE"), registry
                .getString("createConfirm.MSG")) == ConfirmationDialog.NO)
        {
            return false;
        }
        // The status text and wait cursor set here are reset in the finally block on every path,
        // including the early return from the catch.
        session.setStatus(registry.getString("creatingNewComponent") + "...");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            // The registry key "newItemOperation" must map to NewPSConnectionOperation or this
            // cast fails. Any failure returns false; one the operation has not posted itself is
            // reported here. The finally block still
            // restores the status and the cursor.
            NewPSConnectionOperation operation = (NewPSConnectionOperation) registry
                    .newInstanceFor("newItemOperation",
                            new Object[]
                            { dialog });
            // An exception from either call ends in the catch, and newComponent is then not
            // assigned.
            operation.checkItemIdAndRev();
            operation.createComponent(null);
            // From here on, newComponent being non-null is what stops beforeSetPanel from creating
            // a second component.
            newComponent = operation.getNewComponent();
            // id, revision, name and type can no longer be changed
            NewPSConnectionInfoPanel infoPanel = (NewPSConnectionInfoPanel) stepPanels
                    .get(getItemInfoStep());
            infoPanel.idTextField.setEnabled(false);
            infoPanel.revTextField.setEnabled(false);
            infoPanel.getNameField().setEnabled(false);
            // The type panel is disabled only if it really is the connection type panel, so the
            // selected type cannot change after creation.
            Object typesPanel = stepPanels.get(getItemTypeStep());
            if (typesPanel != null
                    && typesPanel instanceof NewPSConnectionTypesPanel)
            {
                ((NewPSConnectionTypesPanel) typesPanel).typeListBox
                        .setEnabled(false);
            }
        }
        catch (Exception e)
        {
            // Exceptions of any other type are shown in a message box before false is returned.
            if (!(e instanceof IMANException))
                MessageBox.post(parentFrame, e);
            return false;
        }
        finally
        {
            session.setReadyStatus();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return true;
    }

    /**
     * Returns the selected item type
     * 
     * @return String
     */
    public String getItemType()
    {
        // Reads the list selection directly, not the selectedItemType field that the selection
        // listener maintains.
        return ((NewPSConnectionTypesPanel) stepPanels.get(getItemTypeStep()))
                .getSelectedType();
    }

    /**
     * Saves the settings, loads the finish panel and starts the operation
     */
    public void finish()
    {
        // The id is validated again only when no component exists yet. Once one has been created,
        // its id was already checked in createNewComponent.
        if (newComponent == null
                && !((NewPSConnectionInfoPanel) stepPanels
                        .get(getItemInfoStep())).validateId())
        {
            // On an invalid id the wizard jumps back to the info step and nothing is saved or
            // started.
            setPanel(getItemInfoStep());
            return;
        }
        ((PSConnectionOpenOptionPanel) stepPanels.get(getOpenOptionStep()))
                .saveSetting();
        ((NewPSConnectionTypesPanel) stepPanels.get(getItemTypeStep()))
                .saveItemType();
        // currentStep records the step the wizard was on at finish. endOperation uses it to set
        // step after a failed run.
        currentStep = step;
        // The finish panel is loaded before the operation starts, so its step list reflects
        // whether newComponent already exists.
        loadFinishPanel();
        dialog.startCommandOperation();
    }

    /**
     * Runs after a step panel is shown. It sets focus and, for configured types, fills in ids
     * automatically.
     */
    public void afterSetPanel(int index)
    {
        if (index == getItemInfoStep())
        {
            NewPSConnectionInfoPanel itemInfoP = (NewPSConnectionInfoPanel) stepPanels
                    .get(index);
            itemInfoP.idTextField.requestFocus();
            // When both id and revision are already filled in, the automatic assignment below is
            // skipped, so values the user entered are not overwritten.
            if (!getItemId().equals("") && !getItemRev().equals(""))
            {
                return;
            }
            // assign ids automatically for the configured item types
            if (idAutoGenerateTypes != null && idAutoGenerateTypes.length > 0)
            {
                // The loop stops at the first entry equal to the selected type, so ids are
                // assigned at most once per call.
                for (int typeIndex = 0; typeIndex < idAutoGenerateTypes.length; typeIndex++)
                {
                    if (selectedItemType.equals(idAutoGenerateTypes[typeIndex]))
                    {
                        itemInfoP.getAssignedIds();
                        // The request for focus on the name field is deferred with invokeLater, so
                        // it runs after the current event, after the id field got focus above.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                itemInfoP.nameTextField.requestFocus();
                            }
                        });
                        break;
                    }
                }
            }
        }
        // Marks the alternate id panel as loaded once it has been shown. saveAltIds clears this
        // mark when the user abandons the ids.
        if (index == getAltIdInfoStep())
        {
            ((NewPSConnectionAlternateIdInfoPanel) stepPanels.get(index))
                    .setLoadedFlag(true);
        }
    }

    /**
     * Saves the forms
     * 
     * @param int formType
     * @return boolean
     */
    @Override
    public boolean saveForms(int formType)
    {
        // A new operation is built from the registry for each save. A formType other than IM_FORM
        // or IRM_FORM returns true without saving anything.
        Registry registry = Registry.getRegistry(this);

        try
        {
            NewPSConnectionOperation operation = (NewPSConnectionOperation) registry
                    .newInstanceFor("newItemOperation",
                            new Object[]
                            { dialog });
            if (formType == IM_FORM)
            {
                operation.setItemMasterFormAttrs();

            }
            else if (formType == IRM_FORM)
            {
                operation.setItemRevMasterFormAttrs();

            }
            return true;
        }
        catch (Exception e)
        {
            // The detail text comes from getDetailsMessage for IMANException and from getMessage
            // for anything else.
            String details = e.getMessage();
            if (e instanceof IMANException)
            {
                details = ((IMANException) e).getDetailsMessage();
            }
            // Answering No means "continue without saving" and returns true, so the move proceeds.
            // Any other answer returns false and keeps the user on the form.
            if (ConfirmationDialog.post((JFrame) parentFrame, registry
                    .getString("saveFormConfirm.TITLE"), registry
                    .getString("saveFormConfirm.MSG"), details, null) == ConfirmationDialog.NO)
            {
                return true;
            }
            else
            {
                return false;
            }

        }
    }

    /**
     * Saves alternate ids information
     * 
     * @return boolean status
     */
    public boolean saveAltIds()
    {
        Registry registry = Registry.getRegistry(this);
        try
        {
            // The alternate ids are created only on the first save. Every later call skips
            // creation and only sets and saves them.
            NewPSConnectionOperation operation = (NewPSConnectionOperation) registry
                    .newInstanceFor("newItemOperation",
                            new Object[]
                            { dialog });
            // After creation the context and id type combo boxes are disabled, so the saved ids
            // cannot drift from the context and type they were made with.
            if (newIds == null)
            {
                operation.createNewIds();
                newIds = operation.getNewIds();
                // Disables context, id type combo box once the new ids
                // are created
                ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).contextComboBox
                        .setEnabled(false);
                ((AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).typeComboBox
                        .setEnabled(false);
            }
            operation.setAndSaveAltIds();
            return true;
        }
        catch (Exception e)
        {
            String details = e.getMessage();
            if (e instanceof IMANException)
            {
                details = ((IMANException) e).getDetailsMessage();
            }
            // Answering No abandons the ids and returns true, so the move continues. Any other
            // answer returns to the alternate id step and refuses the move.
            if (ConfirmationDialog.post((JFrame) parentFrame, registry
                    .getString("saveAltIdConfirm.TITLE"), registry
                    .getString("saveAltIdConfirm.MSG"), details, null) == ConfirmationDialog.NO)
            {
               
                ((NewPSConnectionAlternateIdInfoPanel) stepPanels
                        .get(getAltIdInfoStep())).setLoadedFlag(false);
                if (newIds != null)
                {
                    try
                    {
                        // Only the first entry of newIds is deleted. If the delete throws, newIds
                        // keeps its value, because the assignment to null below is then skipped.
                        newIds[0].delete();
                        newIds = null;
                    }
                    catch (IMANException e1)
                    {
                    }
                }

                return true;
            }
            else
            {
                setPanel(getAltIdInfoStep());
                return false;
            }

        }
    }


    /**
     * Creates additional alt id information
     * 
     * @return boolean status
     */
    public boolean createNewIds()
    {
        // Repeated calls return true at once, so the ids are created at most once until newIds is
        // cleared.
        if (newIds != null)
        {
            return true;
        }
        Registry registry = Registry.getRegistry(this);
        try
        {
            NewPSConnectionOperation operation = (NewPSConnectionOperation) registry
                    .newInstanceFor("newItemOperation",
                            new Object[]
                            { dialog });
            operation.createNewIds();
            newIds = operation.getNewIds();
            // Disables context, id type combo box once the new ids
            // are created
            AlternateIdInfoPanel panel1 = (AlternateIdInfoPanel) stepPanels
                    .get(getAltIdInfoStep());
            panel1.contextComboBox.setEnabled(false);
            panel1.typeComboBox.setEnabled(false);
            // The combo boxes are disabled as in saveAltIds, which fixes the context and type for
            // the ids just created.
            return true;
        }
        catch (Exception e)
        {
            // The error is shown here, as in createNewComponent.
            MessageBox.post(parentFrame, e);
            // The error is shown and false is returned, so beforeSetPanel refuses to enter the
            // additional-info step.
            return false;
        }
    }

    /**
     * Checks what happened in the operation: 1st: success - resets the
     * panels and goes to the home panel 2nd: fail - keeps the created ids and
     * lets the user go back
     */
    @Override
    public void endOperation()
    {
        // The validate timer is restarted and the close button re-enabled, whether the run
        // succeeded or failed.
        validateTimer.start();
        closeButton.setEnabled(true);
        NewPSConnectionInfoPanel panel2 = (NewPSConnectionInfoPanel) stepPanels
                .get(getItemInfoStep());
        NewPSConnectionTypesPanel panel3 = (NewPSConnectionTypesPanel) stepPanels
                .get(getItemTypeStep());
        NewPSConnectionAlternateIdInfoPanel panel4 = (NewPSConnectionAlternateIdInfoPanel) stepPanels
                .get(getAltIdInfoStep());
        // Success requires both an operation and its success flag. Any other case takes the
        // failure branch.
        if (dialog.operation != null && dialog.operation.getSuccessFlag())
        {
            // operation was successful
            panel3.typeListBox.setEnabled(true);
            panel2.idTextField.setEnabled(true);
            panel2.revTextField.setEnabled(true);
            panel2.getNameField().setEnabled(true);
            panel2.idTextField.setText("");
            panel2.revTextField.setText("");
            panel2.idTextField.setEditable(true);
            panel2.revTextField.setEditable(true);
            panel4.idTextField.setText("");
            panel4.revTextField.setText("");
            panel4.nameTextField.setText("");
            panel4.contextComboBox.setEnabled(true);
            panel4.typeComboBox.setEnabled(true);
            panel4.setLoadedFlag(false);
            // Clearing newComponent and newIds, together with the forms and loaded flags, makes
            // the next run create a fresh component and fresh ids instead of reusing these.
            newComponent = null;
            ((NewPSConnectionMasterFormPanel) stepPanels
                    .get(getItemMasterFormStep())).setItemMasterForm(null);
            ((PSConnectionRevMasterFormPanel) stepPanels
                    .get(getItemRevMasterFormStep()))
                    .setItemRevMasterForm(null);
            ((AdditionalIdInfoPanel) stepPanels
                    .get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
            ((AdditionalRevInfoPanel) stepPanels
                    .get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
            newIds = null;
            // After the reset the wizard returns to its home step, ready for another creation.
            home();
        }
        else
        {
            // operation failed to complete - keep the ids and re-enable
            // navigation
            newIds = dialog.operation.getNewIds();
            homeButton.setEnabled(true);
            backButton.setEnabled(true);
            panel2.idTextField.requestFocus();
            // The ids returned by the failed operation are kept, so the context and type combo
            // boxes stay disabled to match them.
            panel4.contextComboBox.setEnabled(false);
            panel4.typeComboBox.setEnabled(false);
            // step is set to one past the step recorded in finish. For example, finishing from
            // step 8 leaves step at 9.
            step = currentStep + 1;
        }
        // The default cursor is restored on both the success and the failure path.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Checks if the new component exist. If it does, then delete it and its
     * new ids. Disposes the dialog.
     */
    @Override
    public void close()
    {
        // Deletion runs only when a component exists. Ids without a component are not deleted
        // here.
        if (dialog != null)
        {
            try
            {
                if (newComponent != null)
                {
                    if (newIds != null)
                    {
                        // The first new id is deleted before the component. If either delete
                        // throws, the rest is skipped and the error is shown, and the dialog is
                        // still disposed.
                        newIds[0].delete();
                    }
                    newComponent.delete();
                }
            }
            catch (IMANException e)
            {
                MessageBox.post(parentFrame, e);
            }

            dialog.disposeDialog();
        }
        // The base close always runs, even when dialog is null.
        super.close();
    }

    /**
     * Loads the finish panel with list of steps for the operation.
     */
    public void loadFinishPanel()
    {
        // step descriptions shown in the finish panel
        Registry registry = Registry.getRegistry(this);
        // The list describes the work that remains. With a component already created and no
        // optional steps, it holds only the populating and pasting entries. A new component with
        // every option selected gives seven entries.
        ArrayList<String> steps = new ArrayList<String>();
        // The check and create entries appear only when the component was not already created
        // while navigating.
        if (newComponent == null)
        {
            steps.add(registry.getString("checkingIds"));
            steps.add(registry.getString("creatingNewComponent"));
        }

        steps.add(registry.getString("populatingTheForm"));
        if (toCreateAlternateId())
        {
            steps.add(registry.getString("creatingAlteranteIds"));
        }
        steps.add(registry.getString("pastingNewItem"));

        if (getProjectSelected())
        {
            steps.add(registry.getString("assigningProjects"));
        }
        // One opening entry covers both open-on-create and classify.
        if (getOpenOnCreateFlag() || getClassifyFlag())
        {
            steps.add(registry.getString("openingNewComponent"));
        }
        String[] stepsArray = steps.toArray(new String[steps.size()]);
        finishPanel.setSteps(stepsArray);
        // The step content is replaced by the finish panel. Calling validate and repaint lays out
        // the new content and draws it.
        contentPanel.removeAll();
        contentPanel.add("unbound.bind.left.top", finishPanel);
        this.validate();
        this.repaint();

    }
}
