/*
 * Specializes the new-item operation for PS signal items by overriding its ID check, creation,
 * classification and alternate-ID steps. The dialog constructor reads the dialog's inputs into
 * inherited fields, and the steps below work on those fields. checkItemIdAndRev can rewrite itemId
 * and revId, so it has to run before createComponent. createNewIds fills newIds, and
 * operationForAlternateIds later reads them. On failure, each step posts a message, sets
 * successFlag to false and rethrows, so the caller can stop the sequence.
 */
package com.velnerix.mechatronics.operations;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.mechatronics.commands.CreateNewPSSignalCommand;
import com.velnerix.mechatronics.dialogs.CreateNewPSSignalDialog;
import com.velnerix.mechatronics.dialogs.NewPSSignalPanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeSupport;

public class CreateNewPSSignalOperation extends NewItemOperation
{
	/**
	 * Set only by the dialog constructor. createComponent, createNewIds and
	 * operationForAlternateIds read it without a null check, so they need that constructor;
	 * classifyNewComponent checks it first.
	 */
	public com.velnerix.mechatronics.dialogs.CreateNewPSSignalDialog dialog = null;
	
	/**
	 * Reads each value from the dialog once, here. Later steps use these inherited fields, and go
	 * back to the dialog only for viDialog, dialogPanel and the ID type, context and display
	 * flags.
	 */
	public CreateNewPSSignalOperation(CreateNewPSSignalDialog dialog)
	{
		this.dialog = dialog;
        this.session = dialog.session;
        this.desktop = dialog.desktop;
        this.itemName = dialog.getItemName();
        this.itemId = dialog.getItemId();
        this.revId = dialog.getItemRev();
        this.itemDesc = dialog.getItemDescription();
        this.itemType = dialog.getItemType();
        this.uomComp = dialog.getUOMComp();
        this.openOnCreateFlag = dialog.getOpenOnCreateFlag();
        this.classifyFlag = dialog.getClassifyFlag();
        this.classifyType = dialog.getClassifyType();
        this.pasteTargets = dialog.pasteTargets;
        this.newComp = dialog.dialogPanel.newComponent;
        this.newIds = dialog.dialogPanel.newIds;
        this.projects = dialog.getSelectedProjects();
        // pi is the progress indicator held by the dialog panel's finish panel.
        this.processIndicator = dialog.dialogPanel.finishPanel.pi;
        // This operation is the source of the property change events.
        this.propertySupport = new PropertyChangeSupport(this);
	}
	
	/**
	 * Leaves dialog null, so only the superclass initializes the fields.
	 */
	public CreateNewPSSignalOperation(CreateNewPSSignalCommand command)
	{
		super( command);		
	}
	
