package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewChangeDialog;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentChangeType;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentEffectivityType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentReleaseStatusType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * New Change Operation for the Change Management Extensions.
 * This class either creates a new Engineering Change and pastes
 * it to the New Stuff folder, or revises an existing one.
 */
public class NewChangeOperation
	extends AbstractAIFOperation
	implements PropertyChangeListener
{

	protected String itemName = null;
	protected String itemId = null;
	protected String revId = null;
	protected String description = null;
	protected String ecType = null;
	protected IMANComponentEngineeringChange oldEC = null;
	protected IMANComponentEngineeringChange newEC = null;
	/**
	 * Set only when effectivity data was entered. The rollback in executeOperation uses them.
	 */
	IMANComponentReleaseStatus rlsStat = null;
	IMANComponentEffectivity effectComp = null;
	protected IMANComponentItem endItem = null;

	protected IMANSession session = null;
	protected AIFDesktop desktop = null;
	protected UnitDateRangePanel rangePanel;

	private PropertyChangeSupport propertySupport;
	private boolean successFlag = true;
	private IMANComponent[] intents;

	private NewChangeDialog createPc;

	Registry registry = null;

	/** 
	 * Constructor for NewChangeOperation class.
	 */
	public NewChangeOperation(
		IMANSession session,
		AIFDesktop desktop,
		String itemName,
		String itemId,
		String revId,
		String description,
		String ecType,
		IMANComponentEngineeringChange oldEC,
		IMANComponentItem endItem,
		UnitDateRangePanel rangePanel,
		IMANComponent[] intents,
		NewChangeDialog createPc)
	{
		this.session = session;
		this.desktop = desktop;
		this.itemName = itemName;
		this.itemId = itemId;
		this.revId = revId;
		this.description = description;
		this.ecType = ecType;
		this.oldEC = oldEC;
		this.endItem = endItem;
		this.rangePanel = rangePanel;
		this.intents = intents;

		propertySupport = new PropertyChangeSupport(this);

		// createPc must be non-null, since both the error path and saveEffectivity use it.
		registry = Registry.getRegistry(this);
		this.createPc = createPc;

	}
	/** 
	 * Returns the Success Flag which determines if an error occured
	 */
	public boolean getSuccessFlag()
	{
		return successFlag;
	}
	/** 
	 * Executes the New Change Operation, creating the EC if no item exists
	 * for the ItemId, otherwise revising the existing item.
	 * Throws Exceptions on failure.
	 */
	public void executeOperation() throws Exception
	{
		IMANComponentEffectivityType type = null;
		session.setStatus(
			registry.getString("creatingNewEngineeringChange")
				+ " "
				+ itemName
				+ " ...");

		// This local shadows the String field ecType, which is reached here as this.ecType.
		IMANComponentEngineeringChangeType ecType = null;
		IMANComponentItem item = null;
		try
		{
			ecType =
				(IMANComponentEngineeringChangeType) session.getTypeComponent(
					"EngineeringChange");
			item =
				((IMANComponentItemType) session.getTypeComponent("EngChange"))
					.find(
					itemId);
		}
		catch (IMANException te)
		{
			// A lookup failure is reported like a creation failure and stops the operation.
			successFlag = false;
			createPc.setErrorOccured(true);
			errorMessage(
				registry.getString("failToCreate")
					+ " "
					+ itemName
					+ " - "
					+ te.toString());
			throw te;
		}

		//Engineering Change Creation (Properties)
		try
		{
			//create effectivity and attach to 
			//release status.
			if (rangePanel.dataHasBeenInputted())
			{
				//create a new release status
				String releaseStatusName =
					session.getPreferenceService().getString(
						IMANPreferenceService.IMAN_preference_all,
						"Incremental_Change_ReleaseStatus");
				// The release status takes its name from the Incremental_Change_ReleaseStatus
				// preference. It stays locked until the effectivity, then the status, has been
				// saved.
				rlsStat =
					(
						IMANComponentReleaseStatus) (
							(
								IMANComponentReleaseStatusType) session.getTypeComponent(
									"ReleaseStatus")).create(
										releaseStatusName);
				rlsStat.lock();

				//create the effectivity property object
				type =
					(IMANComponentEffectivityType) session.getTypeComponent(
						"Effectivity");
				// saveEffectivity then sets end_item and copies the range from the panel.
				effectComp = type.create(rlsStat, endItem);
				saveEffectivity();
				effectComp.save();
				rlsStat.save();
				rlsStat.unlock();

			}

			//create EC only if no item exists for itemId
			if (item == null)
			{
				newEC =
					ecType.create(
						itemId,
						revId,
						itemName,
						this.ecType,
						description);

			}
			//revise EC if the item already exists
			else
			{
				// An existing item gets a new revision with revId instead of a new item.
				newEC = ecType.revise(item, revId, itemName, description);
			}
			// Applied on both paths, since revise takes no type argument.
			newEC.setECType(this.ecType);
			//delete folder links
			newEC.clearAllFolders();
			// create subforms on new ec
			Vector subForms = createForms(newEC.getECTypeComp());
			// An empty vector, when every form type is skipped, leaves the form relation
			// untouched.
			if (subForms != null && subForms.size() > 0)
			{
				String relation = ecType.getFormRelation();
				// New forms are inserted at position 0 of the form relation named by the
				// EngineeringChange type.
				newEC.getIR().insertRelated(relation, subForms, 0);
			}

			//Sets up the intent for the Engineering Change Item
			if (intents != null)
			{
				// For a new item the intents go on the item of the new revision; otherwise they go
				// on the existing item.
				if (item == null)
				{
					newEC.getIR().getItem().setRelated(
						"IMAN_ic_intent",
						intents);

				}
				else
				{
					item.setRelated("IMAN_ic_intent", intents);
				}
			}
			//if a releasestatus was created for this
			//object, set the bi-directional relation
			//here.
			if (rlsStat != null)
			{
				newEC.setECReleaseStatus(rlsStat);
			}
		}
		catch (IMANException te)
		{
			// On error the effectivity structure is rolled back first, then the message is shown.
			createPc.setErrorOccured(true);
			String errText =
				registry.getString("failToCreate")
					+ " "
					+ itemName
					+ " - "
					+ te.toString();

			//remove effectivity structure rollback
			successFlag = false;
			// Rollback order: relock the status, remove the effectivity from it and save, then
			// delete the status.
			try
			{
				if (rlsStat != null)
				{
					rlsStat.lock();
				}

				if (effectComp != null)
				{
					effectComp.lock();
					/*Remove the Effectivity object from this ReleaseStatus*/
					type.removeFromReleaseStatus(rlsStat, effectComp);
					rlsStat.save();
				}
				if (rlsStat != null)
				{
					rlsStat.delete();
				}
			}
			catch (IMANException e)
			{
				String rollBack = e.toString();
				// A rollback error identical to the original one is not repeated in the message.
				if (!rollBack.equals(te.toString()))
				{
					errText += ('\n' + rollBack);
				}
			}
			// errorMessage shows nothing when desktop is null. successFlag and the dialog's error
			// flag are then the only trace.
			errorMessage(errText);
		}

		// Only a newly created item is pasted, into the user's New Stuff folder; a revision of an
		// existing item is not.
		if (item == null && newEC != null)
		{
			try
			{
				//paste the item/itemrev to "New"
				IMANComponentItem newItem = newEC.getIR().getItem();
				IMANComponent[] pcArray = { newItem };
				IMANComponentUser iUser =
					session.getUser();
				IMANComponentFolder fol = iUser.getNewStuffFolder();
				InterfaceAIFComponent[] pasteTarget = { fol };

				PasteCommand pCmd =
					new PasteCommand(pcArray, pasteTarget, desktop);
				pCmd.setFailBackFlag(true);
				pCmd.addPropertyChangeListener(this);
				session.suspendOperation(this);
				pCmd.executeModal();
				session.resumeOperation(this);

			}
			catch (IMANException te)
			{
				// A paste failure is shown but not rethrown, and successFlag is left unchanged.
				MessageBox.post(te);
			}
		}
		if (abortRequested == true)
		{
			session.setStatus(registry.getString("abort"));
		}
		else
		{
			session.setReadyStatus();
		}
	}

	/**
	 * Sets and saves the effectivity properties on the effectivity object.
	 */
	private void saveEffectivity() throws Exception
	{
		effectComp.setReferenceProperty("end_item", endItem);
		rangePanel.setRangeOnEffectivityComponent(effectComp);
		// Also adds the end item to the end-item selector's recently used list.
		createPc.getEffectivityPanel().getEndItemSelectComponent().addItemToMRUList(endItem);
	}

	/**Creates the forms associated with the Change **/
	private Vector createForms(IMANComponentChangeType ectComp)
		throws IMANException
	{
		// Each form_types entry's string name serves as the form type and, cut to 32 bytes, as the
		// form name.
		IMANComponent[] formsArray = ectComp.getIMANProperty("form_types").getReferenceValueArray();

		Vector forms = new Vector();

		for (int i = 0; i < formsArray.length; i++)
		{

			IMANComponent ic = formsArray[i];

			// These two form types get no form.
			if (!ic.toString().equals("ECMAttributesTab")
				&& !ic.toString().equals("ECMReferencersTab"))
			{
				IMANComponentForm form = null;

				//check Name of subform
				String formName = new String(ic.toString());

				// Lengths are in bytes of the platform default charset. For example, a
				// 40-character ASCII name keeps its first 32 characters.
				while (formName.getBytes().length > 32)
				{
					formName = formName.substring(0, formName.length() - 1);
				}

				try
				{
					IMANComponentFormType formType =
						(IMANComponentFormType) session.getTypeComponent(
							"Form");
					form = formType.create(formName, "", ic.toString());
				}
				catch (IMANException ie)
				{
					// A failed creation is shown, and no form is added to the vector.
					MessageBox.post(ie);
				}

				if (form != null)
				{
					forms.add(form);
				}

			}

		}

		return forms;
	}

	/**
	 * Implements the Property change listener
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			abortRequested = true;
		}
		propertySupport.firePropertyChange(evt);
	}

	/**
	 * Add a PropertyChangeListener to the listener list.
	 * @param listener the change listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove a PropertyChangeListener from the listener list.
	 * @param listener the change listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);

	}

	/** Converts vector to Array **/
	IMANComponent[] vectorToArray(Vector componentVector)
	{
		// Returns null, not an empty array, for a null or empty vector. Each element must be an
		// IMANComponent, or the cast throws ClassCastException.
		IMANComponent[] componentArray = null;
		if (componentVector != null && componentVector.size() > 0)
		{
			componentArray = new IMANComponent[componentVector.size()];
			for (int i = 0; i < componentVector.size(); i++)
			{
				componentArray[i] =
					(IMANComponent) (componentVector.elementAt(i));
			}
		}
		return componentArray;
	}

	/**Shows an error message in a dialog box if a desktop is available. **/
	private void errorMessage(String errorText)
	{
		MessageBox mbox = null;

		// With no desktop the message is dropped.
		if (desktop != null)
		{
			mbox =
				new MessageBox(
					desktop,
					errorText,
					null,
					registry.getString("error.TITLE"),
					MessageBox.ERROR,
					true);
			mbox.setVisible(true);
		}

	}

	public IMANComponentItemRevision getNewEC()
	{
		// Any exception, including newEC still being null, is shown in a modal box and null is
		// returned.
		IMANComponentItemRevision ic = null;
		try
		{
			ic = newEC.getIR();
		}
		catch (Exception e)
		{
			MessageBox mbox = new MessageBox(e);
			mbox.setModal(true);
			mbox.setVisible(true);
		}
		return ic;
	}
}
