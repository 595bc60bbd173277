package com.velnerix.cme.usage;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This extension of TreeTableModel is specialized to saving created nodes in a
 * map for quick reference.
 */
public class UsageTreeTableModel extends TreeTableModel {
    private HashMap nodeMap = new HashMap();
    private String[] searchCriteriaNames = null;
    private String[] searchCriteriaValues = null;
    private boolean isShowUnconfigVarState = true;
    private UsageTreeTable usageTreeTable;

    public UsageTreeTableModel() {
        super();
        // This invisible root holds every root added with addRoot; getRoot(int) indexes its
        // children.
        TreeTableNode root = new TreeTableNode();
        this.setRoot(root);

        root.setModel(this);
    }

    public UsageTreeTableModel(String[] searchCriteriaNames, String[] searchCriteriaValues) {
        this();
        this.searchCriteriaNames = searchCriteriaNames;
        this.searchCriteriaValues = searchCriteriaValues;
    }

    // no cell of this model is editable
    public boolean isCellEditable(int node, int column) {
        return false;
    }

    /**
     * Adds root node to this model.
     * 
     * @param root
     */
    public void addRoot(TreeTableNode root) {
        TreeTableNode vroot = (TreeTableNode) this.getRoot();
        // The child count before adding is the new node's index. With 2 roots already present, the
        // node is reported as inserted at index 2.
        int pos = vroot.getChildCount();
        vroot.add(root);

        this.fireTreeNodesInserted(this, vroot.getPath(), new int[] {pos}, new Object[] {root});
    }

    /**
     * Returns a root node of the tree. This method differs from
     * TreeTableModel's getRoot() method in that the node returned will be the
     * node at the given position under the virtual root, rather than the
     * virtual root itself.
     */
    public TreeTableNode getRoot(int position) {
        // Returns null only when there are no roots. A position out of range still throws from
        // getChildAt.
        if (( (TreeTableNode) this.getRoot()).getChildCount() > 0)
            return (TreeTableNode) ( (TreeTableNode) this.getRoot()).getChildAt(
                position);
        else
            return null;
    }

    /**
     * Associates a node with an object in a map for quick lookup.
     */
    public void putNode(AIFComponentContext line, UsageLineNode node) {
        // A line already mapped throws, so a line must be removed with removeNode before it is put
        // again. A key mapped to null counts as absent.
        if (null != nodeMap.get(line))
            throw new RuntimeException("Duplicate key in node map");

        nodeMap.put(line, node);
    }

    public TreeTableNode getNode(AIFComponentContext key) {
        return (TreeTableNode) nodeMap.get(key);
    }

    public boolean containsKey(AIFComponentContext key) {
        return nodeMap.containsKey(key);
    }

    public void removeNode(AIFComponentContext key) {
        nodeMap.remove(key);
    }

    public UsageLineNode createNode(AIFComponentContext component) {
        return new UsageLineNode(this, component);
    }

    /**
     * Runs the update on the event thread; failures are posted, not thrown.
     */
    public void fireNodeUpdated(final TreeTableNode node) {
        try {
            Utilities.invokeNow(new Runnable() {
                public void run() {
                    UsageTreeTableModel.super.fireNodeUpdated(node);
                }
            });
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Returns the text after the first dot, so "a.b.c" gives "b.c". A name without a dot is
     * returned unchanged, and null or empty gives "".
     */
    public String getActualProperties (String name) {
        if (null == name || name.length() == 0) {
            return "";
        } else {
            String propDescription;
            int dotIndex = name.indexOf('.');
            if (dotIndex > -1)
                propDescription = name.substring(dotIndex + 1);
            else
                propDescription = name;
            return propDescription;
        }
    }
    
    /**
     * The iterator is backed by the map. Calling putNode or removeNode while iterating makes the
     * next step throw ConcurrentModificationException.
     */
    public Iterator loadedLinesIterator() {
        return nodeMap.keySet().iterator();
    }
    
    public String[] getSearchCriteriaNames() {
        return this.searchCriteriaNames;
    }
    
    public String[] getSearchCriteriaValues() {
        return this.searchCriteriaValues;
    }
    
    public void  setShowUnconfigVarState(boolean status)
	{
		this.isShowUnconfigVarState = status;
	}
	public boolean getShowUnconfigVarState()
	{
		return this.isShowUnconfigVarState ;
	}

	public void setUsageTreeTable(UsageTreeTable usageTreeTable) {
		this.usageTreeTable = usageTreeTable;
	}

	public UsageTreeTable getUsageTreeTable() {
		return usageTreeTable;
	}
}
