/*
 * Imports remote objects for the lines selected in a BOM line viewer by building component
 * contexts and running the registry's import-remote command modally. When the first selected line
 * is remote, the selected lines go to the command as they are, and afterwards each successfully
 * imported line has its sync-state property cleared. For other lines, the BOM line type supplies
 * publication records and the user picks among them in a select dialog. The items found for the
 * imported records are then pushed to the BOM window, and the selected lines' caches are cleared.
 * run stores the session before itemsImported reads it, and the separator looked up there is kept
 * for later runs.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.importremote.ImportRemoteCommand;
import com.velnerix.iman.commands.importremote.ImportRemoteDialog;
import com.velnerix.iman.common.SelectDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPublishedObject;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Import-remote action for the BOM line viewer.
 * If the selected lines are remote BOM lines, import-remote is launched
 * on them directly. Otherwise a dialog lists the remote objects published
 * for the selection, and import-remote is launched on the chosen ones.
 */
public class PSEImportRemoteAction extends AbstractAIFAction {

    /**
     * Preference service and the separator read through it are filled on the first itemsImported
     * call and reused. A failed service lookup leaves the service null, so the lookup is tried
     * again on the next call.
     */
    private IMANPreferenceService    prefService;
    private String                   slash;
    /**
     * Session of the viewer, assigned only in the non-remote branch of run; itemsImported uses it,
     * so it must be set before that call.
     */
    private IMANSession              session;

    public PSEImportRemoteAction(
        AbstractBOMLineViewerApplication application, String key
    ) {
        super(application, key);
    }

