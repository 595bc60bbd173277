/*
 * Adds a GXL string to JGraph's cell transferable; whether that string is present decides if plain
 * text is offered.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.GraphTransferable;
import org.jgraph.graph.ParentMap;

/**
 * Carries copied cells together with their GXL text, which text targets receive.
 */
public class TXPTransferable extends GraphTransferable
{
	protected String gxl;

	public TXPTransferable(String gxl, Object[] cells, Map attributes, Rectangle2D bounds, ConnectionSet cs, ParentMap pm)
	{
		super(cells, attributes, bounds, cs, pm);
		this.gxl = gxl;
	}

	public boolean isPlainSupported()
	{
		// Without GXL text, only the cell data is offered.
		return gxl != null;
	}

	public String getPlainData()
	{
		return gxl;
	}
}
