package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponentBOMLine;

/**
 * A tree node representing a history BOM line.
 */
public class AllHistoryNode extends BOMLineNode
{
    /**
     * Creates a component tree node representing a child of a 
     * IMANComponent.

     * @param model A reference to the table model which owns this node.
     * @param data  The IMANComponentBOMLine represented by this table node.
     */
    AllHistoryNode(BOMTreeTableModel model, IMANComponentBOMLine data)
    {
        // Adds no state of its own, and the type alone marks a history line. The constructor is
        // package-private, so only this package creates these nodes.
        super(model, data);
    }
}
