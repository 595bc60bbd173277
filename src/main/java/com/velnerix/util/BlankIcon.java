package com.velnerix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon that paints nothing, to keep items without an icon lined up with the others. */
public class BlankIcon implements Icon
{
    public static final BlankIcon icon16x16 = new BlankIcon(16, 16);

    private final int width;
    private final int height;

    public BlankIcon(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }
}
