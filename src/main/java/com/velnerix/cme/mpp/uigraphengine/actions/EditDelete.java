package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;

/**
 * Deletes the selected cells with their ports and the flows that touch them; a pert node also
 * removes the line it stands for from the structure.
 */
public class EditDelete extends AbstractActionDefault
{
	public EditDelete(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		if (getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty())
			execute(getCurrentGraph().getSelectionCells());
	}

	public void execute(Object[] cells)
	{
		try
		{
			for (int i = 0; i < cells.length; i++)
				if (cells[i] instanceof TXPPertNode)
					((TXPPertNode) cells[i]).deleteModeledObject();
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
			return;
		}
		getCurrentGraph().getGraphLayoutCache().remove(cells, true, true);
	}

	public void update()
	{
		setEnabled(getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty());
	}
}
