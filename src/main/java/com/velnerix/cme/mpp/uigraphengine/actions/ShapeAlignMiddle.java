/*
 * Alignment step that centres each selected shape vertically on the selection bounds while keeping
 * its x coordinate.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Rectangle;

/**
 * Middles selected shapes.
 */
public class ShapeAlignMiddle extends ShapeAlignmentActionBase
{
	public ShapeAlignMiddle(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected int getLocationX(Rectangle selBounds, Rectangle shapeBounds)
	{
		return shapeBounds.x;
	}

	protected int getLocationY(Rectangle selBounds, Rectangle shapeBounds)
	{
		int y = selBounds.height / 2;
		// Selection y 20, height 60 and shape height 30 give 20 + 30 - 15 = 35; odd sizes
		// truncate.
		return selBounds.y + y - shapeBounds.height / 2;
	}
}
