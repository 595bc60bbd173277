/*
 * Paints the header strip at the top of the control column: a gradient background, an icon near
 * the right edge and a title near the bottom left. The icon, title and font come from the registry
 * by default. Express users get a blue gradient and a white title, and the preferred size follows
 * the icon.
 */
package com.velnerix.util.wizard;

import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ControlBanner extends JComponent
{
   private ImageIcon icon = null;
   private String title;
   private Font font = null;
   private Registry registry = Registry.getRegistry(this);

   public ControlBanner()
   {
      super();

      icon = registry.getImageIcon("control.ICON");
      title = registry.getString("control.TITLE");

      // The font name and size fall back to "Dialog" and 14 when the registry has none; the title
      // is passed to validateFont as well.
      font = Utilities.validateFont(registry.getString("ControlBannerFont.NAME", "Dialog"),
                                    Font.PLAIN,
                                    registry.getInt("ControlBannerFont.SIZE", 14),
                                    title);
   }


   public ControlBanner(ImageIcon icon, String title)
   {
      // Runs the default constructor first, so the font still comes from the registry; then icon
      // and title are replaced.
      this();

      this.icon = icon;
      this.title = title;
   }


   public Dimension getPreferredSize()
   {
      Dimension dim = super.getPreferredSize();

      if (icon != null)
      {
         // A 32×32 icon gives 62×40; without an icon the size from super is kept.
         dim.width = icon.getIconWidth() + 30;
         dim.height = icon.getIconHeight() + 8;
      }

      return dim;
   }


   public void paint(Graphics g)
   {
      //Set the color for the gradient background (for use in the draw operation).
      Color bar1 = Color.darkGray;
      Color bar2 = Color.white;
      
      // The express preference is checked again on every paint.
      if(ExpressPreferenceCheck.getInstance().isExpressUser())
      {
      	bar1 = new Color(85,131,211);
      	bar2 = new Color(7,59,150);
      }
      
      Graphics2D g2 = (Graphics2D) g;
      Dimension dim = getSize();
      if(ExpressPreferenceCheck.getInstance().isExpressUser())
      {
      	Painter.paintVerticalGradient(this,g,bar1,bar2);
      }
      else
      {      
	      //Draw gradient background.
	      GradientPaint gp = new GradientPaint(dim.width/2, 0, bar1,
	                                           dim.width/2, dim.height-1, bar2);
	      g2.setPaint(gp);
	      g2.fillRect(0,0,dim.width,dim.height);
      }

      //Draw icon

      if (icon != null)
      {
         // 20 pixels from the right edge and centered vertically: width 200, height 40 and a
         // 32-pixel icon give x 148 and y 4.
         int x = dim.width-20-icon.getIconWidth();
         int y = (dim.height-icon.getIconHeight())/2;
         g2.drawImage(icon.getImage(), x, y, icon.getIconWidth(), icon.getIconHeight(), this);
      }

      //Draw title
      
      if(ExpressPreferenceCheck.getInstance().isExpressUser())
      {
      	g.setColor(Color.white);
      }
      else
      {
	      g.setColor(bar2);
      }
      if (font != null)
         g.setFont(font);
      // Baseline 10 pixels above the bottom and 4 pixels from the left.
      g.drawString(title, 4, dim.height-10);

      // Called last, so any child components draw over the banner.
      super.paint(g);
   }


   /**
    * A null or blank title becomes ""; the font is rebuilt, keeping its name, only if fontSize is
    * above 5 and a font exists. No repaint is requested here.
    */
   public void setTitle(String title, int fontSize)
   {
      if (title != null && title.trim().length() > 0)
        this.title = title;
      else
        this.title = "";

      if (fontSize > 5 && font != null)
      {
         font = Utilities.validateFont(font.getName(),
                                       Font.PLAIN,
                                       fontSize,
                                       this.title);
      }
   }


   public void setIcon(ImageIcon icon)
   {
      this.icon = icon;
   }

}
