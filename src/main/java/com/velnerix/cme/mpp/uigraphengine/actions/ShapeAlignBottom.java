package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Rectangle;

/**
 * Aligns bottoms of selected shapes.
 * The TXPAbstractPertNode with maximum y + height will be left unchanged.
 * Other TXPAbstractPertNodes will be moved.
 */
public class ShapeAlignBottom extends ShapeAlignmentActionBase
{
	public ShapeAlignBottom(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected int getLocationX(Rectangle selBounds, Rectangle shapeBounds)
	{
		return shapeBounds.x;
	}

	protected int getLocationY(Rectangle selBounds, Rectangle shapeBounds)
	{
		// Example: selection y=10, height=100 and shape height=30 give y=80, putting the shape's
		// bottom at 110. The x position is kept.
		return selBounds.y + selBounds.height - shapeBounds.height;
	}
}
