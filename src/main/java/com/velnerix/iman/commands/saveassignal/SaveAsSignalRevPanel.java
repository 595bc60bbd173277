/*
 * Builds the ordered wizard steps for saving a signal item revision under a new ID, keeps the
 * required marks of the additional alternate-ID steps in step with the chosen ID type, and decides
 * after a run whether the wizard resets or keeps its input. loadPanels fills stepPanels, whose
 * list order the inherited step-index getters rely on. afterSetPanel prepares each step as it is
 * shown, loadFinishPanel lists the progress labels, and endOperation reads the operation's success
 * flag to clear or hold the form.
 */
package com.velnerix.iman.commands.saveassignal;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.revisesignal.SignalReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.revisesignal.SignalReviseAttachmentPanel;
import com.velnerix.iman.commands.revisesignal.SignalReviseOpenOptionPanel;
import com.velnerix.iman.commands.revisesignal.SignalRevisePanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

/**
* Save As Signal Item Revision Panel : Save As Signal Item Revision Wizard Panel
* Extends SignalRevisePanel for reuse of common wizard structure.
*/
public class SaveAsSignalRevPanel extends SignalRevisePanel {

	/**
	* Signal Information Panel: A Basic Panel which contains control over properties to be set in Signal Item.
	*/
	public SaveAsSignalInfoPanel itemInfoPanel;
	/**
	 * Registry fetched in each constructor and used by loadPanels for the step labels.
	 */
	Registry r = null;

	/**
	* Constructor
	*/
	public SaveAsSignalRevPanel(Frame parent, IMANSession session, SaveAsSignalRevDialog dialog) {
		super(parent, session, dialog);
		r = Registry.getRegistry(this);
	}
	public SaveAsSignalRevPanel(Frame parent, IMANSession session, SaveAsSignalRevDialog dialog, Boolean idFlag) {
		super(parent, session, dialog, idFlag);
		r = Registry.getRegistry(this);
	}

	/**
	* Load Panels: creates the wizard step panels in order.
	*/
	public void loadPanels() {
		if (Debug.isOn("NewSignal"))	
			System.out.println("SaveAsSignalRevPanel::loadPanels()");
		// The list is created only if the base class left it null; each panel is appended, so the
		// add order below fixes every step index.
		if (stepPanels == null) stepPanels = new ArrayList();
		// Anonymous subclass so the step's control name and tooltip come from signal-specific
		// registry keys instead of the generic item ones.
		itemInfoPanel = new SaveAsSignalInfoPanel(parentFrame, session, this) {
			public String getControlName() {
				Registry r = Registry.getRegistry(this);
				return r.getString("signalInfoStep.NAME");
			}
			public String getToolTip() {
				Registry r = Registry.getRegistry(this);
				return r.getString("signalInfoStep.TOOLTIP");
			}
		};
		itemInfoPanel.infoLabel.setText(r.getString("signalInfo.LABEL"));
		stepPanels.add(itemInfoPanel);

		itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this) {
			public String getControlName() {
				Registry r = Registry.getRegistry(this);
				return r.getString("signalMasterFormStep.NAME");
			}
			public String getToolTip() {
				Registry r = Registry.getRegistry(this);
				return r.getString("signalMasterFormStep.TOOLTIP");
			}
		};
		itemMasterPanel.infoLabel.setText(r.getString("signalMasterForm.LABEL"));
		stepPanels.add(itemMasterPanel);

		itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, this) {
			public String getControlName() {
				Registry r = Registry.getRegistry(this);
				return r.getString("signalRevMasterFormStep.NAME");
			}
			public String getToolTip() {
				Registry r = Registry.getRegistry(this);
				return r.getString("signalRevMasterFormStep.TOOLTIP");
			}
		};
		itemRevMasterPanel.infoLabel.setText(r.getString("signalRevMasterForm.LABEL"));
		stepPanels.add(itemRevMasterPanel);

		// The three alternate-ID steps follow the item and revision form steps, and the
		// attachment, project and open-option steps come after them.
		altIdInfoPanel = new SignalReviseAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);

		additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);
		
		additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);

		attachmentPanel = new SaveAsSignalRevAttachmentPanel(parentFrame, session, this);
		stepPanels.add(attachmentPanel);
		
		assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
		stepPanels.add(assignProjectPanel);
		
		openOptionPanel = new SignalReviseOpenOptionPanel(parentFrame, session, this);
		stepPanels.add(openOptionPanel);
		
		// The finish panel is never added to stepPanels; loadFinishPanel swaps it into
		// contentPanel in place of the step panels.
		finishPanel = new NewItemFinishPanel(parentFrame, session, this);
		finishPanel.infoLabel.setText(r.getString("newSignalFinishInfo.LABEL"));
		selectedItemType = ((SaveAsSignalRevDialog)dialog).selectedItemType;

		// When the alternate-ID type changes, both additional-info steps are re-queried: the ID
		// step with the type itself and the revision step with the type plus "Rev", so type "Foo"
		// looks up "FooRev".
		altIdInfoPanel.typeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String altId = getIdType();
				try {
					additionalIdInfo = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(altId);
					boolean t = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();
					// A step's label is marked required only if that label exists; any exception
					// is printed and swallowed so the combo box keeps working.
					if (getControlLabel(getAdditionalAltIdInfoStep()) != null) {
						((WizardControlLabel)controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(t);
					}

					String altRevId = altId + "Rev";
					additionalRevInfo = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(altRevId);
					t = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();
					if (getControlLabel(getAdditionalAltRevInfoStep()) != null) {
						((WizardControlLabel)controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(t);
					}
				}
				catch (Exception exc) { exc.printStackTrace(); }
			}
		});
	}

	/**
	 * Focuses the ID field on the info step, builds the deep-copy tree when the attachment step is
	 * shown, and marks the alternate-ID panel as loaded once it has been displayed.
	 */
	public void afterSetPanel(int index) {
		if (index == getItemInfoStep()) {
			((SaveAsSignalInfoPanel)stepPanels.get(index)).idTextField.requestFocus();
		}
		if (index == getAttachmentStep()){
			((SignalReviseAttachmentPanel)stepPanels.get(getAttachmentStep())).loadDeepCopyTree();
		}
		if (index == getAltIdInfoStep()) {
			((NewItemAlternateIdInfoPanel)(stepPanels.get(index))).setLoadedFlag(true);
		}
	}

	/**
	* End Operation: when the step reaches the last panel.
	*/
	public void endOperation() {
		if (Debug.isOn("NewSignal"))	
			System.out.println("SaveAsSignalRevPanel::endOperation()");
		// The validate timer is restarted and Close re-enabled whatever the outcome.
		validateTimer.start();
		closeButton.setEnabled(true);
		SaveAsSignalInfoPanel idInfoPanel = (SaveAsSignalInfoPanel)stepPanels.get(getItemInfoStep());
		NewItemAlternateIdInfoPanel altPanel = (NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
		// On success every field, form and loaded flag is cleared; newComponent is set to null so
		// the next run's executeOperation checks the IDs and creates a fresh component instead of
		// reusing this one.
		if (dialog.operation != null && (dialog.operation).getSuccessFlag()) {
			idInfoPanel.idTextField.setEnabled(true);
			idInfoPanel.revTextField.setEnabled(true);
			idInfoPanel.getNameField().setEnabled(true);
			idInfoPanel.idTextField.setText("");
			idInfoPanel.idTextField.requestFocus();
			idInfoPanel.revTextField.setText("");
			idInfoPanel.idTextField.setEditable(true);
			idInfoPanel.revTextField.setEditable(true);
			altPanel.contextComboBox.setEnabled(true);
			altPanel.typeComboBox.setEnabled(true);
			altPanel.idTextField.setText("");
			altPanel.revTextField.setText("");
			altPanel.nameTextField.setText("");
			altPanel.setLoadedFlag(false);
			newComponent = null;
			((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).setItemMasterForm(null);
			((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);
			((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
			((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
			newIds = null;
			// A null closeOnFinish counts as false, so the wizard returns to the first step and
			// auto-assigns new IDs.
			if (closeOnFinish != null && closeOnFinish.booleanValue()) {
				dialog.disposeDialog();
				if (validateTimer != null) validateTimer.stop();
			}
			else {
				home();
				idInfoPanel.autoAssign();	
			}
		}
		else {
			// On failure the entered values are kept, the operation's newIds are stored, the
			// alternate-ID context and type stay locked, and step moves one past currentStep.
			newIds = dialog.operation.getNewIds();
			homeButton.setEnabled(true);
			backButton.setEnabled(true);
			idInfoPanel.idTextField.requestFocus();
			altPanel.contextComboBox.setEnabled(false);
			altPanel.typeComboBox.setEnabled(false);
			step = currentStep + 1;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	* Process actual steps to be processed.
	*/
	public void loadFinishPanel() {
		Registry r = Registry.getRegistry(this); 
		ArrayList stepList = new ArrayList();
		// These labels follow the steps executeOperation advances through with setNextStep: the ID
		// check only when no component exists yet, alternate IDs and projects only when chosen.
		if (newComponent == null) {
			stepList.add(r.getString("checkingIds"));
		}
		
		stepList.add(r.getString("savingAsItemRev"));
		stepList.add(r.getString("populatingTheForm"));
		
		if (toCreateAlternateId()) {
			stepList.add(r.getString("creatingAlteranteIds"));
		}
		
		stepList.add(r.getString("pastingNewItem"));
		
		if (getProjectSelected()) {
			stepList.add(r.getString("assigningProjects"));
		}
		
		// One "opening" label covers both opening and classifying, which the operation runs
		// together at the end.
		if (getOpenOnCreateFlag() || getClassifyFlag()) {
			stepList.add(r.getString("openingNewComponent"));
		}
		
		String steps[] = (String[])stepList.toArray(new String[stepList.size()]);
		finishPanel.setSteps( steps );
		contentPanel.removeAll();
		contentPanel.add("unbound.bind.left.top", finishPanel);
		validate();
		repaint();
	}
	
	/**
	 * Always false: this wizard saves as a new item and never takes the revise-ID path.
	 */
	public boolean getIsReviseIdFlag(){
		return false;
	}
}
