package com.velnerix.cme.mpp.uigraphengine;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records every edit of a document's model in the document's undo manager and, when asked to,
 * refreshes the editor's actions so that undo and redo follow.
 */
public class UndoHandler implements UndoableEditListener
{
	protected TXPDocument document;

	protected boolean updateActions;

	public UndoHandler(TXPDocument document, boolean updateActions)
	{
		this.document = document;
		this.updateActions = updateActions;
	}

	public void undoableEditHappened(UndoableEditEvent event)
	{
		document.getGraphUndoManager().addEdit(event.getEdit());
		if (updateActions && document.getPertGraph() != null)
			document.getPertGraph().update();
	}
}
