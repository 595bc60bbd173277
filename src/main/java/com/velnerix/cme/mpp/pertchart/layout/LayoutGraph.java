package com.velnerix.cme.mpp.pertchart.layout;

import com.velnerix.cme.mpp.pertchart.TXPTCModelServices;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphModel;

/**
 * The vertices of a graph with their bounds and the directed links between them, as the layout
 * algorithms read them; the algorithms set new corner points and apply them in one edit.
 */
class LayoutGraph
{
	final JGraph graph;

	/** The vertices, in model order. */
	final List vertices = new ArrayList();

	/** The bounds of each vertex, changed in place by the algorithms. */
	final Map bounds = new HashMap();

	/** The successors of each vertex. */
	final Map successors = new HashMap();

	/** The predecessors of each vertex. */
	final Map predecessors = new HashMap();

	/** The vertices that may move: all, or only the selected ones. */
	final Set movable = new HashSet();

	LayoutGraph(JGraph graph, boolean all)
	{
		this.graph = graph;
		GraphModel model = graph.getModel();
		Object[] roots = graph.getRoots();
		for (int i = 0; i < roots.length; i++)
		{
			if (model.isEdge(roots[i]) || model.isPort(roots[i]))
				continue;
			Rectangle2D r = graph.getCellBounds(roots[i]);
			if (r == null)
				continue;
			vertices.add(roots[i]);
			bounds.put(roots[i], r.getFrame());
			successors.put(roots[i], new ArrayList());
			predecessors.put(roots[i], new ArrayList());
			if (all || graph.isCellSelected(roots[i]))
				movable.add(roots[i]);
		}
		for (int i = 0; i < roots.length; i++)
		{
			if (!model.isEdge(roots[i]))
				continue;
			Object from = model.getParent(model.getSource(roots[i]));
			Object to = model.getParent(model.getTarget(roots[i]));
			if (from == null || to == null || from == to || !bounds.containsKey(from) || !bounds.containsKey(to))
				continue;
			((List) successors.get(from)).add(to);
			((List) predecessors.get(to)).add(from);
		}
	}

	Rectangle2D get(Object vertex)
	{
		return (Rectangle2D) bounds.get(vertex);
	}

	List successors(Object vertex)
	{
		return (List) successors.get(vertex);
	}

	List predecessors(Object vertex)
	{
		return (List) predecessors.get(vertex);
	}

	/**
	 * Moves the centre of a movable vertex; negative corners are held at zero.
	 */
	void moveCentreTo(Object vertex, double x, double y)
	{
		if (!movable.contains(vertex))
			return;
		Rectangle2D r = get(vertex);
		r.setFrame(Math.max(0, x - r.getWidth() / 2), Math.max(0, y - r.getHeight() / 2), r.getWidth(), r.getHeight());
	}

	/**
	 * Writes the corners of the movable vertices back into the graph in one edit.
	 */
	void apply()
	{
		Vector nodes = new Vector();
		Vector locations = new Vector();
		for (int i = 0; i < vertices.size(); i++)
			if (movable.contains(vertices.get(i)))
			{
				Rectangle2D r = get(vertices.get(i));
				nodes.add(vertices.get(i));
				locations.add(new Point((int) r.getX(), (int) r.getY()));
			}
		if (!nodes.isEmpty())
			TXPTCModelServices.updateLocation(graph.getGraphLayoutCache(), nodes, locations);
	}
}
