/*
 * Draws a search panel header strip: a vertical gradient with a title at the left, an icon near
 * the right and a small X glyph in the top-right corner. The X's hit area is recomputed on every
 * paint, and the mouse listeners read it to decide whether to highlight the glyph on hover or, on
 * a press, send an ActionEvent to the listener set through setCloseListener. Until the first paint
 * the hit area is null, so presses and moves are ignored.
 */
package com.velnerix.iman.explorer.banner;

import com.velnerix.util.ColorUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class SearchBanner extends JComponent {
   private ImageIcon icon   = null;
   private String title;
   private ActionListener closeListener;
   /**
    * Set only by paint from the current size; null before the first paint.
    */
   private Rectangle closeRectangle;
   /**
    * True while the pointer is over closeRectangle; paint draws the hover box only then.
    */
   private boolean insideClose;
   private Font font = null;

   /**
    * start is the gradient's top color and colors the hover box's top and left edges; end colors
    * its bottom and right edges.
    */
   private Color start;
   private Color end;

   public SearchBanner() {
      super();

      // Both colors derive from the system active-caption color, so the banner follows the current
      // theme.
      end=ColorUtilities.contrast(SystemColor.activeCaption,0.20);
      start = ColorUtilities.darken(end,0.25);
      start = ColorUtilities.contrast(start,-0.50);
      end = ColorUtilities.contrast(end,-0.30);

      closeListener = null;

      // Icon, title and font come from this class's registry; font name and size fall back to
      // Dialog and 14.
      Registry r = Registry.getRegistry(this);
      icon = r.getImageIcon("find.ICON");
      title = r.getString("title");
      font = Utilities.validateFont(r.getString("SearchBannerFont.NAME", "Dialog"), Font.PLAIN, r.getInt("SearchBannerFont.SIZE", 14), title);

      addListeners();
   }

   /**
    * Registry values are loaded first by this(), then replaced by the given icon and title.
    */
   public SearchBanner(ImageIcon icon,String title) {
      this();

      this.icon = icon;
      this.title = title;
   }

   private void addListeners() {
      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            Point p = new Point(e.getX(),e.getY());
            // Both null checks make a press before the first paint, or with no listener set, do
            // nothing.
            if ((closeRectangle != null) && (closeListener != null)) {
               if (closeRectangle.contains(p))
                  closeListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Close Search Panel"));
            }
         }
         // Clears the hover state so the highlight does not stay drawn after the pointer leaves
         // the banner.
         public void mouseExited(MouseEvent e) {
            insideClose = false;
            repaint();
         }
      });
      addMouseMotionListener(new MouseMotionListener() {
         public void mouseMoved(MouseEvent e) {
            if (closeRectangle == null) return;

            Point p = new Point (e.getX(),e.getY());
            if (closeRectangle.contains(p)) {
               insideClose = true;
               repaint();
            } else {
               insideClose = false;
               repaint();
            }
         }
         public void mouseDragged(MouseEvent e) {
         }
      });
   }

   public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      // Only the icon sets the size: a 16x16 icon gives 46 by 24, whatever the title's width.
      dim.width = icon.getIconWidth() + 30;
      dim.height = icon.getIconHeight() + 8;
      return dim;
   }

   public void setCloseListener(ActionListener listener) {
      closeListener = listener;
   }

   public void paint(Graphics g) {
      Painter.paintVerticalGradient(this,
                                    g,
                                    start,
                                    Color.white);

      Dimension dim = getSize();

      // The icon sits 20 pixels left of the right edge, clear of the X glyph, and is centered
      // vertically.
      int x = dim.width - 20 - icon.getIconWidth();
      int y = (dim.height - icon.getIconHeight()) / 2;
      g.drawImage(icon.getImage(),x,y,icon.getIconWidth(),icon.getIconHeight(),this);

      g.setColor(Color.white);

      if (font == null)
         font = getFont();

      if (font != null) {
         g.setFont(font);
         // The baseline is raised by font size minus 3; with size 14 on a 24-high banner it lands
         // at y 13.
         int os = font.getSize() - 3;
         g.drawString(title,4,dim.height - os);
      } else
         g.drawString(title,4,dim.height);

      // These two lines cross to form the X between x width-10 and width-5, y 5 to 10.
      g.drawLine(dim.width-5,5,dim.width-10,10);
      g.drawLine(dim.width-10,5,dim.width-5,10);
      if (insideClose) {
         g.setColor(start);
         g.drawLine(dim.width-3,3,dim.width-12,3);
         g.drawLine(dim.width-12,3,dim.width-12,12);
         g.setColor(end);
         g.drawLine(dim.width-12,12,dim.width-3,12);
         g.drawLine(dim.width-3,12,dim.width-3,3);
      }
      // The hit area spans x width-10 to width and y 5 to 15; it is rebuilt on each paint so it
      // follows resizes.
      closeRectangle = new Rectangle(dim.width-10,5,10,10);
      super.paint(g);
   }

}
