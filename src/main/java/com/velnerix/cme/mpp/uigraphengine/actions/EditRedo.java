/*
 * The redo goes through the document's undo manager against the current graph's layout cache, and
 * the panel is then refreshed so that undo and redo enablement follow.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Redoes the last undone edit of the current document.
 */
public class EditRedo extends AbstractActionDefault
{
	public EditRedo(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentDocument().getGraphUndoManager().redo(getCurrentGraph().getGraphLayoutCache());
		pertGraph.update();
	}

	public void update()
	{
		// canRedo is asked with the same layout cache that redo uses; with no document the check
		// stops before the manager is reached.
		setEnabled(getCurrentDocument() != null && getCurrentDocument().getGraphUndoManager().canRedo(getCurrentGraph().getGraphLayoutCache()));
	}
}
