package com.velnerix.iman.pse.treetable.tabletree;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * Table Tree Model
 * 
 */
public interface JamSwingTableTreeModel extends TreeModel
{
	/**
	 * Determine if the receiving node has table data
	 * 
	 * @param node
	 *            The node to query about table data
	 * @return A boolean indicating whether table data exists for the passed in
	 *         node.
	 */
	public boolean hasTableData(Object node);

	/**
	 * Get the table model for a table tree node.
	 * 
	 * @param node
	 *            The node to query for table data
	 * @return A TableModel of the tree nodes table data. If no table data is
	 *         associated with the node, null is returned.
	 */
	public TableModel getTableData(Object node);

	/**
	 * Used by the TableTreeSelectionManager to determine which category the
	 * passed in node belongs to.
	 * 
	 * @param node
	 *            The node to query for category
	 * @return The category name.
	 */
	public String getCategoryName(Object node);

	/**
	 * Adds a listener for the TableModelEvent posted after the model changes.
	 * 
	 * @param l
	 *            The listener to add.
	 */
	public void addTableModelListener(TableModelListener l);

	/**
	 * Removes a listener previously added with addTableModelListener().
	 * 
	 * @param l
	 *            The listener to remove.
	 */
	public void removeTableModelListener(TableModelListener l);
}
