/*
 * Shows checkout and export candidates as a Swing tree with a hidden root, so each
 * AIECheckoutTreeNode added through addTopNode becomes a top-level row wrapped in a
 * SelectorTreeNode. Rows draw and edit through the export renderer and cell editor, and
 * TreeExpansionHandler loads a node's children just before it expands. The public selection
 * methods flag every selected row for checkout or export, either on the node alone or on its whole
 * branch, and then end any open edit. Building a tree points SelectorTreeNode's static model
 * reference at this tree's model, so the last tree built receives every node's change
 * notifications.
 */
package com.velnerix.iman.commands.bompseexport;

import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ExportSelectorTree extends JTree {

	DefaultMutableTreeNode myRoot;
	/**
	 * Holds the top-level nodes in insertion order, alongside the root's children; clearAll
	 * empties both.
	 */
	ArrayList myRootNodes;
	DefaultTreeModel myModel;
	ExportTreeRenderer myRenderer;
	JPopupMenu popupOperationsMenu;
	
	public ExportSelectorTree() {
		initializeTree();
		addTreeWillExpandListener(new TreeExpansionHandler());
		popupOperationsMenu = null;
	}
	
	/**
	 * The popup handler is attached only when a menu is given; the no-argument constructor leaves
	 * popupOperationsMenu null.
	 */
	public ExportSelectorTree(JPopupMenu popupOperationsMenu) {
		this();
		this.popupOperationsMenu = popupOperationsMenu;
		if(this.popupOperationsMenu!=null) {
			addMouseListener(new PopupMenuOperationHandler(this,this.popupOperationsMenu));
		}
	}
	
	public void clearAll() {
		myRoot.removeAllChildren();
		// removeAllChildren edits the nodes directly without firing model events, so without
		// nodeStructureChanged the view would keep showing the old rows.
		myModel.nodeStructureChanged(myRoot);
		myRootNodes.clear();
	}
	
	private void initializeTree() {
		myRoot = new DefaultMutableTreeNode("rOOTnODE",true);
		myModel = new DefaultTreeModel(myRoot);
		myRootNodes = new ArrayList(5);
		setModel(myModel);
		// The field is static and shared by every SelectorTreeNode, so each new tree overwrites
		// it.
		SelectorTreeNode.treeModel = myModel;
		myRenderer = new ExportTreeRenderer();
		setCellRenderer(myRenderer);
		// A row height of 0 makes each row take its height from the renderer's preferred size
		// rather than a fixed value.
		setRowHeight(0);
		setEditable(true);
		setCellEditor(new ExportTreeCellEditor(this));
		setRootVisible(false);
		setLargeModel(true);
		setShowsRootHandles(true);
		// The default model treats a root with no children as a leaf, so this has no effect until
		// children exist; the addTopNode methods repeat it after inserting.
		expandPath(new TreePath(myRoot));
	}
	
	public void addTopNode(AIECheckoutTreeNode newNode) {
		if(newNode!=null) {
			SelectorTreeNode temp = new SelectorTreeNode(newNode);
			// insertNodeInto appends at the end and fires the insert event so the view shows the
			// new row; a null node is skipped but the root is still expanded.
			myModel.insertNodeInto(temp, myRoot, myRoot.getChildCount());
			myRootNodes.add(temp);
		}
		expandPath(new TreePath(myRoot));
	}
	
	/**
	 * Null elements are skipped, but a null array throws NullPointerException at newNode.length.
	 */
	public void addTopNode(AIECheckoutTreeNode newNode[]) {
		for(int i=0; i<newNode.length; ++i) {
			if(newNode[i]!=null) {
				SelectorTreeNode temp = new SelectorTreeNode(newNode[i]);
				myModel.insertNodeInto(temp, myRoot, myRoot.getChildCount());
				myRootNodes.add(temp);
			}
		}
		expandPath(new TreePath(myRoot));
	}
	
	public void exportIndividualSelections() {
		operateOnIndividualSelections(1);
	}
	
	public void checkoutIndividualSelections() {
		operateOnIndividualSelections(0);
	}
	
	// flagToSet: 0 = checkout, 1 = export
	private void operateOnIndividualSelections(int flagToSet) {
		TreePath[] selections = getSelectionPaths();
		if(selections==null || selections.length==0) return;
		
		for(int i=0; i<selections.length; ++i) {
			Object selectedNode =  selections[i].getLastPathComponent();
			
			if (selectedNode instanceof SelectorTreeNode) {
				// The cast assumes every SelectorTreeNode carries an AIECheckoutTreeNode, which
				// holds for nodes built by its constructor.
				AIECheckoutTreeNode selectedNodeUO = (AIECheckoutTreeNode) ((SelectorTreeNode)selectedNode).getUserObject();
				switch(flagToSet) {
					case 0:
						// A node that refuses individual checkout is left in its current state
						// rather than changed.
						if(selectedNodeUO.allowsIndividualCheckout())
							selectedNodeUO.setIndividualCheckedOut();
						break;
					case 1:
						selectedNodeUO.setIndividualExported();
						break;
					default:
						break;
				}
			}
		}
	}
	
	public void exportBranchSelections() {
		operateOnBranchSelections(1);
		// After flagging, the editor is stopped with the last selected row's data, so an open
		// checkbox editor closes and the row is drawn from the new state.
		Object selectedNode =  getLastSelectedPathComponent();
		if (selectedNode instanceof SelectorTreeNode) {
			((ExportTreeCellEditor)getCellEditor()).stopCellEditing((AIECheckoutTreeNode) ((SelectorTreeNode) selectedNode).getUserObject());
		}
	}
	
	public void checkoutBranchSelections() {
		operateOnBranchSelections(0);
		Object selectedNode =  getLastSelectedPathComponent();
		if (selectedNode instanceof SelectorTreeNode) {
			((ExportTreeCellEditor)getCellEditor()).stopCellEditing((AIECheckoutTreeNode) ((SelectorTreeNode) selectedNode).getUserObject());
		}
	}
	
	// flagToSet: 0 = checkout, 1 = export
	private void operateOnBranchSelections(int flagToSet) {
		TreePath[] selections = getSelectionPaths();
		if(selections==null || selections.length==0) return;
		
		for(int i=0; i<selections.length; ++i) {
			Object selectedNode =  selections[i].getLastPathComponent();
			
			if (selectedNode instanceof SelectorTreeNode) {
				AIECheckoutTreeNode selectedNodeUO = (AIECheckoutTreeNode) ((SelectorTreeNode)selectedNode).getUserObject();
				switch(flagToSet) {
					case 0:
						selectedNodeUO.setBranchCheckedOut();
						break;
					case 1:
						selectedNodeUO.setBranchExported();
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * nodeChanged makes the view redraw each selected row after its data changed outside the
	 * model's events.
	 */
	public void refreshSelectedNodes() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		TreePath[] selections = getSelectionPaths();
		if(selections==null || selections.length==0) return;
		
		for(int i=0; i<selections.length; ++i) {
			Object selectedNode =  selections[i].getLastPathComponent();
			if (selectedNode instanceof SelectorTreeNode) {
				model.nodeChanged((SelectorTreeNode)selectedNode);
			}
		}
		
	}
		
}
