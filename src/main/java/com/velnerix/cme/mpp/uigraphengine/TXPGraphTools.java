package com.velnerix.cme.mpp.uigraphengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.graph.GraphModel;

/**
 * Graph algorithms over the vertices and edges of a graph; edges count in both directions and
 * every edge costs one.
 */
public class TXPGraphTools
{
	/**
	 * Returns the number of connected components, lone vertices included.
	 */
	public int getComponentCount(TXPGraph graph)
	{
		Object[] vertices = graph.getVertices(graph.getAll());
		Map neighbours = getNeighbours(graph);
		Set seen = new HashSet();
		int count = 0;
		for (int i = 0; i < vertices.length; i++)
		{
			if (seen.contains(vertices[i]))
				continue;
			count++;
			LinkedList queue = new LinkedList();
			queue.add(vertices[i]);
			seen.add(vertices[i]);
			while (!queue.isEmpty())
			{
				List next = (List) neighbours.get(queue.removeFirst());
				for (int j = 0; next != null && j < next.size(); j += 2)
					if (seen.add(next.get(j)))
						queue.add(next.get(j));
			}
		}
		return count;
	}

	/**
	 * Returns the edges of a spanning forest: for each component, the edges by which a breadth
	 * first walk first reaches each vertex. The cost function is not used: every edge costs one.
	 */
	public Object[] getSpanningTree(TXPGraph graph, Object costFunction)
	{
		Object[] vertices = graph.getVertices(graph.getAll());
		Map neighbours = getNeighbours(graph);
		Set seen = new HashSet();
		List edges = new ArrayList();
		for (int i = 0; i < vertices.length; i++)
		{
			if (!seen.add(vertices[i]))
				continue;
			LinkedList queue = new LinkedList();
			queue.add(vertices[i]);
			while (!queue.isEmpty())
			{
				List next = (List) neighbours.get(queue.removeFirst());
				for (int j = 0; next != null && j < next.size(); j += 2)
					if (seen.add(next.get(j)))
					{
						queue.add(next.get(j));
						edges.add(next.get(j + 1));
					}
			}
		}
		return edges.toArray();
	}

	/**
	 * Returns the edges of a path with the fewest edges from the source to the target vertex, or
	 * an empty array when they are not connected.
	 */
	public Object[] getShortestPath(TXPGraph graph, Object source, Object target, Object costFunction)
	{
		Map neighbours = getNeighbours(graph);
		Map reachedBy = new HashMap();
		Map previous = new HashMap();
		LinkedList queue = new LinkedList();
		queue.add(source);
		previous.put(source, null);
		while (!queue.isEmpty() && !previous.containsKey(target))
		{
			Object vertex = queue.removeFirst();
			List next = (List) neighbours.get(vertex);
			for (int j = 0; next != null && j < next.size(); j += 2)
				if (!previous.containsKey(next.get(j)))
				{
					previous.put(next.get(j), vertex);
					reachedBy.put(next.get(j), next.get(j + 1));
					queue.add(next.get(j));
				}
		}
		LinkedList path = new LinkedList();
		if (!previous.containsKey(target))
			return path.toArray();
		for (Object vertex = target; previous.get(vertex) != null; vertex = previous.get(vertex))
			path.addFirst(reachedBy.get(vertex));
		return path.toArray();
	}

	/**
	 * Maps each vertex to a list of pairs: neighbour vertex, then the edge leading to it.
	 */
	protected Map getNeighbours(TXPGraph graph)
	{
		GraphModel model = graph.getModel();
		Map neighbours = new HashMap();
		Object[] edges = graph.getEdges(graph.getAll());
		for (int i = 0; i < edges.length; i++)
		{
			Object from = model.getParent(model.getSource(edges[i]));
			Object to = model.getParent(model.getTarget(edges[i]));
			if (from == null || to == null)
				continue;
			link(neighbours, from, to, edges[i]);
			link(neighbours, to, from, edges[i]);
		}
		return neighbours;
	}

	private void link(Map neighbours, Object from, Object to, Object edge)
	{
		List list = (List) neighbours.get(from);
		if (list == null)
			neighbours.put(from, list = new ArrayList());
		list.add(to);
		list.add(edge);
	}
}
