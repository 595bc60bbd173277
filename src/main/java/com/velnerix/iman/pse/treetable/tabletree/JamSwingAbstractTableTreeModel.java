/*
 * Holds the shared parts of a table tree model: the root, listener lists, child-index lookup,
 * category names and tree event firing. Subclasses must supply getChild and getChildCount, which
 * getIndexOfChild relies on. Listener lists are copy-on-write: add and remove build a new list
 * under this object's lock and swap it in. Each fire method loops over the list it read at the
 * start, so a listener may register or unregister during an event without disturbing the loop.
 */
package com.velnerix.iman.pse.treetable.tabletree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Basic implementation of a JamSwingTableTreeModel
 * 
 */
public abstract class JamSwingAbstractTableTreeModel implements
		JamSwingTableTreeModel
{
	private Object mRoot = null;

	private List mTableListeners;

	private List mTreeListeners;

	/**
	 * Create a default implementation for a JamSwingTableTreeModel
	 * 
	 */
	public JamSwingAbstractTableTreeModel()
	{
		mTableListeners = new ArrayList();
		mTreeListeners = new ArrayList();
	}

	/**
	 * Create a default implementation for a JamSwingTableTreeModel
	 * 
	 * @param root
	 *            The root of the tree.
	 */
	public JamSwingAbstractTableTreeModel(Object root)
	{
		this();
		setRoot(root);
	}

	/**
	 * Set the root node of the tree.
	 * 
	 * @param root
	 *            The root node of the tree.
	 */
	public void setRoot(Object root)
	{
		mRoot = root;
		// Listeners hear of the new root only if some are registered. The root-taking constructor
		// calls this before any can be, so that event reaches no one.
		fireTreeStructureChanged(this, new Object []
		{ root }, null, null);
	}

	public Object getRoot()
	{
		return mRoot;
	}

	/**
	 * A DefaultMutableTreeNode is unwrapped to its user object before toString, so a node holding
	 * "Parts" yields "Parts". A null node yields a fixed placeholder, but a null user object
	 * throws NullPointerException.
	 */
	public String getCategoryName(Object node)
	{
		String retval = null;

		if (node != null)
		{
			if (node instanceof DefaultMutableTreeNode)
			{
				node = ((DefaultMutableTreeNode) node).getUserObject();
			}
			retval = node.toString();
		}
		else
		{
			retval = new String("<null node>");
		}

		return retval;
	}

	/**
	 * This is a linear search using equals over getChild results. It returns -1 when either
	 * argument is null or nothing matches, and the first match wins; for children a, b, a and
	 * child a the result is 0.
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		int retval = -1;

		if ((parent != null) && (child != null))
		{
			int length = this.getChildCount(parent);
			for (int i = 0; i < length; i++)
			{
				if (child.equals(this.getChild(parent, i)))
				{
					retval = i;
					break;
				}
			}
		}

		return retval;
	}

	/**
	 * Every node reports itself as a non-leaf, including nodes with no children.
	 */
	public boolean isLeaf(Object node)
	{
		return false;
	}

	/**
	 * The new value is ignored; only a nodes-changed event for the path is fired.
	 */
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		fireTreeNodesChanged(this, path.getPath(), null, null);
	}

	public void addTableModelListener(TableModelListener listener)
	{
		synchronized (this)
		{
			// Duplicates are detected with equals, so adding the same listener twice leaves one
			// entry.
			if (!mTableListeners.contains(listener))
			{
				// The code clones and then swaps instead of mutating in place, so a fire loop that
				// already holds the old list keeps iterating a stable snapshot.
				List tempList = (List) ((ArrayList) mTableListeners).clone();
				tempList.add(listener);
				mTableListeners = tempList;
			}
		}
	}

	public void removeTableModelListener(TableModelListener listener)
	{
		synchronized (this)
		{
			if (mTableListeners.contains(listener))
			{
				List tempList = (List) ((ArrayList) mTableListeners).clone();
				tempList.remove(listener);
				mTableListeners = tempList;
			}
		}
	}

	public void addTreeModelListener(TreeModelListener listener)
	{
		synchronized (this)
		{
			if (!mTreeListeners.contains(listener))
			{
				List tempList = (List) ((ArrayList) mTreeListeners).clone();
				tempList.add(listener);
				mTreeListeners = tempList;
			}
		}
	}

	public void removeTreeModelListener(TreeModelListener listener)
	{
		synchronized (this)
		{
			if (mTreeListeners.contains(listener))
			{
				List tempList = (List) ((ArrayList) mTreeListeners).clone();
				tempList.remove(listener);
				mTreeListeners = tempList;
			}
		}
	}

	protected void fireTreeNodesChanged(Object source, Object [] path,
			int [] childIndices, Object [] children)
	{
		if (mTreeListeners.size() < 1)
		{
			return;
		}

		// The field is read once into a local. Listener changes made during this loop affect only
		// later events.
		List listeners = mTreeListeners;
		int listenerCount = listeners.size();
		for (int i = 0; i < listenerCount; ++i)
		{
			((TreeModelListener) listeners.get(i))
					.treeNodesChanged(new TreeModelEvent(source, path,
							childIndices, children));
		}
	}

	protected void fireTreeNodesInserted(Object source, Object [] path,
			int [] childIndices, Object [] children)
	{
		if (mTreeListeners.size() < 1)
		{
			return;
		}

		List listeners = mTreeListeners;
		int listenerCount = listeners.size();
		for (int i = 0; i < listenerCount; ++i)
		{
			((TreeModelListener) listeners.get(i))
					.treeNodesInserted(new TreeModelEvent(source, path,
							childIndices, children));
		}
	}

	protected void fireTreeNodesRemoved(Object source, Object [] path,
			int [] childIndices, Object [] children)
	{
		if (mTreeListeners.size() < 1)
		{
			return;
		}

		List listeners = mTreeListeners;
		int listenerCount = listeners.size();
		for (int i = 0; i < listenerCount; ++i)
		{
			((TreeModelListener) listeners.get(i))
					.treeNodesRemoved(new TreeModelEvent(source, path,
							childIndices, children));
		}
	}

	protected void fireTreeStructureChanged(Object source, Object [] path,
			int [] childIndices, Object [] children)
	{
		if (mTreeListeners.size() < 1)
		{
			return;
		}

		List listeners = mTreeListeners;
		int listenerCount = listeners.size();
		for (int i = 0; i < listenerCount; ++i)
		{
			((TreeModelListener) listeners.get(i))
					.treeStructureChanged(new TreeModelEvent(source, path,
							childIndices, children));
		}
	}
}
