/*
 * The picked color is set as the background together with opaque, so that the fill shows, and both
 * go onto the selected cells through the document's setSelectionAttributes.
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
 * Fills the selected cells with a color the user picks.
 */
public class FormatFillColor extends AbstractActionDefault
{
	public FormatFillColor(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// The chooser opens over the panel with no initial color; null means cancel, which changes
		// nothing.
		Color color = JColorChooser.showDialog(pertGraph, "Fill Color", null);
		if (color == null)
			return;
		Map attributes = new AttributeMap();
		GraphConstants.setBackground(attributes, color);
		GraphConstants.setOpaque(attributes, true);
		getCurrentDocument().setSelectionAttributes(attributes);
	}

	public void update()
	{
		// On only while a current graph has a selection.
		setEnabled(getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty());
	}
}
