package com.velnerix.iman.commands.newitem;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.progress.ProgressIndicator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
* Class NewItemOperation
*
* This is the operation for the new item dialog.
*/
public class NewItemOperation extends AbstractAIFOperation implements PropertyChangeListener
{

	/**
	 * Builds a new item from the new-item dialog or the new-item command. It then saves the master
	 * forms, assigns projects, creates alternate ids, pastes the item, and opens or classifies it.
	 */
	protected String itemName = null;
	protected String itemId = null;
	protected String revId = null;
	protected String itemDesc = null;
	protected String itemType = null;
	protected IMANComponent uomComp = null;

	protected boolean openOnCreateFlag = false;
	protected boolean classifyFlag = false;
	protected boolean isCI = false;
	protected String classifyType = "";

	protected InterfaceAIFComponent[] pasteTargets = null;
	protected IMANComponent newComp = null;
	protected IMANSession session = null;
	protected AIFDesktop desktop = null;

	public PropertyChangeSupport propertySupport;
	public boolean successFlag = true;

	public ProgressIndicator processIndicator = null;
	public NewItemDialog dialog = null;
	public NewItemCommand cmd = null;
    public IMANComponentIdentifier[] newIds;

	/** a set of projects that the new item will be assigned to */
	protected IMANComponentProject[] projects = null;
    
	/**
	 * Constructor for the NewItemOperation object
	 */
	public NewItemOperation(NewItemDialog d)
	{
		dialog = d;

		session = d.session;
		desktop = d.desktop;
		itemName = d.getItemName();
		itemId = d.getItemId();
		revId = d.getItemRev();
		itemDesc = d.getItemDescription();
		itemType = d.getItemType();
		isCI = d.isConfigurationItem();
		uomComp = d.getUOMComp();
		openOnCreateFlag = d.getOpenOnCreateFlag();
		classifyFlag = d.getClassifyFlag();
		classifyType = d.getClassifyType();
		try {
			pasteTargets = d.getTargets();
		} catch (Exception e) {
			MessageBox.post(e);
		}

        // The dialog panel may already hold the created component and ids. When newComp is
        // non-null, executeOperation skips the ID check and creation.
        newComp = d.dialogPanel.newComponent;
        newIds = d.dialogPanel.newIds;

		projects = d.getSelectedProjects();

		// Only this constructor sets the indicator. The other two leave it null, so every step
		// guards it.
		processIndicator = d.dialogPanel.finishPanel.pi;

		propertySupport = new PropertyChangeSupport(this);

	}


	/**
	 * Constructor for the NewItemOperation object
	 */
	public NewItemOperation(NewItemCommand c)
	{
		cmd = c;

		session = c.session;
		// This path has no desktop and no dialog. ID errors are printed rather than posted, and
		// form saving skips itself.
		desktop = null;
		try {
			pasteTargets = c.getTargets();
		} catch (Exception e) {
			MessageBox.post(e);
		}
		itemName = c.itemName;
		itemId = c.itemId;
		revId = c.itemRevId;
		itemDesc = c.itemDesc;
		itemType = c.itemType;
		uomComp = c.uomComp;

		propertySupport = new PropertyChangeSupport(this);

	}


	/**
	 * Constructor for the NewItemOperation object
	 */
	public NewItemOperation()
	{
		propertySupport = new PropertyChangeSupport(this);
	}


	/**
	 * Gets the successFlag attribute of the NewItemOperation object
	 *
	 * @return The successFlag value
	 */
	public boolean getSuccessFlag()
	{
		return successFlag;
	}


	/**
	 * Gets the newComponent attribute of the NewItemOperation object
	 *
	 * @return The newComponent value
	 */
	public IMANComponent getNewComponent()
	{
		return newComp;
	}

    public IMANComponentIdentifier[] getNewIds()
    {
        return newIds;
    }


