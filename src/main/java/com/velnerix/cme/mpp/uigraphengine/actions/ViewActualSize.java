package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Shows the current graph at its actual size.
 */
public class ViewActualSize extends AbstractActionDefault
{
	public ViewActualSize(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentDocument().setScale(1);
	}
}
