/*
 * Creates the copy for the CAE save-as. The first paste target is saved as a new item using the
 * dialog's ID, revision, name, description, share flag, deep-copy info and master forms. The vault
 * settings from the CAE info panel are then written onto the new item's latest revision. On an
 * IMANException it removes any new component, reports the error, clears successFlag and rethrows;
 * other exceptions pass through without that handling.
 */
package com.velnerix.iman.cae.commands.saveas;

import com.velnerix.iman.commands.saveas.SaveAsItemRevDialog;
import com.velnerix.iman.commands.saveas.SaveAsItemRevOperation;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemRevision;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class SaveAsCAEItemRevOperation extends SaveAsItemRevOperation {

    public SaveAsCAEItemRevOperation(SaveAsItemRevDialog dialog) {
        super(dialog);
    }

    public SaveAsCAEItemRevOperation(SaveAsCAEItemRevCommand command) {
        super(command);
    }

    @Override
    public void createComponent(Object shareFlag) throws Exception {
        if (Debug.isOn("SaveAs")) {
            System.out.println("SaveAsCAEItemRevOperation::createComponent()");
        }

        boolean share = false;
        Registry reg = Registry.getRegistry(this);
        session.setStatus(reg.getString("savingAsItemRev") + " "
                + itemName + " ...");

        try {
            // Anything other than a Boolean leaves sharing off.
            if (shareFlag != null && shareFlag instanceof Boolean) {
                // The share flag is set only from a Boolean argument.
                share = (Boolean) shareFlag;
            }
            IMANComponentItemRevision target = (IMANComponentItemRevision) pasteTargets[0];
            // When the site preference "Allow_Copy_As_Revision" is "true" in any case and an item
            // with the new ID already exists, itemRevCreated is set true; otherwise it is left as
            // it was.
            allowCopyAsRevisionPref = session.getPreferenceService().getString(
                    IMANPreferenceService.IMAN_preference_site,
                    "Allow_Copy_As_Revision");
            if (allowCopyAsRevisionPref.equalsIgnoreCase("true")) {

                IMANComponentItemType itemTypeComp = (IMANComponentItemType) target.getItem().getTypeComponent();

                if (itemTypeComp.find(itemId) != null) {
                    itemRevCreated = true;
                }
            }

            // For each master form, a form panel wins over a stylesheet panel; with neither, null
            // is passed to saveAsItem.
            AbstractIMANForm itmForm = dialog.getItemMasterFormPanel();
            AbstractRendering itemMasterFormStyleSheetPanel = dialog.getItemMasterFormStyleSheetPanel();
            IMANComponentForm itmFormComp = null;
            if (itmForm != null) {
                itmFormComp = itmForm.getFormComponent();
            } else if (itemMasterFormStyleSheetPanel != null) {
                itmFormComp = (IMANComponentForm) itemMasterFormStyleSheetPanel.getComponent();
            }
            AbstractIMANForm itmRevForm = dialog.getItemRevMasterFormPanel();
            AbstractRendering itemRevMasterFormStyleSheetPanel = dialog.getItemRevMasterFormStyleSheetPanel();
            IMANComponentForm itmRevFormComp = null;
            if (itmRevForm != null) {
                itmRevFormComp = itmRevForm.getFormComponent();
            } else if (itemRevMasterFormStyleSheetPanel != null) {
                itmRevFormComp = (IMANComponentForm) itemRevMasterFormStyleSheetPanel.getComponent();
            }
            // The result goes into newComp before the vault step, so a failure in setVaultMode
            // still lets the catch remove the new item.
            newComp = target.saveAsItem(itemId, revId, itemName, itemDesc,
                    share, deepCopyInfo, itmFormComp, itmRevFormComp);

            // Apply the vault mode settings to the new CAE item revision.
            SaveAsCAEInfoPanel itemInfoPanel =
                    (SaveAsCAEInfoPanel) ((SaveAsCAEPanel) ((SaveAsCAEItemRevDialog) dialog).dialogPanel).itemInfoPanel;
            // newComp is treated as an item. The source revision's type chooses the class:
            // CAEBCItemRevision uses the BC revision setter, any other type the Load one.
            IMANComponentItem compItem = (IMANComponentItem) newComp;
            if (target.isTypeOf("CAEBCItemRevision")) {
                ((IMANComponentCAEBCItemRevision) (compItem.getLatestItemRevision())).
                        setVaultMode(itemInfoPanel.getVaultModeComp(),
                        itemInfoPanel.getEintFormType(),
                        itemInfoPanel.getEintCriteriaNames(),
                        itemInfoPanel.getEintCriteriaValues(),
                        itemInfoPanel.getLinkPath());

            } else {
                ((IMANComponentCAELoadItemRevision) (compItem.getLatestItemRevision())).
                        setVaultMode(itemInfoPanel.getVaultModeComp(),
                        itemInfoPanel.getEintFormType(),
                        itemInfoPanel.getEintCriteriaNames(),
                        itemInfoPanel.getEintCriteriaValues(),
                        itemInfoPanel.getLinkPath());
            }

        } catch (IMANException ex) {
            // Builds a message like "<failToSaveAs> <ID>/<name> - <exception>", with the
            // exception's details shown separately.
            String mainMsg = reg.getString("failToSaveAs") + " "
                    + itemId + "/" + itemName + " - " + ex.toString();
            String detailsMsg = ex.getDetailsMessage();
            // Only a component that was actually created is removed.
            if (newComp != null) {
                removeComponent(newComp);
            }
            // With no desktop the message is printed to standard output instead of a dialog.
            if (desktop != null) {
                MessageBox.post(desktop, mainMsg, detailsMsg,
                        reg.getString("error.TITLE"), MessageBox.ERROR,
                        true);
            } else {
                System.out.println(mainMsg);
            }
            successFlag = false;
            // The exception is rethrown after cleanup, so the caller also sees the failure.
            throw ex;
        }
    }
}