	/**
	 * Used to execute the operation, including creating the real item.
	 **/
	public void executeOperation()
		throws Exception
	{
		// The indicator advances once per step that actually runs. Which steps run depends on
		// whether the component exists, whether projects were chosen, and whether alternate ids
		// were requested.
		if(newComp == null)
		{
			// checkItemIdAndRev()
			checkItemIdAndRev();
			if(processIndicator != null)
				processIndicator.setNextStep();

			// createComponent()
			createComponent(null);
			if(processIndicator != null)
				processIndicator.setNextStep();
		}

		// setFormAttrs()
		setFormAttrs();
		if(processIndicator != null)
			processIndicator.setNextStep();

		// assignToProjects()
		if(projects != null && projects.length > 0)
		{
			assignToProjects();
			if(processIndicator != null)
				processIndicator.setNextStep();
		}

		// operationForAlternateIds()
		if(dialog != null && dialog.toCreateAlternateId())	{
			operationForAlternateIds();
			if(processIndicator != null)
				processIndicator.setNextStep();
		}


		// pasteNewComponent
		pasteNewComponent();

		if(processIndicator != null)
			processIndicator.setNextStep();

		// open or classify new component
		if(!abortRequested)
		{

			// newInPSE runs first and may itself open the item in PSE. It returns true only then,
			// and the open command is skipped.
			if(!newInPSE() && openOnCreateFlag)
			{
				openNewComponent();
			}
			else
			{
				session.setReadyStatus();
			}

			// Check the classify flag
			classifyNewComponent();
		}
		else
		{
			session.setStatus((Registry.getRegistry(this)).getString("abort"));
		}

		if(processIndicator != null)
			processIndicator.setNextStep();
	}


	/**
	 * Check item ID and revision ID. Give user the chance to use the modified ID.
	 *
	 * @exception IMANException if the IDs are invalid or the user cancels
	 */
	public void checkItemIdAndRev()
		throws IMANException
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::checkItemIdAndRev()");

