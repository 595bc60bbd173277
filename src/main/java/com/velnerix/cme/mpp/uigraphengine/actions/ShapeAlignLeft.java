package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Rectangle;

/**
 * Aligns lefts of selected shapes.
 * The TXPAbstractPertNode with minimum x will be left unchanged.
 * Other TXPAbstractPertNodes will be moved.
 */
public class ShapeAlignLeft extends ShapeAlignmentActionBase
{
	public ShapeAlignLeft(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected int getLocationX(Rectangle selBounds, Rectangle shapeBounds)
	{
		// Every shape takes the left edge of the selection bounds. Only its horizontal position
		// changes.
		return selBounds.x;
	}

	protected int getLocationY(Rectangle selBounds, Rectangle shapeBounds)
	{
		return shapeBounds.y;
	}
}
