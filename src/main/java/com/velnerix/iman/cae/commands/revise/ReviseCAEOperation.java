/*
 * Creates the new CAE revision for the revise dialog. createComponent saves the first paste target
 * as a new revision, using the revision ID, name, description, copy-relations flag, deep copy
 * choices and master form. It then writes the vault mode settings from the dialog's info panel to
 * the new revision, choosing the BC or load variant by item type. When the revise started from a
 * BOM line, it updates that line and its window. On an IMANException the new revision is removed,
 * the error is reported and the exception is thrown again.
 */
package com.velnerix.iman.cae.commands.revise;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.ReviseOperation;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemRevision;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Revises a CAE Item Revision.
 * 
 *
 */
public class ReviseCAEOperation extends ReviseOperation 
{
    /**
     * Taken from the dialog; when it is null, createComponent skips the BOM update.
     */
    protected IMANComponentBOMLine bomLine = null;
    /**
     * The dialog's deep copy choices, passed unchanged to saveAs.
     */
    protected DeepCopyInfo[] deepCopyInfo = null;


    /**
     * Constructs this object.
     * @param dialog the dialog requesting this operation
     */
    public ReviseCAEOperation(ReviseDialog dialog)
    {
        super(dialog);
        bomLine = dialog.bomLineComp;
        deepCopyInfo = dialog.getToTreeResult();
    }

    public ReviseCAEOperation(ReviseCAEDialog dialog)
    {
        super(dialog);
        bomLine = dialog.bomLineComp;
        deepCopyInfo = dialog.getToTreeResult();
    }
    /**
     * This path copies values from the command. bomLine and deepCopyInfo stay null, and desktop is
     * null, so a failure in createComponent is printed instead of posted.
     */
    public ReviseCAEOperation(ReviseCommand command)
    {
        super(command);
        this.session = command.session;
        desktop = null;
        pasteTargets = command.targetArray;
        itemName = command.itemName;
        itemId = command.itemId;
        revId = command.itemRevId;
        this.itemDesc = command.itemDesc;
        this.itemType = command.itemType;
    }

    /**
     * Creates the item revision by calling function saveAs().
     * @param val Boolean object indicating if existing relations should be copied.
     * @exception Exception
     */
    public void createComponent(Object val) throws Exception
    {
        if(Debug.isOn("ReviseCAEItem"))
        {
            System.out.println("ReviseCAEOperation::createComponent()");
        } 
        Registry reg = Registry.getRegistry(this);
        session.setStatus(reg.getString("creatingNewComponent")
            + " " + itemName + " ...");

        // Stays false unless val is a Boolean.
        boolean copyRelations = false;

        try
        {
            // At this point only one item revision target has been imposed.
            IMANComponentItemRevision targetRevisionComp = 
                    (IMANComponentItemRevision)pasteTargets[0];
            if (val != null && val instanceof Boolean)
                copyRelations = ((Boolean)val).booleanValue();
            // The master form comes from the form panel first, then from the style sheet panel;
            // otherwise it is null.
            AbstractIMANForm formPanel = dialog.getItemRevMasterFormPanel();
            AbstractRendering styleSheetPanel = dialog.getItemRevMasterFormStyleSheetPanel();
            IMANComponentForm itemMasterForm = null;
            if(formPanel != null)
            {
                itemMasterForm = formPanel.getFormComponent();
            }
            else if (styleSheetPanel != null)
            {
                itemMasterForm = (IMANComponentForm)styleSheetPanel.getComponent();
            }
            
            newComp = targetRevisionComp.saveAs(revId, itemName, itemDesc,
                    copyRelations, deepCopyInfo, itemMasterForm);
            // "CAEBCItem" selects the BC info panel and revision type, and any other type selects
            // the load variant. This is the same rule ReviseCAEPanel.loadPanels uses to build the
            // panel, so the casts match.
            String itemType = ((ReviseCAEDialog)dialog).getItemType();
            ReviseCAEPanel dialogPanel = 
                    (ReviseCAEPanel)dialog.dialogPanel;
            if(itemType.equals("CAEBCItem"))
            {
                ReviseCAEBCInfoPanel itemInfoPanel = 
                    (ReviseCAEBCInfoPanel)dialogPanel.itemInfoPanel;
                // With no info panel, the new revision's vault mode is left as saveAs created it.
                if(itemInfoPanel != null)
                {
                    ((IMANComponentCAEBCItemRevision)newComp).setVaultMode(
                            itemInfoPanel.getVaultModeComp(), 
                            itemInfoPanel.getEintFormType(),
                            itemInfoPanel.getEintCriteriaNames(), 
                            itemInfoPanel.getEintCriteriaValues(),
                            itemInfoPanel.getLinkPath());
                }
            }
            else
            {
                ReviseCAELoadInfoPanel itemInfoPanel = 
                    (ReviseCAELoadInfoPanel)dialogPanel.itemInfoPanel;
                if(itemInfoPanel != null)
                {
                    ((IMANComponentCAELoadItemRevision)newComp).setVaultMode(
                            itemInfoPanel.getVaultModeComp(), 
                            itemInfoPanel.getEintFormType(),
                            itemInfoPanel.getEintCriteriaNames(), 
                            itemInfoPanel.getEintCriteriaValues(),
                            itemInfoPanel.getLinkPath());
                }
            }
            if(bomLine != null)
            {   
                if(Debug.isOn("ReviseCAEItem"))
                {
                    System.out.println("bomLine is not null");
                }
                    
                // Only a precise BOM line is switched to the new revision. The window update and
                // change event run for every line.
                if(bomLine.getIMANProperty("bl_is_precise").
                    getLogicalValue())
                {
                    bomLine.substitute(bomLine.getItem(),
                        (IMANComponentItemRevision)newComp,
                        bomLine.getReferenceProperty("bl_bomview"));
                }
                IMANComponentBOMWindow bomWin = bomLine.window();
                bomWin.newIrfWhereConfigured(
                    (IMANComponentItemRevision)newComp);
                bomWin.fireChangeEvent();
            }
        } 
        catch (IMANException exception)
        {
            String errorMsg;
            String detailedErrorMsg;
            errorMsg = reg.getString("failToRevise") + " " + itemId + "/" +
                itemName + " - " + exception.toString();
            detailedErrorMsg = exception.getDetailsMessage();

            // newComp may already exist if saveAs succeeded before a later step failed; removing
            // it stops a half-finished revise from leaving a new revision behind.
            if(newComp != null)
            {
                removeComponent(newComp);
            }
            if (desktop != null)
            {
                MessageBox.post(desktop, errorMsg, detailedErrorMsg,
                    reg.getString("error.TITLE"),
                    MessageBox.ERROR, true);
            }
            else
            {
                System.out.println(errorMsg);
            }
            // Only IMANException reaches this cleanup; other exceptions propagate without removing
            // newComp or clearing the flag.
            successFlag = false;
            throw exception;
        }   
    }
}
