/*
 * Assembles and drives a multi-step wizard for creating a new CAE item, and reacts to user choices
 * while the wizard is open. loadPanels builds the ordered list of step panels and attaches
 * listeners. Choosing a type can swap the item info step for a panel that matches the type's
 * category, and then queues a session operation that refreshes the enabled and required flags on
 * the step labels. createNewComponent, saveForms and createNewIds each get a fresh NewCAEOperation
 * from the registry and record their results in the inherited newComponent and newIds fields.
 * finish checks the ID, saves the settings and forms, shows the finish panel and then starts the
 * dialog's command operation.
 */
package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.commands.newitem.VariantItemConfigPanel;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Every lookup of a step goes through the inherited get...Step() index methods, so the casts here
 * depend on loadPanels having put the matching panel class at each of those indexes.
 */
public class NewCAEPanel
    extends NewItemPanel
{
    /**
     * Creates a new NewCAEPanel object.
     *
     * @param pFrame a parent frame.
     * @param session an IMANSession object.
     * @param parent a NewCAEDialog object.
     */
    public NewCAEPanel(Frame pFrame, IMANSession session, NewCAEDialog parent)
    {
        super(pFrame, session, parent);
    }

    /**
     * Loads the panels for the Wizard.
     */
    public void loadPanels()
    {
        if (Debug.isOn("NewCAE"))
            System.out.println("NewCAEPanel::loadPanels()");

        // An existing list is kept and the new panels are appended to it, so the panels from this
        // method follow any already present.
        if (stepPanels == null)
            stepPanels = new ArrayList();

        // The variant configuration step is added only when the dialog carries a viDialog, and it
        // then comes before every other step, which is why later code finds panels through the
        // step methods rather than fixed positions.
        if (dialog.viDialog != null)
            stepPanels.add(new VariantItemConfigPanel(this,
                                                      dialog
                                                          .viDialog));

        itemTypePanel = new CAETypePanel(parentFrame, session, this);
        stepPanels.add(itemTypePanel);

        // The analysis info panel is only the starting choice; itemTypeSelected may later put a
        // load, BC or connection info panel into this same slot.
        itemInfoPanel = new CAEAnalysisInfoPanel(parentFrame, session, this);
        stepPanels.add(itemInfoPanel);

        itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this);
        stepPanels.add(itemMasterPanel);
        itemRevMasterPanel =
            new ItemRevMasterFormPanel(parentFrame, session, this);
        stepPanels.add(itemRevMasterPanel);

        altIdInfoPanel =
            new NewItemAlternateIdInfoPanel(parentFrame, session, this);
        stepPanels.add(altIdInfoPanel);
        additionalAltIdInfoPanel =
            new AdditionalIdInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalAltIdInfoPanel);
        additionalAltRevInfoPanel =
            new AdditionalRevInfoPanel(parentFrame, session, this);
        stepPanels.add(additionalAltRevInfoPanel);

        assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
        stepPanels.add(assignProjectPanel);

        openOptionPanel = new OpenOptionPanel(parentFrame, session, this);
        stepPanels.add(openOptionPanel);

        // The finish panel is kept out of stepPanels, so the user cannot reach it as a normal
        // step; finish() shows it through loadFinishPanel.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);

        ((CAETypePanel)stepPanels.get(getItemTypeStep())).typeListBox
        .addListSelectionListener(new ListSelectionListener()
               {
                   // A new selection is stored in selectedItemType and shown as the dialog icon's
                   // text, and then itemTypeSelected re-runs, which may swap the info panel and
                   // refresh the step labels.
                   public void valueChanged(ListSelectionEvent lse)
                   {
                        CAETypePanel tPanel =
                            (CAETypePanel)stepPanels.get(getItemTypeStep());

                        selectedItemType = tPanel.getSelectedType();

                        dialog.dialogIcon.setText(selectedItemType);

                        itemTypeSelected();
                    }
               });

        ((CAETypePanel)stepPanels.get(getItemTypeStep())).typeListBox
                    .addMouseListener(new MouseAdapter()
                          {
                              public void mouseClicked(MouseEvent me)
                              {
                                  // A double click on a type in the list moves the wizard to the
                                  // next step, the same as pressing next.
                                  if (me.getClickCount() == 2)
                                      next();
                              }
                          });

        altIdInfoPanel.typeComboBox.addItemListener(new ItemListener()
                          {
                              public void itemStateChanged(ItemEvent ie)
                              {
                                  // A change of alternate ID type rechecks whether the extra ID
                                  // and revision info steps have anything to show for that type,
                                  // and whether they must be filled in.
                                  String idType = getIdType();

                                  try
                                  {
                                      additionalIdInfo =
                                          ((AdditionalIdInfoPanel)stepPanels
                                           .get(getAdditionalAltIdInfoStep()))
                                          .isThereAdditionalIdInfo(idType);


                                       boolean required =
                                           ((AdditionalIdInfoPanel)stepPanels
                                            .get(getAdditionalAltIdInfoStep()))
                                           .isRequired();

                                        // The control label for a step may not exist yet, so the
                                        // required flag is set only when getControlLabel returns a
                                        // label.
                                        if(getControlLabel(getAdditionalAltIdInfoStep())!=null)
                                            ((WizardControlLabel)controlLabels
                                                      .get(getAdditionalAltIdInfoStep()))
                                                              .setRequired(required);

                                      // The revision lookup appends "Rev" to the ID type, so an ID
                                      // type "Foo" is looked up as "FooRev".
                                      additionalRevInfo =
                                          ((AdditionalRevInfoPanel)stepPanels
                                           .get(getAdditionalAltRevInfoStep()))
                                          .isThereAdditionalRevInfo(idType +
                                                                    "Rev");

                                      required =
                                          ((AdditionalRevInfoPanel)stepPanels
                                           .get(getAdditionalAltRevInfoStep()))
                                          .isRequired();

                                      if(getControlLabel(getAdditionalAltRevInfoStep())!=null)
                                          ((WizardControlLabel)controlLabels
                                              .get(getAdditionalAltRevInfoStep()))
                                                          .setRequired(required);
                                   }
                                   catch (Exception e)
                                   {
                                   }

                              }
                          });
                          }




    /**
     * Executes when finish is called.
     */
    public void finish()
    {
        if (Debug.isOn("NewCAE"))
            System.out.println("NewCAEPanel::finish()");

        // The ID is validated only while no component has been created, because after
        // createNewComponent succeeds the ID field is locked and the item already exists.
        if (newComponent == null)
        {
            if (!((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId())
            {
                // An invalid ID sends the user back to the info step and stops the finish, so
                // nothing is saved or started.
                setPanel(getItemInfoStep());

                return;
            }

        }

        ((OpenOptionPanel)stepPanels.get(getOpenOptionStep())).saveSetting();
        ((CAETypePanel)stepPanels.get(getItemTypeStep())).saveItemType();

        // Only the form step the user is on when pressing finish gets saved here, and a save that
        // returns false stops the finish before the finish panel appears.
        currentStep = step;

        // save forms...
        if (step == getItemMasterFormStep() && !saveForms(IM_FORM))
            return;

        if (step == getItemRevMasterFormStep() && !saveForms(IRM_FORM))
            return;

        //Go to finish page

        loadFinishPanel();

        // The command operation starts only after the finish panel is loaded, so the user sees
        // that panel while the operation runs.
        dialog.startCommandOperation();
    }



    /**
     * Executes when item type is selected.
     */
    public void itemTypeSelected()
    {
        if (Debug.isOn("NewCAE"))
        {
            System.out.println("NewCAEPanel::itemTypeSelected():type=" +
                               selectedItemType);
        }


        // This cast relies on loadPanels having set itemTypePanel to a CAETypePanel.
        CAETypePanel tPanel = (CAETypePanel)itemTypePanel;


        //Load appropriate itemInfoStep
        if (itemInfoPanel != null)
        {
            // The category tests are checked in order and the first match wins; the instanceof
            // guards leave a panel of the right kind in place, so reselecting within a category
            // keeps what was typed, and a type with no matching category keeps the current panel.
            if (tPanel.isALoadItemType(selectedItemType) && !(itemInfoPanel instanceof CAELoadInfoPanel))
            {
                itemInfoPanel = new CAELoadInfoPanel(parentFrame, session, this);
                // set replaces the panel at the same index, so the positions of all other steps
                // stay the same.
                stepPanels.set(getItemInfoStep(), itemInfoPanel);
            }
            else if (tPanel.isABCItemType(selectedItemType) && !(itemInfoPanel instanceof CAEBCInfoPanel))
            {
                itemInfoPanel = new CAEBCInfoPanel(parentFrame, session, this);
                stepPanels.set(getItemInfoStep(), itemInfoPanel);
            }
            else if (tPanel.isAConnItemType(selectedItemType) && !(itemInfoPanel instanceof CAEConnInfoPanel))
            {
                itemInfoPanel = new CAEConnInfoPanel(parentFrame, session, this);
                stepPanels.set(getItemInfoStep(), itemInfoPanel);
            }

            else if (tPanel.isACAEAnalysisItemType(selectedItemType) && !(itemInfoPanel instanceof CAEAnalysisInfoPanel)) {
                itemInfoPanel = new CAEAnalysisInfoPanel(parentFrame, session, this);
                stepPanels.set(getItemInfoStep(), itemInfoPanel);
            }


        }


        final Registry registry = Registry.getRegistry(this);

        // The label refresh runs as an operation queued on the session, and this method returns as
        // soon as the operation is queued.
        AbstractAIFOperation op =
            new AbstractAIFOperation(registry.getString("updatingPanels"))
            {
                public void executeOperation()
                {
                    // While the refresh runs, panelLoaded stays false and a wait cursor is shown;
                    // both are reset at the end.
                    panelLoaded = false;
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // The info and open option steps can be reached only once a type is selected,
                    // because a null selectedItemType disables their labels.
                    getControlLabel(getItemInfoStep()).setEnabled(selectedItemType != null);
                    getControlLabel(getOpenOptionStep()).setEnabled(selectedItemType != null);
                    //set whether the item master is required
                    ItemMasterFormPanel iFormPanel =
                        (ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep());

                    ((WizardControlLabel)controlLabels.get(getItemMasterFormStep())).setRequired(iFormPanel
                        .isRequired(selectedItemType));

                    //set whether the item rev master is required
                    ItemRevMasterFormPanel irFormPanel =
                        (ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep());

                    ((WizardControlLabel)controlLabels.get(getItemRevMasterFormStep())).setRequired(irFormPanel
                        .isRequired(selectedItemType));

                    // Whether the alternate ID step is required depends on the selected type, the
                    // same way as the two master form steps above.
                    boolean required =
                        ((NewItemAlternateIdInfoPanel)stepPanels
                             .get(getAltIdInfoStep())).isRequired(selectedItemType);

                    ((WizardControlLabel)controlLabels.get(getAltIdInfoStep())).setRequired(required);

                    // The info panel's own type handling runs only for a real selection, since a
                    // null type leaves nothing to prepare.
                    if (selectedItemType != null)
                    {
                        //run item type selected on info panel
                        ItemInfoPanel iPanel =
                            (ItemInfoPanel)stepPanels.get(getItemInfoStep());
                        iPanel.itemTypeSelected();

                    }

                    getControlLabel(getAssignProjectStep()).setEnabled(selectedItemType != null);


                    panelLoaded = true;
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            };

        session.queueOperation(op);
    }



    /**
     * Create new component using specific info.
     *
     * @return boolean true if successful.
     */
    public boolean createNewComponent()
    {
        // check if the id is valid
        if (!((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId())
        {
            ((ItemInfoPanel)stepPanels.get(getItemInfoStep())).idTextField
                .requestFocus();

            // A bad ID returns false with focus in the ID field, before any confirmation dialog or
            // creation.
            return false;
        }

        try
        {
            // The half-second pause ignores any interruption, and the method carries on to the
            // confirmation dialog.
            Thread.sleep(500);
        }
        catch (Exception e)
        {
        }

        //Confirm
        final Registry registry = Registry.getRegistry(this);

        // A result of NO returns before the status or cursor change, and nothing is created.
        if (ConfirmationDialog.post((JFrame)parentFrame,
                                    registry.getString("createConfirm.TITLE"),
                                    registry.getString("createConfirm.MSG")) ==
                ConfirmationDialog.NO)
        {
            return false;
        }


        session.setStatus(registry.getString("creatingNewComponent") + "...");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
            // The operation class comes from the registry entry "newCAEOperation", built with the
            // dialog as its one constructor argument.
            NewCAEOperation nop = (NewCAEOperation) registry.newInstanceFor(
                                         "newCAEOperation", new Object[]
                                         {dialog});

            // The ID and revision are checked before creation; an exception from either call skips
            // the rest, so newComponent keeps its previous value.
            nop.checkItemIdAndRev();
            nop.createComponent(null);
            // Storing the component here makes later finish() calls skip ID validation.
            newComponent = nop.getNewComponent();

            ItemInfoPanel info =
                (ItemInfoPanel)stepPanels.get(getItemInfoStep());

            //Turn off input fields
            info.idTextField.setEnabled(false);
            // With the ID, revision and name fields disabled, the new component's identity can no
            // longer be edited in the wizard.
            info.revTextField.setEnabled(false);
            info.getNameField().setEnabled(false);

            //Turn off type list box
            Object stepPanel = stepPanels.get(getItemTypeStep());

            // The instanceof test fails for null, so it also covers the null check and keeps the
            // cast from failing when the variant panel or another class sits at that index.
            if ((stepPanel != null) && (stepPanel instanceof CAETypePanel))
                ((CAETypePanel)stepPanel).typeListBox.setEnabled(false);
        }
        catch (Exception ex)
        {
            if (Debug.isOn("NewCAE"))
                ex.printStackTrace();

            // A failure is printed only when debugging is on, and no message is shown to the user
            // here.
            return false;
        }
        finally
        {
            // The finally block resets the status line and cursor on the success path and on the
            // failure path.
            session.setReadyStatus();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        return true;
    }

    /**
     * Save the Item Master or Item Revision Master form.
     * If there is an exception, then ask for user confirmation to go on.
     *
     * @param which the form to save, IM_FORM or IRM_FORM.
     * @return true if successful or confirmed by the user, false otherwise.
     */
    public boolean saveForms(int which)
    {
        final Registry registry = Registry.getRegistry(this);

        try
        {
            // Each save uses a fresh operation built from the same registry entry as
            // createNewComponent.
            NewCAEOperation nop =
                (NewCAEOperation)registry.newInstanceFor("newCAEOperation",
                                                         new Object[] { dialog });

            // A value of which other than IM_FORM or IRM_FORM saves nothing and returns true.
            if (which == IM_FORM)
                nop.setItemMasterFormAttrs();
            else if (which == IRM_FORM)
                nop.setItemRevMasterFormAttrs();
        }
        catch (Exception ex)
        {
            if (Debug.isOn("SaveForms"))
                ex.printStackTrace();

            String msg;

            // An IMANException supplies its details message for the dialog, and any other
            // exception supplies getMessage, which may be null.
            if (ex instanceof IMANException)
                msg = ((IMANException)ex).getDetailsMessage();
            else
                msg = ex.getMessage();

            // A result of NO means carry on despite the failed save and returns true. Any other
            // result returns false.
            if (ConfirmationDialog.post((JFrame)parentFrame,
                                        registry.getString("saveFormConfirm.TITLE"),
                                        registry.getString("saveFormConfirm.MSG"), msg,
                                        null) == ConfirmationDialog.NO)
                {return true;}
            else
                return false;
        }

        return true;
    }

    /**
     * Creates the alternate ids for the new component.
     *
     * @return true if the ids exist or were created, false otherwise.
     */
    public boolean createNewIds()
    {
        // Once ids exist this returns true at once, so repeated calls create the ids only once.
        if (newIds != null)
            return true; //ids created already

        final Registry registry = Registry.getRegistry(this);

        try
        {
            NewCAEOperation nop =
                (NewCAEOperation)registry.newInstanceFor("newCAEOperation",
                                                         new Object[] { dialog });

            // The ids are stored only if createNewIds does not throw, so a failure leaves newIds
            // null and a later call tries again.
            nop.createNewIds();
            newIds = nop.getNewIds();

            AlternateIdInfoPanel c =
                ((AlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep()));
            // Disabling the context and type selectors after creation keeps the chosen alternate
            // ID type fixed to the ids already made.
            c.contextComboBox.setEnabled(false);
            c.typeComboBox.setEnabled(false);
        }
        catch (Exception x)
        {
            // Unlike createNewComponent, this method shows the failure to the user in a message
            // box before returning false.
            MessageBox.post(parentFrame, x);

            if (Debug.isOn("createNewIds"))
                x.printStackTrace();

            return false;
        }

        return true;
    }

   /**
    * This returns the same object as itemTypePanel, cast to CAETypePanel.
    */
   public CAETypePanel getAnalysisTypePanel() {
    return (CAETypePanel)itemTypePanel;
   }
}
