package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Shows the grid of the current graph, and snaps to it, or neither.
 */
public class ViewGrid extends AbstractActionCheckBox
{
	public ViewGrid(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		boolean grid = !getCurrentGraph().isGridVisible();
		getCurrentGraph().setGridVisible(grid);
		getCurrentGraph().setGridEnabled(grid);
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		return getCurrentGraph() != null && getCurrentGraph().isGridVisible();
	}
}