    /**
     * @see com.velnerix.iman.commands.newitem.NewItemOperation#checkItemIdAndRev()
     */
    public void checkItemIdAndRev()
        throws IMANException
    {
        if (Debug.isOn("NewItem"))
        {
            System.out.println("NewItemOperation::checkItemIdAndRev()");
        }

        Registry registry = Registry.getRegistry(this);
        // The status stays set when this method returns; nothing here resets it.
        session.setStatus( registry.getString("checkingIds") + "..." );

        try
        {
            //get values
            IMANComponentPSSignalType itemType = (IMANComponentPSSignalType)session.getTypeComponent(this.itemType);

            // The local itemType shadows the field, so this.itemType is the type name string.
            // Status 4 means the IDs were changed and are taken without asking, 2 means they are
            // rejected, and 3 means the user is asked to confirm. Any other status leaves the
            // entered IDs as they are.
            ItemValidationInfo itemInfo = itemType.validateId(itemId, revId, this.itemType);

            //  Verify results.
            if ( itemInfo.getModificationStatus() == 4 )
            {
                //item ID and item rev ID are modified OK.
                this.itemId = itemInfo.getModifiedItemId();
                // Item and revision IDs are replaced together, so the pair stays as validateId
                // returned it.
                this.revId  = itemInfo.getModifiedItemRevId();
            }
            else if ( itemInfo.getModificationStatus() == 2 )
            {
                //Values were rejected because of format errors.
                throw new IMANException(registry.getString("invalidID.MESSAGE"));
            }
            else if ( itemInfo.getModificationStatus() == 3 )
            {
                //item ID and item rev ID are modified, prompt for confirmation.

                int answer = ConfirmationDialog.post(  desktop,
                                                       registry.getString("modifiedID.TITLE"),
                                                       this.itemId  + "/" +  this.revId + " " +
                                                           registry.getString("modifiedID.MESSAGE") + " "  +
                                                       itemInfo.getModifiedItemId() +
                                                           "/" +
                                                       itemInfo.getModifiedItemRevId() + "?",
                                                       true );


                // Answer YES takes the modified IDs, NO keeps the entered ones, and any other answer
                // cancels with an exception.
                if ( answer == ConfirmationDialog.YES ) //confirmed to use modified values
                {
                    this.itemId = itemInfo.getModifiedItemId();
                    this.revId  = itemInfo.getModifiedItemRevId();
                }
                else if ( answer != ConfirmationDialog.NO )
                {
                    // The catch below posts this cancellation as well, marks the operation failed
                    // and rethrows it.
                    throw new IMANException(registry.getString("cancelModifiedID.MESSAGE"));
                }
            }

        }
        catch (IMANException ex)
        {
            // With no desktop the error only goes to the stack trace. In both cases successFlag
            // becomes false and the exception propagates.
            if (desktop != null)
            {
                MessageBox.post(desktop, ex);
            }
            else
            {
                ex.printStackTrace();
            }

            this.successFlag = false;

            throw ex;
        }
    }


	
	/**
	 * @see com.velnerix.iman.commands.newitem.NewItemOperation#createComponent(java.lang.Object)
	 */
	public void createComponent(Object comp)
		throws Exception
	{
		if (Debug.isOn("NewItem"))
        {
            System.out.println("NewItemOperation::createComponent()");
        }
		
        Registry registry = Registry.getRegistry(this);
        // Example status: the creatingNewComponent text, then the name, such as "S1", then "...".
        session.setStatus(registry.getString("creatingNewComponent") + " " + itemName + " ..." );

        try
		{
        	// Without a viDialog a standalone signal item is created from its type. With one,
        	// createVi creates it under the viDialog's BOM line and returns the revision, whose
        	// item is stored. Either way newComp holds the item.
        	if(dialog.viDialog==null)
        	{
        		IMANComponentPSSignalType itemType = (IMANComponentPSSignalType)session.getTypeComponent(this.itemType);
        		this.newComp =  itemType.create( itemId, itemName, itemDesc, revId );
        	}
        	else
        	{
        		IMANComponentPSSignalRev PSSignalRev = (IMANComponentPSSignalRev)dialog.viDialog.getBOMLine().createVi( true, itemId, itemName, this.itemType, revId );
        		this.newComp = PSSignalRev.getItem();
        	}
		}
        catch(IMANException ex)
        {
            // For itemId "000123" and itemName "S1", the message reads as the failToCreate text,
            // then "000123/S1 - ", then the exception text.
            String msg = registry.getString("failToCreate")  + " " + itemId + "/" + itemName + " - " + ex.toString();
            String msgDetails      = ex.getDetailsMessage();
            
            if (desktop != null)
            {
                MessageBox.post(desktop, msg, msgDetails, registry.getString("error.TITLE"), MessageBox.ERROR, true );
            }
            else
            {
                System.out.println( msg );
            }

            // Failure is flagged before the rethrow, so the caller sees the flag even if it
            // catches the exception.
            this.successFlag = false;
            throw ex;
        }
	}

	
    /**
     * @see com.velnerix.iman.commands.newitem.NewItemOperation#classifyNewComponent()
     */
    public void classifyNewComponent()
		throws Exception
	{
		//open classification dialog if needed
		if (classifyFlag && newComp != null)
		{
			// classifyType is compared ignoring case. When it is ItemRevision and the item exists,
			// the latest revision goes to classification. Otherwise newComp itself is sent.
			if(classifyType.equalsIgnoreCase("ItemRevision") && newComp instanceof IMANComponentPSSignal)
			{
				if (Debug.isOn("NewItem"))
				{
				    System.out.println("NewItemOperation::classifyNewComponent() - classify item rev");
				}
			    desktop.sendToApplication( ((IMANComponentPSSignal)newComp).getLatestItemRevision(), "com.velnerix.iman.classification.icm.ICMApplication");
			}
			else
			{
			    if (Debug.isOn("NewItem"))
			    {
			        System.out.println("NewItemOperation::classifyNewComponent() - classify");
			    }
			    desktop.sendToApplication(this.newComp, "com.velnerix.iman.classification.icm.ICMApplication");
			}
			// The dialog panel closes only when classification was started. If classifyFlag is
			// false or newComp is null, it stays open.
			if(dialog != null)
				dialog.dialogPanel.close();
		}

		
	}	
	
