/*
 * Asks for a size in the form "width x height", prefilled from the first selected vertex, and
 * gives every selected vertex that size at its current position. Input that cannot be read is
 * reported and changes nothing.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * Gives the selected vertices a width and height the user types, as "width x height".
 */
public class FormatSizeManual extends AbstractActionDefault
{
	public FormatSizeManual(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		TXPGraph graph = getCurrentGraph();
		Object[] cells = graph.getSelectionVertices();
		// With no selected vertex there is nothing to prefill or resize.
		if (cells.length == 0)
			return;
		// For example, a first vertex of 120.7 by 40.2 prefills "120 x 40", because the casts cut
		// off the fractions.
		Rectangle2D first = graph.getCellBounds(cells[0]);
		String answer = JOptionPane.showInputDialog(pertGraph, "Size (width x height)", (int) first.getWidth() + " x " + (int) first.getHeight());
		if (answer == null)
			return;
		// "120 x 40" splits into "120 " and " 40"; trim removes the spaces. Either x or X
		// separates the parts, and any third part is ignored.
		String[] parts = answer.split("[xX]");
		// A missing height such as "120" throws on parts[1], and a word throws
		// NumberFormatException; both land in the catch before any cell is changed.
		try
		{
			double width = Double.parseDouble(parts[0].trim());
			double height = Double.parseDouble(parts[1].trim());
			Map nested = new Hashtable();
			for (int i = 0; i < cells.length; i++)
			{
				Rectangle2D bounds = graph.getCellBounds(cells[i]);
				Map attributes = new AttributeMap();
				GraphConstants.setBounds(attributes, new Rectangle2D.Double(bounds.getX(), bounds.getY(), width, height));
				nested.put(cells[i], attributes);
			}
			// All vertices change in one edit.
			graph.getGraphLayoutCache().edit(nested, null, null, null);
		}
		catch (Exception ex)
		{
			// The message shows the raw input, not the exception that was caught.
			MessageBox.post(new Exception("Not a size: " + answer));
		}
	}

	public void update()
	{
		setEnabled(getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty());
	}
}
