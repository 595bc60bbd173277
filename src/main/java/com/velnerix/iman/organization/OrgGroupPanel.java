/*
 * Shows and edits one group's name, description, security, DBA privilege and default volume, and
 * drives the inherited create, add, modify and remove buttons for that group. setComponent loads a
 * group into the editors, records its group_data_source value, updates the header and calls
 * validateEntries. validateEntries decides which editors and buttons are usable from the read-only
 * flag, whether a group is loaded, whether a name is typed and the recorded value. The actions
 * then read the editors back: creating a root group or opening the sub-group wizard, opening the
 * role wizard, writing changed properties, or detaching the group from its parent.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.organization.orgwizard.OrgGroupWizardDialog;
import com.velnerix.iman.organization.orgwizard.OrgRoleWizardDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Properties panel for groups in the Organization application.
 */
public class OrgGroupPanel extends AbstractContextPanel {

    private JTextField nameTextField;
    private JTextArea descTextArea;
    private JCheckBox dbaPrivilegeCheckBox;
    /**
     * Holds the selected volume component. createAction and modifyAction send its toString value
     * as the default volume name.
     */
    private SelectButton defaultVolumeButton;
    /**
     * Either a LOVUIComponent or a JTextField, decided once in initializePanel. setSecurityText
     * and getSecurityText cast on that basis, so every read and write of the security value must
     * go through them.
     */
    private JComponent securityField;
    private JLabel cmpIconLabel;

    /**
     * Group whose data fills the editors; null means the create button makes a root group.
     * setComponent keeps it in step with the inherited targetComp.
     */
    private IMANComponentGroup targetGroup;
    /**
     * Name of the integer property that setComponent reads into propGroupValue.
     */
    private String MAPPED_GROUP_ATTR = "group_data_source";
    /**
     * Set when a non-null group is loaded in setComponent, and reset to -1 when no group is shown.
     */
    private int propGroupValue;

    /**
     * Constructor.
     */
    public OrgGroupPanel(IMANSession session, OrganizationApplicationPanel app, Frame parent) {
        super(session, app, parent);
        initializePanel();
    }

    /**
     * Initializes the content of the panel.
     */
    private void initializePanel() {
        cmpIconLabel = new JLabel();
        headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);

        displayPanel.setLayout(new VerticalLayout());

        // Name
        FilterDocument filterDoc = new FilterDocument(
                                                      32, IMANSession.getServerEncodingName(session));
        // Each text editor is backed by a FilterDocument built with a size argument and the
        // session's server encoding name: 32 here, 240 for the description and 64 for a plain
        // security field.
        nameTextField = new JTextField(filterDoc, "", 15) {
                /* Override to paint required icon. */
                public void paint(Graphics g) {
                    // Paints the field normally, then draws the required-field marker over it.
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };

        // Description
        FilterDocument descFilterDoc = new FilterDocument(
                                                          240, IMANSession.getServerEncodingName(session));
        descTextArea = new JTextArea(descFilterDoc, "", 3, 30);
        JScrollPane jScrollPane = new JScrollPane(descTextArea);

        //Security
        IMANComponentListOfValues lovComp = null;
        try {
            // Looks up the list of values attached to the Group type's security property. An
            // IMANException is swallowed and leaves lovComp null, so the panel falls back to a
            // plain text field.
            lovComp = session.getTypeComponent("Group").getPropertyDescriptor("security").getLOV();
        } catch (IMANException e) {
        }
        if (lovComp != null) {
            securityField = new LOVUIComponent(lovComp);
        } else {
            FilterDocument secFilterDoc = new FilterDocument(
                                                             64, IMANSession.getServerEncodingName(session));
            securityField = new JTextField(secFilterDoc, "", 15);
        }

        //DBA privileges
        dbaPrivilegeCheckBox = new JCheckBox();

        // Default Volume
        JPanel subpanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        defaultVolumeButton = new SelectButton(session, "ImanVolume");
        defaultVolumeButton.setMargin(new Insets(1, 1, 1, 1));
        subpanel.add("left.bind.center.center", defaultVolumeButton);

        // Create GUI.
        JPanel propertyPanel = new JPanel(new PropertyLayout());

        propertyPanel.add("1.1.right.top.preferred.preferred", new JLabel(
                                                                          r.getString("name")));
        propertyPanel.add("1.2.center.center.preferred.preferred", nameTextField);
        propertyPanel.add("2.1.right.top.preferred.preferred", new JLabel(
                                                                          r.getString("descriptionLabel")));
        propertyPanel.add("2.2.center.bottom.preferred.preferred",
                          jScrollPane);
        propertyPanel.add("3.1.right.top.preferred.preferred", new JLabel(
                                                                          r.getString("securityLabel")));
        propertyPanel.add("3.2.center.bottom.preferred.preferred",
                          securityField);
        propertyPanel.add("4.1.right.top.preferred.preferred", new JLabel(
                                                                          r.getString("privilegeLabel")));
        propertyPanel.add("4.2.center.center.preferred.preferred",
                          dbaPrivilegeCheckBox);
        propertyPanel.add("5.1.right.top.preferred.preferred", new JLabel(
                                                                          r.getString("volumeLabel")));
        propertyPanel.add("5.2.center.center.resizable.resizable",
                          subpanel);

        displayPanel.add("top.bind.right.top", propertyPanel);

        // The buttons start in sub-group mode. setComponent later switches createButton between
        // adding a sub-group and creating a root group.
        createButton.setText(r.getString("addSubGroup"));
        createButton.setIcon(r.getImageIcon("addGroup.ICON"));
        createButton.setToolTipText(r.getString("addSubGroupButton.TIP"));

        addButton.setText(r.getString("addRole"));
        addButton.setIcon(r.getImageIcon("addRole.ICON"));
        addButton.setToolTipText(r.getString("addRoleButton.TIP"));

        modifyButton.setToolTipText(r.getString("modifyGroupButton.TIP"));

        removeButton.setToolTipText(r.getString("removeSubGroupButton.TIP"));

        // 'Name' text field needs to handle key events for validation.
        nameTextField.addKeyListener(new KeyAdapter() {
                // Re-runs on every key release so that create and modify follow whether the name
                // is empty.
                public void keyReleased(KeyEvent e) {
                    validateEntries();
                }
            });
    }

