/*
 * Builds a PS connection item from the values chosen in a NewPSConnectionDialog, reusing the
 * item-creation flow of NewItemOperation. The dialog constructor copies the dialog's inputs into
 * inherited fields, and the other methods read and update those fields rather than the dialog.
 * checkItemIdAndRev may replace itemId and revId. createComponent sets newComp, which
 * classifyNewComponent, createNewIds and operationForAlternateIds all read, so it must run before
 * them. createNewIds fills newIds, which operationForAlternateIds indexes when it sets display
 * defaults.
 */
package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeSupport;

public class NewPSConnectionOperation extends NewItemOperation 
{
	/**
	 * Stays null when the command constructor is used. createComponent, createNewIds and
	 * operationForAlternateIds dereference it without a check, while classifyNewComponent tests it
	 * first.
	 */
	public NewPSConnectionDialog dialog = null;
	
	/**
	 * Copies the dialog's values once, so edits made in the dialog after construction are not seen
	 * by this operation.
	 */
	public NewPSConnectionOperation(NewPSConnectionDialog d)
	{
		dialog = d;
		session = dialog.session;
		desktop = dialog.desktop;
		itemName = dialog.getItemName();
		itemId = dialog.getItemId();		
		revId = dialog.getItemRev();
		itemDesc = dialog.getItemDescription();
		itemType = dialog.getItemType();
		uomComp = dialog.getUOMComp();
		openOnCreateFlag = dialog.getOpenOnCreateFlag();
		classifyFlag = dialog.getClassifyFlag();
		classifyType = dialog.getClassifyType();
		pasteTargets = dialog.pasteTargets;		
		newComp = dialog.dialogPanel.newComponent;
		newIds = dialog.dialogPanel.newIds;									
		projects = dialog.getSelectedProjects();		
		processIndicator = dialog.dialogPanel.finishPanel.pi;		
		propertySupport = new PropertyChangeSupport(this);			
	}
	
	/**
	 * Leaves dialog null, so only the methods that do not touch the dialog can run after this
	 * constructor.
	 */
	public NewPSConnectionOperation(NewPSConnectionCommand command)
	{
		super(command);
	}	
	
	public void checkItemIdAndRev() throws IMANException
	{
		Registry reg = Registry.getRegistry(this);
		session.setStatus(reg.getString("checkingIds") + "...");		
		try
		{
			ItemValidationInfo idInfo = ((IMANComponentPSConnectionType)session.getTypeComponent(itemType)).validateId(itemId, revId, itemType);
			// Status 4 takes the server's modified ids without asking the user.
			if (idInfo.getModificationStatus() == 4)
			{
				itemId = idInfo.getModifiedItemId();
				revId = idInfo.getModifiedItemRevId();
			}
			else if (idInfo.getModificationStatus() == 2)
			{
				// Status 2 rejects the ids. The thrown exception goes to the catch below, which
				// reports it and rethrows. Any status other than 2, 3 or 4 keeps the ids
				// unchanged.
				throw new IMANException(reg.getString("invalidID.MESSAGE"));
			}
			else if (idInfo.getModificationStatus() == 3)
			{
				// Status 3 asks the user: YES takes the modified ids, NO keeps the entered ones,
				// and any other answer aborts with an exception.
				int result = ConfirmationDialog.post(
					desktop,
					reg.getString("modifiedID.TITLE"),
					itemId + "/" + revId + " " + reg.getString("modifiedID.MESSAGE") + " "
						  + idInfo.getModifiedItemId() + "/" + idInfo.getModifiedItemRevId() + "?",
					true);
				if (result == ConfirmationDialog.YES)
				{
					itemId = idInfo.getModifiedItemId();
					revId = idInfo.getModifiedItemRevId();
				}
				else if (result == ConfirmationDialog.NO)
				{
					//keep the ids as entered
				}
				else
				{
					throw new IMANException(reg.getString("cancelModifiedID.MESSAGE"));
				}
			}
		}
		catch (IMANException ex)
		{
			// Without a desktop the error is only printed. successFlag is cleared in both cases
			// before rethrowing.
			if(desktop != null)
			{
				MessageBox.post(desktop, ex);
			}
			else
			{
				ex.printStackTrace();
			}
			successFlag = false;
			throw ex;
		}
	}
	
