/*
 * Adapts a tree of TreeTableNode objects to both a Swing TreeModel and a TableModel, so a JTree
 * supplies the rows and each column shows one node property named in modelIndexToProperty. Table
 * rows are the JTree's visible rows, so setTreeData must bind the tree before any row lookup, and
 * tree events and expansions are turned into table change events, mostly deferred with
 * invokeLater. When a sort column is active, a parallel tree of SortedNode objects, kept in
 * sortedNodes and built lazily, holds each parent's children in sorted order. That tree translates
 * child indices for getChild, getIndexOfChild and outgoing events. All listener types share the
 * inherited listenerList, keyed by lazily loaded Class objects.
 */
package com.velnerix.iman.pse.treetable;

import com.velnerix.util.Utilities;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements SortOrderListener so a column model can switch sorting on and off; getColumnCount
 * returns zero at this level.
 */
public abstract class TreeTableModel extends AbstractTableModel implements TreeModel, SortOrderListener {

    /**
     * Top of the node tree; setRoot also links it back to this model, and sortOrderChanged starts
     * its reordering from here, so it must be set before the sort changes.
     */
    protected TreeTableNode root = null;

    /**
     * Bound in setTreeData; row-based methods such as getRowCount, nodeForRow and fireNodeUpdated
     * dereference it, so they need that call first.
     */
    protected JTree tree = null;

    /**
     * Position i holds the property name shown in model column i; gaps added by
     * setPropertyForIndex stay null until filled.
     */
    protected ArrayList modelIndexToProperty = new ArrayList();

    /** The property names by model index */
    protected String[] propertyNames;

    /**
     * Read by getShowsStateIcons; changing it through setShowsStateIcons repaints the whole table.
     */
    private boolean showsStateIcons = false;

    /**
     * Row whose node is cached in lastNode for getValueAt; -1 forces the next lookup, and every
     * full data change resets it because a row number may then name another node.
     */
    private int lastRow = -1;

    private TreeTableNode lastNode;

    /**
     * Model column index that renders the tree; getColumnClass reports TreeTableModel for it,
     * which also makes it the only editable column.
     */
    private int treeColumn = 0;

    /**
     * Model column used for sorting, taken from the last SortOrderEvent; -1 means unsorted.
     */
    private int sortColumn = -1;

    private boolean ascending;

    /**
     * Maps each model node to its SortedNode while sorting is on; null when unsorted, which
     * getSortedNode uses to bypass all sorted translation. A fresh empty map replaces it on every
     * sort change, discarding old orders.
     */
    private HashMap sortedNodes;

    /**
     * Created on first registration, so it stays null while no one listens.
     */
    private Vector loadedChildrenListener = null;

    /**
     * Set by setValueAt when the bl_sequence_no property is written; while set,
     * fireTreeNodesInserted refreshes sorted children but sends no insertion event.
     */
    private boolean seqnoChangeEventFlag = false;

    /**
     * @param root The root to set.
     */
    public void setRoot(TreeTableNode root) {
        this.root = root;
        // Gives the node a reference back to this model; a null root fails here with a
        // NullPointerException.
        root.setModel(this);
    }

    public Object getRoot() {
        return root;
    }

    public boolean getShowsStateIcons() {
        return this.showsStateIcons;
    }

    public void setShowsStateIcons(boolean showsStateIcons, boolean fire) {

        // Nothing is fired when the value is unchanged, so repeated calls cause no repaint.
        if (showsStateIcons != this.showsStateIcons) {
            this.showsStateIcons = showsStateIcons;
            // repaint the table
            if (fire)
                this.fireTableDataChanged();
        }
    }

    public void setShowsStateIcons(boolean showsStateIcons) {
        this.setShowsStateIcons(showsStateIcons, true);
    }

    /* (non-Javadoc)
     * @see javax.swing.AbstractTableModel#fireTableDataChanged()
     */
    public void fireTableDataChanged() {
        // Clears the getValueAt cache before listeners repaint, since after a full change a row
        // number may name a different node.
        this.lastRow = -1;
        super.fireTableDataChanged();
    }

    public void fireNodeUpdated(TreeTableNode node) {
        // A call off the event dispatch thread only prints a stack trace; the update still goes
        // ahead.
        if (!SwingUtilities.isEventDispatchThread())
            (new Exception("Wrong Thread")).printStackTrace();

        // getRowForPath returns -1 for a node hidden under a collapsed ancestor, so only visible
        // rows are refreshed.
        int row = this.tree.getRowForPath(node.getTreePath());
        if (row >= 0)
            this.fireTableRowsUpdated(row, row);
    }

