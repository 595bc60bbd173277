package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * This class saves the selected item revision as newItemName/newItemRev
 * by saving it as a new item and item revision.
 */
public class SaveAsItemRevOperation extends NewItemOperation
{
	public IMANComponentBOMLine bomLine = null;
	public DeepCopyInfo [] deepCopyInfo = null;
	public boolean itemRevCreated = false;
	public String allowCopyAsRevisionPref = "false";

	/**
	 * Builds an operation for creating a new IMANComponent.
	 * 
	 * @param dialog
	 *            the <CODE>SaveAsItemRevDialog</CODE> associated with this operation
	 */
	public SaveAsItemRevOperation(SaveAsItemRevDialog dialog)
	{
		super(dialog);
		this.bomLine = dialog.bomLineComp;
		// The deep-copy choices are captured once, when the operation is built.
		this.deepCopyInfo = dialog.getToTreeResult();
	}

	/**
	 * Builds an operation for creating a new IMANComponent.
	 * 
	 * @param saveAsItemRevCommand
	 *            the <CODE>SaveAsItemRevCommand</CODE>
	 */
	public SaveAsItemRevOperation(SaveAsItemRevCommand saveAsItemRevCommand)
	{
		session = saveAsItemRevCommand.session;
		desktop = null;
		pasteTargets = saveAsItemRevCommand.targetArray;
		itemName = saveAsItemRevCommand.itemName;
		itemId = saveAsItemRevCommand.itemId;
		revId = saveAsItemRevCommand.itemRevId;
		itemDesc = saveAsItemRevCommand.itemDesc;
		itemType = saveAsItemRevCommand.itemType;
	}
	/**
	 * Create new item revision by creating a new item.<p>
	 * 
	 * 
	 * Called after the <CODE>NewItemDialog.applyAction()</CODE> method to
	 * continue the process, it then calls the
	 * methods in the order respectively: <LI>
	 * <CODE>checkItemIdAndRev()</CODE><LI>
	 * <CODE>createComponent()</CODE><LI>
	 * <CODE>setFormAttrs()</CODE><LI>
	 * <CODE>operationForAlternateIds()</CODE><LI>
	 * <CODE>pasteNewComponent()</CODE><LI>
	 * <CODE>assignToProjects()</CODE><LI>
	 * <CODE>openNewComponent()</CODE><LI>
	 * <CODE>classifyNewComponent()</CODE><P>
	 */
	public void executeOperation() throws Exception
	{
		// obtain the newComp IMANComponent from the dialogPanel
		newComp = (dialog.dialogPanel).newComponent;

		// validate the item id and revision
		if (newComp == null)
		{
			// The id and revision are checked, and the component created, only when the panel has
			// not already produced it. This means the number of progress steps changes with the path taken.
			checkItemIdAndRev();
			// advance step
			if (processIndicator != null)
				processIndicator.setNextStep();

			// create the component
			createComponent( Boolean.TRUE );

			// advance step
			if (processIndicator != null)
				processIndicator.setNextStep();
		}

		// set the component's form attributes
		setFormAttrs();

		// advance step
		if (processIndicator != null)
			processIndicator.setNextStep();

		// add the operation for alternate ids if necessary
		if (dialog != null && dialog.toCreateAlternateId())
		{
			operationForAlternateIds();
			// advance step
			if (processIndicator != null)
				processIndicator.setNextStep();
		}

		// paste the new component
		pasteNewComponent();

		// advance step
		if (processIndicator != null)
			processIndicator.setNextStep();

		// add to projects if necessary
		if (projects != null && projects.length > 0)
		{
			assignToProjects();

			// advance step
			if (processIndicator != null)
				processIndicator.setNextStep();
		}

		// After an abort, the new component is neither opened nor classified, and only the abort
		// status is shown.
		if (!abortRequested)
		{
			// open new component if necessary
			if (!newInPSE() && openOnCreateFlag)
				openNewComponent();
			else // but always set the status
				session.setReadyStatus();


			// Classification runs whether or not the component was opened.
			classifyNewComponent();
		} else
		{
			session.setStatus(Registry.getRegistry(this).getString("abort"));
		}
		// advance to final step
		if (processIndicator != null)
			processIndicator.setNextStep();

	}

