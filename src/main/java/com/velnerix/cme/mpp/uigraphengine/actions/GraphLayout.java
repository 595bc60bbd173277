package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Starts and stops the live layout of the current document, which pulls connected vertices
 * together and pushes the others apart.
 */
public class GraphLayout extends AbstractActionCheckBox
{
	public GraphLayout(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		if (getCurrentDocument().getTouch().isRunning())
			getCurrentDocument().getTouch().stop();
		else
			getCurrentDocument().getTouch().start();
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		return getCurrentDocument() != null && getCurrentDocument().getTouch().isRunning();
	}
}
