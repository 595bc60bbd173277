/*
 * Alignment step that centres each selected shape horizontally on the selection bounds while
 * keeping its y coordinate.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Rectangle;

/**
 * Centers selected shapes.
 */
public class ShapeAlignCenter extends ShapeAlignmentActionBase
{
	public ShapeAlignCenter(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected int getLocationX(Rectangle selBounds, Rectangle shapeBounds)
	{
		// Integer division truncates: selection x 10, width 101 and shape width 31 give 10 + 50 -
		// 15 = 45.
		return selBounds.x + selBounds.width / 2 - shapeBounds.width / 2;
	}

	protected int getLocationY(Rectangle selBounds, Rectangle shapeBounds)
	{
		return shapeBounds.y;
	}
}
