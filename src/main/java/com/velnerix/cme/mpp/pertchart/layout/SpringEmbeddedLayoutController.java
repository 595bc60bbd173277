/*
 * Moves the vertices by summed spring forces for 200 rounds, then writes the result back. Each
 * round first adds up the force on every vertex: a push of rest²/d² from every other vertex, and,
 * for each pair linked in either direction, a pull of (d − rest)/rest that turns into a push below
 * the rest length. Only after all forces are summed do the vertices move, so each round works from
 * the positions it started with. At the end the drawing is shifted so that its top-left box edge
 * lies at 20, 20.
 */
package com.velnerix.cme.mpp.pertchart.layout;

import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.jgraph.JGraph;

/**
 * Lays the graph out as a spring system: linked vertices pull at each other towards a rest length,
all vertices push each other apart, and the vertices move by the forces for a fixed number of
rounds with falling steps.
 */
public class SpringEmbeddedLayoutController extends FixedLayoutControllerBase
{

	public String toString()
	{
		return "Spring Embedded";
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
			double[] x = new double[n], y = new double[n];
			for (int i = 0; i < n; i++)
			{
				x[i] = layout.get(layout.vertices.get(i)).getCenterX();
				y[i] = layout.get(layout.vertices.get(i)).getCenterY();
			}
			for (int round = 0; round < 200; round++)
			{
				// The step shrinks linearly from 21 at round 0 to 11 at round 100 and 1.1 at round
				// 199.
				double step = 20.0 * (200 - round) / 200 + 1;
				double[] fx = new double[n], fy = new double[n];
				for (int i = 0; i < n; i++)
					for (int j = 0; j < n; j++)
					{
						if (i == j)
							continue;
						double dx = x[i] - x[j], dy = y[i] - y[j];
						// Kept at least 1 so that coincident vertices do not divide by zero; with
						// dx and dy both zero they get no force from each other.
						double d = Math.max(Math.sqrt(dx * dx + dy * dy), 1);
						// At the rest length of 120 the push is 1 and the pull 0; at 240 the push
						// is 0.25 and the pull 1.
						double push = rest * rest / d / d;
						fx[i] += dx / d * push;
						fy[i] += dy / d * push;
						if (layout.successors(layout.vertices.get(i)).contains(layout.vertices.get(j))
								|| layout.successors(layout.vertices.get(j)).contains(layout.vertices.get(i)))
						{
							double pull = (d - rest) / rest;
							fx[i] -= dx / d * pull;
							fy[i] -= dy / d * pull;
						}
					}
				for (int i = 0; i < n; i++)
				{
					double f = Math.sqrt(fx[i] * fx[i] + fy[i] * fy[i]);
					if (f > 0)
					{
						// Moves along the force by at most the step; a force below 1 moves f·step,
						// so with step 11 a force of 0.5 moves 5.5 pixels.
						x[i] += fx[i] / f * Math.min(step, f * step);
						y[i] += fy[i] / f * Math.min(step, f * step);
					}
				}
			}
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
			for (int i = 0; i < n; i++)
			{
				// The smallest left and top box edges over all vertices; subtracting them below
				// puts the outermost boxes at 20, though moveCentreTo shifts only the movable
				// vertices.
				minX = Math.min(minX, x[i] - layout.get(layout.vertices.get(i)).getWidth() / 2);
				minY = Math.min(minY, y[i] - layout.get(layout.vertices.get(i)).getHeight() / 2);
			}
			for (int i = 0; i < n; i++)
				layout.moveCentreTo(layout.vertices.get(i), x[i] - minX + 20, y[i] - minY + 20);
			layout.apply();
		}
	}
}
