/*
 * A modal dialog that either creates a new work context or shows an existing one, with its name,
 * description, group, role, user, project and two flags, and can save edits or make it the
 * session's current work context. Each constructor sets the session, the parent, the edit
 * permission (okToModify) and an optional set-current mode, then calls initializeDialog.
 * initializeDialog builds the widgets and queues loadingData on the session, which fills the
 * combos and only then attaches their listeners. In edit mode, the validate methods compare the
 * widgets against the loaded properties in workContextProps and record per-slot differences in
 * propsChanged, which enable OK and Apply. OK and Apply queue either a NewWorkContextOperation
 * (create mode) or a ModifyOperation (edit mode); okOrApply decides whether the dialog closes
 * after success.
 */
package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements the operation-listener callbacks so startOperation and endOperation can track the
 * create operation it registers on, and PropertyChangeListener so a stop event from that operation
 * runs the Stop button's handler.
 */
public class WorkContextDialog extends AbstractAIFDialog
        implements InterfaceAIFOperationListener, PropertyChangeListener {

    // Buttons
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;
    private JButton setButton;

    private JTextField workcontextName;
    private JTextArea workcontextDesc;

    /**
     * The two values okOrApply can hold; only OK_BUTTON_CLICKED is tested anywhere, so Apply
     * simply means "stay open".
     */
    private static final short OK_BUTTON_CLICKED = 0;
    private static final short APPLY_BUTTON_CLICKED = 1;

    /**
     * Written by the OK and Apply handlers just before queuing work; endOperation and
     * ModifyOperation read it afterwards to decide whether a successful run closes the dialog.
     */
    private short okOrApply = OK_BUTTON_CLICKED;

    private IMANSession session = null;
    private Frame parent = null;
    /**
     * Set only by the constructors that take paste targets, and handed unchanged to
     * NewWorkContextOperation; those constructors read element 0 for the session, so the array
     * must hold at least one element.
     */
    private InterfaceAIFComponent[] pasteTargets = null;
    private AIFDesktop desktop = null;

    /**
     * Null selects create mode (new title, OK/Apply create, Stop button, site preference
     * defaults); non-null selects view or edit mode for this existing object.
     */
    private IMANComponentWorkContext workContext = null;
    /**
     * Filled by loadingData in a fixed slot order: 0 name, 1 description, 2 group, 3 role, 4 user,
     * 5 project, 6 allow_subgroups, 7 setting_modifiable. It stays null until loading finishes, so
     * the edit-mode branches of the validate methods do nothing before then. After a successful
     * save, changed slots are replaced with the saved copies, keeping it as the comparison
     * baseline.
     */
    private IMANProperty[] workContextProps = null;
    /**
     * One flag per slot of workContextProps, same index; OK and Apply are enabled when any of the
     * eight is true. The validate methods set and clear them; saveWorkContext reads them to pick
     * what to send and clears all of them after a successful save.
     */
    private boolean[] propsChanged = { false, false, false,
            false, false, false,
            false, false };
    /**
     * The most recent create operation; the Stop handler sets its abort request, and endOperation
     * reads its abort and success state.
     */
    private NewWorkContextOperation createWorkContextOperation = null;
    /**
     * Created at the start of initializeDialog; addPropertyChangeListener and
     * removePropertyChangeListener delegate to it, and fireStopOperation fires through it.
     */
    private java.beans.PropertyChangeSupport propertySupport;

    // Work Context Properties
    protected SearchableComboBox comboGroup;
    protected SearchableComboBox comboRole;
    protected SearchableComboBox comboUser;
    protected SearchableComboBox comboProject;
    /**
     * Their initial state comes from site preferences in create mode and from the loaded
     * properties in edit mode.
     */
    protected JCheckBox allowSubgroupsCB;
    protected JCheckBox settingModifiableCB;

    /**
     * Caches for the unfiltered role and user lists, fetched the first time setRoles sees no group
     * or setUsers sees neither group nor role, then reused for the life of the dialog.
     */
    private IMANComponent[] allroles = null;
    private IMANComponent[] allusers = null;

    // The selected Work Context Properties
    private IMANComponentGroup selectedGroup = null;
    /**
     * Starts as the loaded role and follows the role combo; setRoles clears it when a newly chosen
     * group does not offer it, so changing the group can also drop the role.
     */
    private IMANComponentRole selectedRole = null;
    /**
     * Starts as the loaded user; setUsers swaps in the matching instance from the new list, or
     * clears it when the current group and role filter no longer offers that user.
     */
    private IMANComponentUser selectedUser = null;
    /**
     * Follows the project combo; the blank first item or any non-project entry sets it back to
     * null.
     */
    private IMANComponentProject selectedProject = null;

    /**
     * Forced true by the create-mode constructors and taken from workContext.okToModify() by the
     * others. It decides whether loadingData fills the combos with every choice or only the
     * current value, whether a blank item is offered, and whether the dialog becomes read-only.
     */
    private boolean okToModify = false;
    /**
     * Set only by the two constructors that take it; when true the Set Current button replaces OK
     * and Apply and every field is read-only.
     */
    private boolean setCurrMode = false;

    /**
     * Create mode, with the session taken from the first paste target and the desktop used as
     * parent.
     */
    public WorkContextDialog(AIFDesktop desktop,
            InterfaceAIFComponent[] paste_targets) {
        super(desktop, true);

        this.desktop = desktop;
        this.parent = desktop;

        this.pasteTargets = paste_targets;
        this.session = (IMANSession) pasteTargets[0].getSession();

        this.okToModify = true;

        initializeDialog();
    }

    /**
     * Create mode with an explicit session; pasteTargets stays null and is passed to the create
     * operation as such.
     */
    public WorkContextDialog(AIFDesktop desktop, IMANSession session) {
        super(desktop, true);

        this.session = session;
        this.desktop = desktop;
        this.parent = desktop;

        this.okToModify = true;

        initializeDialog();
    }

    /**
     * Same as the desktop variant, except desktop stays null unless the parent frame is an
     * AIFDesktop; that value is what reaches the create operation.
     */
    public WorkContextDialog(Frame parent,
            InterfaceAIFComponent[] paste_targets) {
        super(parent, true);

        this.parent = parent;
        if (this.parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) this.parent;

        this.pasteTargets = paste_targets;
        this.session = (IMANSession) pasteTargets[0].getSession();

        this.okToModify = true;

        initializeDialog();
    }

    public WorkContextDialog(Frame parent, IMANSession session) {
        super(parent, true);

        this.parent = parent;
        if (this.parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) this.parent;

        this.session = session;

        this.okToModify = true;

        initializeDialog();
    }

    /**
     * Edit or view mode; the component must be a work context, otherwise the cast throws before
     * any widget is built.
     */
    public WorkContextDialog(AIFDesktop desktop, IMANComponent component) {
        super(desktop, true);

        this.desktop = desktop;
        this.parent = desktop;

        this.workContext = (IMANComponentWorkContext) component;
        this.session = (IMANSession) workContext.getSession();

        // Must run before initializeDialog, which reads okToModify to choose read-only mode and,
        // through loadingData, how to fill the combos.
        initOkToModify();

        initializeDialog();
    }

    public WorkContextDialog(Frame parent, IMANComponent component) {
        super(parent, true);

        this.parent = parent;
        if (this.parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) this.parent;

        this.workContext = (IMANComponentWorkContext) component;
        this.session = (IMANSession) workContext.getSession();

        initOkToModify();

        initializeDialog();
    }

    /**
     * Opens an existing work context; with setCurrMode true the dialog offers only Set Current and
     * Cancel over read-only fields.
     */
    public WorkContextDialog(AIFDesktop desktop,
            IMANComponentWorkContext workContext, boolean setCurrMode) {
        super(desktop, true);

        this.desktop = desktop;
        this.parent = desktop;

        this.workContext = workContext;
        this.setCurrMode = setCurrMode;
        this.session = (IMANSession) this.workContext.getSession();

        initOkToModify();

        initializeDialog();
    }

    public WorkContextDialog(Frame parent,
            IMANComponentWorkContext workContext, boolean setCurrMode) {
        super(parent, true);

        this.parent = parent;
        // Assigned before initializeDialog because the button row and read-only state are decided
        // there.
        this.setCurrMode = setCurrMode;
        if (this.parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) this.parent;

        this.workContext = workContext;
        this.session = (IMANSession) this.workContext.getSession();

        initOkToModify();

        initializeDialog();
    }

    /**
     * Builds all widgets, chooses buttons from the mode, applies site defaults for the two flags
     * in create mode, lays out, centres, and finally queues the data load. Every widget it creates
     * is referenced by the listeners and validate methods, so it must finish before loadingData
     * runs.
     */
    private void initializeDialog() {
        propertySupport = new java.beans.PropertyChangeSupport(this);

        Registry reg = Registry.getRegistry(this);
        // The title is the only visible difference between a new and an existing work context
        // before data arrives.
        if (workContext == null)
            setTitle(reg.getString("newWorkcontext.TITLE",
                    "New Work Context"));
        else
            setTitle(reg.getString("workcontext.TITLE", "Work Context"));

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        JPanel fieldsPanel = new JPanel(new PropertyLayout());
        JPanel buttons = new JPanel(new ButtonLayout());

        JLabel icon = new JLabel(reg.getImageIcon("newWorkContext.ICON"),
                SwingConstants.CENTER);

        JLabel names_label = new JLabel(
                reg.getString("name.LABEL"));
        // The name and description documents are built with different sizes, 32 and 240, each with
        // the session's server encoding name.
        FilterDocument doc = new FilterDocument(32,
                IMANSession.getServerEncodingName(session));
        // Paints normally and then lets Painter add its required-field marking on top.
        workcontextName = new JTextField(doc, "", 20) {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        workcontextName.setBorder(new EtchedBorder());

        // Re-validates on every key release; in create mode this is what enables OK and Apply once
        // a name has been typed, in edit mode it updates slots 0 and 1 of propsChanged.
        workcontextName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });

        JLabel desc_label = new JLabel(
                reg.getString("desc.LABEL"));
        doc = new FilterDocument(240,
                IMANSession.getServerEncodingName(session));
        workcontextDesc = new JTextArea(doc, "", 3, 30);
        workcontextDesc.setLineWrap(true);
        workcontextDesc.setWrapStyleWord(true);
        JScrollPane descScroll = new JScrollPane();
        descScroll.getViewport().add(workcontextDesc);

        workcontextDesc.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });

        JLabel group_label = new JLabel(
                reg.getString("group.LABEL", "Group:"));
        // The tooltip shows the selected entry's text, so a long group name cut off by the combo's
        // width can still be read; with nothing selected there is no tooltip.
        comboGroup = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object selectedItem = getSelectedItem();
                if (selectedItem == null)
                    return null;
                return selectedItem.toString();
            }
        };

        JLabel role_label = new JLabel(
                reg.getString("role.LABEL", "Role:"));
        comboRole = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object selectedItem = getSelectedItem();
                if (selectedItem == null)
                    return null;
                return selectedItem.toString();
            }
        };

        JLabel user_label = new JLabel(
                reg.getString("user.LABEL", "User:"));
        comboUser = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object selectedItem = getSelectedItem();
                if (selectedItem == null)
                    return null;
                return selectedItem.toString();
            }
        };

        JLabel project_label = new JLabel(
                reg.getString("project.LABEL", "Project:"));
        comboProject = new SearchableComboBox(false) {
            public String getToolTipText(MouseEvent e) {
                Object selectedItem = getSelectedItem();
                if (selectedItem == null)
                    return null;
                return selectedItem.toString();
            }
        };

        okButton = new JButton(reg.getString("ok"));
        // The mnemonic is the first character of the registry string, so each mnemonic entry must
        // be non-empty.
        okButton.setMnemonic(reg.getString("ok.MNEMONIC").charAt(0));
        // Disabled until a validate method finds something to create or save.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // OK and Apply differ only in this flag; both start a create when there is no work
                // context and a modify otherwise.
                okOrApply = OK_BUTTON_CLICKED;
                if (workContext == null)
                    startCreateOperation();
                else {
                    startModifyOperation();
                }
            }
        });

        applyButton = new JButton(reg.getString("apply"));
        applyButton.setMnemonic(reg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okOrApply = APPLY_BUTTON_CLICKED;
                if (workContext == null) {
                    startCreateOperation();
                } else {
                    startModifyOperation();
                }
            }
        });

        cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.setMnemonic(reg.getString("cancel.MNEMONIC")
                .charAt(0));
        // Cancel just disposes the dialog; nothing already saved or created is rolled back.
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        stopButton = new JButton(reg.getString("stop"));
        stopButton.setVisible(false);
        stopButton.setMnemonic(reg.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Aborting is a request only; the operation itself must notice it. Null here means
                // Stop was clicked before any create had been started.
                if (createWorkContextOperation != null) {
                    createWorkContextOperation.setAbortRequested(true);
                }

                Registry reg = Registry.getRegistry(this);
                stopButton.setText(
                        reg.getString("aborting"));

                stopButton.setEnabled(false);
                workcontextName.setEnabled(false);
                workcontextDesc.setEnabled(false);

                // The warning is modal, so fireStopOperation and the disposal wait until the user
                // dismisses it.
                MessageBox mb = new MessageBox(parent,
                        reg.getString("aborted"),
                        reg.getString("aborted.TITLE"), MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);

                // Tells this dialog's property listeners that the operation was stopped before the
                // dialog goes away.
                fireStopOperation();

                disposeDialog();
            }
        });

        // The close box is handled by the listener below instead of closing the window directly,
        // so closing goes through the same path as a button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Stop is visible only between startOperation and a non-aborted endOperation in
                // create mode, so closing while a create runs aborts it; otherwise closing acts as
                // Cancel.
                if (workContext == null &&
                        stopButton.isVisible()) {
                    stopButton.doClick();
                } else {
                    cancelButton.doClick();
                }
            }
        });

        String label = reg.getString("setCurrent.LABEL");
        String mnemonic = reg.getString("setCurrent.MNEMONIC");
        setButton = new JButton(label);
        setButton.setMnemonic(mnemonic.charAt(0));
        // Set Current always closes the dialog afterwards, even when setCurrentWorkContext reports
        // an error.
        setButton.setEnabled(true);
        setButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setCurrentWorkContext();
                disposeDialog();
            }
        });

        mainPanel.add("top.nobind.left", icon);
        mainPanel.add("top.bind", new com.velnerix.util.Separator());

        fieldsPanel.add("1.1.right.top.preferred.preferred", names_label);
        fieldsPanel.add("1.2.left.top.preferred.preferred", workcontextName);
        fieldsPanel.add("2.1.right.top.preferred.preferred", desc_label);
        fieldsPanel.add("2.2.left.top.preferred.preferred", descScroll);
        fieldsPanel.add("3.1.right.top.preferred.preferred", group_label);
        fieldsPanel.add("3.2.left.top.preferred.preferred", comboGroup);
        fieldsPanel.add("4.1.right.top.preferred.preferred", role_label);
        fieldsPanel.add("4.2.left.top.preferred.preferred", comboRole);
        fieldsPanel.add("5.1.right.top.preferred.preferred", user_label);
        fieldsPanel.add("5.2.left.top.preferred.preferred", comboUser);
        fieldsPanel.add("6.1.right.top.preferred.preferred", project_label);
        fieldsPanel.add("6.2.left.top.preferred.preferred", comboProject);

        // Example: an existing work context opened with setCurrMode true shows Set Current and
        // Cancel; opened without it shows OK, Apply and Cancel; create mode shows OK, Apply,
        // Cancel and a hidden Stop.
        if (workContext == null || !setCurrMode) {
            buttons.add(okButton);
            buttons.add(applyButton);
        }

        if (setCurrMode) {
            buttons.add(setButton);
        }

        buttons.add(cancelButton);
        if (workContext == null) {
            buttons.add(stopButton);
        }

        // Read preference values (Subgroup Member Allowed and
        // User Setting Modifiable)
        boolean allowSubgroups = true;
        boolean userSettingModifiable = false;

        // Site preferences supply the flag defaults only for new work contexts; existing ones get
        // theirs from their loaded properties.
        if (session != null && workContext == null) {
            try {
                IMANPreferenceService prefService = session
                        .getPreferenceService();
                String allow = prefService.getString(
                        IMANPreferenceService.IMAN_preference_site,
                        "TCENG_wc_allow_subgroup_default");
                // An empty allow-subgroups preference keeps the default of true, while the
                // modifiable flag takes the preference's truth value directly.
                if (allow.length() > 0) {
                    allowSubgroups = prefService.isTrue(
                            IMANPreferenceService.IMAN_preference_site,
                            "TCENG_wc_allow_subgroup_default");
                }
                userSettingModifiable = prefService.isTrue(
                        IMANPreferenceService.IMAN_preference_site,
                        "TCENG_wc_setting_modifiable_default");
            } catch (Exception exception) {
                // Any failure is shown and the defaults, or whatever was read before the failure,
                // are kept.
                MessageBox.post(exception);
            }
        }

        allowSubgroupsCB = new JCheckBox(
                reg.getString("allowSubgroups.LABEL",
                        "Subgroup Members Allowed"));
        allowSubgroupsCB.setSelected(allowSubgroups);
        // Both check boxes re-check only slots 6 and 7, and only in edit mode; in create mode they
        // never affect the buttons.
        allowSubgroupsCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                validateCheckBoxEntries();
            }
        });

        settingModifiableCB = new JCheckBox(
                reg.getString("userSettingModifiable.LABEL",
                        "User Setting Modifiable"));
        settingModifiableCB.setSelected(userSettingModifiable);
        settingModifiableCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                validateCheckBoxEntries();
            }
        });

        mainPanel.add("unbound.bind.center.top", fieldsPanel);
        mainPanel.add("bottom.bind.center.top", buttons);
        mainPanel.add("bottom.bind", new com.velnerix.util.Separator());
        mainPanel.add("bottom.nobind.left", settingModifiableCB);
        mainPanel.add("bottom.nobind.left", allowSubgroupsCB);

        // A new work context is always editable; an existing one is locked when the server refuses
        // modification or when the dialog only offers Set Current.
        if (workContext != null && (!okToModify || setCurrMode)) {
            setReadOnly();
        }

        // Layout and centring happen before data is loaded, so the dialog size is fixed by the
        // empty widgets.
        pack();
        centerToScreen(1.5, 1.0);
        workcontextName.requestFocus();

        // Only skipped when a constructor received a null session, in which case the combos stay
        // empty.
        if (session != null) {
            loadingData();
        }
    }

    private void loadingData() {
        Registry reg = Registry.getRegistry(this);

        // Runs as a queued session operation; everything below, including attaching the combo
        // listeners, happens only after it executes.
        session.queueOperation(
                new AbstractAIFOperation(reg.getString("loadingData.MESSAGE",
                        "Loading Data")) {
                    public void executeOperation() {
                        try {
                            // Load the Work Context Properties
                            IMANComponent compGroup = null;
                            IMANComponent compRole = null;
                            IMANComponent compUser = null;
                            IMANComponent compProject = null;

                            if (workContext != null) {
                                // One request fetches all eight properties in the slot order the
                                // rest of the class indexes by.
                                workContextProps = workContext
                                        .getIMANProperties(
                                                new String[] {
                                                        "workcontext_name",
                                                        "workcontext_desc",
                                                        "group", "role",
                                                        "user", "project",
                                                        "allow_subgroups",
                                                        "setting_modifiable" });
                                // Setting text directly raises no key events, so slots 0 and 1 of
                                // propsChanged stay false after loading.
                                workcontextName.setText(
                                        workContextProps[0].getStringValue());
                                workcontextDesc.setText(
                                        workContextProps[1].getStringValue());

                                // workContextProps is already assigned here, so any check box
                                // listener this triggers compares a value with itself and leaves
                                // slots 6 and 7 false.
                                allowSubgroupsCB.setSelected(
                                        workContextProps[6].getLogicalValue());
                                settingModifiableCB.setSelected(
                                        workContextProps[7].getLogicalValue());

                                // Reference slots are null-checked because the server may return
                                // no property object for them.
                                compGroup = (workContextProps[2] != null)
                                        ? workContextProps[2]
                                                .getReferenceValue()
                                        : null;
                                compRole = (workContextProps[3] != null)
                                        ? workContextProps[3].getReferenceValue()
                                        : null;
                                compUser = (workContextProps[4] != null)
                                        ? workContextProps[4].getReferenceValue()
                                        : null;
                                compProject = (workContextProps[5] != null)
                                        ? workContextProps[5]
                                                .getReferenceValue()
                                        : null;
                            }

                            IMANComponent[] groups = null;
                            // The full group list is only fetched when the user may change the
                            // group; a read-only dialog shows just the current value.
                            if (workContext == null || okToModify) {
                                IMANComponentGroupType groupType = (IMANComponentGroupType) session
                                        .getTypeComponent("Group");
                                groups = groupType.extent();
                            }

                            DefaultComboBoxModel model = null;
                            if (groups != null && groups.length > 0) {
                                // Sorted with sortByName, so groups appear alphabetically by their
                                // displayed text.
                                Arrays.sort(groups, sortByName);
                                model = new DefaultComboBoxModel<>(groups);
                            } else {
                                model = new DefaultComboBoxModel<>();
                            }

                            // Groups
                            comboGroup.setModel(model);

                            // Editable dialogs get a blank first item meaning "no group"; a
                            // read-only dialog gets the current group as its only item, or just
                            // the blank when there is none.
                            if (workContext != null && !okToModify
                                    && compGroup != null) {
                                comboGroup.insertItemAt(compGroup, 0);
                            } else {
                                comboGroup.insertItemAt("", 0);
                            }

                            // The initial selection is made before the listener below is attached,
                            // so it does not trigger setRoles, setUsers or validation.
                            selectedGroup = (IMANComponentGroup) compGroup;
                            if (compGroup == null) {
                                comboGroup.setSelectedIndex(0);
                            } else {
                                comboGroup.setSelectedItem(compGroup);
                            }

                            // Picking the blank item leaves selectedGroup null, which widens the
                            // role and user lists to everything.
                            comboGroup.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    SearchableComboBox cb = (SearchableComboBox) e
                                            .getSource();
                                    Object selected = cb.getSelectedItem();
                                    if (selected instanceof IMANComponentGroup)
                                        selectedGroup = (IMANComponentGroup) selected;
                                    else
                                        selectedGroup = null;

                                    // Roles are rebuilt first because setRoles may clear
                                    // selectedRole, and setUsers must filter by that possibly
                                    // cleared role.
                                    setRoles(selectedGroup);
                                    setUsers(selectedGroup, selectedRole);
                                    validateGroupEntry();
                                }
                            });

                            // Roles
                            // If there are no group selected in the work
                            // context, get the all roles
                            selectedRole = (IMANComponentRole) compRole;
                            // Read-only dialogs show only the stored role, or a blank when there
                            // is none, instead of a list to choose from.
                            if (workContext != null && !okToModify) {
                                DefaultComboBoxModel roleModel = new DefaultComboBoxModel<>();
                                comboRole.setModel(roleModel);
                                if (compRole == null)
                                    comboRole.insertItemAt("", 0);
                                else
                                    comboRole.insertItemAt(compRole, 0);

                                comboRole.setSelectedIndex(0);
                            } else {
                                // Fills the roles offered by the stored group, or all roles when
                                // there is none, keeping selectedRole only if that group still
                                // offers it.
                                setRoles((IMANComponentGroup) compGroup);
                            }

                            comboRole.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    SearchableComboBox cb = (SearchableComboBox) e
                                            .getSource();
                                    Object selected = cb.getSelectedItem();
                                    if (selected instanceof IMANComponentRole)
                                        selectedRole = (IMANComponentRole) selected;
                                    else
                                        selectedRole = null;

                                    setUsers(selectedGroup, selectedRole);
                                    validateRoleEntry();
                                }
                            });

                            // Users
                            // If there are no group or role selected in the
                            // work context, get the all users
                            selectedUser = (IMANComponentUser) compUser;
                            if (workContext != null && !okToModify) {
                                DefaultComboBoxModel userModel = new DefaultComboBoxModel<>();
                                comboUser.setModel(userModel);

                                if (compUser == null)
                                    comboUser.insertItemAt("", 0);
                                else
                                    comboUser.insertItemAt(compUser, 0);

                                comboUser.setSelectedIndex(0);
                            } else {
                                // Uses selectedGroup and the selectedRole left by setRoles, so the
                                // initial user list follows the same filter as a later change.
                                setUsers(selectedGroup, selectedRole);
                            }

                            comboUser.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    SearchableComboBox cb = (SearchableComboBox) e
                                            .getSource();
                                    Object selected = cb.getSelectedItem();
                                    if (selected instanceof IMANComponentUser)
                                        selectedUser = (IMANComponentUser) selected;
                                    else
                                        selectedUser = null;

                                    validateUserEntry();
                                }
                            });

                            // Projects
                            IMANComponentProject[] projects = null;
                            // Projects follow the group pattern: full list only when editable,
                            // current value only when read-only.
                            if (workContext == null || okToModify) {
                                IMANComponentProjectType projectType = (IMANComponentProjectType) session
                                        .getTypeComponent("TC_Project");
                                projects = projectType.extent(null, false);
                            }

                            DefaultComboBoxModel projectModel = null;
                            if (projects != null && projects.length > 0) {
                                Arrays.sort(projects, sortByName);
                                projectModel = new DefaultComboBoxModel<>(
                                        projects);
                            } else {
                                projectModel = new DefaultComboBoxModel<>();
                            }

                            comboProject.setModel(projectModel);

                            // Same placement rule as the group combo: blank first when editable,
                            // current project alone when read-only and set.
                            if (workContext != null && !okToModify
                                    && compProject != null) {
                                comboProject.insertItemAt(compProject, 0);
                            } else {
                                comboProject.insertItemAt("", 0);
                            }

                            // With no stored project the blank item, index 0, is selected;
                            // otherwise the stored project is selected by equality.
                            if (compProject == null) {
                                comboProject.setSelectedIndex(0);
                            } else {
                                comboProject.setSelectedItem(compProject);
                            }

                            comboProject.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    SearchableComboBox cb = (SearchableComboBox) e
                                            .getSource();
                                    Object selected = cb.getSelectedItem();
                                    if (selected instanceof IMANComponentProject)
                                        selectedProject = (IMANComponentProject) selected;
                                    else
                                        selectedProject = null;

                                    validateProjectEntry();
                                }
                            });

                            // Ready status is restored on both success and failure; after a
                            // failure the combos may be only partly filled and their listeners may
                            // be missing.
                            if (session != null)
                                session.setReadyStatus();
                        } catch (IMANException exception) {
                            if (session != null)
                                session.setReadyStatus();

                            MessageBox.post(exception);
                        }
                    }
                });
    }

    /**
     * Asks the server whether this work context may be modified; any error is shown and treated as
     * "not modifiable". Without a work context the answer is always true. resetState calls it
     * again after each save because the answer can change.
     */
    protected void initOkToModify() {
        if (workContext != null) {
            try {
                okToModify = workContext.okToModify();
            } catch (Exception exception) {
                MessageBox.post(exception);
                okToModify = false;
            }
        } else {
            okToModify = true;
        }
    }

    private void startCreateOperation() {
        // Takes a snapshot of the current field values and selections; later edits do not reach
        // this operation.
        createWorkContextOperation = new NewWorkContextOperation(session,
                desktop, getName(), getDescription(),
                selectedGroup, selectedRole, selectedUser, selectedProject,
                getAllowSubgroups(), getUserSettingModifiable(), pasteTargets);
        // Registers the dialog for the operation's start and end callbacks and for its property
        // changes, which is how Stop and the button swap follow the running create.
        createWorkContextOperation.addOperationListener(this);
        createWorkContextOperation.addPropertyChangeListener(this);
        session.queueOperation(createWorkContextOperation);
    }

    private void validateEntries() {
        if (workContext == null) {
            // Create mode needs a name and at least one of group, role, user or project. Example:
            // name "Design" with only a project chosen enables OK; the same name with all four
            // blank keeps it disabled.
            if (workcontextName.getText().length() > 0 &&
                    (selectedGroup != null || selectedRole != null ||
                            selectedUser != null || selectedProject != null)) {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            // Before the load has finished there is no baseline, so the buttons are left as they
            // are.
            if (workContextProps != null) {
                try {
                    // Work context name
                    if (!getName().equals(workContextProps[0].getStringValue())) {
                        propsChanged[0] = true;
                    } else {
                        propsChanged[0] = false;
                    }

                    // Work context desc
                    if (!getDescription()
                            .equals(workContextProps[1].getStringValue())) {
                        propsChanged[1] = true;
                    } else {
                        propsChanged[1] = false;
                    }

                    // The buttons reflect every slot, not just the ones this method recomputed, so
                    // a pending group change keeps them enabled while the name is edited back.
                    boolean enabled = propsChanged[0] || propsChanged[1] ||
                            propsChanged[2] || propsChanged[3] ||
                            propsChanged[4] || propsChanged[5] ||
                            propsChanged[6] || propsChanged[7];
                    okButton.setEnabled(enabled);
                    applyButton.setEnabled(enabled);
                } catch (IMANException e) {
                    MessageBox.post(e);
                }
            }
        }
    }

    private void validateGroupEntry() {
        if (workContext == null) {
            if (workcontextName.getText().length() > 0 &&
                    (selectedGroup != null || selectedRole != null ||
                            selectedUser != null || selectedProject != null)) {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            if (workContextProps != null) {
                try {
                    // Group
                    IMANComponent compGroup = (workContextProps[2] != null)
                            ? workContextProps[2].getReferenceValue()
                            : null;
                    // Changed when exactly one side is null, or both are set and differ. Example:
                    // stored group null and blank selected gives false; stored group set and blank
                    // selected gives true.
                    if ((compGroup == null && selectedGroup != null) ||
                            (compGroup != null && selectedGroup == null) ||
                            (selectedGroup != null
                                    && !selectedGroup.equals(compGroup))) {
                        propsChanged[2] = true;
                    } else {
                        propsChanged[2] = false;
                    }

                    boolean enabled = propsChanged[0] || propsChanged[1] ||
                            propsChanged[2] || propsChanged[3] ||
                            propsChanged[4] || propsChanged[5] ||
                            propsChanged[6] || propsChanged[7];
                    okButton.setEnabled(enabled);
                    applyButton.setEnabled(enabled);
                } catch (IMANException e) {
                    MessageBox.post(e);
                }
            }
        }
    }

    /**
     * Same scheme as validateGroupEntry, applied to the role in slot 3.
     */
    private void validateRoleEntry() {
        if (workContext == null) {
            if (workcontextName.getText().length() > 0 &&
                    (selectedGroup != null || selectedRole != null ||
                            selectedUser != null || selectedProject != null)) {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            if (workContextProps != null) {
                try {
                    // Role
                    IMANComponent compRole = (workContextProps[3] != null)
                            ? workContextProps[3].getReferenceValue()
                            : null;
                    if ((compRole == null && selectedRole != null) ||
                            (compRole != null && selectedRole == null) ||
                            (selectedRole != null
                                    && !selectedRole.equals(compRole))) {
                        propsChanged[3] = true;
                    } else {
                        propsChanged[3] = false;
                    }

                    boolean enabled = propsChanged[0] || propsChanged[1] ||
                            propsChanged[2] || propsChanged[3] ||
                            propsChanged[4] || propsChanged[5] ||
                            propsChanged[6] || propsChanged[7];
                    okButton.setEnabled(enabled);
                    applyButton.setEnabled(enabled);
                } catch (IMANException e) {
                    MessageBox.post(e);
                }
            }
        }
    }

    /**
     * Same scheme applied to the user in slot 4.
     */
    private void validateUserEntry() {
        if (workContext == null) {
            if (workcontextName.getText().length() > 0 &&
                    (selectedGroup != null || selectedRole != null ||
                            selectedUser != null || selectedProject != null)) {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            if (workContextProps != null) {
                try {
                    // User
                    IMANComponent compUser = (workContextProps[4] != null)
                            ? workContextProps[4].getReferenceValue()
                            : null;
                    if ((compUser == null && selectedUser != null) ||
                            (compUser != null && selectedUser == null) ||
                            (selectedUser != null
                                    && !selectedUser.equals(compUser))) {
                        propsChanged[4] = true;
                    } else {
                        propsChanged[4] = false;
                    }

                    boolean enabled = propsChanged[0] || propsChanged[1] ||
                            propsChanged[2] || propsChanged[3] ||
                            propsChanged[4] || propsChanged[5] ||
                            propsChanged[6] || propsChanged[7];
                    okButton.setEnabled(enabled);
                    applyButton.setEnabled(enabled);
                } catch (IMANException e) {
                    MessageBox.post(e);
                }
            }
        }
    }

    /**
     * Same scheme applied to the project in slot 5.
     */
    private void validateProjectEntry() {
        if (workContext == null) {
            if (workcontextName.getText().length() > 0 &&
                    (selectedGroup != null || selectedRole != null ||
                            selectedUser != null || selectedProject != null)) {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            if (workContextProps != null) {
                try {
                    // Project
                    IMANComponent compProject = (workContextProps[5] != null)
                            ? workContextProps[5].getReferenceValue()
                            : null;
                    if ((compProject == null && selectedProject != null) ||
                            (compProject != null && selectedProject == null) ||
                            (selectedProject != null
                                    && !selectedProject.equals(compProject))) {
                        propsChanged[5] = true;
                    } else {
                        propsChanged[5] = false;
                    }

                    boolean enabled = propsChanged[0] || propsChanged[1] ||
                            propsChanged[2] || propsChanged[3] ||
                            propsChanged[4] || propsChanged[5] ||
                            propsChanged[6] || propsChanged[7];
                    okButton.setEnabled(enabled);
                    applyButton.setEnabled(enabled);
                } catch (IMANException e) {
                    MessageBox.post(e);
                }
            }
        }
    }

    private void validateCheckBoxEntries() {
        // Check if there is any value changes on the modifiable fields
        try {
            // In create mode the check boxes are only read at creation time and have no effect on
            // the buttons.
            if (workContext != null && workContextProps != null) {
                // allowSubgroups
                if (allowSubgroupsCB.isSelected() != workContextProps[6]
                        .getLogicalValue()) {
                    propsChanged[6] = true;
                } else {
                    propsChanged[6] = false;
                }

                // userSettingModifiable
                if (settingModifiableCB.isSelected() != workContextProps[7]
                        .getLogicalValue()) {
                    propsChanged[7] = true;
                } else {
                    propsChanged[7] = false;
                }

                boolean enabled = propsChanged[0] || propsChanged[1] ||
                        propsChanged[2] || propsChanged[3] ||
                        propsChanged[4] || propsChanged[5] ||
                        propsChanged[6] || propsChanged[7];
                okButton.setEnabled(enabled);
                applyButton.setEnabled(enabled);
            }
        } catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Read live from the text field; used both as the value passed to creation and saving and in
     * change detection.
     */
    public String getName() {
        return workcontextName.getText();
    }

    public String getDescription() {
        return workcontextDesc.getText();
    }

    public boolean getAllowSubgroups() {
        return allowSubgroupsCB.isSelected();
    }

    public boolean getUserSettingModifiable() {
        return settingModifiableCB.isSelected();
    }

    /**
     * Showing the dialog is all that running it does; data loading was already queued by the
     * constructor.
     */
    public void run() {
        setVisible(true);
    }

    /**
     * While a create runs only Stop is shown and the text fields are disabled; the combos and
     * check boxes stay enabled.
     */
    public void startOperation(String s) {
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        workcontextName.setEnabled(false);
        workcontextDesc.setEnabled(false);
        validate();
    }

    public void endOperation() {
        // Unregisters first so callbacks from this finished operation stop reaching the dialog.
        createWorkContextOperation.removeOperationListener(this);
        // After an abort the Stop handler is already disposing the dialog, so the buttons are not
        // restored.
        if (!createWorkContextOperation.isAbortRequested()) {
            stopButton.setVisible(false);
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            workcontextName.setEnabled(true);
            workcontextDesc.setEnabled(true);
            workcontextName.requestFocus();
            workcontextName.selectAll();
            validate();

            // Only OK combined with a reported success closes; after Apply, or a failed create,
            // the dialog stays open with the name selected for the next entry.
            if (okOrApply == OK_BUTTON_CLICKED &&
                    createWorkContextOperation.getSuccessFlag()) {
                disposeDialog();
            }
        }
    }

    public void fireStopOperation() {
        // Both values are null, which PropertyChangeSupport still delivers because it only
        // suppresses events whose old and new values are equal and non-null.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    public void propertyChange(PropertyChangeEvent e) {
        final String p = e.getPropertyName();
        if (p.equals("iMAN Stop Operation")) {
            // The click is posted to the Swing event thread with invokeLater instead of being run
            // inside the property change callback.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Re-enabled first because the Stop handler disables the button and doClick on
                    // a disabled button does nothing.
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
        }
    }

    /**
     * Delegates to propertySupport, so it needs initializeDialog to have run.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        propertySupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        propertySupport.removePropertyChangeListener(pcl);
    }

    /**
     * Fills the role combo from the group's roles, or from the cached list of all roles when no
     * group is given. A lookup failure shows an error and returns, leaving the combo and
     * selectedRole untouched.
     */
    private void setRoles(IMANComponentGroup group) {
        IMANComponent[] roles = null;

        try {
            if (group != null) {
                roles = group.getRoles();
            } else {
                // Fetched once; later calls without a group reuse the same array.
                if (allroles == null) {
                    allroles = ((IMANComponentRoleType) session
                            .getTypeComponent("Role")).extent();
                }
                roles = allroles;
            }
        } catch (IMANException e) {
            new MessageBox(e).setVisible(true);
            return;
        }

        DefaultComboBoxModel model = null;
        if (roles != null && roles.length > 0) {
            // Sorts in place, including the cached all-roles array, which is harmless since the
            // order is the same each time.
            Arrays.sort(roles, sortByName);

            model = new DefaultComboBoxModel<>(roles);
            // The current role is only checked against a specific group's roles; with no group the
            // full list is assumed to contain it and it is kept.
            if (!(group == null || selectedRole == null)) {
                boolean found = false;
                for (int i = 0; i < roles.length; i++) {
                    if (selectedRole.equals(roles[i])) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    selectedRole = null;
                }
            }
        } else {
            // No roles at all means nothing can stay selected.
            model = new DefaultComboBoxModel<>();
            selectedRole = null;
        }

        comboRole.setModel(model);
        // The blank "no role" item is only offered when the user may edit.
        if (workContext == null || okToModify)
            comboRole.insertItemAt("", 0);

        // Keeps the surviving role selected, otherwise falls back to index 0, which is the blank
        // item when editable.
        if (selectedRole != null) {
            comboRole.setSelectedItem(selectedRole);
        } else {
            comboRole.setSelectedIndex(0);
        }
    }

    /**
     * Fills the user combo. With neither group nor role it uses the cached list of all users;
     * otherwise it takes the users of group members matching the given group and role, either of
     * which may be null. A lookup failure shows an error and returns without touching the combo.
     */
    private void setUsers(IMANComponentGroup group, IMANComponentRole role) {
        IMANComponent[] users = null;

        try {
            // Example: group chosen but role blank gives the members of that group in any role;
            // both blank gives every user.
            if (group == null && role == null) {
                if (allusers == null) {
                    allusers = ((IMANComponentUserType) session
                            .getTypeComponent("User")).extent();
                }
                users = allusers;
            } else {
                IMANComponentGroupMemberType gmType = (IMANComponentGroupMemberType) session
                        .getTypeComponent(IMANComponentGroupMemberType.TYPE_NAME);
                // The first filter argument is passed as null; only group and role narrow the
                // result.
                IMANComponentGroupMember[] gMembers = gmType
                        .getGroupMembers(null, group, role);
                if (gMembers != null && gMembers.length > 0) {
                    // Requests the the_user property for the whole member array in one call before
                    // each member's user is read in the loop.
                    IMANComponentType.getIMANPropertiesSet(gMembers,
                            new String[] { "the_user" });

                    Vector<IMANComponent> v = new Vector<IMANComponent>();
                    for (int i = 0; i < gMembers.length; i++) {
                        IMANComponentUser user = gMembers[i].getUser();
                        // Skips members without a user and removes duplicates by equality, so a
                        // user returned by two members is listed once.
                        if (user != null && !v.contains(user)) {
                            v.addElement(user);
                        }
                    }

                    // With no members users stays null, which leads to an empty list and a cleared
                    // selectedUser below.
                    users = v.toArray(new IMANComponent[v.size()]);
                }
            }
        } catch (IMANException e) {
            new MessageBox(e).setVisible(true);
            return;
        }

        DefaultComboBoxModel model = null;

        if (users != null && users.length > 0) {
            // Same case-sensitive name order as groups and roles.
            Arrays.sort(users, sortByName);

            model = new DefaultComboBoxModel<>(users);
            if (selectedUser != null) {
                boolean found = false;
                for (int i = 0; i < users.length; i++) {
                    // Replaces selectedUser with the list's own instance so that the later
                    // setSelectedItem picks the exact object held by the model.
                    if (selectedUser == users[i] ||
                            selectedUser.equals(users[i])) {
                        selectedUser = (IMANComponentUser) users[i];
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    selectedUser = null;
                }
            }
        } else {
            // An empty filter result leaves no user selectable.
            model = new DefaultComboBoxModel<>();
            selectedUser = null;
        }

        comboUser.setModel(model);
        // The blank "no user" item is only offered when the user may edit.
        if (workContext == null || okToModify)
            comboUser.insertItemAt("", 0);

        if (selectedUser != null) {
            comboUser.setSelectedItem(selectedUser);
        } else {
            comboUser.setSelectedIndex(0);
        }
    }

    /**
     * Makes this dialog's work context the session's current one, if it is not already. Errors are
     * shown and otherwise ignored, and the caller closes the dialog either way.
     */
    private void setCurrentWorkContext() {
        try {
            // Compared by reference, so only the same object already being current skips the call.
            if (workContext != null && session != null &&
                    workContext != session.getCurrentWorkContext()) {
                session.setCurrentWorkContext(workContext);
            }
        } catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Orders components by their toString text with case-sensitive String.compareTo, so "Zeta"
     * sorts before "alpha" because uppercase letters have lower code points.
     */
    private Comparator sortByName = new Comparator() {
        public int compare(Object o1, Object o2) {
            IMANComponent c1 = (IMANComponent) o1;
            IMANComponent c2 = (IMANComponent) o2;

            return c1.toString().compareTo(c2.toString());
        }
    };

    // --------------------- Methods for Modify ---------------------
    private void startModifyOperation() {
        // The save runs as a queued session operation rather than on the button's event.
        session.queueOperation(new ModifyOperation());
    }

    // Does the work of saving the changes on the work context
    private class ModifyOperation extends AbstractAIFOperation {
        /**
         * True only after setIMANProperties returned without error during this run; it decides
         * whether OK closes the dialog.
         */
        private boolean saved = false;

        public ModifyOperation() {
        }

        public void executeOperation() {
            Registry reg = Registry.getRegistry(this);

            // tell the user information is being saved
            if (okButton != null) {
                // All three buttons are disabled before saving so the same changes cannot be
                // submitted twice; resetState or disposal ends this state.
                okButton.setEnabled(false);
            }

            if (applyButton != null) {
                applyButton.setEnabled(false);
            }

            if (cancelButton != null) {
                cancelButton.setEnabled(false);
            }

            // The registry key gives the status text shown while the save runs; the ready status
            // replaces it once saveWorkContext returns.
            session.setStatus(reg.getString("saveWorkContext.MESSAGE"));

            saveWorkContext();

            session.setReadyStatus();

            // OK closes the dialog after a successful save. Otherwise the dialog stays open and
            // the buttons are restored through invokeLater, so resetState runs on the Swing event
            // thread.
            if (okOrApply == OK_BUTTON_CLICKED && saved) {
                disposeDialog();
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        resetState();
                    }
                });
            }
        }

        private void saveWorkContext() {
            try {
                // Collects copies of only the changed properties, packed in slot order, and sends
                // them in one call. Example: if only the description and the user changed, props
                // holds the description copy then the user copy, and count ends at 2.
                IMANProperty[] props = new IMANProperty[8];
                int count = 0;

                if (propsChanged[0]) {
                    // The new value is set on the result of copy() rather than on the loaded
                    // property, which stays as the comparison baseline until the save succeeds.
                    props[count] = workContextProps[0].copy();
                    props[count].setStringValueData(getName());
                    count++;
                }

                if (propsChanged[1]) {
                    props[count] = workContextProps[1].copy();
                    props[count].setStringValueData(getDescription());
                    count++;
                }

                if (propsChanged[2]) {
                    // A reference slot with no loaded property gets a fresh null-valued property
                    // by its name, so a value can be set where there was none.
                    if (workContextProps[2] != null) {
                        props[count] = workContextProps[2].copy();
                    } else {
                        props[count] = workContext
                                .createNullValueIMANProperty("group");
                    }
                    // A null selectedGroup, from the blank item, stores an empty reference and so
                    // clears the group.
                    props[count].setReferenceValueData(selectedGroup);
                    count++;
                }

                if (propsChanged[3]) {
                    if (workContextProps[3] != null) {
                        props[count] = workContextProps[3].copy();
                    } else {
                        props[count] = workContext
                                .createNullValueIMANProperty("role");
                    }
                    props[count].setReferenceValueData(selectedRole);
                    count++;
                }

                if (propsChanged[4]) {
                    if (workContextProps[4] != null) {
                        props[count] = workContextProps[4].copy();
                    } else {
                        props[count] = workContext
                                .createNullValueIMANProperty("user");
                    }
                    props[count].setReferenceValueData(selectedUser);
                    count++;
                }

                if (propsChanged[5]) {
                    if (workContextProps[5] != null) {
                        props[count] = workContextProps[5].copy();
                    } else {
                        props[count] = workContext
                                .createNullValueIMANProperty("project");
                    }
                    props[count].setReferenceValueData(selectedProject);
                    count++;
                }

                // The flag slots are always loaded, so they are copied without a null check.
                if (propsChanged[6]) {
                    props[count] = workContextProps[6].copy();
                    props[count].setLogicalValueData(getAllowSubgroups());
                    count++;
                }

                if (propsChanged[7]) {
                    props[count] = workContextProps[7].copy();
                    props[count].setLogicalValueData(
                            getUserSettingModifiable());
                    count++;
                }

                // Trims the array to the changed entries so no null slots are sent.
                IMANProperty[] saveProps = new IMANProperty[count];
                System.arraycopy(props, 0, saveProps, 0, count);

                workContext.setIMANProperties(saveProps);

                // The saved values become the new comparison baseline.
                int n = 0;
                // Walks the slots in the same order used to pack them. Continuing the example,
                // slot 1 receives saveProps[0] and slot 4 receives saveProps[1].
                for (int i = 0; i < propsChanged.length; i++) {
                    if (propsChanged[i]) {
                        workContextProps[i] = saveProps[n++];
                    }
                }
                // Set only when nothing above threw; on failure the flags and baseline stay as
                // they were, so the same changes can be saved again.
                saved = true;

                // everything has been saved, no pending changes
                propsChanged[0] = propsChanged[1] = propsChanged[2] = propsChanged[3] = false;
                propsChanged[4] = propsChanged[5] = propsChanged[6] = propsChanged[7] = false;
            } catch (IMANException e) {
                // A failed save is only reported; executeOperation then keeps the dialog open and
                // restores the buttons through resetState.
                MessageBox.post(e);
            }
        }
    }

    // Resets the state of the buttons after a save, showing or hiding them
    // depending on whether the work context can still be modified.
    protected void resetState() {
        // Cancel is re-enabled first so the dialog can always be closed, whatever okToModify turns
        // out to be.
        if (cancelButton != null) {
            cancelButton.setEnabled(true);
        }

        // Asks the server again, since the save may have changed whether this work context can
        // still be modified.
        initOkToModify();

        // OK and Apply are re-enabled here without re-checking propsChanged.
        if (okToModify) {
            // the work context can be modified
            if (okButton != null) {
                okButton.setEnabled(true);
            }

            if (applyButton != null) {
                applyButton.setEnabled(true);
            }
        } else {
            // you can't do anything with this, but cancel
            setReadOnly();
            // When modification is no longer allowed the fields are locked and OK and Apply are
            // hidden, leaving Cancel as the only action.
            if (okButton != null) {
                okButton.setVisible(false);
            }

            if (applyButton != null) {
                applyButton.setVisible(false);
            }
        }
    }

    /**
     * Text fields become non-editable but stay enabled, so their text can still be selected;
     * combos and check boxes are disabled outright.
     */
    private void setReadOnly() {
        workcontextName.setEditable(false);
        workcontextDesc.setEditable(false);
        comboGroup.setEnabled(false);
        comboRole.setEnabled(false);
        comboUser.setEnabled(false);
        comboProject.setEnabled(false);
        settingModifiableCB.setEnabled(false);
        allowSubgroupsCB.setEnabled(false);
    }
}