    public void run() {
        try {
            // This registry supplies the message and title strings in this method; the command
            // itself comes from the inherited registry field.
            Registry        rb = Registry.getRegistry(this);
            AbstractBOMLineViewerApplication bomopApp =
                (AbstractBOMLineViewerApplication) application;
            IMANComponentBOMLine[] selections =
                bomopApp.getViewableTreeTable().getSelectedBOMLines();

            // An empty selection is reported on the desktop and nothing else happens.
            if(selections.length==0){
                MessageBox.post( bomopApp.getDesktop(), rb.getString("noObjectsSelected"), rb.getString("error.TITLE"), MessageBox.ERROR );
                return;
            }

            // a remote first line is taken to mean the whole selection is remote
            if (selections[0] instanceof IMANComponentRemoteBOMLine) {
                AIFComponentContext[] context =
                    new AIFComponentContext[selections.length];

                // Each selected line becomes a context with no parent and the tag "context", one
                // per line in selection order.
                for (int i = 0; i < selections.length; i++) {
                    context[i] = new AIFComponentContext(
                        null, selections[i], "context"
                    );
                }

                // open import-remote on the remote lines.
                AbstractAIFCommand cmd = (AbstractAIFCommand)
                    registry.newInstanceFor(
                        "importRemoteCommand",
                        new Object[] { context }
                    );

                // The command's dialog is read only after executeModal returns.
                cmd.executeModal();

                // unmark sync state of the successfully imported remote lines
                ImportRemoteDialog dia = ((ImportRemoteCommand) cmd).dia;
                // Either the dialog or its success list may be null, and both are checked before
                // any property is changed.
                if (dia != null) {
                    InterfaceAIFComponent sucessComponents[] =
                        dia.getSucessComponents();
                    if (sucessComponents != null) {
                        // Each success component is cast to a remote BOM line, so this path
                        // expects the command to report only lines of that type.
                        for (int i = 0; i < sucessComponents.length; i++) {
                            ((IMANComponentRemoteBOMLine) sucessComponents[i])
                                .setStringProperty(
                                    IMANComponentRemoteBOMLine.PROP_RBL_SYNC_STATE,
                                    ""
                                );
                        }
                    }
                }
            }

            else {
                // open list of remotes to import, then open up import-remote.
                this.session = (IMANSession) bomopApp.getSession();
                // The BOM line type component is looked up from the session by the type name
                // "BOMLine" and supplies the publication records for the whole selection.
                IMANComponentBOMLineType typeComp = (IMANComponentBOMLineType)
                    session.getTypeComponent("BOMLine");

                IMANComponent[] remoteObjects = typeComp.getRemoteObjectPublicationRecords(selections);

                // When the selection yields no records, an error is shown and nothing is imported.
                if (remoteObjects.length == 0)
                {
                    MessageBox.post( bomopApp.getDesktop(), rb.getString("nonRemotesSelected"), rb.getString("error.TITLE"), MessageBox.ERROR );
                    return;
                }

                // The dialog lists every publication record found, and the user's choice is read
                // right after show returns.
                SelectDialog selectDialog = new SelectDialog(
                    null, remoteObjects, true, rb.getString("select.TITLE")
                );

                selectDialog.show();

                // A null or empty choice ends the action without running the command.
                if (selectDialog.selectedChildren() == null ||
                    selectDialog.selectedChildren().length < 1) {
                    return;
                }

                IMANComponent[] remotesSelected =
                    selectDialog.selectedChildren();

                AIFComponentContext[] context =
                    new AIFComponentContext[remotesSelected.length];

                for (int i = 0; i < remotesSelected.length; i++) {
                    context[i] = new AIFComponentContext(
                        null, remotesSelected[i], "context"
                    );
                }

                AbstractAIFCommand cmd = (AbstractAIFCommand)
                    registry.newInstanceFor(
                        "importRemoteCommand",
                        new Object[] { context }
                    );

                cmd.executeModal();
                // The success components of the finished import are mapped to local items by
                // itemsImported.
                IMANComponentItem[] sucessItems = itemsImported(
                    ((ImportRemoteCommand) cmd).dia.getSucessComponents()
                );

                // sucessItems is non-null whenever the dialog returned a success list, even if no
                // item was found; in that case its slots are null.
                if (sucessItems != null) {
                    bomopApp.getViewableTreeTable().getBOMWindow().updateForImportedItems(sucessItems );

                    // After the BOM window is told about the imported items, every originally
                    // selected line drops its cache.
                    for( int i =0;i<selections.length;i++){
                        selections[i].clearCache();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception from either branch, including a failed cast or lookup, is posted on
            // the viewer's desktop.
            MessageBox.post(
                ((AbstractBOMLineViewerApplication)
                application).getDesktop(), e
            );
        }
    }

    /**
     * Maps import success components to items: for each published object, the object id is cut at
     * the first separator and the prefix is looked up with the Item type's find. The result has
     * the same length and order as remotes. A slot stays null when its entry is not a published
     * object, the id is empty, no item is found, or a property read or find throws. The method
     * returns null only when remotes is null.
     */
    private IMANComponentItem[] itemsImported(
        InterfaceAIFComponent[] remotes
    ) {
        IMANComponentItem[] items_imported = null;

        // look up the id separator once
        if (prefService == null) {
            try {
                prefService = session.getPreferenceService();
                slash = prefService.getString(
                    IMANPreferenceService.IMAN_preference_all,
                    "FLColumnCatIVFSeparatorPref"
                );
            } catch (IMANException e) {
                // If reading the preference throws, "/" is used as the separator.
                slash = "/";
            }
        }

        if (remotes != null) {
            items_imported = new IMANComponentItem[remotes.length];

            for (int i = 0; i < remotes.length; i++) {
                if (remotes[i] instanceof IMANComponentPublishedObject) {
                    IMANComponentPublishedObject pub_object =
                        (IMANComponentPublishedObject) remotes[i];

                    try {
                        String id = pub_object.getStringProperty(
                            IMANComponentPublishedObject.
                                PROP_PO_OBJECT_ID
                        );

                        // An empty id is skipped, leaving its slot null.
                        if (id.length() > 0) {

                            // truncate id
                            int j = id.indexOf(slash);
                            // With no separator in the id, the whole id is used. With "/", the id
                            // "ABC/A" gives index 3 and the prefix "ABC", while "ABC" stays "ABC".
                            if (j < 0) {
                                j = id.length();
                            }

                            String stripped_id = id.substring(0, j);
                            IMANComponentItem found_item =
                                ((IMANComponentItemType)
                                    session.getTypeComponent("Item")
                                ).find(stripped_id);

                            if (found_item != null) {
                                items_imported[i] = found_item;
                            }
                        }
                    } catch (IMANException e1) {

                        // a failure for a single object is ignored
                    }
                }
            }
        }

        return items_imported;
    }
}
