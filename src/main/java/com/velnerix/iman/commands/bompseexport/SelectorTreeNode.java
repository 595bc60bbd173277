/*
 * Wraps an AIECheckoutTreeNode as a Swing tree node and registers itself as that node's state
 * listener, so any change to the node's own state or its branch state redraws the row through the
 * shared static model.
 */
package com.velnerix.iman.commands.bompseexport;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class SelectorTreeNode extends DefaultMutableTreeNode implements CheckoutNodeStateListener {
	
	/**
	 * This must be set before any state change arrives, or nodeChanged throws
	 * NullPointerException; ExportSelectorTree sets it when it is built.
	 */
	public static DefaultTreeModel treeModel;
	
	public SelectorTreeNode(AIECheckoutTreeNode nodeData) {
		super(nodeData);
		setAllowsChildren(nodeData.possibleChildren());
		nodeData.addNodeStateListener(this);
	}
	
	/**
	 * Leaf status comes from possibleChildren(), not from the current child count, so a node that
	 * has not been expanded yet still shows an expand handle.
	 */
	public boolean isLeaf() {
		return !getAllowsChildren();
	}
	
	public void branchStateChanged(int state) {
		treeModel.nodeChanged(this);
	}
	
	public void nodeStateChanged(int state) {
		treeModel.nodeChanged(this);
	}
	
}
