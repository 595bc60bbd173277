/*
 * Draws a reduced copy of a graph by painting the graph itself into a scaled Graphics. It listens
 * to the graph's model and repaints on each change. createOverviewPanel puts it in the centre of a
 * BorderLayout panel.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;

/**
 * The small picture of a whole graph beside a document: the graph drawn shrunk to fit, redrawn on
 * every change of the model.
 */
public class TXPOverviewPanel extends JComponent implements GraphModelListener
{
	protected TXPGraph graph;

	public TXPOverviewPanel(TXPGraph graph)
	{
		this.graph = graph;
		graph.getModel().addGraphModelListener(this);
		setPreferredSize(new Dimension(150, 150));
	}

	public static JPanel createOverviewPanel(TXPGraph graph, TXPDocument document)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new TXPOverviewPanel(graph), BorderLayout.CENTER);
		return panel;
	}

	public void graphChanged(GraphModelEvent event)
	{
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		Dimension size = graph.getPreferredSize();
		// An empty size would divide by zero in the scale below.
		if (size.width <= 0 || size.height <= 0)
			return;
		// The smaller fit ratio, capped at one so small graphs are not enlarged: a 600×300 graph
		// in 150×150 gives min(0.25, 0.5) = 0.25.
		double scale = Math.min(1.0, Math.min((double) getWidth() / size.width, (double) getHeight() / size.height));
		// A copy keeps the scale away from the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.scale(scale, scale);
		boolean doubleBuffered = graph.isDoubleBuffered();
		// The graph draws straight into the scaled Graphics, then its setting is restored.
		graph.setDoubleBuffered(false);
		graph.paint(g2);
		graph.setDoubleBuffered(doubleBuffered);
		g2.dispose();
	}
}
