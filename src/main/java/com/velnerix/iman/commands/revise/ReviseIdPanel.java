/*
 * Three-step wizard for revising an alternate identifier: basic info with a revision choice,
 * additional revision info, and display options, followed by a finish panel. loadPanels builds the
 * step panels in index order. beforeSetPanel creates the new identifier on first entry to the
 * additional-info step. isPerformable combines the validity of the first two steps, and
 * endOperation either resets the wizard after success or re-enables navigation after failure.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newalternateid.AlternateIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.DisplayOptionPanel;
import com.velnerix.iman.commands.newalternateid.NewAlternateIdFinishPanel;
import com.velnerix.iman.commands.newalternateid.NewAlternateIdPanel;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.Registry;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;

public class ReviseIdPanel extends NewAlternateIdPanel {

	/**
	 * These indexes match the order in which loadPanels appends panels to stepPanels; changing one
	 * requires changing the other.
	 */
	private final static int TOTAL_STEPS = 3;
	private final static int BASIC_INFO_STEP = 0;
	private final static int ADDITIONAL_REV_INFO_STEP = 1;
	private final static int OPTION_STEP = 2;

public ReviseIdPanel(
	Frame parentFrame, 
	com.velnerix.iman.kernel.IMANSession session,
	ReviseIdDialog dialog) {

	super(parentFrame, session, dialog);
}
public void loadPanels() {

	if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
		System.out.println("NewAlternateIdPanel::loadPanels()");
	}

	if (stepPanels == null) {
		stepPanels = new java.util.ArrayList();
	}

	infoPanel = new ReviseIdInfoPanel(parentFrame, session, this);
	stepPanels.add(infoPanel);
	
	additionalRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
	stepPanels.add(additionalRevInfoPanel);

	optionPanel = new DisplayOptionPanel(parentFrame, session, this);
	optionPanel.showIdOption(false);
	stepPanels.add(optionPanel);

	// The finish panel is not a step, so it is kept outside stepPanels and shown by
	// loadFinishPanel.
	finishPanel = new NewAlternateIdFinishPanel(parentFrame, session, this);

	try {
		com.velnerix.iman.kernel.IMANComponentIdentifier key = 
		   (com.velnerix.iman.kernel.IMANComponentIdentifier) dialog.targetArray[0];
		String type = key.getType();
		// The target identifier's type decides whether the additional-info step applies, and that
		// panel's required flag is copied onto the step's control label.
		additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalRevInfoStep())).isThereAdditionalRevInfo(type);
		boolean required = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalRevInfoStep())).isRequired();
		if (getControlLabel(getAdditionalRevInfoStep()) != null) {
			((com.velnerix.util.wizard.WizardControlLabel) controlLabels.get(getAdditionalRevInfoStep())).setRequired(required);
		}
	}
	catch (Exception e) {
		com.velnerix.util.MessageBox.post(parentFrame, e);
		if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
			e.printStackTrace();
		}
	}
}
public void afterLoadControlPanels() {

	if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
		System.out.println("NewAlternateIdPanel::afterLoadControlPanels()");
	}
	// The additional-info label starts disabled; isPerformable enables it once the basic step is
	// valid.
	if (getControlLabel(getAdditionalRevInfoStep()) != null) {
		getControlLabel(getAdditionalRevInfoStep()).setEnabled(false);
	}
}
public boolean beforeSetPanel(int step) {

	// The identifier is created on entry to the additional-info step; if creation fails the step
	// change is refused and newIds stays null, so the next attempt tries again.
	if ((newIds == null) && (step == getAdditionalRevInfoStep())) {
		if (createNewIds() == false) {
			return false;
		}
	}
	// The additional-info panel is loaded from the new identifier each time this step is shown.
	if (step == getAdditionalRevInfoStep()) {
		((AdditionalRevInfoPanel) stepPanels.get(step)).loadPanel(newIds[0]);
	}
	return true;
}
public void afterSetPanel(int nextStep) {

	// Returning to the first step puts focus on the revision field.
	if (nextStep == getBasicInfoStep()) { 
		((AlternateIdInfoPanel) stepPanels.get(nextStep)).revTextField.requestFocus();
	}
}
public void loadFinishPanel() {

	Registry r = Registry.getRegistry(this);
	ArrayList l = new ArrayList();
	// The creation line appears only when no identifier exists yet; for example, finishing without
	// visiting the additional-info step lists four lines, and finishing after it lists three.
	if (newIds == null) {
		l.add(r.getString("creatingNewIds"));
	}
	l.add(r.getString("settingIdInfo"));
	l.add(r.getString("savingIds"));
	l.add(r.getString("settingOptions"));

	String[] steps = (String[]) l.toArray(new String[l.size()]);
	finishPanel.setSteps(steps);

	contentPanel.removeAll();
	contentPanel.add("unbound.bind.left.top", finishPanel);
	validate();
	repaint();
}
public boolean isPerformable() {

	// Nothing can proceed before loadPanels has run.
	if ((stepPanels == null) || (stepPanels.size() == 0)) {
		return false;
	}

	boolean canProceed = false;
	if (getBasicInfoStep() < stepPanels.size()) {
		if (stepPanels.get(getBasicInfoStep()) != null) {
			canProceed = ((ReviseIdInfoPanel) stepPanels.get(getBasicInfoStep())).isPerformable();
		}
	}

	boolean pas = true;
	// When the type has additional info, that label follows the basic step's validity and that
	// panel must also pass; otherwise the label stays disabled and only the basic step counts.
	if (additionalRevInfo == true) {
		if (getControlLabel(getAdditionalRevInfoStep()) != null) {
			getControlLabel(getAdditionalRevInfoStep()).setEnabled(canProceed);
		}
		pas = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalRevInfoStep())).isPerformable();
	}
	else {
		if (getControlLabel(getAdditionalRevInfoStep()) != null) {
			getControlLabel(getAdditionalRevInfoStep()).setEnabled(false);
		}
	}
	canProceed = canProceed && pas;

	return canProceed;	
}
public void endOperation() {

	if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
		System.out.println("NewAlternateIdPanel::endOperation()");
	}

	validateTimer.start();
	closeButton.setEnabled(true);

	ReviseIdInfoPanel basicInfoPanel = (ReviseIdInfoPanel) stepPanels.get(getBasicInfoStep());
	// After success the revision field and newIds are cleared and the wizard goes home, so the
	// next run creates a new identifier.
	if ((dialog.operation != null) && (dialog.operation.getSuccessFlag())) {
		basicInfoPanel.revTextField.setText("");
		newIds = null;
		home();
	}
	else {
		homeButton.setEnabled(true);
		backButton.setEnabled(true);
		basicInfoPanel.revTextField.requestFocus();
		// After failure newIds is kept, step is set one past the current step, and Home and Back
		// are re-enabled for another attempt.
		step = currentStep + 1;
	}
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}
public boolean createNewIds() {
															
	Registry r = Registry.getRegistry(this);

	try {
		// The registry key newAlternateIdOperation must map to a ReviseIdOperation, and only its
		// createNewIds step runs here.
		ReviseIdOperation op =
			(ReviseIdOperation)
			r.newInstanceFor("newAlternateIdOperation", 
							 new Object[] {dialog});
		op.createNewIds();
		// Returning true lets beforeSetPanel continue; on any exception the error is shown and
		// false is returned.
		newIds = op.getNewIds();
		return true;
	}
	catch (Exception ex)
	{
		com.velnerix.util.MessageBox.post(parentFrame, ex);
		if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
			ex.printStackTrace();
		}
	}
	return false;
}
/**
 * Reports the same command name as the new alternate ID command.
 */
public String getCommand() {
	return "NewAlternateId";
}
public IMANComponentItemRevision getRevision() {
	
	return ((ReviseIdInfoPanel) stepPanels.get(getBasicInfoStep())).getRevision();
}
/**
 * The next three methods return null; the revise wizard takes context and type from the target
 * identifier instead.
 */
public IMANComponentIdContext getContext() {
	return null;
}
public String getType() {
	return null;
}
public com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer getAdditionalIdInfoPropertyPanel() {
	return null;
}
public int getTotalStep() {
	return TOTAL_STEPS;
}
public int getBasicInfoStep() {
	return BASIC_INFO_STEP;
}
public int getAdditionalRevInfoStep() {
	return ADDITIONAL_REV_INFO_STEP;
}
public int getOptionStep() {
	return OPTION_STEP;
}
}
