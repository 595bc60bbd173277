package com.velnerix.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/* 
 * Displays an image, either as loaded or scaled to fit. Images can be
 * loaded from files, URLs or class resources.
 */
public class Picture extends JComponent{ 
    /**
     * LEFT and TOP share 1, RIGHT and BOTTOM share 2, and CENTER (3) serves both axes.
     */
    public static final int LEFT         = 1;
    public static final int RIGHT        = 2;
    public static final int CENTER       = 3;    //left, right, center are also used in vertical alignment
    public static final int TOP          = 1;
    public static final int BOTTOM       = 2;

    public static final int AS_LOADED     = 1 ;   // don't stretch the image - just load it
    public static final int AUTO_FIT      = 2 ;   
    
    private int imageSizing;
    private int horizontalAlignment;
    private int verticalAlignment;
    private ImageIcon image;
    private Dimension preferredSize;
    
    public Picture() {
        imageSizing = AUTO_FIT;
        horizontalAlignment = CENTER;
        verticalAlignment = CENTER;
        image = null;
        preferredSize = new Dimension(0, 0);
    }
    
    /**
     * Sizing and alignment defaults come from the no-argument constructor, so painting
     * takes the AUTO_FIT path and both alignments are CENTER.
     */
    public Picture(ImageIcon image) {
        this();
        this.image = image;
        preferredSize = new Dimension(this.image.getIconWidth(), this.image.getIconHeight());
    }

    public Picture(File file) {
        this();
        image = new ImageIcon(file.getAbsolutePath());
        preferredSize = new Dimension(this.image.getIconWidth(), this.image.getIconHeight());
    }

    public Picture(Object instance, String pictureName) {
        this();
        // The resource is resolved relative to the class of instance, so a relative name is looked
        // up in that class's package.
        URL url = instance.getClass().getResource(pictureName);
        image = new ImageIcon(url);
        preferredSize = new Dimension(this.image.getIconWidth(), this.image.getIconHeight());
    }

    public Picture(URL url) {
        this();
        image = new ImageIcon(url);
        preferredSize = new Dimension(this.image.getIconWidth(), this.image.getIconHeight());
    }

    // set whether image should be auto resized to fit or not.
    // valid values are:
    //      AUTO_FIT
    //      AS_LOADED
    public void setImageSizing(int sizing) {
        imageSizing = sizing;
    }
    
    //returns whether the image is auto resized to fit or not.
    public int getImageSizing() {
        return imageSizing;
    }

    // sets the image's horizontal alignment. 
    // valid values are:
    //      CENTER
    //      LEFT
    //      RIGHT
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
    
    // returns current horizontal alignment.
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }
    
    // sets the image's vertical alignment. 
    // valid values are:
    //      CENTER
    //      TOP
    //      BOTTOM
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }
    
    // sets the image to be shown.
    // may be null
    public void setImage(ImageIcon image) {
        this.image = image;
    }
    
    //gets the image to be shown
    public ImageIcon getImage() {
        return image;
    }
    
    // sets the componenet's preferred size.
    public void setPreferredSize(Dimension d) {
        // Values are copied into the existing object, so later changes to d do not affect this
        // component.
        preferredSize.width = d.width;
        preferredSize.height = d.height;
    }
    
    // override the default bounds so we can repaint at the appropriate time.
    public void setBounds(int x, int y, int width, int height) {
        // Repainting on every bounds change keeps a scaled image in step with the new size.
        super.setBounds(x, y, width, height);
        repaint();
    }
    
    public Dimension getPreferredSize() {
        // A fresh Dimension is returned so callers cannot change the stored preferred size.
        Dimension d = new Dimension(0, 0);
        d.width = preferredSize.width;
        d.height = preferredSize.height;
        return d;
    }

    /**
     * Minimum equals preferred, so layouts that honour minimum size will not shrink the picture
     * below it.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    public void paint(Graphics g) {
        super.paint(g);
        
        // if no image, leave it be.
        if (image == null) 
            return;
        
        // otherwise, set up to the actually start the image
        Rectangle rect = calculateImageSize();
        
        // now, paint the image.
        if (imageSizing == AS_LOADED) {
            // AS_LOADED draws at the image's natural size and ignores rect's width and height;
            // anything beyond the component is clipped.
            g.drawImage(image.getImage(), rect.x, rect.y, this);
        } else {
            g.drawImage(image.getImage(), rect.x, rect.y, rect.width, rect.height, this);
        }
    }
    
    // returns a dimension representing the image size.
    private Rectangle calculateImageSize() {
        // getSize returns a new Dimension on each call, so size can be changed while baseSize
        // keeps the original for centering.
        Dimension size = getSize(); //working copy to modify
        Dimension baseSize = getSize(); //base size to calc centers
        Dimension preferred = getPreferredSize();
        
        //these will be placed into our rectangle being returned.
        int offsetX = 0;
        int offsetY = 0;
        
        // AS_LOADED positions the image by alignment only. AUTO_FIT scales it to the component
        // while keeping the preferred size's aspect ratio.
        if (imageSizing == AS_LOADED) {
            //first set offsetX and offsetY based on alignment.
            if (horizontalAlignment == LEFT) {
                offsetX = 0; //just set to 0 for clarity
            } else if (horizontalAlignment == CENTER) {
                offsetX = (size.width - image.getIconWidth())/2;
            } else { //assume it's RIGHT
                offsetX = size.width - image.getIconWidth();
            }
            //just in case they're not set properly, do some range checking
            if (offsetX < 0) 
                offsetX = 0;
            if (verticalAlignment == TOP) {
                offsetY = 0; //just set to 0 for clarity
            } else if (verticalAlignment == CENTER) {
                offsetY = (size.height - image.getIconHeight())/2;
            } else { //assume it's BOTTOM
                offsetY = size.height - image.getIconHeight();
            }
            //just in case they're not set properly, do some range checking
            if (offsetY < 0) 
                offsetY = 0;
        } else {
            // must be AUTO_FIT - do nothing if preferred size not set
            if (preferred.width <=0 || preferred.height <=0) {
                  // With no usable preferred size the image is stretched over the whole component,
                  // ignoring aspect ratio.
                  return new Rectangle(0,0, size.width, size.height);
            }       
            
            // Scaling follows the preferred size, not the icon's size. With a 200x100 component
            // and a preferred 400x100, the factor is 0.5 and the height is 50, giving 200x50 at
            // (0,25). With a preferred 100x200, scaling by height gives 50x100 at (75,0).
            double wFactor = ((double)size.width)/preferred.width;
            if ((int)(preferred.height * wFactor) < size.height) {
                // the preferred size is wider than the aspect ratio - so base it on the width
                size.height = (int)(preferred.height * wFactor);
            } else {
                // the preferred size is taller than the aspect ratio - so base it on the height
                double hFactor = ((double)size.height)/preferred.height;
                size.width = (int)(preferred.width * hFactor);
            }
            // now base it on the center
            offsetX = (baseSize.width - size.width)/2;
            offsetY = (baseSize.height - size.height)/2;
        }
        return new Rectangle(offsetX, offsetY, size.width, size.height);
    }
}
