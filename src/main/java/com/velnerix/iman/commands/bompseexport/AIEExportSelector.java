/*
 * Wraps an ExportSelectorTree in a scroll pane with a raised bevel border, a 400 by 400 preferred
 * size and an always-visible vertical scroll bar, and forwards node additions, branch selections,
 * refreshes and clearing to the tree. resetRootNodes empties each root's children through the
 * shared SelectorTreeNode model and then notifies the tree's own model for its root.
 */
package com.velnerix.iman.commands.bompseexport;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Class AIEExportSelector creates and implements the actual
 * "Selector" tree in the export process.
 */
 
public class AIEExportSelector  extends JScrollPane
{
	 
	// Checkout status codes
	public static final int CO_BY_USER = 0;
	public static final int CO_BY_OTHER = 1;
	public static final int CO_ALLOWED = 2;
	public static final int CO_NOT_ALLOWED = 3;
	public static final int CO_STATUS_UNKNOWN = 4;
	
	/* User request codes */
	public static final int USER_REQUEST_CHECKOUT = 0;
	public static final int USER_REQUEST_EXPORT = 1;
	public static final int USER_REQUEST_NONE = 2;

	// Attributes
	
	private ExportSelectorTree myTree;

	//Constructors
	public AIEExportSelector() {
		myTree = new ExportSelectorTree();
		setViewportView(myTree);
		setViewportBorder(BorderFactory.createRaisedBevelBorder());
		setPreferredSize(new Dimension(400, 400));		
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	}	

	public AIEExportSelector( JPopupMenu menu) {
		myTree = new ExportSelectorTree( menu );
		setViewportView(myTree);
		setViewportBorder(BorderFactory.createRaisedBevelBorder());
		setPreferredSize(new Dimension(400, 400));		
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	}	

	public void finishAllEdits()
	{
		myTree.stopEditing();
	}
	
	public void addTopNode( AIECheckoutTreeNode node )
	{
		myTree.addTopNode( node );
		myTree.updateUI();
		// A row height of 0 lets each row take its renderer's preferred height after updateUI.
		myTree.setRowHeight(0);		
		myTree.treeDidChange();		
	}

	public void addTopNode( AIECheckoutTreeNode[] nodes )
	{
		myTree.addTopNode( nodes );
		myTree.updateUI();
		myTree.setRowHeight(0);		
		myTree.treeDidChange();		
	}

	public void exportBranchSelections() {
		myTree.exportBranchSelections();
	}

	public void checkoutBranchSelections() {
		myTree.checkoutBranchSelections();
	}

	/** refreshSelections refreshes the status of the selected nodes */
	public void refreshSelections() {
		myTree.refreshSelectedNodes();
	}

	/* Removes the children of every root node and refreshes the tree model */
	public void resetRootNodes() {
		SelectorTreeNode currentRoot;
		for (int i = 0; i < myTree.myRootNodes.size(); i++) {
			currentRoot = (SelectorTreeNode)myTree.myRootNodes.get(i);
    		currentRoot.removeAllChildren();
    		// Each root's structure change is reported through the static
    		// SelectorTreeNode.treeModel, and the tree's myModel is then told that its root
    		// changed.
    		SelectorTreeNode.treeModel.nodeStructureChanged(currentRoot);
		}
		myTree.myModel.nodeStructureChanged(myTree.myRoot);
	}
	
	public void clearAll()
	{
		// Resetting first empties every root's children while myRootNodes still lists them, and
		// only then does the tree clear itself.
		this.resetRootNodes();
		myTree.clearAll();
	}
	
	
}
