/*
 * Asks the user for one colour and applies it to both the border and the line of every selected
 * cell, in one attribute map.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JColorChooser;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * Draws the borders and lines of the selected cells in a color the user picks.
 */
public class FormatLineColor extends AbstractActionDefault
{
	public FormatLineColor(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		Color color = JColorChooser.showDialog(pertGraph, "Line Color", null);
		// A null colour means the dialog was cancelled, and the selection is left as it was.
		if (color == null)
			return;
		Map attributes = new AttributeMap();
		GraphConstants.setBorderColor(attributes, color);
		GraphConstants.setLineColor(attributes, color);
		getCurrentDocument().setSelectionAttributes(attributes);
	}

	public void update()
	{
		// Enabled only while a graph is shown and something in it is selected.
		setEnabled(getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty());
	}
}
