package com.velnerix.cme.mpp.pertchart.layout;

import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.jgraph.JGraph;

/**
 * Lays the graph out in layers from left to right: each vertex goes one layer right of its
furthest predecessor, and within a layer the vertices are ordered by the mean place of their
predecessors so that flows cross little.
 */
public class SugiyamaLayoutController extends FixedLayoutControllerBase
{

	public String toString()
	{
		return "Sugiyama";
	}

	public LayoutAlgorithm getLayoutAlgorithm()
	{
		return new Algorithm();
	}

	static class Algorithm implements LayoutAlgorithm
	{
		public void perform(JGraph graph, boolean applyToAll, Properties configuration)
		{
			LayoutGraph layout = new LayoutGraph(graph, applyToAll);
			int n = layout.vertices.size();
			if (n == 0)
				return;
			java.util.Map layer = new java.util.HashMap();
			// Longest path from a start; a cycle is cut where a vertex is met again.
			for (int i = 0; i < n; i++)
				depth(layout, layout.vertices.get(i), layer, new java.util.HashSet());
			int layers = 0;
			for (int i = 0; i < n; i++)
				layers = Math.max(layers, ((Integer) layer.get(layout.vertices.get(i))).intValue() + 1);
			java.util.List[] rows = new java.util.List[layers];
			double width = 0, height = 0;
			for (int i = 0; i < layers; i++)
				rows[i] = new java.util.ArrayList();
			for (int i = 0; i < n; i++)
			{
				Object v = layout.vertices.get(i);
				rows[((Integer) layer.get(v)).intValue()].add(v);
				width = Math.max(width, layout.get(v).getWidth());
				height = Math.max(height, layout.get(v).getHeight());
			}
			final java.util.Map place = new java.util.HashMap();
			for (int l = 0; l < layers; l++)
			{
				for (int i = 0; i < rows[l].size(); i++)
				{
					List pred = layout.predecessors(rows[l].get(i));
					double sum = 0;
					int count = 0;
					for (int k = 0; k < pred.size(); k++)
						if (place.containsKey(pred.get(k)))
						{
							sum += ((Double) place.get(pred.get(k))).doubleValue();
							count++;
						}
					place.put(rows[l].get(i), Double.valueOf(count == 0 ? i : sum / count));
				}
				java.util.Collections.sort(rows[l], (a, b) -> Double.compare(((Double) place.get(a)).doubleValue(),
						((Double) place.get(b)).doubleValue()));
				for (int i = 0; i < rows[l].size(); i++)
				{
					place.put(rows[l].get(i), Double.valueOf(i));
					layout.moveCentreTo(rows[l].get(i), 40 + l * (width + 60) + width / 2, 40 + i * (height + 40) + height / 2);
				}
			}
			layout.apply();
		}

		/**
		 * Returns the layer of the vertex: one more than that of its furthest predecessor.
		 */
		private int depth(LayoutGraph layout, Object vertex, java.util.Map layer, java.util.Set path)
		{
			if (layer.containsKey(vertex))
				return ((Integer) layer.get(vertex)).intValue();
			path.add(vertex);
			int d = 0;
			List pred = layout.predecessors(vertex);
			for (int k = 0; k < pred.size(); k++)
				if (!path.contains(pred.get(k)))
					d = Math.max(d, depth(layout, pred.get(k), layer, path) + 1);
			path.remove(vertex);
			layer.put(vertex, Integer.valueOf(d));
			return d;
		}
	}
}
