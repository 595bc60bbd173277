/*
 * Extends JamSwingTableTree with expansion and sorting driven by two static arrays shared by every
 * instance: per-position expand flags ("1" or "0") and per-position sort settings. The tree
 * registers itself as its own expansion listener, so each expand or collapse writes the flag for
 * that node's position among its siblings. expandBelow later reads those flags to reopen the same
 * positions and reapply each table's sort. Helpers also return the node of the selected row and
 * attach mouse listeners to every table.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.treetable.table.JamSwingTable;
import com.velnerix.iman.pse.treetable.table.JamSwingTableNode;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeModel;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingTableTree;
import com.velnerix.iman.pse.variants.VariantPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

class MVTableTree extends JamSwingTableTree implements TreeExpansionListener
{
	/**
	 * The variant panel that contains this tree
	 */
	VariantPanel panel = null;
	/**
	 * Indexed by a node's position among its siblings; it needs an entry for every child position
	 * that expandBelow or the listeners reach, or the index runs past its end.
	 */
	static private String [] mvTableAutoCollapseKeys = null;
	/** The table sorts defined over all MVPanel tables */
	static private String [] [] mvTableSorts = null;
	/**
	 * Flag values stored in mvTableAutoCollapseKeys; only an exact "1" makes expandBelow open a
	 * child.
	 */
	static final String EXPAND = "1";
	static final String COLLAPSE = "0";
	/**
	 * Position of the Constraints child under the root; in expert mode expandBelow skips sorting
	 * the table at this position.
	 */
	private static final int EXPERT_MODE_CONSTRAINTS_TAB_INDEX = 3;
	/**
	 * Constructor.
	 */
	public MVTableTree( VariantPanel panel, JamSwingBasicTableTreeModel model, String [] [] treeSortInfo)
	{
		super( model, treeSortInfo);
		this.panel = panel;
		// Registering here makes every later expand or collapse update the shared flags.
		this.addTreeExpansionListener(this);
	}
	/**
	 * Expand all nodes in the mv table tree below root.
	 */
	public void expandBelowRoot()
	{
		JamSwingBasicTableTreeNode root = (JamSwingBasicTableTreeNode)getTableTreeModel().getRoot();
		expandBelow( root);
	}
	/**
	 * Expand all nodes in the mv table tree below <code>root</code>.
	 */
	public void expandBelow( JamSwingBasicTableTreeNode root)
	{
		if ( root == null)
			return;
		// The starting node is expanded unconditionally; only its children are gated by the flags.
		expandPath( new TreePath( root.getPath()));
		for ( int i = 0; i < root.getChildCount(); i++)
		{
			JamSwingBasicTableTreeNode child = (JamSwingBasicTableTreeNode)root.getChildAt( i);
			if ( child == null)
				continue;
			
			// With a null flag array nothing below the start node opens, and children flagged "0"
			// are left as they are rather than collapsed.
			if ( mvTableAutoCollapseKeys != null && mvTableAutoCollapseKeys [ i].equals( EXPAND))
			{
				// Recursing first applies the same flag array to the grandchildren, indexed by
				// their own positions, before this child's table is sorted.
				expandBelow( child);
				JTable table = getTableForModel( child.getTableData());
				boolean isExpertMode = ((MVTableTreeModel)getTableTreeModel()).isExpert();
			    if (table != null)
			    {
			        TableColumnModel colModel = table.getColumnModel();
			        if (!(isExpertMode && i==EXPERT_MODE_CONSTRAINTS_TAB_INDEX))    //no sorting for the Constraints tab in expert mode
			        {
			            // A sort entry is {column identifier, direction}, e.g. {"name", "1"} sorts
			            // the column with identifier "name" in direction 1; entries of any other
			            // length are skipped, getColumnIndex throws IllegalArgumentException for
			            // an unknown identifier, and parseInt throws on a non-numeric direction.
			            if (mvTableSorts != null && mvTableSorts [ i].length == 2) 
		                {
		                    String sort = mvTableSorts [ i] [ 0];
		                    int dir = Integer.parseInt( mvTableSorts [ i] [ 1]);
		                    int colInx = colModel.getColumnIndex( sort);
		                    ((JamSwingTable)table).sort( colInx, dir);		                 
		                }
			        }
			    }
			}
		}
	}
	/**
	 * Expand the root and its direct children.
	 */
	public void expandRootAndOneLevel( )
	{
		// Ignores the shared flags and sorting, opening exactly the root and its direct children.
		JamSwingBasicTableTreeNode root = (JamSwingBasicTableTreeNode)getModel().getRoot();
		if ( root == null)
			return;
		expandPath( new TreePath( root.getPath()));
		for ( int i = 0; i < root.getChildCount(); i++)
		{
			JamSwingBasicTableTreeNode child = (JamSwingBasicTableTreeNode)root.getChildAt( i);
			if ( child == null)
				continue;
       			
			expandPath( new TreePath( child.getPath()));
		}
	}
	/**
	 * Return the ToolTip text
	 */
	public String getToolTipText( MouseEvent me)
	{
		// The mouse event is ignored; the tip is the component-wide text, not one for the pointer
		// position.
		return super.getToolTipText();
	}
	/**
	 * Returns the selected table node of the active category.
	 * @throws IMANException if the active category is not a JamSwingBasicTableTreeNode
	 */
	public JamSwingTableNode  getSelectedTableNode() throws IMANException
	{
		// Returns null when nothing is active or no row is selected; a category of another node
		// type throws instead.
		Object activeCategory = getActiveCategory();
		if ( activeCategory == null)
			return null;
		if ( ! (activeCategory instanceof JamSwingBasicTableTreeNode))
			throw new IMANException( "Internal error: active category is not a JamSwingBasicTableTreeNode");
		JTable activeTable = getActiveTable();
		if ( activeTable == null)
			return null;
		int activeRow = activeTable.getSelectedRow();
		if ( activeRow < 0)
			return null;
		// The table's selected row index is passed directly to the category node to pick that
		// row's node.
		return ((JamSwingBasicTableTreeNode)activeCategory).getNodeAt( activeRow);
	}
	public void addMouseListenerToTables( MouseListener ml)
	{
		// Adds the listener to each table in the array returned at this moment.
		JTable tables [] = getTables();
		for ( int i = 0; i < tables.length; i++)
			tables [ i].addMouseListener( ml);
	}
	public void addTableHeaderResizeListenerToTables( MouseListener ml)
	{
		JTable tables [] = getTables();
		// Attaches to each table's header rather than to the table body.
		for ( int i = 0; i < tables.length; i++)
			tables [ i].getTableHeader().addMouseListener( ml);
	}
	public void setMVTableTreeCollapseKeys(String [] keys)
	{
		// Replaces the shared array for all instances; the array is kept, not copied, so later
		// expand and collapse events write into the caller's array.
		mvTableAutoCollapseKeys = keys;
	}
	public void setMVTableTreeTableSorting(String [] [] sorts)
	{
		// Shared across all instances; entry i applies to the child at position i of every node
		// expandBelow visits.
		mvTableSorts = sorts;
	}
	public String [] getMVTableTreeCollapseKeys()
	{
		// Returns the live array, including flags written by treeExpanded and treeCollapsed.
		return mvTableAutoCollapseKeys;
	}
    //
    // Interface TreeExpansionListener methods
    //

    /**
     * Called whenever an item in the tree has been expanded.
     */
    public void treeExpanded(TreeExpansionEvent event) 
	{
		TreePath path = event.getPath();
		JamSwingBasicTableTreeNode treeNode = null;

		if (path == null) 
		{
		    return;
		}
		// The cast assumes every path ends in a JamSwingBasicTableTreeNode; the root has no
		// parent, so expanding it records nothing.
		treeNode = (JamSwingBasicTableTreeNode)path.getLastPathComponent();
		if( treeNode != null && treeNode.getParent() != null && mvTableAutoCollapseKeys != null )
		{
			// The slot is the node's position among its siblings, so nodes at the same position
			// under different parents share one slot.
			int index = treeNode.getParent().getIndex(treeNode);
			mvTableAutoCollapseKeys[index] = EXPAND;
		}
    }

	/**
	 * Called whenever an item in the tree has been collapsed.
	 */
    public void treeCollapsed(TreeExpansionEvent event) 
	{  
		TreePath path = event.getPath();

		JamSwingBasicTableTreeNode treeNode = null;

		if (path == null) 
		{
		    return;
		}
		// As in treeExpanded, collapsing the root records nothing; any other node marks its
		// position "0", so the next expandBelow leaves it closed.
		treeNode = (JamSwingBasicTableTreeNode)path.getLastPathComponent();
		if( treeNode != null && treeNode.getParent() != null && mvTableAutoCollapseKeys != null )
		{
			int index = treeNode.getParent().getIndex(treeNode);
			mvTableAutoCollapseKeys[index] = COLLAPSE;
		}
    }
}
