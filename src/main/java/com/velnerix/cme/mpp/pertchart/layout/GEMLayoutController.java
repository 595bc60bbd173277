package com.velnerix.cme.mpp.pertchart.layout;

import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.jgraph.JGraph;

/**
 * Lays the graph out with the graph embedder method: one vertex at a time moves by the pull of its
neighbours, the push of all vertices and a pull to the centre, each vertex with its own
temperature that falls when it swings back and forth.
 */
public class GEMLayoutController extends FixedLayoutControllerBase
{

	public String toString()
	{
		return "GEM";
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
			double rest = 120;
			double[] x = new double[n], y = new double[n], heat = new double[n], lastX = new double[n], lastY = new double[n];
			double cx = 0, cy = 0;
			for (int i = 0; i < n; i++)
			{
				x[i] = layout.get(layout.vertices.get(i)).getCenterX();
				y[i] = layout.get(layout.vertices.get(i)).getCenterY();
				cx += x[i] / n;
				cy += y[i] / n;
				heat[i] = rest;
			}
			Random random = new Random(n);
			for (int round = 0; round < 60 * n && round < 20000; round++)
			{
				int i = random.nextInt(n);
				Object v = layout.vertices.get(i);
				double fx = (cx - x[i]) / 16, fy = (cy - y[i]) / 16;
				for (int j = 0; j < n; j++)
				{
					if (j == i)
						continue;
					double dx = x[i] - x[j], dy = y[i] - y[j];
					double d2 = Math.max(dx * dx + dy * dy, 1);
					fx += dx * rest * rest / d2;
					fy += dy * rest * rest / d2;
					Object w = layout.vertices.get(j);
					if (layout.successors(v).contains(w) || layout.successors(w).contains(v))
					{
						fx -= dx * d2 / (rest * rest * 2);
						fy -= dy * d2 / (rest * rest * 2);
					}
				}
				double f = Math.sqrt(fx * fx + fy * fy);
				if (f == 0)
					continue;
				fx = fx / f * heat[i];
				fy = fy / f * heat[i];
				// Swinging back against the last move cools the vertex.
				if (fx * lastX[i] + fy * lastY[i] < 0)
					heat[i] = Math.max(1, heat[i] * 0.7);
				else
					heat[i] = Math.min(rest, heat[i] * 1.05);
				lastX[i] = fx;
				lastY[i] = fy;
				cx += fx / n;
				cy += fy / n;
				x[i] += fx;
				y[i] += fy;
			}
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
			for (int i = 0; i < n; i++)
			{
				minX = Math.min(minX, x[i] - layout.get(layout.vertices.get(i)).getWidth() / 2);
				minY = Math.min(minY, y[i] - layout.get(layout.vertices.get(i)).getHeight() / 2);
			}
			for (int i = 0; i < n; i++)
				layout.moveCentreTo(layout.vertices.get(i), x[i] - minX + 20, y[i] - minY + 20);
			layout.apply();
		}
	}
}
