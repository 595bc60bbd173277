/*
 * Tree-table model for BOM line nodes under a hidden root whose children are the roots added
 * through addRoot. It maps each BOM line to its node, rejects duplicate keys, and when a mapped
 * line is removed it tells each registered Listener. It also caches item revision type names per
 * item type and holds a viewer-visible flag set from outside.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Title:        BOMTreeTableModel
 * Description:  A <code>TreeTableModel</code> designed to handle
 *               <code>BOMLineNode</code>s.
 */
public class BOMTreeTableModel extends TreeTableModel
{
	/**
	 * Maps each BOM line to its node; loadedLinesIterator walks these keys.
	 */
	private HashMap nodeMap = new HashMap();
	/**
	 * Caches item type name to resolved revision type name, including fallback results.
	 */
	private HashMap typeNameMap = new HashMap();
	protected boolean isViewerShowing = false;

	public BOMTreeTableModel()
	{
		TreeTableNode rootNode = new TreeTableNode()
        {
			// The hidden root keeps its children in insertion order on any sort: three children
			// give {0, 1, 2}.
			public int[] getSortOrder(String column, boolean sortAscending)
			{
				int count = getChildCount();
				int[] sortOrder = new int[count];

				for(int i = 0; i < count; i++)
					sortOrder[i] = i;

				return sortOrder;
			}
		};
		setRoot(rootNode);
		rootNode.setModel(this);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	public void addRoot(final TreeTableNode root)
	{
		TreeTableNode parent = (TreeTableNode) getRoot();
		// Read before the add, this count is the new child's index, which the insertion event
		// reports.
		int index = parent.getChildCount();
		parent.add(root);

		fireTreeNodesInserted(this, parent.getPath(), new int[] {index},
			new Object[] {root});
	}

	public TreeTableNode getRoot(int rootNum)
	{
		TreeTableNode ret = null;

		// Returns null when no root has been added yet.
		if(((TreeTableNode) getRoot()).getChildCount() > 0)
			ret = (TreeTableNode) ((TreeTableNode) getRoot()).getChildAt(rootNum);

		return ret;
	}

	public void putNode(IMANComponentBOMLine line, BOMLineNode node)
	{
		if(nodeMap.get(line) != null)
			throw new RuntimeException("Duplicate key in node map");

		nodeMap.put(line, node);
	}

	public TreeTableNode getNode(IMANComponentBOMLine line)
	{
		return (TreeTableNode) nodeMap.get(line);
	}

	public boolean containsKey(IMANComponentBOMLine line)
	{
		return nodeMap.containsKey(line);
	}

	/**
	 * Only mapped lines are removed and reported; the node is taken out of the map before
	 * listeners hear of it.
	 */
	public void removeNode(IMANComponentBOMLine line)
	{
		TreeTableNode removedNode = getNode(line);

		if(removedNode != null)
		{
			nodeMap.remove(line);
			fireRemoved(removedNode);
		}
	}

	public BOMLineNode createNode(IMANComponentBOMLine line)
	{
		return new BOMLineNode(this, line);
	}

	public void fireNodeUpdated(final TreeTableNode node)
   {
		try
		{
			Utilities.invokeNow(new Runnable()
			{
				public void run()
				{
					BOMTreeTableModel.super.fireNodeUpdated(node);
				}
			});
		}
		catch(Exception ie)
		{
			// A failure while firing is shown in a message box, not thrown to the caller.
			MessageBox.post(ie);
		}
	}

	public String getItemRevTypeName(IMANSession session, String itemTypeName)
		throws IMANException
	{
		String ret = (String) typeNameMap.get(itemTypeName);

		if(ret != null)
			return ret;
		else
		{
			IMANTextService textService = session.getTextService();
			String prefix = textService.getTextValue
				("gk_item_rev_type_name_prefix");
			String suffix = textService.getTextValue
				("gk_item_rev_type_name_suffix");

			// With an empty prefix and item type "Part", the empty suffix becomes " Revision",
			// giving "Part Revision"; if no type of that name exists, the name falls back to
			// "PartRevision".
			if(suffix.equals(""))
				suffix = " Revision";

			ret = prefix + itemTypeName + suffix;

			try
			{
				session.getTypeComponent(ret);
			}
			catch(IMANException ie)
			{
				ret = itemTypeName + "Revision";
			}

			typeNameMap.put(itemTypeName, ret);

			return ret;
		}
	}

	public static interface Listener extends EventListener
	{
		public void nodeRemoved(TreeTableNode removedNode);
	}

	public void addBOMTreeTableModelListener(Listener listener)
	{
		listenerList.add((listenerClass != null) ? listenerClass :
			(listenerClass = classForName("com.velnerix.iman.pse.common.BOMTreeTableModel$Listener")), listener);
	}

	/**
	 * Resolved lazily on first use and shared by every instance.
	 */
	static Class listenerClass;

	public void removeBOMTreeTableModelListener(Listener listener)
	{
		listenerList.remove((listenerClass != null) ? listenerClass :
			(listenerClass = classForName("com.velnerix.iman.pse.common.BOMTreeTableModel$Listener")), listener);
	}

	public void fireRemoved(TreeTableNode removedNode)
	{
		Object[] listeners = listenerList.getListenerList();

		// The listener list stores class and listener in pairs, so it steps by two from the end,
		// and the most recently added listener is told first.
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] == ((listenerClass != null) ? listenerClass :
				(listenerClass = classForName("com.velnerix.iman.pse.common.BOMTreeTableModel$Listener"))))
				((Listener) listeners[i+1]).nodeRemoved(removedNode);
		}
	}

	public boolean isViewerVisible()
	{
		return isViewerShowing;
	}

	public void setViewerVisible(boolean visible)
	{
		isViewerShowing = visible;
	}

	public Iterator loadedLinesIterator()
	{
		return nodeMap.keySet().iterator();
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException x)
		{
			// A missing class surfaces as NoClassDefFoundError carrying the original exception as
			// its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().
				initCause(x);
		}
	}

}
