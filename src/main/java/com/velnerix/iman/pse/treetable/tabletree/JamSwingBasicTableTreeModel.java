package com.velnerix.iman.pse.treetable.tabletree;

import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * Basic implementation of a TableTree that supports JamSwingBasicTableTreeNodes
 */
public class JamSwingBasicTableTreeModel extends
		JamSwingAbstractTableTreeModel
{
	/**
	 * Create a default implementation for a JamSwingTableTreeModel
	 * 
	 */
	public JamSwingBasicTableTreeModel()
	{
		super();
	}

	/**
	 * Create a default implementation for a JamSwingTableTreeModel
	 * 
	 * @param root
	 *            The root node of the tree
	 */
	public JamSwingBasicTableTreeModel(JamSwingTableTreeNode root)
	{
		super(root);
	}

	/**
	 * getChild, getChildCount, hasTableData and getTableData require nodes implementing
	 * JamSwingTableTreeNode, otherwise they throw ClassCastException.
	 */
	public Object getChild(Object parent, int index)
	{
		return ((JamSwingTableTreeNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent)
	{
		return ((JamSwingTableTreeNode) parent).getChildCount();
	}

	public boolean hasTableData(Object node)
	{
		return ((JamSwingTableTreeNode) node).getTableData() != null;
	}

	public TableModel getTableData(Object node)
	{
		return ((JamSwingTableTreeNode) node).getTableData();
	}

	/**
	 * Set the root node of the tree.
	 * 
	 * @param root
	 *            The root node of the tree. It must be one of the nodes that
	 *            implements the JamSwingTableTreeNode or ClassCastException
	 *            will be thrown.
	 */
	public void setRoot(Object root)
	{
		// The root-taking constructor also goes through this check, so a null root throws there
		// too. A rejected root leaves the old root and fires no event.
		if (!(root instanceof JamSwingTableTreeNode))
		{
			throw new ClassCastException(
					"Root object must be instanceof JamSwingTableTreeNode");
		}
		super.setRoot(root);
	}

	public String getCategoryName(Object node)
	{
		String retval = null;

		// A null display name or a node of another type yields "" rather than null.
		if ((node != null) && (node instanceof JamSwingTableTreeNode))
		{
			retval = ((JamSwingTableTreeNode) node).getDisplayName();
		}
		if (retval == null)
		{
			retval = new String("");
		}

		return retval;
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
		fireTreeNodesChanged(this, path.getPath(), null, null);
	}

	/**
	 * Invoked this to insert newChild at location index in parents children.
	 * This will then message nodesWereInserted to create the appropriate event.
	 * 
	 * @param newChild
	 *            The node that is to be inserted.
	 * @param parent
	 *            The node to which the newChild is to be inserted
	 * @param index
	 *            The location index at which newChild is to be insert in the
	 *            parents children.
	 */
	public void insertNodeInto(JamSwingBasicTableTreeNode newChild,
			JamSwingBasicTableTreeNode parent, int index)
	{
		// Insert before firing, because nodesWereInserted reads the new child back at that index.
		parent.insert(newChild, index);

		int [] newIndex = new int []
		{ index };
		nodesWereInserted(parent, newIndex);
	}

	/**
	 * Invoked this to remove the node from its parent. This will message
	 * nodesWereRemoved to create the appropriate event. This is the preferred
	 * way to remove a node as it handles the event creation for you.
	 * 
	 * @param node
	 *            The node that is to be removed.
	 */
	public void removeNodeFromParent(JamSwingBasicTableTreeNode node)
	{
		JamSwingBasicTableTreeNode parent = (JamSwingBasicTableTreeNode) node
				.getParent();

		if (parent == null)
		{
			throw new IllegalArgumentException("node does not have a parent.");
		}

		int [] childIndex = new int [1];
		Object [] removedArray = new Object [1];

		// The index must be read before removal, since a detached node can no longer be located.
		// The event therefore carries the removed node itself.
		childIndex[0] = parent.getIndex(node);
		parent.remove(childIndex[0]);
		removedArray[0] = node;
		nodesWereRemoved(parent, childIndex, removedArray);
	}

	/**
	 * Invoked when a node's value changes. Fires a treeNodesChanged event.
	 * 
	 * @param node
	 *            The node that has changed.
	 */
	public void nodeChanged(JamSwingTableTreeNode node)
	{
		// A node its parent does not list fires nothing. A parentless node fires only if it is the
		// root, with null indices.
		if (node != null)
		{
			JamSwingTableTreeNode parent = (JamSwingTableTreeNode) node
					.getParent();

			if (parent != null)
			{
				int anIndex = parent.getIndex(node);
				if (anIndex != -1)
				{
					int [] cIndexs = new int [1];

					cIndexs[0] = anIndex;
					nodesChanged(parent, cIndexs);
				}
			}
			else if (node == getRoot())
			{
				nodesChanged(node, null);
			}
		}
	}

	public void reload(JamSwingTableTreeNode node)
	{
		if (node != null)
		{
			fireTreeStructureChanged(this, getPathToRoot(node), null, null);
		}
	}

	/**
	 * Invoked after nodes have been inserted into the tree.
	 * 
	 * @param node
	 *            The node below which a new node was inserted.
	 * @param childIndices
	 *            The location index within the parent node's children that the
	 *            new node was inserted.
	 */
	public void nodesWereInserted(JamSwingTableTreeNode node, int [] childIndices)
	{
		// A null node or null or empty indices fire no event.
		if ((node != null) && (childIndices != null) && (childIndices.length > 0))
		{
			int cCount = childIndices.length;
			Object [] newChildren = new Object [cCount];

			for (int counter = 0; counter < cCount; counter++)
			{
				newChildren[counter] = node.getChildAt(childIndices[counter]);
			}
			fireTreeNodesInserted(this, getPathToRoot(node), childIndices,
					newChildren);
		}
	}

	/**
	 * Invoked after nodes have been removed from the tree.
	 * 
	 * @param node
	 *            The node that the deleted nodes were removed from
	 * @param childIndices
	 *            The location index within the parent node's children that the
	 *            nodes were removed from.
	 * @param removedChildren
	 *            The nodes that were removed from the parent node at the given
	 *            indexes.
	 */
	public void nodesWereRemoved(JamSwingTableTreeNode node, int [] childIndices,
			Object [] removedChildren)
	{
		// removedChildren is passed through unchecked and may be null.
		if ((node != null) && (childIndices != null))
		{
			fireTreeNodesRemoved(this, getPathToRoot(node), childIndices,
					removedChildren);
		}
	}

	/**
	 * Invoked after nodes have changed within the tree.
	 * 
	 * @param node
	 *            The node that one or more of it's children was changed.
	 * @param childIndices
	 *            The location indexes within the node's children that were
	 *            changed.
	 */
	public void nodesChanged(JamSwingTableTreeNode node, int [] childIndices)
	{
		if (node != null)
		{
			// Null indices fire only for the root. An empty array fires nothing.
			if (childIndices != null)
			{
				int cCount = childIndices.length;
				if (cCount > 0)
				{
					Object [] changedChildren = new Object [cCount];

					for (int counter = 0; counter < cCount; counter++)
					{
						changedChildren[counter] = node
								.getChildAt(childIndices[counter]);
					}
					fireTreeNodesChanged(this, getPathToRoot(node), childIndices,
							changedChildren);
				}
			}
			else if (node == getRoot())
			{
				fireTreeNodesChanged(this, getPathToRoot(node), null, null);
			}
		}
	}

	/**
	 * Invoked after the tree has drastically changed structure from a given
	 * node down.
	 * 
	 * @param node
	 *            The node that one or more of it's children was changed.
	 */
	public void nodeStructureChanged(JamSwingTableTreeNode node)
	{
		if (node != null)
		{
			fireTreeStructureChanged(this, getPathToRoot(node), null, null);
		}
	}

	/**
	 * Returns the path to the root of the parameter
	 * 
	 * @param aNode
	 *            The node that you want to know its path to the root of the
	 *            tree.
	 * @return The path to the root of the parameter.
	 */
	public JamSwingTableTreeNode [] getPathToRoot(JamSwingTableTreeNode aNode)
	{
		return getPathToRoot(aNode, 0);
	}

	/*
	 * getPathToRoot is a helper method. It recursively constructs an array of
	 * nodes from the given node to the root of the tree.
	 */
	protected JamSwingTableTreeNode [] getPathToRoot(JamSwingTableTreeNode aNode,
			int depth)
	{
		// Example: root A, child B, grandchild C. (C,0) recurses to (B,1), then (A,2). A is the
		// root, so a 3-slot array is made. A goes to 0, B to 1, C to 2, giving [A,B,C]. If the
		// chain ends at null before reaching the root, the array starts at the topmost ancestor.
		JamSwingTableTreeNode [] retNodes;

		if (aNode == null)
		{
			if (depth == 0)
			{
				return null;
			}
			retNodes = new JamSwingTableTreeNode [depth];
		}
		else
		{
			depth++;
			if (aNode == getRoot())
			{
				retNodes = new JamSwingTableTreeNode [depth];
			}
			else
			{
				retNodes = getPathToRoot((JamSwingTableTreeNode) aNode
						.getParent(), depth);
			}
			// Index length minus depth puts the node passed first last.
			retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}
}
