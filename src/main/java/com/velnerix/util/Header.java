/*
 * Draws a title bar: an optional icon and a white 14-point label, laid out horizontally over a
 * left-to-right gradient from a darkened, contrast-adjusted system caption color to white.
 * setModified toggles a " ( modified )" suffix on the shown label, while getText keeps returning
 * the plain text.
 */
package com.velnerix.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Header extends JPanel {

  private String headerText;
  private JLabel hdr;
  private boolean isModified;
  private Color startColor, endColor;

	public Header(ImageIcon icon, String text)
  {
		super(new HorizontalLayout(10, 2, 2, 5, 5));

    setOpaque(false);

    Picture picture = icon == null ? null : new Picture(icon);

    if (picture != null) {
      picture.setOpaque(false);
    }

    headerText = text;
    hdr = new JLabel(headerText);
    hdr.setForeground(Color.white);
    Font font = hdr.getFont();
    hdr.setFont(new Font(font.getFontName(), Font.PLAIN, 14));
    hdr.setOpaque(false);

    if (picture != null)
			add("left.bind.center.center", picture);

		add("left", hdr);

    startColor = SystemColor.activeCaption;
    startColor = ColorUtilities.darken(startColor, 0.2);
    startColor = ColorUtilities.contrast(startColor, 0.4);
    endColor = Color.white;

    // isModified already starts false, so this call returns at once and the label keeps the plain
    // text set above.
    setModified(false);
  }

  public String getText() {
    return headerText;
  }

  public void setText(String text) {
    headerText = text;
    hdr.setText(isModified ? headerText + " ( modified )" : headerText);
  }

  public boolean isModified() {
    return isModified;
  }

  public void setModified(boolean t) {
    // Unchanged values return early, so the label is only rewritten on a real toggle.
    if (isModified == t) {
      return;
    }

    isModified = t;

    setText(headerText);
  }

  public void paint(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    Dimension dim = getSize();
    // The gradient starts at a quarter of the width: at 400 px wide, the left 100 px are solid
    // startColor, fading to white by x=400. Filling before super.paint keeps the icon and label
    // drawn on top.
    g2.setPaint(new GradientPaint(dim.width / 4, dim.height / 2, startColor, dim.width, dim.height / 2, endColor));
    g.fillRect(0, 0, dim.width, dim.height);

    super.paint(g);
  }

}
