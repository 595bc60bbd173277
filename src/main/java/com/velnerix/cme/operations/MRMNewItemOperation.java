/*
 * Creates a new item, or a new revision of an existing one, then runs a classification command for
 * it and shows it in the MRM application. executeOperation validates the entered id and revision
 * through the item type, takes a replacement or asks the user as the validation result requires,
 * and then either creates through the type or revises oldItem. A failure there is reported in a
 * message box (or in debug output when there is no desktop), clears the success flag and is
 * rethrown. After a successful creation, a preference selects which registry command is built for
 * the new item; that command runs modally before the main panel's root is set to the new item.
 * propertyChange sets the abort flag on a stop event and passes events on to listeners registered
 * through the add and remove methods.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This operation creates a new item, or a new revision of an existing
 * item, and shows it in the MRM application.
 */
public class MRMNewItemOperation extends AbstractAIFOperation
              implements PropertyChangeListener
{
    protected String itemName = null;
    protected String itemId = null;
    protected String revId = null;
    protected String description = null;
    protected String itemType = null;
    protected IMANComponent unitOfMeasure = null;
    protected boolean openOnCreateFlag = true;

    /**
     * When this is non-null, executeOperation revises this item instead of creating one, and the
     * id, type and unit of measure are not passed on.
     */
    protected IMANComponentItem oldItem = null;
    protected AIFComponentContext[] pasteTargets = null;
    /**
     * Holds either the created item or the revision returned by revise, which is why it is typed
     * as a plain component; getNewItem returns it.
     */
    protected IMANComponent newItem = null;

    protected IMANSession session = null;
    protected AIFDesktop desktop = null;

    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is set to false only when creating or revising throws an IMANException.
     */
    private boolean successFlag = true;


    public MRMNewItemOperation(IMANSession session,
                                            AIFDesktop desktop,
                                            String itemName,
                                            String itemId,
                                            String revId,
                                            String description,
                                            String itemType,
                                            IMANComponent unitOfMeasure,
                                            boolean openOnCreateFlag,
                                            AIFComponentContext[] pasteTargets,
                                            IMANComponentItem oldItem )
    {
        // keep track of important details
        this.session = session;
        this.desktop = desktop;
        this.itemName = itemName;
        this.itemId = itemId;
        this.revId = revId;
        this.description = description;
        this.itemType = itemType;
        this.unitOfMeasure = unitOfMeasure;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        this.oldItem = oldItem;
        // The support object uses this operation as the event source, so listeners see events
        // forwarded from propertyChange as coming from it.
        propertySupport = new PropertyChangeSupport(this);

    }

    /**
     * Reads true until executeOperation has failed, so callers should check it only after the
     * operation ran.
     */
    public boolean getSuccessFlag(){
        return successFlag;
    }

    /**
     * creates the new item in iMAN.
     */
    public void executeOperation() throws Exception
    {
        // initializations
        Registry appRegistry = Registry.getRegistry(this);

        // The current application is later cast to MRMApplication, so this operation requires MRM
        // to be the application in front.
        AbstractAIFUIApplication ufpc = desktop.getCurrentApplication();
        session.setStatus(appRegistry.getString("creatingNewItem")
                                    + " " + itemName+ " ...");

        try
        {
            // The type component is looked up by the entered type name and cast, so itemType must
            // name an item type.
            IMANComponentItemType typeComp =
                (IMANComponentItemType)session.getTypeComponent(itemType);
            ItemValidationInfo result = typeComp.validateId( itemId, revId, itemType);
            // OVERRIDDEN_ITEM_ID replaces the entered id and revision without asking,
            // INVALID_ITEM_ID rejects them, MODIFIED_ITEM_ID asks the user; any other status keeps
            // them as entered.
            if (result.getModificationStatus() == ItemValidationInfo.OVERRIDDEN_ITEM_ID) {
                // take over the validated id and revision
                itemId = result.getModifiedItemId();
                revId = result.getModifiedItemRevId();
            } else if (result.getModificationStatus() == ItemValidationInfo.INVALID_ITEM_ID) {
                // no good throw an exception
                throw new IMANException(appRegistry.getString
                                        ("invalidID.MESSAGE"));
            } else if (result.getModificationStatus() == ItemValidationInfo.MODIFIED_ITEM_ID) {
                // The question shows the entered and the suggested values side by side, for
                // example "100/A ... 100-1/B?" when 100/A was entered and 100-1/B suggested.
                int selection = ConfirmationDialog.post(desktop,
                        appRegistry.getString("modifiedID.TITLE"),
                        itemId + "/" + revId
                        + " " + appRegistry.getString("modifiedID.MESSAGE")
                        + " " + result.getModifiedItemId()
                        + "/" + result.getModifiedItemRevId() + "?",
                        true );
                // YES takes the suggested id and revision and NO keeps the entered ones. Any other
                // answer throws, so the handler below reports it as a creation failure.
                if ( selection == ConfirmationDialog.YES )
                {
                    itemId    = result.getModifiedItemId();
                    revId = result.getModifiedItemRevId();
                } else if (selection != ConfirmationDialog.NO) {
                    throw new IMANException(appRegistry.getString
                                        ("cancelModifiedID.MESSAGE"));

                }
            }
            // A fresh item gets name, description and unit of measure; a revision of oldItem gets
            // only the new revision id, name and description.
            if (oldItem == null) {
                newItem = typeComp.create(itemId,
                                                revId,
                                                itemType,
                                                itemName ,
                                                description,
                                                unitOfMeasure);
            }
            else {
                newItem = oldItem.revise(revId, itemName, description);
            }
        }
        catch (IMANException e)
        {
            // The message combines the registry text, the item name and the exception text, and is
            // shown before the exception is rethrown to the caller.
            String message = appRegistry.getString("failToCreate")
                                     + " " + itemName + " - " + e.toString();
            if ( desktop != null )
            {
                new MessageBox( desktop,
                                message,
                                null,
                                appRegistry.getString("error.TITLE"),
                                MessageBox.ERROR,
                                true ).setVisible(true);
            }
            else
            {
                Debug.println( message );
            }
            // Clearing the flag before rethrowing lets callers that catch the exception still
            // query the outcome through getSuccessFlag.
            successFlag = false;
            throw e;
        }

        // An abort request only changes the status text; the method goes on to classify and open
        // the new item either way.
        if (abortRequested)
        {
            session.setStatus(appRegistry.getString("abort"));
        }
        else
        {
            session.setReadyStatus();
        }


        //get the root context of the application
        MRMContext app =
                ((MRMApplication)ufpc).getRootContext();

        if( newItem != null )
        {
            // The "MRMClassifyResource" preference decides the command: exactly "Item" builds the
            // item command, and any other value builds the revision command.
            String mrmClassifyResourceString = session.getPreferenceService().getString(
                IMANPreferenceService.IMAN_preference_all,
                "MRMClassifyResource");
            String commandName;
            if( mrmClassifyResourceString.equals( "Item" ) )
            {
                commandName = "newICOForItemCommand";
            }
            else
            {
                commandName = "newICOForItemRevCommand";
            }

            AbstractAIFCommand command = null;

            try
            {
                // Both branches pass the owning item to the command (for a revision, its item),
                // together with the preference text and Boolean.FALSE.
                if( newItem instanceof IMANComponentItem )
                {
                    command = (AbstractAIFCommand) ufpc.getRegistry().newInstanceFor(
                            commandName,
                        new Object[] { ufpc, app, (IMANComponentItem) newItem, mrmClassifyResourceString, Boolean.FALSE } );
                }
                else
                {
                    // If newItem is neither an item nor a revision, command stays null and no
                    // classification command runs.
                    if( newItem instanceof IMANComponentItemRevision )
                    {
                        command = (AbstractAIFCommand) ufpc.getRegistry().newInstanceFor(
                            commandName,
                            new Object[] { ufpc, app, ( (IMANComponentItemRevision) newItem ).getItem(), mrmClassifyResourceString, Boolean.FALSE } );
                    }
                }
            }
            catch( Exception e )
            {
                // A failure to build the command is only shown; the item has been created already
                // and is still opened below.
                MessageBox.post( e );
            }
            // executeModal runs the command before the main panel's root is switched to the new
            // item.
            if( command != null )
                command.executeModal();
        }

        //now open the window
        ((MRMApplicationPanel)((MRMApplication)ufpc).getApplicationPanel()).getMainPanel().setRoot(newItem, null, false, false);
        ((MRMApplicationPanel)((MRMApplication)ufpc).getApplicationPanel()).getNavigationControl().setID("");
    }

    /**
     * Marks the operation as aborted when a stop event arrives, and in every case hands the event
     * on to this operation's own listeners.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Null until executeOperation has created or revised an item.
     */
    public IMANComponent getNewItem(){
        return newItem;
    }
}
