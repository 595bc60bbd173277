/*
 * Shows the pending restore requests as children of one root node in a Swing tree and keeps them
 * in step with session events. The constructor stores the session, sets the icon renderer and
 * calls initializeTree. That method queues a LoadRestoreOperation, which builds a fresh model with
 * one node per pending request and then swaps it into the tree. Later create, delete and change
 * events for "TransferPending" components are turned into model edits by processComponentEvents.
 * Both paths title each node with getRequestName and read the shared session field.
 */
package com.velnerix.iman.commands.restore;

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
 * This tree displays a top level node containing the restore requests pending
 * approval as its children.
 */
public class PendingRestoreRequestTree extends IMANTree
{
    /**
     * Session on which this tree performs its operations and to which it 
     * listens.
     */
    protected IMANSession session = null;
    /**
     * Registry Object containing application data such as resource file handles
     * and images.
     */
    protected Registry appReg;
    
    /** 
     * Constructor. Given a session get all the PendingRestore requests and
     * place them under the top node.
     */
    public PendingRestoreRequestTree(IMANSession session)
    {
        this.session = session;
        appReg = Registry.getRegistry(this);
        setCellRenderer(new PendingRestoreRequestTreeCellRenderer());
        setRootVisible(true);
        // Called last because loadTree reads both the session and appReg fields set just above.
        initializeTree();
    }
    
    private void initializeTree()
    {
        // Loading is only queued here, so the tree keeps its initial model until the queued
        // operation calls setModel.
        loadTree();
        
        // Listen for changes in the session.
        session.addAIFComponentEventListener(this);
        setAutoExpandOnCreate(true);
    }
    
    /**
     * Queue an operation that retrieves the pending restore requests and
     * places them in the tree.
     */
    private void loadTree()
    {
        try
        {
            // Any exception while building or queueing the operation is shown in a modal box, and
            // no load takes place.
            LoadRestoreOperation operation =
                new LoadRestoreOperation(this, appReg.getString("loadingRestoreRequests.STATUS"));            
            session.queueOperation(operation);
        }
        catch (Exception x)
        {
            MessageBox errMsg = new MessageBox(x);
            errMsg.setModal(true);
            errMsg.setVisible(true);
        }
    }
    
    /**
     * Builds the display title of a request as "creation_date/owning_user".
     */
    private String getRequestName(IMANComponent release) throws IMANException
    {
        String props[] = release.getProperties(new String[]
                                               { "creation_date", "owning_user" });

        // With a creation date "D" and owner "U", the title is "D/U".
        return new String(props[0] + "/" + props[1]);
    }
    
