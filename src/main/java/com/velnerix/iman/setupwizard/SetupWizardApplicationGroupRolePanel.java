/*
 * Builds a wizard step where the user assembles a list of group/role strings, each either a group
 * name alone or a group name, separator and role name joined together. When the step is displayed,
 * loadPossibleGroupRoles fills the existing list from the session's Group type and stores that
 * type for later lookups. Entries move to the selected list by double-click or the add button, or
 * are typed into the two fields and added by the new button after a duplicate check. Every
 * addition or removal on the selected list ends in validateEntries, which enables Next only while
 * that list is non-empty, and getSelectedGroupRoles returns its contents.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Setup wizard step panel used to create new group/role entries and to select existing ones.
 */
public class SetupWizardApplicationGroupRolePanel extends AbstractWizardStepPanel {

    /**
     * Required group name input; its trimmed text being non-empty is what enables the new button,
     * and it is painted with the required marker.
     */
    private JTextField groupTextField;
    /**
     * Optional role name input; when it is blank the new button adds the group name on its own
     * instead of a combined group/role entry.
     */
    private JTextField roleTextField;
    private JButton newGroupRoleButton;
    private JButton addGroupRoleButton;
    private JButton removeGroupRoleButton;
    /**
     * Shows the combinations found in the session; its selection feeds addToList through
     * double-click or the add button.
     */
    private JList existingGroupRoleList;
    /**
     * Shows the chosen entries; its selection feeds removeFromList through double-click or the
     * remove button.
     */
    private JList selectedGroupRoleList;
    /**
     * Rebuilt from scratch each time loadPossibleGroupRoles runs, and also consulted by the new
     * button so an already existing combination is not typed in again.
     */
    private DefaultListModel existingGroupRoleListModel;
    /**
     * Holds the chosen entries as Strings; its emptiness decides whether Next is enabled and its
     * contents are what getSelectedGroupRoles returns.
     */
    private DefaultListModel selectedGroupRoleListModel;

    // a reference to the group type object used for finding groups
    private IMANComponentGroupType groupType = null;
    // a reference to the main panel that contains this panel
    private SetupWizardApplicationMainPanel mainPanel = null;
    // a reference to the registry
    private Registry registry = null;

    /**
     * Keeps the main panel before building the UI because the new button handler and
     * loadPossibleGroupRoles reach the session through it.
     */
    public SetupWizardApplicationGroupRolePanel(SetupWizardApplicationMainPanel mainPanel) {
        super(mainPanel);

        this.mainPanel = mainPanel;
        initializePanel();
    }

