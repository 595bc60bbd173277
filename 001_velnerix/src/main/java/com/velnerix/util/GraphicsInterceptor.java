package com.velnerix.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * A Graphics that hands every call on to the Graphics set last with setGraphics, so that a
 * subclass can step in on some calls (for example to slow down drawImage).
 */
public class GraphicsInterceptor extends Graphics
{
    private Graphics g;

    public void setGraphics(Graphics g)
    {
        this.g = g;
    }

    public Graphics create()
    {
        return g.create();
    }

    public void translate(int a0, int a1)
    {
        g.translate(a0, a1);
    }

    public Color getColor()
    {
        return g.getColor();
    }

    public void setColor(Color a0)
    {
        g.setColor(a0);
    }

    public void setPaintMode()
    {
        g.setPaintMode();
    }

    public void setXORMode(Color a0)
    {
        g.setXORMode(a0);
    }

    public Font getFont()
    {
        return g.getFont();
    }

    public void setFont(Font a0)
    {
        g.setFont(a0);
    }

    public FontMetrics getFontMetrics(Font a0)
    {
        return g.getFontMetrics(a0);
    }

    public Rectangle getClipBounds()
    {
        return g.getClipBounds();
    }

    public void clipRect(int a0, int a1, int a2, int a3)
    {
        g.clipRect(a0, a1, a2, a3);
    }

    public void setClip(int a0, int a1, int a2, int a3)
    {
        g.setClip(a0, a1, a2, a3);
    }

    public Shape getClip()
    {
        return g.getClip();
    }

    public void setClip(Shape a0)
    {
        g.setClip(a0);
    }

    public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5)
    {
        g.copyArea(a0, a1, a2, a3, a4, a5);
    }

    public void drawLine(int a0, int a1, int a2, int a3)
    {
        g.drawLine(a0, a1, a2, a3);
    }

    public void fillRect(int a0, int a1, int a2, int a3)
    {
        g.fillRect(a0, a1, a2, a3);
    }

    public void clearRect(int a0, int a1, int a2, int a3)
    {
        g.clearRect(a0, a1, a2, a3);
    }

    public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5)
    {
        g.drawRoundRect(a0, a1, a2, a3, a4, a5);
    }

    public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5)
    {
        g.fillRoundRect(a0, a1, a2, a3, a4, a5);
    }

    public void drawOval(int a0, int a1, int a2, int a3)
    {
        g.drawOval(a0, a1, a2, a3);
    }

    public void fillOval(int a0, int a1, int a2, int a3)
    {
        g.fillOval(a0, a1, a2, a3);
    }

    public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5)
    {
        g.drawArc(a0, a1, a2, a3, a4, a5);
    }

    public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5)
    {
        g.fillArc(a0, a1, a2, a3, a4, a5);
    }

    public void drawPolyline(int[] a0, int[] a1, int a2)
    {
        g.drawPolyline(a0, a1, a2);
    }

    public void drawPolygon(int[] a0, int[] a1, int a2)
    {
        g.drawPolygon(a0, a1, a2);
    }

    public void fillPolygon(int[] a0, int[] a1, int a2)
    {
        g.fillPolygon(a0, a1, a2);
    }

    public void drawString(String a0, int a1, int a2)
    {
        g.drawString(a0, a1, a2);
    }

    public void drawString(AttributedCharacterIterator a0, int a1, int a2)
    {
        g.drawString(a0, a1, a2);
    }

    public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3)
    {
        return g.drawImage(a0, a1, a2, a3);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5)
    {
        return g.drawImage(a0, a1, a2, a3, a4, a5);
    }

    public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4)
    {
        return g.drawImage(a0, a1, a2, a3, a4);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6)
    {
        return g.drawImage(a0, a1, a2, a3, a4, a5, a6);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9)
    {
        return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10)
    {
        return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
    }

    public void dispose()
    {
        g.dispose();
    }
}
