package com.velnerix.iman.pse.treetable.tabletree;

import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

/**
 * Table Tree Node Implementation
 */
public interface JamSwingTableTreeNode extends TreeNode
{
	/**
	 * The name that will be presented to the user.
	 * 
	 * @return The name of this node that will be presented to the user.
	 */
	public String getDisplayName();

	/**
	 * An implementation of the TableModel interface that represents the table
	 * data associated with this node.
	 * 
	 * @return A javax.swing.table.TableModel representing this node's table
	 *         data.
	 */
	public TableModel getTableData();
}
