package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeSupport;

/**
 * NewPSSignalOperation for the create and classify new PS Signal .
 *
 */

public class NewPSSignalOperation extends NewItemOperation
{
	/** The dialog that invoked this operation */
	public NewPSSignalDialog dialog = null;

	/**
	 * Create a new PSSignal Operation.
	 *
	 * @param	d	The parent dialog
	 */
	public NewPSSignalOperation(NewPSSignalDialog d)
	{
		// Everything below is a copy taken from the dialog at this moment. newComp and newIds come
		// straight from the panel's fields.
		dialog = d;

		// set members from dialog
		session = d.session;
		desktop = d.desktop;

		itemName = d.getItemName();
		itemId = d.getItemId();
		revId = d.getItemRev();

		itemDesc = d.getItemDescription();
		itemType = d.getItemType();

		// retrieve the UOM component selection
		uomComp = d.getUOMComp();

		openOnCreateFlag = d.getOpenOnCreateFlag();
		classifyFlag = d.getClassifyFlag();
		classifyType = d.getClassifyType();

		pasteTargets = d.pasteTargets;

		newComp = d.dialogPanel.newComponent;
		newIds = d.dialogPanel.newIds;

		// retrieve the projects that were selected
		projects = d.getSelectedProjects();

		// set the process indicator component
		processIndicator = (
			d.dialogPanel).finishPanel.pi;

		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * Created new PSSignal Operation.
	 * This operation checks for unique id/rev, then create and classify the newly created item.
	 *
	 * @param	command	The command that requested this operation
	 */
	public NewPSSignalOperation(NewPSSignalCommand command)
	{
		// dialog stays null on this path. Among the methods here, only classifyNewComponent checks
		// dialog for null.
		super (command);
	}

	/**
	 * Validate the item id and revision id.
	 *
	 * @throws	IMANException
	 */
	public void checkItemIdAndRev() throws IMANException
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::checkItemIdAndRev()");

		Registry opReg = Registry.getRegistry(this);

		session.setStatus(opReg.getString("checkingIds") + "...");

		try
		{
			IMANComponentPSSignalType typeComp = (IMANComponentPSSignalType) session.getTypeComponent(itemType);
			ItemValidationInfo validationInfo = 
				typeComp.validateId(itemId, revId, itemType);

			// Status 4 takes the modified ids without asking. Status 2 stops with an exception.
			// Status 3 asks the user. Any other status keeps the ids that were entered.
			if(validationInfo.getModificationStatus() == 4)
			{
				itemId = validationInfo.getModifiedItemId();
				revId = validationInfo.getModifiedItemRevId();
			}
			else if(validationInfo.getModificationStatus() == 2)
			{
				// If validation failure is due to invalid format for item id, 
				// then throw exception immediately
				throw new IMANException(opReg.getString("invalidID.MESSAGE"));
			}
			else if(validationInfo.getModificationStatus() == 3)
			{
				// the id was modified; ask the user whether the new id is accepted
				String question = itemId + "/" +
					revId + " " +
					opReg.getString("modifiedID.MESSAGE") + " " +
					validationInfo.getModifiedItemId() + "/" +
					validationInfo.getModifiedItemRevId() + "?";

				int answer = ConfirmationDialog.post(desktop,
								opReg.getString("modifiedID.TITLE"),
								question,
								true);
				// Answer YES switches to the modified ids. Answer NO keeps the original ids. Any
				// other answer cancels with an exception.
				if(answer == ConfirmationDialog.YES)
				{
					itemId = validationInfo.getModifiedItemId();
					revId = validationInfo.getModifiedItemRevId();
				}
				else if(answer != ConfirmationDialog.NO)
				{
					throw new IMANException(opReg.getString(
										"cancelModifiedID.MESSAGE"));
				}
			}
		}
		catch (IMANException e)
		{
			// Every IMANException raised in this block is reported once, including the ones thrown
			// above. successFlag is cleared and the exception is rethrown, so creation does not go
			// on.
			if(desktop != null)
				MessageBox.post(desktop, e);
			else
				e.printStackTrace();
			successFlag = false;
			throw e;
		}
	}

	/**
	 * create the new component
	 *
	 * @param	obj		The argument object.
	 * @throws	Exception
	 */
	public void createComponent(Object obj) throws Exception
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::createComponent()");

		Registry opReg = Registry.getRegistry(this);

		session.setStatus(opReg.getString("creatingNewComponent") +
						  " " + itemName + " ...");


