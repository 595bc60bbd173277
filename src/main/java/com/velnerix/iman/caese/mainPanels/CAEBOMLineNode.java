package com.velnerix.iman.caese.mainPanels;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;

import java.awt.Color;

/**
 * A BOM line node that can carry its own colour for comparison display.
 */
public class CAEBOMLineNode extends BOMLineNode
{

	/**
	 * Null until set; while null, the tree uses the colours from the line's property.
	 */
	private Color comparisonColor;
	
	/**
	 * Constructor
	 * @param tableModel the table model to add the node to.
	 * @param bomLine the bom line to create the node for.
	 */
	public CAEBOMLineNode(BOMTreeTableModel tableModel, IMANComponentBOMLine bomLine)
	{
		super(tableModel, bomLine);		
	}
	
	/**
	 * Get the comparison color.
	 * @return comparisonColor The color used for this node when comparing.
	 */
	public Color getComparisonColor()
	{
		return this.comparisonColor;
	}
	
	
	/**
	 * Set the comparison color.
	 * @param compColor the color used for this node when comparing.
	 * 
	 */
	public void setComparisonColor(Color compColor)
	{
		this.comparisonColor=compColor;
	}

}
