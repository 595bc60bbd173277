package com.velnerix.iman.explorer.queryselection;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;

/**
 * A basic menu item for query components.
 *
 */
public class QueryMenuItem extends javax.swing.JMenuItem
{
    private IMANComponentQuery query	=	null;
	
	/**
	 * Constructs the QueryMenuItem object.
	 * @param query A query component
	 */
	public QueryMenuItem(IMANComponent query)
	{
		// Throws ClassCastException unless the component is a query.
		super(query.toString());
		this.query	=	(IMANComponentQuery)query;
		try
		{
			// If the description can't be read, the item has no tooltip.
			setToolTipText(query.getProperty("query_desc"));
		}
		catch(Exception e)
		{	
		}
	}

	/**
	 * Get the underlying query
	 * @return IMANComponentQuery
	 */
	public IMANComponentQuery getQuery()
	{
		return query;
	}
}
