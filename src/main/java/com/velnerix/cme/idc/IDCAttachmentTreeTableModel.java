/*
 * Tree model with a placeholder root whose children are the top-level attachment line nodes, plus
 * a map from each IDC line to its node. The placeholder root is set and bound to this model in the
 * constructor. Cells are never editable.
 */
package com.velnerix.cme.idc;

import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.util.HashMap;

public class IDCAttachmentTreeTableModel extends TreeTableModel {

	/**
	 * Holds one node per line; putNode rejects a second node for a line that is already mapped.
	 */
	private HashMap nodeMap = new HashMap();

	public IDCAttachmentTreeTableModel() {
		super();
		TreeTableNode rootNode = new TreeTableNode();

		setRoot(rootNode);
		rootNode.setModel(this);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void addRoot(TreeTableNode aRoot) {
		TreeTableNode r = (TreeTableNode) getRoot();
		// The child count before the add is the index that the new child gets.
		int insertPoint = r.getChildCount();

		r.add(aRoot);
		fireTreeNodesInserted(this, r.getPath(), new int[] { insertPoint }, new Object[] { aRoot });
	}

	/**
	 * Returns null when the placeholder root has no children; otherwise i must be a valid child
	 * index.
	 */
	public TreeTableNode getRoot(int i) {
		if (((TreeTableNode) getRoot()).getChildCount() > 0) {
			return (TreeTableNode) ((TreeTableNode) getRoot()).getChildAt(i);
		}
		return null;
	}

	public void putNode(IMANComponentIDCLine key, IDCAttachmentLineNode value) {
		if (nodeMap.get(key) != null) {
			throw new RuntimeException("Duplicate key in node map");
		}
		nodeMap.put(key, value);
	}

	public TreeTableNode getNode(IMANComponentIDCLine key) {
		return (TreeTableNode) nodeMap.get(key);
	}

	public boolean containsKey(IMANComponentIDCLine key) {
		return nodeMap.containsKey(key);
	}

	public void removeNode(IMANComponentIDCLine key) {
		nodeMap.remove(key);
	}

	public IDCAttachmentLineNode createNode(IMANComponentIDCLine line) {
		return new IDCAttachmentLineNode(this, line);
	}

	/**
	 * Ensure that fireNodeUpdated occurs on the swing event thread.
	 * 
	 * @param node
	 */
	public void fireNodeUpdated(final TreeTableNode node) {
		// Runs the update on the event thread through invokeNow, and any failure is shown in a
		// message box instead of being thrown.
		try {
			Utilities.invokeNow(new Runnable() {
				public void run() {
					IDCAttachmentTreeTableModel.super.fireNodeUpdated(node);
				}
			});
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/**
	 * Returns the text after the first dot, or the whole string when there is no dot: "a.b.c"
	 * gives "b.c". A null or empty input gives an empty string.
	 */
	public String getActualProperties(String column) {
		int dot;
		String properties = "";
		String theArg = column;
		if (theArg == null || theArg.length() == 0) {
			return properties;
		}
		dot = theArg.indexOf('.');
		if (dot > -1) {
			properties = theArg.substring(dot + 1);
		} else
			properties = theArg;

		return properties;
	}
}
