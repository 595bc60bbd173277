package com.velnerix.iman.commands.rulesbasedarchive;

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

/**
 * 
 * Class that displays all pending rules based archive request.
 */
public class ArchivePendingRequestTree extends IMANTree {

    protected IMANSession session;
    protected Registry appReg;

    /**
     * Constructor - initializes IMANSession, background Registry for this class,
     * cellRenderer and the tree.
     * @param session
     */
    public ArchivePendingRequestTree(IMANSession session) {
        this.session = session;
        appReg = Registry.getRegistry(this);
        setCellRenderer(new ArchivePendingRequestTreeCellRenderer());
        setRootVisible(true);
        initializeTree();
    }

    /**
     * Loads and registers with IMANSession to recieve notifications of
     * ArchiveRestore TransferPending objects.
     */
    private void initializeTree() {
        loadTree();
        session.addAIFComponentEventListener(this);
        setAutoExpandOnCreate(true);
    }

    /**
     * Loads the ArchivePendingRequest tree.
     * 
     */
    private void loadTree() {
        try {

            LoadArchiveOperation loadProjectsOp = new LoadArchiveOperation(
                    appReg.getString("loadingArchiveRequests.STATUS"));
            session.queueOperation(loadProjectsOp);
        } catch (Exception e) {
            MessageBox mbox = new MessageBox(e);
            mbox.setModal(true);
            mbox.setVisible(true);
        }
    }

    /**
     * This method accepts a IMANComponent and returns the node title the node
     * should display in the tree. The node title is Request Name.
     * 
     * @param pendingRequest
     */
    private String getRequestName(IMANComponent pendingRequest) throws IMANException {
        // The title has the form "creation_date/owning_user", and this order is fixed by the
        // property array. Any property read failure propagates as IMANException.
        String pvs[] = pendingRequest.getProperties(new String[] { "creation_date", "owning_user" });
        return new StringBuffer().append(pvs[0]).append("/").append(pvs[1]).toString();
    }

    /**
     * This method processes the create, delete and change notifications for
     * ArchiveRestore TransferPending objects.
     * @param events
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        IMANComponent pendingRequest = null;

        try {
            for (int i = 0; i < events.length; i++) {
                pendingRequest = (IMANComponent) events[i].getComponent();
                // Only TransferPending components affect the tree; all other events are ignored.
                if (pendingRequest == null || !pendingRequest.isTypeOf("TransferPending"))
                    continue;
                if (events[i] instanceof AIFComponentCreateEvent) {
                    IMANTreeNode node = new IMANTreeNode(pendingRequest);
                    node.setTitle(getRequestName(pendingRequest));

                    // The insert is posted to the event thread, so the new node may not be in the
                    // model yet when the selection below runs.
                    SwingUtilities.invokeLater(new InsertNode(node, root, model));

                    // Row 1 is the first request, because the root is visible at row 0.
                    setSelectionRow(1);
                    repaint();
                    validate();
                } else if (events[i] instanceof AIFComponentDeleteEvent) {
                    // A delete removes the node of the deleted request, if it is listed. When that
                    // node held the selection, the row it was on is selected again.
                    int[] rows = getSelectionRows();
                    int selection = (rows == null || rows.length <= 0) ? 0 : rows[0];

                    IMANTreeNode imanNode = (IMANTreeNode) findNode(pendingRequest);
                    if (imanNode == null) {
                        continue;
                    }
                    model.removeNodeFromParent(imanNode);

                    int rowCount = getRowCount();
                    // Clamps the selection to the last remaining row. For example, with rows root,
                    // a, b and b (row 2) selected, removal leaves 2 rows and selects row 1.
                    if (selection >= rowCount) {
                        selection = rowCount - 1;
                    }
                    // Row 0 is the root and is never reselected; a selection the removal left in place stays.
                    if (selection > 0 && isSelectionEmpty()) {
                        setSelectionRow(selection);
                    }
                    repaint();
                    validate();
                } else if (events[i] instanceof AIFComponentChangeEvent) {
                    // A change acts on the current selection, not on the event's component. With
                    // no selection, the method returns and any remaining events are left
                    // unprocessed.
                    int[] rows = getSelectionRows();
                    if (rows == null || rows.length <= 0) {
                        return;
                    }
                    IMANTreeNode imanNode = (IMANTreeNode) getSelectionPath().getLastPathComponent();
                    model.nodeChanged(imanNode);
                }
            }
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Sets archive icons only on the root and on request nodes one level below it; deeper nodes
     * keep the icon chosen by the superclass.
     */
    private class ArchivePendingRequestTreeCellRenderer extends IMANTreeCellRenderer {
        // Renders nodes with archive icons
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            Registry localRegistry = Registry.getRegistry(this);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.isRoot()) {
                setIcon(localRegistry.getImageIcon("pendingArchive.ICON"));
            } else if (node.getLevel() == 1) {
                setIcon(localRegistry.getImageIcon("archive.ICON"));
            }
            return this;
        }
    }

    /**
     * Always inserts at index 0, so the newest node ends up first under the parent. During a load,
     * requests [a, b, c] are therefore shown as c, b, a.
     */
    private class InsertNode implements Runnable {
        final IMANTreeNode node;
        final DefaultMutableTreeNode parent;
        final DefaultTreeModel model;

        public InsertNode(IMANTreeNode _node, DefaultMutableTreeNode _parent, DefaultTreeModel _model) {
            node = _node;
            parent = _parent;
            model = _model;
        }

        public void run() {
            model.insertNodeInto(node, parent, 0);
        }
    }

    /**
     * This is an internal class which loads the request tree of ArchivePendingRequests.
     * executeOperation() loads tree by querying the archiveRestoreService of the
     * IMANSession.
     */
    private class LoadArchiveOperation extends AbstractAIFOperation {

        public LoadArchiveOperation(String description) {
            super(description);
        }

        /**
         * Runs as a queued session operation. The new model is filled through invokeAndWait on the
         * event thread and only then replaces the displayed model.
         */
        public void executeOperation() {

            // Set the cursor to busy feedback cursor
            ArchivePendingRequestTree.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Registry localRegistry = Registry.getRegistry(this);
            try {
                IMANTreeNode root = new IMANTreeNode(localRegistry.getString("pendingArchiveRequests"));
                DefaultTreeModel model = new DefaultTreeModel(root);
                IMANComponent[] pendingRequests = ArchivePendingRequestTree.this.session.getArchiveRestoreService()
                        .getPendingRequests(1);
                String loggedInUser = ArchivePendingRequestTree.this.session.getUser().getProperty("user_name");
                // Only requests owned by the logged in user are shown
                for (int j = 0; j < pendingRequests.length; j++)
                {
                    // Only requests whose owning_user equals the session user's user_name are
                    // listed.
                    if (loggedInUser.equals(pendingRequests[j].getProperty("owning_user"))) {
                        IMANTreeNode node = new IMANTreeNode(pendingRequests[j]);
                        node.setTitle(ArchivePendingRequestTree.this.getRequestName(pendingRequests[j]));
                        SwingUtilities.invokeAndWait(new InsertNode(node, root, model));
                    }
                }
                ArchivePendingRequestTree.this.setModel(model);
            } catch (Exception iexe) {
                MessageBox.post(iexe);
            }

            // Set the cursor to default cursor
            ArchivePendingRequestTree.this.setCursor(Cursor.getDefaultCursor());
            ArchivePendingRequestTree.this.session.setReadyStatus();
        }
    }
}
