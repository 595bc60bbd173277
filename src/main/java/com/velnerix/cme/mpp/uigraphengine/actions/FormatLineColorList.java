package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.VertexView;

/**
 * Offers a list of line colors, each drawn as a small framed box; choosing one draws the borders
 * and lines of the selected cells in it.
 */
public class FormatLineColorList extends AbstractActionList
{
	public FormatLineColorList(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected Object[] getItems()
	{
		Object[] items = new Object[FormatFillColorList.COLORS.length];
		// Each view reads its bounds and colours from its cell's attributes when refreshed.
		GraphLayoutCache cache = new GraphLayoutCache();
		for (int i = 0; i < items.length; i++)
		{
			DefaultGraphCell cell = new DefaultGraphCell("");
			GraphConstants.setBounds(cell.getAttributes(), new Rectangle(0, 0, 24, 14));
			GraphConstants.setBorderColor(cell.getAttributes(), FormatFillColorList.COLORS[i]);
			GraphConstants.setLineColor(cell.getAttributes(), FormatFillColorList.COLORS[i]);
			items[i] = new VertexView(cell);
			((VertexView) items[i]).refresh(cache, cache, false);
		}
		return items;
	}

	protected void actionPerformed(Object item)
	{
		Color color = GraphConstants.getLineColor(((CellView) item).getAllAttributes());
		Map attributes = new AttributeMap();
		GraphConstants.setBorderColor(attributes, color);
		GraphConstants.setLineColor(attributes, color);
		getCurrentDocument().setSelectionAttributes(attributes);
	}
}
