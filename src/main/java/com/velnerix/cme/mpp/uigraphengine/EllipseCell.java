package com.velnerix.cme.mpp.uigraphengine;

import org.jgraph.graph.DefaultGraphCell;

/** 
*  A graph cell drawn as an ellipse
*/
public class EllipseCell extends DefaultGraphCell 
{
	/**
	 * Constructs the cell
	 */
	public EllipseCell() 
	{
		// Creates the cell with no user object.
		this(null);
	}

	/**
     * Constructs the cell
	 * @param userObject The associated user object
	 */
	public EllipseCell(final Object userObject)
	{
		super(userObject);
	}
}
