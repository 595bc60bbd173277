package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Summary Panel.
 * Description: This panel is a part of the rule wizard that brings<br>
 * up a summary of the settings<br>
 *
 */
public class SMRuleSummaryPanel extends AbstractControlWizardStepPanel implements Renewable {
    /**
     * This is the last wizard step. Its fields only display the values pushed in through
     * setRuleName, setRuleDescription and setPreview.
     */
    private Frame parentFrame;

    private IMANSession session;

    private JLabel infoLabel;

    private JPanel summaryPanel;

    private JLabel nameLabel;

    private JLabel descriptionLabel;

    private JLabel previewLabel;

    private iTextField nameTextField;

    private JTextArea descTextArea;

    private JTextArea previewTextArea;

    private JScrollPane previewScrollPane;

    private JScrollPane descScrollPane;

    private Registry registry;

    public SMRuleSummaryPanel(Registry registry, Frame parent, IMANSession session, SMRuleMainPanel controlWizardPanel) {
	super(controlWizardPanel);
	this.parentFrame = parent;
	this.session = session;
	this.registry = registry;
	initPanel();
    }

    /**
     * This initializes the panel
     */
    public void initPanel() {
	infoLabel = new JLabel(registry.getString("SMRuleSummaryInfo.LABEL"), registry.getImageIcon("info.ICON"),
		JLabel.LEFT);
	infoLabel.setForeground(Color.BLUE);

	nameLabel = new JLabel("Name");
	descriptionLabel = new JLabel("Description");
	previewLabel = new JLabel("Rule Preview");

	nameTextField = new iTextField(30, 64, true);
	descTextArea = new JTextArea(3, 50);
	descScrollPane = new JScrollPane(descTextArea);
	previewTextArea = new JTextArea(15, 60);
	previewScrollPane = new JScrollPane(previewTextArea);

	// All three fields are read-only, so the user can only review the rule here. Changes have to
	// be made on the earlier steps.
	nameTextField.setEditable(false);
	descTextArea.setEditable(false);
	previewTextArea.setEditable(false);

	summaryPanel = new JPanel(new PropertyLayout(10, 10));
	summaryPanel.add("1.1.right.top", nameLabel);
	summaryPanel.add("1.2.center.center", nameTextField);
	summaryPanel.add("2.1.right.top", descriptionLabel);
	summaryPanel.add("2.2.center.center", descScrollPane);
	summaryPanel.add("3.1.right.top", previewLabel);
	summaryPanel.add("3.2.center.center", previewScrollPane);

	setLayout(new VerticalLayout(5, 7, 7, 2, 2));
	add("top.bind.top.left", infoLabel);
	add("top.bind.top.left", new Separator());
	add("top.bind.top.left", summaryPanel);
    }

    /**
     * This sets the display of the panel.
     *
     */
    public void setPanelDisplay(boolean visible) {
	// Buttons are reset only when the step is shown. On hide, the buttons are left for the next
	// step to set.
	if (visible) {
	    setButtons();
	}
    }

    /**
     * This function returns the name of the control in the panel.
     *
     * @return String - This returns the name of the control.
     */
    public String getControlName() {
	return registry.getString("SMRuleSummaryStep.NAME");
    }

    /**
     * This function returns the string to be displayed when the user's mouse hovers over the button.
     *
     * @return String - This returns the tooltip.
     */
    public String getToolTip() {
	return registry.getString("SMRuleSummaryStep.TOOLTIP");
    }

    /**
     * This function is used to check whether a particular step is optional or mandatory. The default value is TRUE.
     *
     * @return boolean - This returns the status of the step.
     */
    public boolean isRequired() {
	return true;
    }

    /**
     * This function is used to set the various buttons for the wizard. Steps visited, enabling/disabling buttons are managed here.
     *
     */
    public void setButtons() {
	// Next is disabled because no step follows this one. Back and Home stay enabled so the user
	// can return and edit.
	controlWizardPanel.getBackButton().setEnabled(true);
	controlWizardPanel.getHomeButton().setEnabled(true);
	controlWizardPanel.getNextButton().setEnabled(false);
    }

    /*
     * Sets the value of Rule Name
     */
    public void setRuleName(String name) {
	// Called by the wizard to fill the summary. This panel never reads the value back.
	nameTextField.setText(name);
    }

    /*
     * Sets the value of Rule Type
     */
    public void setRuleType(String type) {
    }

    /**
     * Sets the value of Rule Description
     */
    public void setRuleDescription(String description) {
	descTextArea.setText(description);
    }

    /*
     * Sets the value of Rule Preview
     */
    public void setPreview(String preview) {
	previewTextArea.setText(preview);
    }

    /**
     * Renew the UI items whenever a Rule is Modified
     */
    public void renewUI() {
    }
}
