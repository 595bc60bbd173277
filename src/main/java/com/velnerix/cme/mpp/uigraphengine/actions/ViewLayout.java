package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Places the pert nodes that have no place yet: each chain to the right of its predecessor, each
 * start below the one before.
 */
public class ViewLayout extends AbstractActionDefault
{
	public ViewLayout(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentDocument().arrangeRoots(TXPAbstractPertNode.class);
	}
}
