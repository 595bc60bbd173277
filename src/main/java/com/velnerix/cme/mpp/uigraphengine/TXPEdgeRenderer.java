/*
 * Renders edges whose views are TXPEdgeView for JGraph, drawing the inherited edge, then an icon
 * at a scaled label position, then a blue overdraw when the view is highlighted.
 * getRendererComponent, intersects and getBounds each bind a view through setView and
 * installAttributes. That copies the view's icon into the static edgeIcon label, which every
 * instance shares, and paint reads the icon back from it. Views of any other type get a null
 * component, a false hit and null bounds.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;

public class TXPEdgeRenderer extends EdgeRenderer{
	/**
	 * Shared by all renderers and created lazily by setIcon, so getIcon works only once
	 * installAttributes or setIcon has run.
	 */
	protected static JLabel edgeIcon = null;
	
	public TXPEdgeRenderer(){		
	}		
	
	public TXPEdgeRenderer(TXPEdgeView view)
	{
		super.view = view;
	}

	public Component getRendererComponent(JGraph graph, CellView view,
										  boolean selected, boolean focus, boolean preview) {
		Component rendererComponent = null;												  			
		if (view instanceof TXPEdgeView && graph != null){			
			setView(view);
			this.graph = new WeakReference(graph);
			this.focus = focus;
			this.selected = selected;
			this.preview = preview;
			if (view != null)
				installAttributes(view);
			rendererComponent = this;
		}
		return rendererComponent;
	}
	
	public boolean intersects(JGraph graph, CellView view, Rectangle rect) {
		Graphics g = graph.getGraphics();
		boolean intersectsRect = false;
		// The stroked edge shape is hit-tested first, and the label box only when that misses. The
		// context from graph.getGraphics is disposed after either branch.
		if (view instanceof TXPEdgeView && g != null && view != null){
			setView(view);
			installAttributes(this.view);
			if (((Graphics2D) g).hit(rect, createShape(), true))
				intersectsRect = true;
			else {
				Rectangle labelRect = toRect(getLabelBounds(graph, this.view));
				if (labelRect != null)
					intersectsRect = labelRect.intersects(rect);
			}
		}
		if (g != null)
			g.dispose();
		return intersectsRect;
	}

	/**
	 * Returns the paint and label bounds of the edge, grown by the line width.
	 */
	public Rectangle getBounds(CellView view) {
		Rectangle boundsRect = null;
		if (view instanceof TXPEdgeView && view != null){
			setView(view);
			installAttributes(this.view);
			boundsRect = toRect(getPaintBounds(this.view));
			Rectangle labelRect = toRect(getLabelBounds(graph == null ? null : (JGraph) graph.get(), this.view));
			if (labelRect != null)
				boundsRect = boundsRect.union(labelRect);
			// Growing by the rounded-up line width keeps the stroke inside the box: lineWidth 1.5
			// gives b = 2, so x and y move back by 2 and width and height grow by 4.
			int b = (int) Math.ceil(lineWidth);
			boundsRect.x -= b;
			boundsRect.y -= b;
			boundsRect.width += 2 * b;
			boundsRect.height += 2 * b;
		}
		return boundsRect;
	}
	
   /**
	* Return the position of the label in pixels.
	*/
	public Point getLabelPosition(EdgeView view) {
		 Point labelPosition = null;
		 // The view's label position is read in thousandths of the paint bounds: bounds x = 100,
		 // width = 200 and label x = 500 give labelxPos = 100 + 200 * 500 / 1000 = 200. Integer
		 // division truncates, and a missing position or missing bounds gives null.
		 int parentWidth = 1000;		 
		 Rectangle r = toRect(getPaintBounds(view));
		 Point2D p = view.getLabelPosition();
		 Point blah = (p == null) ? null : new Point((int) p.getX(), (int) p.getY());
		 if (blah != null && r != null){
			 int labelxPos = r.x + (r.width * blah.x)/parentWidth;
			 int labelyPos = r.y + (r.height * blah.y)/ parentWidth;
			 labelPosition = new Point(labelxPos, labelyPos); 
		 }
		 return labelPosition;
	}
	
	protected void installAttributes(CellView view) {
		super.installAttributes(view);		
		// setIcon must come first because it creates edgeIcon when absent, so the two setters
		// after it never see null.
		setIcon(GraphConstants.getIcon(view.getAllAttributes()));
		edgeIcon.setVerticalTextPosition(SwingConstants.BOTTOM);
		edgeIcon.setHorizontalTextPosition(SwingConstants.CENTER);
	  }

	/**
	 * Draws the edge icon at the label position and, if the edge is
	 * highlighted, redraws its shapes in blue.
	 * 
	 * @param g
	 */
	public void paint(Graphics g){
		super.paint(g);

		Point labelPosition = getLabelPosition(view);
		Icon icon = getIcon();
		// The icon is taken out of the shared label and cleared; the next installAttributes puts a
		// view's icon back.
		setIcon(null);
		getSize();
		Image image = null;
		Graphics2D g2 = (Graphics2D) g;
		if (icon instanceof ImageIcon) {
			ImageIcon ii = (ImageIcon) icon;
			image = ii.getImage();
		}
		JGraph graph = (this.graph == null) ? null : (JGraph) this.graph.get();
		// Only ImageIcon icons are drawn, at their natural size with the graph as image observer,
		// 7 pixels above the label point.
		if (image != null && labelPosition != null && graph != null ){
			((Graphics2D) g).drawImage(
					image,
					labelPosition.x,
					labelPosition.y-7,
					image.getWidth(graph), // actually means normal size
					image.getHeight(graph),
					graph);
		}

		// Each begin, line or end shape that exists is stroked again in blue over what super.paint
		// drew, at the same line width.
		if (view instanceof TXPEdgeView && ((TXPEdgeView)view).getIsHighlight())
		{
			// highlight the selected path
			g2.setStroke(new BasicStroke(lineWidth));
			g2.setColor(Color.BLUE);
			if ((view).beginShape != null) {
				g2.draw((view).beginShape);
			}
			if ((view).lineShape != null) {
				g2.draw((view).lineShape);
			}
			if ((view).endShape != null) {
				g2.draw((view).endShape);
			}
		}		
	}
	  

  public void setIcon ( Icon icon ){
	  if (edgeIcon == null)
		  edgeIcon = new JLabel(icon);
	  else
		  edgeIcon.setIcon(icon);
  }

  public Icon getIcon (){
    return edgeIcon.getIcon();
  }
  
	private static Rectangle toRect(Rectangle2D r) {
		return (r == null) ? null : r.getBounds();
	}

	/**
	 * Attributes are reinstalled only when the view changes. Both branches behave alike, accepting
	 * any EdgeView.
	 */
	void setView(CellView view) {
		if (view instanceof TXPEdgeView){
			if( this.view != view ) {
				this.view = (EdgeView) view;
				installAttributes(this.view);
			}
		} else if (view instanceof EdgeView && this.view != view){
			this.view = (EdgeView) view;
			installAttributes(this.view);
		}
	}
}