    private static class PendingRestoreRequestTreeCellRenderer extends IMANTreeCellRenderer
    {
        /*
         * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, 
         * java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                      boolean expanded, boolean leaf, int row, 
                                                      boolean hasFocus)
        {
            // The superclass sets text and default icons first. Only the root (level 0) and the
            // request nodes (level 1) have their icon replaced; deeper nodes keep the default.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus); 
            Registry appReg = Registry.getRegistry(this);           
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

            if (node.isRoot())
                setIcon(appReg.getImageIcon("pendingRestore.ICON"));
            else if (node.getLevel() == 1)
                setIcon(appReg.getImageIcon("restore.ICON"));
            return this;
        }
    }
    
    /*
     * @see com.velnerix.iman.common.IMANTree#processComponentEvents(com.velnerix.aif.kernel.AIFComponentEvent[])
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        IMANComponent comp = null;
        IMANTreeNode node = null;
        
        try
        {
            for (int i = 0; i < events.length; i++)
            {
                // Each event component is cast to IMANComponent, and events whose component is not
                // of type "TransferPending" are skipped.
                comp = (IMANComponent) events[i].getComponent();
                
                if (comp != null)
                {
                    if (comp.isTypeOf("TransferPending"))
                    {
                        if (events[i] instanceof AIFComponentCreateEvent)
                        {
                            node = new IMANTreeNode(comp);
                            node.setTitle(getRequestName(comp));
                            
                            // The new node goes in at index 0 of the root, so it becomes row 1.
                            // Both Runnables are queued on the event thread in order, so the
                            // selection runs after the insert.
                            SwingUtilities.invokeLater
                                (new InsertNode(node, root, model));
        
                            // root is at row 0, so this selects the first
                            // request listed, once the queued insert has run
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    setSelectionRow(1);
                                }
                            });
                            
                            // These run at once, before the queued insert has happened.
                            repaint();
                            validate();
                        }
                        else if (events[i] instanceof AIFComponentDeleteEvent)
                        {
                            // get the selection(s); stop processing if none
                            int rows[] = getSelectionRows();
                            // Returning here drops every remaining event in the array, not just
                            // this one.
                            if (rows == null || rows.length <= 0)
                                return;

                            // The row is saved before removal so that a nearby row can be selected
                            // afterwards.
                            int row = rows[0];
                            
                            // The node removed is the one at the current selection path.
                            model.removeNodeFromParent
                                ((IMANTreeNode) getSelectionPath().getLastPathComponent());
                            
                            // adjust selection...
                            int last = getRowCount();
                            // Example: root plus three requests gives four rows. Removing row 3
                            // leaves three rows, so row 3 is clamped to 2. The row > 0 check keeps
                            // the root from ever being selected.
                            if (row >= last)
                                row = last - 1;
                            if (row > 0)
                                setSelectionRow(row);
                            
                            repaint();
                            validate();
                        }
                        else if (events[i] instanceof AIFComponentChangeEvent)
                        {
                            // get the selection(s); stop processing if none
                            int rows[] = getSelectionRows();
                            if (rows == null || rows.length <= 0)
                                return;

                            // This only tells the model to redraw the selected node; its title is
                            // not rebuilt.
                            model.nodeChanged((IMANTreeNode) getSelectionPath().getLastPathComponent());
                        }
                    } 
                } 
            }
        }
        catch (IMANException x)
        {
            // A failure in getRequestName stops processing of the remaining events.
            MessageBox.post(x);
        }
    }
    
    /**
     * Inner (non-static) class so the load operation can create it through its tree reference.
     * Each node it inserts goes to index 0 of the parent.
     */
    private class InsertNode implements Runnable
    {
        final IMANTreeNode node;
        final DefaultMutableTreeNode parent;
        final DefaultTreeModel model;
        
        public InsertNode (IMANTreeNode node, DefaultMutableTreeNode parent, DefaultTreeModel model)
        {
            this.node = node;
            this.parent = parent;
            this.model = model;
        }
        
        public void run()
        {
            model.insertNodeInto
                (node, parent, 0);
        }
    }
       
    /**
     * Static class that reaches the session and getRequestName through the tree it holds.
     */
    private static class LoadRestoreOperation extends AbstractAIFOperation
    {
        private final PendingRestoreRequestTree tree;
        
        public LoadRestoreOperation(PendingRestoreRequestTree tree, String operationName)
        {
            super(operationName);
            this.tree = tree;
        }
        
        /*
         * @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
         */
        public void executeOperation()
        {
            // The wait cursor is reset below whether or not loading fails, because the catch takes
            // every Exception.
            tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Get description from registry
            Registry appReg = Registry.getRegistry(this);
            
            try
            {
                IMANTreeNode root = new IMANTreeNode(appReg.getString("pendingRestoreRequests"));
    
                // The model is filled before it is attached to the tree, so nothing is displayed
                // until setModel runs.
                DefaultTreeModel model = new DefaultTreeModel(root);
                
                // 2 selects the pending restore requests
                IMANComponent childList[] = 
                    tree.session.getArchiveRestoreService().getPendingRequests(2);
                
                IMANComponent comp = null;
                IMANTreeNode node = null;
                
                for (int i = 0; i < childList.length; i++)
                {
                    comp = childList[i];
                    node = new IMANTreeNode(comp);
                    node.setTitle(tree.getRequestName(comp));
                    
                    // invokeAndWait blocks until each insert has run on the event thread. It
                    // throws an Error if called from that thread, so this operation must run
                    // elsewhere. Since each insert goes to index 0, the list shows in reverse of
                    // childList order.
                    SwingUtilities.invokeAndWait(tree.new InsertNode(node, root, model));
                }
                
                tree.setModel(model);
            }
            catch (Exception x)
            {
                // On failure setModel is skipped, so the tree keeps whatever model it had.
                MessageBox.post(x);
            }
            
            tree.setCursor(Cursor.getDefaultCursor());
            // Resets the session status only after the cursor has been restored.
            tree.session.setReadyStatus();
        }
    }
}
