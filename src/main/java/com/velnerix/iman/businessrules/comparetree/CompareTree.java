package com.velnerix.iman.businessrules.comparetree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree that displays a structure of {@link CompareTreeNode} instances
 * using a {@link CompareTreeRenderer}.
 * Two settings control what the renderer shows: the comparison type and
 * the display type.
 * The comparison type is one of:
 * <ul>
 * <li> {@link #COMPLETE_COMPARISON}</li>
 * <li> {@link #ADD_MERGE_COMPARISON}</li>
 * <li> {@link #CHG_MERGE_COMPARISON}</li>
 * </ul>
 * The display type is one of:
 * <ul>
 * <li> {@link #DISPLAY_ORIGALIGN} display the original version, aligned to the new version</li>
 * <li> {@link #DISPLAY_ORIGINAL} display the original version</li>
 * <li> {@link #DISPLAY_NEW} display the new version</li>
 * <li> {@link #DISPLAY_NEWALIGN} display the new version, aligned to the original version</li>
 * <li> {@link #DISPLAY_DELTA} display both versions to show the differences</li>
 * </ul>
 * <p>
 *	Another <code>CompareTree</code> sharing the same root node can follow
 *	the expansion state of this tree (see {@link #syncronizeWithCompareTree}).
 * </p>
 */
public class CompareTree extends JTree implements TreeExpansionListener
{
	/** Complete comparison of both versions */
	public static final int COMPLETE_COMPARISON = 1;

	/** Comparison for an add merge */
	public static final int ADD_MERGE_COMPARISON = 2;

	/** Comparison for a change merge */
	public static final int CHG_MERGE_COMPARISON = 3;


	/** Display the original version, aligned to the new version */
	public static final int DISPLAY_ORIGALIGN = 2;

	/** Display the original version */
	public static final int DISPLAY_ORIGINAL = 3;

	/** Display the new version */
	public static final int DISPLAY_NEW = 4;

	/** Display the new version, aligned to the original version */
	public static final int DISPLAY_NEWALIGN = 5;
	
	/** Display both versions to show the differences */
	public static final int DISPLAY_DELTA = 6;



	/**
	 * The comparison and display types are read by CompareTreeRenderer on every paint, so changing
	 * them only shows after the rows are repainted through updateDisplay.
	 */
	private int							compareTypeState;
	private int							compareDisplayState;


	private CompareTreeRenderer 		myRenderer;


	/**
	 * Every node in the subtree must be a CompareTreeNode, because initialization and the renderer
	 * cast each node to that type.
	 */
	public CompareTree( CompareTreeNode rootNode ) {
		super( rootNode );
		initializeTree(rootNode);
	}

	/**
	 * Default method for tree initialization called by the constructor.
	 * The comparison type is set to {@link #COMPLETE_COMPARISON} and the
	 * display type to {@link #DISPLAY_ORIGINAL}. All changed nodes
	 * and nodes with changed content are expanded.
	 * The renderer will display all node components to the tree as
	 * read-only fields.
	 *
	 * @param		rootNode			the root node of the editor tree
	 */
	private void initializeTree( CompareTreeNode rootNode ){
		compareTypeState = COMPLETE_COMPARISON;

		compareDisplayState = DISPLAY_ORIGINAL;

		// All tree instances are based on the same tree model type.
		this.setModel( new DefaultTreeModel( rootNode ) );

		myRenderer = new CompareTreeRenderer();
		this.setCellRenderer( myRenderer );

		// Each row is sized individually by the renderer.
		this.setRowHeight( -1 );

	    // Breadth-first order visits parents before children. expandPath also opens every
	    // collapsed ancestor, so a changed node deep in the tree becomes visible even when its
	    // parents are unchanged.
	    Enumeration	nodeEnum = rootNode.breadthFirstEnumeration();
		CompareTreeNode childNode;
	    while( nodeEnum.hasMoreElements()){
	        childNode = (CompareTreeNode) nodeEnum.nextElement();
			// Only CHANGED_NODE and CHANGED_CONTENT nodes are expanded; new, deleted and unchanged
			// subtrees start collapsed unless a changed descendant opens them.
			if( childNode.getState().isChangedNode() ||
				childNode.getState().isContentChanged() 	)
				this.expandPath( new TreePath(childNode.getPath()));
	    }
	}

	/**
	 *  Get the integer constant for the comparison state of this tree instance.
	 *
	 *	@return   	a constant indicating the comparison type of this compare tree
	 */
	public int getComparisonState() { return compareTypeState; }

	/**
	 *  Get the integer constant for the display state of this tree instance.
	 *
	 *	@return   	a constant indicating the display type of this compare tree
	 */
	public int getDisplayState() { return compareDisplayState; }

	/**
	 *	Allows the application to set the comparison state of this tree
	 * 
	 */
	public void setComparisonType( int comparisonState ){
		// A value outside the three comparison constants leaves the previous type unchanged, but
		// the tree is still repainted below.
		switch( comparisonState ){
			case COMPLETE_COMPARISON:
				compareTypeState = COMPLETE_COMPARISON;
				break;
			case ADD_MERGE_COMPARISON:
				compareTypeState = ADD_MERGE_COMPARISON;
				break;
			case CHG_MERGE_COMPARISON:
				compareTypeState = CHG_MERGE_COMPARISON;
				break;
		}
		updateDisplay();
	}

	/**
	 *	Allows the application to set the display type of this tree
	 * 
	 */
	public void setDisplayType( int displayType ){
		// A value outside the five display constants leaves the previous display type unchanged.
		// DISPLAY_ORIGALIGN starts at 2, so 1 is not a display type.
		switch( displayType ){
			case DISPLAY_ORIGALIGN:
				compareDisplayState = DISPLAY_ORIGALIGN;
				break;
			case DISPLAY_ORIGINAL:
				compareDisplayState = DISPLAY_ORIGINAL;
				break;
			case DISPLAY_NEW:
				compareDisplayState = DISPLAY_NEW;
				break;
			case DISPLAY_NEWALIGN:
				compareDisplayState = DISPLAY_NEWALIGN;
				break;
			case DISPLAY_DELTA:
				compareDisplayState = DISPLAY_DELTA;
				break;
		}
		updateDisplay();
	}

	/**
	 * Method used by the application to forcibly update the display of state change
	 * (may be necessary for tree classes[TreeNode] which implement interactive editor
	 * capability).
	 */
	public void updateDisplay(){
		// Renderer output depends on the tree's settings as well as on node data. Notifying
		// nodeChanged for every node makes the UI query the renderer again and recompute each
		// variable row height.
		DefaultTreeModel	myTreeModel = (DefaultTreeModel)this.getModel();

		DefaultMutableTreeNode root =
        	(DefaultMutableTreeNode)myTreeModel.getRoot();

		Enumeration	nodeEnum = root.breadthFirstEnumeration();
	    while( nodeEnum.hasMoreElements())
			myTreeModel.nodeChanged( (DefaultMutableTreeNode)nodeEnum.nextElement());
	}

	/**
	 * Makes the given <code>CompareTree</code> follow the expansion and collapse
	 * of this tree. Nothing is done unless both trees share the same root node.
	 *
	 * @param	compareTree				second tree we are syncing on
	 */
	public void syncronizeWithCompareTree(CompareTree compareTree){

		// The roots are compared by reference, so both trees must be built on the very same root
		// node object, not on an equal copy.
		if( compareTree == null ) return;
		Object commonObject = compareTree.getModel().getRoot();
		// Because the nodes are shared, a TreePath from this tree identifies the same nodes in the
		// other tree.
		if( this.getModel().getRoot() != commonObject ) return;
		// Synchronization runs in one direction only. To make both trees follow each other, call
		// this method on each of them. Doing so does not loop, since expanding an already expanded
		// path or collapsing an already collapsed path fires no further event.
		this.addTreeExpansionListener(compareTree);
	}

	/**
	 * Implementation of the <code>TreeExpansionListener</code> interface;
	 * if the change is a request for a collapse of an expanded node, do it.
	 */
	public void treeCollapsed(TreeExpansionEvent evt) {
		// Called when a tree this one listens to collapses a path; the same path is collapsed
		// here.
		this.collapsePath( evt.getPath());
    }

	/**
	 * Implementation of the <code>TreeExpansionListener</code> interface;
	 * if the change is a request for an expansion of a collapsed node, do it.
	 */
	public void treeExpanded(TreeExpansionEvent evt) {
	    this.expandPath( evt.getPath());
    }
}
