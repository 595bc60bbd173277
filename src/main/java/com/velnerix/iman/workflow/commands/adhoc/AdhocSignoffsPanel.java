/*
 * Builds a Swing panel for viewing and editing the ad-hoc signoffs of one workflow task and for
 * trying to complete that task. A SignoffTree lists the signoff nodes, and SignoffEditPanel edits
 * the member of the selected node. Tree selection leads to validatePanels, which in turn calls
 * validateButtons to refresh the add/modify/remove buttons, the done checkbox and OK/Apply. Task
 * reads and writes, and the refresh after a task change event, mostly run through
 * session.queueOperation. Each constructor registers the panel as a session component listener,
 * and closeSignaled is what removes it.
 */
package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class AdhocSignoffsPanel extends JPanel implements
        InterfaceAIFComponentEventListener, InterfaceSignalOnClose {
    /**
     * Session that runs the queued operations and delivers component events; detachListeners
     * relies on it still being the same object it was registered with.
     */
    protected IMANSession session = null;

    /**
     * Task being shown; set by the task constructors or by loadTask, and stays null when the
     * session-only constructors are used until loadTask is called. validateButtons and
     * processComponentEventsRequest guard against null, but loadSignoffsData, setAdhocCheckBox and
     * setAdhocDoneAttribute dereference it directly (the latter two inside their try blocks).
     */
    protected IMANComponentTask task = null;

    /**
     * May be null; passed to SignoffTree and used as the owner of the error dialogs posted by
     * MessageBox.
     */
    protected Frame parent = null;

    protected SignoffTree signoffTree;

    protected SplitPane splitPane;

    /**
     * Visible only when the ad-hoc preference check in initializePanel succeeds; while hidden it
     * is treated as if checked, so it never blocks OK/Apply or completion.
     */
    protected JCheckBox adhocDoneCheckBox;

    private JTextField quorumField;

    private JButton addButton;

    private JButton modifyButton;

    private JButton removeButton;

    private JButton applyButton;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * Created once and reused for every selected node; its visibility also gates the visibility of
     * the add, modify and remove buttons in validateButtons.
     */
    private SignoffEditPanel currentPanel;

    private TitledBorder memberPanelTitleBorder;

    private JPanel memberPanel;

    protected JPanel quorumPanel;

    /**
     * Read from the registry; the quorum field shows this word in place of -1, and typing it (in
     * any case) stores -1.
     */
    protected String quorumAllString;

    protected Registry r;

    /**
     * Registry key of the status message shown while the refresh after a component event is
     * queued.
     */
    public static final String REFRESH_DISPLAY_REG_KEY = "refreshDisplayMessage";

    /**
     * No task is loaded here, so the tree and the quorum field stay empty until loadTask is
     * called; the listener is registered after initializePanel so events never arrive before the
     * widgets exist.
     */
    public AdhocSignoffsPanel(IMANSession session, Frame parent) {
        this.session = session;
        this.parent = parent;
        initializePanel();
        this.session.addAIFComponentEventListener(this);
    }

    public AdhocSignoffsPanel(IMANSession session) {
        this(session, null);
    }

    /**
     * initializePanel must run before loadTask because loadTask reads the registry r and the
     * queued loadSignoffsData uses the checkbox and quorum field created there.
     */
    public AdhocSignoffsPanel(Frame parent, IMANComponentTask task) {
        this.task = task;
        this.session = (IMANSession) task.getSession();
        this.parent = parent;
        initializePanel();
        loadTask(this.task);
        this.session.addAIFComponentEventListener(this);
    }

    public AdhocSignoffsPanel(IMANComponentTask task) {
        this(null, task);
    }

    // The panel argument is ignored; the desktop is used as the parent frame.
    public AdhocSignoffsPanel(AIFDesktop desktop, JPanel panel,
            IMANComponentTask task) {
        this(desktop, task);
    }

    /**
     * Builds every widget once: the registry strings, the signoff tree with its scroll pane, the
     * done checkbox and quorum field on the upper side of the split pane, the member edit panel
     * with its add/remove/modify buttons on the lower side, and the OK/Apply/Close row. All action
     * buttons start hidden or disabled; their final state comes from validateButtons.
     */
    protected void initializePanel() {
        r = Registry.getRegistry(this);
        quorumAllString = r.getString("quorumAllString");

        setLayout(new VerticalLayout(7, 4, 4, 4, 4));

        splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
        // Type information is initialised before the SignoffTree is built; any failure is
        // swallowed inside loadRequiredTypes.
        loadRequiredTypes();

        // Create Signoff Tree.
        signoffTree = new SignoffTree(parent, this.task) {
            // The tree calls this hook after it changes its contents, so buttons are re-evaluated
            // after each add, modify or remove.
            protected void afterTreeChangeAction() {
                validateButtons();
            }
        };
        JScrollPane scrollPane = new JScrollPane(signoffTree);
        signoffTree.setVisibleRowCount(15);
        signoffTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                // validatePanels runs inside a queued operation, not directly on the selection
                // event, and then queues its own follow-up work.
                session.queueOperation(new AbstractAIFOperation(r.getString("settingMemberData.MSG")) {
                        public void executeOperation() throws Exception {
                            validatePanels();
                        }
                    });
            }
        });

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        
        String prefAdhocValue = "ON";
        String prefAdhocName = "EPM_adhoc_signoffs";
        // The checkbox is shown only when isPreferenceSettingTrue returns true for the preference
        // name and the value "ON" given here.
        boolean preferenceSetting = signoffTree.isPreferenceSettingTrue(prefAdhocName, prefAdhocValue);
        
        ImageIcon selectedIcon = r.getUnionImageIcon("checked.ICON",
                "finish.ICON", getBackground());
        ImageIcon deselectedIcon = r.getUnionImageIcon("unChecked.ICON",
                "finish.ICON", getBackground());
        adhocDoneCheckBox = new JCheckBox(r.getString("adhocDone"), deselectedIcon);
        adhocDoneCheckBox.setSelectedIcon(selectedIcon);
        adhocDoneCheckBox.setDisabledSelectedIcon(ImageUtilities
                .createGrayscaleImageIcon(selectedIcon));
        adhocDoneCheckBox.setDisabledIcon(ImageUtilities
                .createGrayscaleImageIcon(deselectedIcon));
        adhocDoneCheckBox.setSelected(false);
        adhocDoneCheckBox.setVisible(preferenceSetting);
        adhocDoneCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Writes the done property straight away on the event thread (not queued), then
                // recomputes OK/Apply, which depend on the checkbox when it is visible.
                setAdhocDoneAttribute();
                validateButtons();
            }
        });

        JLabel quorumLabel = new JLabel(r.getString("quorum"));
        quorumLabel.setToolTipText(r.getString("quorum.TIP"));
        // Collects digits, the lower- and upper-case forms of the all-quorum word and a minus
        // sign, and passes them to the FilterDocument installed on the quorum field.
        StringBuffer regex = new StringBuffer();
        regex.append("0123456789");
        regex.append(quorumAllString.toLowerCase());
        regex.append(quorumAllString.toUpperCase());
        regex.append("-");

        FilterDocument filterDocument = new FilterDocument(regex.toString());
        filterDocument.setNegativeAccepted(true);
        quorumField = new JTextField(3) {
            // Both loading and saving pass numbers through setText, so a stored -1 is always shown
            // as quorumAllString rather than as "-1".
            public void setText(String value) {
                if (value != null && value.equals("-1"))
                    value = quorumAllString;
                super.setText(value);
            }
        };

        quorumField.setDocument(filterDocument);
        quorumField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
            }

            // The quorum is saved only when the field loses focus; the key handler below moves
            // focus to the tree, which also triggers this save.
            public void focusLost(FocusEvent event) {
                performSetQuorumAction();
            }
        });

        quorumField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                // 40, 10 and 27 are the KeyEvent codes for down arrow, Enter and Escape; each
                // moves focus to the tree and so commits the quorum through focusLost.
                if (keyCode == 40 || keyCode == 10 || keyCode == 27)
                    signoffTree.requestFocus();
            }

            public void keyReleased(KeyEvent e) {
            }
        });

        quorumPanel = new JPanel(new HorizontalLayout(0, 2, 10, 2, 2));
        quorumPanel.add("left", quorumLabel);
        quorumPanel.add("left", quorumField);

        buttonPanel.add("bottom.bind.left", adhocDoneCheckBox);
        buttonPanel.add("bottom.bind.right", quorumPanel);
        buttonPanel.add("unbound", scrollPane);
        memberPanel = new JPanel(new VerticalLayout(2, 2, 10, 2, 2));
        memberPanelTitleBorder = new TitledBorder(BorderFactory
                .createEtchedBorder(), "");
        memberPanel.setBorder(memberPanelTitleBorder);
        currentPanel = new SignoffEditPanel(session);
        currentPanel.setVisible(false);
        JPanel addRemovePanel = new JPanel(new ButtonLayout());
        addButton = new JButton(r.getImageIcon("add.ICON"));
        addButton.setVisible(false);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (currentPanel != null) {
                    IMANComponent aMember = currentPanel.getNewMember();
                    try {
                        String[] userPropertyNames = new String[] {
                                "user_name", "the_user" };
                        String[] userGroupPropertyNames = new String[] {
                                "the_group", "the_role" };

                        // Wraps the single new member in an array so its user name, user, group
                        // and role properties are fetched in two batch calls before the tree
                        // builds the new node.
                        ArrayList componentList = new ArrayList();
                        componentList.add(aMember);
                        IMANComponent[] imanComponents = (IMANComponent[]) componentList
                                .toArray(new IMANComponent[componentList.size()]);
                        // Pre-fetch Properties.
                        if (imanComponents != null && imanComponents.length > 0) {
                            IMANComponentType.getPropertiesSet(imanComponents,
                                    userPropertyNames);
                            IMANComponentType.getIMANPropertiesSet(
                                    imanComponents, userGroupPropertyNames);
                        }
                    } catch (Exception e) {}
                    // Runs even if the prefetch above threw, because that exception is discarded;
                    // the new member is added under the currently selected node.
                    signoffTree.performAddSignoff(signoffTree
                            .getSelectedNode(), aMember);
                }
            }
        });

        modifyButton = new JButton(r.getImageIcon("modify.ICON"));
        modifyButton.setVisible(false);
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Replaces the member of the selected node with the one currently built in the
                // edit panel.
                if (currentPanel != null)
                    signoffTree.performModifySignoff(signoffTree
                            .getSelectedNode(), currentPanel.getNewMember());
            }
        });

        removeButton = new JButton(r.getImageIcon("remove.ICON"));
        removeButton.setVisible(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (currentPanel != null) {
                    // Removes the selected node; currentPanel is never set to null in this class,
                    // so this check always passes.
                    signoffTree.performRemoveSignoff(signoffTree
                            .getSelectedNode());
                }
            }
        });

        addRemovePanel.add(addButton);
        addRemovePanel.add(removeButton);
        addRemovePanel.add(modifyButton);
        memberPanel.add("bottom.nobind", addRemovePanel);
        memberPanel.add("bottom.bind", new Separator());
        memberPanel.add("unbound.bind", currentPanel);

        splitPane.setLeftComponent(buttonPanel);
        splitPane.setRightComponent(memberPanel);
        splitPane.setDividerSize(2);
        // Splits the space evenly; callers can move the divider later through
        // setSplitPanelDivider.
        splitPane.setDividerLocation(0.5);

        JPanel panelButton = new JPanel(new ButtonLayout());
        applyButton = new JButton(r.getString("apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performChangeTaskStatusAction();
            }
        });

        okButton = new JButton(r.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performChangeTaskStatusAction();
            }
        });

        // No listener is attached to Close here; it, like OK, starts hidden and is reachable
        // through getCancelButton.
        cancelButton = new JButton(r.getString("close"));

        panelButton.add(okButton);
        panelButton.add(applyButton);
        panelButton.add(cancelButton);
        // Apply is visible only if the task given at construction time is already started; with
        // the session-only constructors task is still null at this point.
        applyButton.setVisible(SignoffTree.isTaskStarted(this.task));
        okButton.setVisible(false);
        cancelButton.setVisible(false);

        // Both stay disabled until validateButtons finds that every completion condition holds.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);

        add("unbound.bind", splitPane);
        add("bottom.bind", panelButton);
        setPreferredSize(new Dimension(500, 300));
    }

    /**
     * Loads the required types.
     */
    private void loadRequiredTypes() {
        // Initialises type information for the template, profile, signoff and group member types
        // in one call; any failure is ignored and the panel is still built.
        String[] typeNames = null;
        try {
            typeNames = new String[] {
                    "EPMSelectSignoffTaskTemplate",
                    "EPMSignoffProfile",
                    "Signoff",
                    IMANComponentGroupMemberType.TYPE_NAME };
            session.getTypeService().initTypeInfoByNames(typeNames);
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the signoff data of the given task in a queued operation.
     * 
     * @param aTask
     */
    public void loadTask(IMANComponentTask aTask) {
        // A null argument leaves the current task in place and queues nothing.
        if (aTask == null)
            return;

        task = aTask;

        // Loading runs as a queued operation with a status message; processComponentEventsRequest
        // also calls this method to reload after the task changes.
        session.queueOperation(new AbstractAIFOperation(r.getString("loadSignoffTree.MSG")) {
            public void executeOperation() throws Exception {
                if (session != null) {
                    loadSignoffsData();
                }
            }
        });
    }

    public void setSplitPanelDivider(double dividerLocation) {
        splitPane.setDividerLocation(dividerLocation);
    }

    /**
     * Syncs the done checkbox, locks the checkbox and quorum field for a completed task, shows the
     * stored quorum and finally recomputes the buttons; each step swallows its own exceptions so
     * later steps still run.
     */
    protected void loadSignoffsData() {
        setAdhocCheckBox();
        try {
            // validateButtons below keeps the checkbox disabled as well, since it only enables it
            // for STARTED or PENDING tasks.
            if (task.getState() == IMANTaskState.COMPLETED) {
                adhocDoneCheckBox.setEnabled(false);
                quorumField.setEnabled(false);
            }
        } catch (Exception e) {
        }
        try {
            IMANProperty property = task
                    .getIMANProperty("signoff_quorum");
            // When the task has no signoff_quorum property, -1 is shown, which the field displays
            // as the all-quorum word.
            int quorumData = -1;
            if (property != null) {
                quorumData = property.getIntValue();

                if (Debug.isOn("signoff,epm,signoffquorum")) {
                    Debug.println("Got [signoff_quorum] " + quorumData + " for task "
                                    + task.getKey() + " [" + task.toString()
                                    + "]");
                }
            }

            // -1 is shown as quorumAllString by the field
            quorumField.setText(quorumData + "");
        } catch (Exception e) {
        }

        validateButtons();
    }

    /**
     * Copies the task's done property into the checkbox, but only when the checkbox is visible; on
     * failure the checkbox keeps its previous state and the trace is printed.
     */
    private void setAdhocCheckBox() {
        if (adhocDoneCheckBox.isVisible()) {
            try {
                boolean adhocDone = false;
                // retrieving task.done property of the task,
                IMANProperty property = task.getIMANProperty("done");
                adhocDone = property.getLogicalValue();
                // setting the value to checkbox
                adhocDoneCheckBox.setSelected(adhocDone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of setAdhocCheckBox: pushes the checkbox state into the task's done property, skipped
     * entirely while the checkbox is hidden.
     */
    protected void setAdhocDoneAttribute() {
        if (adhocDoneCheckBox.isVisible()) {
            try {
                boolean adhocDone = adhocDoneCheckBox.isSelected();
                // retrieving task.done property of the task,
                IMANProperty property = task.getIMANProperty("done");
                // setting the value to task
                property.setLogicalValue(adhocDone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes two separate conditions: whether tree edits are allowed (the current user is a
     * valid performer and the task is STARTED or PENDING) and whether OK/Apply may complete the
     * task. If reading the task fails, taskState stays null and both conditions come out false.
     */
    private void validateButtons() {
        IMANTaskState taskState = null;
        boolean quorumCheck = true;
        boolean isPerformer = false;
        try {
            if (task != null) {
                taskState = task.getState();
                isPerformer = task.isValidPerformer();
                // The quorum check passes when the number of attachments returned is at least
                // task.getQuorum(); for example a quorum of 2 with one attachment fails, and a
                // null array always fails.
                IMANComponent[] attachments = task.getAttachments(
                        IMANAttachmentScope.LOCAL, 4);
                if (attachments != null
                        && attachments.length >= task.getQuorum()) {
                    quorumCheck = true;
                } else {
                    quorumCheck = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TreePath path = signoffTree.getSelectionPath();
        SignoffTreeNode node = null;
        boolean enable = (isPerformer)
                && (taskState != null)
                && (taskState == IMANTaskState.STARTED || taskState == IMANTaskState.PENDING);
        if (path != null) {
            node = (SignoffTreeNode) path.getLastPathComponent();
            if (node != null) {
                // Each button needs both the node's own flag and a visible edit panel; the panel
                // becomes visible in validatePanels, so before any selection the buttons stay
                // hidden.
                addButton.setVisible(node.isAddVisible()
                        && currentPanel.isVisible());
                addButton.setEnabled(node.isAddEnabled() && enable);
                removeButton.setVisible(node.isRemoveVisible()
                        && currentPanel.isVisible());
                removeButton.setEnabled(node.isRemoveEnabled() && enable);
                modifyButton.setVisible(node.isModifyVisible()
                        && currentPanel.isVisible());
                modifyButton.setEnabled(node.isModifyEnabled() && enable);
            }
        } else {
            addButton.setVisible(false);
            removeButton.setVisible(false);
            modifyButton.setVisible(false);
        }
        // The done checkbox follows the same performer-and-state rule as the edit buttons.
        adhocDoneCheckBox.setEnabled(enable);
        // Despite its name this flag is true when anything blocks completion: the user is not a
        // performer, the task is not STARTED, or the tree reports that not all profiles are done.
        boolean isAllProfilesDone = (!isPerformer)
                || (taskState != IMANTaskState.STARTED)
                || !signoffTree.isAllProfilesDone();
        // Example: a performer on a STARTED task with all profiles done, enough attachments and a
        // visible but unchecked done box gets OK/Apply disabled; checking the box enables them.
        enable = !isAllProfilesDone
                && (!adhocDoneCheckBox.isVisible() || adhocDoneCheckBox
                        .isSelected()) && quorumCheck;
        okButton.setEnabled(enable);
        applyButton.setEnabled(enable);
    }

    /**
     * Shows the edit panel for the selected node: the member panel appears only when the path has
     * more than one element, so selecting the root hides it. Depth 2 edits the node's signoff
     * type, deeper nodes edit the node's component.
     */
    private void validatePanels() {
        TreePath path = signoffTree.getSelectionPath();
        final SignoffTreeNode node = (path != null) ? (SignoffTreeNode) path
                .getLastPathComponent() : null;

        // Must be set before validateButtons runs in the queued step below, because button
        // visibility requires a visible edit panel.
        currentPanel.setVisible(true);
        memberPanel.setVisible((path != null) && (path.getPathCount() > 1));

        if (node != null && path.getPathCount() == 2)
            currentPanel.setComponent(node.getSignoffType());
        else if (node != null)
            currentPanel.setComponent(node.getIMANComponent());
            
        // Icon, border title, button state and layout are updated in a second queued operation
        // after the edit panel has received its component.
        session.queueOperation(new AbstractAIFOperation() {
                public void executeOperation() throws Exception {
                    if (node != null) {
                        currentPanel.setIcon(node.getIcon());
                        memberPanelTitleBorder.setTitle(node.getNodeFullName());
                    }
                    validateButtons();

                    memberPanel.validate();
                    memberPanel.repaint();
                }
            });
    }

    /**
     * Attempts to complete the task in a queued operation; OK and Apply both call this.
     */
    private void performChangeTaskStatusAction() {
        session.queueOperation(new AbstractAIFOperation(r.getString("settingTaskStatus.MSG")) {
                public void executeOperation() {
                    boolean taskDoneAttrValue = false;
                    // The done flag counts as true when the checkbox is hidden or checked, so
                    // without the preference completion is always attempted.
                    if (adhocDoneCheckBox.isVisible()
                            && !adhocDoneCheckBox.isSelected()) {
                        taskDoneAttrValue = false;
                    } else {
                        taskDoneAttrValue = true;
                    }

                    try {
                        if (taskDoneAttrValue) {
                            // Only a STARTED task is completed; in any other state nothing happens
                            // and no message is shown.
                            if (task.getState() == IMANTaskState.STARTED) {
                                if (Debug.isOn("epm,signoff")) {
                                    Debug.println("Task "
                                                    + task.getKey()
                                                    + " ["
                                                    + task.toString()
                                                    + "]'s [done] flag is [true],state is [EPM_started], try to perform COMPLETE_ACTION");
                                }

                                triggerCompleteAction();
                                // Disabled after the action so the same completion is not
                                // requested twice; a later validateButtons recomputes them from
                                // the new task state.
                                adhocDoneCheckBox.setEnabled(false);
                                applyButton.setEnabled(false);
                                okButton.setEnabled(false);
                            }
                        } else {
                            if (Debug.isOn("epm,signoff")) {
                                Debug.println("Task "
                                                + task.getKey()
                                                + " ["
                                                + task.toString()
                                                + "]'s [done] flag is [false], do not try to complete the task");
                            }
                        }
                    } catch (Exception e) {
                        if (Debug.isOn("exception,imanexception,traceback,epm,signoff")) {
                            Debug.println("Caught exception in performChangeTaskStatusAction()");
                            if (Debug.isOn("traceback")) {
                                Debug.printStackTrace(e);
                            }
                        }
                        // Any failure, including from triggerCompleteAction, is shown to the user
                        // in a dialog owned by parent.
                        MessageBox.post(parent, e);
                    }
                }
            });
    }

    /**
     * @throws IMANException
     */
    protected void triggerCompleteAction() throws IMANException {
        // Performs task action code 4 with an empty argument; in this class it is called only from
        // performChangeTaskStatusAction when the task is STARTED, and subclasses may override it.
        task.performAction(4, "");
    }

    /*
     * Setting the quorum by User
     */
    private void performSetQuorumAction() {

        // Saves the quorum field into the task's signoff_quorum property in a queued operation,
        // doing nothing when the text or the task is null.
        session.queueOperation(new AbstractAIFOperation(r.getString("savingQuorum.MSG")) {
                public void executeOperation() {
                    String quorumString = quorumField.getText();
                    if (quorumString == null || task == null)
                        return;
                    try {
                        // when All is specified that means -1
                        int quorumData = -1;
                        // Example: "all" in any case gives -1, "3" gives 3, while "" or "3-" makes
                        // parseInt throw and leads to the error dialog below.
                        if (!quorumString.equalsIgnoreCase(quorumAllString))
                            quorumData = Integer.parseInt(quorumString);
                        // Writing the parsed value back normalises the text, so "03" becomes "3"
                        // and -1 becomes the all-quorum word.
                        quorumField.setText(quorumData + "");
                        IMANProperty property = task
                                .getIMANProperty("signoff_quorum");
                        if (property != null) {
                            if (Debug.isOn("signoff,epm,signoffquorum"))
                                Debug.println("Set [signoff_quorum] to " + quorumData
                                                + " for task " + task.getKey()
                                                + " [" + task.toString() + "]");
                            property.setIntValue(quorumData);
                        }
                    } catch (Exception e) {
                        if (Debug.isOn("imanexception,exception,traceback,signoff,epm,signoffquorum")) {
                            Debug.println("Caught exception in performSetQuorumAction() while setting signoff quorum");
                            if (Debug.isOn("traceback")) {
                                Debug.printStackTrace(e);
                            }
                        }

                        // Dialog with error
                        MessageBox.post(parent, r.getString("notValidQuorum"),
                                       r.getString("error.TITLE"), MessageBox.ERROR);
                        // After a rejected value the stored quorum and button state are reloaded,
                        // replacing the invalid text in the field.
                        loadSignoffsData();
                    }
                }
            });
    }

    /**
     * OK, Apply and Close are exposed so code outside the panel can place, show or wire them; OK
     * starts hidden and only Apply's visibility is set from the task state.
     */
    public JButton getOkButton() {
        return okButton;
    }

    public JButton getApplyButton() {
        return applyButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public void processComponentEvents(final AIFComponentEvent[] componentEvents) {
        String refreshMessage = r.getString(
                REFRESH_DISPLAY_REG_KEY);
        // Marks the session ready before queueing the refresh, so the event callback itself does
        // no task work.
        session.setReadyStatus();
        
        // update the display
        session.queueOperation(new AbstractAIFOperation(refreshMessage) {
                public void executeOperation() throws Exception {
                    processComponentEventsRequest(componentEvents);
                }
            });
    }

    private void processComponentEventsRequest(
            AIFComponentEvent[] componentEvents) {
        // Reloads at most once per batch: the loop stops at the first change event whose component
        // is a task equal to this panel's task. Events for other components, or arriving while
        // task is null, are ignored.
        try {
            IMANComponent updatedComponent = null;
            if (task != null) {
                for (int index = 0, length = componentEvents.length; index < length; index++) {
                    InterfaceAIFComponent component = componentEvents[index]
                            .getComponent();
                    if (component instanceof IMANComponentTask
                            && componentEvents[index] instanceof AIFComponentChangeEvent) {
                        updatedComponent = (IMANComponent) component;
                        if (IMANComponent.equals(updatedComponent, task)) {
                            // Reloading goes back through loadTask, so the actual data refresh is
                            // queued again rather than run here.
                            loadTask(task);
                            this.revalidate();
                            this.repaint();
                            break;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            MessageBox.post(exception);
        }
    }

    public void closeSignaled() {
        // Called when the hosting window closes; without it the session would keep delivering
        // events to this panel.
        detachListeners();
    }

    protected void detachListeners() {
        // Removes the listener added by the constructors; it has to be the same session object
        // that was used there.
        session.removeAIFComponentEventListener(this);
    }

}
