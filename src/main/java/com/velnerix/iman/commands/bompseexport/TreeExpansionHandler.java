/*
 * Loads a node's children on demand just before the tree expands it, wrapping each
 * AIECheckoutTreeNode returned by expand() in a SelectorTreeNode. An IMANException from expand()
 * is shown in a message box and the expansion continues with whatever children the node already
 * has.
 */
package com.velnerix.iman.commands.bompseexport;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

class TreeExpansionHandler implements TreeWillExpandListener {
	
	public TreeExpansionHandler() {
	}
	
	public void treeWillExpand(TreeExpansionEvent e) {
		Object pathComponent = e.getPath().getLastPathComponent();
		if(pathComponent instanceof SelectorTreeNode) {
			SelectorTreeNode objST = (SelectorTreeNode) pathComponent;
			Object userObj = objST.getUserObject();
			if(userObj instanceof AIECheckoutTreeNode) {
				AIECheckoutTreeNode nodeData = (AIECheckoutTreeNode) userObj;
				try {
					AIECheckoutTreeNode[] children = nodeData.expand();
					// expand() may return null to report no children.
					if(children!=null) {
						for(int i=0; i<children.length; ++i) {
							// Children are added to the node directly without model events; this
							// still shows up because it runs before the tree reads the children
							// for this expansion.
							objST.add(new SelectorTreeNode(children[i]));
						}
					}
				} catch(IMANException imanEx) {
					MessageBox.post(imanEx);
				}
			}
		}
	}
	
	public void treeWillCollapse(TreeExpansionEvent e) {
	}
}
