/*
 * The undo goes through the document's undo manager against the current graph's layout cache, and
 * the panel is then refreshed so that undo and redo enablement follow.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Undoes the last edit of the current document.
 */
public class EditUndo extends AbstractActionDefault
{
	public EditUndo(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentDocument().getGraphUndoManager().undo(getCurrentGraph().getGraphLayoutCache());
		pertGraph.update();
	}

	public void update()
	{
		// canUndo is asked with the same layout cache that undo uses; with no document the check
		// stops before the manager is reached.
		setEnabled(getCurrentDocument() != null && getCurrentDocument().getGraphUndoManager().canUndo(getCurrentGraph().getGraphLayoutCache()));
	}
}
