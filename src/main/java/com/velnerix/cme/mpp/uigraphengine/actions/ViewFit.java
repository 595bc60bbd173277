/*
 * Scales a graph so that its cells, measured from the origin, fit its viewport. The graph comes
 * from the event, or else is the current one. Any missing viewport, empty bounds or collapsed
 * window leaves the scale unchanged.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JViewport;

/**
 * Scales the current graph so that all its cells fit into the visible part of its window.
 */
public class ViewFit extends AbstractActionDefault
{
	public ViewFit(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// A TXPGraph as event source lets a caller fit that graph rather than the current one.
		TXPGraph graph = e != null && e.getSource() instanceof TXPGraph ? (TXPGraph) e.getSource() : getCurrentGraph();
		if (graph == null)
			return;
		Container parent = graph.getParent();
		Rectangle2D bounds = graph.getCellBounds(graph.getRoots());
		if (!(parent instanceof JViewport) || bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
			return;
		// A 10-pixel margin keeps the outermost cells off the window edge.
		double width = parent.getWidth() - 10, height = parent.getHeight() - 10;
		if (width <= 0 || height <= 0)
			return;
		// The document clamps the scale.
		double scale = Math.min(width / (bounds.getX() + bounds.getWidth()), height / (bounds.getY() + bounds.getHeight()));
		// For example, a 410 by 310 viewport gives 400 by 300; cells reaching x 800 and y 300 give
		// min(0.5, 1.0) = 0.5. Space left of and above the cells counts too, and the result is
		// kept between 0.01 and 16.
		graph.setScale(Math.max(Math.min(scale, 16), .01));
	}
}
