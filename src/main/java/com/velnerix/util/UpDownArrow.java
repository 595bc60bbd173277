/*
 * Paints a 12x12 sort arrow as a filled triangle in the system control shadow colour, pointing up
 * for UP and down otherwise.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;

/**
 * The sort arrow of a table header: UP (0, ascending) points up, DOWN (1, descending) points
 * down.
 */
public class UpDownArrow implements Icon
{
    public static final int UP = 0, DOWN = 1;
    private static final int SIZE = 12;

    private final int direction;

    public UpDownArrow(int direction)
    {
        this.direction = direction;
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // Example at x 0, y 0: left 2, right 9, middle 5, top 3, bottom 8, so UP draws (2,8),
        // (9,8), (5,3).
        int left = x + 2, right = x + SIZE - 3, middle = (left + right) / 2;
        int top = y + 3, bottom = y + SIZE - 4;
        int[] xs = { left, right, middle };
        // Any value other than UP, not only DOWN, points down.
        int[] ys = direction == UP ? new int[] { bottom, bottom, top } : new int[] { top, top, bottom };
        g.setColor(SystemColor.controlShadow);
        g.fillPolygon(xs, ys, 3);
    }
}
