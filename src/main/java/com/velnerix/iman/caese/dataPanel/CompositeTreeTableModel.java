package com.velnerix.iman.caese.dataPanel;

import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.pse.treetable.TreeTableNode;

/** 
 * This is the custom tree table model for the Composite table.
 */
public class CompositeTreeTableModel extends AttachmentTreeTableModel
{
    /**
     * The node for the last resolved row, reused when getValueAt is called with row -1.
     */
    private TreeTableNode lastNode;
    
    /** Constructor. */
    public CompositeTreeTableModel()
    {
        super();
    }

    /** 
     * Creates the line node.
     * 
     * @param cfgLine        The configured attachment line.
     * 
     * @return    A new line node.
     */
    public AttachmentLineNode createNode(IMANComponentCfgAttachmentLine cfgLine)
    {
        return new CompositeLineNode (this, cfgLine);
    }

    public Object getValueAt (int row, int col)
    {
        // Row -1 reuses the cached node. Only when nothing is cached yet is nodeForRow asked for
        // row -1.
        if ( (row != -1) || (lastNode == null))
        {
            lastNode = nodeForRow (row);
            int lastRow = row;
        }
        // An out-of-range column yields an empty string instead of throwing.
        if ( (col < 0) || (col >= modelIndexToProperty.size ()))
        {
            return "";
        }

        if (lastNode == null)
        {
            return "#NULL";
        }        
        // Column 2 shows the node's context rather than a property, and expects a
        // CompositeLineNode.
        if (col != 2)
            return lastNode.getProperty ((String) modelIndexToProperty.get (col));
        else
            return ((CompositeLineNode)lastNode).getContext();
    }
}
