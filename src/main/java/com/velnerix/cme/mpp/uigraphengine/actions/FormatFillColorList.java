/*
 * Builds a pick list of colour swatches and fills the selected cells with the colour of the swatch
 * chosen. getItems turns each entry of COLORS into the vertex view of a throwaway cell, so every
 * list item can draw its own small box. actionPerformed reads the background back off the clicked
 * view and hands a one-key attribute map to the document's selection.
 */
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
 * Offers a list of fill colors, each drawn as a small filled box; choosing one fills the selected
 * cells with it.
 */
public class FormatFillColorList extends AbstractActionList
{
	/**
	 * The line colour list reads this same array, so both lists offer these twelve colours in this
	 * order.
	 */
	public static final Color[] COLORS = { Color.white, Color.lightGray, Color.gray, Color.yellow, Color.orange, Color.pink,
			Color.red, Color.green, Color.cyan, Color.blue, Color.magenta, Color.black };

	public FormatFillColorList(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected Object[] getItems()
	{
		Object[] items = new Object[COLORS.length];
		// Each view reads its bounds and colours from its cell's attributes when refreshed.
		GraphLayoutCache cache = new GraphLayoutCache();
		for (int i = 0; i < COLORS.length; i++)
		{
			DefaultGraphCell cell = new DefaultGraphCell("");
			GraphConstants.setBounds(cell.getAttributes(), new Rectangle(0, 0, 24, 14));
			GraphConstants.setBackground(cell.getAttributes(), COLORS[i]);
			// Without the opaque flag the background is not painted, and the swatch would show as
			// an empty frame.
			GraphConstants.setOpaque(cell.getAttributes(), true);
			GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
			items[i] = new VertexView(cell);
			((VertexView) items[i]).refresh(cache, cache, false);
		}
		return items;
	}

	protected void actionPerformed(Object item)
	{
		Map attributes = new AttributeMap();
		// The fill is read from the swatch's own attributes rather than from COLORS, so the
		// clicked item alone decides it.
		GraphConstants.setBackground(attributes, GraphConstants.getBackground(((CellView) item).getAllAttributes()));
		// Opaque is set again on the selection so the new fill is actually painted on cells that
		// were transparent.
		GraphConstants.setOpaque(attributes, true);
		getCurrentDocument().setSelectionAttributes(attributes);
	}
}
