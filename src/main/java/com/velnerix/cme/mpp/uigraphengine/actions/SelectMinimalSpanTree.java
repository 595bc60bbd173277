/*
 * Replaces the current selection with the cells of a spanning tree computed by the shared graph
 * tools over the current graph.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectMinimalSpanTree extends AbstractActionDefault
{

	public SelectMinimalSpanTree(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().setSelectionCells(TXPUIPertGraph.getGraphTools().getSpanningTree(getCurrentGraph(), null));
	}
}