    /**
     * Must run before the model is shown: it stores the tree used for all row mapping, wires
     * expansion and tree-model events to table events, and subscribes to the column model's sort
     * changes.
     */
    public void setTreeData(final JTree tree, SortingTableColumnModel columnModel) {
        this.tree = tree;

        // In order to make the table drawn correctly, items shown in the
        // table must be announced by fireTableRowsInserted

        // Handle node expansion and contraction
        tree.addTreeExpansionListener(new TreeExpansionListener() {

            public void treeExpanded(final TreeExpansionEvent e) {
                // Delay handling because the treenode insertion events come after this
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        TreePath tp = e.getPath();
                        // The row is looked up when the deferred task runs; if the path is no
                        // longer visible by then the result is negative and nothing is fired.
                        int row = TreeTableModel.this.tree.getRowForPath(tp);
                        // Example: expanding the node at row 4 with 3 children repaints row 4 and
                        // announces inserted rows 5 to 7.
                        if (row >= 0) {
                            // make sure the expanded row is repainted
                            TreeTableModel.this.fireTableRowsUpdated(row, row);
                            // This event informs JTable about added data
                            TreeTableModel.this.fireTableRowsInserted(row + 1, row
                                    + ((TreeTableNode) tp.getLastPathComponent()).getChildCount());
                        }
                    }
                });
            }

