package com.velnerix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A component that shows one image at its natural size, from a file or from a resource found
 * next to the class of an owner component.
 */
public class ImageObject extends JComponent
{
    private Image image;

    public ImageObject(File file)
    {
        image = new ImageIcon(file.getPath()).getImage();
    }

    /** The image resourceName, looked up beside the class of owner. */
    public ImageObject(Component owner, String resourceName)
    {
        URL url = owner.getClass().getResource(resourceName);
        image = url == null ? null : new ImageIcon(url).getImage();
    }

    public Image getImage()
    {
        return image;
    }

    public Dimension getPreferredSize()
    {
        return image == null ? new Dimension(0, 0)
                             : new Dimension(Math.max(0, image.getWidth(this)), Math.max(0, image.getHeight(this)));
    }

    protected void paintComponent(Graphics g)
    {
        if (image != null)
            g.drawImage(image, 0, 0, this);
    }
}
