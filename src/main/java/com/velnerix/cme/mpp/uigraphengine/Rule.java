package com.velnerix.cme.mpp.uigraphengine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;

import org.jgraph.JGraph;

/**
 * The ruler along a document's graph: 0 lies above it and counts across, 1 lies beside it and
 * counts down. It marks centimetres or inches at the graph's scale and shades the part of the
 * page that can be printed on.
 */
public class Rule extends JComponent
{
	public static final int HORIZONTAL = 0;

	public static final int VERTICAL = 1;

	public static final int SIZE = 20;

	protected int orientation;

	protected boolean metric;

	protected TXPGraph graph;

	protected int activeOffset = 0;

	protected int activeLength = 0;

	public Rule(int orientation, boolean metric, TXPGraph graph)
	{
		this.orientation = orientation;
		this.metric = metric;
		this.graph = graph;
		setPreferredSize(new Dimension(SIZE, SIZE));
		// The marks follow the graph's scale.
		graph.addPropertyChangeListener(JGraph.SCALE_PROPERTY, event -> repaint());
	}

	public void setActiveOffset(int offset)
	{
		activeOffset = offset;
		repaint();
	}

	public void setActiveLength(int length)
	{
		activeLength = length;
		repaint();
	}

	public boolean isMetric()
	{
		return metric;
	}

	public void setIsMetric(boolean metric)
	{
		this.metric = metric;
		repaint();
	}

	/**
	 * Pixels between two marks: a centimetre, or an eighth of an inch, at the graph's scale.
	 */
	protected double getIncrement()
	{
		double inch = Toolkit.getDefaultToolkit().getScreenResolution() * graph.getScale();
		return metric ? inch / 2.54 : inch / 8;
	}

	public Dimension getPreferredSize()
	{
		Dimension size = graph.getPreferredSize();
		return orientation == HORIZONTAL ? new Dimension(size.width, SIZE) : new Dimension(SIZE, size.height);
	}

	protected void paintComponent(Graphics g)
	{
		Rectangle clip = g.getClipBounds();
		if (clip == null)
			clip = new Rectangle(getSize());
		g.setColor(getBackground() == null ? Color.lightGray : getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		double scale = graph.getScale();
		g.setColor(Color.white);
		int start = (int) (activeOffset * scale);
		int length = (int) (activeLength * scale);
		if (orientation == HORIZONTAL)
			g.fillRect(start, 0, length, SIZE);
		else
			g.fillRect(0, start, SIZE, length);
		g.setFont(new Font("SansSerif", Font.PLAIN, 9));
		g.setColor(Color.black);
		double increment = getIncrement();
		int marksPerLabel = metric ? 1 : 8;
		int from = orientation == HORIZONTAL ? clip.x : clip.y;
		int to = from + (orientation == HORIZONTAL ? clip.width : clip.height);
		for (int i = (int) (from / increment); i * increment <= to; i++)
		{
			int at = (int) (i * increment);
			int tick = i % marksPerLabel == 0 ? 10 : (i % (marksPerLabel / 2 == 0 ? 1 : marksPerLabel / 2) == 0 ? 7 : 4);
			if (orientation == HORIZONTAL)
				g.drawLine(at, SIZE - 1, at, SIZE - 1 - tick);
			else
				g.drawLine(SIZE - 1, at, SIZE - 1 - tick, at);
			if (i % marksPerLabel == 0 && i > 0)
			{
				String text = Integer.toString(i / marksPerLabel);
				if (orientation == HORIZONTAL)
					g.drawString(text, at + 2, 10);
				else
					g.drawString(text, 2, at + 10);
			}
		}
	}
}
