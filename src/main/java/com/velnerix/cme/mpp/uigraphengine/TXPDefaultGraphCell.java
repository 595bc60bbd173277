package com.velnerix.cme.mpp.uigraphengine;

import org.jgraph.graph.DefaultGraphCell;

/**
 * The vertex of the graph editor: a plain cell, and the base of the pert nodes.
 */
public class TXPDefaultGraphCell extends DefaultGraphCell
{
	public TXPDefaultGraphCell()
	{
		this(null);
	}

	public TXPDefaultGraphCell(Object userObject)
	{
		super(userObject);
	}
}
