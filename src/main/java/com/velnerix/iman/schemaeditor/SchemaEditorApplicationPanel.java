/*
 * Builds and drives the schema editor's main view: a class tree with find, delete and create
 * controls, an attribute tree for the chosen class with a button to return to the last class, and
 * a detail panel for the chosen attribute. Selecting a class queues an operation that reloads the
 * attribute tree and then selects its root. Selecting an attribute-tree node queues an operation
 * that fills the detail panel. The fields own_class and preClassVisited carry state between these
 * listeners and operations, and readOnlyFlag, set by initialize, gates the delete and create
 * buttons.
 */
package com.velnerix.iman.schemaeditor;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.pomclassattributetree.POMAttributeTree;
import com.velnerix.iman.common.pomclassattributetree.POMClassAttributeTreeNode;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.schemaeditor.schemawizard.SchemaEditorWizardDialog;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SchemaEditorApplicationPanel
        extends JPanel {
    private SchemaEditorApplication app;
    private AbstractAIFSession session = null;
    private Registry  registry = null;
    private POMTree       classTree;
    private POMAttributeTree    attributeTree;
    private POMClassAttributePanel     attributePanel;
    private JButton       deleteClassButton;
    private JButton       createClassButton;
    private SplitPane treeSplitPane;
    private SplitPane mainSplitPane;
    /**
     * Class of the most recently selected non-attribute node in the attribute tree; written by the
     * attribute-tree listener and read when a SetAttributePanelOperation runs, not when it is
     * built.
     */
    private IMANClass own_class;
    private Frame    parentFrame;
    /**
     * Name of the class the attribute tree showed before its last reload; the MRU button jumps
     * back to it.
     */
    private     String preClassVisited;
    /**
     * False until initialize runs, so before that the create button is enabled for every user.
     */
    protected         boolean       readOnlyFlag = false;
    protected   JPanel findInDisplayPanel;


    public SchemaEditorApplicationPanel(SchemaEditorApplication app) {
        this.app = app;
        session = this.app.getSession();
        registry = Registry.getRegistry(this);
        setLayout(new BorderLayout());
        add("Center", initializeApplicationPanel());
        // Rows are selected only after initializeApplicationPanel has installed the listeners, so
        // this selection fires the class-tree listener and the view opens on the first class's
        // attributes when that row holds an IMANClass.
        classTree.setSelectionRow(0);
    }

    public void initialize() {
        // Users without DBA privilege get a read-only view: both class buttons are disabled and
        // the attribute panel is locked.
        readOnlyFlag = !app.isDBAPrivileged();
        deleteClassButton.setEnabled(!readOnlyFlag);
        createClassButton.setEnabled(!readOnlyFlag);
        attributePanel.setPanelAsReadOnly(readOnlyFlag);
    }

    public boolean getReadOnlyFlag() {
        return readOnlyFlag;
    }

    public void initializeDisplay() {
        // The values are fractions of each pane. The left column gives 70% of its height to the
        // class area, and the main split gives 30% of its width to the left column.
        treeSplitPane.setDividerLocation(0.7);
        mainSplitPane.setDividerLocation(0.3);
        findInDisplayPanel.requestFocus();
    }


    private JPanel initializeApplicationPanel() {
        JPanel          applicationPanel = new JPanel(new BorderLayout());
        mainSplitPane = new SplitPane(SplitPane.HORIZONTAL);
        treeSplitPane  = new SplitPane(SplitPane.VERTICAL);
        classTree = new POMTree(session);
        attributeTree = new POMAttributeTree(session);
        // Empty placeholder root so the attribute tree has a model before any class is chosen;
        // SetAttributeTreeOperation later compares against this root's user object.
        POMClassAttributeTreeNode     rootNode = new POMClassAttributeTreeNode("");
        attributeTree.setModel(new DefaultTreeModel(rootNode));
        attributePanel = new POMClassAttributePanel((IMANSession)session);
        attributePanel.setMinimumSize(new Dimension(0, 0));

        JPanel          displayButtonPanel =
                new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

        deleteClassButton = new JButton(registry.getImageIcon(
                "deleteClass.ICON"));
        deleteClassButton.setMargin(new Insets(0, 0, 0, 0));
        deleteClassButton.setToolTipText(registry.getString(
                "deleteClass.TIP"));
        // Delete starts disabled and is enabled only by the class-tree selection listener once
        // something is selected and the user is not read-only.
        deleteClassButton.setEnabled(false);

        createClassButton = new JButton(registry.getImageIcon(
                "createClass.ICON"));
        createClassButton.setMargin(new Insets(0, 0, 0, 0));
        createClassButton.setToolTipText(registry.getString(
                "createClass.TIP"));

        createClassButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                IMANClass selectedClass = classTree.getSelectedClass();
                // The selected class becomes the parent handed to the wizard; with nothing
                // selected only an information message is shown.
                if (selectedClass == null) {
                    MessageBox.post(registry.getString("selectParent.MESSAGE"),
                                    registry.getString("createClass.TITLE"),
                                    MessageBox.INFORMATION);
                } else {
                    new SchemaEditorWizardDialog(parentFrame, session,
                                                 selectedClass, classTree).
                            setVisible(true);
                }
            }});
        deleteClassButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                try {
                    JFrame aifParent =
                        com.velnerix.util.Utilities.getParentJFrame(classTree);

                    IMANClass selectedClass = classTree.getSelectedClass();
                    if (selectedClass == null) {
                        MessageBox.post(aifParent,
                                        registry.getString("selectClass.MESSAGE"),
                                        registry.getString("deleteClass.TITLE"),
                                        MessageBox.INFORMATION);
                    } else {
                        // The class is removed only on an explicit YES. Afterwards the first row
                        // is reselected so the views move off the removed class.
                        if ((ConfirmationDialog.post(aifParent, registry.getString("deleteClass.TITLE"),
                                                     registry.getString("confirmDelete.MESSAGE"))) ==
                            ConfirmationDialog.YES) {
                            selectedClass.remove();
                            classTree.setSelectionRow(0);
                        }
                    }

                } catch (IMANException deleteClassException) {
                    // Failures from removal are reported in a message box instead of escaping the
                    // button handler.
                    MessageBox.post(com.velnerix.util.Utilities.getParentFrame(classTree),
                                    deleteClassException);
                }
            }});

        findInDisplayPanel = classTree.getFindInDisplayPanel(false, false);

        classTree.loadAllNodes(classTree.getRootNode());


        displayButtonPanel.add("unbound",
                               findInDisplayPanel);
        displayButtonPanel.add("right.nobind",
                               deleteClassButton);
        displayButtonPanel.add("right.nobind",
                               createClassButton);

        JPanel           classPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        classPanel.setMinimumSize(new Dimension(0, 0));
        classPanel.add("unbound",
                       new JScrollPane(classTree));
        classPanel.add("bottom",
                       displayButtonPanel);
        JScrollPane attributeTreePanel = new JScrollPane(attributeTree);
        attributeTreePanel.setMinimumSize(new Dimension(0, 0));

        JPanel bottomLeftPanel = new JPanel(new HorizontalLayout(1, 0, 0, 0, 0));

        JButton mruButton = new JButton(registry.getImageIcon("mruButton.ICON"));
        mruButton.setMargin(new Insets(0, 0, 0, 0));
        mruButton.setToolTipText(registry.getString("mruButton.TIP"));
        // Seeded with the root class name so the MRU button has a target before any attribute-tree
        // reload records one.
        preClassVisited = "POM_object";
        mruButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                //prompt the class tree to show the last used class
                if ((preClassVisited == null) ||
                    (preClassVisited.equalsIgnoreCase(""))) {
                    return;
                } else {
                    classTree.setSelectedNode(preClassVisited);
                }
            }
        });

        bottomLeftPanel.add("right.nobind", mruButton);
        SplitPane bottomLeftSplit = new SplitPane(SplitPane.VERTICAL);
        // Gives the attribute tree 85% of the lower-left area and the MRU button row the rest.
        bottomLeftSplit.setDividerLocation(0.85);
        bottomLeftSplit.setTopComponent(attributeTreePanel);
        bottomLeftSplit.setBottomComponent(bottomLeftPanel);

        JScrollPane attributePanelScrollPane = new JScrollPane(attributePanel);
        attributePanelScrollPane.setMinimumSize(new Dimension(0,0));

        treeSplitPane.paint(treeSplitPane.getGraphics());
        treeSplitPane.setTopComponent(classPanel);
        treeSplitPane.setBottomComponent(bottomLeftSplit);
        mainSplitPane.setLeftComponent(treeSplitPane);
        mainSplitPane.setRightComponent(attributePanelScrollPane);

        classTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent tse) {
                // Delete follows selection, and stays disabled for read-only users.
                boolean selectionEmpty = classTree.isSelectionEmpty();
                deleteClassButton.setEnabled(!selectionEmpty && !readOnlyFlag);
                IMANClass selectedClass = classTree.getSelectedClass();

                // Only objects whose runtime class name ends in "IMANClass" drive the attribute
                // views; any other selection leaves the attribute tree and the panel as they were.
                if (selectedClass != null &&
                    selectedClass.getClass().toString().endsWith("IMANClass")) {
                    attributePanel.setOwningClass(selectedClass);
                    // Loading the attribute tree is queued on the session instead of running
                    // inline in the listener.
                    SetAttributeTreeOperation operation = new SetAttributeTreeOperation(
                            selectedClass);
                    session.queueOperation(operation);
                }
            }
        });
        attributeTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                // A null lead path, as when the selection is cleared, leaves the detail panel
                // unchanged.
                TreePath treePath = treeSelectionEvent.getNewLeadSelectionPath();
                if (treePath == null) {
                    return;
                }
                POMClassAttributeTreeNode treeNode =
                        (POMClassAttributeTreeNode)treePath.getLastPathComponent();
                SetAttributePanelOperation operation;
                if (treeNode.getUserObject() instanceof IMANAttribute) {
                    operation = new SetAttributePanelOperation(
                            (IMANAttribute)treeNode.getUserObject());
                } else {
                    // A node that is not an attribute is cast to a class. The panel is cleared of
                    // any attribute and own_class is updated; the field is set before queuing, and
                    // the operation reads it when it runs.
                    operation = new SetAttributePanelOperation((IMANAttribute)null);
                    own_class = (IMANClass)treeNode.getUserObject();
                }

                session.queueOperation(operation);
            }
        });
        attributeTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                // Double-clicking an attribute that references another class moves both the
                // attribute tree and the class tree to that class; attributes without a referenced
                // class are ignored.
                if (mouseEvent.getClickCount() > 1) {
                    TreePath treePath = attributeTree.getSelectionPath();
                    if (treePath == null) {
                        return;
                    }
                    POMClassAttributeTreeNode treeNode = (POMClassAttributeTreeNode)
                            treePath.getLastPathComponent();
                    if (treeNode.getUserObject() instanceof IMANAttribute) {

                        IMANAttribute attr = (IMANAttribute)treeNode.getUserObject();
                        if (attr.getAttributeReferencedClass() != null) {
                            IMANClass c = attr.getAttributeReferencedClass();
                            SetAttributeTreeOperation operation = new SetAttributeTreeOperation(
                                    c);
                            session.queueOperation(operation);

                            // The class tree is located by the class's string form, the same kind
                            // of name the MRU button passes.
                            classTree.setSelectedNode(c.toString());
                        }
                    }
                }
            }
        });
        applicationPanel.add("Center",
                             mainSplitPane);

        return applicationPanel;
    }


    private class SetAttributePanelOperation
    extends AbstractAIFOperation {
        private IMANAttribute selectedAttribute;

        public SetAttributePanelOperation(IMANAttribute selectedAttribute) {
            this.selectedAttribute = selectedAttribute;
        }

        /**
         * Runs from the session queue. It sets the panel root to the attribute (null clears it),
         * then sets the owning class as held in own_class at run time, and relayouts, with a
         * status message shown while it works.
         */
        public void executeOperation() {
            session.setStatus(registry.getString("loadingAttributes.MESSAGE"));
            attributePanel.setRoot(selectedAttribute);
            attributePanel.setOwningClass(own_class, attributeTree);
            SchemaEditorApplicationPanel.this.validate();
            SchemaEditorApplicationPanel.this.repaint();
            session.setStatus(null);
        }
    }

    private class SetAttributeTreeOperation
    extends AbstractAIFOperation {
        private IMANClass selectedClass;

        public SetAttributeTreeOperation(IMANClass selectedClass) {
            setStartMessage(registry.getString("loadingAttributes.MESSAGE"));
            this.selectedClass = selectedClass;
        }

        @Override
        public void executeOperation() {
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode)attributeTree.getModel().getRoot();
            if (root != null) {
                // The comparison is by identity: the tree is rebuilt only when the requested class
                // object differs from the root's user object, so reselecting the same class keeps
                // the current tree.
                if (root.getUserObject() != selectedClass) {
                    // remember the previously visited class
                    if (root.toString() != null && root.toString().length() > 0) {
                        preClassVisited = root.toString();
                    }

                    attributeTree.setRoot(selectedClass, true, true);
                }
            }
            // Root selection is queued as a separate operation so it follows this rebuild.
            // Selecting row 0 fires the attribute-tree listener, which for a class node sets
            // own_class and clears the detail panel.
            AbstractAIFOperation selectRootOperation = new AbstractAIFOperation() {
                @Override
                public void executeOperation() throws Exception {
                    attributeTree.setSelectionRow(0);
                }
            };

            // Falls back to the operation's own session, and if neither session exists runs the
            // selection on a new thread.
            AbstractAIFSession sessionToUse = session != null?session:
                                              selectRootOperation.getSession();
            if (sessionToUse != null) {
                sessionToUse.queueOperation(selectRootOperation);
            } else {
                new Thread(selectRootOperation).start();
            }
        }
    }
}
