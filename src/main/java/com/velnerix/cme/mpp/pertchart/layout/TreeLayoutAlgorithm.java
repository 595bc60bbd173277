package com.velnerix.cme.mpp.pertchart.layout;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.jgraph.JGraph;

/**
 * Lays out the vertices as trees from left to right: each vertex without predecessors starts a
 * tree, each child column lies right of its parent, and the leaves stack from top to bottom with
 * the parents centred beside them.
 */
public class TreeLayoutAlgorithm implements LayoutAlgorithm
{
	public static final int GAP = 40;

	protected LayoutGraph layout;

	protected Set placed;

	protected double nextY;

	public void perform(JGraph graph, boolean applyToAll, Properties configuration)
	{
		layout = new LayoutGraph(graph, applyToAll);
		placed = new HashSet();
		nextY = GAP;
		for (int i = 0; i < layout.vertices.size(); i++)
			if (layout.predecessors(layout.vertices.get(i)).isEmpty())
				place(layout.vertices.get(i), GAP);
		// Vertices only on cycles have no start; each is placed as a tree of its own.
		for (int i = 0; i < layout.vertices.size(); i++)
			if (!placed.contains(layout.vertices.get(i)))
				place(layout.vertices.get(i), GAP);
		layout.apply();
	}

	/**
	 * Places the subtree of the vertex with its left side at x and returns the centre y given to
	 * the vertex.
	 */
	protected double place(Object vertex, double x)
	{
		placed.add(vertex);
		double width = layout.get(vertex).getWidth();
		double height = layout.get(vertex).getHeight();
		List children = layout.successors(vertex);
		double first = -1, last = -1;
		for (int i = 0; i < children.size(); i++)
		{
			if (placed.contains(children.get(i)))
				continue;
			double y = place(children.get(i), x + width + GAP);
			if (first < 0)
				first = y;
			last = y;
		}
		double centre;
		if (first < 0)
		{
			centre = nextY + height / 2;
			nextY += height + GAP;
		}
		else
			centre = Math.max((first + last) / 2, height / 2);
		layout.moveCentreTo(vertex, x + width / 2, centre);
		return centre;
	}
}
