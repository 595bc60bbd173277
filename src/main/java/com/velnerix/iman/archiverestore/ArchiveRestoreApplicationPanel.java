package com.velnerix.iman.archiverestore;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <b>ArchiveRestoreApplicationPanel</b> is the main panel for archive & restore The main panel contains the pending
 * request tree at the left window and right window for doing either archive or restore Also the ArchivePanel and
 * RestorePanel is created here and shared by all requests
 */
public class ArchiveRestoreApplicationPanel extends JPanel
{
    private ArchiveRestoreApplication application;

    // access to the session this application is running in
    private IMANSession session;

    // tree display
    private IMANTree pendingTree;

    // panel for user input
    private JPanel workPanel;

    // main panel for split pane right window
    private JPanel rightPanel;

    private JButton refreshButton;

    private JButton deleteButton;

    // main when start up archive restore form
    private SplitPane mainSplitPane;

    // flag indicates whether the controls are read-only
    private boolean readOnlyFlag = false;

    // current registry for loading component resources
    private Registry r;

    // Archive panel for all archive request
    private ArchivePanel archivePanel;

    // Restore panel for all restore request
    private RestorePanel restorePanel;

    // icon for representing object in pending tree
    private static ImageIcon pendingArchiveIcon;

    private static ImageIcon pendingRestoreIcon;

    // icon for representing pending archive and restore request in pending tree
    private static ImageIcon archiveIcon;

    /**
     * The renderer puts archiveIcon and restoreIcon on the two level-1 group nodes, and the
     * pending icons on the request nodes below them.
     */
    private static ImageIcon restoreIcon;

    // list of properties to load for each node
    private final static String[] nodePropNames = { "creation_date", "owning_user" };

