/*
 * Saves an architecture revision as a new item and revision, as one run of the new-item operation.
 * The constructors copy the wizard dialog's inputs, or a command's inputs, into the inherited
 * fields. executeOperation then runs its phases in order, advancing the progress indicator after
 * each one: id check, creation, forms, alternate ids, paste, projects, and open or classify.
 * createComponent and pasteNewComponent share allowCopyAsRevisionPref and itemRevCreated. When the
 * preference is true and the item id already exists, the next paste is skipped once and the flag
 * is cleared.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class SaveAsArchitectureRevOperation extends NewItemOperation
{
	public IMANComponentBOMLine bomLine = null;
	public	DeepCopyInfo[]				deepCopyInfo = null;
	/**
	 * Set by createComponent and consumed by pasteNewComponent, which resets it to false so that
	 * only one paste is skipped.
	 */
	public boolean itemRevCreated = false;
	/**
	 * The default "false" gives pasteNewComponent a value to test even when createComponent has
	 * not run in this operation.
	 */
	public String allowCopyAsRevisionPref = "false";
	/**
	 * createComponent creates nothing unless this is non-empty, so with the empty default newComp
	 * stays unset.
	 */
	private String gcID	= new String();

	public SaveAsArchitectureRevOperation(SaveAsArchitectureRevDialog dialog)
	{
		super(dialog);
		this.dialog


		= dialog;
		this.session


		= dialog.session;
		this.desktop


		= dialog.desktop;
		this.itemName
		= dialog.getItemName();
		this.itemId


		= dialog.getItemId();
		this.revId


		= dialog.getItemRev();
		this.itemDesc
		= dialog.getItemDescription();
		this.itemType
		= dialog.getItemType();
		this.uomComp


		= dialog.getUOMComp();
		this.openOnCreateFlag
		= dialog.getOpenOnCreateFlag();
		this.classifyFlag


		= dialog.getClassifyFlag();
		this.classifyType
		= dialog.getClassifyType();
		this.pasteTargets
		= dialog.pasteTargets;
		this.newComp


		= dialog.dialogPanel.newComponent;
		this.newIds


		= dialog.dialogPanel.newIds;
		this.gcID


		= dialog.getGenericComponentId();
		this.projects


		= dialog.getSelectedProjects();
		this.processIndicator
		= dialog.dialogPanel.finishPanel.pi;
	this.bomLine =


		dialog.bomLineComp;

		// The deep-copy choices from the dialog's tree are passed unchanged to saveAsArchitecture.
		this.deepCopyInfo


		= dialog.getToTreeResult();

	}

	/**
	 * Without a dialog, desktop is null, so createComponent prints errors to the console instead
	 * of posting a message box, and executeOperation skips the alternate-id phase; gcID stays
	 * empty.
	 */
	public SaveAsArchitectureRevOperation(SaveAsArchitectureRevCommand command)
	{
		this.session	= command.session;
		this.desktop	= null;


		this.pasteTargets = command.targetArray;

		this.itemName	= command.itemName;
		this.itemId		=


		command.itemId;
		this.revId		=


		command.itemRevId;
		this.itemDesc	=


		command.itemDesc;

		this.itemType	=


		command.itemType;
	}

	/**
	 * Main method for the operation
	 */
	public void executeOperation() throws Exception
	{
		// The wizard panel may already have created the component on an earlier step; picking it
		// up here makes the id check and creation below be skipped.
		if (dialog != null)
			this.newComp = (dialog.dialogPanel).newComponent;

		if (newComp == null)
		{
			//check if the item Id and rev Id already exist
			checkItemIdAndRev();

			if (processIndicator != null)
				processIndicator.setNextStep();
		}

		//create a new component
		if (newComp == null)
			createComponent(Boolean.TRUE);

		if (processIndicator != null)
			processIndicator.setNextStep();

		//populate the forms
		setFormAttrs();

		if (processIndicator != null)
			processIndicator.setNextStep();

		//create alternate ids
		if ((dialog != null) && (dialog.toCreateAlternateId()))
		{
			operationForAlternateIds();

			if (processIndicator != null)
				processIndicator.setNextStep();
		}

		//paste to the target
		pasteNewComponent();

		if (processIndicator != null)
			processIndicator.setNextStep();

		//assign the new component to the selected projects
		if (projects != null && projects.length > 0)
		{
			assignToProjects();

			if (processIndicator != null)
				processIndicator.setNextStep();
		}

		//open
		if (!abortRequested)
		{
			// When the component is not opened, the status is set back to ready directly.
			if (!newInPSE() && openOnCreateFlag)
				openNewComponent();
			else
				session.setReadyStatus();

			//then, classify the new component
			classifyNewComponent();
		}
		else
			session.setStatus(Registry.getRegistry(this).getString("abort"));

		if (processIndicator != null)
			processIndicator.setNextStep();
	}

	/**
	 *	Method for creating a new IMANComponent.
	 */
	public void createComponent(Object markPointObj) throws Exception
	{
		if(Debug.isOn("NewArchitecture"))
			System.out.println("SaveAsArchitectureRevOperation::createComponent()");

		Registry registry = Registry.getRegistry(this);

		session.setStatus(registry.getString("savingAsItemRev") + " " + itemName + " ...");

		boolean	isForCancel = false;

		try
		{

			// executeOperation passes Boolean.TRUE, making isForCancel true; the panel passes
			// null, which leaves it false.
			if (markPointObj!=null)
			{
				if (markPointObj instanceof Boolean)
					isForCancel = ((Boolean)markPointObj).booleanValue();
			}

			// The first paste target must be an item revision, or this cast throws a
			// ClassCastException, which the IMANException handler below does not catch.
			IMANComponentItemRevision revision =(IMANComponentItemRevision)pasteTargets[0];

			// check preferences for 'Allow_Copy_As_Revision'
			allowCopyAsRevisionPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_group,
				"Allow_Copy_As_Revision");

			// With the preference on, an existing item with the new id marks the result as a new
			// revision of that item, so pasteNewComponent skips the paste.
			if ( allowCopyAsRevisionPref.equalsIgnoreCase("true"))
			{
				IMANComponentItemType item = (IMANComponentItemType)revision.getItem().getTypeComponent();

				if(item.find( itemId) != null)
					itemRevCreated = true;
			}

			IMANComponent component = (IMANComponent)pasteTargets[0];

			if (component instanceof IMANComponentArchitectureRevision||
				component instanceof IMANComponentArchitecture)

			{
				IMANComponentArchitectureRevision revision1 = (IMANComponentArchitectureRevision)pasteTargets[0];

				String type = ((IMANComponentArchitecture)
					revision1.getItem()).getType();

				if ( null != gcID && gcID.length() > 0 )
				{
					newComp = revision1.saveAsArchitecture(
						itemId, revId, type, itemName, itemDesc,gcID, isForCancel ,deepCopyInfo);
				}
			}
		}
		catch (IMANException exception)
		{
			// For example, id "A1" and name "Frame" give "<failToSaveAs> A1/Frame - " followed by
			// the exception text.
			String	msg1 = registry.getString("failToSaveAs") + " " +itemId + "/"+ itemName + " - " + exception.toString();

			String	msg2 = exception.getDetailsMessage();

			//clean possible created component before failing
			if (newComp != null)
				removeComponent(newComp);

			if (desktop != null)
				MessageBox.post(desktop, msg1, msg2, registry.getString("error.TITLE"), MessageBox.ERROR, true);
			else
				System.out.println(msg1);

			successFlag = false;

			// Rethrown so that executeOperation, or the panel's createNewComponent, stops at this
			// phase.
			throw exception;
		}

	}


	public void pasteNewComponent() throws Exception
	{
		if (Debug.isOn("NewItem"))
			System.out.println("SaveAsArchitectureRevOperation::pasteNewComponent()");

		Registry registry = Registry.getRegistry(this);

		// check the prefernces
		if ( allowCopyAsRevisionPref.equalsIgnoreCase("true"))
		{
			// A true flag means the copy landed under an existing item, so nothing is pasted and
			// the flag is cleared for the next run.
			if ( itemRevCreated )
			{
				// reset the variable...
				itemRevCreated = false;

				return;
			}
		}

		session.setStatus(registry.getString("pastingNewItem") + " " + itemName + " ...");

		// paste the new component to the targets

		IMANComponent[] objects = { newComp };

		// paste command with the failback flag set
		PasteCommand pasteCommand = (PasteCommand) registry
				.newInstanceForEx("pasteCommand", new Object[] { objects, null,
						desktop });

		// This operation is registered as a listener, then suspended while the paste runs modally
		// and resumed afterwards, so the following phases start only after the paste has finished.
		pasteCommand.setFailBackFlag(true);

		// set this operation as a listener
		pasteCommand.addPropertyChangeListener(this);

		// suspend the operation
		session.suspendOperation(this);

		// execute modally
		pasteCommand.executeModal();

		// resume the operation
		session.resumeOperation(this);
	}


	// Utility method. Delete the newly created component.
	public void removeComponent(IMANComponent component)
	{
		// Delete failures are swallowed and only printed under debug, so cleanup never hides the
		// original error.
		if (component == null)
			return;

		try
		{
			component.delete();
		}
		catch (Exception ex)
		{
			if (Debug.isOn("NewItem"))
				ex.printStackTrace();
		}
	}
}
