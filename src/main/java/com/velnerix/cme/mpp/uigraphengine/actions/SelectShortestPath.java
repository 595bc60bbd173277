/*
 * Extends the selection with the shortest path between two selected vertices, as computed by the
 * shared graph tools.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

public class SelectShortestPath extends AbstractActionDefault
{

	public SelectShortestPath(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = null;
		Object target = null;

		Object[] selection =  getCurrentGraph().getSelectionCells();

		if (selection != null)
		{
			// Scans the selection from its end. The last vertex becomes source and the one before
			// it becomes target; for example, a selection [A, edge, B, C] gives source C and
			// target B, and A is ignored.
			for (int i = selection.length - 1; i >= 0; i--)
				if (getCurrentGraph().isVertex(selection[i]))
					if (source != null)
					{
						target = selection[i];
						break;
					}
					else
						source = selection[i];

			// With fewer than two selected vertices nothing is added.
			if (source != null && target != null)
				getCurrentGraph().addSelectionCells(TXPUIPertGraph.getGraphTools().getShortestPath(getCurrentGraph(), source, target, null));
		}
	}
}