	/**
	 * Creates the new item and item revision component by saving the selected
	 * item revision as a new item. Displays a message on error.
	 */
	public void createComponent( Object saveAsOptions )
	throws Exception
 {
		if (Debug.isOn("NewItem"))
			System.out.println("SaveAsItemRevOperation::createComponent()");

		Registry registry = Registry.getRegistry(this);

		session.setStatus(registry.getString("savingAsItemRev") + " " + itemName
				+ " ...");

		boolean deepCopy = false;

		try
		{
			if ( saveAsOptions != null && saveAsOptions instanceof Boolean )
			{
				deepCopy = ((Boolean) saveAsOptions).booleanValue();
			}
			// Only the first paste target is used, and it must be an item revision or this cast
			// throws.
			IMANComponentItemRevision itemRev =  (IMANComponentItemRevision) pasteTargets[0];
			// The preference is read again on every call and overwrites the field.
			// pasteNewComponent reads this field later, so the "false" default only matters if
			// this line is never reached.
			allowCopyAsRevisionPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_group,
			        "Allow_Copy_As_Revision");

			//New revision will be created by SaveAsItemRevision only if 'Allow_Copy_As_Revision' is true and
			//an item with the new item id already exists.
			if(allowCopyAsRevisionPref.equalsIgnoreCase("true") && ((IMANComponentItemType) itemRev.getItem().getTypeComponent()).find(itemId) != null)
				itemRevCreated = true;

			// get Masterform panel for item
			AbstractIMANForm itemMasterFormPanel = dialog.getItemMasterFormPanel();
			// get Masterform StyleSheet panel for item
			AbstractRendering itemMasterFormStyleSheetPanel = dialog.getItemMasterFormStyleSheetPanel();

			IMANComponentForm itemMasterForm = null;

			if ( itemMasterFormPanel != null )
				itemMasterForm = itemMasterFormPanel.getFormComponent();
			else if ( itemMasterFormStyleSheetPanel != null )
				itemMasterForm = (IMANComponentForm) itemMasterFormStyleSheetPanel.getComponent();

			// get Masterform panel for itemRevision
			AbstractIMANForm itemRevMasterFormPanel = dialog.getItemRevMasterFormPanel();
			// get Masterform StyleSheet panel for itemRevision
			AbstractRendering itemRevMasterFormStyleSheetPanel = dialog.getItemRevMasterFormStyleSheetPanel();

			IMANComponentForm itemRevMasterForm = null;

			if ( itemRevMasterFormPanel != null )
				itemRevMasterForm = itemRevMasterFormPanel.getFormComponent();
			else if ( itemRevMasterFormStyleSheetPanel != null )
				itemRevMasterForm = (IMANComponentForm) itemRevMasterFormStyleSheetPanel.getComponent();

			// deepCopy is true only when saveAsOptions is a Boolean holding true; null or any
			// other type gives false. executeOperation always passes Boolean.TRUE.
			newComp =  itemRev.saveAsItem( itemId,
					 revId,
					 itemName,
					 itemDesc,
					 deepCopy,
			         deepCopyInfo,
					 itemMasterForm,
					 itemRevMasterForm );

		} catch (IMANException iex)
		{
			String message = registry.getString("failToSaveAs") + " " + itemId
					+ "/" + itemName + " - " + iex.toString();
			String details = iex.getDetailsMessage();

			// saveAsItem did not return, so newComp still holds whatever it held before this call.
			if (newComp != null)
				removeComponent(newComp);

			// show the error message
			if (desktop != null)
				MessageBox.post(desktop, message, details, registry
						.getString("error.TITLE"), MessageBox.ERROR, true);
			else
				System.out.println(message);

			successFlag = false;
			// Rethrown so that executeOperation stops here and skips the form, paste, project and
			// open steps.
			throw iex;
		}

	}

	/**
	 * Pastes the new component by running the PasteCommand modally, with this
	 * operation listening for its property change events. Skips the paste when
	 * only a new revision of an existing item was created.
	 */
	public void pasteNewComponent()
	throws Exception
 {
		if (Debug.isOn("NewItem"))
			System.out.println("SaveAsItemRevOperation::pasteNewComponent()");

		Registry registry = Registry.getRegistry(this);

		// When the item already existed and the panel is not creating a new item, the paste is
		// skipped. The flag is cleared so a later run starts from false.
		if (allowCopyAsRevisionPref.equalsIgnoreCase("true") && (itemRevCreated && !dialog.dialogPanel.createNewItem ))
		{
			itemRevCreated = false;
			return;
		}

		dialog.dialogPanel.createNewItem = false;
		session.setStatus(registry.getString("pastingNewItem") + " " + itemName
				+ " ...");

		// create paste command
		IMANComponent items[] =
		{ newComp };

		PasteCommand pasteCommand =  (PasteCommand)registry.newInstanceForEx("pasteCommand",
				new Object []
		{ items, null, desktop });

		pasteCommand.setFailBackFlag(true);
		// add this class as a changeListener to detect when it finishes
		pasteCommand.addPropertyChangeListener(this);

		// The paste runs modally, and this operation is suspended in the session until it returns.
		session.suspendOperation(this);
		pasteCommand.executeModal();
		session.resumeOperation(this);
	}

	/**
	 * Removes the component.
	 * 
	 * @param component
	 *            the component to remove
	 */
	public void removeComponent(IMANComponent component)
	{
		if (component == null)
		{
			return;
		}

		try
		{

			// Delete failures are swallowed, so the caller carries on as if the removal succeeded.
			// The stack trace is printed only when "NewItem" debugging is on.
			component.delete();
		} catch (Exception e)
		{

			if (Debug.isOn("NewItem"))
				e.printStackTrace();
		}
	}

} // ~class
