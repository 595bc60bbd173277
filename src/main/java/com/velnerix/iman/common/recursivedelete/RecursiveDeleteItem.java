/*
 * Models one node of the delete graph: a wrapped item, its parents and children, a cached delete
 * check and the order number set by RecursiveDelete. add links nodes that are looked up from the
 * root with findRDI. okToDelete asks the item whether it may be deleted given its parent items.
 * setDeleteOrder uses the orders to rearrange a list of component contexts: items come by rising
 * order, and other components are placed next to the items they hang under. Nodes can be shared
 * between parents, so searches carry a visited set.
 */
package com.velnerix.iman.common.recursivedelete;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class RecursiveDeleteItem {
	IMANComponentItem item = null;
	int state = -1;
	/**
	 * Set by RecursiveDelete. The root gets 0, other nodes count up from 1 in walk order, and -1
	 * means not yet numbered.
	 */
	int order = -1;
	String whyNot = null;
	MyVector children = null;
	MyVector parents = null;
	RecursiveDelete root = null;

	/**
	 * Records parent on this node only. The caller must also add this node to the parent's
	 * children, as add does.
	 */
	public RecursiveDeleteItem(RecursiveDelete root,
			IMANComponentItem item, RecursiveDeleteItem parent) {
		this.root = root;
		this.item = item;
		if (parent != null) {
			if (this.parents == null)
				this.parents = new MyVector();
			this.parents.add(parent);
		}
	}

	public void setDeleteOrder(Vector list) {
		if ((list == null) || (list.size() == 0))
			return;
		IMANComponentItem componentItem = null;
		RecursiveDeleteItem rdi = null;
		Vector orderedDeleteList = new Vector(list.size());

		// Slots are filled with null first so that set(counter, ...) can write by index. Unused
		// slots stay null and are skipped when list is rebuilt.
		for (int i = 0; i < list.size(); ++i)
			orderedDeleteList.add(i, (Object) null);

		int counter = 0;
		int containerOrder = 1;
		boolean loop = true;
		// Each pass collects the item entries whose node order equals containerOrder, and the loop
		// ends after the first pass that adds nothing. Example: nodes numbered 1, 2 and 4 give
		// passes for 1, 2 and 3, so the entry numbered 4 is not placed here.
		while (loop) {
			loop = false;
			for (int i = 0; i < list.size(); ++i) {
				AIFComponentContext aifcc = (AIFComponentContext) list
						.get(i);
				if (aifcc.getComponent() instanceof IMANComponentItem) {
					componentItem = (IMANComponentItem) aifcc.getComponent();
					rdi = findRDI(root.deleteItem, componentItem);
				}
				if ((!containsComponent(orderedDeleteList, aifcc))
						&& (componentItem != null) && (rdi != null)
						&& (rdi.order == containerOrder)) {
					loop = true;
					orderedDeleteList.set(counter, aifcc);
					counter++;
				}
			}
			containerOrder++;
		}
		for (int i = 0; i < list.size(); ++i) {
			AIFComponentContext aifcc = (AIFComponentContext) list.get(i);
			if (!(aifcc.getComponent() instanceof IMANComponentItem)
					&& (!containsComponent(orderedDeleteList, aifcc))) {
				orderedDeleteList.set(counter, aifcc);
				counter++;
			}
		}
		list.removeAllElements();
		for (Iterator aifIter = orderedDeleteList.iterator(); aifIter
				.hasNext();) {
			AIFComponentContext aifcc = (AIFComponentContext) aifIter
					.next();
			if (aifcc == null)
				continue;
			if (aifcc.getComponent() instanceof IMANComponentItem) {
				// When deleting from a folder or a query result, each item entry gets either its
				// node's reason prefixed with ERROR: or the root context, and is tied to the
				// root's folder.
				if ((this.root.folder != null)
						|| ("query_result".equals(this.root.context))) {
					rdi = findRDI(root.deleteItem,
							(IMANComponentItem) aifcc.getComponent());
					if (rdi.whyNot != null)
						aifcc.setContext("ERROR: " + rdi.whyNot);
					else {
						aifcc.setContext(this.root.context);
					}
					aifcc.setParentComponent(this.root.folder);
				}
				list.add(aifcc);
			} else {
				try {
					// An entry hanging directly under the root item, or under a revision of it, is
					// marked as a query result with no parent.
					if (((aifcc.getParentComponent() instanceof IMANComponentItem) && (((IMANComponentItem) aifcc
							.getParentComponent()).equals(root.deleteItem.item)))
							|| ((aifcc.getParentComponent() instanceof IMANComponentItemRevision) && (((IMANComponentItemRevision) aifcc
									.getParentComponent()).getItem()
									.equals(root.deleteItem.item)))) {
						aifcc.setContext("query_result");
						aifcc.setParentComponent(null);
					}
				} catch (IMANException e) {
					MessageBox.post(e);
				}
				// Non-item entries go to the front one at a time, so they end up in reverse of
				// their order in orderedDeleteList.
				list.add(0, aifcc);
			}
		}
		reorderForDatasets(list);
	}

	// Moves non-item components in front of, or right after, the item they belong to.
	private void reorderForDatasets(Vector list) {
		Vector v = new Vector(list.size());
		int startDS = -1;
		// Counts the leading non-item entries, so startDS ends on the first item entry. Example:
		// [D1, D2, I1] gives 2. If every entry is a non-item, the last step pushes startDS to
		// list.size(). An empty list leaves it at -1.
		for (AIFComponentContext compCon : (Vector<AIFComponentContext>) list) {
			if (compCon == null)
				break;
			startDS++;
			if (compCon.getComponent() instanceof IMANComponentItem)
				break;
			if (startDS == list.size() - 1)
				startDS++;
		}
		if (startDS >= list.size())
			return;
		if (startDS < 0) {
			if(Debug.isOn("delete"))
				System.out.println(" <><><><><>   startDS is less than zero!");
			return;
		}
		for (int i = startDS; i < list.size(); ++i) {
			AIFComponentContext compCon = (AIFComponentContext) list.get(i);
			if (compCon == null)
				break;
			v.add(compCon);
		}
		for (int i = 0; i < startDS; ++i) {
			AIFComponentContext compCon = (AIFComponentContext) list.get(i);
			if (compCon == null)
				break;
			// A parentless entry goes to the very front, and one with a parent goes right after
			// its parent item. An entry whose parent item is found in neither vector is not put
			// back into list.
			if (compCon.getParentComponent() == null) {
				v.add(0, compCon);
			} else {
				int used = this.getParentItem(list, v, compCon);
				if (used > -1) {
					used++;
					v.add(used, compCon);
				}
			}
		}
		list.removeAllElements();
		for (int i = 0; i < v.size(); ++i)
			list.add(i, v.get(i));
	}

	/**
	 * Returns the index in ordered of the item that compCon's parent, or its parent revision,
	 * resolves to, or -1. An item found only in list is first appended to ordered. Example: with
	 * ordered [I1, I2], parent I2 gives 1, while I3 found in list is added at 2 and 2 is returned.
	 */
	private int getParentItem(Vector list, Vector ordered,
			AIFComponentContext compCon) {
		int gotIt = -1;
		IMANComponentItem parent = null;
		IMANComponentItem item = null;
		if (compCon.getParentComponent() instanceof IMANComponentItem)
			item = (IMANComponentItem) compCon.getParentComponent();
		else if (compCon.getParentComponent() instanceof IMANComponentItemRevision)
			try {
				item = ((IMANComponentItemRevision) compCon
						.getParentComponent()).getItem();
			} catch (IMANException e) {
				MessageBox.post(e);
			}
		for (AIFComponentContext compCon2 : (Vector<AIFComponentContext>) ordered) {
			gotIt++;
			if (compCon2.getComponent().equals(item)) {
				parent = item;
				break;
			}
		}
		if (parent == null)
			for (AIFComponentContext compCon2 : (Vector<AIFComponentContext>) list) {
				if (compCon2 == null)
					break;
				if (compCon2.getComponent().equals(item)) {
					parent = item;
					gotIt++;
					ordered.add(gotIt, compCon2);
					break;
				}
			}
		if (parent == null)
			gotIt = -1;
		return gotIt;
	}

	/**
	 * Compares by equality of the wrapped components and skips null slots, so it works on the
	 * part-filled orderedDeleteList.
	 */
	private boolean containsComponent(Vector list, AIFComponentContext compCon) {
		boolean contains = false;
		if ((compCon == null) || (list == null) || (list.size() <= 0))
			return contains;
		for (Iterator comIter = list.iterator(); !contains
				&& comIter.hasNext();) {
			AIFComponentContext aifcc = (AIFComponentContext) comIter
					.next();
			if ((aifcc == null) || (compCon == null))
				continue;
			contains = aifcc.getComponent().equals(
					compCon.getComponent());
		}
		return contains;
	}

	private void addParent(RecursiveDeleteItem parent) {
		if (parent == null)
			return;
		if (this.parents == null)
			this.parents = new MyVector();
		if (!this.parents.contains(parent)) {
			this.parents.add(parent);
		}
	}

	private void addChild(RecursiveDeleteItem child) {
		if (child == null)
			return;
		if ((this.children != null) && (this.children.contains(child)))
			return;
		if (this.children == null)
			this.children = new MyVector();
		this.children.add(child);
	}

	/**
	 * Both nodes are looked up from the root, so the call does nothing unless parentItem is
	 * already in the graph. A new child is created linked to parent, an existing child gains
	 * parent as an extra parent, and a self-link is skipped.
	 */
	public void add(IMANComponentItem parentItem, IMANComponentItem childItem) {
		RecursiveDeleteItem parent = findRDI(root.deleteItem, parentItem);
		RecursiveDeleteItem child = findRDI(root.deleteItem, childItem);
		if (parent == null)
			return;
		if (child == null)
			child = new RecursiveDeleteItem(root, childItem, parent);
		else if (child != parent)
			child.addParent(parent);
		if (parent != child) {
			parent.addChild(child);
		}
	}

	String okToDelete() {
		// Once state is set, the cached reason is returned. This means the check runs once per
		// node and a reason forced by a failed parent is kept.
		if (this.state != RecursiveDelete.NOT_SET)
			return this.whyNot;
		String whyNot = null;
		try {
			IMANComponentItem[] parentItems = getParentsArray();
			whyNot = item.okForRecursiveDelete(parentItems).msg();
			if (whyNot == null)
				this.state = RecursiveDelete.TOBEDELETED;
			else
				this.state = RecursiveDelete.NOTDELETED;
		} catch (IMANException e) {
			MessageBox.post(e);
		}
		return whyNot;
	}

	private IMANComponentItem[] getParentsArray() throws IMANException {
		IMANComponentItem[] parentItems = new IMANComponentItem[0];
		// A node with no graph parents, such as the root, falls back to where-used. Only a single
		// revision result yields its item as the parent; any other result gives an empty array.
		if (parents == null) {
			IMANComponent[] found = item
					.whereUsed((short) 0);
			if ((found != null) && (found.length == 1)
					&& (found[0] instanceof IMANComponentItemRevision)) {
				IMANComponentItem item = ((IMANComponentItemRevision) found[0])
						.getItem();
				parentItems = new IMANComponentItem[] { item };
			}
		} else {
			int numberOfParents = parents.size();
			parentItems = new IMANComponentItem[numberOfParents];
			for (int i = 0; i < numberOfParents; ++i)
				parentItems[i] = ((RecursiveDeleteItem) this.parents.get(i)).item;
		}
		return parentItems;
	}

	// Depth-first search of the tree below parent for the node wrapping item.
	RecursiveDeleteItem findRDI(RecursiveDeleteItem parent,
			IMANComponentItem item) {
		return findRDI(parent, item, new HashSet());
	}

	private RecursiveDeleteItem findRDI(RecursiveDeleteItem parent,
			IMANComponentItem item, Set visited) {
		RecursiveDeleteItem found = null;
		// The visited set stops a node reached through several parents, or through a cycle, from
		// being searched twice. Matching here uses equals on the item, while MyVector.contains
		// compares item references.
		if ((parent == null) || (item == null) || !visited.add(parent))
			return found;
		if (parent.item.equals(item))
			return parent;
		if (parent.children == null)
			return found;
		for (Iterator childrenIter = parent.children.iterator(); childrenIter
				.hasNext()
				&& ((found = findRDI((RecursiveDeleteItem) childrenIter.next(),
						item, visited)) == null);)
			;
		return found;
	}

	class MyVector extends Vector {
		private MyVector() { }

		// Two entries are equal when they wrap the same item instance.
		public boolean contains(Object obj) {
			boolean contains = false;
			for (Iterator iter = this.iterator(); iter.hasNext();) {
				if (((RecursiveDeleteItem) iter.next()).item != ((RecursiveDeleteItem) obj).item)
					continue;
				contains = true;
				break;
			}
			return contains;
		}
	}
}
