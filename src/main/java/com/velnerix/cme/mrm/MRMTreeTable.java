/*
 * Shows the MRM structure as a tree table whose model builds MRMTreeLine nodes. It passes add and
 * delete events on to the parent table and logs them, then after a delete it moves the selection
 * back to the first row. With the session-only constructor, the table refuses drops through its
 * own listener.
 */
package com.velnerix.cme.mrm;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.cme.common.ActiveBOMTreeTable;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.util.log.Debug;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class MRMTreeTable extends ActiveBOMTreeTable implements DropTargetListener
{
	public MRMTreeTable(IMANSession session)
	{
		super(session);
		// Registers this table as its own drop listener with no accepted action, so drop() below
		// rejects each drop; the three-argument constructor registers no drop target.
		new DropTarget(this, DnDConstants.ACTION_NONE, this);
	}

	public MRMTreeTable(IMANSession session, String valuesForKey, String keyForMark)
	{
		super(session, valuesForKey, keyForMark);
	}

	public BOMTreeTableModel createModel()
	{
		return new MRMTreeTableModel();
	}

	protected void processAddEvent(AIFComponentAddChildEvent addEvent)
	{
		super.processAddEvent(addEvent);
		Debug.println("MRMTree","MRMTreeTable processAddEvent ... "+addEvent.toString() + " -> Call SUPER!!!" );
	}
	protected void processDeleteEvent(AIFComponentDeleteEvent deleteEvent)
	{
		// The parent handles the delete first, so the selection reset that follows acts on the
		// updated rows.
		super.processDeleteEvent(deleteEvent);
		Debug.println("MRMTree","MRMTreeTable processDeleteEvent ... "+deleteEvent.toString() + " -> Call SUPER!!!" );
		// refresh the selection, remove all older selections ...
		setRowSelectionInterval( 0, 0 );
	}
	public void dragEnter(DropTargetDragEvent event) {}
	public void dragOver(DropTargetDragEvent event) {}
	public void dropActionChanged(DropTargetDragEvent event) {}
	public void dragExit(DropTargetEvent event) {}

	public void drop(DropTargetDropEvent event)
	{
		// Every drop reaching this listener is rejected, whatever its data or action.
		event.rejectDrop();
	}
}
