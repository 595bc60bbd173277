package com.velnerix.cme.mpp.pertchart.layout;

import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.jgraph.JGraph;

/**
 * Lays the graph out by simulated annealing: vertices are tried at random nearby places, and a move
is kept when it lowers the cost of long links and crowded vertices, or, while the temperature is
high, by chance.
 */
public class AnnealingLayoutController extends FixedLayoutControllerBase
{

	public String toString()
	{
		return "Annealing";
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
			Random random = new Random(n);
			double[] x = new double[n], y = new double[n];
			for (int i = 0; i < n; i++)
			{
				x[i] = layout.get(layout.vertices.get(i)).getCenterX();
				y[i] = layout.get(layout.vertices.get(i)).getCenterY();
			}
			double temperature = 200;
			for (int round = 0; round < 100; round++, temperature *= 0.95)
				for (int i = 0; i < n; i++)
				{
					double nx = Math.max(40, x[i] + (random.nextDouble() - 0.5) * temperature);
					double ny = Math.max(40, y[i] + (random.nextDouble() - 0.5) * temperature);
					double change = cost(layout, x, y, i, nx, ny) - cost(layout, x, y, i, x[i], y[i]);
					if (change < 0 || random.nextDouble() < Math.exp(-change / temperature))
					{
						x[i] = nx;
						y[i] = ny;
					}
				}
			for (int i = 0; i < n; i++)
				layout.moveCentreTo(layout.vertices.get(i), x[i], y[i]);
			layout.apply();
		}

		/**
		 * The cost of vertex i at (px, py): the squared lengths of its links, and a high price for
		 * each vertex nearer than 100 pixels.
		 */
		private double cost(LayoutGraph layout, double[] x, double[] y, int i, double px, double py)
		{
			double cost = 0;
			Object v = layout.vertices.get(i);
			for (int j = 0; j < x.length; j++)
			{
				if (j == i)
					continue;
				double dx = px - x[j], dy = py - y[j];
				double d2 = dx * dx + dy * dy;
				Object w = layout.vertices.get(j);
				if (layout.successors(v).contains(w) || layout.successors(w).contains(v))
					cost += d2 / 100;
				if (d2 < 10000)
					cost += (10000 - d2) / 10;
			}
			return cost;
		}
	}
}