    /**
     * Uses the component's toString as the label text and picks the icon from grpBehavior. The
     * values 0, 1 and 2 map to the internally, externally and remotely managed group icons;
     * anything else gets the plain group icon. For example, a call with null and -1 clears the
     * text and shows group.ICON.
     */
    private void setHeaderInfo(IMANComponent comp, int grpBehavior) {
        Object obj = null;
        ImageIcon icon = null;

        if (comp != null) {
            cmpIconLabel.setText(comp.toString());
        } else {
            cmpIconLabel.setText("");
        }

        if (grpBehavior == 0) {
            icon = r.getImageIcon("Internally_Managed_Group.ICON");
        } else if (grpBehavior == 1) {
            icon = r.getImageIcon("Externally_Managed_Group.ICON");
        } else if (grpBehavior == 2) {
            icon = r.getImageIcon("Remotely_Managed_Group.ICON");
        } else {
            icon = r.getImageIcon("group.ICON");
        }

        cmpIconLabel.setIcon(icon);
    }

    /**
     * Sets the component to be shown in this context panel.
     */
    public void setComponent(IMANComponentGroup group, IMANComponentRole role,
                             IMANComponentGroupMember member) {
        // Clearing path: empties every editor, sets propGroupValue to -1 and relabels
        // createButton, so the next create makes a root group.
        if (group == null) {
            targetGroup = null;
            targetComp = null;
            propGroupValue = -1;
            nameTextField.setText("");
            descTextArea.setText("");
            // The security editor receives a run of spaces rather than an empty string, and
            // getSecurityText returns those spaces unchanged.
            setSecurityText("           ");
            dbaPrivilegeCheckBox.setSelected(false);
            defaultVolumeButton.setSelectedComponent(null);
            createButton.setText(r.getString("createRootGroup"));
            createButton.setToolTipText(r.getString("createRootGroupButton.TIP"));
        } else {
            createButton.setText(r.getString("addSubGroup"));
            createButton.setToolTipText(r.getString("addSubGroupButton.TIP"));

            targetGroup = group;
            targetComp = group;

            try {
                // Indices in values follow this array: 0 is name, 1 description, 3 privilege and 5
                // security. The volume is read separately below as a reference.
                String[] props = {"name", "description", "parent", "privilege", "volume", "security"};
                // If this call or the next one throws, the handler only posts the error. The
                // editors and propGroupValue then keep whatever the previous group left in them.
                String[] values = targetGroup.getProperties(props);

                propGroupValue = targetGroup.getIntProperty(MAPPED_GROUP_ATTR);

                nameTextField.setText(values[0]);
                descTextArea.setText(values[1]);
                setSecurityText(values[5]);
                // Privilege arrives as text. "true" in any case, or "1", ticks the box; any other
                // value clears it.
                if (values[3].equalsIgnoreCase("true") || values[3].equalsIgnoreCase("1")) {
                    dbaPrivilegeCheckBox.setSelected(true);
                } else {
                    dbaPrivilegeCheckBox.setSelected(false);
                }

                // Set default volume.
                IMANProperty propVol = targetGroup.getIMANProperty("volume");
                IMANComponentVolume vol = null;
                if (propVol != null) {
                    vol = (IMANComponentVolume) propVol.getReferenceValue();
                }
                defaultVolumeButton.setSelectedComponent(vol);
            } catch (Exception e) {
                MessageBox.post(parentFrame, e);
            }
        }

        // Runs for both branches. After a null group the plain group icon is shown.
        setHeaderInfo((IMANComponent) targetGroup, propGroupValue);

        // Must run after targetGroup and propGroupValue are set, because the enabling rules read
        // both.
        validateEntries();
    }

