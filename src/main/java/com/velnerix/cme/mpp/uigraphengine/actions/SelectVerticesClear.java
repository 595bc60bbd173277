/*
 * Removes every vertex of the current graph from the selection through the selection model.
 * Selected edges and other cells stay selected.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectVerticesClear extends AbstractActionDefault
{

	public SelectVerticesClear(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object[] selObj = getCurrentGraph().getVertices(getCurrentGraph().getAll());
		getCurrentGraph().getSelectionModel().removeSelectionCells(selObj);
	}
}
