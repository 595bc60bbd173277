/*
 * Drives a step-by-step wizard that creates a new alternate or alias identifier for an item
 * revision and fills in its details. The constructor queues loading of the step panels on the
 * session and registers the panel both as a session-suspension listener and as an "Edit"
 * statefulness state. loadPanels builds the step list according to dialog.actionName, and the step
 * getters map each logical step to its index in that list. The identifier objects are created
 * lazily the first time an additional-info step is entered, which locks the context, type and
 * command choices. finish shows a progress panel and starts the dialog's operation; endOperation
 * either resets for another run or lets the user retry; close deletes identifiers left unsaved and
 * undoes both registrations.
 */
package com.velnerix.iman.commands.newalternateid;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import javax.swing.WindowConstants;

public class NewAlternateIdPanel extends AbstractControlWizardPanel implements InterfaceAIFSessionSuspensionListener
{
    public Frame parentFrame;
    public IMANSession session = null;
    public NewAlternateIdDialog dialog;
    public SelectCommandPanel commandPanel;
    public AlternateIdInfoPanel infoPanel;
    public NewAlternateIdFinishPanel finishPanel;
    public AdditionalIdInfoPanel additionalIdInfoPanel;
    public AdditionalRevInfoPanel additionalRevInfoPanel;
    public DisplayOptionPanel optionPanel;
    /**
     * Stays null until createNewIds succeeds and is set back to null after a successful operation
     * in endOperation; while it is non-null, close deletes newIds[0].
     */
    public IMANComponentIdentifier[] newIds = null; //[0]=>idfr, [1]=>idfr_rev
    /**
     * Copied from the wizard's inherited step in finish, so endOperation can place the wizard
     * relative to it after a failed run.
     */
    public int currentStep = 0;
    /**
     * Set by the type combo listener and read by isPerformable to decide whether the additional-ID
     * step label may be enabled.
     */
    public boolean additionalIdInfo = false;
    /**
     * Same as additionalIdInfo, but for the revision step and the type name with "Rev" appended.
     */
    public boolean additionalRevInfo = false;

    /**
     * These indices describe the full alternate-ID layout; in alias mode the step getters shift
     * each one down by one and drop the command step.
     */
    private static final int TOTAL_STEPS = 5;
    private static final int COMMAND_STEP = 0;
    private static final int BASIC_INFO_STEP = 1;
    private static final int ADDITIONAL_ID_INFO_STEP = 2;
    private static final int ADDITIONAL_REV_INFO_STEP = 3;
    private static final int OPTION_STEP = 4;

    /**
     * Zero means no state is registered; the constructor sets it and close unregisters it and puts
     * it back to zero.
     */
    private int statefulnessReg;

    public static final String[] excludePropNames =
    {
      "idfr_id",
          "object_name",
          "object_desc",
          "idcontext"
    };

    public NewAlternateIdPanel(Frame parentFrame, IMANSession session, NewAlternateIdDialog dialog)
    {
        super(Boolean.TRUE);
        this.parentFrame = parentFrame;
                this.session = session;
                this.dialog = dialog;
        // Must run after session and dialog are assigned, because it queues work on the session
        // and installs a close handler on the dialog.
        loadControlPanels();
                this.session.addAIFSessionSuspensionListener(this);
                // The check on zero keeps registration to a single one; close tests and clears the
                // same field under the same lock.
                synchronized(this) {
	        if (statefulnessReg==0) {
	            statefulnessReg = TcStatefulnessUtil.registerState(this.session, "Edit");
	        }
        }
    }

