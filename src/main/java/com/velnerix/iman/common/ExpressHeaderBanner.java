/*
 * Paints a banner strip with a gradient background, an icon, a title and a small close cross at
 * the right edge. Each paint draws everything from the current size and then records the hit
 * rectangle of the cross in myClose. The mouse listeners read that rectangle to highlight the
 * cross on hover and to notify the registered close listener on a press. Until the first paint,
 * myClose is null and both listeners ignore events. The preferred size is derived from the icon,
 * so an icon must be present.
 */
package com.velnerix.iman.common;

import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ExpressHeaderBanner extends JComponent
{
    private ImageIcon icon=null;
    private String myTitle;
    private java.awt.event.ActionListener closeListener=null;
    /**
     * Hit area of the close cross, rebuilt by every paint from the current width; it is null
     * before the first paint.
     */
    private Rectangle myClose;
    /**
     * True while the pointer is over the close area; paint then draws a frame around the cross.
     */
    private boolean drawMask;

	private java.awt.Font m_font = null;
	
    public ExpressHeaderBanner ()
    {
		Registry registry = Registry.getRegistry(this);
		icon = registry.getImageIcon( "find.ICON" );
		myTitle = registry.getString("title");
		
		// Font name and size fall back to Arial and 11 when the registry lacks them; paint only
		// applies m_font when it is non-null.
		m_font = Utilities.validateFont(registry.getString("SearchBannerFont.NAME", "Arial"),
										Font.PLAIN,
										registry.getInt("SearchBannerFont.SIZE", 11),
										myTitle);
	
        addListeners();
    }

    public ExpressHeaderBanner (ImageIcon logo, String title)
	{
		icon = logo;
		myTitle = title;

		// This constructor reads the font from the named banner registry rather than the registry
		// resolved for the instance, and asks for a bold style.
		Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.banner.banner");
		
		// use the font from the registry if there is one, else the "Dialog" font
		m_font = Utilities.validateFont(registry.getString("SearchBannerFont.NAME", "Dialog"),
										Font.BOLD,
										registry.getInt("SearchBannerFont.SIZE", 13),
										myTitle);
		
		addListeners();
	}
    
    private void addListeners()
	{
        // Listen to the mouse to detect clicks on and hovering over the close symbol.
        addMouseListener(	new MouseAdapter()
							{
    	            			public void mousePressed(MouseEvent me)
								{
    	            				Point mousePressedPoint=new Point( me.getX(),me.getY());
    	            				// Presses are ignored until paint has set myClose and a close
    	            				// listener has been registered.
    	            				if((myClose==null) || (closeListener==null) )
									{
    	            					return;
    	            				}

    	            				// if close is selected, notify the close listener
    	            				if(myClose.contains(mousePressedPoint))
									{
    	            					// The event source is the anonymous MouseAdapter, because
    	            					// this inside it refers to the adapter rather than the
    	            					// banner.
    	            					closeListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Close Search Panel"));
    		            			}
    	            			}
    	            	
    	            	
                                public void mouseExited(MouseEvent me)
                                {
                                    // Leaving the banner clears the highlight, which mouseMoved
                                    // cannot do once the pointer is outside.
                                    drawMask=false;
                                    repaint();
                                }
    	            		}
    	            );
    	
        addMouseMotionListener(	new MouseMotionListener()
								{
    		                		public void mouseMoved(MouseEvent me)
    		                		{
    		                			if(myClose==null)
    		                			{
    		                				return;
    		                			}

    		                			Point mousePoint=new Point( me.getX(),me.getY());
    		                			// Every move repaints, whether or not the highlight state
    		                			// changed.
    		                			if(myClose.contains(mousePoint))
    		                			{
    		                				drawMask=true;
    		                				repaint();
    		                			}
    		                			else
    		                			{
    		                				drawMask=false;
    		                				repaint();
    		                			}
    		                		} //end mouseMoved

    		                		public void mouseDragged(MouseEvent me) { }
    		                	}
    	       	              );
    }


    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // The height from super is replaced; a 16x16 icon, for example, gives a preferred size of
        // 51x17.
        d.width=(icon.getIconWidth()+35);
        d.height=(icon.getIconHeight()+1);

        return d;
    }

    public void setCloseListener(java.awt.event.ActionListener closeList){
        closeListener=closeList;

    }

    public void paint(Graphics g)
	{
        Color startColor = Color.white;
        Color endColor = new Color(238,238,228);

        Graphics2D g2d = (Graphics2D) g;
        Dimension d = getSize();
        // Vertical gradient from white at the top to the light grey at the bottom row.
        g2d.setPaint(new GradientPaint(d.width/2, 0.0f, startColor,d.width/2, d.height-1, endColor));
        g2d.fillRect(0, 0, d.width, d.height);
        g.setColor(endColor);

		if( m_font != null )
		{
			g.setFont(m_font);
		}
		
        java.awt.Color myColors=new java.awt.Color(5,100,180);
        g.setColor(myColors);
        // The title starts at x 20 with its baseline 4 pixels above the bottom edge.
        g.drawString(myTitle,20,d.height-4);

        // draw the icon so that it ends where the title starts
        int imageStartInPanel=d.width-20;
        // This reduces to 20 minus the icon width, so the icon ends at x 20 whatever the banner
        // width; a 16 pixel icon starts at x 4.
        int xStart=d.width-imageStartInPanel-icon.getIconWidth(); // spot to start the image
        int yStart=(d.height-icon.getIconHeight())/2;

        g2d.drawImage(icon.getImage(),xStart,yStart,
            icon.getIconWidth(),icon.getIconHeight(),this);
        
        //Draw the Close Symbol    
        g2d.setColor(myColors);
        // The two strokes form a cross from width-10 to width-5 across and from 5 to 10 down.
        g2d.drawLine(d.width-5, 5, d.width-10,  10);
        g2d.drawLine(d.width-10,5, d.width-5,   10);

        if(drawMask){
            g.setColor(myColors);
            // The highlight is a 9 by 9 square from width-12 to width-3 and from y 3 to 12, drawn
            // around the cross.
            g2d.drawLine(d.width-3,3,d.width-3-9,3);
            g2d.drawLine(d.width-3-9,3,d.width-3-9,3+9);
            g.setColor(myColors);
            g2d.drawLine(d.width-3-9,3+9,d.width-3,3+9);
            g2d.drawLine(d.width-3,3+9,d.width-3,3);
        }

        // The hit rectangle is 10 pixels square starting at width-10, and it is set only after
        // drawing, so after a resize clicks use the new position from the next paint on.
        myClose= new Rectangle(d.width-5-5,5,10,10);

        // Called last, so Swing's own painting of the border and any children goes over the custom
        // drawing.
        super.paint(g);

    }
}
