package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;

/**
 * Paints the background of the current graph in a color the user picks.
 */
public class GraphBackgroundColor extends AbstractActionDefault
{
	public GraphBackgroundColor(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		Color color = JColorChooser.showDialog(pertGraph, "Background Color", getCurrentGraph().getBackground());
		if (color != null)
			getCurrentGraph().setBackground(color);
	}
}
