package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * This class is the home panel for the user wizard.
 * 
 */

public class OrgUserWizardHomePanel extends AbstractWizardStepPanel {

	private JLabel questionLabel;
	private JRadioButton existUserRadioButton;
	private JRadioButton newUserRadioButton;

	private IMANComponentGroup targetGroup;
	private IMANComponentRole targetRole;

	/**
	 * This constructor sets up the dialog panel for the Home Page and allows
	 * the selection of creating a new User or adding a group/role to an
	 * existing User.
	 * 
	 * @param wizPanel The wizard panel that this panel is displayed in.
	 */
	public OrgUserWizardHomePanel(AbstractWizardPanel wizPanel) {
		super(wizPanel);
		Registry r = Registry.getRegistry(this);

		existUserRadioButton = new JRadioButton(r.getString("addExistUser"));
		newUserRadioButton = new JRadioButton(r.getString("addNewUser"));
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(existUserRadioButton);
		buttonGroup.add(newUserRadioButton);
		// Existing user is the default, so Next goes to the add-existing-user step unless the user
		// changes it.
		existUserRadioButton.setSelected(true);

		// Generic question; setTargetGroupRole replaces it with one naming the group and role.
		questionLabel = new JLabel(r.getString("addUserQuestion") + "?");
		Font f = questionLabel.getFont();
		// Keeps the current font family and makes it bold at 12 points.
		questionLabel.setFont(new Font(f.getName(), Font.BOLD, 12));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new VerticalLayout(2, 20, 10, 2, 2));
		buttonPanel.add("top.nobind.left.center", existUserRadioButton);
		buttonPanel.add("top.nobind.left.center", newUserRadioButton);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new VerticalLayout());
		mainPanel.add("top.bind.center.center", questionLabel);
		mainPanel.add("unbound.nobind.left.center", buttonPanel);

		JPanel backgroundPanel = new JPanel();
		backgroundPanel.setLayout(new HorizontalLayout(15, 2, 2, 2, 2));
		backgroundPanel.add("left.bind.left.center", new JLabel(r
				.getOverlayImageIcon("stepBackground.ICON", "user32.ICON",
						ImageUtilities.TOP)));
		backgroundPanel.add("unbound.nobind.center.center", mainPanel);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(r.getString("userHomeHeader"), r
				.getImageIcon("user.ICON"), SwingConstants.CENTER));
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", backgroundPanel);
	}

	/**
	 * Only the radio buttons are toggled; the wizard buttons are handled in setButtons.
	 */
	public void setPanelDisplay(boolean enable) {
		existUserRadioButton.setEnabled(enable);
		newUserRadioButton.setEnabled(enable);
	}

	/**
	 * @return true if the radio button indicating that an existing user account
	 *         will be added to the Group or Role is selected. false if the
	 *         radio button is not.
	 */
	public boolean isExistUserSelected() {
		return existUserRadioButton.isSelected();
	}

	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	/**
	 * This method is called whenever the addNotify method is called. It sets
	 * the enabled state of the wizard buttons.
	 */
	private void setButtons() {
		// On the home step only Next is enabled. Back, Home and Finish have nowhere to go.
		wizardPanel.getBackButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);
		wizardPanel.getHomeButton().setEnabled(false);
		wizardPanel.getNextButton().setEnabled(true);
	}

	/**
	 * This method sets the target Group and Role of the current User addition
	 * process.
	 * 
	 * @param targetGroup
	 *            The target Group of the new addition.
	 * @param targetRole
	 *            The target Role of the new addition.
	 */
	public void setTargetGroupRole(IMANComponentGroup targetGroup,
			IMANComponentRole targetRole) {
		this.targetGroup = targetGroup;
		this.targetRole = targetRole;
		// If either target is null, the label keeps the generic question set in the constructor.
		if ((this.targetGroup != null) && (this.targetRole != null)) {
			Registry r = Registry.getRegistry(this);
			questionLabel.setText(r.getString("addUserQuestion") + " "
					+ this.targetGroup.toString() + "/"
					+ this.targetRole.toString() + "?");
		}
	}
}
