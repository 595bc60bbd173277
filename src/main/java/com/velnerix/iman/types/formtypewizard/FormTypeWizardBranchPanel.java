/*
 * Presents a yes/no choice, through two grouped radio buttons, on whether the new form type's
 * display class should also be registered. Choosing "no" enables the wizard's Finish button and
 * choosing "yes" disables it, so a user who wants registration must continue with Next instead of
 * finishing here. The final step panel fetches this step by index 2 and reads isRegisterSelected
 * both to build its progress steps and to decide whether to write the registration entry.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FormTypeWizardBranchPanel
	extends AbstractWizardStepPanel {

	/**
	 * Its selected state is exactly what isRegisterSelected reports.
	 */
	private JRadioButton yesRadioButton;
	private JRadioButton noRadioButton;

	public FormTypeWizardBranchPanel(AbstractWizardPanel wizardPanel) {
		super(wizardPanel);

		Registry registry = Registry.getRegistry(this);

		yesRadioButton = new JRadioButton(registry.getString("yes"));
		noRadioButton = new JRadioButton(registry.getString("no"));

		// The group makes the two buttons mutually exclusive, so exactly one is selected once the
		// default below is set.
		ButtonGroup group = new ButtonGroup();
		group.add(yesRadioButton);
		group.add(noRadioButton);

		// "No" starts selected, so isRegisterSelected is false until the user picks "yes", and
		// setButtons enables Finish when the step first appears.
		noRadioButton.setSelected(true);

		JLabel registerLabel = new JLabel(registry.getString("registerQuestion"));
		Font font = registerLabel.getFont();
		registerLabel.setFont(new Font(font.getName(), Font.BOLD, 12));

		JPanel radioPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
		radioPanel.add("top.nobind.left.center", yesRadioButton);
		radioPanel.add("top.nobind.left.center", noRadioButton);

		JPanel notePanel = new JPanel(new VerticalLayout());
		notePanel.add("top.bind.center.center", registerLabel);
		notePanel.add("unbound.nobind.left.center", radioPanel);

		JPanel displayPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
		displayPanel.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "form32.ICON", ImageUtilities.TOP)));
		displayPanel.add("unbound.nobind.center.center", notePanel);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(registry.getString("branchHeader"), registry.getImageIcon("form.ICON"), JLabel.CENTER));
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", displayPanel);

		// These listeners react only to user clicks; setButtons covers the state of the buttons
		// whenever the panel is shown.
		noRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FormTypeWizardBranchPanel.this.wizardPanel.getFinishButton().setEnabled(true);
				}
			}
		);


		yesRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FormTypeWizardBranchPanel.this.wizardPanel.getFinishButton().setEnabled(false);
				}
			}
		);
	}

	/**
	 * Only the two radio buttons are toggled; the wizard's navigation buttons keep whatever state
	 * setButtons or the listeners left them in.
	 */
	public void setPanelDisplay(boolean visible) {
		yesRadioButton.setEnabled(visible);
		noRadioButton.setEnabled(visible);
	}

	public boolean isRegisterSelected() {
		return yesRadioButton.isSelected();
	}

	/**
	 * Runs when the panel becomes displayable, so the navigation buttons are brought in line with
	 * the current selection each time this step is added to a shown hierarchy.
	 */
	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	/**
	 * Finish follows the radio choice in the same way as the listeners, while Back, Next and Home
	 * are enabled unconditionally on this step.
	 */
	private void setButtons() {
		if (noRadioButton.isSelected()) {
			wizardPanel.getFinishButton().setEnabled(true);
		} else {
			wizardPanel.getFinishButton().setEnabled(false);
		}
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(true);
		wizardPanel.getHomeButton().setEnabled(true);
	}
}
