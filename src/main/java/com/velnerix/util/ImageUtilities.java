package com.velnerix.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Combines, scales and greys images for icons. A null image stands for nothing: combining it
 * with another image gives the other image. Where a colour is given, pixels of exactly that
 * colour come out transparent.
 */
public class ImageUtilities
{
    /** The layer argument of overlay: the second image is drawn over the first. */
    public static final int TOP = 0;
    /** The second image is drawn beneath the first. */
    public static final int BOTTOM = 1;

    public static ImageIcon overlay(ImageIcon base, ImageIcon over)
    {
        return overlay(base, over, null, TOP);
    }

    public static ImageIcon overlay(ImageIcon base, ImageIcon over, Color transparentColor)
    {
        return overlay(base, over, transparentColor, TOP);
    }

    /** Draws both images from the top left corner, over on top of base when layer is TOP. */
    public static ImageIcon overlay(ImageIcon base, ImageIcon over, Color transparentColor, int layer)
    {
        if (base == null || over == null)
            return base == null ? over : base;
        return overlay(base.getImage(), over.getImage(), transparentColor, layer);
    }

    public static ImageIcon overlay(Image base, Image over)
    {
        return overlay(base, over, null, TOP);
    }

    public static ImageIcon overlay(Image base, Image over, Color transparentColor)
    {
        return overlay(base, over, transparentColor, TOP);
    }

    private static ImageIcon overlay(Image base, Image over, Color transparentColor, int layer)
    {
        if (base == null || over == null)
            return base == null ? (over == null ? null : new ImageIcon(over)) : new ImageIcon(base);
        ImageIcon a = new ImageIcon(base), b = new ImageIcon(over);
        int w = Math.max(a.getIconWidth(), b.getIconWidth());
        int h = Math.max(a.getIconHeight(), b.getIconHeight());
        BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(layer == TOP ? a.getImage() : b.getImage(), 0, 0, null);
        g.drawImage(layer == TOP ? b.getImage() : a.getImage(), 0, 0, null);
        g.dispose();
        return new ImageIcon(clear(img, transparentColor));
    }

    /** The two images side by side, left first, their top edges lined up. */
    public static ImageIcon union(ImageIcon left, ImageIcon right, Color transparentColor)
    {
        if (left == null || right == null)
            return left == null ? right : left;
        return union(left.getImage(), right.getImage(), transparentColor);
    }

    public static ImageIcon union(Image left, Image right, Color transparentColor)
    {
        if (left == null || right == null)
            return left == null ? (right == null ? null : new ImageIcon(right)) : new ImageIcon(left);
        ImageIcon a = new ImageIcon(left), b = new ImageIcon(right);
        int w = a.getIconWidth() + b.getIconWidth();
        int h = Math.max(a.getIconHeight(), b.getIconHeight());
        BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(a.getImage(), 0, 0, null);
        g.drawImage(b.getImage(), a.getIconWidth(), 0, null);
        g.dispose();
        return new ImageIcon(clear(img, transparentColor));
    }

    /** Scales the image; a width or height of -1 keeps the aspect ratio. */
    public static ImageIcon resize(ImageIcon icon, int width, int height)
    {
        return icon == null ? null : resize(icon.getImage(), width, height);
    }

    public static ImageIcon resize(Image image, int width, int height)
    {
        if (image == null)
            return null;
        ImageIcon loaded = new ImageIcon(image);
        if (loaded.getIconWidth() == width && loaded.getIconHeight() == height)
            return loaded;
        return new ImageIcon(loaded.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public static Image createGrayscaleImage(Image image)
    {
        return image == null ? null : GrayFilter.createDisabledImage(image);
    }

    public static ImageIcon createGrayscaleImageIcon(ImageIcon icon)
    {
        return icon == null ? null : new ImageIcon(createGrayscaleImage(icon.getImage()));
    }

    private static BufferedImage clear(BufferedImage img, Color c)
    {
        if (c == null)
            return img;
        int rgb = c.getRGB() | 0xFF000000;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (img.getRGB(x, y) == rgb)
                    img.setRGB(x, y, 0);
        return img;
    }
}
