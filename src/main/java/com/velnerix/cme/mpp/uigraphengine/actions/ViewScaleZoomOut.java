/*
 * Zooms the current graph out by dividing its scale by 1.25.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Shows the current graph a fifth smaller.
 */
public class ViewScaleZoomOut extends AbstractActionDefault
{
	public ViewScaleZoomOut(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// Division exactly undoes zoom in; for example, 1.25 returns to 1.0, apart from rounding.
		getCurrentDocument().setScale(getCurrentGraph().getScale() / 1.25);
	}
}
