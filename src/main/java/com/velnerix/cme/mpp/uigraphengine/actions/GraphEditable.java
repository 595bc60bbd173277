/*
 * Check-box action that flips whether the current graph is editable. Its check state is read back
 * from the graph.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Switches editing the labels of the current graph on and off.
 */
public class GraphEditable extends AbstractActionCheckBox
{
	public GraphEditable(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().setEditable(!getCurrentGraph().isEditable());
		// The panel's update runs after the flag changes.
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		// Shows unchecked when there is no current graph.
		return getCurrentGraph() != null && getCurrentGraph().isEditable();
	}
}