    /**
     * Returns the target group currently associated with the panel.
     */
    public IMANComponentGroup getTargetGroup() {
        return targetGroup;
    }

    /**
     * Enables and disables buttons based on what's in the various fields. This 'button condition' logic
     * relates to the creation and modifying of a group.
     */
    private void validateEntries() {
        // Read-only users who are not admins of this group get every editor plus add, remove,
        // create and modify disabled.
        if (orgAppPanel.getReadOnlyFlag() &&
            !orgAppPanel.isGroupAdmin(targetGroup)) {
            nameTextField.setEnabled(false);
            descTextArea.setEnabled(false);
            securityField.setEnabled(false);
            dbaPrivilegeCheckBox.setEnabled(false);
            defaultVolumeButton.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            return;
        } else {
            // Add and remove start enabled only when a group is loaded. The management rules
            // further down may turn remove off again.
            if (targetGroup != null) {
                addButton.setEnabled(true);
                removeButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
                removeButton.setEnabled(false);
            }

            // Every editor is switched back on and made editable here. This undoes any locks left
            // by a previously shown group before the rules below apply new ones.
            nameTextField.setEnabled(true);
            descTextArea.setEnabled(true);
            nameTextField.setEditable(true);
            descTextArea.setEditable(true);
            securityField.setEnabled(true);
            dbaPrivilegeCheckBox.setEnabled(true);
            defaultVolumeButton.setEnabled(true);
        }

        // Create needs only a non-empty name, while modify also needs a loaded group. For example,
        // typing into an empty panel enables create but leaves modify off.
        if (nameTextField.getText().length() > 0) {
            createButton.setEnabled(true);
            if (targetGroup != null) {
                modifyButton.setEnabled(true);
            } else {
                modifyButton.setEnabled(false);
            }
        } else {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
        }

        // A role can only be added to an existing group.
        if (targetGroup == null) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }

