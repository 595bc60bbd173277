package com.velnerix.cme.mpp.uigraphengine;

/**
 * Keys of the graph editor's resources bundle that the layouts read.
 */
public interface TXPPertConfigConstants
{
	/** The caption of the horizontal line layout. */
	String LAYOUT_ALGO5 = "LayoutAlgo5";

	/** The caption of the vertical line layout. */
	String LAYOUT_ALGO6 = "LayoutAlgo6";

	/** The horizontal gap between boxes, in pixels. */
	String BOX_DEFAULT_X_GAP = "BoxDefaultXGap";

	/** The vertical gap between boxes, in pixels. */
	String BOX_DEFAULT_Y_GAP = "BoxDefaultYGap";
}
