/*
 * Keeps a table's row selection in step with the tree selection and the viewer selection of a
 * BOMTreeTable. Both overrides walk the row range, add the tree path of each row that is already
 * selected before the call to the tree selection model, and then let the list model apply the
 * interval, all inside a viewer selection group so the changes arrive as one batch.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;

import javax.swing.DefaultListSelectionModel;

public class BOMListSelectionModel extends DefaultListSelectionModel
{
	private BOMTreeTable treeTable; 

	public BOMListSelectionModel(BOMTreeTable treeTable)
	{
		this.treeTable = treeTable;
	}

	public void setSelectionInterval(int index0, int index1)
	{
		TreeTableTreeSelectionModel treeSelectionModel =
			treeTable.getTreeSelectionModel();
		ViewerSelectionModel viewerSelectionModel =
			treeTable.getViewerSelectionModel();

		try
		{
			viewerSelectionModel.startGroup();

			// A replacing selection first drops viewer selections that have no tree row; adding to
			// the selection keeps them.
			viewerSelectionModel.clearSelectionNotInTree();

			for(int i = index0; i <= index1; i++)
			{
				if(isSelectedIndex(i))
					treeSelectionModel.addSelectionPath(treeTable.getPathForRow(i));
			}

			// The inherited interval is applied only after the tree paths are added, and the
			// finally block closes the group even if this throws.
			super.setSelectionInterval(index0, index1);
		}
		finally
		{
			viewerSelectionModel.endGroup();
		}
	}

	public void addSelectionInterval(int index0, int index1)
	{
		TreeTableTreeSelectionModel treeSelectionModel =
			treeTable.getTreeSelectionModel();
		ViewerSelectionModel viewerSelectionModel =
			treeTable.getViewerSelectionModel();

		// A group is opened and closed only when the viewer model is not already propagating, so a
		// call made during propagation joins the running group instead of nesting a new one.
		boolean outermost = !viewerSelectionModel.isPropagating();

		try
		{
			if(outermost)
				viewerSelectionModel.startGroup();

			for(int i = index0; i <= index1; i++)
			{
				if(isSelectedIndex(i))
					treeSelectionModel.addSelectionPath(treeTable.getPathForRow(i));
			}

			super.addSelectionInterval(index0, index1);
		}
		finally
		{
			if(outermost)
				viewerSelectionModel.endGroup();
		}
	}
}