            // Collapsing removes a varying number of descendant rows, so the whole table is
            // redrawn instead of computing a removed range.
            public void treeCollapsed(TreeExpansionEvent e) {
                // repaint everything
                TreeTableModel.this.fireTableDataChanged();
            }
        });

        // Any tree model change forces the whole JTable to be redisplayed
        this.addTreeModelListener(new TreeModelListener() {

            // Since this model is registered as its own tree model listener, each tree event fired
            // by the methods below also leads to a deferred full table refresh.
            public void treeNodesChanged(TreeModelEvent e) {
                TreeTableModel.this.delayedFireTableDataChanged();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                TreeTableModel.this.delayedFireTableDataChanged();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                TreeTableModel.this.delayedFireTableDataChanged();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                TreeTableModel.this.delayedFireTableDataChanged();
            }
        });

        // From then on sortOrderChanged is called whenever the column model's sort changes.
        columnModel.addSortOrderListener(this);
    }

    /**
     * Schedules a full table refresh after the current event has been handled, so insertion events
     * that follow a tree change are processed first.
     */
    protected void delayedFireTableDataChanged() {

        // The cache is cleared now and again inside the task, since getValueAt may run in between
        // and cache a row from the old layout.
        this.lastRow = -1;

        // Delay handling because the treenode insertion events come after this
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                TreeTableModel.this.lastRow = -1;
                TreeTableModel.this.fireTableDataChanged();
            }
        });
    }

    /**
     * Class objects used as keys in listenerList are loaded on first use by loadClass and shared
     * by all instances; listener entries are matched against them by identity.
     */
    static Class treeModelListenerClass;

    public void addTreeModelListener(TreeModelListener l) {
        this.listenerList.add(treeModelListenerClass == null
            ? (treeModelListenerClass = TreeTableModel.loadClass("javax.swing.event.TreeModelListener"))
            : treeModelListenerClass, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        this.listenerList.remove(treeModelListenerClass == null
            ? (treeModelListenerClass = TreeTableModel.loadClass("javax.swing.event.TreeModelListener"))
            : treeModelListenerClass, l);
    }

    static Class stateChangeListenerClass;

    public void addStateChangeListener(StateChangeListener l) {
        this.listenerList.add(stateChangeListenerClass == null
            ? (stateChangeListenerClass = TreeTableModel
                    .loadClass("com.velnerix.iman.pse.treetable.StateChangeListener"))
            : stateChangeListenerClass, l);
    }

    public void removeStateChangeListener(StateChangeListener l) {
        this.listenerList.remove(stateChangeListenerClass == null
            ? (stateChangeListenerClass = TreeTableModel
                    .loadClass("com.velnerix.iman.pse.treetable.StateChangeListener"))
            : stateChangeListenerClass, l);
    }

    /**
     * listenerList stores class and listener in alternating slots, so the loop steps by two from
     * the last pair, and only entries keyed by the StateChangeListener class receive the call.
     */
    public void fireStateChange(TreeTableNode node, boolean expanded) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (stateChangeListenerClass == null ? stateChangeListenerClass = TreeTableModel
                    .loadClass("com.velnerix.iman.pse.treetable.StateChangeListener")
                    : stateChangeListenerClass))
                ((StateChangeListener) listeners[i + 1]).stateChanged(node, expanded);
        }
    }

    /**
     * Uses the same StateChangeListener registrations as fireStateChange, calling their
     * unloadThisNode instead.
     */
    public void fireUnloadThisNode(TreeTableNode node) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (stateChangeListenerClass == null ? stateChangeListenerClass = TreeTableModel
                    .loadClass("com.velnerix.iman.pse.treetable.StateChangeListener")
                    : stateChangeListenerClass))
                ((StateChangeListener) listeners[i + 1]).unloadThisNode(node);
        }
    }

    static Class expansionCompleteListenerClass;

    public void addExpansionCompleteListener(ExpansionCompleteListener l) {
        this.listenerList
                .add(expansionCompleteListenerClass == null
                    ? (expansionCompleteListenerClass = TreeTableModel
                            .loadClass("com.velnerix.iman.pse.treetable.ExpansionCompleteListener"))
                    : expansionCompleteListenerClass, l);
    }

    public void removeExpansionCompleteListener(ExpansionCompleteListener l) {
        this.listenerList
                .remove(expansionCompleteListenerClass == null
                    ? (expansionCompleteListenerClass = TreeTableModel
                            .loadClass("com.velnerix.iman.pse.treetable.ExpansionCompleteListener"))
                    : expansionCompleteListenerClass, l);
    }

    /**
     * Notifies ExpansionCompleteListener registrations last to first; with none registered the
     * loop does nothing.
     */
    public void fireExpansionComplete(TreeTableNode node) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (expansionCompleteListenerClass == null ? expansionCompleteListenerClass = TreeTableModel
                    .loadClass("com.velnerix.iman.pse.treetable.ExpansionCompleteListener")
                    : expansionCompleteListenerClass))
                ((ExpansionCompleteListener) listeners[i + 1]).expansionComplete(node);
        }
    }

    static Class nodePropertyChangeListenerClass;

    public void addNodePropertyChangeListener(NodePropertyChangeListener l) {
        this.listenerList
                .add(nodePropertyChangeListenerClass == null
                    ? (nodePropertyChangeListenerClass = TreeTableModel
                            .loadClass("com.velnerix.iman.pse.treetable.NodePropertyChangeListener"))
                    : nodePropertyChangeListenerClass, l);
    }

    public void removeNodePropertyChangeListener(NodePropertyChangeListener l) {
        this.listenerList
                .remove(nodePropertyChangeListenerClass == null
                    ? (nodePropertyChangeListenerClass = TreeTableModel
                            .loadClass("com.velnerix.iman.pse.treetable.NodePropertyChangeListener"))
                    : nodePropertyChangeListenerClass, l);
    }

    public void fireNodePropertyChange(TreeTableNode node, String property) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        // The event is built only when the first matching listener is found and then shared, so no
        // object is created when nobody listens.
        NodePropertyChangeEvent e = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (nodePropertyChangeListenerClass == null
                ? nodePropertyChangeListenerClass = TreeTableModel
                        .loadClass("com.velnerix.iman.pse.treetable.NodePropertyChangeListener")
                : nodePropertyChangeListenerClass)) {
                if (e == null)
                    e = new NodePropertyChangeEvent(this, node, property);
                ((NodePropertyChangeListener) listeners[i + 1]).propertyChanged(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  
     * @see EventListenerList
     */
    public void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        if (!SwingUtilities.isEventDispatchThread())
            (new Exception("Wrong Thread")).printStackTrace();

        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        TreeModelEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (treeModelListenerClass == null
                ? treeModelListenerClass = TreeTableModel.loadClass("javax.swing.event.TreeModelListener")
                : treeModelListenerClass)) {
                // With insertion false, createEvent passes the indices through only when the
                // parent is unsorted or childIndices is null; otherwise it throws
                // IllegalArgumentException.
                if (e == null)
                    e = this.createEvent(false, source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  
     * @see EventListenerList
     */
    public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children,
            boolean purgeSortedCache) {
        if (!SwingUtilities.isEventDispatchThread())
            (new Exception("Wrong Thread")).printStackTrace();

        // The last path element is the parent; its sorted children are rebuilt first so that
        // createEvent can translate the new model indices into sorted positions.
        Object parentNode = path[path.length - 1];
        SortedNode sortedParent = this.getSortedNode((TreeTableNode) parentNode);
        if (sortedParent != null)
            sortedParent.reloadChildren();

        // While the flag is set, insertion listeners are skipped; the flag is cleared only when
        // purgeSortedCache is true, so calls with false keep suppressing later insertion events.
        if (this.getSeqnoChangeEventFlag()) {
            if (purgeSortedCache) {
                this.seqnoChangeEventFlag = false;
            }
            return;
        }

        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        TreeModelEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (treeModelListenerClass == null
                ? treeModelListenerClass = TreeTableModel.loadClass("javax.swing.event.TreeModelListener")
                : treeModelListenerClass)) {
                if (e == null)
                    e = this.createEvent(true, source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
            }
        }
    }

    /**
     * Passes true, so a set bl_sequence_no flag is cleared after this one insertion event is
     * skipped.
     */
    public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        this.fireTreeNodesInserted(source, path, childIndices, children, true);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  
     * @see EventListenerList
     */
    public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        TreeModelEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (treeModelListenerClass == null
                ? treeModelListenerClass = TreeTableModel.loadClass("javax.swing.event.TreeModelListener")
                : treeModelListenerClass)) {
                // Marked as insertion so that, under sorting, removed model indices are mapped to
                // sorted positions using mappings that still include the removed children.
                if (e == null)
                    e = this.createEvent(true, source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
            }
        }
        // The sorted mappings are updated only after listeners were notified, because the event
        // above needs the old positions.
        removeSortedNodes(path[path.length - 1], childIndices, children);
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  
     * @see EventListenerList
     */
    public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        if (!SwingUtilities.isEventDispatchThread())
            (new Exception("Wrong Thread")).printStackTrace();

        // The parent's sorted subtree is dropped and its SortedNode unloaded, so its children are
        // re-sorted lazily on the next access.
        SortedNode sortedParent = this.getSortedNode((TreeTableNode) path[path.length - 1]);
        if (sortedParent != null)
            sortedParent.removeChildren();

        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        TreeModelEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (treeModelListenerClass == null
                ? treeModelListenerClass = TreeTableModel.loadClass("javax.swing.event.TreeModelListener")
                : treeModelListenerClass)) {
                // fireTreeChildrenReordered passes null childIndices, which createEvent turns into
                // a plain event without translation.
                if (e == null)
                    e = this.createEvent(false, source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {

        // One table row per visible tree row, so the count grows and shrinks with expansion.
        return this.tree.getRowCount();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 0;
    }

    static Class treeTableModelClass;

    static Class objectClass;

    /**
     * Only the tree column reports TreeTableModel as its class; every other column reports Object.
     */
    public Class getColumnClass(int columnIndex) {

        if (columnIndex == this.treeColumn) {
            return treeTableModelClass == null
                ? (treeTableModelClass = TreeTableModel.loadClass("com.velnerix.iman.pse.treetable.TreeTableModel"))
                : treeTableModelClass;
        }

        return objectClass == null ? (objectClass = TreeTableModel.loadClass("java.lang.Object")) : objectClass;
    }

    public int getTreeColumn() {
        return this.treeColumn;
    }

    public void setTreeColumn(int column) {
        this.treeColumn = column;
    }

    public String getTreeProperty() {
        // An empty list gives null; otherwise the tree column index must lie within the list.
        if (this.modelIndexToProperty.size() > 0)
            return (String) this.modelIndexToProperty.get(this.treeColumn);
        else
            return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // only the tree column is editable
        return getColumnClass(columnIndex) == (treeTableModelClass == null ? (treeTableModelClass = TreeTableModel
                .loadClass("com.velnerix.iman.pse.treetable.TreeTableModel")) : treeTableModelClass);
    }

    /**
     * Returns null when the row is outside the visible tree rows.
     */
    public TreeTableNode nodeForRow(int row) {
        final TreePath treePath = this.tree.getPathForRow(row);
        if (treePath == null)
            return null;
        return (TreeTableNode) treePath.getLastPathComponent();
    }

    public void setSeqnoChangeEventFlag(boolean seqnoChangeEventFlag) {
        this.seqnoChangeEventFlag = seqnoChangeEventFlag;
    }

    /**
     * @return Returns the seqnoChangeEventFlag.
     */
    public boolean getSeqnoChangeEventFlag() {
        return this.seqnoChangeEventFlag;
    }

    public Object getValueAt(final int row, final int column) {

        // Keep cache of last node visited. Purpose to speed up reading property values.
        // Multiple calls to this method are made with the same row number.
        if (row != this.lastRow || this.lastNode == null) {
            // JTable asks for several columns of the same row in turn, so the node is fetched once
            // per row; the cache is refreshed even when the column then turns out to be out of
            // range.
            this.lastNode = this.nodeForRow(row);
            this.lastRow = row;
        }

        // off to display or modify node's property value
        if (column < 0 || column >= this.modelIndexToProperty.size())
            return "";
        // A row with no tree path shows a fixed marker text rather than failing.
        if (this.lastNode == null)
            return "#NULL";

        return this.lastNode.getProperty((String) this.modelIndexToProperty.get(column));
    }

    /**
     * Columns outside the property list are ignored. Writing the bl_sequence_no property sets the
     * flag before the node changes, so any insertion event fired during setProperty is suppressed
     * by fireTreeNodesInserted.
     */
    public void setValueAt(Object value, TreeTableNode node, int column) {
        if (column < 0 || column >= this.modelIndexToProperty.size())
            return;

        if (((String) this.modelIndexToProperty.get(column)).equals("bl_sequence_no"))
            this.setSeqnoChangeEventFlag(true);

        // off to modify the node's property value
        node.setProperty((String) this.modelIndexToProperty.get(column), value);
    }

    /**
     * Resolves the row through the tree; the node-based overload then does the work.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        // off to modify the node's property value
        this.setValueAt(aValue, this.nodeForRow(rowIndex), columnIndex);
    }

    /**
     * map specified index to the property. index starts at zero and
     * represents column number in the TableView
     */
    public void setPropertyForIndex(Object property, int index) {
        // Need to add some items to modelIndexToProperty so they
        // can be set later to non-null values
        while (index >= this.modelIndexToProperty.size())
            this.modelIndexToProperty.add(null);
        // Example: with two entries and index 4, the loop appends nulls at 2, 3 and 4, then slot 4
        // is replaced.
        this.modelIndexToProperty.set(index, property);
        // The String array is rebuilt on each call, so getPropertyNames reflects the latest
        // mapping; a property that is not a String would make toArray throw ArrayStoreException.
        this.propertyNames = (String[]) this.modelIndexToProperty.toArray(new String[this.modelIndexToProperty.size()]);
    }

    /**
     * @return Returns the propertyNames.
     */
    public String[] getPropertyNames() {
        return this.propertyNames;
    }

    /**
     * Throws IndexOutOfBoundsException for an index beyond the list.
     */
    public Object getPropertyForIndex(int index) {
        return this.modelIndexToProperty.get(index);
    }

    public Object[] getProperties() {
        // Returns a new array on each call, holding nulls for unfilled columns.
        return this.modelIndexToProperty.toArray();
    }

    /**
     * get popup menu for the specified node and column
     */
    public JPopupMenu getPopupMenu(final TreeTableNode node, int column) {
        // Out-of-range columns give no menu; otherwise the node decides for the column's property.
        if (column < 0 || column >= this.modelIndexToProperty.size())
            return null;

        // piggy back off the node's popup menu
        return node.getPopupMenu((String) this.modelIndexToProperty.get(column));
    }

    /**
     * Pre-order walk: the node is tested before its children, which are visited from last index to
     * first; a node matches when its class is typeClass or a subclass of it.
     */
    private void getAllNodesHelper(final TreeTableNode node, Class typeClass, final AbstractCollection nodes) {
        if (typeClass.isAssignableFrom(node.getClass()))
            nodes.add(node);
        for (int i = node.getChildCount() - 1; i >= 0; --i)
            getAllNodesHelper((TreeTableNode) node.getChildAt(i), typeClass, nodes);
    }

    /**
     * With no root the result is an empty array.
     */
    public TreeTableNode[] getAllNodes(Class typeClass) {
        final ArrayList allNodes = new ArrayList();
        if (this.root != null)
            getAllNodesHelper(this.root, typeClass, allNodes);
        return (TreeTableNode[]) allNodes.toArray(new TreeTableNode[allNodes.size()]);
    }

    /**
     * Shadow node that stores one parent's children in sorted order; its children are SortedNodes
     * of the model children, found through sortedNodes so each model node has at most one shadow
     * while the map lives.
     */
    private class SortedNode extends TreeTableNode {

        TreeTableNode modelNode;

        /**
         * Indexed by model child index, giving that child's sorted position; null until
         * loadChildren runs.
         */
        int[] sortedIndices;

        /**
         * Indexed by sorted position, giving the model child index, as returned by getSortOrder.
         */
        int[] modelIndices;

        SortedNode(TreeTableNode modelNode) {
            this.modelNode = modelNode;
            // Registers itself at once, so getSortedNode finds this instance on later lookups.
            TreeTableModel.this.sortedNodes.put(modelNode, this);
        }

        /**
         * Maps a model child index to its sorted position, loading the order first if needed.
         */
        int getSortedIndex(int i) {
            if (this.sortedIndices == null)
                this.loadChildren();
            return this.sortedIndices[i];
        }

        public TreeNode getChildAt(int index) {
            if (this.sortedIndices == null)
                this.loadChildren();
            return super.getChildAt(index);
        }

        /**
         * Asks the model node for the order of its children by the sort column's property, then
         * inverts it. Example: modelIndices {2, 0, 1} gives sortedIndices {1, 2, 0}, and shadow
         * children are added for model children 2, 0 and 1 in that order.
         */
        private void loadChildren() {
            // Returns at once if already loaded, which getIndexOfChild relies on when it calls
            // this directly.
            if (this.sortedIndices != null)
                return;

            int count = this.modelNode.getChildCount();
            this.modelIndices = this.modelNode.getSortOrder((String) TreeTableModel.this.getPropertyForIndex(TreeTableModel.this.sortColumn),
                    TreeTableModel.this.ascending);

            this.sortedIndices = new int[count];
            for (int index = 0; index < count; index++) {
                int modelIndex = this.modelIndices[index];
                this.sortedIndices[modelIndex] = index;
                this.add(TreeTableModel.this.getSortedNode((TreeTableNode) this.modelNode.getChildAt(modelIndex)));
            }
        }

        /**
         * Only detaches children; their entries in sortedNodes stay, so reloadChildren reuses the
         * same shadow nodes along with their loaded orders.
         */
        private void unloadChildren() {
            this.removeAllChildren();
            this.sortedIndices = null;
            this.modelIndices = null;
        }

        void reloadChildren() {
            this.unloadChildren();
            this.loadChildren();
        }

        /**
         * Unlike reloadChildren, this also drops each child's subtree from sortedNodes, so
         * descendants are re-sorted from scratch.
         */
        void removeChildren() {
            for (int i = this.getChildCount() - 1; i >= 0; --i)
                TreeTableModel.this.removeNode((SortedNode) this.getChildAt(i));
            this.unloadChildren();
        }

        /**
         * removedModelIndices must be ascending, distinct and within range, matching removedNodes;
         * otherwise the first loop cannot match them all and IllegalArgumentException is thrown
         * before any state changes.
         */
        void remove(int[] removedModelIndices, SortedNode[] removedNodes) {
            // update modelIndices
            int[] newModelIndices = new int[this.modelIndices.length];
            int removedCount = 0;
            // Example: four children with {1, 3} removed give newModelIndices {0, -1, 1, -1},
            // mapping each old index to its index after removal.
            for (int i = 0; i < newModelIndices.length; ++i) {
                if (removedCount < removedModelIndices.length && removedModelIndices[removedCount] == i) {
                    newModelIndices[i] = -1;
                    ++removedCount;
                } else {
                    newModelIndices[i] = i - removedCount;
                }
            }
            if (removedCount != removedModelIndices.length)
                throw new IllegalArgumentException("removedModelIndices contained invalid indices");

            int newCount = this.modelIndices.length - removedModelIndices.length;
            int[] newIndices = new int[newCount];

            // Example continued: modelIndices {3, 0, 2, 1} map to {-1, 0, 1, -1}, so the kept
            // order is {0, 1}.
            for (int i = 0, index = 0; i < this.modelIndices.length; ++i) {
                int modelIndex = newModelIndices[this.modelIndices[i]];
                if (modelIndex >= 0)
                    newIndices[index++] = modelIndex;
            }

            this.modelIndices = newIndices;
            // The inverse mapping is rebuilt the same way as in loadChildren.
            this.sortedIndices = new int[newCount];
            for (int index = 0; index < newCount; index++) {
                int modelIndex = this.modelIndices[index];
                this.sortedIndices[modelIndex] = index;
            }

            // The removed shadow nodes are detached last, keeping the children aligned with
            // modelIndices.
            for (int i = 0; i < removedNodes.length; ++i)
                this.remove(removedNodes[i]);
        }

        public String toString() {
            return this.modelNode.toString();
        }

    }

    /**
     * Creates the shadow on first request, so any model node reached while sorting is on gets one.
     */
    private SortedNode getSortedNode(TreeTableNode modelNode) {
        // null for non-sorted.
        if (this.sortedNodes == null)
            return null;
        SortedNode node = (SortedNode) this.sortedNodes.get(modelNode);
        if (node == null)
            node = new SortedNode(modelNode);
        return node;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    public Object getChild(Object parent, int index) {
        // Under sorting, index is a sorted position and the shadow child found there is unwrapped
        // back to its model node.
        TreeTableNode modelParent = (TreeTableNode) parent;
        SortedNode sortedParent = this.getSortedNode(modelParent);
        if (sortedParent != null)
            return ((SortedNode) sortedParent.getChildAt(index)).modelNode;
        else
            return modelParent.getChildAt(index);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public int getChildCount(Object parent) {
        // The count is taken from the model node even under sorting; the sorted parent holds one
        // shadow per model child, so both agree.
        return ((TreeTableNode) parent).getChildCount();
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
     */
    public boolean isLeaf(Object node) {
        return ((TreeTableNode) node).isLeaf();
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        // edits are not applied through the tree model
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    public int getIndexOfChild(Object parent, Object child) {
        final TreeTableNode modelParent = (TreeTableNode) parent;
        final TreeTableNode modelChild = (TreeTableNode) child;
        // Looking up the child after loadChildren finds the same shadow instance that loadChildren
        // added, so getIndex returns its sorted position.
        final SortedNode sortedParent = this.getSortedNode(modelParent);
        if (sortedParent != null) {
            sortedParent.loadChildren();
            return sortedParent.getIndex(this.getSortedNode(modelChild));
        } else {
            return modelParent.getIndex(modelChild);
        }
    }

    /**
     * Builds the event listeners see. Under sorting, model indices become sorted positions, listed
     * in ascending order with the children reordered to match; non-insertion calls with child
     * indices are rejected there.
     */
    private TreeModelEvent createEvent(boolean insertion, Object source, Object[] path, int[] childIndices,
            Object[] children) {
        Object parentNode = path[path.length - 1];
        SortedNode sortedParent = this.getSortedNode((TreeTableNode) parentNode);
        if (sortedParent == null || childIndices == null) {
            return new TreeModelEvent(source, path, childIndices, children);
        } else {
            if (!insertion)
                throw new IllegalArgumentException();

            int count = childIndices.length;
            final int[] sortedChildIndices = new int[count];
            Integer[] order = new Integer[count];
            for (int index = 0; index < count; ++index) {
                sortedChildIndices[index] = sortedParent.getSortedIndex(childIndices[index]);
                order[index] = new Integer(index);
            }
            // now sort the sortedChildIndices and order using sortedChildIndices as sort key
            // note order to make sure we are getting the right childIndex while iterating over the
            // sorted childIndices.
            Arrays.sort(order, new Comparator() {

                // The subtraction cannot overflow, since positions are non-negative and below the
                // child count.
                public int compare(Object arg0, Object arg1) {
                    int index0 = ((Integer) arg0).intValue();
                    int index1 = ((Integer) arg1).intValue();
                    return sortedChildIndices[index0] - sortedChildIndices[index1];
                }
            });

            // Example: childIndices {0, 2} with sortedIndices {1, 2, 0} give positions {1, 0};
            // order becomes {1, 0}, so the event carries indices {0, 1} and children {children[1],
            // children[0]}.
            final Object[] sortedChildren = new Object[count];
            for (int index = 0; index < count; ++index) {
                int i = order[index].intValue();
                sortedChildIndices[index] = sortedParent.getSortedIndex(childIndices[i]);
                sortedChildren[index] = children[i];
            }

            return new TreeModelEvent(source, path, sortedChildIndices, sortedChildren);
        }
    }

    /**
     * Removes the mapping for this node and, recursively, for every shadow attached below it.
     */
    private void removeNode(SortedNode node) {
        sortedNodes.remove(node.modelNode);
        for (int i = node.getChildCount() - 1; i >= 0; --i)
            removeNode((SortedNode) node.getChildAt(i));
    }

    /**
     * Runs after listeners got the removal event. Each removed child's shadow, created if missing,
     * loses its whole subtree from sortedNodes before the parent's index tables are adjusted.
     */
    private void removeSortedNodes(Object parentNode, int[] removedIndices, Object[] removedChildren) {
        final SortedNode sortedParent = this.getSortedNode((TreeTableNode) parentNode);
        if (sortedParent == null)
            return;
        final SortedNode[] removedNodes = new SortedNode[removedChildren.length];
        for (int i = 0; i < removedChildren.length; ++i) {
            SortedNode sortedNode = this.getSortedNode((TreeTableNode) removedChildren[i]);
            removeNode(sortedNode);
            removedNodes[i] = sortedNode;
        }
        sortedParent.remove(removedIndices, removedNodes);
    }

    /**
     * Redisplays the subtree at path after its child order changed while keeping the user's view:
     * expanded inner nodes are recorded, selection changes are blocked, the structure change is
     * fired, and the recorded nodes are expanded again.
     */
    public void fireTreeChildrenReordered(Object source, Object[] path) {
        final HashSet expandedNodes = new HashSet();
        // Passing the TreeTableNode class collects every node of the subtree.
        this.getAllNodesHelper((TreeTableNode) path[path.length - 1],
            treeTableNodeClass == null ? (treeTableNodeClass = TreeTableModel
                    .loadClass("com.velnerix.iman.pse.treetable.TreeTableNode")) : treeTableNodeClass,
            expandedNodes);
        // remove nodes not expanded.
        for (Iterator iter = expandedNodes.iterator(); iter.hasNext();) {
            TreeTableNode modelNode = (TreeTableNode) iter.next();
            // Leaves and collapsed nodes are dropped, leaving only the nodes to re-expand.
            if (modelNode.isLeaf() || !this.tree.isExpanded(modelNode.getTreePath()))
                iter.remove();
        }
        TreeSelectionModel outSelectionModel = this.tree.getSelectionModel();
        // The temporary selection model ignores set, add, remove and reset calls, so the tree's
        // reaction to the structure change and the re-expansion cannot alter the saved selection.
        this.tree.setSelectionModel(new TreeTableTreeSelectionModel() {

            public void setSelectionPath(TreePath x) {
            }

            public void removeSelectionPath(TreePath x) {
            }

            public void setSelectionPaths(TreePath[] pArray) {
            }

            public void addSelectionPaths(TreePath[] paths) {
            }

            public void removeSelectionPaths(TreePath[] paths) {
            }

            public void resetRowSelection() {
            }
        });
        // Under sorting this also drops the stale sorted subtree of the path's last node.
        this.fireTreeStructureChanged(source, path, null, null);
        for (Iterator iter = expandedNodes.iterator(); iter.hasNext();) {
            this.tree.expandPath(((TreeTableNode) iter.next()).getTreePath());
        }

        this.tree.setSelectionModel(outSelectionModel);
        // Once the real model is back, row selection is recomputed because the selected paths may
        // now sit at other rows.
        outSelectionModel.resetRowSelection();
    }

    /* (non-Javadoc)
     * @see com.velnerix.iman.pse.treetable.SortOrderListener#sortOrderChanged(com.velnerix.iman.pse.treetable.SortOrderEvent)
     */
    public void sortOrderChanged(SortOrderEvent e) {
        this.sortColumn = e.getColumn();
        this.ascending = e.isAscending();
        // Turning sorting off when it is already off returns early with no refresh; every other
        // change starts a new empty map, so all orders are rebuilt lazily with the new column and
        // direction.
        if (this.sortColumn == -1) {
            if (this.sortedNodes == null)
                return;
            this.sortedNodes = null;
        } else {
            this.sortedNodes = new HashMap();
        }
        // Reorders from the root down, so root must have been set.
        this.fireTreeChildrenReordered(this, this.root.getPath());
    }

    /**
     * Problems, including an unbound tree, are printed rather than thrown; the expansion itself is
     * handed to Utilities.invokeNow.
     */
    public void expandNode(final TreeTableNode node) {
        try {
            if (this.tree == null)
                throw new Exception("TreeTableModel: null tree for expansion");

            Utilities.invokeNow(new Runnable() {

                public void run() {
                    TreeTableModel.this.tree.expandPath(node.getTreePath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike expandNode, this collapses on the calling thread.
     */
    public void collapseNode(TreeTableNode node) {
        try {
            if (this.tree == null)
                throw new Exception("TreeTableModel: null tree for expansion");

            this.tree.collapsePath(node.getTreePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both for a collapsed node and when the tree is unbound or the check fails.
     */
    public boolean isNodeExpanded(TreeTableNode node) {
        try {
            if (this.tree == null)
                throw new Exception("TreeTableModel: null tree for expansion");

            return this.tree.isExpanded(node.getTreePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addLoadedChildrenListener(LoadedChildrenListener listener) {
        if (this.loadedChildrenListener == null) {
            this.loadedChildrenListener = new Vector();
        }
        this.loadedChildrenListener.addElement(listener);
    }

    public void removeLoadedChildrenListener(LoadedChildrenListener listener) {
        if (this.loadedChildrenListener != null) {
            this.loadedChildrenListener.removeElement(listener);
        }
    }

    /**
     * Listeners are called in registration order; nothing happens if none was ever added.
     */
    public void fireLoadedChildrenListener() {
        if (this.loadedChildrenListener != null) {
            for (int i = 0; i < this.loadedChildrenListener.size(); i++) {
                ((LoadedChildrenListener) this.loadedChildrenListener.elementAt(i)).performAfterChildrenAreLoaded();
            }
        }
    }

    static Class treeTableNodeClass;

    /**
     * ClassNotFoundException is turned into an unchecked NoClassDefFoundError carrying it as
     * cause, so the lazy lookups above need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
