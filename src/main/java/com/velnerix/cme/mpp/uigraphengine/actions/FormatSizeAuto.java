/*
 * Resizes cells to the preferred size their UI reports, keeping each top-left corner in place.
 * Both entry points feed resize: the action event passes the selected vertices, the other overload
 * a single cell. The width limit comes from the pert chart settings, and all new bounds go to the
 * layout cache in one edit.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPPertChartWrapper;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;

import java.awt.geom.Dimension2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;

/**
 * Sizes the selected vertices, or one given cell, to their text; pert nodes grow no wider than the
 * pert chart allows.
 */
public class FormatSizeAuto extends AbstractActionDefault
{
	public FormatSizeAuto(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		resize(getCurrentGraph().getSelectionVertices());
	}

	public void actionPerformed(Object cell)
	{
		resize(new Object[] { cell });
	}

	protected void resize(Object[] cells)
	{
		TXPGraph graph = getCurrentGraph();
		// Zero or less means no limit; see the width chosen below.
		int maxWidth = TXPPertChartWrapper.the().getAutosizeMaxTextBoxWidth();
		Map nested = new Hashtable();
		for (int i = 0; i < cells.length; i++)
		{
			// With false, no view is created for a cell that has none; such cells are skipped.
			CellView view = graph.getGraphLayoutCache().getMapping(cells[i], false);
			Rectangle2D bounds = graph.getCellBounds(cells[i]);
			if (view == null || bounds == null)
				continue;
			// A UI that reports no preferred size leaves the cell untouched.
			Dimension2D size = graph.getUI().getPreferredSize(graph, view);
			if (size == null)
				continue;
			Map attributes = new AttributeMap();
			// For example, a preferred size of 180 x 30 with a limit of 120 gives 120 x 30 at the
			// old x and y; with a limit of 0 it stays 180 x 30.
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(bounds.getX(), bounds.getY(),
					maxWidth > 0 ? Math.min(size.getWidth(), maxWidth) : size.getWidth(), size.getHeight()));
			nested.put(cells[i], attributes);
		}
		// One edit for all cells. It is skipped when no cell could be sized, so an empty edit is
		// never issued.
		if (!nested.isEmpty())
			graph.getGraphLayoutCache().edit(nested, null, null, null);
	}

	public void update()
	{
		setEnabled(getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty());
	}
}