		Registry r = Registry.getRegistry(this);
		session.setStatus(r.getString("checkingIds") + "...");
		try {

			IMANComponentItemType typeComp = (IMANComponentItemType)session.getTypeComponent(itemType);

			//validate <Item_id, revId>
			ItemValidationInfo validation = typeComp.validateId(itemId, revId, itemType);

			// Status 4 adopts the validated IDs without asking, 2 rejects them, and 3 asks the
			// user. Any other status keeps the typed IDs.
			if ( validation.getModificationStatus() == 4 )
			{
				itemId = validation.getModifiedItemId();
				revId = validation.getModifiedItemRevId();
			}
			else if ( validation.getModificationStatus() == 2 )
			{
				throw new IMANException(r.getString("invalidID.MESSAGE"));
			}
			else if( validation.getModificationStatus() == 3 )
			{

				int yesNoCancel = ConfirmationDialog.post(desktop, r.getString("modifiedID.TITLE"), itemId + "/" + revId + " " + r.getString("modifiedID.MESSAGE") + " " + validation.getModifiedItemId() + "/" + validation.getModifiedItemRevId() + "?", true);
				// Answer 1 keeps the typed IDs and answer 2 adopts the suggested ones. Any other
				// answer cancels by throwing.
				if( yesNoCancel == ConfirmationDialog.NO)
					;
				else if( yesNoCancel == ConfirmationDialog.YES)
				{
					itemId = validation.getModifiedItemId();
					revId = validation.getModifiedItemRevId();
				}
				else
					throw new IMANException(r.getString("cancelModifiedID.MESSAGE"));
			}

		} catch (IMANException e) {
			if(desktop != null)
				MessageBox.post(desktop, e);
			else
				e.printStackTrace();
			// The error is reported, the flag is cleared and the exception rethrown, so
			// executeOperation stops before the item is created.
			successFlag = false;
			throw e;
		}

	}


	/**
	 * Creates the new component.
	 **/
	public void createComponent(Object parent)
		throws Exception
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::createComponent()");

		Registry r = Registry.getRegistry(this);
		session.setStatus(r.getString("creatingNewComponent") + " " + itemName + " ...");

		try {

			// Without a variant dialog, the item is created through its type. The master forms
			// come from the form panel if present, else from the style sheet panel. Either may be
			// null.
			if(dialog == null || dialog.viDialog == null)
			{
				//Get the item master and revision master forms from the dialog panels
				AbstractIMANForm itemMasterFormPanel = dialog != null ? dialog.getItemMasterFormPanel() : null;
				AbstractRendering itemMasterFormStyleSheetPanel = dialog != null ? dialog.getItemMasterFormStyleSheetPanel() : null;
				IMANComponentForm itemMasterForm = null;
				if(itemMasterFormPanel != null)
					itemMasterForm = itemMasterFormPanel.getFormComponent();
				else if(itemMasterFormStyleSheetPanel != null)
					itemMasterForm = (IMANComponentForm)itemMasterFormStyleSheetPanel.getComponent();

				AbstractIMANForm itemRevMasterFormPanel = dialog != null ? dialog.getItemRevMasterFormPanel() : null;
				AbstractRendering itemRevMasterFormStyleSheetPanel = dialog != null ? dialog.getItemRevMasterFormStyleSheetPanel() : null;
				IMANComponentForm itemRevMasterForm = null;
				if(itemRevMasterFormPanel != null)
					itemRevMasterForm = itemRevMasterFormPanel.getFormComponent();
				else if(itemRevMasterFormStyleSheetPanel != null)
					itemRevMasterForm = (IMANComponentForm)itemRevMasterFormStyleSheetPanel.getComponent();

				//Create an item with the item and item revision master forms
				IMANComponentItemType typeComp = (IMANComponentItemType)session.getTypeComponent(itemType);
				newComp = typeComp.create(itemId, revId, itemType, itemName, itemDesc, uomComp, itemMasterForm, itemRevMasterForm);
				if(isCI)
				{
					newComp.setLogicalProperty("is_configuration_item", true);
				}

				// For express users, the created revision is recorded in a preference. A failure
				// there is only printed.
				if (ExpressPreferenceCheck.getInstance().isExpressUser())
					updateLatestReview_Pckg(newComp);
			}
			else
			{
				// With a variant dialog, the item is created from the BOM line. The description is
				// then set on both the revision and the item.
				IMANComponentItemRevision createdVi = dialog.viDialog.getBOMLine().createVi(true, itemId, itemName, itemType, revId);
				newComp = createdVi.getItem();

				if(itemDesc != null && itemDesc.length() > 0)
				{
					createdVi.setStringProperty("object_desc", itemDesc);
					newComp.setStringProperty("object_desc", itemDesc);
				}
			}
		} catch (IMANException e) {
			MessageBox.post(desktop, e);
			successFlag = false;
			throw e;
		}

    }


	/**
	 *  Paste new component under the targets. If the single target is a pseudo folder of an
	 *  EngChange Revision, the latest item revision is pasted there first.
	 */
	public void pasteNewComponent()
		throws Exception
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::pasteNewComponent()");

		Registry r = Registry.getRegistry(this);
		session.setStatus(r.getString("pastingNewItem") + " " + itemName + " ...");

		// find out a target for paste
		IMANComponent[] newCompArray = {newComp};

		// Targets are read again at paste time, so the current selection of the command or dialog
		// is used.
		if(cmd != null)
		{
			pasteTargets = cmd.getTargets();
		}
		else if(dialog != null)
		{
			pasteTargets = dialog.getTargets();
		}

		// For a single pseudo folder owned by an "EngChange Revision", the latest revision is
		// pasted into it first. Targets are then cleared, so the item itself is pasted with null
		// targets.
		if(pasteTargets != null && pasteTargets.length == 1 &&
			pasteTargets[0] instanceof IMANComponentPseudoFolder &&
			((IMANComponentPseudoFolder) pasteTargets[0]).getOwningComponent() instanceof IMANComponentItemRevision &&
			((IMANComponentItemRevision) ((IMANComponentPseudoFolder) pasteTargets[0]).getOwningComponent()).getType().equals("EngChange Revision")
			)
		{
			IMANComponent[] irarray = {((IMANComponentItem)newComp).getLatestItemRevision()};

			PasteCommand pc = (PasteCommand)r.newInstanceForEx("pasteCommand", new Object[]{irarray, pasteTargets, desktop});
			pc.setFailBackFlag(true);
			pc.addPropertyChangeListener(this);
			// The operation is suspended for the modal paste and resumed afterward. The listener
			// lets a stop request from the paste reach abortRequested.
			session.suspendOperation(this);
			pc.executeModal();
			session.resumeOperation(this);

			pasteTargets  = null;
		}

		PasteCommand pc = (PasteCommand)r.newInstanceForEx("pasteCommand", new Object[]{newCompArray, pasteTargets, desktop});
		pc.setFailBackFlag(true);
		pc.addPropertyChangeListener(this);
		session.suspendOperation(this);
		pc.executeModal();
		session.resumeOperation(this);

	}



	/**
	 * set the attribute values of the item and itemRevision forms
	 */
	public void setFormAttrs()
		throws Exception
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::setFormAttrs()");

		setItemMasterFormAttrs();
		setItemRevMasterFormAttrs();

	}


	/**
	 * set all the attributes of the item master
	 */
	public void setItemMasterFormAttrs()
		throws Exception
	{
		// Form panels exist only in the dialog path. The form panel wins over the style sheet, and
		// only one is saved.
		if (dialog == null) return;
		AbstractIMANForm itemMasterFormPanel = dialog.getItemMasterFormPanel();
		AbstractRendering itemMasterFormStyleSheetPanel = dialog.getItemMasterFormStyleSheetPanel();
		if(itemMasterFormPanel != null)
		{
			if(Debug.isOn("NewItem"))
				System.out.println("NewItemOperation::setIMFormAttrs(): save item master form.");

			itemMasterFormPanel.saveForm();
		}
		else if(itemMasterFormStyleSheetPanel != null)
		{
			if(Debug.isOn("NewItem"))
				System.out.println("NewItemOperation::setIMFormAttrs(): save item master form style sheet.");
			//Save the rendering
			itemMasterFormStyleSheetPanel.saveRendering();
		}

	}


	/**
	 * set all the attributes of the itemRevision master
	 */
	public void setItemRevMasterFormAttrs()
		throws Exception
	{
		// Same rule as the item master form, applied to the revision master.
		if (dialog == null) return;
		AbstractIMANForm itemRevMasterFormPanel = dialog.getItemRevMasterFormPanel();
		AbstractRendering itemRevMasterFormStyleSheetPanel = dialog.getItemRevMasterFormStyleSheetPanel();
		if(itemRevMasterFormPanel != null)
		{
			if(Debug.isOn("NewItem"))
				System.out.println("NewItemOperation::setIRMFormAttrs(): save item rev master form.");
			itemRevMasterFormPanel.saveForm();
		}
		else if(itemRevMasterFormStyleSheetPanel != null)
		{
			if(Debug.isOn("NewItem"))
				System.out.println("NewItemOperation::setIRMFormAttrs(): save item rev master form style sheet.");
			//Save the rendering
			itemRevMasterFormStyleSheetPanel.saveRendering();
		}

	}


	/**
	 * Assign to all the project selected by the user.
	 */
	public void assignToProjects()
		throws Exception
	{
	
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::assignToProjects()");

		try {
			// A null or empty project list does nothing.
			if(projects != null && projects.length > 0)
			{
				// Projects are assigned through the "TC_Project" type component.
				IMANComponentProjectType projectTC = (IMANComponentProjectType)session.getTypeComponent("TC_Project");
				projectTC.assignToProjects(projects, newComp);
			}
		} catch (IMANException e) {
			successFlag = false;
			MessageBox.post(desktop, e);
			throw e;
		}
	}


	/**
	 * Open the component
	 */
	public void openNewComponent()
		throws Exception
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::openNewComponent()");

		Registry r = Registry.getRegistry(this);
		OpenCommand openCommand = (OpenCommand)r.newInstanceForEx("openCommand", new Object[]{desktop,newComp});
		openCommand.executeModeless();
	}


	/**
	 * Classify a new item if classification was requested
	 */
	public void classifyNewComponent()
		throws Exception
	{
		// Does nothing unless classification was requested and an item exists. With type
		// "ItemRevision", the latest revision is sent instead of the item.
		if(classifyFlag && newComp != null)
		{
	        if(classifyType.equalsIgnoreCase("ItemRevision") && newComp instanceof IMANComponentItem)
			{
				if(Debug.isOn("NewItem"))
					System.out.println("NewItemOperation::classifyNewComponent() - classify item rev");
				desktop.sendToApplication(((IMANComponentItem)newComp).getLatestItemRevision(), "com.velnerix.iman.classification.icm.ICMApplication");
			}
			else
			{
				if(Debug.isOn("NewItem"))
					System.out.println("NewItemOperation::classifyNewComponent() - classify");
				desktop.sendToApplication(newComp, "com.velnerix.iman.classification.icm.ICMApplication");
			}

			// In the dialog path, the dialog panel is closed after sending.
			if(dialog != null)
				dialog.dialogPanel.close();
		}

	}


    /**
     *  Creates the alternate identifiers for the new item and its latest revision.
     */
    public void createNewIds() throws IMANException
    {
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::createNewIds()");

		IMANComponentIdentifierType idTC = (IMANComponentIdentifierType)session.getTypeService().getTypeComponent("Identifier");
		IMANComponentItem item = null;
		IMANComponentItemRevision irev = null;
		// newComp may be an item or a revision. The other one is derived, so both are always set.
		if(newComp instanceof IMANComponentItem)
		{
			item = (IMANComponentItem)newComp;
			irev = item.getLatestItemRevision();
		}
		else
		{
			irev = (IMANComponentItemRevision)newComp;
			item = irev.getItem();
		}

		// The result holds the item's id at index 0 and the revision's id at index 1, as the
		// callers index it.
		newIds = idTC.createAltIdentifier(dialog.getIdType(), item, irev, dialog.getContext());
    }

	/**
	 * assign and save the properties to the AlternateId.
	 */
	public void operationForAlternateIds()
		throws Exception
	{
		try {
			setAndSaveAltIds();
			// Each id is unlocked only after all properties were saved.
			for(int i = 0; i < newIds.length; i++)
				newIds[i].unlock();
		} catch (IMANException e) {
			// Whether the failure is fatal depends on the alternate id step being required for
			// this item type. If required, the success flag is cleared and the exception rethrown.
			int index = dialog.dialogPanel.getAltIdInfoStep();
			boolean isRequired = ((NewItemAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(index)).isRequired(itemType);
			if(isRequired)
				successFlag = false;

			Registry r = Registry.getRegistry(this);
			MessageBox.post(r.getString("failToCreateAltId"), e, r.getString("error.TITLE"), MessageBox.ERROR);
			if(Debug.isOn("NewItem"))
				e.printStackTrace();
			if(isRequired)
				throw e;

			// If optional, the item's alternate id is deleted and creation continues without
			// display defaults.
			if(newIds != null)
			{
				newIds[0].delete();
			}

			return;
		}

		IMANComponentItem item = null;
		IMANComponentItemRevision irev = null;
		if(newComp instanceof IMANComponentItem)
		{
			item = (IMANComponentItem)newComp;
			irev = item.getLatestItemRevision();
		}
		else
		{
			irev = (IMANComponentItemRevision)newComp;
			item = irev.getItem();
		}

		// The new ids become display defaults only when the user chose that.
		if(dialog.getIdDisplayFlag())
			item.setReferenceProperty("id_dispdefault", newIds[0]);

		if(dialog.getRevDisplayFlag())
			irev.setReferenceProperty("id_dispdefault", newIds[1]);
	}


	/**
	 * assign and save the properties to the AlternateId.
	 */
	public void setAndSaveAltIds()
		throws Exception
	{
		if(Debug.isOn("NewItem"))
			System.out.println("NewItemOperation::setAndSaveAltIds()");

        // Ids already made by the dialog panel are reused. Otherwise they are created here.
        if(newIds == null)
            createNewIds();

		//get the alternate id general info panel
		int index = dialog.dialogPanel.getAltIdInfoStep();
		NewItemAlternateIdInfoPanel infoPanel = (NewItemAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.get(index);
		//to save alternate id attributes
		infoPanel.saveProperties(newIds[0], 0);


		//get the alternate id additional info panel
		index = dialog.dialogPanel.getAdditionalAltIdInfoStep();
		AdditionalIdInfoPanel addInfoPanel = (AdditionalIdInfoPanel)dialog.dialogPanel.stepPanels.get(index);
		//to save additional id attributes
		addInfoPanel.saveAdditionalProperty(newIds[0]);
		newIds[0].save();

		//to save alternate rev id attributes
		infoPanel.saveProperties(newIds[1], 1);

		//get the alternate rev additional info panel
		index = dialog.dialogPanel.getAdditionalAltRevInfoStep();
		AdditionalRevInfoPanel addRevInfoPanel = (AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.get(index);
		//to save additional rev attributes
		addRevInfoPanel.saveAdditionalProperty(newIds[1]);

		newIds[1].save();
	}


	/**
	 * Check to see if this command was invoked from PSE. If so and no BOM window is loaded,
	 * open the new component in PSE and return the result.
	 *
	 * @return The newInPSE value
	 */
	public boolean newInPSE()
	{
		// Returns true only if PSE opened the new component. It returns false for any other
		// application.
		AbstractAIFUIApplication target = desktop != null ? desktop.getCurrentApplication() : null;
		if(target instanceof PSEApplication)
		{
			try
			{
				PSEApplication pseApp = (PSEApplication)target;

				// With a BOM window loaded, nothing is opened. If no targets were given, the
				// selected BOM lines become pasteTargets.
				if(pseApp.getBOMPanel().getBOMWindow() != null)
				{
					if(pasteTargets != null && pasteTargets.length != 0)
						return false;
					pasteTargets = pseApp.getBOMPanel().getSelectedComponents();

					return false;
				}
				else
				{
					return pseApp.getBOMPanel().open(newComp,null,null);
				}
			}
			catch(Exception e)
			{
				// An open failure is posted and treated as not opened, so the caller falls back to
				// the ready status.
				Registry r = Registry.getRegistry(this);
				String message = r.getString("failToOpen") + " " + newComp.toString();
				MessageBox.post(desktop, message, null, r.getString("error.TITLE"), MessageBox.ERROR, true);
				return false;

			}
		}

		return false;
	}


	/** propertyChange
	 *
	 *  This method is called whenever any observed property changes.
	 *  It will look to see if this is the stop operation property
	 *  and if it is set the abortRequested flag.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only the stop property sets abortRequested. Every event is still forwarded to this
		// operation's own listeners.
		if(evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			abortRequested = true;
		}

		propertySupport.firePropertyChange(evt);
	}


	/** addPropertyChangeListener
	 *
	 *
	 *  Add a PropertyChangeListener to the listener list.
	 *  The listener is registered for all properties.
	 *
	 *
	 *  @param listener  The PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}


	/** removePropertyChangeListener
	 *
	 *
	 *  Remove a PropertyChangeListener from the listener list.
	 *
	 *
	 *  @param listener  The PropertyChangeListener to be removed
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}


    /**
    * Updates the value of the "Last_Created_Review_Pckg" preference
    * with the string representation of the newly created item revision.
    */
	 public void updateLatestReview_Pckg(IMANComponent comp)
     {
        try{
            // Only items are handled. For any other component nothing is stored.
            if(comp instanceof IMANComponentItem)
            {
                IMANComponentItem item = (IMANComponentItem)comp;
                IMANComponentItemRevision rev = item.getLatestItemRevision();
                session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_user
                , "Last_Created_Review_Pckg"
                , session.componentToString(rev));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
