/*
 * Builds the wizard steps of the CAE revise dialog. loadPanels chooses the item info panel by the
 * dialog's item type and then appends the master form, alternate ID, additional ID and revision
 * info, attachment, project and open option panels in a fixed order. It also creates the finish
 * panel. A listener on the alternate ID type list asks the additional ID and revision panels
 * whether they apply to the chosen type, and marks their wizard labels as required or not.
 */
package com.velnerix.iman.cae.commands.revise;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.revise.ReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.ReviseItemInfoPanel;
import com.velnerix.iman.commands.revise.ReviseOpenOptionPanel;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

/**
 * The user interface panel providing the widgets required for CAE Item
 * revision creation.
 * 
 *
 */
public class ReviseCAEPanel extends RevisePanel
{
    public ReviseItemInfoPanel itemInfoPanel;
    /**
     * The dialog's item type, read in the constructors; loadPanels uses it to choose the info
     * panel.
     */
    public String itemString = "";
    
    /**
     * Constructs this object.
     */
    public ReviseCAEPanel(Frame parentFrame, IMANSession session,
                       ReviseDialog dialog)
    {
        super(parentFrame, session, dialog);
        itemString = dialog.getItemType();
    }
    
    public ReviseCAEPanel(Frame parentFrame, IMANSession session,
            ReviseDialog dialog, Boolean bUseVB)
    {
        super(parentFrame, session, dialog, bUseVB);
        itemString = dialog.getItemType();
    }
    
    /**
     * Loads the wizard panels to the wizard control.
     */
    public void loadPanels()
    {
        if(Debug.isOn("ReviseCAE"))
        {
            System.out.println("ReviseCAPanel::loadPanels()");
        } 
        // The list is created only when it is null; otherwise new panels are appended after any
        // existing entries.
        if(stepPanels == null)
            stepPanels = new ArrayList<>();
        
        // "CAEBCItem" gets the BC panel and any other non-null type gets the load panel. With a
        // null type, no panel is built and the current itemInfoPanel value is added.
        if(itemString != null)
        {
            if(itemString.equals("CAEBCItem"))
                itemInfoPanel = new ReviseCAEBCInfoPanel(parentFrame, session, 
                    this);
            else
                itemInfoPanel = new ReviseCAELoadInfoPanel(parentFrame, session, 
                    this);
        }
        // The order of these adds sets each panel's index in stepPanels, and the listener below
        // finds panels by step index.
        stepPanels.add(itemInfoPanel);

        itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, 
            this);
        stepPanels.add(itemRevMasterPanel);

        altIdInfoPanel = new ReviseAlternateIdInfoPanel(parentFrame, session, 
            this);
        stepPanels.add(altIdInfoPanel);

        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, 
            session, this);
        stepPanels.add(additionalAltIdInfoPanel);

        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, 
            session, this);
        stepPanels.add(additionalAltRevInfoPanel);
        
        attachmentPanel = new ReviseAttachmentPanel(parentFrame, session, this);
        stepPanels.add(attachmentPanel);

        assignProjectPanel = new AssignProjectPanel(parentFrame, session, 
            this);
        stepPanels.add(assignProjectPanel);

        openOptionPanel = new ReviseOpenOptionPanel(parentFrame, session, this);
        stepPanels.add(openOptionPanel);

        // The finish panel is created but not added to stepPanels.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);

        // Requires the dialog to be a ReviseCAEDialog.
        selectedItemType = ((ReviseCAEDialog)dialog).selectedItemType;

        altIdInfoPanel.typeComboBox.addItemListener
            (new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // The selected ID type is passed as-is to the additional ID panel, and with
                    // "Rev" appended to the revision panel, so "Foo" becomes "FooRev".
                    String value = getIdType();
                    try
                    {
                        additionalIdInfo = ((AdditionalIdInfoPanel)(
                                stepPanels.get(getAdditionalAltIdInfoStep()))).
                                    isThereAdditionalIdInfo(value);
                        boolean required = (
                                (AdditionalIdInfoPanel)
                                    (stepPanels.get(
                                        getAdditionalAltIdInfoStep()))).
                                        isRequired();
                        // A required flag is set only when that step has a control label.
                        if (getControlLabel(getAdditionalAltIdInfoStep()) 
                                != null)    
                        {
                            ((WizardControlLabel) (controlLabels.get(
                                getAdditionalAltIdInfoStep())))
                                    .setRequired(required);
                        }
                        additionalRevInfo = ((AdditionalRevInfoPanel)
                            (stepPanels.get(getAdditionalAltRevInfoStep()))).
                                isThereAdditionalRevInfo(value + "Rev");
                        boolean required1 = ((AdditionalRevInfoPanel)(     
                            stepPanels.get(getAdditionalAltRevInfoStep()))).
                                isRequired();
                        if (getControlLabel(getAdditionalAltRevInfoStep()) != 
                                null)
                        {
                            ((WizardControlLabel) (controlLabels.get(
                                    getAdditionalAltRevInfoStep())))
                                        .setRequired(required1);
                        }
                    }
                    catch(Exception ie)
                    {
                    }
                }
            });
    }
}
