package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingTableTree;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class ICTableTree extends JamSwingTableTree
{
    //table selection flags
    public static final int BOM_TABLE  =  0x01;
    public static final int ATTACH_TABLE = 0x02;
    public static final int OCC_ATTR_TABLE = 0x04;

    private ICTopTableTreeModel model;

    public ICTableTree(ICTopTableTreeModel model) {
        super(model);
        this.model = model;
    }

	/**
	  * Expands the given node and all nodes below it.
	 */
	public void expandBelow (JamSwingBasicTableTreeNode parentTreeNode)
	{
		// Recursion goes as deep as the subtree, expanding every node under the given one.
		if (parentTreeNode == null)	return;
		TreePath myPath = new TreePath(parentTreeNode.getPath());
		expandPath (myPath);
		for (int ii = 0; ii < parentTreeNode.getChildCount(); ii ++)
			expandBelow ((JamSwingBasicTableTreeNode) (parentTreeNode.getChildAt(ii)));
	}

	/**
	 * Expands the root and each of its children, so grandchildren become visible but are not
	 * expanded further.
	 */
	public void expandRootAndOneLevel()	
    {
		JamSwingBasicTableTreeNode root = (JamSwingBasicTableTreeNode)getModel().getRoot();
		if (root == null) return;
		TreePath myPath = new TreePath(root.getPath());
		expandPath (myPath);
		for (int ii = 0; ii < root.getChildCount(); ii ++)
        {
			JamSwingBasicTableTreeNode tableTreeNode = (JamSwingBasicTableTreeNode)root.getChildAt(ii);
			if (tableTreeNode != null)
            {
				myPath = new TreePath(tableTreeNode.getPath());
				expandPath (myPath);
			}
		}
	}

   /**Get the incremental change elements corresponding to the selected rows in all
	 * the currently open change tables.
	 * 
	 * @return an array of all selected table elements, empty if none
	 */
	public IMANComponentIncrementalChangeElement[] getSelectedIces ()
	{
	    // All three flags together are 0x07.
	    return getSelectedIces (BOM_TABLE | this.ATTACH_TABLE | this.OCC_ATTR_TABLE);
	}

	/**Get the incremental change elements corresponding to the selected rows in the
	 * change tables chosen by the given flags.
	 * 
	 * @param tableFlags combination of BOM_TABLE, ATTACH_TABLE and OCC_ATTR_TABLE
	 * @return an array of all selected table elements, empty if none
	 */
	public IMANComponentIncrementalChangeElement[] getSelectedIces (int tableFlags)
	{
		// The selection state maps each open table to the array of its selected rows.
		Iterator tables = getSelectionState().entrySet().iterator();
		Vector selectedRevs = new Vector();
		int[] selectedRows;
		ICSwingTable table;
		
		boolean getBomTable = false;
		boolean getAttachTable = false;
		boolean getOccAttrTable = false;
		
		if ((tableFlags & BOM_TABLE) != 0)
		{
			getBomTable = true;
		}
		if ((tableFlags & ATTACH_TABLE) != 0)
		{
			getAttachTable = true;
		}
		if ((tableFlags & OCC_ATTR_TABLE) != 0)
		{
			getOccAttrTable = true;
		}
		
		while (tables.hasNext())
		{
			Map.Entry entry = (Map.Entry) tables.next();
			table = (ICSwingTable) entry.getKey();
			selectedRows = null;
			selectedRows = (int[]) entry.getValue();

			// Tables are matched by identity against the model's three change tables. Any other
			// table is skipped even when all flags are set.
			if ((getBomTable && (table == model.getBOMChangeTable())) || 
					(getAttachTable && (table == model.getAttachChangeTable())) ||
					(getOccAttrTable && (table == model.getOccAttrChangeTable()))) {
				IMANComponentIncrementalChangeElement[] ices= table.getIcesForRows(selectedRows);
				for (int i = 0; i < ices.length; i++) {
					selectedRevs.add(ices[i]);
				}
			}
		}
		// Elements keep the map's iteration order. Nothing selected gives an empty array, never
		// null.
		IMANComponentIncrementalChangeElement[] iceArray = new IMANComponentIncrementalChangeElement[selectedRevs.size()];
		for (int i = 0; i < selectedRevs.size(); i++) {
			iceArray[i] = (IMANComponentIncrementalChangeElement)selectedRevs.elementAt(i);
		}
		return iceArray;
	}
}
