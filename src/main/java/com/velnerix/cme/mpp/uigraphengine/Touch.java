package com.velnerix.cme.mpp.uigraphengine;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Timer;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * The live layout of a graph: while it runs, connected vertices pull at each other like springs
 * and all vertices push each other apart, a step every tenth of a second. Each step moves the
 * vertices less, by the damper, until they rest; any change of the graph resets the damper so
 * that they move again.
 */
public class Touch
{
	protected TXPGraph graph;

	protected double damper = 1.0;

	protected Timer timer;

	/** The rest length of a spring, in pixels. */
	protected double springLength = 100;

	public Touch(TXPGraph graph)
	{
		this.graph = graph;
		timer = new Timer(100, e -> step());
	}

	public void resetDamper()
	{
		damper = 1.0;
	}

	public void setDamper(double damper)
	{
		this.damper = damper;
	}

	public void start()
	{
		resetDamper();
		timer.start();
	}

	public void stop()
	{
		timer.stop();
	}

	public boolean isRunning()
	{
		return timer.isRunning();
	}

	/**
	 * Moves every vertex once by the forces on it, times the damper, then lowers the damper.
	 */
	public void step()
	{
		if (damper < 0.01)
			return;
		GraphModel model = graph.getModel();
		Object[] vertices = graph.getVertices(graph.getRoots());
		Map centre = new HashMap();
		for (int i = 0; i < vertices.length; i++)
		{
			Rectangle2D bounds = graph.getCellBounds(vertices[i]);
			if (bounds != null)
				centre.put(vertices[i], new double[] { bounds.getCenterX(), bounds.getCenterY(), 0, 0 });
		}
		Object[] cells = centre.keySet().toArray();
		for (int i = 0; i < cells.length; i++)
		{
			double[] a = (double[]) centre.get(cells[i]);
			for (int j = i + 1; j < cells.length; j++)
			{
				double[] b = (double[]) centre.get(cells[j]);
				double dx = a[0] - b[0], dy = a[1] - b[1];
				double distance2 = Math.max(dx * dx + dy * dy, 1);
				double push = springLength * springLength / distance2;
				a[2] += dx * push; a[3] += dy * push;
				b[2] -= dx * push; b[3] -= dy * push;
			}
		}
		Object[] edges = graph.getEdges(graph.getAll());
		for (int i = 0; i < edges.length; i++)
		{
			double[] a = (double[]) centre.get(model.getParent(model.getSource(edges[i])));
			double[] b = (double[]) centre.get(model.getParent(model.getTarget(edges[i])));
			if (a == null || b == null || a == b)
				continue;
			double dx = b[0] - a[0], dy = b[1] - a[1];
			double distance = Math.max(Math.sqrt(dx * dx + dy * dy), 1);
			double pull = (distance - springLength) / distance / 3;
			a[2] += dx * pull; a[3] += dy * pull;
			b[2] -= dx * pull; b[3] -= dy * pull;
		}
		Map nested = new Hashtable();
		for (int i = 0; i < cells.length; i++)
		{
			double[] a = (double[]) centre.get(cells[i]);
			double moveX = Math.max(-30, Math.min(30, a[2] * damper));
			double moveY = Math.max(-30, Math.min(30, a[3] * damper));
			if (Math.abs(moveX) < 0.5 && Math.abs(moveY) < 0.5)
				continue;
			Rectangle2D bounds = graph.getCellBounds(cells[i]);
			Map attributes = new AttributeMap();
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(Math.max(0, bounds.getX() + moveX),
					Math.max(0, bounds.getY() + moveY), bounds.getWidth(), bounds.getHeight()));
			nested.put(cells[i], attributes);
		}
		// The edit reaches the document, which resets the damper as for any change; the lowered
		// value is set after it so that the layout comes to rest.
		double lowered = damper * 0.9;
		if (!nested.isEmpty())
			graph.getGraphLayoutCache().edit(nested, null, null, null);
		damper = lowered;
	}
}
