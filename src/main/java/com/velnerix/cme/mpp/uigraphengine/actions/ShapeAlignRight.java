package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Rectangle;

/**
 * Aligns rights of selected shapes.
 * The TXPAbstractPertNode with maximum x + width will be left unchanged.
 * Other TXPAbstractPertNodes will be moved.
 */
public class ShapeAlignRight extends ShapeAlignmentActionBase
{
	public ShapeAlignRight(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected int getLocationX(Rectangle selBounds, Rectangle shapeBounds)
	{
		// Example: selection x=0, width=200 and shape width=50 give x=150, putting the right edge
		// at 200. The y position is kept.
		return selBounds.x + selBounds.width - shapeBounds.width;
	}

	protected int getLocationY(Rectangle selBounds, Rectangle shapeBounds)
	{
		return shapeBounds.y;
	}
}
