package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class is used to prompt the user for the name and description of a new
 * Role.
 * <br>
 * The main purpose of this class is to collect and validate information from 
 * the user; it does not create the Role itself.
 */
public class OrgRoleWizardAddNewRolePanel extends AbstractWizardStepPanel {
    private JTextField roleNameTextField;

    private JTextArea descTextArea;

    /**
     * constructor for this object... instantiate the data structures display ui
     * but do not load data to the UI
     */
    public OrgRoleWizardAddNewRolePanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);

        final Registry registry = Registry.getRegistry(this);

        JPanel namePanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));
        FilterDocument roleNameDocument = new FilterDocument(32);
        this.roleNameTextField = new JTextField(roleNameDocument, "", 20) {
            // The required marker is painted after the normal paint so it sits on top of the
            // field.
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        FilterDocument descDocument = new FilterDocument(240);
        this.descTextArea = new JTextArea(descDocument, "", 3, 30);
        this.descTextArea.setLineWrap(true);
        this.descTextArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(this.descTextArea);

        namePanel.add("1.1.right.top.preferred.preferred", new JLabel(
            registry.getString("roleName.LABEL")));
        namePanel.add("1.2.center.center.preferred.preferred",
            this.roleNameTextField);

        namePanel.add("2.1.right.top.preferred.preferred", new JLabel(registry
                .getString("description.LABEL")));
        namePanel.add("2.2.center.center.preferred.preferred", scrollPane);

        JPanel addRolePanel = new JPanel(new HorizontalLayout());
        addRolePanel.add("left.bind.left.center", new JLabel(registry
                .getOverlayImageIcon("stepBackground.ICON", "addRole32.ICON",
                    ImageUtilities.TOP)));

        addRolePanel.add("unbound.nobind.center.center", namePanel);

        /* populate this container */
        this.setLayout(new VerticalLayout());
        this.add("top.nobind.left.top", new JLabel(registry
                .getString("addNewRoleHeader"), registry
                .getImageIcon("roleButton.ICON"), SwingConstants.CENTER));
        this.add("top.bind", new Separator());
        this.add("unbound.nobind.left.top", addRolePanel);

        // Checking on key release sees the text after the keystroke. Edits that are not keyboard
        // events do not trigger validation.
        this.roleNameTextField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });
    }

    /**
     * Inherited directly from AbstractWizardStepPanel...
     */
    public void setPanelDisplay(boolean inDisplay) {
        this.roleNameTextField.setEnabled(inDisplay);
        this.descTextArea.setEnabled(inDisplay);
    }

    /**
     * Typically used with other panels in this Wizard to set the targetGroup.
     * This panel does not use the Group, so the call is ignored.
     */
    public void setTargetGroup(IMANComponentGroup targetGroup) {
        return;
    }

    /**
     * Returns the (new) name of the Role entered by the user.
     * 
     * @return String
     */
    public String getRoleName() {
        // Returned exactly as typed, including any surrounding spaces.
        return this.roleNameTextField.getText();
    }

    /**
     * Returns the (new) Role description, entered by the user.
     * 
     * @return String
     */
    public String getRoleDescription() {
        return this.descTextArea.getText();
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
        this.wizardPanel.getHomeButton().setEnabled(true);
        this.wizardPanel.getBackButton().setEnabled(true);
        // Next and Finish are set from the current name each time the panel is added.
        validateEntries();
        return;
    }

    /**
     * Inherited from AbstractWizardStepPanel. Enables the Finish and Next
     * buttons only when a role name has been entered.
     */
    protected void validateEntries() {

        // The name is not trimmed, so a name of only spaces counts as entered and enables Next and
        // Finish.
        if (this.roleNameTextField.getText().length() > 0) {
            this.wizardPanel.getFinishButton().setEnabled(true);
            this.wizardPanel.getNextButton().setEnabled(true);
        } else {
            this.wizardPanel.getFinishButton().setEnabled(false);
            this.wizardPanel.getNextButton().setEnabled(false);
        }
        return;
    }
}
