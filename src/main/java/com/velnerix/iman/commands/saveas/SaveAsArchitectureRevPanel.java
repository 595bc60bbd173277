/*
 * Runs the wizard for saving an architecture revision as a new one. loadPanels builds the ordered
 * step panels, and every later step is found by index in stepPanels. Before each step change,
 * beforeSetPanel saves the forms of the step being left, creates the copy and its new ids on first
 * need, and loads the panel being entered. createNewComponent builds the copy early through
 * SaveAsArchitectureRevOperation, so that form, alternate-id and attachment steps have an object
 * to edit. After the operation runs, endOperation either resets the wizard for another copy or
 * keeps the ids so the user can retry.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.commands.revise.ReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.revise.ReviseArchitecturePanel;
import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JFrame;

public class SaveAsArchitectureRevPanel extends ReviseArchitecturePanel
{

	/** SaveAsArchitectureInfoPanel instance is used to store its information */
	SaveAsArchitectureInfoPanel	saveAsArchInfoPanel;
	/**
	 * Constructor for the panel.
	 */
	public SaveAsArchitectureRevPanel(Frame parentFrame, IMANSession session, SaveAsArchitectureRevDialog dialog)
	{
		super(parentFrame, session, dialog);
	}

	/**
	 * Constructor for the panel.
	 */
	public SaveAsArchitectureRevPanel(Frame parentFrame,
			IMANSession session, SaveAsArchitectureRevDialog dialog, Boolean revise )
	{
		super(parentFrame, session, dialog, revise);
	}


	/**
	 * Load the instance panels.
	 */
	public void loadPanels()
	{
		if (Debug.isOn("NewItem"))
		{
			 System.out.println("SaveAsArchitectureRevPanel::loadPanels()");
		}

		// Panels are later fetched with stepPanels.get(index) and cast to a specific type, so the
		// order of these adds must match the step indices those lookups use.
		if (stepPanels == null)
			stepPanels = new ArrayList<>();

		selectedItemType			=	((SaveAsArchitectureRevDialog)dialog).selectedItemType;
		// ItemInfoPanel

		saveAsArchInfoPanel	= new SaveAsArchitectureInfoPanel(parentFrame, session, this);
		stepPanels.add(saveAsArchInfoPanel);


		itemMasterPanel		=	new ItemMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemMasterPanel);


		itemRevMasterPanel	=	new ItemRevMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemRevMasterPanel);


		altIdInfoPanel		=	new NewItemAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);

		additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);

		additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);

		attachmentPanel			=	new SaveAsArchitectureRevAttachmentPanel(parentFrame, session, this);
		stepPanels.add(attachmentPanel);


		// AssignProjectPanel
		assignProjectPanel	=	new AssignProjectPanel(parentFrame, session, this);
		stepPanels.add(assignProjectPanel);

		// OpenOptionPanel
		openOptionPanel	=	new OpenOptionPanel(parentFrame, session, this);
		stepPanels.add(openOptionPanel);

		// Finish panel
		finishPanel	=	new NewItemFinishPanel(parentFrame, session, this);

		// When the alternate-id type changes, this asks again whether extra id and revision info
		// exist for that type and updates the required markers on their control labels. The
		// revision type is the id type plus "Rev", so type "X" is checked as "XRev". Any exception
		// leaves the markers unchanged.
		altIdInfoPanel.typeComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){

				String additionalIdType = getIdType();

				try
				{
					additionalIdInfo =	((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(additionalIdType);

					boolean	required	= ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();

					// A step may have no control label, so the marker is only updated when one
					// exists.
					if(getControlLabel(getAdditionalAltIdInfoStep()) != null)
						((WizardControlLabel)(controlLabels.get(getAdditionalAltIdInfoStep()))).setRequired(required);

					additionalRevInfo	=	((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(
						 			 additionalIdType + "Rev");

					required	= ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();

					if(getControlLabel(getAdditionalAltRevInfoStep()) != null)
						((WizardControlLabel)(controlLabels.get(getAdditionalAltRevInfoStep()))).setRequired(required);

				}
				catch(Exception ex){}

			}
		});
	}

	/**
	 * override this method in order to validate some business logic
	 */
	public boolean beforeSetPanel(int aStep)
	{
		//if the current step is same as the preparing step, just return
		if (step == aStep)
			return true;

		//to not go through when the pane is not required.
		if (!((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).isRequired(getItemType()) &&
			(step == getItemMasterFormStep()))
		{
			// Leaving an optional item master form step saves that form; a failed save keeps the
			// wizard on the current step.
			if (!saveForms(IM_FORM))
				return false;
		}

		// The same rule applies to the optional revision master form.
		if (!((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).isRequired(getItemType()) && (step == getItemRevMasterFormStep()))
		{
			if (!saveForms(IRM_FORM))
				return false;
		}


		//to not go through when there is no alternateId
		if (!((NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isRequired(getItemType())	&&
			isLastPanelForAltId())
		{
			// Alternate ids are saved when leaving the last alternate-id panel while those ids are
			// optional.
			if (!saveAltIds())
				return false;
		}

		//create a component to commit information
		if ((newComponent == null) &&
			((aStep == getItemMasterFormStep()) ||
			 (aStep == getItemRevMasterFormStep()) ||
			 (aStep == getAltIdInfoStep()) ||
			 (aStep == getAdditionalAltIdInfoStep()) ||
			 (aStep == getAdditionalAltRevInfoStep()) ||
			 (aStep == getAttachmentStep())
			))
		{
			// The first entry into any form, alternate-id or attachment step creates the copy,
			// because those steps edit it; a declined confirmation or a failed creation blocks the
			// move.
			if (!createNewComponent())
				return false;
		}

		//load each forms
		if (aStep == getItemMasterFormStep())
			((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).loadFormPanel();

		if (aStep == getItemRevMasterFormStep())
			((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();

		// New ids are made lazily, on the first entry to either additional-info step, and are kept
		// after that.
		if ((newIds == null) &&
			((aStep == getAdditionalAltIdInfoStep()) ||
			 (aStep == getAdditionalAltRevInfoStep())))
		{
			if (!createNewIds())
				return false;
		}

		if (aStep == getAltIdInfoStep())
		{
			// If contexts cannot be loaded, contextFlag is cleared and the Next button is
			// rechecked, so the user stays on this step.
			if (!((ReviseAlternateIdInfoPanel)stepPanels.get(aStep)).loadContexts())
			{
				//cannot load context. stop here.
				contextFlag = false;
				validateNextButton(aStep);
				return false;
			}
		}

		if (aStep == getAdditionalAltIdInfoStep())
		{
			// getIsReviseIdFlag is always false here, so the id panel always loads newIds[0].
			if (!getIsReviseIdFlag())	//load only if it is NOT revise_id operations
				((AdditionalIdInfoPanel)stepPanels.get(aStep)).loadPanel(newIds[0]);
		}

		if (aStep == getAdditionalAltRevInfoStep())
		{
			AdditionalRevInfoPanel additionalRevInfoPanel = (AdditionalRevInfoPanel)stepPanels.get(aStep);


			// Because the flag is false, the revision panel loads newIds[1], the second new id.
			if (getIsReviseIdFlag())
				additionalRevInfoPanel.loadPanel(newIds[0]);
			else
				additionalRevInfoPanel.loadPanel(newIds[1]);
		}

		return true;
	}

	/**
	 * override this method in order to populate information in the panel
	 */
	public void afterSetPanel(int aStep)
	{
		// On the info step, focus goes to the id field.
		if (aStep == getItemInfoStep())
			((ItemInfoPanel)stepPanels.get(aStep)).idTextField.requestFocus();

		// The deep-copy tree is loaded every time the attachment step is shown.
		if (aStep == getAttachmentStep())
			((ReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).loadDeepCopyTree();

		// Marks the alternate-id panel as loaded once it has been displayed.
		if (aStep == getAltIdInfoStep())
			((NewItemAlternateIdInfoPanel)stepPanels.get(aStep)).setLoadedFlag(true);
	}

	/**
	 * This method executes at the end of each operation.
	 */
	public void endOperation()
	{
		if (Debug.isOn("NewItem"))
			System.out.println("SaveAsArchitectureRevPanel::endOperation()");

		if (Debug.isOn("NewItem"))
		{
			System.out.println("SaveAsArchitectureRevPanel::endOperation()");
		}

		// Restarts the validation timer and enables Close whether the run succeeded or failed.
		validateTimer.start();
		closeButton.setEnabled(true);

		ItemInfoPanel itemPanel  =	(ItemInfoPanel)stepPanels.get(getItemInfoStep());
		NewItemAlternateIdInfoPanel altIdInfoPanel =	(NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());

		// On success, the id fields are cleared and unlocked, the forms and alternate-id panels
		// are reset, and newComponent and newIds are cleared, so the next run creates a fresh
		// copy.
		if ((dialog.operation != null) &&
			(dialog.operation.getSuccessFlag()))
		{
			//Need to set the enable again
			itemPanel.idTextField.setEnabled(true);
			itemPanel.revTextField.setEnabled(true);
			itemPanel.getNameField().setEnabled(true);

			itemPanel.idTextField.setText("");
			itemPanel.idTextField.requestFocus();
			itemPanel.revTextField.setText("");
			itemPanel.idTextField.setEditable(true);
			itemPanel.revTextField.setEditable(true);
			altIdInfoPanel.contextComboBox.setEnabled(true);
			altIdInfoPanel.typeComboBox.setEnabled(true);
			altIdInfoPanel.idTextField.setText("");
			altIdInfoPanel.revTextField.setText("");
			altIdInfoPanel.nameTextField.setText("");
			altIdInfoPanel.setLoadedFlag(false);

			//If all went fine, then reset everything
			newComponent	=	null;

			//get each form panel and reset them
			((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).setItemMasterForm(null);

			((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);

			//other forms in getAdditionalAltIdInfoStep()
			((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);

			//other forms in getAdditionalAltRevInfoStep()
			((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);

			newIds	=	null;

			// closeOnFinish is a Boolean that may be null; only a true value closes the dialog and
			// stops the timer.
			if (closeOnFinish != null && closeOnFinish)	//closeOnFinish can be empty and it requires to check the value
			{
				dialog.disposeDialog();
				if (validateTimer != null)
					validateTimer.stop();
			}
			else
			{
				//reset flags
				home();

				//auto assign a new id
				itemPanel.autoAssign();
			}
		}
		else
		{
			//execution has failed.
			//fill in with saved id and names
			if (dialog.operation != null)
				newIds =	dialog.operation.getNewIds();

			//allow going back to redo the current step
			homeButton.setEnabled(true);
			backButton.setEnabled(true);

			//also request focus back again
			itemPanel.idTextField.requestFocus();

			// The context and type choices stay disabled while the ids are kept.
			altIdInfoPanel.contextComboBox.setEnabled(false);
			altIdInfoPanel.typeComboBox.setEnabled(false);

			// beforeSetPanel returns early only when step equals the requested step, so setting
			// step one past currentStep lets a move back to currentStep run its full checks.
			step	=	currentStep	+	1;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 *	Overridng the finish panel
	 */
	public void loadFinishPanel()
	{
		Registry	registry		=	Registry.getRegistry(this);

		ArrayList<String>		list	=	new ArrayList<String>();

		// The id-check label is listed only when no copy exists yet, matching executeOperation,
		// which checks ids only when newComp is null.
		if (newComponent == null)
			list.add(registry.getString("checkingIds"));

		list.add(registry.getString("savingAsItemRev"));

		list.add(registry.getString("populatingTheForm"));

		// The alternate-id and project labels are conditional, just as those phases are in the
		// operation.
		if (toCreateAlternateId())
			list.add(registry.getString("creatingAlteranteIds"));

		list.add(registry.getString("pastingNewItem"));

		if (getProjectSelected())
			list.add(registry.getString("assigningProjects"));

		if (getOpenOnCreateFlag() || getClassifyFlag())
			list.add(registry.getString("openingNewComponent"));

		String[]	steps	=	list.toArray(new String[list.size()]);
		finishPanel.setSteps(steps);
		contentPanel.removeAll();
		// The finish panel replaces all content, so the step panels are hidden while the operation
		// runs.
		contentPanel.add("unbound.bind.left.top", finishPanel);

		validate();
		repaint();
	}

	/**
	 *	This is never a revise_id operation.
	 */
	public boolean getIsReviseIdFlag()
	{
		// With this fixed to false, the additional-info steps always load the id panel from
		// newIds[0] and the revision panel from newIds[1].
		return false;
	}

	/**
	 *	Creating a new component
	 */
	public boolean createNewComponent()
	{
		//ID/Rev on the panel
		if(!((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId())
		{
			//request focus back again
			((ItemInfoPanel)stepPanels.get(getItemInfoStep())).idTextField.requestFocus();
			// An invalid id or revision stops creation and returns focus to the id field.
			return false;
		}

		Registry	registry = Registry.getRegistry(this);

		// Answering No cancels without creating anything and keeps the current step.
		if(ConfirmationDialog.post((JFrame)parentFrame, registry.getString("createConfirm.TITLE"), registry.getString("createConfirm.MSG")) == ConfirmationDialog.NO)
			return false;

		session.setStatus(registry.getString("creatingNewComponent") + "...");

		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		try
		{
			// The operation is built from the dialog, so it reads the same id, name, gcID and
			// deep-copy inputs as the final run.
			SaveAsArchitectureRevOperation op = (SaveAsArchitectureRevOperation)
			registry.newInstanceFor("newSaveAsArchitectureRevOperation", new Object[] { dialog });
						//check if the item Id and rev Id already exist
						op.checkItemIdAndRev();

						// A markpoint is placed on the item type before creation and markpointSet
						// records it; if the type is not found, no markpoint is placed.
						itemType =	(IMANComponentItemType)session.getTypeComponent(getItemType());

						if (itemType != null)
						{
							//Markpoint
							markPoint = itemType.placeMarkpoint();
							markpointSet	=	true;
						}

			// Passing null leaves isForCancel false in createComponent.
			op.createComponent(null);
			newComponent = op.getNewComponent();

			ItemInfoPanel itemPanel  =	(ItemInfoPanel)stepPanels.get(getItemInfoStep());
			// The id, revision and name fields are locked once the copy exists, because it was
			// created with those values.
			itemPanel.idTextField.setEnabled(false);
			itemPanel.revTextField.setEnabled(false);
			itemPanel.getNameField().setEnabled(false);

			Object	stepPanel	=	stepPanels.get(getItemTypeStep());
			// The type list is locked only when that step holds an ItemTypePanel.
			if (stepPanel != null && stepPanel instanceof ItemTypePanel)
				((ItemTypePanel)stepPanel).typeListBox.setEnabled(false);
		}
		catch (Exception ex)
		{
			// Any failure, including one from the id check, makes this return false; the trace is
			// printed only under debug.
			if (Debug.isOn("NewArchitecture"))
				ex.printStackTrace();

			return false;
		}
		finally
		{
			// Status and cursor are restored on both success and failure.
			session.setReadyStatus();
			setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
		}

		return true;
	}

}
