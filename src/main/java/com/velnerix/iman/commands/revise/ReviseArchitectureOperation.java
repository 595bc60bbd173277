/*
 * Revises an architecture revision into a new revision and then finishes the work that the
 * new-item flow does for a created component. executeOperation drives the steps in order: it
 * validates the ids, creates the revision through createComponent, unlocks it and sets form
 * attributes, then handles alternate ids, projects, and opening or classification. It advances the
 * progress indicator after each step. The methods share inherited state: newComp holds the revised
 * component, newIds holds the alternate identifiers, and successFlag records failure.
 * createComponent also updates the affected BOM window and reports its outcome to the session's
 * system monitor when that monitor is enabled.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class ReviseArchitectureOperation extends NewItemOperation {

    /**
     * Set only by the dialog constructor. When it is non-null, createComponent substitutes the new
     * revision on this line and refreshes the line's window. When it is null, the window comes
     * from the PSE application.
     */
    public IMANComponentBOMLine bomLine = null;
    /**
     * Passed unchanged to reviseArchitecture as the deep-copy choices made in the dialog. The
     * command constructor leaves it null.
     */
    public DeepCopyInfo[] deepCopyInfo = null;

    /**
     * Constructor.
     */
    public ReviseArchitectureOperation(ReviseArchitectureDialog dialog) {
        super(dialog);
        bomLine = dialog.bomLineComp;
        // The BOM line and deep-copy result are captured once here, so dialog changes made after
        // construction are not seen.
        deepCopyInfo = dialog.getToTreeResult();

    }

    /**
     * Constructor with ReviseCommand.
     */
    public ReviseArchitectureOperation(ReviseCommand command) {
        // Copies the target and id fields from the command. desktop is set to null, so the error
        // paths in checkItemIdAndRev and createComponent print to the console instead of posting
        // message boxes.
        session =  command.session;
        desktop = null;
        pasteTargets = command.targetArray;
        itemName = command.itemName;
        itemId = command.itemId;
        revId = command.itemRevId;
        itemDesc = command.itemDesc;
        itemType = command.itemType;
     }

    /**
     * This is the main operation method.
     */
    public void executeOperation() throws Exception {
        //get New Component
        newComp = (dialog.dialogPanel).newComponent;

        // Ids are validated, and the revision made, only when the panel holds no component yet.
        if (newComp == null) {
            // May replace revId with a modified value, so it must run before createComponent,
            // which uses revId both for the revision and for the monitor description.
            checkItemIdAndRev();
            if (processIndicator != null) {
                processIndicator.setNextStep();
            }

            // Boolean.TRUE makes createComponent pass true as the save-form flag to
            // reviseArchitecture.
            createComponent(Boolean.TRUE);
            if (processIndicator != null) {
                processIndicator.setNextStep();
            }
        }

        // Runs on both paths: for a component the panel already held, and for one just created
        // above.
        newComp.unlock();

        setFormAttrs();
        if (processIndicator != null) {
            processIndicator.setNextStep();
        }

        // set and save alternate id
        if (dialog != null && dialog.toCreateAlternateId()) {
            operationForAlternateIds();
            if (processIndicator != null) {
                processIndicator.setNextStep();
            }
        }

        if (projects != null && projects.length > 0) {
            assignToProjects();
            if (processIndicator != null) {
                processIndicator.setNextStep();
            }
        }

        // When an abort was requested, the new component is neither opened nor classified, and
        // only the abort status is shown.
        if (!abortRequested) {
            if (!newInPSE() && openOnCreateFlag) {
                openNewComponent();
            } else {
                session.setReadyStatus();
            }
            classifyNewComponent();
        } else {
            session.setStatus(Registry.getRegistry(this).getString("abort"));
        }

        if (processIndicator != null) {
            processIndicator.setNextStep();
        }
        // newComp is cast to an architecture revision here. The owning item is refreshed so that
        // it reflects its new revision.
        if (newComp != null) {
            // Refresh the item of the new revision
            ((IMANComponentArchitectureRevision) newComp).getItem().refresh();
        }
    }

    /**
     * Validates the item id and revision id against the item type.
     */
    public void checkItemIdAndRev()  throws IMANException {
        if (Debug.isOn("NewItem")) {
            System.out.println("ReviseArchitectureOperation::checkItemIdAndRev()");
        }
        Registry registry = Registry.getRegistry(this);
        session.setStatus(registry.getString("checkingIds")+"...");
        try {
            IMANComponentItemType typeComp =
                (IMANComponentItemType)session.getTypeComponent(itemType);
            ItemValidationInfo validInfo = typeComp.validateId(itemId, revId, itemType);

            // Status 4 adopts the validator's revision id without asking. Status 2 rejects the
            // ids. Status 3 asks the user. Any other status leaves the ids as entered.
            if ( validInfo.getModificationStatus() == 4 ) {
                revId = validInfo.getModifiedItemRevId();
            } else if ( validInfo.getModificationStatus() == 2 ) {
                throw new IMANException(registry.getString("invalidID.MESSAGE"));
            } else if (validInfo.getModificationStatus() == 3) {
                // The prompt shows the entered ids next to the modified ids. Only the modified
                // revision id is ever taken over; itemId is never changed.
                int userPick =
                    ConfirmationDialog.post(desktop,
                                            registry.getString("modifiedID.TITLE"),
                                            itemId + "/" + revId + " "
                                             + registry.getString("modifiedID.MESSAGE") + " "
                                             + validInfo.getModifiedItemId() + "/"
                                             + validInfo.getModifiedItemRevId() + "?",
                                             true);
                // YES adopts the modified revision id. NO keeps the entered one. Any other answer,
                // such as cancelling, throws so that creation does not go ahead.
                if (userPick == ConfirmationDialog.YES) {
                    revId = validInfo.getModifiedItemRevId();
                } else if (userPick != ConfirmationDialog.NO) {
                    throw new IMANException(registry.getString("cancelModifiedID.MESSAGE"));
                }
            }
        } catch (IMANException e) {
            // This catch also receives the two exceptions thrown in the try above. The error is
            // reported once, the operation is marked failed, and the exception is rethrown so that
            // executeOperation stops before creating anything.
            if (desktop != null) {
                MessageBox.post(desktop, e);
            } else { // when running in batch
                e.printStackTrace();
            }
            successFlag = false;
            throw e;
        }
    }

    /**
     * Creates the component by revising the architecture revision.
     *
     * @param boolSaveFormFlag flag passed on to reviseArchitecture
     * when it is a Boolean.
     */
    public void createComponent(Object boolSaveFormFlag) throws Exception {
        if (Debug.isOn("NewItem")) {
            System.out.println("ReviseArchitectureOperation::createComponent()");
        }
        Registry registry = Registry.getRegistry(this);  // registry
        SystemMonitorInfo info = new SystemMonitorInfo();
        int monitorId = 16;
        int monitorStatus = 0;
        boolean monIsOn = false;

        // Used as the monitor's description string. For example, itemId 100, revId B and itemName
        // Bracket give "100/B-Bracket".
        String receiptDescription = itemId + "/" + revId + "-" + itemName;

        IMANSystemMonitorService monitorService = new IMANSystemMonitorService();
        // The service built on the line above is discarded, and the session's service is used
        // instead.
        monitorService = session.getIMANSystemMonitorService();

        // The monitor is started only when enabled, and every stop call below is guarded by the
        // same flag, so start and stop stay paired.
        monIsOn = monitorService.is_enabled(monitorId);
        if (monIsOn) {
            SystemMonitorInfo infoIn = monitorService.start(monitorId);
            info = infoIn;
        }

        session.setStatus(registry.getString("creatingNewComponent") + " " + itemName + " ...");

        //revise the architecture revision to create the New Component
        try {
            boolean boolSaveForm = false;
            // A null or non-Boolean argument leaves the flag false.
            if ((boolSaveFormFlag != null) && boolSaveFormFlag instanceof Boolean) {
                boolSaveForm = ((Boolean) boolSaveFormFlag).booleanValue();
            }
            // pasteTargets[0] must be an architecture revision, or the cast throws a
            // ClassCastException, which the RuntimeException branch handles.
            newComp =
                ((IMANComponentArchitectureRevision) pasteTargets[0]).reviseArchitecture(revId,
                                                                                         itemName,
                                                                                         itemDesc,
                                                                                         boolSaveForm,
                                                                                         deepCopyInfo);
            IMANComponentBOMWindow win = null;
            // Without a BOM line, the BOM window of the running PSE application is refreshed. If
            // the application manager returns no PSE application, win stays null and no window is
            // updated.
            if (bomLine == null) {
                PSEApplication app =
                    (PSEApplication) desktop.getApplicationManager()
                        .askApplication("com.velnerix.iman.pse.PSEApplication");
                if (app != null) {
                    win = app.getBOMWindow();
                }
            } else {
                if (Debug.isOn("NewItem")) {
                    System.out.println("bomLine is not null");
                }
                // Substitution happens only when the line is precise. The window is taken from the
                // line in either case.
                if (bomLine.getIMANProperty("bl_is_precise").getLogicalValue()) {
                    bomLine.substitute(bomLine.getItem(),
                                       (IMANComponentItemRevision) newComp,
                                       bomLine.getReferenceProperty("bl_bomview"));
                }
                win = bomLine.window();

            }


            // Registers the new revision with the window and fires a change event so that views of
            // the window can pick up the change.
            if (win != null) {
                win.newIrfWhereConfigured((IMANComponentItemRevision) newComp);
                win.fireChangeEvent();
            }
            // On success, the monitor records metric 0 with status 0. The failure branches record
            // the exception's hash code with status 1.
            if (monIsOn == true) {
                // Success records metric 0 with status 0. The failure paths record the exception
                // hash code with status 1.
                info.getMetricvalues()[0].numericid32(0);
                info.getString32().string_value(receiptDescription.getBytes());

                monitorStatus = 0;

                monitorService.stop(monitorId, info.getHandle(), monitorStatus,
                                                               info.getInfosize(),
                                                               info.getMetriccount(),
                                                               info.getMetrictypes(),
                                                               info.getString32(),
                                                               info.getMetricvalues());

            }
        } catch (IMANException e) {
            // Builds the user message from the exception text. The details message is shown
            // separately as the message box's second part.
            String message1 = e.toString();
            String message2 = e.getDetailsMessage();
            String message = registry.getString("failToRevise") + " " + itemId + "/"
                              + itemName + " - " + message1;

            // remove partial component
            removeComponent(newComp);

            if (desktop != null) {
                MessageBox.post(desktop, message, message2, registry.getString("error.TITLE"),
                                MessageBox.ERROR, true);
            } else {
                System.out.println(message);
            }
            // The monitor is stopped after the user has been told, and the exception is rethrown
            // so that the caller still sees the failure.
            successFlag = false;

            if (monIsOn == true) {
                info.getMetricvalues()[0].numericid32(e.hashCode());
                info.getString32().string_value(receiptDescription.getBytes());

                monitorStatus = 1;

                monitorService.stop(monitorId, info.getHandle(), monitorStatus,
                                                               info.getInfosize(),
                                                               info.getMetriccount(),
                                                               info.getMetrictypes(),
                                                               info.getString32(),
                                                               info.getMetricvalues());

            }

            throw e;
        } catch (RuntimeException e) {
            // remove partial component
            removeComponent(newComp);
            // Unlike the branch above, this path shows no message; it only cleans up, marks the
            // failure and reports to the monitor.
            successFlag = false;

            if (monIsOn == true) {
                info.getMetricvalues()[0].numericid32(e.hashCode());
                info.getString32().string_value(receiptDescription.getBytes());

                monitorStatus = 1;

                monitorService.stop(monitorId, info.getHandle(), monitorStatus,
                                                               info.getInfosize(),
                                                               info.getMetriccount(),
                                                               info.getMetrictypes(),
                                                               info.getString32(),
                                                               info.getMetricvalues());

            }
            throw e;
        }
    }

    /**
     * Overridden as a no-op, so the inherited paste step does nothing for a revision.
     */
    public void pasteNewComponent() throws Exception {
        // This is not necessary for Revising an item.
    }

    public void createNewIds() throws IMANException {
        // In the revise-id case, newIds holds a single alternate revision identifier, created from
        // the dialog's id-to-revise for the new revision. Otherwise the superclass builds the ids,
        // and setAndSaveAltIds then reads indexes 0 and 1.
        if(((ReviseDialog)dialog).getIsReviseIdFlag()) {
            newIds = new IMANComponentIdentifier[1];
            IMANComponentIdentifier newAltId =
                ((ReviseDialog)dialog).getIdToRevise().createAltRevIdentifier((IMANComponentItemRevision) newComp);
            newIds[0] = newAltId;
        }else{
            super.createNewIds();
        }
    }

    /**
     * Set operations for alternate ids.
     *
     */
    public void operationForAlternateIds() throws Exception {
        try {
            setAndSaveAltIds();
        }
        catch (IMANException e) {
            if (Debug.isOn("NewItem")) {
                e.printStackTrace();
            }
            Registry r = Registry.getRegistry(this);
            MessageBox.post(r.getString("failToCreateAltId"), e,
                            r.getString("error.TITLE"), MessageBox.ERROR);
            // Asks the alternate-id panel whether an id is required for this item type, to decide
            // whether the failure is fatal.
            int idStep = dialog.dialogPanel.getAltIdInfoStep();
            boolean idIsReq
                = ((ReviseAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(idStep)).
                isRequired(itemType);
            // A required id marks the operation failed and rethrows. An optional one has newIds[0]
            // deleted, and the display references below are skipped through the early return.
            if (idIsReq) {
                successFlag = false;
            }
            if (idIsReq) {
                throw e;
            }
            else {
                if (newIds != null) {
                   newIds[0].delete();
                }
            }
            return;
        }

        // newComp may be either an item or a revision. Both the item and its revision are resolved
        // so that each display reference can be set on the right object.
        IMANComponentItemRevision itemRev;
        IMANComponentItem item;
        if (newComp instanceof IMANComponentItem) {
            item = (IMANComponentItem)newComp;
            itemRev = item.getLatestItemRevision();
        } else {
            itemRev = (IMANComponentItemRevision)newComp;
            item = itemRev.getItem();
        }
        // Without the revise-id flag, newIds[0] is the item's id and newIds[1] is the revision's
        // id. With the flag, the only id is set on the revision.
        if(!((ReviseDialog)dialog).getIsReviseIdFlag()) {
            if (dialog.getIdDisplayFlag()) {
            // display id in PSE column
            item.setReferenceProperty("id_dispdefault", newIds[0]);
            }

            if (dialog.getRevDisplayFlag()) {
            // display revision id in PSE column
            itemRev.setReferenceProperty("id_dispdefault", newIds[1]);
            }
        }else{
            if (dialog.getRevDisplayFlag()) {
            // display revision id in PSE column
            itemRev.setReferenceProperty("id_dispdefault", newIds[0]);
            }
        }
    }

    /**
     * Set and save alternate ids from informations got in the right side panel of
     * the dialog.
     */
    public void setAndSaveAltIds() throws Exception {
        if (Debug.isOn("NewItem")) {
            System.out.println("ReviseArchitectureOperation::setAndSaveAltIds()");
        }
        // Ids are created lazily, so a call that arrives with newIds already filled reuses those
        // objects.
        if (newIds == null) {
            createNewIds();
        }
        // step panel from which the necessary properties to save can be
        // retrieved, (call the saveProperties() method of the
        // AlternateIdInfoPanel corresponding to this step of the wizard to
        // save the alt Id)
        int idStep = dialog.dialogPanel.getAltIdInfoStep();
        // The wizard step panels are found by the step indexes the dialog panel reports. Casting
        // them assumes those steps hold these panel types.
        ReviseAlternateIdInfoPanel idPanel =
            (ReviseAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(idStep);

        if(!((ReviseDialog)dialog).getIsReviseIdFlag()) {
            // For each id, the panel values are written first, then the additional property, and
            // only then is the id saved. Saving earlier would store the id without those values.
            idPanel.saveProperties(newIds[0], 0); // first id
            int addIdStep = dialog.dialogPanel.getAdditionalAltIdInfoStep();
            AdditionalIdInfoPanel addIdPanel =
                (AdditionalIdInfoPanel)dialog.dialogPanel.stepPanels.get(addIdStep);
            addIdPanel.saveAdditionalProperty(newIds[0]); // first id
            newIds[0].save();
            idPanel.saveProperties(newIds[1], 1); // second id
            int addRevStep = dialog.dialogPanel.getAdditionalAltRevInfoStep();
            AdditionalRevInfoPanel addRevPanel =
                (AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.get(addRevStep);
            addRevPanel.saveAdditionalProperty(newIds[1]); // second id
            newIds[1].save();
        }else{
            // The single revision id is filled with panel argument 1, the same argument used for
            // the revision id in the two-id branch. Its extra property comes from the additional
            // revision panel.
            idPanel.saveProperties(newIds[0], 1); // first id
            int addRevStep = dialog.dialogPanel.getAdditionalAltRevInfoStep();
            AdditionalRevInfoPanel addRevPanel =
                (AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.get(addRevStep);
            addRevPanel.saveAdditionalProperty(newIds[0]); // first id
            newIds[0].save();
        }
    }

    /**
     * Removes an object. Called when the operation fails
     * after the object was created.
     */
    public void removeComponent(IMANComponent comp) {
        // A null component means nothing was created, so there is nothing to remove.
        if (comp == null) {
            return;
        }
        // Deletion errors are swallowed and printed only in debug mode, so callers go on to report
        // the failure that caused the cleanup instead.
        try {
            comp.delete();
        } catch (Exception e) {
            if (Debug.isOn("NewItem")) {
                e.printStackTrace();
            }
        }
    }

}
