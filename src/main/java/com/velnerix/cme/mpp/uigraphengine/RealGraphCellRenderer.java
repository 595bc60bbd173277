/*
 * Paints a fixed set of JGraph cell views as one scaled component. Each view's renderer component
 * is stamped through a shared CellRendererPane at the view's bounds, and group cells are drawn by
 * a nested instance over their child views. The preferred size is the union of all view bounds
 * times the scale.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.CellView;

public class RealGraphCellRenderer   extends JComponent
{
  protected CellRendererPane rendererPane;
  protected CellView[] views;
  protected TXPGraph graph;
  protected double scale = 1.0;

  public RealGraphCellRenderer(TXPGraph graph, CellView[] views) 
  {
      add(rendererPane = new CellRendererPane());
      this.views = views;
      this.graph = graph;
  }

  public void setScale(double pScale)
  {
      scale = pScale;
  }

  public Dimension getPreferredSize() 
  {
      Dimension dim = new Dimension(10, 10);

      if(views != null) 
      {
          Rectangle bounds = AbstractCellView.getBounds(views).getBounds();
          // Union bounds of 200x100 at scale 0.5 give 100x50 and a preferred size of 102x52; with
          // no views the size is 10x10.
          bounds.width *= scale;
          bounds.height *= scale;
          dim = new Dimension(bounds.width + 2, bounds.height + 2);
      }

      return dim;
  }

  public void paint(Graphics g) 
  {
      Graphics2D g2d = (Graphics2D)g;
      AffineTransform oldTransform = g2d.getTransform();
      g2d.scale(scale, scale);

      if (views != null) 
      {
	      Rectangle bounds = AbstractCellView.getBounds(views).getBounds();
          // Translating by the union's top-left corner puts the upper-left view at the origin;
          // this comes after scaling, so the offset is in unscaled graph units.
          g.translate(-bounds.x, -bounds.y);

          for (int i = 0; i < views.length; i++) 
          {
              Rectangle b = views[i].getBounds().getBounds();
              Component c;
              
              // A nested group renderer keeps its default scale of 1.0 but paints inside the
              // graphics that are already scaled. It offsets the children by their own union
              // corner, so they land within the group's bounds.
              if ( graph.isGroup(views[i].getCell() ) == true )
                  c = new RealGraphCellRenderer(graph, views[i].getChildViews());
              else
                  c = views[i].getRendererComponent(graph, false, false, false);

              rendererPane.paintComponent(g, c, this, b.x, b.y, b.width, b.height);
          }
      }
      
      // Restoring the saved transform undoes both the scale and the translation on the caller's
      // graphics.
      g2d.setTransform(oldTransform);
  }
}
