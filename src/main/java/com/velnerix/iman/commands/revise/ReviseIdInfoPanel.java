/*
 * Basic-information step of the revise-ID wizard. initPanel replaces the parent's type selector
 * with a combo box of the item's revisions, marked as required. It then prefills the ID, name and
 * field setup from the target identifier and locks the ID field. isPerformable validates the step
 * and toggles both the assign button and the wizard's Next button. getRevision exposes the
 * selected revision to the dialog and the operation.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.wizard.AbstractControlWizardPanel;

import java.awt.Frame;

public class ReviseIdInfoPanel extends AlternateIdInfoPanel {
	
	/**
	 * loadRevisions fills this with the item's revision components in revision_list order; the
	 * selected entry is the revision the new identifier is created for.
	 */
	public javax.swing.JComboBox revComboBox;

public ReviseIdInfoPanel(
	Frame parentFrame, 
	com.velnerix.iman.kernel.IMANSession session, 
	AbstractControlWizardPanel controlWizardPanel) {

	super(parentFrame, session, controlWizardPanel);
}
public void initPanel() {
	super.initPanel();
	
	
	// The paint override draws the required-field marker after normal painting.
	revComboBox = new javax.swing.JComboBox() {
		
		public void paint(java.awt.Graphics g) {

			super.paint(g);
			com.velnerix.util.Painter.paintIsRequired(this, g);
		}
	};

	// The type row is rebuilt so that the revision combo box takes the place of the parent's type
	// control.
	typePanel.removeAll();
	typePanel.setLayout(new com.velnerix.util.PropertyLayout());
	typePanel.add("1.1.left.top", step1Label);
	typePanel.add("1.2.left.top.resizable.preferred", revComboBox);

	loadRevisions();

	try {
		// The ID and type come from the identifier referenced by the target's suppl_context, and
		// the name comes from the target itself.
		com.velnerix.iman.kernel.IMANComponentIdentifier idKey =
			(com.velnerix.iman.kernel.IMANComponentIdentifier)
			alternateIDPanel.dialog.targetArray[0];
		com.velnerix.iman.kernel.IMANComponentIdentifier altId = 
			(com.velnerix.iman.kernel.IMANComponentIdentifier) 
			idKey.getReferenceProperty("suppl_context");
		idTextField.setText(altId.getProperty("idfr_id"));
		nameTextField.setText(idKey.getProperty("object_name"));
		setPanelForType(altId.getProperty("object_type"), false);
	}
	catch (IMANException e) {
		if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
			e.printStackTrace();
		}
		com.velnerix.util.MessageBox.post(parentFrame, e);
	}
	// The ID stays locked even if prefilling failed, so only the other values can be edited.
	idTextField.setEnabled(false);
	idTextField.setEditable(false);
}
public void loadRevisions() {

	// Before the wizard panel is attached there is no target to read, so the combo box stays
	// empty.
	if (alternateIDPanel == null) {
		return;
	}

	com.velnerix.iman.kernel.IMANComponentIdentifier id = null;

	try {
		id = (com.velnerix.iman.kernel.IMANComponentIdentifier)
			  alternateIDPanel.dialog.targetArray[0];
		
		// The altid_of revision leads to its item, and every revision of that item is offered.
		com.velnerix.iman.kernel.IMANComponentItemRevision rev =
			(com.velnerix.iman.kernel.IMANComponentItemRevision)
			id.getReferenceProperty("altid_of");
		com.velnerix.iman.kernel.IMANComponentItem item = rev.getItem();
		com.velnerix.aif.kernel.AIFComponentContext []contexts =
							item.getRelated("revision_list");
		
		if ((contexts == null) || (contexts.length <= 0)) {
			return;
		}

		for (int i = 0; i < contexts.length; i ++) {
			revComboBox.addItem(contexts[i].getComponent());
		}
		// The first revision is preselected, so getRevision returns non-null once at least one
		// revision has loaded.
		revComboBox.setSelectedIndex(0);
	}
	catch (com.velnerix.iman.kernel.IMANException e) {
		if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
			e.printStackTrace();
		}
		com.velnerix.util.MessageBox.post(parentFrame, e);
	}
}
public void getAssignedIds() {

	try {
		com.velnerix.iman.kernel.IMANComponentIdentifier id = 
			(com.velnerix.iman.kernel.IMANComponentIdentifier) 
			alternateIDPanel.dialog.targetArray[0];

		String newId = id.getNewAltRevId();
		// The new alternate revision ID is fetched in every case but is only written when the
		// revision field is enabled.
		if (isRevDisabled() == false) {
			revTextField.setText(newId);
		}
	}
	catch (IMANException e) {
		com.velnerix.util.MessageBox.post(parentFrame, e);
		if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
			e.printStackTrace();
		}
	}
}
/**
 * Each value is trimmed, so an entry of only whitespace counts as empty.
 */
public boolean isPerformable() {

	String altRev = getAlternateRev().trim();
	int altRevsCount = altRev.length();
	String altName = getAlternateName().trim();
	int altNameCount = altName.length();
	String altDesc = getDescription().trim();
	int altDescCount = altDesc.length();
	
	// The assign button is offered only while the revision field is enabled and still empty; for
	// example, a typed revision "A" disables it.
	if (isRevDisabled()) {
		assignButton.setEnabled(false);
	}
	else {
		if (altRevsCount > 0) {
			assignButton.setEnabled(false);
		}
		else {
			assignButton.setEnabled(true);
		}
	}

	boolean canProceed = true;
	// A field is checked only when it is both required and enabled, so a disabled required field
	// never blocks progress.
	if ((isRevRequired() == true) && (isRevDisabled() == false)) {
		canProceed = canProceed && (altRevsCount > 0);
	}
	if ((isNameRequired() == true) && (isNameDisabled() == false)) {
		canProceed = canProceed && (altNameCount > 0);
	}
	if ((isDescRequired() == true) && (isDescDisabled() == false)) {
		canProceed = canProceed && (altDescCount > 0);
	}

	// Next is toggled only while the wizard is on this step, so a check run from another step
	// leaves it unchanged.
	if (canProceed) {
		if (controlWizardPanel.step == alternateIDPanel.getBasicInfoStep()) {
			controlWizardPanel.getNextButton().setEnabled(true);
		}
		return true;
	}

	if (controlWizardPanel.step == alternateIDPanel.getBasicInfoStep()) {
		controlWizardPanel.getNextButton().setEnabled(false);
	}
	return false;

}
public void setButtons() {
	// Back and Home are disabled while on this step.
	controlWizardPanel.getBackButton().setEnabled(false);
	controlWizardPanel.getHomeButton().setEnabled(false);
}
public IMANComponentItemRevision getRevision() {
	// Returns null when the combo box is empty.
	Object rev = revComboBox.getSelectedItem();

	if (rev != null) {
		return (IMANComponentItemRevision) rev;
	}
	return null;
}
}
