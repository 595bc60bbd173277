/*
 * Adds every root cell of the current graph to the existing selection, keeping whatever was
 * already selected.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * select all root cells
 */
public class SelectAll extends AbstractActionDefault
{

	public SelectAll(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().addSelectionCells(getCurrentGraph().getRoots());
	}
}
