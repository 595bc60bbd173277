/*
 * Runs a multi-step wizard that creates a PS signal item. loadPanels builds the ordered step list
 * and wires its listeners, and beforeSetPanel saves data from the step being left and prepares the
 * step being entered. The item is created on the server the first time a master form step is
 * entered, and alternate ids are created when an additional id step is entered; newComponent and
 * newIds record that these exist, so they are not created twice. finish hands off to the dialog's
 * command operation, and endOperation then either restores the wizard for a retry or clears it for
 * another item. close deletes any item still held in newComponent before disposing the dialog.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.mechatronics.operations.CreateNewPSSignalOperation;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewPSSignalPanel extends NewItemPanel
{
	/**
	 * Typed reference to the owning dialog, used for its operation field, startCommandOperation
	 * and disposeDialog, and passed to each CreateNewPSSignalOperation built here.
	 */
	private CreateNewPSSignalDialog dialog;
	/**
	 * Non-null once createNewComponent has created the item on the server. beforeSetPanel then
	 * skips creation, finish skips id validation, and close deletes it. endOperation clears it
	 * after a successful run.
	 */
	public IMANComponent newComponent = null;

	public NewPSSignalPanel(Frame frame, IMANSession session, CreateNewPSSignalDialog dialog)
	{
		super(frame, session, dialog);
		this.dialog = dialog;
	}

	public void loadControlPanels()
	{
		if (Debug.isOn("NewItem"))
		{
			System.out.println("NewItemPanel::loadControlPanels()");
		}
		Registry registry = Registry.getRegistry(this);
		// The superclass panel loading runs as an operation queued on the session, with a wait
		// cursor shown while it runs.
		session.queueOperation(new AbstractAIFOperation(registry.getString("loadingPanels"))
		{
			public void executeOperation()
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				NewPSSignalPanel.super.loadControlPanels();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	public void loadPanels()
	{
		if (Debug.isOn("NewItem"))
			System.out.println("NewItemPanel::loadPanels()");
		// Panels are appended in wizard order. Every later lookup casts
		// stepPanels.get(getXxxStep()) to a specific panel class, so each step index must match
		// the position used here or the cast fails.
		if (stepPanels == null)
			stepPanels = new ArrayList<>();
		itemTypePanel = new PSSignalTypePanel(parentFrame, session, this);
		stepPanels.add(itemTypePanel);
		itemInfoPanel = new PSSignalInfoPanel(parentFrame, session, this);
		stepPanels.add(itemInfoPanel);
		itemMasterPanel = new PSSignalMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemMasterPanel);
		itemRevMasterPanel = new PSSignalRevMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemRevMasterPanel);
		altIdInfoPanel = new NewPSSignalAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);
		// The alternate id step starts as optional. itemTypeSelected later sets its required state
		// for the chosen type.
		altIdInfoPanel.setRequiredFlag(false);
		additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);
		additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);
		assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
		stepPanels.add(assignProjectPanel);
		openOptionPanel = new PSSignalOpenOptionPanel(parentFrame, session, this);
		stepPanels.add(openOptionPanel);
		// The finish panel is kept out of stepPanels, so it is not one of the navigable steps.
		finishPanel = new NewItemFinishPanel(parentFrame, session, this);

		((PSSignalTypePanel) stepPanels.get(getItemTypeStep())).typeListBox.addListSelectionListener(new ListSelectionListener()
		{
			// Each selection copies the chosen type into selectedItemType before itemTypeSelected
			// refreshes the dependent steps.
			public void valueChanged(ListSelectionEvent event)
			{
				PSSignalTypePanel panel = (PSSignalTypePanel) stepPanels.get(getItemTypeStep());
				selectedItemType = panel.getSelectedType();
				itemTypeSelected();
			}
		});
		((PSSignalTypePanel) stepPanels.get(getItemTypeStep())).typeListBox.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// A double click on a type moves to the next step, as if Next had been pressed.
				if (event.getClickCount() == 2)
				{
					next();
				}
			}
		});
		// When the id type changes, find out whether extra id or revision info exists and mark
		// those steps as required. The revision lookup key is the type name plus "Rev". Errors are
		// printed, and the labels keep their old state.
		altIdInfoPanel.typeComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				String idType = getIdType();
				try
				{
					additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(idType);
					boolean required = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();
					if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
						((WizardControlLabel) controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(required);
					additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(idType + "Rev");
					required = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();
					if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
						((WizardControlLabel) controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(required);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns false to block the move from the current step to step i. It first saves what the
	 * step being left owns, then creates whatever step i needs, and then loads step i.
	 */
	public boolean beforeSetPanel(int i)
	{
		// Reselecting the current step is a no-op.
		if (step == i)
		{
			return true;
		}
		// Form attributes are saved only when leaving a form step whose form is not required for
		// the type. A failed save blocks the move unless the user answers NO in saveForms.
		if (!((PSSignalMasterFormPanel) stepPanels.get(getItemMasterFormStep())).isRequired(getItemType()) && step == getItemMasterFormStep())
		{
			if (!saveForms(IM_FORM))
			{
				return false;
			}
		}
		if (!((PSSignalRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep())).isRequired(getItemType()) && step == getItemRevMasterFormStep())
		{
			if (!saveForms(IRM_FORM))
			{
				return false;
			}
		}
		// Alternate ids are saved only when the alternate id step is optional, this is the last
		// step that edits them, and a context has been chosen.
		if (!((NewPSSignalAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).isRequired(getItemType()) && isLastPanelForAltId() && getContext() != null)
		{
			if (!saveAltIds())
			{
				return false;
			}
		}
		// Creation waits until a form step is entered, because the forms are filled from the new
		// item. If the user declines or creation fails, the move is blocked and nothing is
		// created.
		if (newComponent == null && (i == getItemMasterFormStep() || i == getItemRevMasterFormStep()))
		{
			if (!createNewComponent())
			{
				return false;
			}
		}
		if (i == getItemMasterFormStep())
		{
			((PSSignalMasterFormPanel) stepPanels.get(getItemMasterFormStep())).loadFormPanel();
		}
		if (i == getItemRevMasterFormStep())
		{
			((PSSignalRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();
		}
		// The additional steps load newIds[0] for the id step and newIds[1] for the revision step,
		// so the ids must exist first.
		if (newIds == null && (i == getAdditionalAltIdInfoStep() || i == getAdditionalAltRevInfoStep()))
		{
			if (!createNewIds())
			{
				return false;
			}
		}
		if (i == getAltIdInfoStep())
		{
			// With no contexts, contextFlag turns false. isPerformable then keeps the alternate id
			// step disabled, and the move is refused.
			if (!((NewPSSignalAlternateIdInfoPanel) stepPanels.get(i)).loadContexts())
			{
				contextFlag = false;
				validateNextButton(i);
				return false;
			}
		}
		if (i == getAdditionalAltIdInfoStep())
		{
			((AdditionalIdInfoPanel) stepPanels.get(i)).loadPanel(newIds[0]);
		}
		if (i == getAdditionalAltRevInfoStep())
		{
			((AdditionalRevInfoPanel) stepPanels.get(i)).loadPanel(newIds[1]);
		}
		return true;
	}


	/**
	 * Runs as a queued session operation. A null type disables the info, open option and assign
	 * project steps. The two form steps and the alternate id step are marked required or optional
	 * according to the type.
	 */
	public void itemTypeSelected()
	{
		if (Debug.isOn("NewItem"))
			System.out.println("NewItemPanel::itemTypeSelected():type=" + selectedItemType);
		Registry registry = Registry.getRegistry(this);
		session.queueOperation(new AbstractAIFOperation(registry.getString("updatingPanels"))
		{
			public void executeOperation()
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				getControlLabel(getItemInfoStep()).setEnabled(selectedItemType != null);
				getControlLabel(getOpenOptionStep()).setEnabled(selectedItemType != null);

				PSSignalMasterFormPanel panel = (PSSignalMasterFormPanel) stepPanels.get(getItemMasterFormStep());
				((WizardControlLabel) controlLabels.get(getItemMasterFormStep())).setRequired(panel.isRequired(selectedItemType));

				PSSignalRevMasterFormPanel revPanel = (PSSignalRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep());
				((WizardControlLabel) controlLabels.get(getItemRevMasterFormStep())).setRequired(revPanel.isRequired(selectedItemType));

				boolean required = ((NewPSSignalAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).isRequired(selectedItemType);
				((WizardControlLabel) controlLabels.get(getAltIdInfoStep())).setRequired(required);

				// The info panel is refreshed only for a real type, since a null selection has
				// nothing to show.
				if (selectedItemType != null)
				{
					((PSSignalInfoPanel) stepPanels.get(getItemInfoStep())).itemTypeSelected();
				}
				getControlLabel(getAssignProjectStep()).setEnabled(selectedItemType != null);

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	public boolean isPerformable()
	{
		// The superclass result is returned unchanged. This override only updates which step
		// labels are enabled.
		boolean performable = super.isPerformable();

		// The alternate id step is enabled only when the info panel is complete and contexts were
		// found. The form steps need only the info panel. NewItemPanel enables the additional steps.
		if (getItemInfoStep() < stepPanels.size() && stepPanels.get(getItemInfoStep()) != null)
		{
			PSSignalInfoPanel itemInfoP = (PSSignalInfoPanel) stepPanels.get(getItemInfoStep());
			boolean infoPerformable = itemInfoP.isPerformable();
			if (getControlLabel(getAltIdInfoStep()) != null)
			{
				getControlLabel(getAltIdInfoStep()).setEnabled(infoPerformable && contextFlag);
			}
			if (getControlLabel(getItemMasterFormStep()) != null)
			{
				getControlLabel(getItemMasterFormStep()).setEnabled(infoPerformable);
			}
			if (getControlLabel(getItemRevMasterFormStep()) != null)
			{
				getControlLabel(getItemRevMasterFormStep()).setEnabled(infoPerformable);
			}
		}
		return performable;
	}

	/**
	 * Returns false when the id is invalid, the user declines, or creation throws. Errors are
	 * shown to the user once. The status and cursor are reset either way.
	 */
	public boolean createNewComponent()
	{
		// The id is checked before the confirmation dialog, so an invalid id only moves focus back
		// to the id field.
		if (!((PSSignalInfoPanel) stepPanels.get(getItemInfoStep())).validateId())
		{
			((PSSignalInfoPanel) stepPanels.get(getItemInfoStep())).idTextField.requestFocus();
			return false;
		}
		Registry registry = Registry.getRegistry("com.velnerix.mechatronics.dialogs.dialogs");
		int response = ConfirmationDialog.post((JFrame) parentFrame, registry.getString("createConfirm.TITLE"), registry.getString("createConfirm.MSG"));
		// A response of NO cancels creation.
		if (response == ConfirmationDialog.NO)
		{
			return false;
		}
		session.setStatus(registry.getString("creatingNewComponent") + "...");
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// The operation class comes from the registry key "newItemOperation", with the dialog
			// as its only constructor argument. The cast requires that key to map to
			// CreateNewPSSignalOperation.
			CreateNewPSSignalOperation operation = (CreateNewPSSignalOperation) registry.newInstanceFor("newItemOperation", new Object[]
			{ dialog });

			// The id and revision are checked before the item is created.
			operation.checkItemIdAndRev();
			operation.createComponent(null);
			newComponent = operation.getNewComponent();

			// Once the item exists, its id, revision, name and type are locked so the fields
			// cannot drift from the created item. endOperation unlocks them after a successful
			// run.
			PSSignalInfoPanel panel = (PSSignalInfoPanel) stepPanels.get(getItemInfoStep());
			panel.idTextField.setEnabled(false);
			panel.revTextField.setEnabled(false);
			panel.getNameField().setEnabled(false);

			Object stepPanel = stepPanels.get(getItemTypeStep());
			if (stepPanel != null && stepPanel instanceof PSSignalTypePanel)
			{
				((PSSignalTypePanel) stepPanel).typeListBox.setEnabled(false);
			}
		}
		catch (Exception e)
		{
			if (Debug.isOn("NewItem"))
				e.printStackTrace();
			// The operation has already shown its own IMANException.
			if (!(e instanceof IMANException))
				MessageBox.post(parentFrame, e);
			return false;
		}
		finally
		{
			// Runs on every path, including the false return from the catch.
			session.setReadyStatus();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}

	public String getItemType()
	{
		// Reads the type list directly instead of selectedItemType, so it reflects the list even
		// before the selection listener has run.
		return ((PSSignalTypePanel) stepPanels.get(getItemTypeStep())).getSelectedType();
	}

	public void finish()
	{
		if (Debug.isOn("NewItem"))
			System.out.println("NewItemPanel::finish()");
		// Id validation is needed only when no item exists yet. After creation the id fields are
		// locked.
		if (newComponent == null)
		{
			if (!((PSSignalInfoPanel) stepPanels.get(getItemInfoStep())).validateId())
			{
				setPanel(getItemInfoStep());
				return;
			}
		}
		((PSSignalOpenOptionPanel) stepPanels.get(getOpenOptionStep())).saveSetting();
		((PSSignalTypePanel) stepPanels.get(getItemTypeStep())).saveItemType();
		// currentStep records where finish was called. On failure, endOperation resumes at
		// currentStep + 1.
		currentStep = step;
		loadFinishPanel();
		dialog.startCommandOperation();
	}

	public void afterSetPanel(int i)
	{
		if (i == getItemInfoStep())
		{
			final PSSignalInfoPanel itemInfoP = (PSSignalInfoPanel) stepPanels.get(i);
			itemInfoP.idTextField.requestFocus();
			// Ids are fetched automatically only when the id or revision is still empty and the
			// selected type is listed in idAutoGenerateTypes. The first match fetches them and
			// stops the loop.
			if (getItemId().equals("") || getItemRev().equals(""))
			{
				if (idAutoGenerateTypes != null && idAutoGenerateTypes.length > 0)
				{
					for (int j = 0; j < idAutoGenerateTypes.length; j++)
					{
						if (selectedItemType.equals(idAutoGenerateTypes[j]))
						{
							itemInfoP.getAssignedIds();
							// Deferred to the event queue so that the name field gets focus after
							// the idTextField focus request made above.
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									itemInfoP.nameTextField.requestFocus();
								}
							});
							break;
						}
					}
				}
			}
		}
		// Marks the alternate id panel as loaded for the current item. saveAltIds and endOperation
		// clear this flag.
		if (i == getAltIdInfoStep())
		{
			((NewPSSignalAlternateIdInfoPanel) stepPanels.get(i)).setLoadedFlag(true);
		}
	}

	/**
	 * Fails soft. A response of NO to the confirmation lets navigation go on despite the failed
	 * save. Any other response keeps the current step.
	 */
	public boolean saveForms(int formType)
	{
		Registry registry = Registry.getRegistry(this);
		try
		{
			CreateNewPSSignalOperation operation = (CreateNewPSSignalOperation) registry.newInstanceFor("newItemOperation", new Object[]
			{ dialog });
			if (formType == IM_FORM)
				operation.setItemMasterFormAttrs();
			else if (formType == IRM_FORM)
				operation.setItemRevMasterFormAttrs();
			return true;
		}
		catch (Exception e)
		{
			if (Debug.isOn("NewItem"))
				e.printStackTrace();
			String errorMessage;
			// An IMANException supplies its details message, and any other exception supplies its
			// plain message, for the confirmation dialog.
			if (e instanceof IMANException)
			{
				errorMessage = ((IMANException) e).getDetailsMessage();
			}
			else
			{
				errorMessage = e.getMessage();
			}
			int ret = ConfirmationDialog.post((JFrame) parentFrame, registry.getString("saveFormConfirm.TITLE"), registry.getString("saveFormConfirm.MSG"), errorMessage, null);
			return ret == ConfirmationDialog.NO;
		}
	}

	/**
	 * Creates the alternate ids once, then saves them. On failure, a response of NO deletes
	 * newIds[0] and goes on. Any other response sends the user back to the alternate id step.
	 */
	public boolean saveAltIds()
	{
		Registry registry = Registry.getRegistry(this);
		try
		{
			CreateNewPSSignalOperation operation = (CreateNewPSSignalOperation) registry.newInstanceFor("newItemOperation", new Object[]
			{ dialog });
			// The ids are created only on the first call, which also locks the context and type
			// combos. Later calls only save.
			if (newIds == null)
			{
				operation.createNewIds();
				newIds = operation.getNewIds();
				AlternateIdInfoPanel panel = (AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep());
				panel.contextComboBox.setEnabled(false);
				panel.typeComboBox.setEnabled(false);
			}
			operation.setAndSaveAltIds();
			return true;
		}
		catch (Exception e)
		{
			if (Debug.isOn("NewItem"))
				e.printStackTrace();
			String errorMessage;
			if (e instanceof IMANException)
			{
				errorMessage = ((IMANException) e).getDetailsMessage();
			}
			else
			{
				errorMessage = e.getMessage();
			}
			int ret = ConfirmationDialog.post((JFrame) parentFrame, registry.getString("saveAltIdConfirm.TITLE"), registry.getString("saveAltIdConfirm.MSG"), errorMessage, null);
			// Answering NO drops the ids and lets the move go on. If deleting newIds[0] throws,
			// the error is shown, newIds is kept, and the method still returns true.
			if (ret == ConfirmationDialog.NO)
			{
				((NewPSSignalAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep())).setLoadedFlag(false);
				if (newIds != null)
				{
					try
					{
						newIds[0].delete();
						newIds = null;
					}
					catch (IMANException ee)
					{
						MessageBox.post(parentFrame, ee);
					}
				}
				return true;
			}
			// Any other answer returns the user to the alternate id step and blocks the original
			// move.
			setPanel(getAltIdInfoStep());
			return false;
		}
	}

	public boolean createNewIds()
	{
		// Creates the ids at most once. On failure the error is shown and false is returned, so
		// the caller blocks the move.
		if (newIds != null)
			return true;
		Registry registry = Registry.getRegistry(this);
		try
		{
			CreateNewPSSignalOperation operation = (CreateNewPSSignalOperation) registry.newInstanceFor("newItemOperation", new Object[]
			{ dialog });
			operation.createNewIds();
			newIds = operation.getNewIds();
			AlternateIdInfoPanel panel = (AlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep());
			panel.contextComboBox.setEnabled(false);
			panel.typeComboBox.setEnabled(false);
			return true;
		}
		catch (Exception e)
		{
			MessageBox.post(parentFrame, e);
			if (Debug.isOn("NewItem"))
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * Notifies the panel that the operation has ended.
	 */
	public void endOperation()
	{
		if (Debug.isOn("NewItem"))
			System.out.println("NewItemPanel::endOperation()");
		// Restarts validation and re-enables Close on both the success and the failure path.
		validateTimer.start();
		closeButton.setEnabled(true);

		PSSignalInfoPanel panel = (PSSignalInfoPanel) stepPanels.get(getItemInfoStep());
		PSSignalTypePanel panel1 = (PSSignalTypePanel) stepPanels.get(getItemTypeStep());
		NewPSSignalAlternateIdInfoPanel panel2 = (NewPSSignalAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep());
		// Treated as a failure when there is no operation or it reports no success. The ids
		// already made are taken from the operation so a retry reuses them, the id combos stay
		// locked, and the wizard resumes after the step where finish was called.
		if (dialog.operation == null || !dialog.operation.getSuccessFlag()) // fail
		{
			if (dialog.operation != null)
				newIds = dialog.operation.getNewIds();
			homeButton.setEnabled(true);
			backButton.setEnabled(true);
			panel.idTextField.requestFocus();
			panel2.contextComboBox.setEnabled(false);
			panel2.typeComboBox.setEnabled(false);
			step = currentStep + 1;
		}
		else
		// reset
		{
			// After a successful run, every field locked during creation is unlocked and cleared,
			// ready for a new item.
			panel1.typeListBox.setEnabled(true);
			panel.idTextField.setEnabled(true);
			panel.revTextField.setEnabled(true);
			panel.getNameField().setEnabled(true);
			panel.idTextField.setText("");
			panel.revTextField.setText("");
			panel.idTextField.setEditable(true);
			panel.revTextField.setEditable(true);
			// reset alternate id/rev stuff
			panel2.idTextField.setText("");
			panel2.revTextField.setText("");
			panel2.nameTextField.setText("");
			panel2.contextComboBox.setEnabled(true);
			panel2.typeComboBox.setEnabled(true);
			panel2.setLoadedFlag(false);

			// Clearing newComponent and newIds stops close from deleting the item just made. The
			// next pass through the wizard then creates a fresh item and fresh ids.
			newComponent = null;
			((PSSignalMasterFormPanel) stepPanels.get(getItemMasterFormStep())).setItemMasterForm(null);
			((PSSignalRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);
			((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
			((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
			newIds = null;
			home();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void close()
	{
		if (dialog != null)
		{
			try
			{
				if (newComponent != null)
				{
					if (Debug.isOn("NewItem"))
						System.out.println("NewItemPanel::close(): delete the new item.");
					if (newIds != null)
					{
						// newIds[0] is deleted before the item. If either delete throws, the error
						// is shown and the later delete is skipped, but the dialog is still
						// disposed.
						newIds[0].delete();
					}
					newComponent.delete();
				}
			}
			catch (IMANException e)
			{
				if (Debug.isOn("NewItem"))
					e.printStackTrace();
				MessageBox.post(parentFrame, e);
			}
			dialog.disposeDialog();
		}
		// The superclass close runs whether or not a dialog was set.
		super.close();
	}
}
