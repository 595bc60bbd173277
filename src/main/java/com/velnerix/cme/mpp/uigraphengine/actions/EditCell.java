/*
 * Hands the selected cell to the graph's in-place editor.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Starts editing the label of the selected cell in place.
 */
public class EditCell extends AbstractActionDefault
{
	public EditCell(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentGraph().startEditingAtCell(getCurrentGraph().getSelectionCell());
	}

	public void update()
	{
		// With no cell or several cells selected there is no single cell to edit, so the action
		// stays off.
		setEnabled(getCurrentGraph() != null && getCurrentGraph().isEditable() && getCurrentGraph().getSelectionCount() == 1);
	}
}
