package com.velnerix.iman.common.architecturemodeler;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.Icon;

/**
 * An icon that draws a text turned a quarter to the left, reading from bottom to top, in the font
 * of the given component; used for vertical column headings.
 */
class VTextIcon implements Icon
{
    private final Component component;
    private final String text;

    VTextIcon(Component component, String text)
    {
        this.component = component;
        this.text = text == null ? "" : text;
    }

    private FontMetrics metrics()
    {
        return component.getFontMetrics(component.getFont());
    }

    public int getIconWidth()
    {
        return metrics().getHeight();
    }

    public int getIconHeight()
    {
        return metrics().stringWidth(text) + 4;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setFont(component.getFont());
        g2.setColor(c.getForeground());
        g2.translate(x + metrics().getAscent(), y + getIconHeight() - 2);
        g2.rotate(-Math.PI / 2);
        g2.drawString(text, 0, 0);
        g2.dispose();
    }
}
