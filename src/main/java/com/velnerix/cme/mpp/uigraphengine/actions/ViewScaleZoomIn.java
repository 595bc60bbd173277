/*
 * Zooms the current graph in by a factor of 1.25.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Shows the current graph a quarter larger.
 */
public class ViewScaleZoomIn extends AbstractActionDefault
{
	public ViewScaleZoomIn(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// The graph's scale is read and the document's is set; for example, 0.8 becomes 1.0.
		getCurrentDocument().setScale(getCurrentGraph().getScale() * 1.25);
	}
}