    /**
     * @see com.velnerix.iman.commands.newitem.NewItemOperation#createNewIds()
     */
    public void createNewIds()
        throws IMANException
    {
        if (Debug.isOn("NewItem"))
        {
            System.out.println("NewItemOperation::createNewIds()");
        }

        // The Identifier type component creates the alternate identifiers.
        IMANComponentIdentifierType idComp = (IMANComponentIdentifierType) session.getTypeService().getTypeComponent( "Identifier" );

        IMANComponentPSSignal          item;
        IMANComponentPSSignalRev       itemRev;

        // Resolves the item and revision pair from whichever of the two newComp holds.
        if ( this.newComp instanceof IMANComponentPSSignal )
        {
            //When create item, the component created is the component of new Item Dialog.
            item = (IMANComponentPSSignal) this.newComp;
            itemRev = (IMANComponentPSSignalRev) item.getLatestItemRevision();
        }
        else
        {
            //When create item revision, the component created is the component of new Rev Dialog.
        	itemRev = (IMANComponentPSSignalRev) this.newComp;
            item = (IMANComponentPSSignal) itemRev.getItem();
        }


        // Later code treats newIds[0] as the item's alternate ID and newIds[1] as the revision's.
        newIds = idComp.createAltIdentifier( dialog.getIdType(), item, itemRev, dialog.getContext() );

    }
	
	
	
    /**
     * @see com.velnerix.iman.commands.newitem.NewItemOperation#operationForAlternateIds()
     */
    public void operationForAlternateIds()
        throws Exception
    {
        try
        {
            // setAndSaveAltIds is inherited; any IMANException from it is handled below.
            setAndSaveAltIds();
        }
        catch (IMANException ex)
        {
            int altIdPageIndex = dialog.dialogPanel.getAltIdInfoStep();
            // Asks the alternate-ID step panel whether an alternate ID is required for this item
            // type.
            boolean altIdRequired = ((NewItemAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(altIdPageIndex)).isRequired(itemType);
            if( altIdRequired  )
            {
                successFlag = false;
            }

            //Inform user that alternate ID creation failed.
            Registry registry = Registry.getRegistry(this);
            String mesg = registry.getString("failToCreateAltId");
            MessageBox.post(mesg, ex, registry.getString("error.TITLE"), MessageBox.ERROR);

            if (Debug.isOn("NewItem"))
            {
                ex.printStackTrace();
            }
            
            // A required alternate ID stops creation by rethrowing. Otherwise creation goes on
            // without it, and the first alternate ID is deleted when newIds exists.
            if( altIdRequired )
            {
            	//alt ID is required, throw exception to stop item creation process.             
                throw ex;
            }
            else if(newIds!=null)
            {
                //alternate id is not required,
            	//continue the item creation but delete the first alt id.
                newIds[0].delete();
            }

            // Returning here skips setting the display defaults, because the alternate IDs were
            // not saved.
            return;
        }

        IMANComponentPSSignal          item;
        IMANComponentPSSignalRev       itemRev;

        // Resolved again the same way as in createNewIds, because newComp may hold either the item
        // or the revision.
        if ( this.newComp instanceof IMANComponentPSSignal )
        {
            //When create item, the component created is the component of new Item Dialog.
            item = (IMANComponentPSSignal) this.newComp;
            itemRev = (IMANComponentPSSignalRev) item.getLatestItemRevision();
        }
        else
        {
            //When create item revision, the component created is the component of new Rev Dialog.
        	itemRev = (IMANComponentPSSignalRev) this.newComp;
            item = (IMANComponentPSSignal) itemRev.getItem();
        }

        //set the alt IDs as default display IDs if requested
        if ( dialog.getIdDisplayFlag() )
        {
            // With the ID display flag set, the item's alternate ID becomes its default display
            // ID.
            item.setReferenceProperty("id_dispdefault", newIds[0]);
        }

        if ( dialog.getRevDisplayFlag() )
        {
            // Same for the revision, which uses the second alternate ID.
            itemRev.setReferenceProperty("id_dispdefault", newIds[1]);
        }
    }        
	
}
