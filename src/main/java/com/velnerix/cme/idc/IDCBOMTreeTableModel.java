package com.velnerix.cme.idc;

import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An invisible dummy root holds every IDC root as a child. nodeMap finds the node for each loaded
 * IDC line.
 */
public class IDCBOMTreeTableModel extends TreeTableModel 
{
	private HashMap nodeMap;
	
    public IDCBOMTreeTableModel() 
    {
    	super();
    	
    	nodeMap = new HashMap();
    	
    	TreeTableNode root = new TreeTableNode();
    	
    	setRoot(root);
    	
    	root.setModel(this);
    }
    
    public boolean isCellEditable(int row, int column) 
    {
    	return false;
    }
    
    public void addRoot(TreeTableNode root)
    {
    	TreeTableNode dummyRoot = (TreeTableNode)getRoot();
    	// The index is taken before the add, so the event reports the new child's position; with
    	// two roots present it is 2.
    	int valChildIdx = dummyRoot.getChildCount();
    	dummyRoot.add(root);
    	fireTreeNodesInserted(this, dummyRoot.getPath(), new int[] {valChildIdx}, new Object[] {root});
    }
    
    public TreeTableNode getRoot(int index) 
    {
    	// Returns null only when there are no roots. An index past the end is passed to getChildAt
    	// unchecked.
    	if (((TreeTableNode)getRoot()).getChildCount() > 0)
    	{
    		return (TreeTableNode)((TreeTableNode)getRoot()).getChildAt(index);
    	}
    	return null;
    }
    
    public void putNode(IMANComponentIDCLine key, IDCBOMLineNode node)
    {
    	// A line may map to one node only; call removeNode before mapping it again.
    	if (nodeMap.get(key) != null)
    	{
    		throw new RuntimeException("Duplicate key in node map");
    	}
    	
    	nodeMap.put(key, node);
    }
    
    public TreeTableNode getNode(IMANComponentIDCLine key)
    {
    	return (TreeTableNode)nodeMap.get(key);
    }
    
    public boolean containsKey(IMANComponentIDCLine key)
    {
    	return nodeMap.containsKey(key);
    }
    
    public void removeNode(IMANComponentIDCLine key)
    {
    	nodeMap.remove(key);
    }
    
    /**
     * Creates a tree table node for the given IDC line.
     *
     * @param idcBOMLine (IMANComponentIDCLine)
     */
    public IDCBOMLineNode createNode(IMANComponentIDCLine idcBOMLine)
    {
        return new IDCBOMLineNode(this, idcBOMLine);
    }
			
	/**
	 * Awful hack to fire updated event from the AWT thread. 
	 */
	public void fireNodeUpdated(final TreeTableNode node)
	{
		// Runs the update through Utilities.invokeNow; a failure is posted, not thrown.
		try {
			Utilities.invokeNow(new Runnable() {
				public void run() {
					IDCBOMTreeTableModel.super.fireNodeUpdated(node);
				}
			});
		}
		catch(Exception e) {
			MessageBox.post(e);
		}
	}
    
    /**
     * Assumes that the name passed in is in the form of
     * a prefixed property name, i.e.
     * "productview.items_id" -> "items_id"
     * Therefore it will return only the actual property name without a prefix
     * of any kind.
     *
     * @param name (String)
     * @return (String)
     */
    public String getActualProperties(String name)
    {
        // Null or empty input gives "". Only the first dot splits, so "a.b.c" gives "b.c".
        if(name == null || name.length() == 0) return "";
        
        int index = name.indexOf('.');
        
        String actualName = (index > -1)
                          ? name.substring(index+1)
                          : name;
                          
        return actualName; 
    }

    /**
     * Convenience method that returns an iterator across all of the
     * IDC lines that are loaded in this tree table model.
     *
     * @return (Iterator) 
     */
    public Iterator loadedLinesIterator()
    {
        // This iterates the live HashMap key set, in no set order; adding or removing nodes during
        // iteration makes it fail.
        return nodeMap.keySet().iterator();
    }
}
