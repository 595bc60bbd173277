/*
 * Builds a fixed sample tree with a root holding two categories, Parts and Documents, and serves
 * it as a table tree model. Each category node maps to an in-memory DefaultTableModel of string
 * rows. DefaultTreeModel supplies the tree behaviour, while the table methods look nodes up in
 * that map. The constructor installs a placeholder root, and initModel then replaces it through
 * setRoot.
 */
package com.velnerix.iman.pse.treetable.tabletree;

import java.util.HashMap;
import java.util.Set;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JamSwingTestTableTreeModel extends DefaultTreeModel implements
		JamSwingTableTreeModel
{
	/**
	 * Keys are tree nodes, and DefaultMutableTreeNode does not override equals. Lookups therefore
	 * match only the exact node instances created in initModel.
	 */
	private HashMap mNode2TableMap = new HashMap();

	/**
	 * Create a tree populated with sample part and document table models
	 */
	public JamSwingTestTableTreeModel()
	{
		super(new DefaultMutableTreeNode("Default"));
		initModel();
	}

	protected void initModel()
	{
		// This node is never put in the map, so the root reports no table data.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");

		// Support part model
		DefaultMutableTreeNode partsNode = new DefaultMutableTreeNode("Parts");
		rootNode.add(partsNode);

		String [] partColumns =
		{ "Part Number", "Nomenclature", "Creation Date", "Creator" };
		String [] partRow1 =
		{ "1234", "Engine", "4/20/01", "Pat Example" };
		String [] partRow2 =
		{ "2345", "Axle", "3/12/00", "Joe Blow" };
		String [] partRow3 =
		{ "3456", "Tire", "8/12/99", "John Doe" };
		String [] partRow4 =
		{ "4567", "Chassis", "6/12/01", "George Bush" };
		String [] [] partRows =
		{ partRow1, partRow2, partRow3, partRow4 };
		// Each inner array becomes one row and must have one entry per column, four here.
		DefaultTableModel partTableModel = new DefaultTableModel(partRows,
				partColumns);

		mNode2TableMap.put(partsNode, partTableModel);

		// Support document model
		DefaultMutableTreeNode docsNode = new DefaultMutableTreeNode("Documents");
		rootNode.add(docsNode);

		String [] docColumns =
		{ "Title", "Last Modification Date", "Creation Date", "Creator" };
		String [] docRow1 =
		{ "Wheel Design", "6/23/01", "4/20/01", "Pat Example" };
		String [] docRow2 =
		{ "Stress Test Data", "4/21/00", "3/12/00", "Joe Blow" };
		String [] docRow3 =
		{ "Engine Model", "1/03/01", "8/12/99", "John Doe" };
		String [] [] docRows =
		{ docRow1, docRow2, docRow3 };
		DefaultTableModel docTableModel = new DefaultTableModel(docRows,
				docColumns);
		mNode2TableMap.put(docsNode, docTableModel);

		setRoot(rootNode);
	}

	/**
	 * Registration is accepted and discarded, so table listeners never receive events from this
	 * model.
	 */
	public void addTableModelListener(TableModelListener l)
	{
	}

	public void removeTableModelListener(TableModelListener l)
	{
	}

	/**
	 * Returns true only when the node is a key whose table is non-null. The root, the placeholder
	 * and any unmapped node all give false.
	 */
	public boolean hasTableData(Object node)
	{
		if (mNode2TableMap.containsKey(node)
				&& (mNode2TableMap.get(node) != null))
		{
			return true;
		}
		return false;
	}

	public TableModel getTableData(Object node)
	{
		// Unmapped nodes give null.
		return (TableModel) mNode2TableMap.get(node);
	}

	public Set getTableData()
	{
		return null;
	}

	/**
	 * Unlike getTableData, this has no null guard: a null node fails the instanceof test and then
	 * throws NullPointerException on toString.
	 */
	public String getCategoryName(Object node)
	{
		if (node instanceof DefaultMutableTreeNode)
		{
			node = ((DefaultMutableTreeNode) node).getUserObject();
		}
		return node.toString();
	}
}
