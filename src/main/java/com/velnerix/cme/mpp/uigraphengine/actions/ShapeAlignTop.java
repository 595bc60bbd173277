package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Rectangle;

/**
 * Aligns tops of selected shapes.
 * The TXPAbstractPertNode with minimum y will be left unchanged.
 * Other TXPAbstractPertNodes will be moved.
 */
public class ShapeAlignTop extends ShapeAlignmentActionBase
{
	public ShapeAlignTop(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected int getLocationX(Rectangle selBounds, Rectangle shapeBounds)
	{
		return shapeBounds.x;
	}

	protected int getLocationY(Rectangle selBounds, Rectangle shapeBounds)
	{
		// Every shape takes the top edge of the selection bounds. Only its vertical position
		// changes.
		return selBounds.y;
	}
}
