package com.velnerix.publish.common;

import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Vector;

/**
 * Use this class to close detached windows whose parent is closing.
 * Authors are either InterfaceDisplayWindowContents or
 * InterfaceSignalOnClose, as appropriate.
 * Each time something's detached, add the parent / child relationship - that's
 * all it takes.
 */
public class DetachedAuthorManager {
	
	/**
	 * One instance per class loader. The author list is guarded by vectorSyncObject.
	 */
	private static DetachedAuthorManager singleton = new DetachedAuthorManager();
	private Object vectorSyncObject = new Object();
	protected Vector detachedAuthors;

	private DetachedAuthorManager() {
	}



	public static DetachedAuthorManager getInstance() {
		return singleton;
	}
	
	
	public void addDetachedAuthor(
			Object parent,
			InterfaceSignalOnClose author) {
		addAuthor(parent, author);	
	}

	
	public void addDetachedAuthor(
			Object parent,
			InterfaceDisplayWindowContents author) {
		addAuthor(parent, author);
	}
	

	/**
	 * Stores a parent / child relationship for later retrieval - if the parent
	 * is closing, this fact can be detected, and using the library of
	 * parent / child relationships, all the necessary interfaces can be
	 * invoked properly.
	 */
	private void addAuthor(Object parent, Object child) {
		// Non-components are reported but still stored. parentClosing later casts every child to
		// Component and to InterfaceDetachableAuthor.
		if (!(child instanceof Component)) {
			MessageBox.post(
					"DetachedAuthorManager can only manage components",
					"Programming error",
					MessageBox.ERROR);
		}
		synchronized (vectorSyncObject) {
			if (detachedAuthors == null)
				detachedAuthors = new Vector();

			// A child has at most one parent, so adding it again replaces its earlier entry.
			for (int i = 0; i < detachedAuthors.size(); ++i) {
				ParentAndChild pac = (ParentAndChild)detachedAuthors.elementAt(i);
				if (pac.getChild() == child) {
					detachedAuthors.remove(pac);
					break;
				}
			}
			
			detachedAuthors.add(new ParentAndChild(parent, child));
		}
	}
	

	public void removeAuthor(Object child) {
		synchronized (vectorSyncObject) {
			if (detachedAuthors != null) {
				for (int i = 0; i < detachedAuthors.size(); ++i) {
					ParentAndChild pac = (ParentAndChild)detachedAuthors.elementAt(i);
					if (pac.getChild() == child) {
						detachedAuthors.remove(pac);
						break;
					}
				}
			}			
		}
	}
	
	
	public boolean isDetachedAuthor(Object child) {
		if (detachedAuthors == null)
			return false;
		synchronized (vectorSyncObject) {
			for (int i = 0; i < detachedAuthors.size(); ++i) {
				ParentAndChild pac = (ParentAndChild)detachedAuthors.elementAt(i);
				if (pac.getChild() == child)
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * All relationships in which the passed-in object is the parent are
	 * removed and their children closed.
	 */
	public void parentClosing(Object parent) {
		// extract the children under the lock
		Vector childrenToClose = null;
		// Children are taken out under the lock and closed after it is released. Close callbacks
		// that call back into this manager then work on the new list, not the one being read.
		synchronized (vectorSyncObject) {
			if (detachedAuthors == null)
				return;
			Vector authorsKept = null;
			for (int i = 0; i < detachedAuthors.size(); ++i) {
				ParentAndChild pac = (ParentAndChild)detachedAuthors.elementAt(i);
				if (pac.getParent() == parent) {
					if (childrenToClose == null)
						childrenToClose = new Vector();
					childrenToClose.add(pac.getChild());
				} else {
					if (authorsKept == null)
						authorsKept = new Vector();
					authorsKept.addElement(pac);
				}
			}
			// Becomes null when no entries remain; addAuthor recreates it.
			detachedAuthors = authorsKept;
		}

		if (childrenToClose == null)
			return;
		
		// all dialogs but the first one found are hidden
		boolean showParentFirst = true;

		Dialog[] dlgs = new Dialog[childrenToClose.size()];
		Component tempComp = null;
		for (int i = 0; i < childrenToClose.size(); ++i) {
			tempComp = (Component)childrenToClose.elementAt(i);			
			// Walks up to the nearest enclosing Dialog. A child not inside any dialog leaves a
			// null entry in dlgs.
			while (tempComp != null && !(tempComp instanceof Dialog))
				tempComp = tempComp.getParent();
			if (tempComp instanceof Dialog) {
				dlgs[i] = (Dialog)tempComp;
				// The first dialog found is left as it is and the rest are hidden, so only one is
				// on screen while closing proceeds.
				if (!showParentFirst)
					dlgs[i].hide();
				showParentFirst = false;
			}
		}
		
		for (int i = 0; i < childrenToClose.size(); ++i) {
			InterfaceDetachableAuthor intAuth = (InterfaceDetachableAuthor)childrenToClose.elementAt(i);
			// An author that prompts on close has its dialog shown or raised first, so the prompt
			// appears over it.
			if (intAuth.isPromptOnCloseNeeded() && dlgs[i] != null) {				
				if (dlgs[i].isShowing())
					dlgs[i].toFront();
				else
					dlgs[i].show();
				close(intAuth);
			}
			else {
				close(intAuth);
			}
		}
	}
	

	private void close(InterfaceDetachableAuthor author) {
		try {
			// An author implementing both interfaces is treated as InterfaceSignalOnClose. A
			// failure is reported so the remaining children still get closed.
			if (author instanceof InterfaceSignalOnClose)
				((InterfaceSignalOnClose)author).closeSignaled();
			else
				((InterfaceDisplayWindowContents)author).closePanel();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}
	
	
	/**
	 * Entries are compared by identity on parent and child only.
	 */
	private class ParentAndChild {
		private Object parent;
		private Object child;

		public ParentAndChild(Object parent, Object child) {
			this.parent = parent;
			this.child = child;
		}

		public Object getParent() { return parent; }

		public Object getChild() { return child; }
	}

}