		try
		{
			// check if this is called from VI
			if(dialog.viDialog == null)
			{
				newComp = ((IMANComponentPSSignalType) session.getTypeComponent(itemType)).create(
					itemId, itemName, itemDesc, revId);
			}
			else
			{
				// Create it as a new variant
				IMANComponentPSSignalRev variantRev = (IMANComponentPSSignalRev)
								dialog.viDialog.getBOMLine().createVi( true,	// create new rev
									itemId, itemName, itemType, revId);

				newComp = variantRev.getItem();
			}
		}
		catch (IMANException e)
		{
			// Example message: the failToCreate text, then " A100/Signal1 - " and the exception
			// text. The detail message is shown separately.
			String message = opReg.getString("failToCreate") +
				" " + itemId + "/" + itemName + " - ";
			String detailsMessage = e.getDetailsMessage();

			message += e.toString();

			if(desktop != null)

				MessageBox.post(desktop, message, detailsMessage,
						opReg.getString("error.TITLE"),
						MessageBox.ERROR, true);
			else
				System.out.println(message);

			successFlag = false;

			throw e;
		}
	}

	/**
	 * Classify new item after it is created.
	 *
	 * @throws	Exception	A throwable exception.
	 */
	public void classifyNewComponent() throws Exception
	{
		// Nothing is sent unless classification was requested and creation actually produced a
		// component.
		if(classifyFlag && newComp != null)
		{
			// For the type "ItemRevision" (matched ignoring case), the item's latest revision is
			// classified instead of the item itself.
			if (classifyType.equalsIgnoreCase("ItemRevision") && (newComp instanceof IMANComponentPSSignal))
			{
				if(Debug.isOn("NewItem"))
					System.out.println("NewItemOperation::classifyNewComponent() - classify item rev");

				desktop.sendToApplication(((IMANComponentPSSignal) newComp).getLatestItemRevision(),
					"com.velnerix.iman.classification.icm.ICMApplication");
			}
			else
			{
				if(Debug.isOn("NewItem"))
					System.out.println("NewItemOperation::classifyNewComponent() - classify");

				desktop.sendToApplication(newComp,
					"com.velnerix.iman.classification.icm.ICMApplication");
			}

			// close the dialog once the component is sent to classification
			if(dialog != null)
				dialog.dialogPanel.close();
		}
	}

	/**
	 * Create new id components.
	 *
	 * @throws	IMANException	Session exception.
	 */
	public void createNewIds() throws IMANException
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::createNewIds()");

		// This component is used to get an Identifier
		IMANComponentIdentifierType idType =
			(IMANComponentIdentifierType) session.getTypeService().getTypeComponent("Identifier");

		IMANComponentPSSignal item;
		IMANComponentPSSignalRev itemRev;

		// newComp may be either the item or the revision. Both are resolved so that the identifier
		// covers the item and its revision together.
		if(newComp instanceof IMANComponentPSSignal)
		{
			item = (IMANComponentPSSignal) newComp;
			itemRev = (IMANComponentPSSignalRev) item.getLatestItemRevision();
		}
		else
		{
			itemRev = (IMANComponentPSSignalRev) newComp;
			item = (IMANComponentPSSignal) itemRev.getItem();
		}

		// newIds[0] is used for the item and newIds[1] for the revision. The display-default
		// settings in operationForAlternateIds depend on that order.
		newIds = idType.createAltIdentifier(dialog.getIdType(), item,
				itemRev, dialog.getContext());

	}

	/**
	 * Override operationForAlternateIds to set display property for new ids
	 */
	public void operationForAlternateIds() throws Exception
	{
		try
		{
			// create new alternate identifiers

			setAndSaveAltIds();
		}
		catch (IMANException ie)
		{
			// The alternate id step panel decides whether this item type requires an alternate id.
			int altIdInfoStep = dialog.dialogPanel.getAltIdInfoStep();

			boolean required = ((NewItemAlternateIdInfoPanel)dialog.dialogPanel.
				stepPanels.get(altIdInfoStep)).isRequired(itemType);

			// if alternate id is required, failure is considered as failure
			if(required)
				successFlag = false;				// object creation now failed

			Registry reg = Registry.getRegistry(this);

			// notify user of error
			MessageBox.post(reg.getString("failToCreateAltId"),
					ie, reg.getString("error.TITLE"), MessageBox.ERROR);

			if(Debug.isOn("NewItem"))
				ie.printStackTrace();

			// if alternate id is required, throw exception and up the chain
			if(required)
				throw ie;

			// delete the item id identifier,
			// as new item revision id is not created,
			// the item id should be deleted also
			if(newIds != null)
				newIds[0].delete();

			return;
		}

		IMANComponentPSSignal item;
		IMANComponentPSSignalRev itemRev;

		if(newComp instanceof IMANComponentPSSignal)
		{
			item = (IMANComponentPSSignal) newComp;
			itemRev = (IMANComponentPSSignalRev) item.getLatestItemRevision();
		}
		else
		{
			itemRev = (IMANComponentPSSignalRev) newComp;
			item = (IMANComponentPSSignal) itemRev.getItem();
		}

		// set display property as default based on user selection in dialog
		if(dialog.getIdDisplayFlag())
			item.setReferenceProperty("id_dispdefault", newIds[0]);

		if(dialog.getRevDisplayFlag())
			itemRev.setReferenceProperty("id_dispdefault", newIds[1]);
	}
}
