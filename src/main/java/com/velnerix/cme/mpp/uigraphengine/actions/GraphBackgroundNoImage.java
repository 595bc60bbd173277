/*
 * Clears the background image of the current graph.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Takes the background image away from the current graph.
 */
public class GraphBackgroundNoImage extends AbstractActionDefault
{
	public GraphBackgroundNoImage(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().setBackgroundImage(null);
	}

	public void update()
	{
		// Enabled only while a graph is shown and actually has a background image.
		setEnabled(getCurrentGraph() != null && getCurrentGraph().getBackgroundImage() != null);
	}
}
