/*
 * Keeps the tree table's selection and a viewer selection model in step in both directions.
 * Tree-side selection calls wrap their work in a start/end group on the viewer model, with the end
 * in a finally block so a failing call still closes the group. Viewer-side changes arrive through
 * selectionChanged, are mapped to visible tree nodes, and are either applied at once or, between
 * groupSelectionStart and groupSelectionEnd, collected in two sets and applied together.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.ViewSelectionEvent;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionListener;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.util.log.Debug;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * BOMTreeTableTreeSelectionModel customizes TreeSelectionModel for a JTreeTable with
 * involvement of ViewerSelectionModel.
 **/
public class BOMTreeTableTreeSelectionModel 
	extends TreeTableTreeSelectionModel 
	implements ViewerSelectionListener
{
	private ViewerSelectionModel viewerSelectionModel;
	private JTreeTable treeTable;
	private boolean inGroupSelect = false;
	/**
	 * Paths waiting to be added or removed during a group selection; both are null outside one. A
	 * path sits in at most one of the two sets, because every entry point removes it from the
	 * other set before adding it.
	 */
	private HashSet selectionsAdded;
	private HashSet selectionsRemoved;
	
	public BOMTreeTableTreeSelectionModel(JTreeTable treeTable, ViewerSelectionModel vsm)
	{
		this.viewerSelectionModel = vsm;
		this.treeTable = treeTable;
	}
	
	
	public void setSelectionPath(TreePath path)
	{
		if (Debug.isOn("pse"))
			Debug.println("BOMTreeTableTreeSelectionModel set path: "+(path==null?"null":path.getLastPathComponent()));

		try
		{
			viewerSelectionModel.startGroup();

			// purge viewerSelectionModel, retain only tree selections, then re-add
			viewerSelectionModel.clearSelectionNotInTree();
			// Any viewer entries not in the tree were just cleared, so a path that is already
			// selected is pushed to the viewer again here, before the superclass call.
			if (isPathSelected(path))
				viewerSelectionModel.selectPathFromTree(path, true);
			super.setSelectionPath(path);
		}
		finally
		{
			viewerSelectionModel.endGroup();
		}
	}


	public void setSelectionPaths(TreePath[] paths)
	{
		if (Debug.isOn("pse"))
			Debug.println("BOMTreeTableTreeSelectionModel set paths: "+paths.length);

		try
		{
			viewerSelectionModel.startGroup();

			// purge viewerSelectionModel, retain only tree selections, then re-add
			viewerSelectionModel.clearSelectionNotInTree();
			super.setSelectionPaths(paths);
		}
		finally
		{
			viewerSelectionModel.endGroup();
		}
	}


	public void addSelectionPath(TreePath path)
	{
		if (Debug.isOn("pse"))
			Debug.println("BOMTreeTableTreeSelectionModel add path: "+(path==null?"null":path.getLastPathComponent()));

		// Opens and closes a viewer group only outside a group selection, so a call made while one
		// is running does not start a group of its own.
		boolean endGroup = !inGroupSelect;
		try
		{
			if (endGroup)
			{
				viewerSelectionModel.startGroup();
			}

			if (isPathSelected(path))
				viewerSelectionModel.selectPathFromTree(path, true);
			super.addSelectionPath(path);
		}
		finally
		{
			if (endGroup)
			{
				viewerSelectionModel.endGroup();
			}
		}
	}


	// Re-adds the given nodes to the selection, then resets the row selection.
	public void resetRowSelection(HashSet nodes)
	{
		if (nodes == null)
			return;

		for (Iterator it = nodes.iterator(); it.hasNext();)
		{
			TreeTableNode ttn = (TreeTableNode)it.next();

			// add nodes without firing any group-selection commands.
			TreePath path = ttn.getTreePath();
			// During a group selection the node is only recorded, to be applied by
			// groupSelectionEnd; otherwise the superclass method is called directly, skipping this
			// class's viewer-group handling.
			if (inGroupSelect)
			{
				selectionsRemoved.remove(path);
				selectionsAdded.add(path);
			}
			else
			{
				super.addSelectionPath(path);
			}
		}
		super.resetRowSelection();
	}




	/**
	 * Begins a group selection: the adds and removes that follow are collected
	 * and applied together by groupSelectionEnd().
	 */
	public void groupSelectionStart() 
	{  
		// Must run before groupSelectionEnd, which reads both sets without a null check.
		inGroupSelect = true;
		selectionsAdded = new HashSet();
		selectionsRemoved = new HashSet();
	}
	
	 /**
	  * Ends a group selection, applying the collected adds and removes.
	  */
	 public void groupSelectionEnd()     
	 {    	 
		// Locks the viewer model and keeps it propagating while the collected paths are applied.
		// Adds are applied before removes; the sets never share a path, so the order does not
		// change the result.
		synchronized (viewerSelectionModel)
		{
			try
			{
				viewerSelectionModel.setPropagating(true);
				
				addSelectionPaths( (TreePath[])selectionsAdded.toArray( new TreePath[selectionsAdded.size()] ));
				removeSelectionPaths( (TreePath[])selectionsRemoved.toArray( new TreePath[selectionsRemoved.size()] ));
			}
			finally
			{
				viewerSelectionModel.setPropagating(false);
			}
		}
		
		inGroupSelect = false;
		selectionsAdded = selectionsRemoved = null;

	 }
	 
	public void selectionChanged(ViewSelectionEvent event)
	{
		Viewable v = event.getViewable();
		if (v instanceof TreeTableNode)
		{
			TreeTableNode ttn = (TreeTableNode)v;
			int row = treeTable.getRowForNode(ttn);
			boolean add = event.isAdded();

			// The viewer's selection counts as expanding. Expand only when adding not removing.
			if (ttn instanceof BOMLineNode)
			{
				// Swaps in the node returned by getVisibleAppearance, passing whether this is an
				// add, and takes the row from the swapped node.
				TreeTableNode ttn_altr = ((BOMTreeTable)treeTable).getVisibleAppearance( (BOMLineNode)ttn, add);
				if (ttn_altr != null)
				{
					ttn = ttn_altr;
					row = treeTable.getRowForNode(ttn);
				}
			}
			else if (ttn instanceof AbstractViewableNode)
			{
				if (add)
				{
					TreeTableNode parent = (TreeTableNode)ttn.getParent();
					if (parent != null)
					{
						// Expands the parent so the node gets a row; a removal never expands
						// anything.
						treeTable.expandNode(parent);
						row = treeTable.getRowForNode(ttn);
					}
				}
			}
		
			// getRowForNode gives a negative row for a hidden node, so a change for a node that is
			// still collapsed is dropped.
			if (row >= 0) // only select or remove if visible
			{
				TreePath path = ttn.getTreePath();
				if (inGroupSelect)
				{
					if (add)
					{
						selectionsRemoved.remove(path);
						selectionsAdded.add(path);
					}
					else
					{
						selectionsAdded.remove(path);
						selectionsRemoved.add(path);
					}
				}
				else
				{
					if (add)
					{
						addSelectionPath(path);
					}
					else
					{
						removeSelectionPath(path);
					}
				}
			}
		}
	}

}
