/*
 * Removes every edge of the current graph from the selection through the selection model. Selected
 * vertices and other cells stay selected.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectEdgesClear extends AbstractActionDefault
{

	public SelectEdgesClear(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object[] selObj = getCurrentGraph().getEdges(getCurrentGraph().getAll());
		getCurrentGraph().getSelectionModel().removeSelectionCells(selObj);
	}
}
