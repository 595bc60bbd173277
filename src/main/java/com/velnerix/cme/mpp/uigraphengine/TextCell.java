package com.velnerix.cme.mpp.uigraphengine;

import org.jgraph.graph.DefaultGraphCell;

/**
 * A cell that shows only its text.
 */
public class TextCell extends DefaultGraphCell
{
	public TextCell()
	{
		this(null);
	}

	public TextCell(Object userObject)
	{
		super(userObject);
	}
}
