package com.velnerix.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A thin line that separates parts of a panel: horizontal (the default, stretched by a
 * "top.bind" constraint) or vertical. The etched style draws a shadow line and a highlight
 * line, the raised style the same the other way round, the line style one line in the
 * foreground colour.
 */
public class Separator extends JComponent
{
    public static final int HORIZONTAL = 1, VERTICAL = 2;
    public static final int ETCHED = 1, RAISED = 2, LINE = 3;

    private int orientation = HORIZONTAL;
    private int style = ETCHED;

    public Separator()
    {
        setForeground(UIManager.getColor("Separator.foreground"));
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
        revalidate();
    }

    public void setStyle(int style)
    {
        this.style = style;
        repaint();
    }

    public Dimension getPreferredSize()
    {
        int t = style == LINE ? 1 : 2;
        return orientation == VERTICAL ? new Dimension(t, 1) : new Dimension(1, t);
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    protected void paintComponent(Graphics g)
    {
        if (isOpaque())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Color shadow = UIManager.getColor("Separator.shadow");
        Color light = UIManager.getColor("Separator.highlight");
        if (shadow == null) shadow = Color.gray;
        if (light == null) light = Color.white;
        Color first = style == LINE ? getForeground() : style == RAISED ? light : shadow;
        Color second = style == RAISED ? shadow : light;
        boolean v = orientation == VERTICAL;
        int len = v ? getHeight() : getWidth();
        g.setColor(first);
        if (v) g.drawLine(0, 0, 0, len); else g.drawLine(0, 0, len, 0);
        if (style != LINE)
        {
            g.setColor(second);
            if (v) g.drawLine(1, 0, 1, len); else g.drawLine(0, 1, len, 1);
        }
    }
}