        // Restrict editing according to how the group is managed.
        if (propGroupValue == 0) {
            nameTextField.setEditable(true);
            descTextArea.setEditable(true);
            dbaPrivilegeCheckBox.setEnabled(true);
            defaultVolumeButton.setEnabled(true);
            removeButton.setEnabled(true);
            securityField.setEnabled(true);
        } else if (propGroupValue == 1) {
            removeButton.setEnabled(false);

            // Each check runs on its own. For example, a group with only indices 0 and 4 mapped
            // gets a read-only name and a disabled volume picker, while description, security and
            // privilege stay editable.
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup,
                                                                  0)) {
                nameTextField.setEditable(false);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup,
                                                                  1)) {
                descTextArea.setEditable(false);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup,
                                                                  2)) {
                securityField.setEnabled(false);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup,
                                                                  3)) {
                dbaPrivilegeCheckBox.setEnabled(false);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup,
                                                                  4)) {
                defaultVolumeButton.setEnabled(false);
            }
        } else if (propGroupValue == 2) {
            nameTextField.setEditable(false);
            descTextArea.setEditable(false);
            dbaPrivilegeCheckBox.setEnabled(false);
            defaultVolumeButton.setEnabled(false);
            removeButton.setEnabled(false);
            securityField.setEnabled(false);
        }
    }

    /**
     * Starts the create group operation.
     */
    protected void startCreateOperation() {
        // With a group loaded, the wizard creates a sub-group under it. With none, a root group is
        // created straight from the editors and any IMANException is posted to the user. The group
        // that createAction returns is not kept here.
        if (targetGroup != null) {
            OrgGroupWizardDialog dialog = new OrgGroupWizardDialog(
                                                                   parentFrame, targetGroup);
            dialog.setVisible(true);
        } else {
            try {
                createAction();
            } catch (IMANException e) {
                MessageBox.post(parentFrame, e);
            }
        }
    }

    /**
     * Starts the add role operation.
     */
    protected void startAddOperation() {
        // Opens the role wizard for the loaded group. validateEntries enables addButton only while
        // targetGroup is non-null.
        OrgRoleWizardDialog dialog = new OrgRoleWizardDialog(
                                                             parentFrame, targetGroup, null);
        dialog.setVisible(true);
    }

    /**
     * Creates a group.
     */
    private IMANComponentGroup createAction() throws IMANException {
        // Reads the editors as typed. The default volume is passed by its toString name, or as
        // null when none is picked, and the new group comes from the Group type component's create
        // call.
        String name = nameTextField.getText();
        String desc = descTextArea.getText();
        String security = getSecurityText();
        boolean privilege = dbaPrivilegeCheckBox.isSelected();

        String defaultVolume = null;
        if (defaultVolumeButton.getSelectedComponent() != null) {
            defaultVolume = defaultVolumeButton.getSelectedComponent().toString();
        }
        IMANComponentGroup newGroup = ((IMANComponentGroupType) session.getTypeComponent("Group")).create(name, desc, privilege, defaultVolume, null, security);

        return newGroup;
    }

    /**
     * Modifies a group.
     */
    protected void modifyAction() throws IMANException {
        // Re-reads the stored values and sets only the name, description, security and privilege
        // that differ from them, so unchanged properties are left alone. The default volume is
        // written every time, as null when none is picked.
        String[] props = {"name", "description", "parent", "privilege", "volume", "security"};
        String[] values;
        IMANComponentGroup group = targetGroup;

        values = group.getProperties(props);

        if (!nameTextField.getText().equals(values[0])) {
            group.setGroupName(nameTextField.getText());
        }

        if (!descTextArea.getText().equals(values[1])) {
            group.setGroupDesc(descTextArea.getText());
        }

        if (!getSecurityText().equals(values[5])) {
            group.setStringProperty("security", getSecurityText());
        }

        boolean originalGroupPriv;
        // Uses the same text-to-boolean rule as setComponent. For example, a stored "TRUE" with
        // the box cleared leads to setGroupPrivilege(false).
        if (values[3].equals("1") || values[3].equalsIgnoreCase("true")) {
            originalGroupPriv = true;
        } else {
            originalGroupPriv = false;
        }
        if (dbaPrivilegeCheckBox.isSelected() &&
            originalGroupPriv == false) {
            group.setGroupPrivilege(true);
        } else if (!dbaPrivilegeCheckBox.isSelected() &&
                   originalGroupPriv != false) {
            group.setGroupPrivilege(false);
        }

        IMANComponentVolume vol = (IMANComponentVolume) defaultVolumeButton.getSelectedComponent();
        if (vol != null) {
            group.setGroupDefaultVolume(vol.toString());
        } else {
            group.setGroupDefaultVolume(null);
        }

        group.refresh();
    }

    /**
     * Removes a group.
     */
    protected void removeAction() throws IMANException {
        // The parent group is found through the parent reference and asked to drop this group. The
        // panel is then cleared through setComponent with nulls, which also returns the buttons to
        // root-group mode.
        IMANProperty prop = targetGroup.getIMANProperty("parent");
        ((IMANComponentGroup) prop.getReferenceValue()).removeChildGroup(
                                                                         targetGroup);
        setComponent(null, null, null);
    }

    private void setSecurityText(String securityText) {
        // Writes to whichever editor type was chosen at construction, turning null into an empty
        // string.
        if (securityField instanceof LOVUIComponent) {
            if (securityText == null) {
                ((LOVUIComponent) securityField).setText("");
            } else {
                ((LOVUIComponent) securityField).setText(securityText);
            }
        } else {
            if (securityText == null) {
                ((JTextField) securityField).setText("");
            } else {
                ((JTextField) securityField).setText(securityText);
            }
        }
    }

    private String getSecurityText() {
        // Never returns null, so modifyAction can call equals on the result directly.
        if (securityField instanceof LOVUIComponent) {
            if (((LOVUIComponent) securityField).getText() == null) {
                return "";
            } else {
                return ((LOVUIComponent) securityField).getText();
            }
        } else if (((JTextField) securityField).getText() == null) {
            return "";
        } else {
            return ((JTextField) securityField).getText();
        }
    }

}
