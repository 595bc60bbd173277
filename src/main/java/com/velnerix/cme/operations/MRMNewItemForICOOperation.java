package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * This is the operation that creates a new item or revision to be used in the ICO application.
 */
public
class MRMNewItemForICOOperation extends AbstractAIFOperation
{
    /** Item name, item id, revision Id, description, type to create for the new item.*/
    protected String itemName = null;
    protected String itemId = null;
    protected String revId = null;
    protected String description = null;
    protected String itemType = null;

    protected IMANComponent unitOfMeasure = null;
    
    /** Instruction to open the associated application on create operation.*/
    protected boolean openOnCreateFlag = true;
    
    /** Old item to be revised */
    protected IMANComponentItem oldItem = null;

    /** The drop target where to drop the new item. */
    protected AIFComponentContext[] pasteTargets = null;

    /** Created item from this operation. */
    protected IMANComponent newItem = null;

    /** Session performing this operation. */
    protected IMANSession session = null;

    /** Desktop in which this operation is perfomed. */
    protected AIFDesktop desktop = null;

    /** Success/failure indicator of the operation. */
    private boolean successFlag = true;

    /** user context. */
    private G4MUserAppContext m_context = null;

/**
 * Creates the operation with the given item data.
 * @param  session specific IMAN session.
 * @param  desktop current AIFDesktop.
 * @param  itemName new item name.
 * @param  itemId new item Id.
 * @param  revId revision Id.
 * @param  description item description.
 * @param  itemType name of item type to create.
 * @param  unitOfMeasure unit of measure.
 * @param  openOnCreateFlag boolean flag to open on create.
 * @param  pasteTargets components to paste the created item to.
 * @param  m_context  user application context.
 * @param  oldItem specific old item to be revised.
 */
public
MRMNewItemForICOOperation(IMANSession session, AIFDesktop desktop, 
                                     String itemName,
                                     String itemId,
                                     String revId,
                                     String description,
                                     String itemType,
									 IMANComponent unitOfMeasure,
                                     boolean openOnCreateFlag,
                          AIFComponentContext[] pasteTargets,
                          G4MUserAppContext m_context,
                          IMANComponentItem oldItem)
{
    this.session = session;
    this.desktop = desktop;
    this.itemName = itemName;
    this.itemId = itemId;
    this.revId = revId;
    this.description = description;
    this.itemType = itemType;
	this.unitOfMeasure = unitOfMeasure;
    this.openOnCreateFlag = openOnCreateFlag;
    this.m_context = m_context;

    this.pasteTargets = pasteTargets;
    this.oldItem = oldItem;
}

public boolean
getSuccessFlag()
{
    return successFlag;
}

@Override
public
void executeOperation() throws Exception
{
    Registry reg = Registry.getRegistry(this);
    // The application is read before creation; its session gets the final ready status.
    AbstractAIFUIApplication aiffuiapplication = desktop.getCurrentApplication();

    session.setStatus(reg.getString("creatingNewItem") + " " + itemName + " ...");
    try
    {
            IMANComponentItemType itemType1 =
                    (IMANComponentItemType)session.getTypeComponent(this.itemType);

            // Validation may return a changed id pair. OVERRIDDEN_ITEM_ID takes it silently,
            // INVALID_ITEM_ID rejects the ids, MODIFIED_ITEM_ID asks the user, and any other value
            // keeps the given ids.
            ItemValidationInfo itemValidationInfo = itemType1.validateId(itemId, revId, this.itemType);

            if (itemValidationInfo.getModificationStatus() == ItemValidationInfo.OVERRIDDEN_ITEM_ID)
            {
                    itemId = itemValidationInfo.getModifiedItemId();
                    revId = itemValidationInfo.getModifiedItemRevId();
            }
            else if (itemValidationInfo.getModificationStatus() == ItemValidationInfo.INVALID_ITEM_ID)
            {
                    throw new IMANException(reg.getString("invalidID.MESSAGE"));
            }
            else if (itemValidationInfo.getModificationStatus() == ItemValidationInfo.MODIFIED_ITEM_ID)
            {
                    int action = ConfirmationDialog.post(desktop, reg.getString("modifiedID.TITLE"),
                            itemId + "/" + revId + " " + reg.getString("modifiedID.MESSAGE") + " " +
                            itemValidationInfo.getModifiedItemId() + "/" +
                            itemValidationInfo.getModifiedItemRevId() + "?", true);
                    // YES accepts the suggested ids, NO keeps the originals, and anything else
                    // cancels by throwing.
                    if (action == ConfirmationDialog.YES)
                    {
                            itemId = itemValidationInfo.getModifiedItemId();
                            revId = itemValidationInfo.getModifiedItemRevId();
                    }
                    else if (action != ConfirmationDialog.NO)
                    {
                            throw new IMANException(reg.getString("cancelModifiedID.MESSAGE"));
                    }
            }
            // With oldItem set, only a new revision is made; itemId, itemType and unitOfMeasure
            // are then not used to create anything.
            if (oldItem == null)
            {
                    this.newItem = itemType1.create(itemId, revId, this.itemType,
                            itemName, description, unitOfMeasure);
            }
            else
            {
                    this.newItem = oldItem.revise(revId, itemName, description);
            }
    }
    catch (IMANException imanexception)
    {
        String message = reg.getString("failToCreate") + " " + itemName + " - " + imanexception.toString();
        if (desktop != null)
        {
            MessageBox messagebox =
                    new MessageBox(desktop, message, null, reg.getString("error.TITLE"), MessageBox.ERROR, true);
            messagebox.setVisible(true);
        }
        else
        {
            Debug.println(message);
        }
        successFlag = false;
        throw imanexception;
    }

    // An abort only changes the status text; classification and opening below still run.
    if (abortRequested)
    {
        session.setStatus(reg.getString("abort"));
    }
    else
    {
        session.setReadyStatus();
    }

    String uid = "";
    IMANClassificationService cs = (this.m_context != null) ? this.m_context.getClassificationService() : null;

    if (this.newItem != null)
    {
        if (cs != null && cs.isObjectClassifiable(this.newItem))
        {
            if (this.m_context != null)
            {
                // check the preference setting whether to classify the item or the item revision
                String sPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "MRMClassifyResource");
                if ("Item".equals(sPref))
                {
                    uid = cs.getIMANComponentUid(newItem);
                }
                else
                {
                    IMANComponentItemRevision newItemRev =
                            (this.newItem instanceof IMANComponentItemRevision)
                            ? (IMANComponentItemRevision)this.newItem
                            : ((IMANComponentItem)this.newItem).getLatestItemRevision();
                    if (newItemRev != null)
                    {
                        uid = cs.getIMANComponentUid(newItemRev);
                    }
                }
                // Opens the ICS object for editing, sets the uid, which may be empty, and saves
                // it.
                this.m_context.
                        getICSApplicationObject().edit();
                this.m_context.
                        getICSApplicationObject().setClassifiedObjectUid(uid);
                this.m_context.
                        getICSApplicationObject().save();
            }
        }
    }
    aiffuiapplication.getSession().setReadyStatus();

    // The current application must be an MRMApplication; otherwise these casts throw
    // ClassCastException. The new item becomes the root under "Product".
    if (this.openOnCreateFlag)
    {
        ((MRMApplication)aiffuiapplication).setRoot(this.newItem, "Product");
        ((MRMApplicationPanel)((MRMApplication)aiffuiapplication).
         getApplicationPanel()).getMainPanel().setRootResourceLabelText(((MRMApplication)
                                                                                    aiffuiapplication).getRootContext().getICSApplicationObject(),
                                                                        null);
        ((MRMApplicationPanel)aiffuiapplication.getApplicationPanel()).
                getMainPanel().getDragIcon().setEnabled(true);
    }
}

/**
 * Return the item created by this operation.
 * @return  the created item.
 */
public IMANComponent
getNewItem()
{
    return newItem;
}
}