    /**
     * Lays out the nested panels and then wires the listeners; registry is fetched first because
     * every label, border title and icon below is read from it.
     */
    private void initializePanel() {

        registry = Registry.getRegistry(this);

        // content panels
        JPanel cPanel = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
        JPanel bPanel = new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));
        JPanel groupRolePanel = new JPanel(new VerticalLayout(10, 0, 0, 0, 0));
        JPanel groupRoleInfoPanel = new JPanel(new VerticalLayout(10, 0, 0, 0, 0));
        JPanel selectGroupRolesPanel = new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));
        JPanel existingPanel = new JPanel(new VerticalLayout());
        JPanel buttonPanel = new JPanel(new VerticalLayout());
        JPanel selectedPanel = new JPanel(new VerticalLayout());
        JPanel infoLabelPanel = new JPanel(new HorizontalLayout());
        JPanel inputPanel = new JPanel(new HorizontalLayout());

        // labels
        JLabel newGroupLabel = new JLabel(registry.getString("NewGroupLabel"));
        JLabel newRoleLabel = new JLabel(registry.getString("NewRoleLabel"));
        infoLabelPanel.add("left", newGroupLabel);
        // The label between the two captions uses getSeparator, the same string that joins group
        // and role in every entry.
        infoLabelPanel.add("left",
                new JLabel(getSeparator()));
        infoLabelPanel.add("left.nobind", newRoleLabel);

        // text fields
        FilterDocument doc = new FilterDocument(32);
        groupTextField = new JTextField(doc, "", 10) {

            // Draws the required marker after the normal paint so it sits on top of the field.
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // The caret listener fires on typing and caret moves, so the new button follows the text;
        // whitespace-only input such as "  " trims to "" and keeps the button disabled.
        groupTextField.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {

                if (SetupWizardApplicationGroupRolePanel.this.groupTextField
                        .getText()
                        .trim()
                        .length() > 0) {
                    SetupWizardApplicationGroupRolePanel.this.newGroupRoleButton
                            .setEnabled(true);
                } else {
                    SetupWizardApplicationGroupRolePanel.this.newGroupRoleButton
                            .setEnabled(false);
                }
            }
        });
        // A fresh document is needed because a Swing Document holds the text of one field; sharing
        // it would make both fields show the same text.
        doc = new FilterDocument(32);
        roleTextField = new JTextField(doc, "", 10);

        // new button
        newGroupRoleButton = new JButton(registry
                .getString("GroupRole.ADD"));
        // Starts disabled because the group field starts empty and the caret listener only reacts
        // to later changes.
        newGroupRoleButton.setEnabled(false);
        inputPanel.add("left", groupTextField);
        inputPanel.add("left",
                new JLabel("/"));
        inputPanel.add("left", roleTextField);
        inputPanel.add("left.nobind", newGroupRoleButton);

        // add panel items to group role info panel
        groupRoleInfoPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), registry
                .getString("groupRoleInfo")));
        groupRoleInfoPanel
                .add("top", infoLabelPanel);
        groupRoleInfoPanel.add("top.bind",
                inputPanel);

        // Select group role panel

        // Existing group/role components
        existingPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), registry
                .getString("ExistingGroupRoles.LABEL")));
        existingGroupRoleListModel = new DefaultListModel();
        existingGroupRoleList = new JList(existingGroupRoleListModel);
        JScrollPane sp = new JScrollPane(existingGroupRoleList);
        sp.setPreferredSize(new Dimension(150, 150));
        existingPanel.add("unbound.bind.left.top", sp);

        // Selected Group/role components
        selectedPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), registry
                .getString("CurrentGroupRoles.LABEL")));
        selectedGroupRoleListModel = new DefaultListModel();
        selectedGroupRoleList = new JList(selectedGroupRoleListModel) {

            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        sp = new JScrollPane(selectedGroupRoleList);
        sp.setPreferredSize(new Dimension(150, 150));
        selectedPanel.add("unbound.bind.left.top", sp);

        // Add and Remove button
        addGroupRoleButton = new JButton(registry.getImageIcon("addGroupRoleButton.ICON"));
        // Stays disabled until a click on the existing list finds a selection.
        addGroupRoleButton.setEnabled(false);
        addGroupRoleButton.setFocusPainted(false);
        addGroupRoleButton.setMargin(new Insets(0, 0, 0, 0));

        removeGroupRoleButton = new JButton(registry.getImageIcon("removeGroupRoleButton.ICON"));
        removeGroupRoleButton.setEnabled(false);
        removeGroupRoleButton.setFocusPainted(false);
        removeGroupRoleButton.setMargin(new Insets(0, 0, 0, 0));

        buttonPanel.add(
                "top.nobind.center.center",
                addGroupRoleButton);
        buttonPanel.add(
                "top.nobind.center.center",
                removeGroupRoleButton);

        // add the panel items to the select group roles panel
        selectGroupRolesPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), registry.getString("SelectGroupRoles.LABEL")));
        selectGroupRolesPanel.add(
                "left.bind.left.top", existingPanel);
        selectGroupRolesPanel.add(
                "left.nobind.center.center", buttonPanel);
        selectGroupRolesPanel.add(
                "left.bind.left.top", selectedPanel);

        // add panel items to the item group role panel
        groupRolePanel.add("top.nobind.left.center",
                groupRoleInfoPanel);
        groupRolePanel.add("unbound.nobind.left.center",
                selectGroupRolesPanel);

        // add step background image and the item group role panel to the
        // body panel
        ImageIcon homeIcon = registry
                .getOverlayImageIcon("group32.ICON", "role.ICON", -1);
        ImageIcon stepIcon = registry.getImageIcon("stepBackground.ICON");
        // The group icon, itself overlaid with the role icon, is drawn over the step background to
        // mark this step.
        bPanel.add("left.bind.left.top", new JLabel(ImageUtilities.overlay(stepIcon, homeIcon)));
        bPanel.add("unbound.nobind.left.center", groupRolePanel);

        // add panels to the main content panel
        cPanel
                .add(
                        "top.nobind.left.top",
                        new JLabel(
                                registry.getString("setupGroupRoleHeader"),
                                registry.getImageIcon("setupWizard.ICON"),
                                JLabel.CENTER));
        cPanel.add("top.bind", new Separator());
        cPanel.add("unbound.nobind.center.center", bPanel);

        add("left.nobind.left.center", cPanel);

        // add listener for mouse click on existing group/role list
        existingGroupRoleList.addMouseListener(new MouseAdapter() {

            // Each click re-checks the selection to set the add button; a double-click also copies
            // the selection, and addToList skips entries already selected, so repeating it adds
            // nothing.
            public void mouseClicked(MouseEvent e) {

                int[] indices = SetupWizardApplicationGroupRolePanel.this.existingGroupRoleList
                        .getSelectedIndices();

                if (indices != null && indices.length > 0) {
                    SetupWizardApplicationGroupRolePanel.this.addGroupRoleButton
                            .setEnabled(true);
                } else {
                    SetupWizardApplicationGroupRolePanel.this.addGroupRoleButton
                            .setEnabled(false);
                }

                if (e.getClickCount() == 2) {
                    SetupWizardApplicationGroupRolePanel.this.addToList(
                            SetupWizardApplicationGroupRolePanel.this.existingGroupRoleList,
                            SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel);
                }

            }
        });

        // add listener for mouse click on selected group/role list
        selectedGroupRoleList.addMouseListener(new MouseAdapter() {

            // Removal runs before the selection check, so after a double-click the remove button
            // reflects whatever is still selected once the removed entries are gone.
            public void mouseClicked(MouseEvent e) {

                // if mouse clicked twice remove from list
                if (e.getClickCount() == 2) {
                    SetupWizardApplicationGroupRolePanel.this.removeFromList(
                            SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleList,
                            SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel);
                }

                int[] indices = SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleList
                        .getSelectedIndices();

                if (indices != null && indices.length > 0) {
                    SetupWizardApplicationGroupRolePanel.this.removeGroupRoleButton
                            .setEnabled(true);
                } else {
                    SetupWizardApplicationGroupRolePanel.this.removeGroupRoleButton
                            .setEnabled(false);
                }
            }
        });

        // add ActionListener to add button
        addGroupRoleButton.addActionListener(new ActionListener() {

            // Copies every selected existing entry; the existing list is left unchanged, so an
            // entry removed from the selected list can be added again.
            public void actionPerformed(ActionEvent e) {
                SetupWizardApplicationGroupRolePanel.this.addToList(
                        SetupWizardApplicationGroupRolePanel.this.existingGroupRoleList,
                        SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel);
            }
        });

        // add ActionListener to remove button
        removeGroupRoleButton.addActionListener(new ActionListener() {

            // Refreshes the remove button after removal the same way the selected list's mouse
            // listener does.
            public void actionPerformed(ActionEvent e) {
                SetupWizardApplicationGroupRolePanel.this.removeFromList(
                        SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleList,
                        SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel);

                int[] indices = SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleList
                        .getSelectedIndices();

                if (indices != null && indices.length > 0) {
                    SetupWizardApplicationGroupRolePanel.this.removeGroupRoleButton
                            .setEnabled(true);
                } else {
                    SetupWizardApplicationGroupRolePanel.this.removeGroupRoleButton
                            .setEnabled(false);
                }
            }
        });

        // add ActionListener to the new button
        newGroupRoleButton
                .addActionListener(new ActionListener() {

                    // Builds an entry from the trimmed fields. With a role, "eng" and "dev" with
                    // separator "/" give "eng/dev", added only if neither list holds it. Without a
                    // role, the group name is looked up through groupType and added when no group
                    // is found or the lookup fails; a found group only posts a message.
                    public void actionPerformed(ActionEvent e) {

                        String groupName = SetupWizardApplicationGroupRolePanel.this.groupTextField
                                .getText()
                                .trim();
                        String roleName = SetupWizardApplicationGroupRolePanel.this.roleTextField
                                .getText()
                                .trim();

                        // The session is used only to show the entry in the status bar while it is
                        // checked and to reset it afterwards.
                        IMANSession session = (IMANSession) (SetupWizardApplicationGroupRolePanel.this.mainPanel
                                .getApplication()
                                .getSession());

                        // check for group/role
                        if (groupName.length() > 0) {
                            String gtext = groupName;

                            if (roleName.length() > 0) {
                                String sep = SetupWizardApplicationGroupRolePanel.this.getSeparator();
                                gtext += sep;
                                gtext += roleName;

                                session.setStatus(gtext);

                                // check lists for entry
                                if (!SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel
                                        .contains(gtext)
                                        && !SetupWizardApplicationGroupRolePanel.this.existingGroupRoleListModel
                                                .contains(gtext)) {
                                    SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel
                                            .addElement(gtext);
                                    SetupWizardApplicationGroupRolePanel.this.groupTextField.setText("");
                                    SetupWizardApplicationGroupRolePanel.this.roleTextField.setText("");
                                    SetupWizardApplicationGroupRolePanel.this.validateEntries();
                                } else {
                                    // On a duplicate the fields keep their text so the user can
                                    // correct it.
                                    MessageBox
                                            .post(
                                                    registry
                                                            .getString("groupRoleExists"),
                                                    registry
                                                            .getString("setupMessage"),
                                                    MessageBox.INFORMATION);
                                }
                            }

                            // check for group
                            else {
                                // This lookup needs groupType, which is only set once
                                // loadPossibleGroupRoles has run, that is, after the panel was
                                // shown with isDisplayed true.
                                session.setStatus(gtext);

                                try {
                                    // look up the group; the entry is added when it is not found or the lookup fails

                                    if (SetupWizardApplicationGroupRolePanel.this.groupType.find(groupName) != null)
                                        MessageBox
                                                .post(
                                                        SetupWizardApplicationGroupRolePanel.this.registry
                                                                .getString("groupExists"),
                                                        SetupWizardApplicationGroupRolePanel.this.registry
                                                                .getString("setupMessage"),
                                                        MessageBox.INFORMATION);
                                    else {
                                        SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel
                                                .addElement(gtext);
                                        SetupWizardApplicationGroupRolePanel.this.groupTextField.setText("");
                                        SetupWizardApplicationGroupRolePanel.this.roleTextField.setText("");
                                        SetupWizardApplicationGroupRolePanel.this.validateEntries();
                                    }
                                } catch (IMANException ex) {
                                    SetupWizardApplicationGroupRolePanel.this.selectedGroupRoleListModel
                                            .addElement(gtext);
                                    SetupWizardApplicationGroupRolePanel.this.groupTextField.setText("");
                                    SetupWizardApplicationGroupRolePanel.this.roleTextField.setText("");
                                    SetupWizardApplicationGroupRolePanel.this.validateEntries();
                                }
                            }

                            // Focus return and status reset run after every outcome for a
                            // non-empty group, including the message cases.
                            SetupWizardApplicationGroupRolePanel.this.groupTextField.requestFocus();
                            session.setReadyStatus();
                        }
                    }
                });

    }

    /**
     * Returns all the selected group/role strings in the UI.
     * 
     * @return the array of selected group/role objects
     */
    public Object[] getSelectedGroupRoles() {

        // The array is sized to the model before copyInto, so an empty selection yields a
        // zero-length array; its elements are the entry Strings.
        Object[] groupRoles = new Object[selectedGroupRoleListModel.getSize()];
        selectedGroupRoleListModel.copyInto(groupRoles);

        return groupRoles;
    }

    /**
     * Focus always moves to the group field. The existing list, and groupType with it, are
     * reloaded only when isDisplayed is true.
     */
    public void setPanelDisplay(boolean isDisplayed) {
        groupTextField.requestFocus();
        if (isDisplayed) {
            loadPossibleGroupRoles();
        }
    }

    /**
     * Home and Back are enabled and Finish disabled here; Next is left to validateEntries.
     */
    private void setButtons() {

        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(false);
    }

    /**
     * Next follows the selected list alone: one entry enables it, an empty list disables it.
     */
    protected void validateEntries() {
        if (!selectedGroupRoleListModel.isEmpty()) {
            wizardPanel.getNextButton().setEnabled(true);
        } else {
            wizardPanel.getNextButton().setEnabled(false);
        }
    }

    /**
     * addNotify runs when the panel joins a displayable hierarchy, so the Home, Back and Finish
     * states are reset each time this step is attached.
     */
    public void addNotify() {
        super.addNotify();

        setButtons();
    }

    /**
     * Clears the existing list, fetches and stores the Group type, then lists each group's roles
     * as full_name, separator and role. For example, full_name "eng" with roles "dev" and "qa"
     * gives "eng/dev" and "eng/qa". A group with no roles appears as its full_name alone.
     */
    private void loadPossibleGroupRoles() {

        // reset existing group list model
        if (!existingGroupRoleListModel.isEmpty()) {
            existingGroupRoleListModel.removeAllElements();
        }

        String gName = null;
        String gPrefix = "";
        String grName = null;
        String full_name = null;
        IMANComponentGroup group = null;
        IMANComponentRole[] roles = null;
        IMANComponent[] components = null;

        try {

            // A failure while getting the session's Group type or its extent posts the error and
            // returns, leaving the existing list empty.
            IMANSession session = ((IMANSession) (mainPanel
                    .getApplication()
                    .getSession()));

            // get the group type object
            groupType = (IMANComponentGroupType) session.getTypeComponent("Group");

            // extent all group objects
            components = groupType.extent();

        } catch (IMANException ex) {
            MessageBox.post(ex);
            return;
        }

        // define Vector to track group/roles
        Vector possibleGroupRoles = new Vector();

        // Read once before the loop so every entry uses the same separator as entries built by the
        // new button.
        String sep = getSeparator();

        // load existing group/role combinations if any
        for (int i = 0; i < components.length; i++) {

            try {

                gName = "";
                gPrefix = "";
                gName = "";
                full_name = "";
                group = null;

                if (components[i] instanceof IMANComponentGroup) {
                    group = (IMANComponentGroup) components[i];
                }

                full_name = group.getProperty("full_name");

                // get roles for current group
                roles = group.getRoles();

                if (roles.length != 0) {
                    // prepare roles for possible list
                    for (int j = 0; j < roles.length; j++) {

                        grName = roles[j].toString();
                        grName = full_name + sep + grName;

                        if (!possibleGroupRoles.contains(grName)) {
                            possibleGroupRoles.addElement(grName);
                            existingGroupRoleListModel.addElement(grName);
                        }
                    }

                } else {
                    // A group without roles is listed under its full_name alone, matching the form
                    // the new button uses for a group without a role.
                    existingGroupRoleListModel.addElement(full_name);
                }
            } catch (IMANException ex) {
                // A failure partway stops the loop; entries added so far stay, and the validate
                // and repaint below are skipped.
                MessageBox.post(ex);
                return;
            }
        }

        existingGroupRoleList.validate();
        existingGroupRoleList.repaint();
    }

    /**
     * Copies the list's selected values into the model, skipping ones already present; selecting
     * "a" and "b" with "a" already there adds only "b". With no selection it returns before
     * touching Next.
     */
    private void addToList(JList list, DefaultListModel listModel) {

        Object[] items = list.getSelectedValues();

        if (items == null || items.length == 0)
            return;

        for (int i = 0; i < items.length; i++) {
            if (!listModel.contains(items[i]))
                listModel.addElement(items[i]);
        }

        validateEntries();
    }

    /**
     * Removes each selected value from the model by equality, then re-lays out and repaints the
     * list and updates Next; with no selection it returns without changes.
     */
    private void removeFromList(JList list, DefaultListModel listModel) {

        Object[] items = list.getSelectedValues();

        if (items == null || items.length == 0)
            return;

        // remove items from list model
        for (int i = 0; i < items.length; i++) {
            listModel.removeElement(items[i]);
        }

        list.invalidate();
        list.doLayout();
        list.repaint();
        validateEntries();

    }

    /**
     * Read from the registry on each call with "/" as the default, so loading, the caption and new
     * entries all use the same separator.
     */
    public String getSeparator() {
        return Registry.getRegistry(this).getString(
                "groupRoleSeparator",
                "/");
    }

}
