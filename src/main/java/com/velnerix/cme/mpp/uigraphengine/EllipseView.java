package com.velnerix.cme.mpp.uigraphengine;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * Class to allow the elliptical shapes in the jgraphs 
 */
public class EllipseView extends VertexView 
{
	/**
	 * An elliptical renderer 
	 */
	public static EllipseRenderer renderer = new EllipseRenderer();

	public EllipseView(final Object cell, final JGraph graph, final CellMapper cm) 
	{
		super(cell);
	}
     
	/**
	 * Returns the point where the line from the ellipse centre towards p crosses the ellipse, taking the
	 * intersection nearer to p.
	 */
    public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p2) 
    {
		Point p = new Point((int) p2.getX(), (int) p2.getY());
		Rectangle2D bounds = getBounds();
		// Assumption: Width >= 1 Height >= 1
		double x = bounds.getX();
		double y = bounds.getY();
		// a and b are the semi-axes, counting the last pixel. For example, a width of 99 gives
		// a=50.
		double a = (bounds.getWidth() + 1) / 2;
		double b = (bounds.getHeight() + 1) / 2;
		double x0 = x + a;
		double y0 = y + b;
        // Calculate Gradient
		double xDiff = p.x - x0;
		double yDiff = p.y - y0;
		// A vertical line has no slope. The ratio is ±1, giving the top or bottom point of the
		// ellipse.
		if (xDiff == 0) return new Point((int) x0, (int) (y0 + b * yDiff / Math.abs(yDiff)));
		double m = yDiff / xDiff;
		// Calculate Line EQ
		double yInt = y0 - m * x0;
		// Putting y=mx+yInt into the ellipse equation gives A·x²+B·x+C=0. The line passes through
		// the centre, so there are two real roots.
		double A = a*a*m*m+b*b;
        double B = -2.0 * x0 * A;
		double C = a * a * m * m * x0 * x0 + b * b * x0 * x0 - a * a * b * b;
		double xt, xt1, xt2, yt, yt1, yt2;
		xt1 = (-B + Math.sqrt(B * B - 4 * A * C)) / (2 * A); 
		xt2 = (-B - Math.sqrt(B * B - 4 * A * C)) / (2 * A);
		yt1 = (m * xt1) + yInt;
		yt2 = (m * xt2) + yInt;
		double length1 = Math.sqrt(Math.pow(xt1-p.x,2)+Math.pow(yt1-p.y,2));
		double length2 = Math.sqrt(Math.pow(xt2-p.x,2)+Math.pow(yt2-p.y,2));
		// Of the two crossings, the one nearer p faces p.
		if (length1<length2) 
		{
			xt=xt1;
			yt=yt1;
		}
		else 
		{
			xt=xt2;
			yt=yt2;
		}
		return new Point((int) xt, (int) yt);
    }

	/**
	* Return an instance of the renderer 
	 */
	public CellViewRenderer getRenderer() 
	{
		return renderer;
	}
	
	/**
     * Renderer for ellipse vertices. Paints an ellipse. 
     * Assigns the graphs color variables to the graphics.
	 */
	  
	public static class EllipseRenderer extends VertexRenderer 
	{
		/**
		 * Paints the ellipse fill, the cell through the superclass, the elliptical border and the
		 * highlight for selected cells.
		 */
		public void paint(Graphics g) 
		{
			int b = borderWidth;
			Graphics2D g2 = (Graphics2D) g;
			Dimension d = getSize();
			// Selection is turned off during super.paint so no rectangular highlight is drawn. The
			// finally block restores it for the oval highlight below.
			boolean wasSelected = selected;
			if (super.isOpaque()) 
			{
				g.setColor(super.getBackground());
				// The oval is filled here because setOpaque(false) below stops the superclass from
				// filling a rectangle.
				g.fillOval(b - 1, b - 1, d.width - b, d.height - b);
			}
			try 
			{
				setBorder(null);
				setOpaque(false);
				selected = false;
				super.paint(g);
			} finally 
			{
				selected = wasSelected;
			}
			if (bordercolor != null) 
			{
				g.setColor(bordercolor);
				g2.setStroke(new BasicStroke(b));
				g.drawOval(b - 1, b - 1, d.width - b, d.height - b);
			}
			if (selected) 
			{
				g2.setStroke(GraphConstants.SELECTION_STROKE);
				g.setColor(highlightColor);
				g.drawOval(b - 1, b - 1, d.width - b, d.height - b);
			}
		}
	}
}
