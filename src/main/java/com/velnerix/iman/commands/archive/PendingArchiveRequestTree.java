/*
 * Shows the session's pending archive requests as one root node with a child per request, titled
 * from its creation date and owning user. The constructor installs a renderer and queues a load
 * operation on the session; that operation builds a new model, fills it through InsertNode on the
 * Swing event thread, then swaps it into the tree. The tree also listens for session component
 * events and adds, removes or refreshes children for TransferPending components. The load
 * operation and the event handler share the getRequestName title format and InsertNode's
 * insert-at-front rule.
 */
package com.velnerix.iman.commands.archive;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class PendingArchiveRequestTree extends IMANTree {

    protected IMANSession session;
    protected Registry appReg;

    public PendingArchiveRequestTree(IMANSession session) {
        super();
        this.session = session;
        appReg = Registry.getRegistry(this);

        PendingArchiveRequestTree.PendingArchiveRequestTreeCellRenderer renderer = new PendingArchiveRequestTreeCellRenderer(this);
        setCellRenderer(renderer);
        setRootVisible(true);
        initializeTree();
    }

    /**
     * The load is only queued here, so the listener is registered and auto-expand set before the
     * queued load has run.
     */
    private void initializeTree() {
        loadTree();
        session.addAIFComponentEventListener(this);
        setAutoExpandOnCreate(true);
    }

    private void loadTree() {
        try {
            // Any failure creating or queueing the operation is shown in a modal message box,
            // which blocks this thread until it is dismissed.
            LoadArchiveOperation operation = new LoadArchiveOperation(this, appReg.getString("loadingArchiveRequests.STATUS"));
            session.queueOperation(operation);
        } catch (Exception e) {
            MessageBox msgBox = new MessageBox(e);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }

    /**
     * Both properties are fetched in one call, and the title is date then user joined by a slash,
     * so "d" and "u" give "d/u".
     */
    private String getRequestName(IMANComponent request) throws IMANException {
        String[] propNames = {"creation_date", "owning_user"};
        String[] props = request.getProperties(propNames);

        return new String(props[0] + "/" + props[1]);
    }

    /**
     * Scans only the root's direct children, matching by item.equals on each user object, and
     * returns null when none matches.
     */
    private IMANTreeNode findRequestNode(IMANComponent item) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            if (item.equals(node.getUserObject())) {
                return (IMANTreeNode) node;
            }
        }
        return null;
    }

    /**
     * Inserts at index 0, so the newest request appears directly under the root; going through the
     * model fires the insert event that updates the view.
     */
    private class InsertNode implements Runnable {

        final IMANTreeNode node;
        final DefaultMutableTreeNode parent;
        final DefaultTreeModel model;

        public InsertNode(IMANTreeNode node, DefaultMutableTreeNode parent, DefaultTreeModel model) {
            this.node = node;
            this.parent = parent;
            this.model = model;
        }

        public void run() {
            model.insertNodeInto(node, parent, 0);
        }
    };

    public void processComponentEvents(AIFComponentEvent[] event) {
        DefaultTreeModel treeModel = null;
        DefaultMutableTreeNode parent = null;
        int index;
        int[] rows = null;
        try {
            for (int i = 0; i < event.length; i++) {
                IMANComponent item = (IMANComponent) event[i].getComponent();
                if (item == null) {
                    continue;
                }

                if (!item.isTypeOf("TransferPending")) {
                    continue;
                }

                // The node and its title are built on the calling thread, while the insert and the
                // later selection are queued in order on the event thread, so the selection runs
                // after the insert.
                if (event[i] instanceof AIFComponentCreateEvent) {
                    treeModel = (DefaultTreeModel) getModel();
                    parent = (DefaultMutableTreeNode) treeModel.getRoot();
                    IMANTreeNode childNode = new IMANTreeNode(item);
                    childNode.setTitle(getRequestName(item));

                    InsertNode insertNode = new InsertNode(childNode, parent, treeModel);
                    SwingUtilities.invokeLater(insertNode);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Row 1 is the node just inserted, since the root is visible at row 0
                            // and insertion is at index 0.
                            setSelectionRow(1);
                            repaint();
                            validate();
                        }
                    });
                } else if (event[i] instanceof AIFComponentDeleteEvent) {
                    // With nothing selected this returns from the whole method, so any later
                    // events in the array are not processed.
                    rows = getSelectionRows();
                    if (rows == null || rows.length <= 0) {
                        return;
                    }

                    index = rows[0];
                    treeModel = (DefaultTreeModel) getModel();
                    IMANTreeNode deletedNode = findRequestNode(item);
                    if (deletedNode == null) {
                        continue;
                    }
                    treeModel.removeNodeFromParent(deletedNode);
                    int rowCount = getRowCount();

                    // Clamps to the last row, e.g. root plus two children with row 2 selected:
                    // after removing that child there are 2 rows, so index becomes 1.
                    if (index >= rowCount) {
                        index = rowCount - 1;
                    }

                    // Row 0 is the root, which is never reselected here.
                    if (index > 0) {
                        setSelectionRow(index);
                    }
                    repaint();
                    validate();
                } else if (event[i] instanceof AIFComponentChangeEvent) {
                    // The same selection guard applies; nodeChanged only repaints the node's cell,
                    // and its title is not recomputed.
                    rows = getSelectionRows();
                    if (rows == null || rows.length <= 0) {
                        return;
                    }
                    treeModel = (DefaultTreeModel) getModel();
                    IMANTreeNode changedNode = findRequestNode(item);
                    if (changedNode != null) {
                        treeModel.nodeChanged(changedNode);
                    }
                }
            }
        } catch (IMANException ime) {
            // An IMANException from a type check or title lookup is posted and ends handling of
            // the remaining events.
            MessageBox.post(ime);
        }
    }//end processComponentEvents

    /**
     * Gives the root and first-level nodes their own icons; deeper nodes keep the icon chosen by
     * the superclass.
     */
    private static class PendingArchiveRequestTreeCellRenderer extends IMANTreeCellRenderer {

        private final PendingArchiveRequestTree tree;

        private PendingArchiveRequestTreeCellRenderer(PendingArchiveRequestTree tree) {
            super();
            this.tree = tree;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            // The superclass sets text and colors first, and only the icon is overridden
            // afterwards.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            Registry registry = Registry.getRegistry(this);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.isRoot()) {
                setIcon(registry.getImageIcon("pendingArchive.ICON"));
            } else if (node.getLevel() == 1) {
                setIcon(registry.getImageIcon("archive.ICON"));
            }

            return this;
        }
    }

    /**
     * Runs through the session's operation queue, building the whole tree off to the side before
     * showing it.
     */
    private static class LoadArchiveOperation extends AbstractAIFOperation {

        private final PendingArchiveRequestTree tree;

        public LoadArchiveOperation(PendingArchiveRequestTree tree, String startMessage) {
            super(startMessage);
            this.tree = tree;
        }

        public void executeOperation() {
            // Every exception in the body is caught, so the cursor reset and ready status below
            // still run after a failure.
            tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            IMANTreeNode childNode = null;
            Registry registry = Registry.getRegistry(this);

            try {
                IMANTreeNode rootNode = new IMANTreeNode(registry.getString("pendingArchiveRequests"));
                DefaultTreeModel model = new DefaultTreeModel(rootNode);
                // request type 1 selects pending archive requests
                IMANComponent[] requests = tree.session.getArchiveRestoreService().getPendingRequests(1);
                for (int i = 0; i < requests.length; i++) {
                    childNode = new IMANTreeNode(requests[i]);
                    childNode.setTitle(tree.getRequestName(requests[i]));
                    // Each insert waits for the event thread before the next request is titled,
                    // keeping the inserts in order; because each goes to index 0, the last request
                    // returned ends up first.
                    SwingUtilities.invokeAndWait(tree.new InsertNode(childNode, rootNode, model));
                }

                // Replaces the tree's current model wholesale; on an exception this is skipped and
                // the old model stays.
                tree.setModel(model);
            } catch (Exception e) {
                MessageBox.post(e);
            }

            tree.setCursor(Cursor.getDefaultCursor());
            tree.session.setReadyStatus();
        }//end executeOperation
    }//end LoadArchiveOperation
}
