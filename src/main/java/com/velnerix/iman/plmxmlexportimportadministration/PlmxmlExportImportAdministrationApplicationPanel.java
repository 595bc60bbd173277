/*
 * Builds and runs an administration screen for rule objects fetched from the session's PIE
 * service: two trees on the left (upper `pieTree`, lower `pieListTree`), and on the right a header
 * label, one rule-specific panel and four buttons. Selecting a node in either tree clears the
 * other tree's selection, builds a panel class named in the registry under the node's category
 * plus ".PANEL", and queues a `PopulatePanelOperation` to fill it. Each button handler takes the
 * panel in slot 0 of `PIEMainPanel` and the selected node, upper tree first. It then queues an
 * operation on the session that calls the panel's create, save, delete or clear method and
 * refreshes the display. `readOnlyFlag` stays false until `initialize()` sets it from the DBA
 * privilege, so selections made before that call enable buttons for any user.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.ClosureRule;
import com.velnerix.iman.kernel.FilterRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertySet;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.iman.plmxmlexportimportadministration.pielist.PIEListTree;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class PlmxmlExportImportAdministrationApplicationPanel extends JPanel {

    /**
     * True when the user lacks DBA privilege; both load methods read it through
     * `getReadOnlyFlag()` to decide which buttons to enable.
     */
    protected boolean readOnlyFlag = false;
    /**
     * Counts selection clears made by the tree listeners themselves. A value above 2 makes the
     * next non-empty selection event return without loading and resets the count; an empty
     * selection also resets it to 0. If the cleared tree reports its clear through its listener,
     * that listener takes its empty-selection branch and sets the count to 0 before the increment,
     * so a normal switch between trees leaves it at 1.
     */
    protected int programInducedAction = 0;
    protected PIETree pieTree;
    protected PIEListTree pieListTree;
    private JPanel PIEMainPanel;
    private JPanel headerInfoPanel;
    private PlmxmlExportImportAdministrationApplication PIEApp;
    protected JButton createButton;
    protected JButton modifyButton;
    protected JButton deleteButton;
    protected JButton clearButton;
    protected Registry r;
    protected IMANSession session;
    /**
     * Set by the load methods to 1 when the root is selected and 2 for any other node; -1 until
     * the first load.
     */
    protected int selectedLevel = -1;
    protected static String TITLE = ".TITLE";
    /**
     * Suffix appended to a node category to form the registry key whose value is the class name of
     * the rule panel to build.
     */
    protected static String PANEL = ".PANEL";
    /**
     * Category used for the upper tree's root node, and its icon key when the load methods get a
     * null node.
     */
    protected static String PIERULENAME = "TransferMode";

    /**
     * The application header is added before `initializeDisplay()`, and `r` and `session` must be
     * set first because the trees and button texts are built from them.
     */
    public PlmxmlExportImportAdministrationApplicationPanel(
            PlmxmlExportImportAdministrationApplication application) {
        super(new BorderLayout());
        PIEApp = application;
        add("North", application.getApplicationHeader());
        r = Registry.getRegistry(this);
        session = (IMANSession) application.getSession();
        initializeDisplay();
    }

    public void initializeDisplay() {

        r = Registry.getRegistry(this);

        this.setLayout(new BorderLayout());

        // ADD THE MAIN SPLIT PANE WHICH WOULD HAVE THE TREE
        // ON THE LEFT AND THE PROPERTY PANEL ON THE RIGHT
        SplitPane mainSplitPane = new SplitPane(SplitPane.HORIZONTAL);

        // allocate the left hand side for the trees
        SplitPane treeSplitPane = new SplitPane(SplitPane.VERTICAL);

        JPanel treePanel = new JPanel(new BorderLayout());
        // Zero minimum sizes keep the contents from limiting how far the split dividers can move.
        treePanel.setMinimumSize(new Dimension(0, 0));
        // create and scroll the tree..
        pieTree = new PIETree(session);
        treePanel.add("Center", new JScrollPane(pieTree));

        // add PIE list Panel.. nested in its own scroll pane
        JPanel listTreePanel = new JPanel(new BorderLayout());
        listTreePanel.setMinimumSize(new Dimension(0, 0));
        pieListTree = new PIEListTree(session);
        listTreePanel.add("Center", new JScrollPane(pieListTree));

        // create the detail panel..
        // this would have a header panel to display the selected item icon
        // and text..
        // we also need an individual main panel for each PIE Rule...

        JPanel detailPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        detailPanel.setMinimumSize(new Dimension(0, 0));
        // Holds the single rule panel added by the load methods; every button handler reads it
        // back as component 0, so nothing else may be added here.
        PIEMainPanel = new JPanel(new VerticalLayout());
        PIEMainPanel.setMinimumSize(new Dimension(0, 0));
        headerInfoPanel = new JPanel(new HorizontalLayout());

        // now allocate the 4 buttons: createButton, modifyButton,
        // deleteButton, clearButton
        // the buttons enablement and action depends on the PIE Rule type as
        // well as the active panel
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Each button's text, icon, tooltip and mnemonic come from registry keys `<type>`,
        // `<type>.ICON`, `<type>.TIP` and `<type>.MNEMONIC`. The mnemonic is the first character,
        // so an empty mnemonic string throws here. Every button starts disabled until
        // `initialize()` or a tree selection enables it.
        createButton = new JButton(r.getString("createType"),
                r.getImageIcon("createType.ICON"));
        createButton.setToolTipText(r.getString("createType.TIP"));
        createButton.setMnemonic(r.getString("createType.MNEMONIC")
                .charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.setEnabled(false);

        modifyButton = new JButton(r.getString("modifyType"),
                r.getImageIcon("modifyType.ICON"));
        modifyButton.setToolTipText(r.getString("modifyType.TIP"));
        modifyButton.setMnemonic(r.getString("modifyType.MNEMONIC")
                .charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(false);

        deleteButton = new JButton(r.getString("deleteType"),
                r.getImageIcon("deleteType.ICON"));
        deleteButton.setToolTipText(r.getString("deleteType.TIP"));
        deleteButton.setMnemonic(r.getString("deleteType.MNEMONIC")
                .charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);

        clearButton = new JButton(r.getString("clearType"),
                r.getImageIcon("clearType.ICON"));
        clearButton.setToolTipText(r.getString("clearType.TIP"));
        clearButton.setMnemonic(r.getString("clearType.MNEMONIC")
                .charAt(0));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setEnabled(false);

        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(clearButton);

        // add everything to detailPanel
        detailPanel.add("top.nobind.left.center", headerInfoPanel);
        detailPanel.add("top.bind.center.center", new Separator());
        detailPanel.add("unbound.bind.center.center", PIEMainPanel);
        detailPanel.add("bottom.bind.center.center", buttonPanel);
        detailPanel.add("bottom.bind.center.center", new Separator());

        // Now allocate the two trees to the left part of the SPlitpane
        treeSplitPane.setDividerSize(2);
        treeSplitPane.setDividerLocation(0.65);
        treeSplitPane.setTopComponent(treePanel);
        treeSplitPane.setBottomComponent(listTreePanel);

        // add the main SPlit panel
        mainSplitPane.setDividerSize(2);
        mainSplitPane.setDividerLocation(0.3);
        mainSplitPane.setLeftComponent(treeSplitPane);
        mainSplitPane.setRightComponent(detailPanel);

        // add everything to main panel
        add("Center", mainSplitPane);

        // adds a listeners for all trees..
        pieTree.addTreeSelectionListener(new TreeSelectionListener() {
            // Upper-tree selection handler: it keeps only one tree selected and loads the chosen
            // node. Any exception during loading, including a failed cast when a node is not a
            // `PIETreeNode`, clears the lower tree's selection and is shown in a message box.
            public void valueChanged(TreeSelectionEvent e) {
                if (pieTree.isSelectionEmpty() == false) {
                    if (programInducedAction > 2) {
                        programInducedAction = 0;
                        return;
                    }
                    // Only one tree keeps a selection, so the button handlers, which look at
                    // `pieTree` first, find the node whose panel is shown.
                    if (pieListTree.isSelectionEmpty() == false) {
                        pieListTree.clearSelection();
                        programInducedAction++;
                    }
                    TreePath tp = e.getNewLeadSelectionPath();
                    try {
                        if (tp != null) {
                            PIETreeNode node = (PIETreeNode) tp
                                    .getLastPathComponent();
                            if (node != null) {
                                loadPIERulePanel(node);
                            } else {
                                return;
                            }
                        }
                    } catch (Exception xe) {
                        pieListTree.clearSelection();
                        MessageBox.post(xe);
                    }
                } else {
                    programInducedAction = 0;
                }
            }
        });

        pieListTree.addTreeSelectionListener(new TreeSelectionListener() {
            // Mirror of the upper-tree handler: it clears the upper tree instead and loads through
            // `loadPIEListRulePanel`. Nodes are taken as plain `AIFTreeNode`, so the cast here
            // does not require `PIETreeNode`.
            public void valueChanged(TreeSelectionEvent e) {
                if (pieListTree.isSelectionEmpty() == false) {
                    if (programInducedAction > 2) {
                        programInducedAction = 0;
                        return;
                    }
                    if (pieTree.isSelectionEmpty() == false) {
                        pieTree.clearSelection();
                        programInducedAction++;
                    }

                    TreePath tp = e.getNewLeadSelectionPath();
                    // figure out what the property panel is supposed to display
                    try {
                        if (tp != null) {
                            AIFTreeNode node = (AIFTreeNode) tp
                                    .getLastPathComponent();
                            if (node != null) {
                                loadPIEListRulePanel(node);
                            } else {
                                return;
                            }
                        }
                    } catch (Exception xe) {
                        pieTree.clearSelection();
                        MessageBox.post(xe);
                    }
                } else {
                    programInducedAction = 0;
                }
            }
        });

        // add action listeners to all buttons..
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startCreateOperation();
            }
        });

        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startModifyOperation();
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startDeleteOperation();
            }
        });

        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startClearOperation();
            }
        });

    }

    // buttons are only usable for DBA-privileged users
    public void initialize() {
        // Runs once the application can answer the privilege check; until then `readOnlyFlag`
        // keeps its default of false.
        readOnlyFlag = !PIEApp.isDBAPrivileged();
        createButton.setEnabled(!readOnlyFlag);
        modifyButton.setEnabled(!readOnlyFlag);
        clearButton.setEnabled(!readOnlyFlag);
        deleteButton.setEnabled(!readOnlyFlag);
    }

    /**
     * Replaces the detail area for an upper-tree node. The header label takes the user object's
     * text (or the node's) and its icon from `<text>.ICON`. When writable, modify and clear are
     * enabled, create is disabled, and delete is enabled only for direct children of the root. The
     * panel class is looked up under `<category>.PANEL` and built with this panel as its only
     * constructor argument. For example, the root maps to "TransferMode.PANEL", and a child with
     * category "X" maps to "X.PANEL". Non-root nodes with an object get their data through a
     * queued populate operation.
     */
    protected void loadPIERulePanel(AIFTreeNode node) {

        AbstractPIERulePanel panel = null;
        // The old panel and header are removed before anything new is added; the `validate()` and
        // `repaint()` at the end lay out whatever was added.
        PIEMainPanel.removeAll();
        PIEMainPanel.repaint();
        PIEMainPanel.validate();
        headerInfoPanel.removeAll();
        headerInfoPanel.repaint();
        // create the label for the header
        JLabel label = new JLabel();
        headerInfoPanel.add("1.1.right.center.preferred.resizable", label);

        // Now analyze the node
        Object userObject = null;
        Object theObj = null;

        if (node != null) {
            userObject = node.getUserObject();
            if (userObject != null) {
                label.setIcon(r.getImageIcon(userObject.toString() + ".ICON"));
                label.setText(userObject.toString());
            } else {
                label.setIcon(r.getImageIcon(node.toString() + ".ICON"));
                label.setText(node.toString());
            }
        } else {
            label.setIcon(r.getImageIcon(PIERULENAME + ".ICON"));
            label.setText("");
        }

        // first handle that editing a new Rule would disable button based on
        // session
        if (getReadOnlyFlag() == false) {
            createButton.setEnabled(false);
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(false);
            clearButton.setEnabled(true);
        } else {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            clearButton.setEnabled(false);
        }

        // A null node leaves the detail area empty with only the button states set.
        if (node == null) {
            return;
        }
        // The root is level 0, so the `getLevel() <= 1` branch below covers only level-1 nodes;
        // deeper nodes never get delete enabled.
        if (node.isRoot()) {
            deleteButton.setEnabled(false);
            selectedLevel = 1;
        } else {
            // below level 1..
            if (node.getLevel() <= 1) {
                if (getReadOnlyFlag() == false) {
                    deleteButton.setEnabled(true);
                }
                selectedLevel = 2;
            } else {
                deleteButton.setEnabled(false);
                selectedLevel = 2;
            }
        }

        String strObjCategory = null;
        // Only the root has level below 1; every other node is cast to `PIETreeNode` for its
        // category, so a node of another type throws to the listener's catch block.
        if (node.getLevel() < 1) {
            strObjCategory = PIERULENAME;
        } else {
            strObjCategory = (((PIETreeNode) node).getCategory());
        }
        // A missing registry key or a failing constructor leaves `panel` null, and the detail area
        // stays empty without an error message.
        try {
            panel = (AbstractPIERulePanel) Instancer
                    .newInstanceEx(r.getString(strObjCategory
                            + PANEL), new Object[] { this });
        } catch (Exception e) {
            panel = null;
        }
        if (panel != null) {
            PIEMainPanel.add("unbound.bind", panel);
            // need to check whether the action was invoked from within the tree
            if (node.isRoot() == false && node.getLevel() >= 1) {
                theObj = ((PIETreeNode) node).getObject();
                if (theObj != null) {
                    PopulatePanelOperation theOp = new PopulatePanelOperation(
                            panel, theObj);
                    session.queueOperation(theOp);
                }
            }
        }

        PIEMainPanel.validate();
        PIEMainPanel.repaint();
    }

    /**
     * Lower-tree version of `loadPIERulePanel`, which differs in three ways. When writable, all
     * four buttons end up enabled, because the block after the root check resets every button from
     * the read-only flag alone and so replaces the delete state chosen there. A level-1 node's
     * category is its user object's text, so a null user object throws to the listener's catch.
     * Data is loaded only for nodes below level 1, that is, level 2 or deeper.
     */
    protected void loadPIEListRulePanel(AIFTreeNode node) {

        AbstractPIERulePanel thePanel = null;
        PIEMainPanel.removeAll();
        PIEMainPanel.repaint();
        PIEMainPanel.validate();
        headerInfoPanel.removeAll();
        headerInfoPanel.repaint();
        // create the label for the header
        JLabel LblRight = new JLabel();
        headerInfoPanel.add("left.nobind.center.center", LblRight);

        // Now analyze the node
        Object userObject = null;
        Object theObj = null;

        if (node != null) {
            userObject = node.getUserObject();
            if (userObject != null) {
                LblRight.setIcon(r.getImageIcon(userObject.toString() + ".ICON"));
                LblRight.setText(userObject.toString());
            } else {
                LblRight.setIcon(r.getImageIcon(node.toString() + ".ICON"));
                LblRight.setText(node.toString());
            }
        } else {
            LblRight.setIcon(r.getImageIcon(PIERULENAME + ".ICON"));
            LblRight.setText("");
        }

        // With a null node, the buttons keep whatever state the previous load left.
        if (node == null) {
            return;
        }

        if (node.isRoot()) {

            deleteButton.setEnabled(false);
            selectedLevel = 1;
        } else {

            if (getReadOnlyFlag() == false) {
                deleteButton.setEnabled(true);
            }

            selectedLevel = 2;

        }

        if (getReadOnlyFlag() == false) {
            createButton.setEnabled(true);
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
            clearButton.setEnabled(true);
        } else {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            clearButton.setEnabled(false);
        }

        String strObjCategory = null;
        // Nodes other than level 1, the root included, are cast to `PIETreeNode` to read their
        // category.
        if (node.getLevel() == 1) {
            strObjCategory = node.getUserObject().toString();
        } else {
            strObjCategory = (((PIETreeNode) node).getCategory());
        }

        try {
            thePanel = (AbstractPIERulePanel) Instancer
                    .newInstanceEx(r.getString(strObjCategory
                            + PANEL), new Object[] { this });

        } catch (Exception e) {
            thePanel = null;
        }
        if (thePanel != null) {
            PIEMainPanel.add("unbound.bind", thePanel);
            // need to check whether the action was invoked from within the tree
            if (node.isRoot() == false && node.getLevel() > 1) {
                theObj = ((PIETreeNode) node).getObject();
                if (theObj != null) {
                    PopulatePanelOperation theOp = new PopulatePanelOperation(
                            thePanel, theObj);
                    session.queueOperation(theOp);
                }
            }
        }
        PIEMainPanel.validate();
        PIEMainPanel.repaint();
    }

    // Operation to load the data
    // called when the data panel needs to be populated
    private class PopulatePanelOperation extends AbstractAIFOperation {
        private Object ruleObject;

        private AbstractPIERulePanel panel;

        public PopulatePanelOperation(AbstractPIERulePanel panel,
                Object ruleObject) {
            this.panel = panel;
            this.ruleObject = ruleObject;
        }

        public void executeOperation() {
            // A null rule object returns before the status line is touched.
            if (ruleObject == null) {
                return;
            }
            Registry r = Registry.getRegistry(this);
            session.setStatus(r.getString("loadingPanel"));
            try {
                this.panel.loadData(ruleObject);
            } catch (IMANException xe) {
                MessageBox.post(PIEApp.getDesktop(), xe);
            }
            session.setReadyStatus();
        }
    }

    /**
     * Reset the user object of the specified tree node with the
     * rule freshly fetched from the PIE service.
     */
    protected void refreshPIENode(AIFTreeNode tn, Object pieRule) {

        try {
            IMANPIEService service = session.getPIEService();
            TransferMode tm = null;
            ClosureRule cr = null;
            FilterRule fr = null;
            PropertySet ps = null;

            if (tn != null) {

                if (pieRule instanceof TransferMode) {
                    tm = (TransferMode) pieRule;
                    tm = service.getTransferModeForContext(tm
                            .getContextString());
                    tn.setUserObject(tm);
                } else if (pieRule instanceof ClosureRule) {
                    cr = (ClosureRule) pieRule;
                    cr = service.getClosureRuleByName(cr.getName());
                    tn.setUserObject(cr);
                } else if (pieRule instanceof FilterRule) {
                    fr = (FilterRule) pieRule;
                    fr = service.getFilterRuleByName(fr.getName());
                    tn.setUserObject(fr);
                } else if (pieRule instanceof PropertySet) {
                    ps = (PropertySet) pieRule;
                    ps = service.getPropertySetByName(ps.getName());
                    tn.setUserObject(ps);
                }

            }

        } catch (Exception ex) {
            MessageBox.post(ex);
        }
    }

    public boolean getReadOnlyFlag() {
        return (readOnlyFlag);
    }

    /**
     * Requires a rule panel in the detail area and a selected non-root node, upper tree first;
     * otherwise a warning is shown and nothing is queued. The queued operation calls the panel's
     * `createPIERule()`. After a failure is reported, both trees are still refreshed, because the
     * catch block does not return.
     */
    private void startCreateOperation() {

        JPanel thePanel = null;
        if (PIEMainPanel.getComponentCount() > 0) {
            thePanel = (JPanel) PIEMainPanel.getComponent(0);
        }
        if (thePanel instanceof AbstractPIERulePanel == false)
        {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }
        final AbstractPIERulePanel panel = (AbstractPIERulePanel) thePanel;

        // now get the corresponding node in the tree..
        AIFTreeNode node = null;

        // The lower tree is read only when the upper one has no selection path.
        TreePath tp = pieTree.getSelectionPath();
        if (tp == null) {
            tp = pieListTree.getSelectionPath();
            if (tp == null) {
                MessageBox.post(
                        PIEApp.getDesktop(),
                        r.getString("notValidSelection"),
                        r.getString("warning.TITLE"),
                        MessageBox.WARNING);
                return;
            }
        }

        // figure out what the property panel is supposed to display
        AIFTreeNode theNode = (AIFTreeNode) tp.getLastPathComponent();
        // Level 0 is the root, which cannot be the target of a create.
        if (theNode.getLevel() >= 1) {
            node = theNode;
        } else {
            node = null;
        }

        if (node == null) {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }

        // issue the create operation
        String msg = r.getString("creatingType") + node.toString();
        session.queueOperation(new AbstractAIFOperation(msg) {
            public void executeOperation() {
                try {
                    panel.createPIERule();
                } catch (IMANException xe) {
                    MessageBox.post(PIEApp.getDesktop(), xe);
                }
                PIEMainPanel.validate();
                PIEMainPanel.repaint();
                pieTree.refresh();
                pieListTree.refresh();
            }
        });
    }

    /**
     * Applies the same panel and selection checks as create, including rejecting the root, and
     * then queues only the panel's `clearPIERulePanel()`; neither tree is refreshed. The status
     * text reuses the "creatingType" registry string.
     */
    private void startClearOperation() {
        JPanel thePanel = null;
        if (PIEMainPanel.getComponentCount() > 0) {
            thePanel = (JPanel) PIEMainPanel.getComponent(0);
        }
        if (thePanel instanceof AbstractPIERulePanel == false)
        {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }
        final AbstractPIERulePanel panel = (AbstractPIERulePanel) thePanel;

        // now get the corresponding node in the tree..
        AIFTreeNode node = null;

        TreePath tp = pieTree.getSelectionPath();
        if (tp == null) {
            tp = pieListTree.getSelectionPath();
            if (tp == null) {
                MessageBox.post(
                        PIEApp.getDesktop(),
                        r.getString("notValidSelection"),
                        r.getString("warning.TITLE"),
                        MessageBox.WARNING);
                return;
            }
        }

        // figure out what the property panel is supposed to display
        AIFTreeNode theNode = (AIFTreeNode) tp.getLastPathComponent();
        if (theNode.getLevel() >= 1) {
            node = theNode;
        } else {
            node = null;
        }

        if (node == null) {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }

        // issue the clear operation
        String msg = r.getString("creatingType") + node.toString();
        session.queueOperation(new AbstractAIFOperation(msg) {
            public void executeOperation() {
                try {
                    panel.clearPIERulePanel();
                } catch (IMANException xe) {
                    MessageBox.post(PIEApp.getDesktop(), xe);
                }
                PIEMainPanel.validate();
                PIEMainPanel.repaint();
            }
        });
    }

    /**
     * Saves the rule object of the selected node through the shown panel, then reloads that node
     * with the loader of the tree it came from. Reloading the node queues a fresh populate
     * operation for the saved rule.
     */
    private void startModifyOperation() {

        JPanel thePanel = null;
        if (PIEMainPanel.getComponentCount() > 0) {
            thePanel = (JPanel) PIEMainPanel.getComponent(0);
        }
        if (thePanel instanceof AbstractPIERulePanel == false)
        {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }

        final AbstractPIERulePanel thePIERulePanel = (AbstractPIERulePanel) thePanel;

        // now get the corresponding node in the tree..
        AIFTreeNode theTreeNode = null;
        // Set when the selection came from the lower tree, so the reload after saving uses
        // `loadPIEListRulePanel` instead of `loadPIERulePanel`.
        boolean fPIElistbit = false;

        TreePath tp = pieTree.getSelectionPath();
        if (tp == null) {
            tp = pieListTree.getSelectionPath();
            if (tp == null) {
                MessageBox.post(
                        PIEApp.getDesktop(),
                        r.getString("notValidSelection"),
                        r.getString("warning.TITLE"),
                        MessageBox.WARNING);
                return;
            } else {
                fPIElistbit = true;
            }
        }

        // level 1 --> the node itself is used
        // level > 1 --> its parent is used
        // level < 1 --> invalid selection
        AIFTreeNode theNode = (AIFTreeNode) tp.getLastPathComponent();
        int level = theNode.getLevel();
        // `theTreeNode` only serves the null check below: for a level-2 node it is the level-1
        // parent, which is non-null, so the check passes. The object saved is always the selected
        // node's own. Only the root fails this step.
        if (level == 1) {
            theTreeNode = theNode;
        } else if (level > 1) {
            theTreeNode = (AIFTreeNode) theNode.getParent();
        } else {
            theTreeNode = null;
        }

        // Besides rejecting the root, the selection must be a `PIETreeNode` holding an object,
        // since that object is what gets saved.
        if (theTreeNode == null || !(theNode instanceof PIETreeNode)
                || ((PIETreeNode) theNode).getObject() == null) {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }
        final PIETreeNode pienode = (PIETreeNode) theNode;
        final Object theRulePanelObject = pienode.getObject();

        // after saving, the node and the panel are reloaded
        final boolean fpielistbit = fPIElistbit;
        String msg = r.getString("savingRule") + theRulePanelObject.toString();
        session.queueOperation(new AbstractAIFOperation(msg) {
            public void executeOperation() {
                try {
                    thePIERulePanel.savePIERule(theRulePanelObject);
                    // The saved object becomes the node's user object before the reload, so the
                    // header label shows its text. A failed save skips both this and the reload.
                    pienode.setUserObject(theRulePanelObject);
                    if (fpielistbit == false) {
                        loadPIERulePanel((AIFTreeNode) pienode);
                    } else {
                        loadPIEListRulePanel((AIFTreeNode) pienode);
                    }
                } catch (IMANException xe) {
                    MessageBox.post(PIEApp.getDesktop(), xe);
                }
                PIEMainPanel.validate();
                PIEMainPanel.repaint();
            }
        });

    }

    /**
     * Deletes the selected node's rule after user confirmation. The selection checks match modify:
     * the root is rejected, and the selection must be a `PIETreeNode` with an object. The queued
     * operation calls the panel's `deletePIERule`, then removes the selected node from its tree
     * and clears the detail panel.
     */
    private void startDeleteOperation() {
        JPanel thePanel = null;
        if (PIEMainPanel.getComponentCount() > 0) {
            thePanel = (JPanel) PIEMainPanel.getComponent(0);
        }
        if (thePanel instanceof AbstractPIERulePanel == false)
        {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }
        final AbstractPIERulePanel panel = (AbstractPIERulePanel) thePanel;

        // now get the corresponding node in the tree..
        AIFTreeNode node = null;
        final PIETreeNode theNode;

        TreePath tp = pieTree.getSelectionPath();
        if (tp == null) {
            tp = pieListTree.getSelectionPath();
            if (tp == null) {
                MessageBox.post(
                        PIEApp.getDesktop(),
                        r.getString("notValidSelection"),
                        r.getString("warning.TITLE"),
                        MessageBox.WARNING);
                return;
            }
        }

        // figure out what the property panel is supposed to display
        AIFTreeNode theTreeNode = (AIFTreeNode) tp.getLastPathComponent();
        int level = theTreeNode.getLevel();
        if (level == 1) {
            node = theTreeNode;
        } else if (level > 1) {
            // For deeper nodes the parent only has to exist to pass the check; the rule deleted is
            // still the selected node's object.
            node = (AIFTreeNode) ((PIETreeNode) theTreeNode)
                    .getParent();
        } else {
            node = null;
        }

        if (node == null || !(theTreeNode instanceof PIETreeNode)
                || ((PIETreeNode) theTreeNode).getObject() == null) {
            MessageBox.post(
                    PIEApp.getDesktop(),
                    r.getString("notValidSelection"),
                    r.getString("warning.TITLE"), MessageBox.WARNING);
            return;
        }

        theNode = (PIETreeNode) theTreeNode;
        final Object ruleObject = theNode.getObject();
        // confirm that the user wants to
        String message = r.getString("confirmDelete.MESSAGE") + " "
                + ruleObject.toString() + "?";
        int selection = ConfirmationDialog.post(
                r.getString("confirmDelete.TITLE"), message);

        // if selection == ConfirmationDialog.NO, then simply return....
        if (selection == ConfirmationDialog.NO) {
            return;
        }
        // issue the delete operation
        String msg = r.getString("deletingPIERule")
                + ruleObject.toString();
        session.queueOperation(new AbstractAIFOperation(msg) {
            public void executeOperation() {
                try {
                    panel.deletePIERule(ruleObject);
                } catch (IMANException xe) {
                    MessageBox.post(PIEApp.getDesktop(), xe);
                    // Returning here keeps the tree node in place when the service-side delete
                    // fails.
                    return;
                }
                PIEMainPanel.validate();
                PIEMainPanel.repaint();

                // The upper tree is checked first, matching the order used when the selection was
                // read. The node is removed only when the delete above succeeded.
                AIFTreeNode theNode = pieTree.getSelectedNode();
                if (theNode != null) {
                    pieTree.removeNode(theNode);

                    // Runs again from inside this operation and queues a separate clear. It
                    // re-reads the current selection, so if neither tree still has one after the
                    // removal, it shows the invalid-selection warning instead.
                    startClearOperation();

                } else {
                    theNode = pieListTree.getSelectedNode();
                    if (theNode != null) {
                        pieListTree.removeNode(theNode);

                        startClearOperation();
                    }
                }

            }
        });
    }
}
