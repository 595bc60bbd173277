/*
 * Wraps one DefaultTreeModel.nodeChanged call so the mouse adapter can post it to the Swing event
 * thread with invokeLater, redrawing a single node after its privilege status flips.
 */
package com.velnerix.iman.project;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class NodeChangedRunnable implements Runnable {

	NodeChangedRunnable(
		TeamRoleUserTreeMouseAdapter adapter,
		DefaultTreeModel model,
		DefaultMutableTreeNode tn) {
		this.adapter = adapter;
		this.treeModel = model;
		this.node = tn;
	}

	public void run() {
		treeModel.nodeChanged(node);
	}

	private final DefaultTreeModel treeModel;
	private final DefaultMutableTreeNode node;
	private final TeamRoleUserTreeMouseAdapter adapter;

}
