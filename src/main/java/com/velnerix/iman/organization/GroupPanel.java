/*
 * A Swing form for viewing, creating, changing and deleting one organization group: its name,
 * description, security value, parent group, DBA privilege, default volume, and the roles assigned
 * to it, which are picked by moving entries between a list of all roles and a list of chosen
 * roles. setComponent copies a group's server properties into the widgets and sets targetGroup and
 * propGroupValue. validateEntries then reads that state, together with the application's read-only
 * flag, to decide which widgets and inherited buttons are usable. createAction and modifyAction
 * read the widgets back and call the group and group-type APIs. modifyAction compares the stored
 * and chosen role arrays to add and remove only the differences.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Display panel for groups, filled in through the panels, buttons, resources and session that it
 * inherits from AbstractDisplayPanel.
 */
public class GroupPanel extends AbstractDisplayPanel
{
    private JTextField nameTextField;
    private JTextArea descTextArea;
    private JCheckBox dbaPrivilegeCheckBox;
    /**
     * Selection buttons bound to the "Group" and "ImanVolume" types; setComponent and the create
     * and modify paths read and write their selected component.
     */
    private SelectButton parentGroupButton, defaultVolumeButton;
    /**
     * The left list shows every role, loaded by loadAllRoles; the right list holds the roles
     * chosen for the group, and its model is the source for role assignment on create and modify.
     */
    private JList definedRoleList, selectedRoleList;
    private DefaultListModel definedListModel, selectedListModel;
    private JButton addButton, removeButton;
    private JLabel cmpIconLabel;
    /**
     * Group currently shown, or null when the panel is blank; a non-null value is what lets the
     * modify button be enabled.
     */
    private IMANComponentGroup targetGroup;
    private IMANComponentGroupType targetGroupType;
    /**
     * Either an LOVUIComponent or a plain JTextField, chosen once in initializePanel;
     * setSecurityText and getSecurityText branch on the runtime type.
     */
    private JComponent securityField;
    /**
     * Integer property read from the group to get its management mode.
     */
    private String MAPPED_GROUP_ATTRIBUTE = "group_data_source";
    /**
     * Management mode of the shown group: 0 internal, 1 external, 2 remote, per the comments
     * below; it drives both the header icon and which fields validateEntries leaves editable.
     */
    private int propGroupValue;

    /**
     * The superclass constructor runs first because initializePanel relies on the inherited header
     * and display panels, resources and session.
     */
    public GroupPanel(IMANSession session, OrganizationApplicationPanel oap, Frame f)
    {
        super(session, oap, f);
        initializePanel();
    }

    /**
     * Builds every widget, lays them out, fills the role list and wires the listeners;
     * setComponent expects all the fields assigned here.
     */
    private void initializePanel()
    {
        cmpIconLabel = new JLabel();
        headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);

        JPanel leftPanel;
        displayPanel.setLayout(new VerticalLayout());

        // The name document is capped at 32 characters in the server's encoding, matching the 32
        // given as the field's limit.
        FilterDocument fDoc = new FilterDocument(32, IMANSession.getServerEncodingName(session));
        nameTextField = new iTextField(fDoc, "", 15, 32, true, this);

        fDoc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        // Description is limited to 240 characters and wrapped in a scroll pane so the three-row
        // area can hold longer text.
        descTextArea = new iTextArea(fDoc, "", 3, 30, 240, false, this);
        JScrollPane descTextScrollPane = new JScrollPane(descTextArea);
        
        IMANComponentListOfValues secLovType = null;
        
        // If looking up the "security" list of values fails, the exception is ignored and
        // secLovType stays null, which selects the plain text field below.
        try {
            secLovType = session.getTypeComponent("Group").getPropertyDescriptor("security").getLOV();
        }
        catch (IMANException ime) {
        }
                
        if (secLovType != null) {
            securityField = new LOVUIComponent(secLovType);
        }
        else {
            // Fallback security field, limited to 64 characters in the server encoding.
            fDoc = new FilterDocument(64, IMANSession.getServerEncodingName(session));
            securityField = new JTextField(fDoc, "", 15);
        }

