/*
 * Wizard step that asks whether to add another Role or to add a User next. The two radio buttons
 * share one ButtonGroup, with the add-role option selected at construction, and isAddRoleSelected
 * reports the choice. setTargetGroupRole stores the Group and Role and appends their names to the
 * button texts. When the panel is added to a container, addNotify sets the wizard buttons so that
 * Home and Next are on and Back and Finish are off.
 */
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
 * This panel lets the user choose between adding another Role and adding a
 * User.
 */
public class OrgRoleWizardBranchPanel extends AbstractWizardStepPanel {
    private JRadioButton addRoleRadioButton;

    private JRadioButton addUserRadioButton;

    /**
     * Kept only for building the radio button texts in setTargetGroupRole.
     */
    private IMANComponentGroup targetGroup;

    private IMANComponentRole targetRole;

    public OrgRoleWizardBranchPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);

        final Registry registry = Registry.getRegistry(this);

        this.addRoleRadioButton = new JRadioButton(registry
                .getString("addAnotherRole"));
        this.addUserRadioButton = new JRadioButton(registry
                .getString("addUser"));
        // The ButtonGroup makes the two options mutually exclusive, and preselecting add-role
        // means a choice exists even if the user never clicks.
        ButtonGroup bg = new ButtonGroup();
        bg.add(this.addRoleRadioButton);
        bg.add(this.addUserRadioButton);
        this.addRoleRadioButton.setSelected(true);

        JLabel questionLabel = new JLabel(registry
                .getString("roleBranchQuestion"));
        Font questionFont = questionLabel.getFont();
        // Keeps the label's own font family but forces bold at 12 points.
        questionLabel.setFont(new Font(questionFont.getName(), Font.BOLD, 12));

        JPanel optionsPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        optionsPanel.add("top.nobind.left.center", this.addRoleRadioButton);
        optionsPanel.add("top.nobind.left.center", this.addUserRadioButton);

        JPanel southPanel = new JPanel(new VerticalLayout());
        southPanel.add("top.bind.center.center", questionLabel);
        southPanel.add("unbound.nobind.left.center", optionsPanel);

        JPanel addRolePanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        addRolePanel.add("left.bind.left.center", new JLabel(registry
                .getOverlayImageIcon("stepBackground.ICON", "role32.ICON",
                    ImageUtilities.TOP)));
        addRolePanel.add("unbound.nobind.center.center", southPanel);

        /* populate this container */
        this.setLayout(new VerticalLayout());
        this.add("top.nobind.left.top", new JLabel(registry
                .getString("roleBranchHeader"), registry
                .getImageIcon("roleButton.ICON"), SwingConstants.CENTER));
        this.add("top.bind", new Separator());
        this.add("unbound.nobind.left.center", addRolePanel);
    }

    /**
     * Inherited directly from AbstractWizardStepPanel...
     */
    public void setPanelDisplay(boolean inDisplay) {
        this.addRoleRadioButton.setEnabled(inDisplay);
        this.addUserRadioButton.setEnabled(inDisplay);
    }

    /**
     * True while the add-role option is selected, which is the default; false once the user picks
     * the add-user option.
     */
    public boolean isAddRoleSelected() {
        return this.addRoleRadioButton.isSelected();
    }

    /**
     * Inherited from java.awt.Container, the notion of "adding" this object to
     * the panel triggers a call to setButtons()
     */
    public void addNotify() {
        super.addNotify();
        this.setButtons();
    }

    /*
     * This method enables/disables (sets) the Home, Next, Back & Finish
     * buttons.
     */
    private void setButtons() {
        // Called from addNotify each time the panel is added, so these states replace whatever the
        // previous step left on the shared wizard buttons.
        this.wizardPanel.getHomeButton().setEnabled(true);
        this.wizardPanel.getNextButton().setEnabled(true);
        // Back and Finish are off, so from this step the user can only go on with Next or return
        // with Home.
        this.wizardPanel.getBackButton().setEnabled(false);
        this.wizardPanel.getFinishButton().setEnabled(false);
        return;
    }

    /**
     * Stores the target Group and Role and appends them to the radio button
     * texts: the Group to the "add role" option, and Group/Role to the
     * "add user" option when a Role is given.
     * 
     * @param targetGroup
     * @param targetRole
     */
    public void setTargetGroupRole(IMANComponentGroup targetGroup, IMANComponentRole targetRole) {
        this.targetGroup = targetGroup;
        this.targetRole = targetRole;
        // A null Group leaves both texts unchanged, and a Role is only shown when a Group is also
        // given. Each text is rebuilt from the registry string, so repeated calls replace the
        // appended names rather than add to them. For example, with a Group whose toString is
        // "Eng" and a Role "Lead", the add-user text becomes the addUser string followed by "
        // Eng/Lead".
        if (this.targetGroup != null) {
            Registry registry = Registry.getRegistry(this);
            this.addRoleRadioButton.setText(registry.getString("addAnotherRole")
                    + " " + this.targetGroup.toString());
            if (this.targetRole != null) {
                this.addUserRadioButton.setText(registry.getString("addUser")
                        + " " + this.targetGroup.toString() + "/" +
                        this.targetRole.toString());                    
            }
        }
        return;
    }

}
