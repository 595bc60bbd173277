/*
 * Paints directly onto a component's Graphics, and sizes each drawing from the component's current
 * size: a small red required-field mark, two-color gradient fills in three directions, and a faint
 * rotated watermark string. The methods share no state, but the gradient and watermark ones leave
 * the paint, font, transform and composite they set on the passed Graphics.
 */
package com.velnerix.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class Painter {
    // draws an indication that an entry field is required.
    public static void paintIsRequired(Component c, Graphics g) {
        Dimension d = c.getSize();
        g.setColor(Color.red);
        
        int size = 3;
        int sizeY = 4;
        // The mark is centered 6 pixels in from the right edge and 4 down from the top, so a width
        // of 100 puts it at (94, 4); its strokes reach 3 pixels out straight and 2 diagonally,
        // which forms an asterisk.
        int sizeX = d.width - 6;
        g.drawLine(sizeX - size, sizeY, sizeX + size, sizeY);
        g.drawLine(sizeX, sizeY - size, sizeX, sizeY + size);
        g.drawLine(sizeX - 2, sizeY - 2, sizeX + 2, sizeY + 2);
        g.drawLine(sizeX - 2, sizeY + 2, sizeX + 2, sizeY - 2);
    }
    
    // paints a vertical gradient from argb1 to argb2
    public static void paintVerticalGradient(Component c, Graphics g,
            Color argb1, Color argb2) {
        Graphics2D g2 = (Graphics2D)g;
        Dimension d = c.getSize();
        
        g2.setPaint(new GradientPaint(d.width / 2, 0, argb1, 
                d.width / 2, d.height, argb2));
        g.fillRect(0, 0, d.width, d.height);
    }

    // paints a horizontal gradient from argb1 to argb2
    public static void paintHorizontalGradient(Component c, Graphics g, 
            Color argb1, Color argb2) {
        Graphics2D g2 = (Graphics2D)g;
        Dimension d = c.getSize();
        
        g2.setPaint(new GradientPaint(0, d.height / 2, argb1, 
                d.width, d.height / 2, argb2));
        g.fillRect(0, 0, d.width, d.height);
    }

    // paints an angled gradient from argb1 to argb2
    public static void paintAngledGradient(Component c, Graphics g, 
            Color argb1, Color argb2) {
        Graphics2D g2 = (Graphics2D)g;
        Dimension d = c.getSize();
        
        // Both end points use half the width, so the axis runs diagonally from the top-left
        // corner; with width 200 it ends at (100, 100), and everything past that point is argb2.
        g2.setPaint(new GradientPaint(0, 0, argb1, 
                d.width / 2, d.width / 2, argb2));
        g.fillRect(0, 0, d.width, d.height);
    }

    // Paints a centered watermark string at 45 degrees
    public static void paintWatermark(Component c, Graphics g, String watermark) {
        Graphics2D g2 = (Graphics2D)g;
        
        // validate the font (use the default font if none).
        Font font = null;
        String name = "TimesRoman";
        int size = 54;
        
        // If this yields null, the current font's family is reused at size 54; with no current
        // font, nothing is drawn.
        font = Utilities.validateFont(name, Font.PLAIN, size, watermark);
        
        if (font != null) 
            g2.setFont(font);
        else {
            font = g2.getFont();
            if (font != null) {
                font = new Font(font.getName(), Font.PLAIN, size);
                g2.setFont(font);
            } else {
                // give up
                return;
            }
        }
        
        // get the font width to get the center
        Dimension d = c.getSize();
        // The origin moves to the component center and is then turned by -0.78 radians; because
        // Java2D's y axis points down, a negative angle makes the text rise to the right.
        AffineTransform trans = AffineTransform.getTranslateInstance
                (d.getWidth() / 2.0, d.getHeight() / 2.0);
        double theta = -0.78;
        trans.rotate(theta);
        LineMetrics lineMetrics = font.getLineMetrics(watermark, 
                g2.getFontRenderContext());
        Rectangle2D bounds = font.getStringBounds(watermark, 
                g2.getFontRenderContext());
        g2.transform(trans);
        
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .08f));
        
        // An x of minus half the string width centers the text on the rotated origin, and the
        // baseline sits 0.3 of the ascent-plus-leading height below it.
        g2.drawString(watermark, (float)(-bounds.getWidth()/2),
                (float)((lineMetrics.getHeight() - lineMetrics.getDescent()) * 0.3));
    }
}
