package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPDocument;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Asks for a text and selects the first cell whose label holds it; EditFindAgain goes on from
 * there.
 */
public class EditFind extends AbstractActionDefault
{
	public EditFind(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		TXPDocument document = getCurrentDocument();
		String pattern = JOptionPane.showInputDialog(pertGraph, "Find", document.getFindPattern());
		if (pattern == null)
			return;
		document.setFindPattern(pattern);
		document.setLastFound(null);
		findNext(document);
	}

	/**
	 * Selects the next cell after the last one found whose label holds the pattern, from the
	 * start when none was found yet or nothing follows. Letter case does not matter.
	 */
	public static void findNext(TXPDocument document)
	{
		TXPGraph graph = document.getGraph();
		String pattern = document.getFindPattern();
		if (pattern == null)
			return;
		pattern = pattern.toLowerCase();
		Object[] cells = graph.getVertices(graph.getAll());
		int start = 0;
		for (int i = 0; i < cells.length; i++)
			if (cells[i] == document.getLastFound())
				start = i + 1;
		for (int n = 0; n < cells.length; n++)
		{
			Object cell = cells[(start + n) % cells.length];
			String label = graph.convertValueToString(cell);
			if (label != null && label.toLowerCase().indexOf(pattern) >= 0)
			{
				document.setLastFound(cell);
				graph.setSelectionCell(cell);
				graph.scrollCellToVisible(cell);
				return;
			}
		}
	}
}
