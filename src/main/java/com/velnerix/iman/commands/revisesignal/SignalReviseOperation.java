package com.velnerix.iman.commands.revisesignal;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * The implementation class for the signal revise operation.
 */
public class SignalReviseOperation
extends NewItemOperation
{
    /** Bom_line Component. */
    public IMANComponentBOMLine bomLine = null;
    public DeepCopyInfo deepCopyInfo[] = null;

    IMANComponentPSSignalRev signalRevComp = null;

    /**
     * Creates a new <code>SignalReviseOperation</code> instance.
     *
     * @param dialogIn Parent Dialog.
     *
     */
    public SignalReviseOperation(SignalReviseDialog dialogIn){
        super(dialogIn);
        // Only this constructor sets bomLine and deepCopyInfo; the command constructor leaves them
        // null, so no BOM substitution takes place and no deep copy info is passed to saveAs.
        bomLine = dialogIn.bomLineComp;
        deepCopyInfo = dialogIn.getToTreeResult();
    }

    /**
     * Constructor.
     * @param command New Signal Revise command.
     */
    public SignalReviseOperation(SignalReviseCommand command) {
        session = command.session;
        // A null desktop marks unattended mode; message boxes and confirmation dialogs are skipped
        // wherever the code checks for it.
        desktop = null; // Unattended mode.
        pasteTargets = command.targetArray;
        itemName = command.itemName;
        itemId = command.itemId;
        revId = command.itemRevId;
        itemDesc = command.itemDesc;
        itemType = command.itemType;
    }

    /**
     * Execute the operation.
     *
     */
    public void executeOperation()
    throws Exception {
        // A component already set in the panel skips id validation, so the process indicator then
        // advances one step fewer.
        if (dialog != null)
            newComp = (dialog.dialogPanel).newComponent;

        // EXECUTE SEQUENCE OF STEPS.

        // If no newComp has been specified, then ensure that the data given
        // for the Item Id and Revision are valid.
        if (newComp == null) {
            checkItemIdAndRev();

            // Have the processIndicator move to the next step - model object creation
            if (processIndicator != null)
                processIndicator.setNextStep();
        }

        // 1. Create the component.
        if (newComp == null)
            createComponent(Boolean.TRUE);

        // Have the processIndicator move to the next step - applying form properties
        if (processIndicator != null)
            processIndicator.setNextStep();

        // UNLOCK NEW SIGNAL.
        newComp.unlock();

        // Apply Form properties.
        setFormAttrs();

        // Have the processIndicator move to the next step - creation of alternate IDs
        if (processIndicator != null)
            processIndicator.setNextStep();

        // 2. AlternateIds between id definitions.
        if (dialog != null ){
            // In unattended mode there is no dialog, so alternate ids are never created.
            if (dialog.toCreateAlternateId()) {
                operationForAlternateIds();

                // Have the processIndicator move to the next step - assigning to projects
                if (processIndicator != null)
                    processIndicator.setNextStep();
            }
        }

        // 3. Assign new signal to selected projects.
        if (projects != null && projects.length > 0) {
            assignToProjects();

            // Have the processIndicator move to the next step - opening the new item
            if (processIndicator != null)
                processIndicator.setNextStep();
        }

        // 4. Open the new component
        if (!abortRequested) {
            // The new component is opened only outside PSE and when openOnCreateFlag is set;
            // otherwise the session is simply set ready.
            if (!newInPSE() && openOnCreateFlag) {
                openNewComponent();
            } else {
                session.setReadyStatus();
            }

            // 5. Build the classification
            classifyNewComponent();
        } else {
            // After an abort, neither opening nor classification takes place.
            session.setStatus(Registry.getRegistry(this).getString("abort"));
        }

        // Have the processIndicator move to the next step - whenever user clicks the Finish button
        if (processIndicator != null)
            processIndicator.setNextStep();

    }

    /**
     * Checks if the signal revId is valid.
     * If the rev is invalid will throw a IMANException.
     *
     */
    public void checkItemIdAndRev()
    throws IMANException
    {
        if(Debug.isOn("NewSignal"))
            System.out.println("SignalReviseOperation::checkSignalIdAndRev()");
        // Status setting.
        Registry registry = Registry.getRegistry(this);
        session.setStatus(registry.getString("checkingIds") + "...");
        try {
            IMANComponentItemType itemTypeComp =
                (IMANComponentItemType)session.getTypeComponent(itemType);

            // Only the revision id is validated; the item id is passed as null.
            ItemValidationInfo vInfo =
                itemTypeComp.validateId(null, revId, itemType);

            // Status 4 takes the modified revision id silently, status 2 rejects the id, status 3
            // asks the user first, and any other status keeps revId unchanged.
            if (vInfo.getModificationStatus() == 4) {
                // Accept the modified revision id
                revId = vInfo.getModifiedItemRevId();
            } else if (vInfo.getModificationStatus() == 2) {
                // Do not allow poorly formatted IDs
                throw new IMANException(registry.getString("invalidID.MESSAGE"));
            } else if (vInfo.getModificationStatus() == 3) {
                // Let the user know if we had to modify the revId.
                int response = ConfirmationDialog.post(desktop,
                                                       registry.getString(
                                                           "modifiedID.TITLE"),
                                                       itemId + "/" + revId +
                                                       " " +
                                                       registry.getString(
                                                           "modifiedID.MESSAGE") +
                                                       " " +
                                                       vInfo.
                                                       getModifiedItemId() +
                                                       "/" +
                                                       vInfo.getModifiedItemRevId() +
                                                       "?", true);
                // Response 2 takes the modified revision id and response 1 keeps the one entered;
                // any other response cancels the whole operation.
                if (response == ConfirmationDialog.YES) {
                    revId = vInfo.getModifiedItemRevId();
                } else if (response != ConfirmationDialog.NO) {
                    throw new IMANException(registry.getString(
                        "cancelModifiedID.MESSAGE"));
                }
            }
        } catch (IMANException e2) {
            // Without a desktop (unattended mode) the error goes to the stack trace only; it is
            // rethrown so that executeOperation stops before anything is created.
            if (desktop != null)
                MessageBox.post(desktop, e2);
            else
                e2.printStackTrace();
            successFlag = false;
            throw e2;
        }
    }

    /**
     * Creates the new signal revision. <br>
     * If the creation fails, the partially created component is deleted.
     *
     * @param arg Parameter to use for this operation
     * @exception java.lang.Exception If the component couldn't be created.
     */
    public void createComponent(Object arg) throws Exception
    {
        if(Debug.isOn("NewSignal"))
            System.out.println("SignalReviseOperation::createComponent()");
        Registry registry = Registry.getRegistry(this);
        // System monitor ids.
        final int NEW_SIGNAL = 16;
        final int FINISHED = 0;
        final int FAILED = 1;
        //SystemMonitor setup objects
        SystemMonitorInfo sysMonInfo = new SystemMonitorInfo();
        // Example: itemId "A1", revId "B" and itemName "Sig" give "A1/B-Sig".
        String debugid=itemId+"/"+revId+"-"+itemName;

        IMANSystemMonitorService sysService = new IMANSystemMonitorService();
        sysService = session.getIMANSystemMonitorService();
        // check if this service is enabled.
        boolean enabled = sysService.is_enabled(NEW_SIGNAL);
        // The monitor is started only when enabled, and the same flag guards both stop calls, so a
        // stop is never sent without a start.
        if (enabled)
            sysMonInfo = sysService.start(NEW_SIGNAL);

        session.setStatus(registry.getString("creatingNewComponent") + " " +
                          itemName + " ...");

        try {
            if (pasteTargets[0] instanceof IMANComponentPSSignalRev)
                signalRevComp = (IMANComponentPSSignalRev)pasteTargets[0];
            boolean is_deep_copy = false;
            // A null or non-Boolean argument means a shallow copy; executeOperation always passes
            // TRUE.
            if(arg != null && arg instanceof Boolean)
                is_deep_copy = ((Boolean)arg).booleanValue();
            // pasteTargets must be non-empty and its first entry must be an item revision; the
            // cast applies whether or not the target is a signal revision.
            IMANComponentItemRevision targetRev = (IMANComponentItemRevision)pasteTargets[0];
            newComp = targetRev.saveAs(revId, itemName, itemDesc,
                                       is_deep_copy,
                                       deepCopyInfo);

            //if it's a precise in the first
            //release, substitute to a new
            if(bomLine != null) {
                if(Debug.isOn("NewSignal"))
                    System.out.println("bomLine is not null");

                // On a precise BOM line the new revision replaces the old one in place; the window
                // is then configured to the new revision and listeners are notified.
                boolean isPrecise = bomLine.getIMANProperty("bl_is_precise").getLogicalValue();
                if(isPrecise) {
                    IMANComponentItem itemToSub = bomLine.getItem();
                    IMANComponent bomView = bomLine.getReferenceProperty("bl_bomview");
                    bomLine.substitute(itemToSub, (IMANComponentItemRevision)newComp, bomView);
                }
                IMANComponentBOMWindow bomWindow = bomLine.window();
                bomWindow.newIrfWhereConfigured((IMANComponentItemRevision)newComp);
                bomWindow.fireChangeEvent();
            }

            if (enabled) // inform system monitor service
            {
                sysMonInfo.getMetricvalues()[0].numericid32(0);
                sysMonInfo.getString32().string_value(debugid.getBytes());
                sysService.stop(NEW_SIGNAL, sysMonInfo.getHandle(), FINISHED,
                                sysMonInfo.getInfosize(),
                                sysMonInfo.getMetriccount(),
                                sysMonInfo.getMetrictypes(),
                                sysMonInfo.getString32(),
                                sysMonInfo.getMetricvalues());
            }
        } catch (IMANException imanex) {
            String errMessage = registry.getString("failToRevise") +
                                " " + itemId + "/" + itemName + " - " +
                                imanex.toString();
            String details = imanex.getDetailsMessage();
            // The partly created revision is deleted before the error is reported, so a failed
            // revise leaves no new object behind.
            if (newComp != null)
                removeComponent(newComp);
            if (desktop != null)
                MessageBox.post(desktop, errMessage, details,
                                registry.getString("error.TITLE"),
                                MessageBox.ERROR, true);
            successFlag = false;
            if (enabled) // inform system monitor service
            {
                // A failure is reported with the exception's hash code as the first metric, where
                // success reports 0.
                sysMonInfo.getMetricvalues()[0].numericid32(imanex.hashCode());
                sysMonInfo.getString32().string_value(debugid.getBytes());
                sysService.stop(NEW_SIGNAL, sysMonInfo.getHandle(), FAILED,
                                sysMonInfo.getInfosize(),
                                sysMonInfo.getMetriccount(),
                                sysMonInfo.getMetrictypes(),
                                sysMonInfo.getString32(),
                                sysMonInfo.getMetricvalues());
            }
            // Rethrown so that executeOperation stops after a failed creation.
            throw imanex;
        }
    }

    /**
     * Does nothing in this implementation.
     * @throws java.lang.Exception Never thrown here.
     */
    public void pasteNewComponent() throws Exception
    {
    }

    /**
     * Create new ids for revision and id.
     * @exception IMANException if new ID or revision specified could not be obtained.
     */
    public void createNewIds()
    throws IMANException
    {
        // Get the IMANComponentIdentifiers from the dialog.
        if(((SignalReviseDialog)dialog).getIsReviseIdFlag())
        {
            // With the revise-id flag set, only one alternate revision identifier is made, so
            // newIds holds a single entry.
            IMANComponentIdentifier idToRevise = ((SignalReviseDialog)dialog).getIdToRevise();
            IMANComponentPSSignalRev targetRev=null;

            IMANComponentItemRevision revComp = (IMANComponentItemRevision)newComp;
            // targetRev stays null when the new component is not a signal revision.
            if(revComp instanceof IMANComponentPSSignalRev)
                targetRev=(IMANComponentPSSignalRev)revComp;
            IMANComponentIdentifier newId =  idToRevise.createAltRevIdentifier(targetRev);

            newIds = new IMANComponentIdentifier[]{ newId };
        }
        else{
            // On this path newIds is expected to hold the item id at index 0 and the revision id
            // at index 1.
            super.createNewIds();
        }
    }

    /**
     * Set and Save alternate id properties in new item and set them
     * as display defaults where requested.
     */
    public void operationForAlternateIds() throws Exception
    {
        try
            {
                setAndSaveAltIds();
            }
        catch (IMANException e)
            {
                if (Debug.isOn("NewSignal"))
                    e.printStackTrace();

                // Tell the user we could not set the alernate IDs.
                Registry registry = Registry.getRegistry(this);

                MessageBox.post(registry.getString("failToCreateAltId"), e,
                                registry.getString("error.TITLE"),
                                MessageBox.ERROR);
                // If the alternate info step has failed even though it is
                // required, then mark the signal creation as unsuccessful.
                int altIdInfoStep = dialog.dialogPanel.getAltIdInfoStep();
                // The panel's required flag decides the outcome: a required step fails the whole
                // creation, while an optional one is dropped and creation continues.
                boolean required = ((SignalReviseAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(altIdInfoStep)).isRequired(itemType);
                if(required)
                    successFlag = false;
                if (required)
                {
                    throw e;
                }
                else
                {
                    // newIds is still null when createNewIds itself failed, so there is nothing to
                    // delete.
                    if(newIds != null)
                        newIds[ 0 ].delete();
                }
                // Display defaults are not set after a failed alternate id step.
                return;
            }

        // Get the IMANComponentItem and its latest revision.
        IMANComponentItemRevision itemRevision;
        IMANComponentItem item;
        // newComp may be an item or a revision; both the item and its revision are resolved here.
        if (newComp instanceof IMANComponentItem) {
            item = (IMANComponentItem)newComp;
            itemRevision = ((IMANComponentItem)newComp).getLatestItemRevision();
        } else {
            itemRevision = (IMANComponentItemRevision)newComp;
            item = itemRevision.getItem();
        }

        // Indexes must match createNewIds: index 1 is the revision id when both ids exist, and
        // index 0 when only the revision id was created.
        if(!((SignalReviseDialog)dialog).getIsReviseIdFlag())
        {
            // Get checkbox flags from the dialog.
            if ( dialog.getIdDisplayFlag() )
                item.setReferenceProperty("id_dispdefault", newIds[ 0 ]);

            if ( dialog.getRevDisplayFlag() )
                itemRevision.setReferenceProperty("id_dispdefault", newIds[ 1 ]);
        }
        else if(dialog.getRevDisplayFlag())
            itemRevision.setReferenceProperty("id_dispdefault",newIds[0]);
    }

    /**
     * Set and Save alternate id properties in new item or revision.
     *
     * @throws java.lang.Exception Method crashed.
     */
    public void setAndSaveAltIds() throws Exception {
        if(Debug.isOn("NewSignal"))
            System.out.println("SignalReviseOperation::setAndSaveAltIds()");
        // Get or Create if not already done the IMANComponentIdentifiers.
        if (newIds == null)
            createNewIds();

        // Alternate id panel holding the properties to save.
        int altIdInfoStep = dialog.dialogPanel.getAltIdInfoStep();
        SignalReviseAlternateIdInfoPanel altIdInfoPanel =(SignalReviseAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(altIdInfoStep);


        if(((SignalReviseDialog)dialog).getIsReviseIdFlag())
        {
            // Only revision-level properties are saved here, because only the alternate revision
            // identifier exists.
            altIdInfoPanel.saveProperties(newIds[0], 1);

            //Save Additional alternate rev property
            int idx = dialog.dialogPanel.getAdditionalAltRevInfoStep();
            AdditionalRevInfoPanel additionalRevInfoPanel =(AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.get(idx);
            additionalRevInfoPanel.saveAdditionalProperty(newIds[0]);

            newIds[0].save();
        }else{
            // Item-level properties go to newIds[0], and the revision-level properties follow on
            // newIds[1].
            altIdInfoPanel.saveProperties(newIds[0], 0);

            //Save Additional alternate id property
            int additionalIndex = dialog.dialogPanel.getAdditionalAltIdInfoStep();
            AdditionalIdInfoPanel additionalPanel =(AdditionalIdInfoPanel)dialog.dialogPanel.stepPanels.get(additionalIndex);
            additionalPanel.saveAdditionalProperty(newIds[0]);

            // Save the revision level properties
            altIdInfoPanel.saveProperties(newIds[1], 1);

            //Save Additional alternate rev property
            int idx = dialog.dialogPanel.getAdditionalAltRevInfoStep();
            AdditionalRevInfoPanel additionalRevInfoPanel =(AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.get(idx);
            additionalRevInfoPanel.saveAdditionalProperty(newIds[1]);

            // Save the Ids to save properties
            newIds[0].save();
            newIds[1].save();
        }
    }

    /**
     * Delete the given component.
     * @param component The component to be deleted.
     */
    public void removeComponent(IMANComponent component)
    {
        // A null component is ignored, and delete failures are swallowed so that cleanup never
        // hides the exception that caused it.
        if (component == null)
            return;
        try {
            component.delete();
        } catch (Exception ex) {
            if(Debug.isOn("NewSignal"))
                ex.printStackTrace();
        }
    }
}