    /**
     * Construct a new instance for the archiveRestore
     * 
     * @param application
     */
    public ArchiveRestoreApplicationPanel(ArchiveRestoreApplication application)
    {
        super(true);
        this.application = application;
        session = (IMANSession) this.application.getSession();
        // get the registry
        r = Registry.getRegistry(this);

        // create the cached icons
        pendingArchiveIcon = r.getImageIcon("pendingArchive.ICON");
        // The icons are static, so every new panel reloads them for all instances; the renderer
        // reads them each time a cell is painted.
        pendingRestoreIcon = r.getImageIcon("pendingRestore.ICON");
        archiveIcon = r.getImageIcon("archive.ICON");
        restoreIcon = r.getImageIcon("restore.ICON");

        mainSplitPane = new SplitPane(SplitPane.HORIZONTAL);

        pendingTree = new IMANTree();
        // This rule supplies no children for any component, so tree content comes only from the
        // explicit model inserts in this class.
        ExpansionRule rule = new ExpansionRule()
        {
            public AIFComponentContext[] getChildren(IMANComponent comp)
            {
                return null;
            }
        };
        pendingTree.setExpansionRule(rule);
        pendingTree.setCellRenderer(new PendingTreeCellRenderer());
        JScrollPane pendingScroll = new JScrollPane(pendingTree);

        // refresh button with icon only
        refreshButton = new JButton(r.getImageIcon("refresh.ICON"));
        refreshButton.setToolTipText(r.getString("refreshButton.TIP"));
        refreshButton.setMargin(new Insets(0, 0, 0, 0));
        refreshButton.setFocusPainted(false);

        deleteButton = new JButton(r.getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(r.getString("delete.TIP"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setFocusPainted(false);

        JPanel toolPanel = new JPanel();
        toolPanel.setLayout(new HorizontalLayout(2));

        toolPanel.add("right.nobind", refreshButton);
        toolPanel.add("right.nobind", deleteButton);

        JPanel toolTreePanel = new JPanel(new VerticalLayout(0, 1, 1, 0, 0));
        toolTreePanel.add("bottom.nobind.right.center", toolPanel);
        toolTreePanel.add("unbound.bind.left.center", pendingScroll);

        // avoid DefaultTree from running in MULTIPLE_TREE_SELECTION mode
        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        pendingTree.setSelectionModel(selModel);

        workPanel = new JPanel();
        rightPanel = new JPanel();

        mainSplitPane.setLeftComponent(toolTreePanel);
        mainSplitPane.setRightComponent(rightPanel);
        ((JComponent) mainSplitPane.getLeftComponent()).setMinimumSize(new Dimension(0, 0));
        ((JComponent) mainSplitPane.getRightComponent()).setMinimumSize(new Dimension(0, 0));

        setLayout(new BorderLayout());
        add("Center", mainSplitPane);

        initialPanel();

        // instantiate the archive panel
        archivePanel = new ArchivePanel(this);

        // instantiate the restore panel
        restorePanel = new RestorePanel(this);

        // intall listener for the refresh icon
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshPendingTree();
            }
        });

        // intall listener for the delete icon
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The tree is reloaded after every delete attempt, including a cancelled or failed
                // one.
                deletePendingRequest();
                refreshPendingTree();
            }
        });

        // install listener for the pending tree
        pendingTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent tse)
            {
                // The lead path is null when the selection is cleared, and reloadPanel then
                // empties the right window.
                reloadPanel(tse.getNewLeadSelectionPath());
            }
        });
    }

    /**
     * Perform detailed initialization.
     */
    public void initializeDisplay()
    {
        // draw divider line
        mainSplitPane.setDividerSize(2);

        // set divider location
        mainSplitPane.setDividerLocation(0.3);
    }

    /**
     * Sets the read-only flag from the user's privileges.
     */
    public void initialize()
    {
        // set the read-only flag based on the user's dba-privileges
        readOnlyFlag = !application.isDBAPrivileged();
    }

    /**
     * Returns the AIF desktop
     */
    public AIFDesktop getDesktop()
    {
        return application.getDesktop();
    }

    /**
     * Returns the IMAN session
     */
    public IMANSession getSession()
    {
        return (IMANSession) application.getSession();
    }

    /**
     * Gets the read-only flag. If it is set, then the read-only controls are not editable.
     */
    public boolean getReadOnlyFlag()
    {
        return readOnlyFlag;
    }

    /**
     * Sets the read-only flag. If it is set, then the read-only controls are not editable.
     */
    public void setReadOnlyFlag(boolean value)
    {
        // An unchanged flag returns early, so the shown panel is not revalidated for nothing.
        if (readOnlyFlag == value) { return; }

        readOnlyFlag = value;

        JPanel subPanel = null;
        if (rightPanel.getComponentCount() > 0)
        {
            // Only archivePanel or restorePanel is ever added to rightPanel, so its single child
            // is a JPanel.
            subPanel = (JPanel) rightPanel.getComponent(0);
        }
        if (null == subPanel) { return; }
        // validate the panel inside rightPanels
        if (subPanel instanceof ArchivePanel)
        {
            ((ArchivePanel) subPanel).validateFields();
        }
        else if (subPanel instanceof RestorePanel)
        {
            ((RestorePanel) subPanel).validateFields();
        }
    }

    /**
     * Remonve a pending request node based on its component
     */
    protected void removePendingRequestNode(IMANComponent comp)
    {
        // Nothing happens if the component has no node in the tree.
        IMANTreeNode node = (IMANTreeNode) pendingTree.findNode(comp);
        if (node == null) { return; }

        DefaultTreeModel model = (DefaultTreeModel) pendingTree.getModel();
        try
        {
            // Blocks until the event thread has removed the node. An interrupt or a failure in the
            // removal is swallowed and leaves the tree as it was.
            SwingUtilities.invokeAndWait(new RemoveNode(node, model));
        }
        catch (Exception exc)
        {
        }
    }

    // reload the right panel based on the selected node
    private void reloadPanel(TreePath selPath)
    {
        // A null path comes from a cleared selection, for example the clearSelection in
        // refreshPendingTree.
        if (selPath == null)
        {
            // remove previous panel
            rightPanel.removeAll();
            rightPanel.validate();
            rightPanel.repaint();
            return;
        }

        final IMANTreeNode node = (IMANTreeNode) selPath.getLastPathComponent();

        if (node == null) { return; }

        // The root is hidden and holds no request, so it loads nothing.
        if (node.isRoot()) { return; }

        session.queueOperation(new AbstractAIFOperation(r.getString("loadingRequest"))
        {
            public void executeOperation()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                public void run()
                {
                String nodeTitle;
                // A level-1 node is a group header and its own title names the group. Deeper nodes
                // are requests, and their parent's title names the group.
                if (node.getLevel() == 1)
                {
                    nodeTitle = node.toString();
                }
                else
                {
                    nodeTitle = node.getParent().toString();
                }
                // get the current panel inside the rightPanel
                JPanel panel = null;
                if (rightPanel.getComponentCount() > 0)
                {
                    panel = (JPanel) rightPanel.getComponent(0);
                }
                // The panel is replaced only when none is shown or the shown kind does not match
                // the group. Otherwise the same panel is reused and only its data is reloaded.
                if ((panel == null) || !(panel instanceof ArchivePanel || panel instanceof RestorePanel)
                        || (panel instanceof ArchivePanel && !nodeTitle.equals(r.getString("pendingArchive")))
                        || (panel instanceof RestorePanel && !nodeTitle.equals(r.getString("pendingRestore"))))
                {
                    // remove existing panel from right window
                    rightPanel.removeAll();
                    rightPanel.validate();
                    rightPanel.repaint();

                    // If the title matches neither group, workPanel keeps whatever it last held
                    // and that panel is added again.
                    if (nodeTitle.equals(r.getString("pendingArchive")))
                    {
                        // use only one archive panel for all request
                        workPanel = archivePanel;
                        // load the request into the panel
                        ((ArchivePanel) workPanel).loadObjectFromArchiveRequest((IMANComponent) node.getComponent());
                    }
                    // restore the target item
                    else if (nodeTitle.equals(r.getString("pendingRestore")))
                    {
                        workPanel = restorePanel;
                        // load the request into the panel
                        ((RestorePanel) workPanel).loadData((IMANComponent) node.getComponent());
                    }

                    // BorderLayout CENTER makes the work panel fill the whole right window.
                    rightPanel.setLayout(new BorderLayout());
                    rightPanel.add(BorderLayout.CENTER, workPanel);
                }
                else
                {
                    if (nodeTitle.equals(r.getString("pendingArchive")))
                    {
                        ((ArchivePanel) panel).loadObjectFromArchiveRequest((IMANComponent) node.getComponent());
                    }
                    // restore the target item
                    else if (nodeTitle.equals(r.getString("pendingRestore")))
                    {
                        ((RestorePanel) panel).loadData((IMANComponent) node.getComponent());
                    }
                }
                rightPanel.validate();
                rightPanel.repaint();

                validate();
                repaint();
                }
                });

            }
        });

    }

    // reload all pending requests into the pending tree
    private void refreshPendingTree()
    {
        session.queueOperation(new AbstractAIFOperation(r.getString("loadingPendingRequests"))
        {
            public void executeOperation()
            {
                final IMANTreeNode[] groupNodes = new IMANTreeNode[2];
                try
                {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                public void run()
                {
                // Clearing the selection first fires the listener with a null path, so the right
                // window is emptied before the requests it may show are removed.
                pendingTree.clearSelection();
                // remove all children of the pendingTree
                IMANTreeNode archiveNode = (IMANTreeNode) pendingTree.findNode(r.getString("pendingArchive"));
                if (archiveNode != null)
                {
                    // remove all children from the parent
                    pendingTree.removeAllChildren(archiveNode);
                }
                IMANTreeNode restoreNode = (IMANTreeNode) pendingTree.findNode(r.getString("pendingRestore"));
                if (restoreNode != null)
                {
                    // remove all children from the parent
                    pendingTree.removeAllChildren(restoreNode);
                }
                groupNodes[0] = archiveNode;
                groupNodes[1] = restoreNode;
                }
                });
                }
                catch (Exception exc)
                {
                }

                loadPendingRequests(groupNodes[0], groupNodes[1]);
                // remove the previous right panel
                SwingUtilities.invokeLater(new Runnable()
                {
                public void run()
                {
                rightPanel.removeAll();
                rightPanel.validate();
                rightPanel.repaint();
                }
                });
            }
        });

    }

    private void deletePendingRequest()
    {
        // get the current selected node
        TreePath selPath = pendingTree.getSelectionPath();
        IMANTreeNode node = selPath == null ? null : (IMANTreeNode) selPath.getLastPathComponent();
        // Level-1 nodes are the group headers, not requests, so they cannot be deleted.
        if (node != null && node.getLevel() == 1)
        {
            MessageBox message = new MessageBox(r.getString("topLevel"), r.getString("delete.TITLE"), MessageBox.ERROR);
            message.setModal(true);
            message.setVisible(true);
            return;
        }
        try
        {
            // Confirm the deletion
            if (selPath == null || selPath.getPathCount() <= 1)
            {
                MessageBox message = new MessageBox(r.getString("noSelection"), r.getString("delete.TITLE"), MessageBox.ERROR);
                message.setModal(true);
                message.setVisible(true);
                return;
            }

            node = (IMANTreeNode) selPath.getLastPathComponent();

            StringBuffer sb = new StringBuffer();
            sb.append(r.getString("delete.MSG"));
            sb.append(" ");
            sb.append(node.toString());
            int status = ConfirmationDialog.post(getDesktop(), r.getString("delete.TITLE"), sb.toString());
            // The request is deleted only when the dialog returns YES. Any other result leaves it in
            // place.
            if (status == ConfirmationDialog.YES)
            {
                IMANArchiveRestoreService service = session.getArchiveRestoreService();
                session.setStatus(r.getString("deletingArchiveRequest"));
                // The node's context component is the pending request itself, and it is passed to
                // the service.
                service.deletePendingRequest((IMANComponent) node.getContextComponent().getComponent());
            }

        }
        catch (Exception e)
        {
            MessageBox mb = new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }

    private void initialPanel()
    {
        session.queueOperation(new AbstractAIFOperation(r.getString("loadingPendingRequests"))
        {
            public void executeOperation()
            {
                DefaultTreeModel model = (DefaultTreeModel) pendingTree.getModel();
                IMANTreeNode parent;
                // The root is hidden, so its literal title never shows. Lookups use the registry
                // titles of the two children.
                parent = new IMANTreeNode("Requests");
                pendingTree.setRootVisible(false);
                model.setRoot(parent);
                // The archive group goes at index 0 and the restore group at index 1.
                int insertIndex = 0;
                IMANTreeNode archiveChild = new IMANTreeNode(r.getString("pendingArchive"));

                try
                {
                    // invokeAndWait runs the insert on the event thread and waits for it, so the
                    // node is in the model before it is expanded or filled. A failure is
                    // swallowed.
                    SwingUtilities.invokeAndWait(new InsertNode(archiveChild, parent, insertIndex++, model));
                }
                catch (Exception exc)
                {
                }
                // restore the target item
                IMANTreeNode restoreChild = new IMANTreeNode(r.getString("pendingRestore"));
                try
                {
                    SwingUtilities.invokeAndWait(new InsertNode(restoreChild, parent, insertIndex++, model));
                }
                catch (Exception exc)
                {
                }

                // The root must be expanded for the hidden-root tree to show the two groups.
                pendingTree.expand(parent.getTreePath());

                // now load all pending request
                loadPendingRequests(archiveChild, restoreChild);
            }
        });

    }

    /**
     * Request type 1 fills the archive group and type 2 the restore group. A null service leaves
     * both groups empty, and a service error is reported in a message box.
     */
    private void loadPendingRequests(IMANTreeNode archiveParent, IMANTreeNode restoreParent)
    {
        DefaultTreeModel model = (DefaultTreeModel) pendingTree.getModel();
        try
        {
            IMANArchiveRestoreService service = session.getArchiveRestoreService();
            if (service == null) { return; }
            // load archive request
            addPendingRequest(service, 1, model, archiveParent);
            pendingTree.expandPath(archiveParent.getTreePath());
            // load restore request
            addPendingRequest(service, 2, model, restoreParent);
            pendingTree.expandPath(restoreParent.getTreePath());

        }
        catch (IMANException e)
        {
            MessageBox.post(getDesktop(), e);
        }

    }

    // parent refers to the current parent node
    private void addPendingRequest(IMANArchiveRestoreService service, int parentType, DefaultTreeModel model,
            IMANTreeNode parent) throws IMANException
    {
        if (parent == null) { return; }

        IMANComponent[] requests = service.getPendingRequests(parentType);

        // A null or empty result leaves the group without children.
        if (requests == null || requests.length <= 0) { return; }

        for (int i = 0; i < requests.length; i++)
        {
            IMANComponent comp = requests[i];
            // The values come back in nodePropNames order. Values {"x","y"} give the title "x/y".
            String[] values = comp.getProperties(nodePropNames);
            IMANTreeNode child = new IMANTreeNode(comp);
            child.setTitle(values[0] + "/" + values[1]);
            // add the node to the pendingTree model
            try
            {
                // Index i matches the child position only because the parent was emptied first. A
                // failed insert is swallowed, and later indices can then run past the child count.
                SwingUtilities.invokeAndWait(new InsertNode(child, parent, i, model));
            }
            catch (Exception exc)
            {
            }
        }

    }

    /**
     * Class for inserting the node into the pendingTree
     */
    private class InsertNode implements Runnable
    {
        /**
         * Holds the arguments of one model insert so it can run on the event thread.
         */
        final IMANTreeNode node;

        final IMANTreeNode parent;

        final DefaultTreeModel model;

        final int index;

        public InsertNode(IMANTreeNode n, IMANTreeNode p, int i, DefaultTreeModel m)
        {
            node = n;
            parent = p;
            model = m;
            index = i;
        }

        public void run()
        {
            // insertNodeInto fires the model events that update the tree. The index must not
            // exceed the parent's child count.
            model.insertNodeInto(node, parent, index);
        }
    }

    /**
     * Class for removing node from the pendingTree.
     */
    private class RemoveNode implements Runnable
    {
        final IMANTreeNode node;

        final DefaultTreeModel model;

        public RemoveNode(IMANTreeNode n, DefaultTreeModel m)
        {
            node = n;
            model = m;
        }

        public void run()
        {
            // removeNodeFromParent needs the node to still have a parent.
            model.removeNodeFromParent(node);
        }
    }

    /**
     * Picks the icon by tree level: group icons at level 1, and request icons by parent title
     * below that. Any other node keeps the default icon.
     */
    private class PendingTreeCellRenderer extends DefaultTreeCellRenderer
    {
        /** Sets the icon according to the node's request type */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            // The renderer component is reused for every cell, so the super call must first reset
            // the text and default icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // Values that are not IMANTreeNode keep the default rendering.
            if (value instanceof IMANTreeNode == false) { return this; }

            IMANTreeNode node = (IMANTreeNode) value;

            if (node.getLevel() == 1)
            {
                String nodeTitle = node.toString();
                if (nodeTitle.equals(r.getString("pendingArchive")))
                {
                    setIcon(archiveIcon);
                }
                else if (nodeTitle.equals(r.getString("pendingRestore")))
                {
                    setIcon(restoreIcon);
                }
            }
            else if (node.getLevel() > 1)
            {
                String parentTitle = node.getParent().toString();

                if (parentTitle.equals(r.getString("pendingArchive")))
                {
                    setIcon(pendingArchiveIcon);
                }
                else if (parentTitle.equals(r.getString("pendingRestore")))
                {
                    setIcon(pendingRestoreIcon);
                }
            }

            return this;

        }

    }
}
