package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * TreeTableModel for SmartEdit TreeTable.
 *
 */
public class SmartEditTreeTableModel extends TreeTableModel {

    /**
     * Maps each component to its node, used for lookups and to stop a component being inserted
     * twice.
     */
    private HashMap nodeMap = new HashMap();
    private Hashtable filterTable = null;

    /** Constructor for SmartEditTreeTableModel.
     *
     */
    public SmartEditTreeTableModel() {

        // Create the root item
        TreeTableNode rootNode = new TreeTableNode();
        // The root is a plain TreeTableNode and is never a ComponentNode, which is why the tree
        // table skips it when walking nodes.
        setRoot(rootNode);
        rootNode.setModel(this);
    }

    /**
     * Indicates whether the specified cell is editable.
     * No cell of this model is editable.
     *
     * @return <code>boolean</code> always false
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Put a node into the hash map
     * @param cmp
     * @param tempNode
     */
    public void putNode(IMANComponent cmp, ComponentNode tempNode) {

        // The first node registered for a component is kept, and later ones are not stored.
        if (nodeMap.get(cmp) == null) {
            nodeMap.put(cmp, tempNode);
        }
    }

    public void insertNode(IMANComponent comp) {
        // Components already in the map are ignored, with no event fired.
        if (!containsKey(comp)) {
            int index = 0;
            ComponentNode compNode = null;
            TreeTableNode root = (TreeTableNode) getRoot();
            compNode = createNode(comp);
            // The index is taken before add, so it is the position of the appended node and is
            // used in the insert event.
            index = root.getChildCount();
            root.add(compNode);
            fireTreeNodesInserted(this, root.getPath(), new int[]{index}, new Object[]{compNode});
            // Listeners get the root, and the tree table expands it in response.
            fireExpansionComplete(root); // So I know when to load children properties
        }
    }

    /**
     * Get the node represented by the given component
     * @param comp
     * @return
     */
    public TreeTableNode getNode(IMANComponent comp) {
        return (TreeTableNode) nodeMap.get(comp);
    }

    /**
     * Return true if the hash map contains an entry for the given revision
     * @param revision
     * @return
     */
    public boolean containsKey(IMANComponent revision) {
        return nodeMap.containsKey(revision);
    }

    /**
     * Remove the node from the nodeMap Hash
     * @param comp
     */
    public void removeNode(IMANComponent comp) {
        nodeMap.remove(comp);
    }

    /**
     * Create a new node
     * @param cmp
     * @return
     */
    public ComponentNode createNode(IMANComponent cmp) {
        return new ComponentNode(this, cmp);
    }

    /**
     * Forces the model to fire an event to notify listeners that the given node has been updated.
     * Overridden to update the table UI.
     *
     * @param node <code>TableTreeNode</code> The updated node
     */
    public void fireNodeUpdated(final TreeTableNode node) {
        // Ensure that we're doing the update on the event thread
        try {
            Utilities.invokeNow(new Runnable() {

                public void run() {
                    // Calls the inherited implementation, because this method overrides it.
                    SmartEditTreeTableModel.super.fireNodeUpdated(node);
                }
            });
        } catch (Exception e) {
            // Failures are shown in a message box instead of being passed to the caller.
            MessageBox.post(e);
        }
    }

    /**
     * @param filters the filters set by the user
     */
    public void setFilter(Hashtable filters) {
        // The table is stored as given, not copied.
        filterTable = filters;
    }


    /**
     * @return the filters set by the user
     */
    public Hashtable getFilter() {
        return filterTable;
    }
}
