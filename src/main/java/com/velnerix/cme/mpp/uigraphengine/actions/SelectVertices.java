/*
 * Replaces the current selection with every vertex among all cells of the current graph, so
 * selected edges are dropped.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectVertices extends AbstractActionDefault
{

	public SelectVertices(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object[] selObj = getCurrentGraph().getVertices(getCurrentGraph().getAll());
		getCurrentGraph().setSelectionCells(selObj);
	}
}
