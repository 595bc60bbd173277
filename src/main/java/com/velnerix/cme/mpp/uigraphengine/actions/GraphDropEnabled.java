/*
 * Check-box action that flips the drop flag of the current graph. Its check state is read back
 * from the graph.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Switches dropping into the current graph on and off.
 */
public class GraphDropEnabled extends AbstractActionCheckBox
{
	public GraphDropEnabled(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().setDropEnabled(!getCurrentGraph().isDropEnabled());
		// The panel's update runs after the flag changes.
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		// Shows unchecked when there is no current graph.
		return getCurrentGraph() != null && getCurrentGraph().isDropEnabled();
	}
}
