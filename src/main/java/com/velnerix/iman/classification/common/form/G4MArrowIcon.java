package com.velnerix.iman.classification.common.form;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small filled arrow, drawn in the control's dark shadow colour, such as the one a combo box
 * shows. The type gives the direction the arrow points to.
 */
public class G4MArrowIcon implements Icon
{
  public static final int UP = 1, LEFT = 2, RIGHT = 3, DOWN = 4;
  private static final int SIZE = 8;

  private final int type;

  public G4MArrowIcon(int type)
  {
    this.type = type;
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
    g.setColor(UIManager.getColor("controlDkShadow"));
    int half = SIZE / 2;
    int[] xs, ys;
    switch (type)
    {
      case UP:    xs = new int[] {x, x + SIZE, x + half}; ys = new int[] {y + SIZE - 2, y + SIZE - 2, y + 2}; break;
      case LEFT:  xs = new int[] {x + SIZE - 2, x + SIZE - 2, x + 2}; ys = new int[] {y, y + SIZE, y + half}; break;
      case RIGHT: xs = new int[] {x + 2, x + 2, x + SIZE - 2}; ys = new int[] {y, y + SIZE, y + half}; break;
      default:    xs = new int[] {x, x + SIZE, x + half}; ys = new int[] {y + 2, y + 2, y + SIZE - 2}; break;
    }
    g.fillPolygon(xs, ys, 3);
  }
}
