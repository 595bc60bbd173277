package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * While on, the current graph is scaled to fit its window whenever the window changes size.
 */
public class ViewFitWindow extends AbstractActionCheckBox
{
	public ViewFitWindow(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		fitting = !fitting;
		getCurrentDocument().setResizeAction(fitting ? (javax.swing.AbstractAction) pertGraph.getCurrentActionMap().get("ViewFit") : null);
		if (fitting)
			getCurrentDocument().componentResized(null);
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		return getCurrentDocument() != null && fitting;
	}

	/** Whether the current document fits its graph to its window. */
	protected boolean fitting = false;
}
