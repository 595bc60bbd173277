/*
 * Works out which nodes of a RecursiveDeleteItem graph, rooted at the item being deleted, may be
 * deleted and in what order. delete() gives the root order 0 and walks the children depth first.
 * Each node is checked through okToDelete, and a refusal is passed down to its children.
 * setParentOrder numbers a child only once all its parents have numbers.
 * RecursiveDeleteItem.setDeleteOrder later reads these orders through deleteItem, along with
 * folder and context.
 */
package com.velnerix.iman.common.recursivedelete;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RecursiveDelete 
{
	protected RecursiveDeleteItem deleteItem = null;
	protected AbstractProgressDialog dialog = null;
	protected InterfaceAIFComponent folder = null;
	protected String context = null;
	protected AIFComponentContext rootContext = null;
	
	static final int TOBEDELETED = 0;
	static final int DELETED = 1;
	static final int NOTDELETED = 2;
	/**
	 * Also serves as the unset value of a node's order.
	 */
	static final int NOT_SET = -1;

	public RecursiveDelete(AbstractProgressDialog dialog, AIFComponentContext rootContext)
	{
		this.dialog = dialog;
		this.folder = rootContext.getParentComponent();
		this.rootContext = rootContext;
		this.context = (String)rootContext.getContext();
		deleteItem = new RecursiveDeleteItem(this,
											 (IMANComponentItem)rootContext.getComponent(),
											 (RecursiveDeleteItem)null);
	}

	public RecursiveDelete(AbstractProgressDialog dialog, IMANComponentItem item)
	{
		this.dialog = dialog;
		deleteItem = new RecursiveDeleteItem(this, item, null);
	}

	void delete()
	{
		deleteItem.order = 0;
		getDeleteOrder(deleteItem, deleteItem.order, new HashSet());
	}

	// Walks the tree, marking children of undeletable items as undeletable and assigning delete order.
	private void getDeleteOrder(RecursiveDeleteItem item, int order, Set path)
	{
		String bad = item.okToDelete();
		if (bad != null)
			item.whyNot = bad;
		// Only a failure seen at order 0, as the root has, becomes an error that is reported back
		// on the root context.
		if ((order == 0) && (item.whyNot != null))
		{
			item.whyNot = "ERROR: " + item.whyNot;
			if (rootContext != null)
				rootContext.setContext(item.whyNot);
		}
		// An item already on the current path is not walked again, so a cycle ends there.
		if (item.children != null && path.add(item))
		{
			for (RecursiveDeleteItem childRDI : (Iterable<RecursiveDeleteItem>) item.children)
			{
				// A parent that cannot be deleted forces each child to NOTDELETED with its own
				// reason. Because state is then set, okToDelete returns that cached reason instead
				// of checking the child.
				if (bad != null || item.state == NOTDELETED)
				{
					String itemId = null;
					if (item.item != null)
						try {
							itemId = item.item.getStringProperty("item_id");
						} catch (IMANException e) {}
					itemId = itemId != null && itemId.length() > 0 ? itemId : "item";
					childRDI.whyNot = "Parent " + itemId + " failed to delete";
					childRDI.state = NOTDELETED;
				}
				order = setParentOrder(childRDI, order, new HashSet());
				getDeleteOrder(childRDI, order, path);
			}
			path.remove(item);
		}
	}

	// An item only gets an order once all of its parents have one.
	private int setParentOrder(RecursiveDeleteItem item, int order, Set path)
	{
		// Leaves the counter unchanged for a parentless node, for one already numbered, or for one
		// already on the current path, which ends cycles.
		if ((item == null) || (item.parents == null) || (item.order != NOT_SET) || !path.add(item))
			return order;
		boolean parentsAreSet = true;
		Iterator parents = item.parents.iterator();
		while (parents.hasNext())
		{
			RecursiveDeleteItem parent = (RecursiveDeleteItem) parents.next();
			if (parent.order == NOT_SET)
			{
				parentsAreSet = false;
				order = setParentOrder(parent, order, path);
			}
		}
		path.remove(item);
		// A node whose parent had to be numbered by the recursion above stays unset here and is
		// left for a later call.
		if (parentsAreSet)
			item.order = ++order;
		return order;
	}

}