	public void createComponent(Object createBasedOn) throws Exception
	{
		Registry reg = Registry.getRegistry(this);
		session.setStatus(reg.getString("creatingNewComponent") + " " + itemName + " ...");
		try
		{
			// Without a viDialog the component is created through the type component. Otherwise it
			// is created through the BOM line, and the returned revision's item is kept, so
			// newComp holds an item on both paths.
			if (dialog.viDialog == null)
			{
                newComp = ((IMANComponentPSConnectionType) session.getTypeComponent(itemType)).create(itemId, itemName, itemType, revId);
			}
			else
			{
				newComp = ((IMANComponentPSConnectionRev) dialog.viDialog.getBOMLine().createVi(true, itemId, itemName, itemType, revId)).getItem();
			}
		}
		catch (IMANException ex)
		{
			String msg = reg.getString("failToCreate") + " " + itemId + "/" + itemName + " - " + ex.toString();
			String details = ex.getDetailsMessage();		
			if(desktop != null)
			{
				MessageBox.post(desktop, msg, details, reg.getString("error.TITLE"),
							MessageBox.ERROR, true);
			}
			else
			{
				System.out.println(msg);
			}
			successFlag = false;
			throw ex;
		}		
	}
	
	public void classifyNewComponent() throws Exception
	{
		// Nothing happens unless classification was requested and a component exists. desktop is
		// used here without a null check.
		if (classifyFlag)
		{
	 		if(newComp != null)
			{
				//classify the latest revision when a revision classification is requested for a new item
				if (classifyType.equalsIgnoreCase("ItemRevision") && (newComp instanceof IMANComponentPSConnection))
				{
					desktop.sendToApplication(((IMANComponentPSConnection)newComp).getLatestItemRevision(), "com.velnerix.iman.classification.icm.ICMApplication");
				}
				else
				{
					desktop.sendToApplication(newComp, "com.velnerix.iman.classification.icm.ICMApplication");
				}
				if (dialog != null) 
				{
	 				dialog.dialogPanel.close();
				}
			}
		}
	}

	public void createNewIds() throws IMANException
	{
		IMANComponentIdentifierType idType = (IMANComponentIdentifierType) session.getTypeService().getTypeComponent("Identifier");
		IMANComponentPSConnection theItem = null;
		IMANComponentPSConnectionRev theRev = null;
		// newComp may be an item or a revision. Either way both the item and a revision are
		// resolved: the latest revision for an item, or the owning item for a revision.
		if (newComp instanceof IMANComponentPSConnection)
		{
			theItem = (IMANComponentPSConnection) newComp;
			theRev = (IMANComponentPSConnectionRev) theItem.getLatestItemRevision();
		}
		else
		{
			theRev = (IMANComponentPSConnectionRev) newComp;
			theItem = (IMANComponentPSConnection) theRev.getItem();
		}

        // The array is later read as [0] for the item and [1] for the revision.
        newIds = idType.createAltIdentifier(dialog.getIdType(), theItem, theRev, dialog.getContext());
	}

	public void operationForAlternateIds() throws Exception
	{
		try
		{
			setAndSaveAltIds();
		}
		catch (IMANException ex)
		{
			// Whether the alternate-id step is required for itemType decides the outcome. A
			// required step clears successFlag and rethrows. An optional step deletes the first
			// new id and returns without setting display defaults.
			int step = dialog.dialogPanel.getAltIdInfoStep();
			boolean required 
				= ((NewItemAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(step)).isRequired(itemType);
			if (required)
			   successFlag = false;
			Registry reg = Registry.getRegistry(this);
			MessageBox.post(reg.getString("failToCreateAltId"), ex, reg.getString("error.TITLE"), MessageBox.ERROR);
			if (required)
			{
				throw ex;
			}
			else
			{
				if (newIds != null)
				{
					newIds[0].delete();
				}
			}
			return;
		}
		
		IMANComponentPSConnection theItem = null;
		IMANComponentPSConnectionRev theRev = null;
		if (newComp instanceof IMANComponentPSConnection)
		{
			theItem = (IMANComponentPSConnection) newComp;
			theRev = (IMANComponentPSConnectionRev) theItem.getLatestItemRevision();
		}
		else
		{
			theRev = (IMANComponentPSConnectionRev) newComp;
			theItem = (IMANComponentPSConnection) theRev.getItem();
		}
		// Each flag makes the matching new identifier the default displayed id, stored as
		// id_dispdefault, on the item or the revision.
		if(dialog.getIdDisplayFlag())
		{
			theItem.setReferenceProperty("id_dispdefault", newIds[0]);
		}
		if(dialog.getRevDisplayFlag())
		{			
			theRev.setReferenceProperty("id_dispdefault", newIds[1]);
		}	
	}	
}
