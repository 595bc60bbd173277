/*
 * Wraps one Graphics and forwards each drawing, state and clipping call to it unchanged, returning
 * its results, so a subclass can override single methods while the rest keep their normal effect.
 * Colour, font, clip and translation are held only by the wrapped Graphics, never in this object,
 * so swapping it with setGraphics also swaps that state. setGraphics must be called before any
 * other method, since every method dereferences the field.
 */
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
    /**
     * Null until setGraphics runs; each method below dereferences it, so any call made earlier
     * throws a NullPointerException.
     */
    private Graphics g;

    /**
     * Can be called again between paints to point the same interceptor at another Graphics;
     * nothing is copied across from the previous one.
     */
    public void setGraphics(Graphics g)
    {
        this.g = g;
    }

    /**
     * Returns the wrapped Graphics' own copy, not another interceptor, so drawing through the
     * returned object skips any method a subclass overrides here.
     */
    public Graphics create()
    {
        return g.create();
    }

    /**
     * Moves the origin of the wrapped Graphics itself, so the shift is seen by every other holder
     * of that same object too.
     */
    public void translate(int x, int y)
    {
        g.translate(x, y);
    }

    public Color getColor()
    {
        return g.getColor();
    }

    public void setColor(Color c)
    {
        g.setColor(c);
    }

    public void setPaintMode()
    {
        g.setPaintMode();
    }

    public void setXORMode(Color c1)
    {
        g.setXORMode(c1);
    }

    public Font getFont()
    {
        return g.getFont();
    }

    public void setFont(Font font)
    {
        g.setFont(font);
    }

    public FontMetrics getFontMetrics(Font f)
    {
        return g.getFontMetrics(f);
    }

    public Rectangle getClipBounds()
    {
        return g.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height)
    {
        g.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height)
    {
        g.setClip(x, y, width, height);
    }

    public Shape getClip()
    {
        return g.getClip();
    }

    public void setClip(Shape clip)
    {
        g.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
        g.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        g.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height)
    {
        g.fillRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height)
    {
        g.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height)
    {
        g.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height)
    {
        g.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
    {
        g.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        g.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
        g.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void drawString(String str, int x, int y)
    {
        g.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y)
    {
        g.drawString(iterator, x, y);
    }

    /**
     * Each drawImage overload forwards on its own, so a subclass that wants to catch every image
     * drawn must override all six; overriding one leaves the others unchanged.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer)
    {
        return g.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
    {
        return g.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
    {
        return g.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
    {
        return g.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    /**
     * Maps the source rectangle sx1..sx2, sy1..sy2 onto the destination dx1..dx2, dy1..dy2; for
     * example source 0,0 to 16,16 drawn to 0,0 to 32,32 doubles the image in size.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
    {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
    {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    /**
     * Disposes the wrapped Graphics but keeps the reference, so later calls reach a disposed
     * object until setGraphics supplies a new one.
     */
    public void dispose()
    {
        g.dispose();
    }
}
