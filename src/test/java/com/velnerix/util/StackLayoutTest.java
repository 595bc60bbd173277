/*
 * Gives labels fixed preferred sizes, adds them with dotted constraint strings, and compares
 * preferred sizes and the bounds after doLayout with worked values.
 */
package com.velnerix.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/** VerticalLayout, HorizontalLayout and PropertyLayout place components as their constraint strings ask. */
public class StackLayoutTest
{
    private static Component box(int w, int h)
    {
        JLabel l = new JLabel();
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }

    @Test
    public void verticalStacksTopAndBottomAndGivesTheRestToUnbound()
    {
        JPanel p = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
        Component top = box(50, 20), centred = box(40, 20), lowest = box(30, 30), aboveLowest = box(30, 10), rest = box(10, 10);
        p.add("top.bind", top);
        p.add("top.nobind.center.top", centred);
        p.add("bottom.bind.center.top", lowest);
        p.add("bottom.bind", aboveLowest);
        p.add("unbound.bind", rest);

        // Width is the widest preferred width, 50, plus insets of 10 and 10. Height is the five
        // heights (90), plus four gaps of 5 and 20 of insets.
        assertEquals(new Dimension(70, 20 + 20 + 30 + 10 + 10 + 4 * 5 + 20), p.getPreferredSize());

        p.setSize(200, 300);
        p.doLayout();
        assertEquals(new Rectangle(10, 10, 180, 20), top.getBounds());
        // nobind keeps the preferred 40x20, centred in the 180-wide span: x = 10 + (180 - 40) / 2
        // = 80, y = 10 + 20 + 5.
        assertEquals(new Rectangle(80, 35, 40, 20), centred.getBounds());
        // Bottom components stack upward from 300 - 10: the first one added is lowest at 260, the
        // next at 260 - 5 - 10 = 245.
        assertEquals(new Rectangle(10, 260, 180, 30), lowest.getBounds());
        assertEquals(new Rectangle(10, 245, 180, 10), aboveLowest.getBounds());
        // The unbound component fills from 5 below the centred one (60) to 5 above the bottom
        // stack (240), so it is 180 high.
        assertEquals(new Rectangle(10, 60, 180, 180), rest.getBounds());
    }

    @Test
    public void horizontalAlignsNoBindComponentsAndSharesTheRest()
    {
        JPanel p = new JPanel(new HorizontalLayout(4));
        Component left = box(30, 10), right = box(20, 10), a = box(10, 10), b = box(10, 8);
        p.add("left.nobind.left.bottom", left);
        p.add("right.nobind", right);
        p.add("unbound.bind", a);
        p.add("unbound.nobind.center.center", b);

        p.setSize(200, 40);
        p.doLayout();
        // Bottom-aligned in a 40-high panel: y = 40 - 10.
        assertEquals(new Rectangle(0, 30, 30, 10), left.getBounds());
        // The right component sits against the edge at 200 - 20.
        assertEquals(new Rectangle(180, 0, 20, 10), right.getBounds());
        // 200 - 30 - 20 - 2 * 4 leaves 142 for the two unbound components and the gap between them
        assertEquals(new Rectangle(34, 0, 69, 40), a.getBounds());
        // b's slot starts at 34 + 69 + 4 = 107 and is 69 wide. Centring 10x8 gives x = 107 + 29
        // (59 / 2 rounded down) and y = (40 - 8) / 2 = 16.
        assertEquals(new Rectangle(107 + 29, 16, 10, 8), b.getBounds());
    }

    @Test
    public void propertyLayoutKeepsItsPreferredSizeAfterAWiderLayout()
    {
        JPanel p = new JPanel(new PropertyLayout());
        p.add("1.1", box(40, 20));
        p.add("1.2.left.center.resizable", box(60, 20));
        p.setSize(300, 50);
        p.doLayout();
        // Widths 40 + 60 plus 5 between the columns give 105, which must not grow after laying out
        // at width 300.
        assertEquals(new Dimension(105, 20), p.getPreferredSize());
    }

    @Test
    public void propertyLayoutDropsTheRowOfARemovedComponent()
    {
        JPanel p = new JPanel(new PropertyLayout());
        Component second = box(30, 40);
        p.add("1.1", box(50, 20));
        p.add("2.1", second);
        p.remove(second);
        // Only the first row's 50x20 is left once the second row's component is removed.
        assertEquals(new Dimension(50, 20), p.getPreferredSize());
    }
}
