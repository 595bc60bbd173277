/*
 * Replaces the current selection with every edge found among all cells of the current graph, so
 * selected vertices are dropped.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectEdges extends AbstractActionDefault
{

	public SelectEdges(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object[] selObj = getCurrentGraph().getEdges(getCurrentGraph().getAll());
		getCurrentGraph().setSelectionCells(selObj);
	}
}
