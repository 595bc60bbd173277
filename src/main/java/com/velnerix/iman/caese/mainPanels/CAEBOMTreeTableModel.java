package com.velnerix.iman.caese.mainPanels;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;

/**
 * This class represents a model for a tree table.
 */
public class CAEBOMTreeTableModel extends BOMTreeTableModel
{
	/**
	 * Constructor
	 */
	public CAEBOMTreeTableModel()
	{		
	}	
	
	/**
	 * Create and return a BOMLineNode.
	 * @param bomLine the IMANComponentBOMLine the node represents.
	 */
	public BOMLineNode createNode(IMANComponentBOMLine bomLine)
	{
		// Must stay a CAEBOMLineNode, because CAEBOMTreeTable casts every node to that type.
		return new CAEBOMLineNode(this, bomLine);
	}	
}
