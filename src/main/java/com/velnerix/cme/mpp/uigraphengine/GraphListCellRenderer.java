package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.uigraphengine.actions.AbstractActionList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.CellView;

/**
 * Extends the DefaultListCellRenderer to render graph cell views in a list
 * 
 */

public class GraphListCellRenderer extends DefaultListCellRenderer 
{
    /**
     * Graph used to render the cell views 
     */
    protected static TXPGraph dummyGraph = new TXPGraph();    
    
    /**
     * The abstract action list 
     */
	protected AbstractActionList action;
    
    /**
     * Create a graph list cell renderer with an action 
     */
	public GraphListCellRenderer(AbstractActionList action) 
	{
		this.action = action;
	}
    
	/**
     * This method does the actual rendering. Strings are shown as plain labels, cell views
     * are painted as their graph representation rather than as text.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) 
	{
		// Strings are shown as plain labels. Any other value must be an AbstractCellView, or the
		// casts throw ClassCastException.
		if (value instanceof String) 
		{
			return new JLabel((String) value);
		}
		JComponent c = new RealGraphCellRenderer(dummyGraph, new CellView[]
		{ (CellView) value });
		Rectangle r = (((AbstractCellView) value).getBounds() == null) ? null : ((AbstractCellView) value).getBounds().getBounds();
		// With null bounds no size is set, and the component keeps its defaults.
		if (r != null) 
		{
			c.setBounds(2, 2, r.width, r.height);
			c.setPreferredSize(new Dimension(r.width, r.height));
		}
		c.setOpaque(true);
		// The background matches the shared graph, so cells look as they do in a graph.
		c.setBackground(dummyGraph.getBackground());
		
		return c;
	}
}
