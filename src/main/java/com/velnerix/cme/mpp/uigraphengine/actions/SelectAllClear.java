/*
 * Empties the selection of the current graph, whatever kinds of cells it held.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectAllClear extends AbstractActionDefault
{

	public SelectAllClear(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().clearSelection();
	}
}