    public void loadControlPanels()
    {
        if (Debug.isOn("AlternateId"))
        {
            System.out.println("NewAlternateIdPanel::loadControlPanels()");
        }
        Registry registry = Registry.getRegistry(this);
        // Superclass loading runs as a queued session operation with a wait cursor, so the panels
        // may not yet exist when the constructor returns.
        AbstractAIFOperation newOp = new AbstractAIFOperation(registry.getString("loadingPanels"))
        {
            public void executeOperation()
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                NewAlternateIdPanel.super.loadControlPanels();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };
        session.queueOperation(newOp);
        // The window manager's close request no longer hides the dialog directly; the listener
        // below routes it to the close button, so it takes the same path as clicking that button.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeButton.doClick();
            }
        });
    }

    public void loadPanels()
    {
        if (Debug.isOn("AlternateId"))
        {
            System.out.println("NewAlternateIdPanel::loadPanels()");
        }
        // Steps are added in display order, and that order must match the indices the step getters
        // return, because every lookup casts stepPanels.get(index) to a fixed panel class.
        if (stepPanels == null)
        {
            stepPanels = new ArrayList();
        }
        // The command selection step exists only for the alternate-ID action; for "NewAliasId" the
        // basic info panel becomes step 0.
        if (dialog.actionName.equals("NewAliasId") == false)
        {
            commandPanel = new SelectCommandPanel(parentFrame, session, this);
            stepPanels.add(commandPanel);
            // On a command switch, the option step is enabled only while the alternate command is
            // selected. The basic info panel is refreshed for the new command, and both additional
            // panels are marked unloaded so they reload for it. The basic info label is enabled
            // and the next button is revalidated for the step after the command panel.
            commandPanel.altRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (commandPanel.altRadioButton.isSelected())
                    {
                        getControlLabel(getOptionStep()).setEnabled(true);
                    }
                    else
                    {
                        getControlLabel(getOptionStep()).setEnabled(false);
                    }
                    ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).updatePanel(commandPanel.getSelectedCommand());
                    ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalIdInfoStep())).setLoadedFlag(false);
                    ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalRevInfoStep())).setLoadedFlag(false);
                    ((SelectCommandPanel)stepPanels.get(getCommandStep())).updatePanel();
                    if (getControlLabel(getBasicInfoStep()).isEnabled() == false)
                    {
                        getControlLabel(getBasicInfoStep()).setEnabled(true);
                    }
                    validateNextButton(stepPanels.indexOf(commandPanel)+1);
                }
            });
            // Uses the same body as the alternate button and also tests altRadioButton, so both
            // buttons leave the labels in one consistent state whichever is clicked.
            commandPanel.aliasRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (commandPanel.altRadioButton.isSelected())
                    {
                        getControlLabel(getOptionStep()).setEnabled(true);
                    }
                    else
                    {
                        getControlLabel(getOptionStep()).setEnabled(false);
                    }
                    ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).updatePanel(commandPanel.getSelectedCommand());
                    ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalIdInfoStep())).setLoadedFlag(false);
                    ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalRevInfoStep())).setLoadedFlag(false);
                    ((SelectCommandPanel)stepPanels.get(getCommandStep())).updatePanel();
                    if (getControlLabel(getBasicInfoStep()).isEnabled() == false)
                    {
                        getControlLabel(getBasicInfoStep()).setEnabled(true);
                    }
                    validateNextButton(stepPanels.indexOf(commandPanel)+1);
                }
            });
        }
        infoPanel = new AlternateIdInfoPanel(parentFrame, session, this);
        stepPanels.add(infoPanel);
        additionalIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalIdInfoPanel);
        if (dialog.actionName.equals("NewAliasId") == false)
        {
            additionalRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
            stepPanels.add(additionalRevInfoPanel);
            optionPanel = new DisplayOptionPanel(parentFrame, session, this);
            stepPanels.add(optionPanel);
        }
        // The finish panel is kept out of stepPanels; loadFinishPanel swaps it into the content
        // area in place of the current step.
        finishPanel = new NewAlternateIdFinishPanel(parentFrame, session, this);

        // Each time the type changes, the additional panels are asked whether the type has extra
        // properties, and the labels are marked as required. For example, type "Document" queries
        // the ID panel with "Document" and the revision panel with "DocumentRev".
        infoPanel.typeComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged (ItemEvent e)
            {
                String itemType = getType();
                try
                {
                    additionalIdInfo = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalIdInfoStep())).isThereAdditionalIdInfo(itemType);
                    boolean idRequired = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalIdInfoStep())).isRequired();
                    if (getControlLabel(getAdditionalIdInfoStep()) != null)
                    {
                        ((WizardControlLabel)controlLabels.get(getAdditionalIdInfoStep())).setRequired(idRequired);
                    }
                    additionalRevInfo = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalRevInfoStep())).isThereAdditionalRevInfo(itemType+"Rev");
                    boolean revRequired = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalRevInfoStep())).isRequired();
                    if (getControlLabel(getAdditionalRevInfoStep()) != null)
                    {
                        ((WizardControlLabel)controlLabels.get(getAdditionalRevInfoStep())).setRequired(revRequired);
                    }
                }
                catch (Exception ex)
                {
                    // Any failure is only printed; a flag whose query threw keeps its previous
                    // value.
                    ex.printStackTrace();
                }
            }
        });

        ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).updatePanel(dialog.actionName);
    }

    public void afterLoadControlPanels()
    {
        if (Debug.isOn("AlternateId"))
        {
            System.out.println("NewAlternateIdPanel::afterLoadControlPanels()");
        }
        // Both additional-info labels start disabled; isPerformable enables them later from
        // additionalIdInfo, additionalRevInfo and the basic panel's state.
        if (getControlLabel(getAdditionalIdInfoStep()) != null)
        {
            getControlLabel(getAdditionalIdInfoStep()).setEnabled(false);
        }
        if (getControlLabel(getAdditionalRevInfoStep()) != null)
        {
            getControlLabel(getAdditionalRevInfoStep()).setEnabled(false);
        }
    }

    /**
     * Returns false when the requested step cannot be shown, either because the contexts failed to
     * load or because creating the identifiers failed.
     */
    public boolean beforeSetPanel(int step)
    {
        boolean successful = true;
        if (step == getBasicInfoStep())
        {
            boolean contextsLoaded = ((AlternateIdInfoPanel)stepPanels.get(step)).loadContexts();

            // If the basic info panel cannot load its contexts, its label is disabled and the next
            // button revalidated before the step is refused.
            if (contextsLoaded == false)
            {
                getControlLabel(step).setEnabled(false);
                validateNextButton(step);
                return false;
            }
        }
        // The identifier objects are created once, on first entry to either additional step, and
        // reused on later visits until endOperation or close discards them.
        if ((newIds == null) && ((step == getAdditionalIdInfoStep()) || (step == getAdditionalRevInfoStep())))
        {
            successful = createNewIds();
            if (successful == false)
            {
                return false;
            }
        }
        // The ID panel edits newIds[0] and the revision panel edits newIds[1].
        if (step == getAdditionalIdInfoStep())
        {
            ((AdditionalIdInfoPanel)stepPanels.get(step)).loadPanel(newIds[0]);
        }
        if (step == getAdditionalRevInfoStep())
        {
            ((AdditionalRevInfoPanel)stepPanels.get(step)).loadPanel(newIds[1]);
        }
        return true;
    }

    public void afterSetPanel(int step)
    {
        // Puts the cursor in the ID field as soon as the basic info step appears.
        if (step == getBasicInfoStep())
        {
            ((AlternateIdInfoPanel)stepPanels.get(step)).idTextField.requestFocus();
        }
        else if ((step == getCommandStep()) && (this.dialog.actionName != "NewAliasId"))
        {
            // Revisits of the command step re-run validation for the step after it, matching what
            // the radio button listeners do.
            validateNextButton(step+1);
        }
    }

    public void finish()
    {
        if (Debug.isOn("AlternateId"))
        {
            System.out.println("NewAlternateIdPanel::finish()");
        }
        // step is the wizard's inherited current step; it is saved before the content is replaced
        // by the finish panel.
        currentStep = step;
        // The progress panel is installed before the operation starts, so isPerformable can detect
        // it through its parent.
        loadFinishPanel();
        dialog.startCommandOperation();
    }

    public void loadFinishPanel()
    {
        Registry registry = Registry.getRegistry(this);
        ArrayList finishTargets = new ArrayList();

        // "Creating" appears only when no additional step has been visited yet. For example, an
        // alternate command with identifiers already created lists three entries: settingIdInfo,
        // savingIds and settingOptions. An alias command with newIds null lists four:
        // creatingNewIds, settingIdInfo, savingIds and pastingIds.
        if (newIds == null)
        {
            finishTargets.add(registry.getString("creatingNewIds"));
        }
        finishTargets.add(registry.getString("settingIdInfo"));
        finishTargets.add(registry.getString("savingIds"));
        if (getCommand().equals("NewAliasId"))
        {
            finishTargets.add(registry.getString("pastingIds"));
        }
        if (getCommand().equals("NewAliasId") == false)
        {
            finishTargets.add(registry.getString("settingOptions"));
        }
        String[] steps = new String[finishTargets.size()];
        finishTargets.toArray(steps);

        finishPanel.setSteps(steps);
        // The current step's content is removed and the finish panel is laid out in its place;
        // validate and repaint make the swap visible.
        contentPanel.removeAll();
        contentPanel.add("unbound.bind.left.top", finishPanel);
        this.validate();
        this.repaint();
    }

    public void close()
    {
        if (dialog != null)
        {
            // Identifiers that exist here were created but not consumed by a successful operation,
            // because endOperation sets newIds to null on success. Only newIds[0] is deleted.
            if (newIds != null)
            {
                if (Debug.isOn("AlternateId"))
                {
                    System.out.println("NewAlternateIdPanel::close(): delete the new ids.");
                }
                try
                {
                    newIds[0].delete();
                }
                catch (IMANException ex)
                {
                    if (Debug.isOn("AlternateId"))
                    {
                        ex.printStackTrace();
                    }
                    // A failed delete is reported, but close carries on, so the dialog is still
                    // hidden and disposed.
                    MessageBox.post(parentFrame, ex);
                }
            }

            dialog.setVisible(false);

            // Undoes both registrations made in the constructor before the dialog is disposed.
            session.removeAIFSessionSuspensionListener(this);
                synchronized(this) {
	        if (statefulnessReg>0) {
	            TcStatefulnessUtil.unregister(session, statefulnessReg);
	            statefulnessReg = 0;
	        }
        }
            dialog.disposeDialog();
        }
        // The superclass close runs even when dialog is null.
        super.close();
    }

    public boolean isPerformable()
    {
        boolean returnValue = super.isPerformable();
        // The size check guards the window before the queued loading has built the step list.
        if (getBasicInfoStep() < stepPanels.size())
        {
            boolean performble = false;
            if (stepPanels.get(getBasicInfoStep()) != null)
            {
                if (stepPanels.get(getBasicInfoStep()) instanceof AlternateIdInfoPanel)
                {
                    performble = ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).isPerformable();
                }

                // The additional-ID label follows the basic panel's readiness only when the chosen
                // type has extra ID properties; otherwise it stays disabled.
                if (additionalIdInfo)
                {
                    if (getControlLabel(getAdditionalIdInfoStep()) != null)
                    {
                        getControlLabel(getAdditionalIdInfoStep()).setEnabled(performble);
                    }
                }
                else if (getControlLabel(getAdditionalIdInfoStep()) != null)
                {
                    getControlLabel(getAdditionalIdInfoStep()).setEnabled(false);
                }
                if (additionalRevInfo)
                {
                    // The revision label can be enabled only for the alternate command; for an
                    // alias it is forced off even if the type has revision properties.
                    if (getCommand().equals("NewAliasId") == false && getControlLabel(getAdditionalRevInfoStep()) != null)
                    {
                        getControlLabel(getAdditionalRevInfoStep()).setEnabled(performble);
                    }
                    else
                    {
                        if (getCommand().equals("NewAliasId") && getControlLabel(getAdditionalRevInfoStep()) != null)
                        {
                            getControlLabel(getAdditionalRevInfoStep()).setEnabled(false);
                        }
                    }
                }
                else if (getControlLabel(getAdditionalRevInfoStep()) != null)
                {
                    getControlLabel(getAdditionalRevInfoStep()).setEnabled(false);
                }
            }
        }
        if (finishPanel != null)
        {
            // While the finish panel is showing, a failed operation makes the wizard not
            // performable, whatever the superclass said.
            if (finishPanel.getParent() == contentPanel)
            {
                if ((dialog.operation != null) && (dialog.operation.getSuccessFlag() == false))
                {
                    returnValue = false;
                }
            }
        }
        return returnValue;
    }

    public void startOperation(String command)
    {
        if (Debug.isOn("AlternateId"))
        {
            System.out.println("NewAlternateIdPanel::startOperation()");
        }
        // The validation timer is stopped while every button is disabled, and endOperation
        // restarts it.
        validateTimer.stop();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
        homeButton.setEnabled(false);
        closeButton.setEnabled(false);
        validate();
    }

    public void endOperation()
    {
        if (Debug.isOn("AlternateId"))
        {
            System.out.println("NewAlternateIdPanel::endOperation()");
        }
        // Only the close button is re-enabled unconditionally; the other navigation buttons depend
        // on the outcome below.
        validateTimer.start();
        closeButton.setEnabled(true);

        AlternateIdInfoPanel infoPanel = (AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep());
        Object stepPanel = stepPanels.get(getCommandStep());
        if (stepPanel != null)
        {
            if (stepPanel instanceof SelectCommandPanel)
            {
                // The command panel is looked up by type, because in alias mode index 0 holds the
                // basic info panel instead.
                SelectCommandPanel commandPanel = (SelectCommandPanel)stepPanel;
                commandPanel.aliasRadioButton.setEnabled(true);
                commandPanel.altRadioButton.setEnabled(true);
            }
        }
        // On success, the inputs are cleared and unlocked and both additional panels are marked
        // for reload. newIds is dropped so the next run creates fresh identifiers, and the wizard
        // returns home.
        if ((dialog.operation != null) && (dialog.operation.getSuccessFlag()))
        {
            infoPanel.contextComboBox.setEnabled(true);
            infoPanel.typeComboBox.setEnabled(true);
            infoPanel.idTextField.setText("");
            infoPanel.revTextField.setText("");
            ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalIdInfoStep())).loadedFlag = false;
            if (getCommand().equals("NewAlternateId"))
            {
                ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalRevInfoStep())).loadedFlag = false;
            }
            newIds = null;
            this.home();
        }
        else
        {
            homeButton.setEnabled(true);
            backButton.setEnabled(true);
            // On failure, the identifiers are kept, so context and type stay locked to them; the
            // user can go back or home and correct the ID.
            infoPanel.contextComboBox.setEnabled(false);
            infoPanel.typeComboBox.setEnabled(false);
            infoPanel.idTextField.requestFocus();
            // The step is set to one past the step recorded in finish.
            step = currentStep+1;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public boolean createNewIds()
    {
        Registry reg = Registry.getRegistry(this);
        try
        {
            // The operation class is looked up in the registry under "newAlternateIdOperation" and
            // built with the dialog as its only constructor argument.
            NewAlternateIdOperation op =
                    (NewAlternateIdOperation)reg.newInstanceFor("newAlternateIdOperation", new Object[]
                    {
                        dialog
                    });
            op.createNewIds();
            newIds = op.getNewIds();
            AlternateIdInfoPanel infoPanel = (AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep());
            // Once the identifiers exist, context, type and command are locked because they were
            // built from those choices; endOperation unlocks them after a successful run.
            infoPanel.contextComboBox.setEnabled(false);
            infoPanel.typeComboBox.setEnabled(false);
            Object stepPanel = stepPanels.get(getCommandStep());
            if (stepPanel != null)
            {
                if (stepPanel instanceof SelectCommandPanel)
                {
                    SelectCommandPanel commandPanel = (SelectCommandPanel)stepPanel;
                    commandPanel.aliasRadioButton.setEnabled(false);
                    commandPanel.altRadioButton.setEnabled(false);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is shown to the user and yields false, which makes beforeSetPanel refuse
            // the step.
            MessageBox.post(parentFrame, e);
            if (Debug.isOn("AlternateId"))
            {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    public String getCommand()
    {
        String alternateIdCommand = "";
        // The alias action fixes the command; otherwise the command comes from the radio selection
        // on the command panel.
        if (dialog.actionName.equals("NewAliasId"))
        {
            alternateIdCommand = "NewAliasId";
        }
        else
        {
            alternateIdCommand = ((SelectCommandPanel)stepPanels.get(getCommandStep())).getSelectedCommand();
        }
        return alternateIdCommand;
    }

    public IMANComponentItemRevision getSelectedItemRevision()
    {
        IMANComponentItemRevision itemRevision = null;

        // The alias action yields null. Otherwise the first target is used when it is a revision,
        // and the command panel's selected revision is used when it is not.
        if (dialog.actionName.equals("NewAliasId") == false)
        {
            if (dialog.targetArray[0] instanceof IMANComponentItemRevision)
            {
                itemRevision = (IMANComponentItemRevision)dialog.targetArray[0];
            }
            else
            {
                itemRevision = ((SelectCommandPanel)stepPanels.get(getCommandStep())).getSelectedItemRevision();
            }
        }
        return itemRevision;
    }

    /**
     * Each getter below reads from the panel at the index for the current mode, so the step list
     * must already be loaded.
     */
    public IMANComponentIdContext getContext()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).getContext();
    }

    public String getType()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).getType();
    }

    public String getAlternateId()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).getAlternateId();
    }


    public String getAlternateRev()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).getAlternateRev();
    }

    public String getAlternateName()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).getAlternateName();
    }

    public String getDescription()
    {
        return ((AlternateIdInfoPanel)stepPanels.get(getBasicInfoStep())).getDescription();
    }

    public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel()
    {
        return ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalIdInfoStep())).getPropertyPanel();
    }

    public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel()
    {
        return ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalRevInfoStep())).getPropertyPanel();
    }

    /**
     * The option step exists only in alternate-ID mode.
     */
    public boolean getIdDefaultDisplayFlag()
    {
        return ((DisplayOptionPanel)stepPanels.get(getOptionStep())).getIdDisplayFlag();
    }

    public boolean getRevDefaultDisplayFlag()
    {
        return ((DisplayOptionPanel)stepPanels.get(getOptionStep())).getRevDisplayFlag();
    }

    //Wizard
    public int getTotalStep()
    {
        // Alias mode drops the command and option steps: 5 - 2 gives 3.
        if (dialog.actionName == "NewAliasId")
        {
            return TOTAL_STEPS - 2;
        }
        else
        {
            return TOTAL_STEPS;
        }
    }

    /**
     * Stays 0 in both modes, even though in alias mode index 0 holds the basic info panel; callers
     * either test the panel's type or avoid calling this for alias actions.
     */
    public int getCommandStep()
    {
        return COMMAND_STEP;
    }

    public int getBasicInfoStep()
    {
        // Mapping in alias mode: basic info 0, additional ID 1, additional revision 2, option 3.
        // In alternate mode it is 1, 2, 3, 4, with the command at 0.
        if (dialog.actionName == "NewAliasId")
        {
            return COMMAND_STEP;
        }
        else
        {
            return BASIC_INFO_STEP;
        }
    }

    public int getAdditionalIdInfoStep()
    {
        if (dialog.actionName == "NewAliasId")
        {
            return BASIC_INFO_STEP;
        }
        else
        {
            return ADDITIONAL_ID_INFO_STEP;
        }
    }

    public int getAdditionalRevInfoStep()
    {
        if (dialog.actionName == "NewAliasId")
        {
            return ADDITIONAL_ID_INFO_STEP;
        }
        else
        {
            return ADDITIONAL_REV_INFO_STEP;
        }
    }

    public int getOptionStep()
    {
        if (dialog.actionName == "NewAliasId")
        {
            return ADDITIONAL_REV_INFO_STEP;
        }
        else
        {
            return OPTION_STEP;
        }
    }


    /**
     * Answers false to the session's suspension query while this wizard is registered; the
     * suspension callbacks below do nothing.
     */
    public boolean isSessionSuspendable()
    {
        return false;
    }

    public void sessionSuspended() throws Exception
    {
    }

    public void sessionResumed() throws Exception
    {
    }

    public void sessionBeingSuspended()
    {
    }
}
