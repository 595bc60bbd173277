/*
 * Creates or revises an engineering change from values gathered by CreateECDialog.
 * executeOperation looks up any item already holding itemId and makes a new item or revision,
 * fresh or copied from basedRev. It then sets change type, related components, forms, release
 * status with effectivity, intents and projects in turn, each needing newEC or ecItem set earlier.
 * It may queue a workflow process, pastes a new item, and opens the revision or resets the status.
 * Failing steps flag the dialog, show an error box when a desktop exists, close the monitor metric
 * and mostly rethrow.
 */
package com.velnerix.iman.commands.create;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentEffectivityType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentReleaseStatusType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class CreateECOperation extends AbstractAIFOperation
    implements PropertyChangeListener
{

    /**
     * Most of the leading defaults are overwritten just below; newEC stays null until
     * executeOperation, and successFlag starts true. isBased turns true when a base revision is
     * given, which later selects saveAsItem or saveAs instead of create or revise.
     */
    public CreateECOperation(IMANSession imansession, AIFDesktop aifdesktop, IMANComponentItemRevision imancomponentitemrevision, String name, String id, String revisionId, String desc, 
            String changeType, boolean createProcess, String process, Vector relationTypes, Vector relationComponents, Vector formList, boolean openOnCreate, 
            InterfaceAIFComponent ainterfacecomponent[], IMANComponentEngineeringChange imancomponentengineeringchange, CreateECDialog createecdialog, IMANComponentProject aimancomponentproject[], 
            IMANComponentItem imancomponentitem, UnitDateRangePanel unitdaterangepanel, IMANComponent aimancomponent[])
    {
        itemName = null;
        itemId = null;
        revId = null;
        description = null;
        ecType = null;
        ecProcess = null;
        oldEC = null;
        pasteTargets = null;
        newEC = null;
        session = null;
        desktop = null;
        successFlag = true;
        relTypes = null;
        relComponents = null;
        forms = null;
        registry = null;
        basedRev = null;
        isBased = false;
        openOnCreateFlag = false;
        createProcessFlag = false;
        projects = null;
        session = imansession;
        desktop = aifdesktop;
        basedRev = imancomponentitemrevision;
        if(basedRev != null)
            isBased = true;
        itemName = name;
        itemId = id;
        revId = revisionId;
        description = desc;
        ecType = changeType;
        createProcessFlag = createProcess;
        ecProcess = process;
        pasteTargets = ainterfacecomponent;
        oldEC = imancomponentengineeringchange;
        relTypes = relationTypes;
        relComponents = relationComponents;
        openOnCreateFlag = openOnCreate;
        forms = formList;
        propertySupport = new PropertyChangeSupport(this);
        registry = Registry.getRegistry(this);
        createEc = createecdialog;
        projects = aimancomponentproject;
        endItem = imancomponentitem;
        rangePanel = unitdaterangepanel;
        intents = aimancomponent;
    }

    /**
     * Same as the constructor above minus the projects array, so projects stays null and
     * executeOperation skips project assignment.
     */
    public CreateECOperation(IMANSession imansession, AIFDesktop aifdesktop, IMANComponentItemRevision imancomponentitemrevision, String name, String id, String revisionId, String desc, 
            String changeType, boolean createProcess, String process, Vector relationTypes, Vector relationComponents, Vector formList, boolean openOnCreate, 
            InterfaceAIFComponent ainterfacecomponent[], IMANComponentEngineeringChange imancomponentengineeringchange, CreateECDialog createecdialog, IMANComponentItem imancomponentitem, 
            UnitDateRangePanel unitdaterangepanel, IMANComponent aimancomponent[])
    {
        itemName = null;
        itemId = null;
        revId = null;
        description = null;
        ecType = null;
        ecProcess = null;
        oldEC = null;
        pasteTargets = null;
        newEC = null;
        session = null;
        desktop = null;
        successFlag = true;
        relTypes = null;
        relComponents = null;
        forms = null;
        registry = null;
        basedRev = null;
        isBased = false;
        openOnCreateFlag = false;
        createProcessFlag = false;
        projects = null;
        session = imansession;
        desktop = aifdesktop;
        basedRev = imancomponentitemrevision;
        if(basedRev != null)
            isBased = true;
        itemName = name;
        itemId = id;
        revId = revisionId;
        description = desc;
        ecType = changeType;
        createProcessFlag = createProcess;
        ecProcess = process;
        pasteTargets = ainterfacecomponent;
        oldEC = imancomponentengineeringchange;
        relTypes = relationTypes;
        relComponents = relationComponents;
        openOnCreateFlag = openOnCreate;
        forms = formList;
        propertySupport = new PropertyChangeSupport(this);
        registry = Registry.getRegistry(this);
        createEc = createecdialog;
        endItem = imancomponentitem;
        rangePanel = unitdaterangepanel;
        intents = aimancomponent;
    }

    /**
     * Turns false only when the EC type or item lookup fails; failures after creation leave it
     * true and surface as a thrown exception instead.
     */
    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    /**
     * Steps run in a fixed order, and every failure after the lookup rethrows except process
     * creation. An error in, say, forms therefore stops status, intents, projects, paste and open
     * from running, and this method does not delete what earlier steps made.
     */
    public void executeOperation()
        throws Exception
    {
        // System monitor metric id for this operation
        int i = 48;
        // Monitoring is best effort: if getting the service or the enabled check throws,
        // monitorEnabled stays false and every stop call below is skipped.
        boolean monitorEnabled = false;
        SystemMonitorInfo systemmonitorinfo = new SystemMonitorInfo();
        IMANSystemMonitorService imansystemmonitorservice = new IMANSystemMonitorService();
        try
        {
            imansystemmonitorservice = session.getIMANSystemMonitorService();
            monitorEnabled = imansystemmonitorservice.is_enabled(i);
            if(monitorEnabled)
                systemmonitorinfo = imansystemmonitorservice.start(i);
        }
        catch(Exception exception) { }
        session.setStatus((new StringBuffer()).append(registry.getString("creatingNewEngineeringChange")).append(" ").append(itemName).append(" ...").toString());
        IMANComponentEngineeringChangeType imancomponentengineeringchangetype = null;
        IMANComponentItem imancomponentitem = null;
        try
        {
            imancomponentengineeringchangetype = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
            // A null result from find, meaning no EngChange item holds itemId, leads to a new
            // item; otherwise a new revision of the found item is made.
            imancomponentitem = ((IMANComponentItemType)session.getTypeComponent("EngChange")).find(itemId);
        }
        catch(IMANException imanexception)
        {
            // A lookup failure clears successFlag, is reported, and ends the operation.
            successFlag = false;
            createEc.setErrorOccured(true);
            errorMessage(registry.getString("failToCreate") + " " + itemName + " - " + imanexception.toString());
            if(monitorEnabled)
            {
                // The exception's hashCode goes into the first metric value and the item name's
                // bytes into the string slot; stop gets 1 on failure paths and 0 on success.
                systemmonitorinfo.getMetricvalues()[0].numericid32(imanexception.hashCode());
                systemmonitorinfo.getString32().string_value(itemName.getBytes());
                try
                {
                    imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
                catch(Exception exception1) { }
            }
            return;
        }
        // Stays false when a revision is added to an existing item, so the paste step only runs
        // for a brand new item.
        boolean isNewItem = false;
        try
        {
            // Four cases: no item and a base copies the base via saveAsItem; no item and no base
            // creates a fresh EC of ecType; an existing item and a base copies the base revision
            // under revId; otherwise the found item is revised.
            if(imancomponentitem == null)
            {
                if(isBased)
                {
                    Object obj1 = null;
                    IMANComponentItem copiedItem = basedRev.saveAsItem(itemId, revId, itemName, description, true, null);
                    if(copiedItem != null)
                    {
                        // Name and description are set again on the copy and on its latest
                        // revision.
                        setNameAndDescription(copiedItem);
                        IMANComponentItemRevision imancomponentitemrevision = copiedItem.getLatestItemRevision();
                        setNameAndDescription(imancomponentitemrevision);
                        newEC = imancomponentitemrevision.getECComponent();
                    }
                } else
                {
                    // create already receives ecType, and setECType below sets it again on every
                    // path, including copies and revisions.
                    newEC = imancomponentengineeringchangetype.create(itemId, revId, itemName, ecType, description);
                }
                isNewItem = true;
            } else
            if(isBased)
            {
                Object obj2 = null;
                IMANComponentItemRevision copiedRevision = basedRev.saveAs(revId, itemName, description, true, null);
                if(copiedRevision != null)
                {
                    setNameAndDescription(copiedRevision);
                    newEC = copiedRevision.getECComponent();
                }
            } else
            {
                newEC = imancomponentengineeringchangetype.revise(imancomponentitem, revId, itemName, description);
            }
        }
        catch(IMANException imanexception1)
        {
            // Creation failures report and rethrow but leave successFlag true, unlike the lookup
            // failure above, which returns without throwing.
            createEc.setErrorOccured(true);
            String message = (new StringBuffer()).append(registry.getString("failToCreate")).append(" ").append(itemName).append(" - ").append(imanexception1.toString()).toString();
            errorMessage(message);
            if(monitorEnabled)
            {
                systemmonitorinfo.getMetricvalues()[0].numericid32(imanexception1.hashCode());
                systemmonitorinfo.getString32().string_value(itemName.getBytes());
                try
                {
                    imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
                catch(Exception exception2) { }
            }
            throw imanexception1;
        }
        try
        {
            newEC.setECType(ecType);
            newEC.clearAllFolders();
            // relTypes and relComponents are parallel: element j of relComponents is the Vector
            // for relation type j, e.g. two types with vectors of 3 and 0 components attach 3
            // items under the first type and skip the second.
            for(int j = 0; j < relTypes.size(); j++)
            {
                String relationType = (String)relTypes.elementAt(j);
                Vector vector = (Vector)relComponents.elementAt(j);
                if(!vector.isEmpty())
                    newEC.attachRelatedItems(relationType, vectorToArray(vector));
            }

        }
        catch(IMANException imanexception2)
        {
            String message = (new StringBuffer()).append(registry.getString("unableToAttach")).append(" related Components").append(" - ").append(imanexception2.toString()).toString();
            createEc.setErrorOccured(true);
            errorMessage(message);
            if(monitorEnabled)
            {
                systemmonitorinfo.getMetricvalues()[0].numericid32(imanexception2.hashCode());
                systemmonitorinfo.getString32().string_value(itemName.getBytes());
                try
                {
                    imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
                catch(Exception exception3) { }
            }
            throw imanexception2;
        }
        IMANComponentItem ecItem;
        try
        {
            String formRelation = imancomponentengineeringchangetype.getFormRelation();
            IMANComponentItemRevision ecRevision = newEC.getIR();
            // Dialog forms go under the EC type's form relation at position 0; a null or empty
            // forms Vector skips the insert.
            if(forms != null && forms.size() > 0)
                ecRevision.insertRelated(formRelation, forms, 0);
            if(basedRev != null)
            {
                // Drop forms copied over from the base revision
                IMANComponent aimancomponent[] = basedRev.getRelatedComponents(formRelation);
                // Only IMANComponentForm instances from the base count. Each EC form equal to one
                // of them is removed, whether it arrived through the copy or through forms, using
                // the ecForms array read once before any removal.
                Vector baseForms = new Vector();
                for(int k = 0; aimancomponent != null && k < aimancomponent.length; k++)
                    if(aimancomponent[k] instanceof IMANComponentForm)
                        baseForms.addElement(aimancomponent[k]);

                IMANComponent ecForms[] = ecRevision.getRelatedComponents(formRelation);
                for(int l = 0; baseForms != null && l < baseForms.size(); l++)
                {
                    IMANComponent baseForm = (IMANComponent)baseForms.elementAt(l);
                    for(int j1 = 0; ecForms != null && j1 < ecForms.length; j1++)
                        if(baseForm.equals(ecForms[j1]))
                            ecRevision.remove(formRelation, ecForms[j1]);

                }

            }
            // ecItem is the item owning the EC revision; projects, paste and the BOM notification
            // below all act on it.
            ecItem = ecRevision.getItem();
        }
        catch(IMANException imanexception3)
        {
            String message = (new StringBuffer()).append(registry.getString("unableToAttach")).append(" forms ").append(" - ").append(imanexception3.toString()).toString();
            createEc.setErrorOccured(true);
            errorMessage(message);
            if(monitorEnabled)
            {
                systemmonitorinfo.getMetricvalues()[0].numericid32(imanexception3.hashCode());
                systemmonitorinfo.getString32().string_value(itemName.getBytes());
                try
                {
                    imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
                catch(Exception exception4) { }
            }
            throw imanexception3;
        }
        try
        {
            // Both helpers show their own error box and flag the dialog before throwing, so this
            // catch only closes the metric and rethrows.
            setRelStatusAndEffectivity();
            setIntents();
        }
        catch(IMANException imanexception4)
        {
            if(monitorEnabled)
            {
                systemmonitorinfo.getMetricvalues()[0].numericid32(imanexception4.hashCode());
                systemmonitorinfo.getString32().string_value(itemName.getBytes());
                try
                {
                    imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
                catch(Exception exception5) { }
            }
            throw imanexception4;
        }
        // Needs at least one project; with the constructor that takes none, projects stays null
        // and this step is skipped.
        if(newEC != null && projects != null && projects.length > 0)
            try
            {
                ((IMANComponentProjectType)session.getTypeComponent("TC_Project")).assignToProjects(projects, ecItem);
            }
            catch(IMANException imanexception5)
            {
                String message = imanexception5.toString();
                createEc.setErrorOccured(true);
                errorMessage(message);
                if(monitorEnabled)
                {
                    systemmonitorinfo.getMetricvalues()[0].numericid32(imanexception5.hashCode());
                    systemmonitorinfo.getString32().string_value(itemName.getBytes());
                    try
                    {
                        imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                    }
                    catch(Exception exception6) { }
                }
                throw imanexception5;
            }
        // A failed template lookup or process setup is ignored, so the EC still counts as created;
        // the process is only queued on the session, not run here.
        if(createProcessFlag)
            try
            {
                IMANComponentTaskTemplateType imancomponenttasktemplatetype = (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
                IMANComponentTaskTemplate imancomponenttasktemplate = imancomponenttasktemplatetype.find(ecProcess, 0);
                // The process gets a single attachment, the EC revision, not the item.
                NewProcessOperation newprocessoperation = new NewProcessOperation(session, desktop, newEC.getIR().toString(), "", imancomponenttasktemplate, new IMANComponent[] {
                    newEC.getIR()
                }, new int[] {
                    1
                });
                session.queueOperation(newprocessoperation);
            }
            catch(IMANException imanexception6) { }
        // For a new item, dialog targets are used only when it was not copied from a base and
        // pasteTargets[0] is non-null; otherwise the paste gets null targets. On the non-based
        // path pasteTargets must hold at least one element.
        if(isNewItem)
        {
            IMANComponent pasteComponents[] = {
                ecItem
            };
            Object obj3 = null;
            PasteCommand pastecommand;
            if(!isBased && pasteTargets[0] != null)
                pastecommand = (PasteCommand)registry.newInstanceForEx("pasteCommand", (new Object[] {
                    pasteComponents, pasteTargets, desktop
                }));
            else
                pastecommand = (PasteCommand)registry.newInstanceForEx("pasteCommand", (new Object[] {
                    pasteComponents, null, desktop
                }));
            pastecommand.setFailBackFlag(true);
            // This operation listens to the paste and is suspended while executeModal runs, so a
            // stop event raised during the paste sets abortRequested before the check below.
            pastecommand.addPropertyChangeListener(this);
            session.suspendOperation(this);
            pastecommand.executeModal();
            session.resumeOperation(this);
        }
        // A stop request takes precedence: the status shows abort and the EC is neither opened nor
        // marked ready; otherwise the revision is opened modelessly or the status is set to ready.
        if(abortRequested)
            session.setStatus(registry.getString("abort"));
        else
        if(openOnCreateFlag)
        {
            OpenCommand opencommand = (OpenCommand)registry.newInstanceForEx("openCommand", (new Object[] {
                desktop, newEC.getIR()
            }));
            opencommand.executeModeless();
        } else
        {
            session.setReadyStatus();
        }
        // Only copies from a base notify the BOM world service that ecItem changed.
        if(isBased)
        {
            session.getBOMWorldService().notifyIcItemChanged(ecItem);
        }
        if(monitorEnabled)
        {
            // Success closes the metric with a zero value and status 0.
            systemmonitorinfo.getMetricvalues()[0].numericid32(0);
            systemmonitorinfo.getString32().string_value(itemName.getBytes());
            try
            {
                imansystemmonitorservice.stop(i, systemmonitorinfo.getHandle(), 0, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
            }
            catch(Exception exception7) { }
        }
    }

    /**
     * Every event is relayed to this operation's own listeners; one named iMAN Stop Operation also
     * sets abortRequested, which executeOperation reads after the paste.
     */
    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        if(propertychangeevent.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;
        propertySupport.firePropertyChange(propertychangeevent);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        propertySupport.addPropertyChangeListener(propertychangelistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        propertySupport.removePropertyChangeListener(propertychangelistener);
    }

    /**
     * Returns null, not an empty array, for a null or empty vector; executeOperation only calls it
     * with non-empty vectors. Every element must be an IMANComponent or the cast throws
     * ClassCastException.
     */
    IMANComponent[] vectorToArray(Vector vector)
    {
        IMANComponent aimancomponent[] = null;
        if(vector != null && vector.size() > 0)
        {
            aimancomponent = new IMANComponent[vector.size()];
            for(int i = 0; i < vector.size(); i++)
                aimancomponent[i] = (IMANComponent)vector.elementAt(i);

        }
        return aimancomponent;
    }

    /**
     * With no desktop nothing is shown, yet callers still flag the dialog and throw, so the error
     * then travels only through the exception.
     */
    private void errorMessage(String s)
    {
        if(desktop != null)
        {
            MessageBox messagebox = new MessageBox(desktop, s, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
            messagebox.setVisible(true);
        }
    }

    /**
     * Builds a release status named by the Incremental_Change_ReleaseStatus preference, plus an
     * effectivity on endItem carrying the panel's range, then makes it the EC's release status.
     * Nothing happens without newEC, rangePanel and endItem, when the panel has no input, or when
     * the preference is empty.
     */
    private void setRelStatusAndEffectivity()
        throws Exception
    {
        IMANComponentEffectivityType imancomponenteffectivitytype = null;
        IMANComponentEffectivity imancomponenteffectivity = null;
        IMANComponentReleaseStatus imancomponentreleasestatus = null;
        if(newEC != null && rangePanel != null && endItem != null)
            try
            {
                if(rangePanel.dataHasBeenInputted())
                {
                    String s = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "Incremental_Change_ReleaseStatus");
                    if(s.length() > 0)
                    {
                        imancomponentreleasestatus = (IMANComponentReleaseStatus)((IMANComponentReleaseStatusType)session.getTypeComponent("ReleaseStatus")).create(s);
                        // The status stays locked through effectivity creation and is unlocked
                        // only after the effectivity and then the status are saved.
                        imancomponentreleasestatus.lock();
                        imancomponenteffectivitytype = (IMANComponentEffectivityType)session.getTypeComponent("Effectivity");
                        imancomponenteffectivity = imancomponenteffectivitytype.create(imancomponentreleasestatus, endItem);
                        imancomponenteffectivity.setReferenceProperty("end_item", endItem);
                        // The panel writes its unit or date range onto the effectivity before
                        // either object is saved.
                        rangePanel.setRangeOnEffectivityComponent(imancomponenteffectivity);
                        imancomponenteffectivity.save();
                        imancomponentreleasestatus.save();
                        imancomponentreleasestatus.unlock();
                        newEC.setECReleaseStatus(imancomponentreleasestatus);
                    }
                }
            }
            catch(IMANException imanexception)
            {
                String errorText = (new StringBuffer()).append(registry.getString("failToApplyStatus")).append(" - ").append(imanexception.toString()).toString();
                createEc.setErrorOccured(true);
                // Roll back the partially created status and effectivity
                try
                {
                    if(imancomponentreleasestatus != null)
                        imancomponentreleasestatus.lock();
                    // Removal is tried only if the effectivity was made; e.g. if the Effectivity
                    // create call throws, only the status exists and it is simply deleted.
                    if(imancomponenteffectivity != null && imancomponenteffectivitytype != null)
                    {
                        imancomponenteffectivity.lock();
                        imancomponenteffectivitytype.removeFromReleaseStatus(imancomponentreleasestatus, imancomponenteffectivity);
                        imancomponentreleasestatus.save();
                    }
                    if(imancomponentreleasestatus != null)
                        imancomponentreleasestatus.delete();
                }
                catch(IMANException imanexception1)
                {
                    // A rollback error is appended on a new line only when its text differs from
                    // the original, so the same failure is not shown twice; the original exception
                    // is rethrown either way.
                    String rollbackError = imanexception1.toString();
                    if(!rollbackError.equals(imanexception.toString()))
                        errorText = (new StringBuffer()).append(errorText).append("\n").append(rollbackError).toString();
                }
                errorMessage(errorText);
                throw imanexception;
            }
    }

    /**
     * Relates the intents array to the EC's item under IMAN_ic_intent; nothing happens when
     * intents or newEC is null, and a failure is shown, flagged and rethrown.
     */
    private void setIntents()
        throws Exception
    {
        try
        {
            if(intents != null && newEC != null)
            {
                IMANComponentItemRevision imancomponentitemrevision = newEC.getIR();
                IMANComponentItem imancomponentitem = imancomponentitemrevision.getItem();
                imancomponentitem.setRelated("IMAN_ic_intent", intents);
            }
        }
        catch(IMANException imanexception)
        {
            String s = (new StringBuffer()).append(registry.getString("failToApplyIntents")).append(" - ").append(imanexception.toString()).toString();
            createEc.setErrorOccured(true);
            errorMessage(s);
            throw imanexception;
        }
    }

    protected String itemName;
    protected String itemId;
    protected String revId;
    protected String description;
    protected String ecType;
    protected String ecProcess;
    protected IMANComponentEngineeringChange oldEC;
    /**
     * Paste destinations from the dialog; element 0 is read for a new item not based on a
     * revision, so the array must then be non-empty.
     */
    protected InterfaceAIFComponent pasteTargets[];
    /**
     * Set by the creation step of executeOperation and read by every later step and by the
     * helpers.
     */
    protected IMANComponentEngineeringChange newEC;
    protected IMANSession session;
    protected AIFDesktop desktop;
    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is cleared only by a failed lookup; read through getSuccessFlag.
     */
    private boolean successFlag;
    /**
     * Told of each reported failure through setErrorOccured.
     */
    private CreateECDialog createEc;
    /**
     * Parallel to relComponents: both must be non-null, relComponents must be at least as long,
     * and each of its elements must be a Vector.
     */
    Vector relTypes;
    Vector relComponents;
    Vector forms;
    Registry registry;
    /**
     * When non-null the EC is copied from this revision, and the base's forms are removed from the
     * copy.
     */
    IMANComponentItemRevision basedRev;
    boolean isBased;
    protected boolean openOnCreateFlag;
    protected boolean createProcessFlag;
    /**
     * Null when built with the constructor that takes no projects.
     */
    private IMANComponentProject projects[];
    /**
     * Together with rangePanel, required for the release status and effectivity step.
     */
    private IMANComponentItem endItem;
    private UnitDateRangePanel rangePanel;
    /**
     * Related to the EC's item by setIntents; null skips that step.
     */
    private IMANComponent intents[];

    /**
     * Sets the name and description on the component, locked, saved, then unlocked.
     */
    private void setNameAndDescription(IMANComponent component) throws IMANException
    {
        // unlock sits in finally so it runs even when setProperty or save throws; the saveAs calls
        // already received the same name and description, and this writes them onto the component
        // once more.
        component.lock();
        try
        {
            component.setProperty("object_name", itemName);
            component.setProperty("object_desc", description);
            component.save();
        }
        finally
        {
            component.unlock();
        }
    }
}
