package com.velnerix.iman.pse.treetable.tabletree;

import com.velnerix.iman.pse.treetable.table.JamSwingBasicTableModel;
import com.velnerix.iman.pse.treetable.table.JamSwingTableNode;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * Class for representing any node in the JamSwingTableTree
 */
public class JamSwingBasicTableTreeNode extends
		JamSwingAbstractTableTreeNode
{
	/**
	 * Null when built from a display name alone, until setColumnNames or setTableData. The
	 * delegating row methods below need it set.
	 */
	private JamSwingBasicTableModel mTableModel;

	/**
	 * Construct a new TableTreeNode with the given data.
	 * 
	 * @param displayName
	 *            The name to be used in the tree to represent the node.
	 * @param colNames
	 *            The column names to be used in the node's table
	 */
	public JamSwingBasicTableTreeNode(String displayName, String [] colNames)
	{
		this(displayName);
		mTableModel = new JamSwingBasicTableModel(colNames);
	}

	public JamSwingBasicTableTreeNode(String displayName)
	{
		super();
		setDisplayName(displayName);
	}

	/**
	 * Set the column names that will be used to display the table data.
	 * 
	 * @param colNames
	 *            The column names to be used in the node's table
	 */
	public void setColumnNames(String [] colNames)
	{
		// Replaces the whole model, dropping any rows it held.
		mTableModel = new JamSwingBasicTableModel(colNames);
	}

	/**
	 * Get the table data model
	 * 
	 * @return The table model that represents this node's table data
	 */
	public TableModel getTableData()
	{
		return mTableModel;
	}

	/**
	 * Set the table data model
	 * 
	 * @param modelData
	 *            The table model that represents this node's table data
	 */
	public void setTableData(JamSwingBasicTableModel modelData)
	{
		// Accepts null, after which the tree model reports no table data for this node.
		mTableModel = modelData;
	}

	/**
	 * Returns the JamSwingTableNode representing the data at location row in
	 * the model.
	 * 
	 * @param row
	 *            The row to retrieve a JamSwingTableNode from.
	 * @return The JamSwingTableNode representing the data at location row in
	 *         the model.
	 */
	public JamSwingTableNode getNodeAt(int row)
	{
		return mTableModel.getNodeAt(row);
	}

	/**
	 * Clears this tables data and representing JamSwingTableNodes.
	 * 
	 */
	public void clearTableNodes()
	{
		mTableModel.clearTableNodes();
	}

	/**
	 * Set all nodes in this table. Both the table data and the underlying
	 * JamSwingTableNode data will be set.
	 * 
	 * @param nodeList
	 *            The list of JamSwingTableNodes that represent this tables
	 *            data.
	 */
	public void setTableNodes(List nodeList)
	{
		mTableModel.setTableNodes(nodeList);
	}

	/**
	 * Inserts a new row at the specified location with the specified
	 * JamSwingTableNode.
	 * 
	 * @param row
	 *            The row at which to insert the newly created row in the table.
	 * @param newNode
	 *            The node from which the underlying table data knows how to
	 *            populate the row.
	 */
	public void insertTableNode(int row, JamSwingTableNode newNode)
	{
		mTableModel.insertTableNode(row, newNode);
	}

	/**
	 * Inserts a list of new rows at the specified location with the specified
	 * list of JamSwingTableNodes.
	 * 
	 * @param row
	 *            The row at which to insert the first newly created row in the
	 *            table.
	 * @param nodeList
	 *            The list of nodes from which the underlying table data knows
	 *            how to populate the rows.
	 */
	public void insertTableNodes(int row, List nodeList)
	{
		mTableModel.insertTableNodes(row, nodeList);
	}

	/**
	 * Adds a new row to the end of the table with the specified
	 * JamSwingTableNode.
	 * 
	 * @param newNode
	 *            The node from which the underlying table data knows how to
	 *            populate the row.
	 */
	public void appendTableNode(JamSwingTableNode newNode)
	{
		mTableModel.appendTableNode(newNode);
	}

	/**
	 * Appends a list of new rows to the end of the table with the specified
	 * list of JamSwingTableNodes.
	 * 
	 * @param nodeList
	 *            The list of nodes from which the underlying table data knows
	 *            how to populate the rows.
	 */
	public void appendTableNodes(List nodeList)
	{
		mTableModel.appendTableNodes(nodeList);
	}

	/**
	 * Removes a row from this table.
	 * 
	 * @param nodeToBeRemoved
	 *            The node that will be removed from this table.
	 */
	public void removeTableNode(JamSwingTableNode nodeToBeRemoved)
	{
		mTableModel.removeTableNode(nodeToBeRemoved);
	}
}
