package com.velnerix.iman.cae.commands.saveas;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.revise.ReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.commands.revise.ReviseOpenOptionPanel;
import com.velnerix.iman.commands.saveas.SaveAsItemRevPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

/**
 * SaveAsCAEPanel is the subclass of SaveAsItemRevPanel for performing a
 * SaveAs command on CAE items.
 *
 * @see SaveAsCAEItemRevDialog
 * @see SaveAsItemRevPanel
 */
public class SaveAsCAEPanel extends SaveAsItemRevPanel
{

    /**
     * The item type taken from the parent dialog.
     */
    String itemString = new String();

    /**
     * Creates the SaveAsCAEPanel
     * @param parentFrame  parent frame
     * @param iMANSession session
     * @param dialog  Parent dialog
     */
    public SaveAsCAEPanel(Frame parentFrame, IMANSession iMANSession,
                          SaveAsCAEItemRevDialog dialog)
    {
        super(parentFrame, iMANSession, dialog);
        // Kept so loadPanels can decide whether to build the CAE info panel.
        this.itemString = dialog.getItemType();
    }

    /**
     * Creates the SaveAsCAEPanel
     * @param parentFrame  parent frame
     * @param iMANSession session
     * @param dialog  Parent dialog
     * @param isRev flag passed on to the parent panel
     */
    public SaveAsCAEPanel(Frame parentFrame, IMANSession iMANSession,
                          SaveAsCAEItemRevDialog dialog, Boolean isRev)
    {
        super(parentFrame, iMANSession, dialog, isRev);
        this.itemString = dialog.getItemType();
    }

    /**
     * Initializes all the panels and their control listeners.
     */
    public void loadPanels()
    {
        // Trace output appears only when the "ReviseCAE" debug flag is on.
        if (Debug.isOn("ReviseCAE"))
        {
            System.out.println("ReviseCAEPanel::loadPanels()");
        }
        // Provides the ordering of the panels for each step in
        // the wizard.
        if ( stepPanels == null )
        {
            // An existing list is appended to, not cleared.
            stepPanels = new ArrayList();
        }
        // Step panel that has the item info such as item type.
        if ( itemString != null )
        {
            itemInfoPanel = new SaveAsCAEInfoPanel(parentFrame, session,
                                                   this);
        }
        // When itemString is null, no info panel is built here, and whatever itemInfoPanel already
        // holds becomes the first step. The order of the add calls below is the order of the
        // wizard steps. The listener further down fetches panels by step index and casts them, so
        // it depends on this order.
        stepPanels.add(itemInfoPanel);
        itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this);
        stepPanels.add(itemMasterPanel);
        // Step panel that has the itemrev master info
        itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame,
                session, this);
        stepPanels.add(itemRevMasterPanel);
        // Step panel for the alternate id type.
        altIdInfoPanel = new ReviseAlternateIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(altIdInfoPanel);
        // Step panel a possile panel to have info such as
        // alternate Id for for the item.
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltIdInfoPanel);
        // Step panel a possile panel to have info such as
        // alternate Id for for the itemRev.
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltRevInfoPanel);
        // Step panel that has the attachment preference for assigning
        attachmentPanel = new ReviseAttachmentPanel(parentFrame, session,
                this);
        stepPanels.add(attachmentPanel);
        // Step panel that has option for setting a project for assigning to
        // the item and itemRev.
        assignProjectPanel = new AssignProjectPanel(parentFrame, session,
                                                    this);
        stepPanels.add(assignProjectPanel);
        // Step panel with the open options for the item and/or itemRev.
        openOptionPanel = new ReviseOpenOptionPanel(parentFrame, session, this);
        stepPanels.add(openOptionPanel);
        // Last step panel that has the finish button.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);
        // finishPanel is not added to stepPanels, so it has no step index. The selected type is
        // copied from the dialog only after all panels exist.
        this.selectedItemType = ((SaveAsCAEItemRevDialog) dialog).
                selectedItemType;
        // add change listeners for combobox
        altIdInfoPanel.typeComboBox.addItemListener(
                new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // This runs whenever the alternate id type changes. It refreshes whether the
                // additional id and rev steps apply and whether their labels show as required. The
                // rev panel is asked with the id type plus "Rev", so "Item" gives "ItemRev".
                String itemType = getIdType();
                // Any exception, including a failed cast if the step order changes, ends the
                // update and leaves the flags as set so far.
                try
                {
                    // determine if additional alternate info is to be added
                    additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels.get(
                            getAdditionalAltIdInfoStep())).
                            isThereAdditionalIdInfo(itemType);
                    boolean required = ((AdditionalIdInfoPanel) stepPanels.get(
                            getAdditionalAltIdInfoStep())).isRequired();
                    // Labels may not exist yet, so the required flag is only pushed to a label
                    // that getControlLabel returns.
                    if ( getControlLabel(
                            getAdditionalAltIdInfoStep()) != null )
                    {
                        ( (WizardControlLabel) controlLabels.get(
                                getAdditionalAltIdInfoStep())).setRequired(
                                required);
                    }
                    // determine if additional alternate rev info is to
                    // be added
                    additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels.
                                         get(getAdditionalAltRevInfoStep())).
                                         isThereAdditionalRevInfo(itemType +
                            "Rev");
                    required = ((AdditionalRevInfoPanel) stepPanels.get(
                            getAdditionalAltRevInfoStep())).isRequired();
                    if ( getControlLabel(
                            getAdditionalAltRevInfoStep()) != null )
                    {
                        ( (WizardControlLabel) controlLabels.get(
                                getAdditionalAltRevInfoStep())).setRequired(
                                required);
                    }
                }
                catch ( Exception ex )
                {
                }
            }
        });
    }

    /**
     * @return boolean
     */
    public boolean getIsReviseIdFlag()
    {
        // This is always false here, whatever isRev was passed to the constructor.
        return false;
    }

}
