/*
 * Check-box action that flips the drag flag of the current graph. Its check state is read from the
 * graph, not stored here.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Switches dragging cells out of the current graph on and off.
 */
public class GraphDragEnabled extends AbstractActionCheckBox
{
	public GraphDragEnabled(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().setDragEnabled(!getCurrentGraph().isDragEnabled());
		// The panel's update runs after the toggle, so it sees the new state.
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		// Shows unchecked when there is no current graph.
		return getCurrentGraph() != null && getCurrentGraph().isDragEnabled();
	}
}