        // Zero-gap horizontal layout wrapping the parent-group button so it can be placed as one
        // cell of the property grid.
        JPanel innerPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        parentGroupButton = new SelectButton(session, "Group");
        parentGroupButton.setMargin(new Insets(1, 1, 1, 1));
        innerPanel.add("left.bind.center.center", parentGroupButton);

        dbaPrivilegeCheckBox = new JCheckBox();

        JPanel innerPanel2 = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        defaultVolumeButton = new SelectButton(session, "ImanVolume");
        defaultVolumeButton.setMargin(new Insets(1, 1, 1, 1));
        innerPanel2.add("left.bind.center.center", defaultVolumeButton);

        // Role Lists
        JPanel mainRolePanel = new JPanel(new HorizontalLayout());
        // Labels and icons come from the inherited resource object r by key.
        TitledBorder mainTB = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("roleLabel"));
        mainRolePanel.setBorder(mainTB);

        JPanel definedRolePanel = new JPanel(new VerticalLayout());
        TitledBorder definedRoleTB = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("definedRoles.LABEL"));
        definedRolePanel.setBorder(definedRoleTB);
        definedListModel = new DefaultListModel();
        definedRoleList = new JList(definedListModel);
        JScrollPane sp = new JScrollPane(definedRoleList);
        // Both role lists get a fixed 150 by 150 preferred size so the two columns line up.
        sp.setPreferredSize(new Dimension(150, 150));
        definedRolePanel.add("unbound.bind.left.top", sp);

        JPanel selectedRolePanel = new JPanel(new VerticalLayout());
        TitledBorder selectedRoleTB = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("selectedRoles.LABEL"));
        selectedRolePanel.setBorder(selectedRoleTB);
        selectedListModel = new DefaultListModel();
        selectedRoleList = new JList(selectedListModel);
        sp = new JScrollPane(selectedRoleList);
        sp.setPreferredSize(new Dimension(150, 150));
        selectedRolePanel.add("unbound.bind.left.top", sp);

        JPanel listButtonPanel = new JPanel(new VerticalLayout());
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        // The add and remove buttons start disabled and are enabled only by the list click
        // handlers once something is selected.
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        listButtonPanel.add("top.nobind.center.center", addButton);
        listButtonPanel.add("top.nobind.center.center", removeButton);

        mainRolePanel.add("left.bind.left.top", definedRolePanel);
        mainRolePanel.add("left.nobind.center.center", listButtonPanel);
        mainRolePanel.add("left.bind.left.top", selectedRolePanel);

        // General Info Panel
        leftPanel = new JPanel(new PropertyLayout());
        // Constraint strings begin with row and column: "1.1" is the label in column one of row
        // one and "1.2" is its field in column two; parent and volume cells are resizable so their
        // buttons can widen.
        leftPanel.add("1.1.right.top.preferred.preferred", new JLabel(r.getString("name")));
        leftPanel.add("1.2.center.center.preferred.preferred", nameTextField);
        leftPanel.add("2.1.right.top.preferred.preferred", new JLabel(r.getString("descriptionLabel")));
        leftPanel.add("2.2.center.center.preferred.preferred", descTextScrollPane);
        leftPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("securityLabel")));
        leftPanel.add("3.2.center.center.preferred.preferred", securityField);
        leftPanel.add("4.1.right.top.preferred.preferred", new JLabel(r.getString("parentLabel")));
        leftPanel.add("4.2.center.center.resizable.resizable", innerPanel);
        leftPanel.add("5.1.right.top.preferred.preferred", new JLabel(r.getString("privilegeLabel")));
        leftPanel.add("5.2.center.center.preferred.preferred", dbaPrivilegeCheckBox);
        leftPanel.add("6.1.right.top.preferred.preferred", new JLabel(r.getString("volumeLabel")));
        leftPanel.add("6.2.center.center.resizable.resizable", innerPanel2);
 
        displayPanel.add("top.bind.right.top", leftPanel);
        displayPanel.add("top.nobind.left.top", mainRolePanel);

        // Fills the defined-roles list at build time; setComponent reloads it each time a
        // component is shown.
        loadAllRoles();

        // Rechecks on every key release so the create and modify buttons follow whether the name
        // is empty.
        nameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                validateEntries();
            }
        });
        definedRoleList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Add is enabled only while at least one defined role is selected; a double-click
                // copies the selection straight to the chosen list.
                int[] selectedIndices = definedRoleList.getSelectedIndices();
                if (selectedIndices != null && selectedIndices.length > 0)
                {
                    addButton.setEnabled(true);
                }
                else
                {
                    addButton.setEnabled(false);
                }

                if (e.getClickCount() == 2)
                {
                    addToList(definedRoleList, selectedListModel);
                }
            }
        });
        selectedRoleList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Removal happens before the button state is recomputed, because after a
                // double-click removal the selection may be empty and remove must turn off.
                if (e.getClickCount() == 2)
                {
                    removeFromList(selectedRoleList, selectedListModel);
                }

                int[] selectedIndices = selectedRoleList.getSelectedIndices();
                if (selectedIndices != null && selectedIndices.length > 0)
                {
                    removeButton.setEnabled(true);
                }
                else
                {
                    removeButton.setEnabled(false);
                }
            }
        });
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Copies every selected defined role into the chosen list, skipping ones already
                // there.
                addToList(definedRoleList, selectedListModel);
            }
        });
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeFromList(selectedRoleList, selectedListModel);
                // After removing, the remaining selection decides whether remove stays enabled,
                // just as in the click handler.
                int[] selectedIndices = selectedRoleList.getSelectedIndices();
                if (selectedIndices != null && selectedIndices.length > 0)
                {
                    removeButton.setEnabled(true);
                }
                else
                {
                    removeButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Shows the group's display string and an icon for its management mode; for example propVal 1
     * picks "Externally_Managed_Group.ICON", while any value other than 0, 1 or 2, such as 3,
     * falls back to "group.ICON".
     */
    private void setHeaderInfo(
        IMANComponent cmp,
        int propVal)
    {
        String iconName = null;
        ImageIcon cmpIcon = null;

        // A null component, as for a blank panel, clears the label text but still sets an icon
        // from propVal.
        if (cmp != null)
        {
            cmpIconLabel.setText(cmp.toString());
        }
        else
        {
            cmpIconLabel.setText("");
        }

        // 0 = internally, 1 = externally, 2 = remotely managed
        if (propVal == 0)
        {
            iconName = "Internally_Managed_Group.ICON";
            cmpIcon = r.getImageIcon(iconName);
        }
        else if (propVal == 1)
        {
            iconName = "Externally_Managed_Group.ICON";
            cmpIcon = r.getImageIcon(iconName);
        }
        else if (propVal == 2)
        {
            iconName = "Remotely_Managed_Group.ICON";
            cmpIcon = r.getImageIcon(iconName);
        }
        else
        {
            iconName = "group.ICON";
            cmpIcon = r.getImageIcon(iconName);
        }
        cmpIconLabel.setIcon(cmpIcon);
    }

    /**
     * Override AbstractDisplayPanel.setComponent()
     */
    public void setComponent(IMANComponent imancomp)
    {
        // Loads a group into the form, or resets the form for anything that is not a group, then
        // reloads roles, refreshes the header and revalidates.
        if (imancomp != null && imancomp instanceof IMANComponentGroup)
        {
            targetGroup = (IMANComponentGroup) imancomp;
            targetComp = imancomp;

            try
            {
                // Results come back in this order, so strs[0] is name, strs[1] description,
                // strs[3] privilege and strs[5] security; parent and volume are read as references
                // below instead of using their strings.
                String[] attrs = {
                    "name",
                    "description",
                    "parent",
                    "privilege",
                    "volume",
                    "security" };
                String[] strs = targetGroup.getProperties(attrs);
                // Read before validateEntries runs at the end of this method, which uses it to
                // decide which fields are locked.
                propGroupValue = targetGroup.getIntProperty(MAPPED_GROUP_ATTRIBUTE);
                nameTextField.setText(strs[0]);
                descTextArea.setText(strs[1]);
                
                setSecurityText(strs[5]);

                IMANProperty prop = targetGroup.getIMANProperty("parent");
                IMANComponentGroup pGroup = null;
                if (prop != null)
                {
                    // The parent is taken from the property's reference value; with no property
                    // the button is cleared with null.
                    pGroup = (IMANComponentGroup) prop.getReferenceValue();
                }
                parentGroupButton.setSelectedComponent(pGroup);

                // A privilege string of exactly "1" checks the box; any other value leaves it
                // unchecked.
                if (strs[3].equals("1"))
                {
                    dbaPrivilegeCheckBox.setSelected(true);
                }
                else
                {
                    dbaPrivilegeCheckBox.setSelected(false);
                }

                prop = targetGroup.getIMANProperty("volume");
                IMANComponentVolume dfltVol = null;
                if (prop != null)
                {
                    dfltVol = (IMANComponentVolume) prop.getReferenceValue();
                }
                defaultVolumeButton.setSelectedComponent(dfltVol);

                // Cleared first so roles from the previously shown group do not remain in the
                // chosen list.
                selectedListModel.removeAllElements();

                prop = targetGroup.getIMANProperty("list_of_role");
                if (prop != null)
                {
                    // Role components from "list_of_role" are placed directly in the model, so
                    // later casts to IMANComponentRole depend on this property holding roles.
                    IMANComponent[] cmps = prop.getReferenceValueArray();
                    if (cmps != null)
                    {
                        for (int ii=0; ii< cmps.length; ii++)
                        {
                            selectedListModel.addElement(cmps[ii]);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure is reported in a message box; fields set before the failure keep
                // their new values.
                MessageBox.post(parentFrame, e);
            }
        }
        else
        {
            targetGroup = null;
            targetComp = null;
            // Resetting to 0 means a blank form is treated as internally managed, so
            // validateEntries leaves every field editable for entering a new group.
            propGroupValue = 0;
            nameTextField.setText("");
            descTextArea.setText("");
            
            setSecurityText("          ");
            
            parentGroupButton.setSelectedComponent(null);
            dbaPrivilegeCheckBox.setSelected(false);
            defaultVolumeButton.setSelectedComponent(null);
            selectedListModel.removeAllElements();
        }

        // Reloaded on every call so the defined list reflects the server's current roles.
        loadAllRoles();

        // Runs after targetGroup and propGroupValue are final for this call, so the header matches
        // the loaded group.
        setHeaderInfo(targetGroup, propGroupValue);
        validateEntries();
    }

    /**
     * Sets which widgets can be used from the read-only flag, the name text, targetGroup and
     * propGroupValue; called after loading and on every name key release.
     */
    private void validateEntries()
    {
        // Always reset to off here; only a later click in a list turns them back on.
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        // In read-only mode every input is disabled and the method returns before the create and
        // modify buttons or mode rules are touched.
        if (orgAppPanel.getReadOnlyFlag())
        {
            nameTextField.setEnabled(false);
            descTextArea.setEnabled(false);
            securityField.setEnabled(false);
            parentGroupButton.setEnabled(false);
            dbaPrivilegeCheckBox.setEnabled(false);
            defaultVolumeButton.setEnabled(false);
            definedRoleList.setEnabled(false);
            selectedRoleList.setEnabled(false);
            return;
        }
        nameTextField.setEnabled(true);
        descTextArea.setEnabled(true);
        securityField.setEnabled(true);
        parentGroupButton.setEnabled(true);
        dbaPrivilegeCheckBox.setEnabled(true);
        defaultVolumeButton.setEnabled(true);
        definedRoleList.setEnabled(true);
        selectedRoleList.setEnabled(true);

        // Create needs only a non-empty name; modify also needs a loaded group, so a blank form
        // with a typed name allows create but not modify.
        if (nameTextField.getText().length() > 0)
        {
            createButton.setEnabled(true);
            if (targetGroup != null)
            {
                modifyButton.setEnabled(true);
            }
            else
            {
                modifyButton.setEnabled(false);
            }
        }
        else
        {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
        }
        // 0 = internally, 1 = externally, 2 = remotely managed
        if (propGroupValue == 0)
        {
            // Internally managed groups have every field editable, including the text form of the
            // security field.
            nameTextField.setEditable(true);
            descTextArea.setEditable(true);
            securityField.setEnabled(true);
            if (securityField instanceof JTextField)
            {
                ((JTextField) securityField).setEditable(true);
            }
            parentGroupButton.setEnabled(true);
            dbaPrivilegeCheckBox.setEnabled(true);
            defaultVolumeButton.setEnabled(true);
            definedRoleList.setEnabled(true);
            selectedRoleList.setEnabled(true);
        }
        else if (propGroupValue == 1)
        {
            // Externally managed: each field is locked when isMappedAttribute reports it for its
            // index, 0 name, 1 description, 2 security, 3 parent, 4 privilege, 5 volume; the later
            // fields are only ever disabled here because the code above already enabled them, and
            // the role lists stay usable.
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup, 0) == true)
            {
                nameTextField.setEditable(false);
            }
            else
            {
                nameTextField.setEditable(true);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup, 1) == true)
            {
                descTextArea.setEditable(false);
            }
            else
            {
                descTextArea.setEditable(true);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(
                        targetGroup,
                        2) == true)
            {
                // A text security field is made read-only but stays enabled; an LOV component is
                // disabled instead.
                if (securityField instanceof JTextField)
                {
                    ((JTextField) securityField).setEditable(false);
                }
                else
                {
                    securityField.setEnabled(false);
                }
            }
            else if (securityField instanceof JTextField)
            {
                ((JTextField) securityField).setEditable(true);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup, 3) == true)
            {
                parentGroupButton.setEnabled(false);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup, 4) == true)
            {
                dbaPrivilegeCheckBox.setEnabled(false);
            }
            if (OrganizationMappedAttributeList.isMappedAttribute(targetGroup, 5) == true)
            {
                defaultVolumeButton.setEnabled(false);
            }
        }
        else if (propGroupValue == 2)
        {
            // Remotely managed groups lock every input, including both role lists.
            nameTextField.setEditable(false);
            descTextArea.setEditable(false);
            securityField.setEnabled(false);
            parentGroupButton.setEnabled(false);
            dbaPrivilegeCheckBox.setEnabled(false);
            defaultVolumeButton.setEnabled(false);
            definedRoleList.setEnabled(false);
            selectedRoleList.setEnabled(false);
        }
    }

    /**
     * Creates a new group from the entered values and assigns the selected roles.
     */
    protected IMANComponent createAction()
        throws IMANException
    {
        // Reads the form, creates the group through the "Group" type component, then attaches the
        // chosen roles; returns the new group.
        String name = nameTextField.getText();
        String desc = descTextArea.getText();
        String security = getSecurityText();
        boolean dbaPrivilege = dbaPrivilegeCheckBox.isSelected();
        String dfltVolume;
        dfltVolume = null;
        // The default volume is passed by its string form, or null when none is selected.
        if (defaultVolumeButton.getSelectedComponent() != null)
        {
            dfltVolume = defaultVolumeButton.getSelectedComponent().toString();
        }
        IMANComponentGroup pComp = (IMANComponentGroup) parentGroupButton.getSelectedComponent();

        IMANComponentGroupType grpType = (IMANComponentGroupType) (session.getTypeComponent("Group"));
        IMANComponentGroup grp = grpType.create(name, desc, dbaPrivilege, dfltVolume, pComp, security);

        // Roles are added only after create returns, since addRoles is called on the new group; an
        // empty chosen list adds nothing.
        if (!selectedListModel.isEmpty())
        {
            int size = selectedListModel.size();
            IMANComponentRole[] rArr = new IMANComponentRole[size];

            for (int ii = 0; ii < size; ++ii)
            {
                rArr[ii] = (IMANComponentRole) selectedListModel.elementAt(ii);
            }

            grp.addRoles(rArr);
        }
        return grp;
    }

    /**
     * Applies the changed values and role assignments to the target group.
     */
    protected void modifyAction()
        throws IMANException
    {
        // Fetches the stored values again and calls a setter only for fields whose form value
        // differs from the server value.
        String[] attrs = { "name", "description", "parent", "privilege", "volume", "security" };
        IMANComponentGroup grp = targetGroup;
        String[] strs = grp.getProperties(attrs);

        if (!nameTextField.getText().equals(strs[0]))
        {
            grp.setGroupName(nameTextField.getText());
        }
        if (!descTextArea.getText().equals(strs[1]))
        {
            grp.setGroupDesc(descTextArea.getText());
        }
        if (!getSecurityText().equals(strs[5]))
        {
            grp.setStringProperty("security", getSecurityText());
        }
        // The privilege changes only when the stored string is "0" or "1" and disagrees with the
        // box; any other stored value is left alone.
        if (dbaPrivilegeCheckBox.isSelected() && strs[3].equals("0"))
        {
            grp.setGroupPrivilege(true);
        }
        else if (!dbaPrivilegeCheckBox.isSelected() && strs[3].equals("1"))
        {
            grp.setGroupPrivilege(false);
        }
        IMANProperty prop = grp.getIMANProperty("parent");
        IMANComponentGroup targetParent = null;
        if (prop != null)
        {
            targetParent = (IMANComponentGroup) prop.getReferenceValue();
        }
        IMANComponentGroup selectedParent = (IMANComponentGroup) parentGroupButton.getSelectedComponent();
        // Parents are compared by reference: the group is detached from the old parent, if any,
        // and then added as a child of the new one, if any, so choosing no parent leaves it
        // detached.
        if (targetParent != selectedParent)
        {
            if (targetParent != null)
            {
                targetParent.removeChildGroup(grp);
            }
            if (selectedParent != null)
            {
                IMANComponentGroup[] arr = { grp};
                selectedParent.addChildGroups(arr);
            }
        }
        // The default volume is written on every modify, unlike the other fields; no selection
        // writes null.
        IMANComponentVolume dfltVolume = (IMANComponentVolume) defaultVolumeButton.getSelectedComponent();
        if (dfltVolume != null)
        {
            grp.setGroupDefaultVolume(dfltVolume.toString());
        }
        else
        {
            grp.setGroupDefaultVolume(null);
        }
        IMANComponentRole[] targetRoles = grp.getRoles();
        IMANComponentRole[] selectedRoles = null;

        // An empty chosen list leaves selectedRoles null, which the helpers below treat the same
        // as an empty array.
        if (!selectedListModel.isEmpty())
        {
            int size = selectedListModel.size();
            selectedRoles = new IMANComponentRole[size];

            for (int ii = 0; ii < size; ++ii)
            {
                selectedRoles[ii] = (IMANComponentRole) selectedListModel.elementAt(ii);
            }
        }

        // Only when the sets differ are removals sent first and additions second, each skipped
        // when its helper returns null.
        if (isRoleListChanged(targetRoles, selectedRoles))
        {
            IMANComponentRole[] remRoles = getRemovedRoles(targetRoles, selectedRoles);

            if (remRoles != null)
            {
                grp.removeRoles(remRoles);
            }
            IMANComponentRole[] addRoles = getAddedRoles(targetRoles, selectedRoles);
            
            if (addRoles != null)
            {
                grp.addRoles(addRoles);
            }
        }
    }

    /**
     * Deletes the target group and clears the panel.
     */
    protected void deleteAction()
        throws IMANException
    {
        // After the server delete, setComponent(null) blanks the form and clears targetGroup,
        // which disables modify.
        targetGroup.delete();
        setComponent(null);
    }
    
    /**
     * Appends each selected entry to the model unless the model already contains an equal entry,
     * so double-clicking the same role twice adds it once.
     */
    private void addToList(JList definedList,  DefaultListModel selectedListModel)
    {
        Object[] entries = definedList.getSelectedValues();
        if (entries == null || entries.length == 0)
        {
            return;
        }

        for (int i = 0; i < entries.length; i++)
        {
            if (!selectedListModel.contains(entries[i]))
            {
                selectedListModel.addElement(entries[i]);
            }
        }
    }

    /**
     * Removes every selected entry from the model, then re-lays out and repaints the list.
     */
    private void removeFromList(JList targetList, DefaultListModel listToRemove)
    {
        Object[] entries = targetList.getSelectedValues();
        if (entries == null || entries.length == 0)
        {
            return;
        }

        for (int i = 0; i < entries.length; i++)
        {
            listToRemove.removeElement(entries[i]);
        }

        targetList.invalidate();
        targetList.doLayout();
        targetList.repaint();
    }


    /**
     * Replaces the defined list with every instance returned by extent() on the "Role" type; on
     * failure the list is left empty and the error is shown.
     */
    private void loadAllRoles()
    {
        if (!definedListModel.isEmpty())
        {
            definedListModel.removeAllElements();
        }

        try
        {
            IMANComponentRoleType roleType = (IMANComponentRoleType) session.getTypeComponent("Role");
            IMANComponent[] roleObjs = roleType.extent();

            for (int ii = 0; ii < roleObjs.length; ++ii)
            {
                definedListModel.addElement(roleObjs[ii]);
            }

            definedRoleList.validate();
            definedRoleList.repaint();
        }
        catch (IMANException e)
        {
            MessageBox.post(parentFrame, e);
        }
    }

    /**
     * Returns whether the chosen roles differ from the stored ones, treating null and an empty
     * array alike; for example stored {A, B} against chosen {B, A} gives false, and stored {A, B}
     * against chosen {A, C} gives true once C is not found.
     */
    private boolean isRoleListChanged(IMANComponentRole[] targetRoles, IMANComponentRole[] selectedRoles)
    {
        if (targetRoles == null && selectedRoles == null)
        {
            return false;
        }
        else if (targetRoles == null && selectedRoles != null)
        {
            if (selectedRoles.length == 0)
            {
                return false;
            }
            return true;
        }
        else if (targetRoles != null && selectedRoles == null)
        {
            if (targetRoles.length == 0)
            {
                return false;
            }
            return true;
        }
        else
        {
            if (selectedRoles.length != targetRoles.length)
            {
                return true;
            }
        }

        // Lengths are equal here, so count bounds both arrays; matching uses ==, meaning role
        // identity rather than equals.
        int count = selectedRoles.length;
        for (int ii = 0; ii < count; ++ii)
        {
            boolean foundFlag = false;
            IMANComponentRole selectedRole = selectedRoles[ii];
            for (int jj = 0; jj < count; ++jj)
            {
                if (selectedRole == targetRoles[jj])
                {
                    foundFlag = true;
                }
            }
            if (!foundFlag)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Roles in the stored array but not in the chosen one; for example stored {A, B, C} and chosen
     * {B} give {A, C}; returns null when there are none or when the stored array is null.
     */
    private IMANComponentRole[] getRemovedRoles(
        IMANComponentRole[] targetRoles,
        IMANComponentRole[] selectedRoles)
    {
        if (targetRoles == null)
        {
            return null;
        }
        Vector removedRoles = new Vector();
        // Membership is checked with Vector.contains, which uses equals, unlike the identity test
        // in isRoleListChanged.
        Vector selectedVector = Utilities.convertArrayToVector(selectedRoles);

        int count = targetRoles.length;
        for (int ii = 0; ii < count; ++ii)
        {
            if (!selectedVector.contains(targetRoles[ii]))
            {
                removedRoles.add(targetRoles[ii]);
            }
        }
        if (removedRoles.size() == 0)
        {
            return null;
        }
        else
        {
            IMANComponentRole[] arr = new IMANComponentRole[removedRoles.size()];
            return (IMANComponentRole[]) removedRoles.toArray(arr);
        }
    }

    /**
     * Roles in the chosen array but not in the stored one; for example stored {A} and chosen {A,
     * D} give {D}; returns null when there are none or when the chosen array is null.
     */
    private IMANComponentRole[] getAddedRoles(
        IMANComponentRole[] targetRoles,
        IMANComponentRole[] selectedRoles)
    {
        if (selectedRoles == null)
        {
            return null;
        }
        Vector addedRoles = new Vector();
        Vector targetVector = Utilities.convertArrayToVector(targetRoles);

        int count = selectedRoles.length;
        for (int ii = 0; ii < count; ++ii)
        {
            if (!targetVector.contains(selectedRoles[ii]))
            {
                addedRoles.add(selectedRoles[ii]);
            }
        }
        if (addedRoles.size() == 0)
        {
            return null;
        }
        else
        {
            IMANComponentRole[] arr = new IMANComponentRole[addedRoles.size()];
            return (IMANComponentRole[]) addedRoles.toArray(arr);
        }
    }
    
    /**
     * Writes the security text into whichever kind of field initializePanel built.
     */
    private void setSecurityText(final String securityText) {
        if (securityField instanceof LOVUIComponent) {
            ((LOVUIComponent)securityField).setText(securityText);
        }
        else {
            ((JTextField)securityField).setText(securityText);            
        }
    }
    
    /**
     * Reads the security text from whichever kind of field is in use; createAction and
     * modifyAction rely on it for the stored security value.
     */
    private String getSecurityText() {
        if (securityField instanceof LOVUIComponent) {
            return ((LOVUIComponent)securityField).getText();
        }
        else {
            return ((JTextField)securityField).getText();            
        }
    }
}
