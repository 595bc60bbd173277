/*
 * Stacks the visible components of a container along one axis, which the subclass picks as
 * vertical or horizontal. Each constraint string is parsed once, when the component is added, into
 * a four-int spec kept for that component. layoutContainer places start- and end-anchored
 * components at their preferred length from the two ends, then divides what remains among the fill
 * components. The size queries add up main-axis lengths and gaps and take the largest cross
 * extent. Invisible components take neither space nor a gap.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The engine of {@link VerticalLayout} and {@link HorizontalLayout}: components stacked along
 * one axis, separated by the gap, inside the margins.
 * <p>
 * Each component is added with a constraint string "anchor.binding.halign.valign"; missing
 * words keep their defaults (start, bind, left, top).
 * <ul>
 * <li>anchor: "top" (vertical) or "left" (horizontal) stacks from the start in the order added;
 * "bottom" or "right" stacks from the end, the first added at the very end; "unbound" takes
 * the space left between the two, shared equally by all unbound components.</li>
 * <li>binding: "bind" stretches the component across the layout (for an unbound component,
 * over its whole share); "nobind" keeps its preferred size, placed by the alignment.</li>
 * <li>halign "left", "center", "right" and valign "top", "center", "bottom" place a component
 * within its cell; "resizable" stretches it along that axis.</li>
 * </ul>
 */
abstract class StackLayout implements LayoutManager2
{
    public static final int DEFAULTGAP = 5;

    static final int START = 0, END = 1, FILL = 2;
    /**
     * Alignment values held in spec[2] and spec[3]. STRETCH offsets like LEAD but takes the whole
     * length of the cell.
     */
    static final int LEAD = 0, CENTER = 1, TRAIL = 2, STRETCH = 3;

    private final boolean vertical;
    private int gap, leftMargin, rightMargin, topMargin, bottomMargin;
    private Hashtable specs = new Hashtable();

    /** anchor, bind (1 or 0), halign, valign */
    private static final int[] DEFAULT_SPEC = { START, 1, LEAD, LEAD };

    StackLayout(boolean vertical, int gap, int leftMargin, int rightMargin, int topMargin, int bottomMargin)
    {
        this.vertical = vertical;
        // A negative gap is replaced by DEFAULTGAP.
        this.gap = gap < 0 ? DEFAULTGAP : gap;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    int[] parse(String constraints)
    {
        // Cloned so each component owns its spec array and the shared default stays unchanged.
        int[] spec = DEFAULT_SPEC.clone();
        if (constraints == null)
            return spec;
        // StringTokenizer skips empty tokens, so after a doubled dot the later words move one
        // place forward: in "top..center", "center" is read as the binding and means nobind.
        StringTokenizer toks = new StringTokenizer(constraints.toLowerCase(), ".");
        for (int i = 0; toks.hasMoreTokens(); i++)
        {
            String t = toks.nextToken().trim();
            switch (i)
            {
                case 0:
                    // Any other anchor word, a misspelled one included, keeps START. "bottom"
                    // means nothing in a horizontal layout.
                    if (t.equals("unbound"))
                        spec[0] = FILL;
                    else if (t.equals(vertical ? "bottom" : "right"))
                        spec[0] = END;
                    break;
                case 1:
                    // Only the prefix is checked: "bind" binds, while "nobind" or any other word
                    // does not.
                    spec[1] = t.startsWith("bin") ? 1 : 0;
                    break;
                default:
                    if (i > 3)
                        break;
                    // Both alignment positions accept the same words, so "right" and "bottom" each
                    // mean TRAIL in either place. An unknown word means LEAD.
                    int a = t.equals("center") ? CENTER : t.equals("resizable") ? STRETCH
                        : (t.equals("right") || t.equals("bottom")) ? TRAIL : LEAD;
                    spec[i] = a;
            }
        }
        return spec;
    }

    public void addLayoutComponent(String name, Component comp)
    {
        specs.put(comp, parse(name));
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        // Constraints that are not a String, null included, give the default spec.
        specs.put(comp, parse(constraints instanceof String ? (String) constraints : null));
    }

    public void removeLayoutComponent(Component comp)
    {
        specs.remove(comp);
    }

    private int[] spec(Component c)
    {
        int[] s = (int[]) specs.get(c);
        // A component with no entry, such as one added before this layout was set, is laid out
        // with the defaults.
        return s == null ? DEFAULT_SPEC : s;
    }

    private int main(Dimension d)
    {
        return vertical ? d.height : d.width;
    }

    private int cross(Dimension d)
    {
        return vertical ? d.width : d.height;
    }

    /**
     * Example, vertical with sizes 100x20 and 80x30, gap 5 and no insets or margins: 100 wide and
     * 20 + 30 + 5 = 55 high.
     */
    private Dimension size(Container target, boolean preferred)
    {
        int m = 0, c = 0, n = 0;
        for (int i = 0; i < target.getComponentCount(); i++)
        {
            Component comp = target.getComponent(i);
            if (!comp.isVisible())
                continue;
            Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
            m += main(d);
            c = Math.max(c, cross(d));
            n++;
        }
        if (n > 1)
            m += (n - 1) * gap;
        Insets in = target.getInsets();
        int w = in.left + in.right + leftMargin + rightMargin + (vertical ? c : m);
        int h = in.top + in.bottom + topMargin + bottomMargin + (vertical ? m : c);
        return new Dimension(w, h);
    }

    public Dimension preferredLayoutSize(Container target)
    {
        return size(target, true);
    }

    public Dimension minimumLayoutSize(Container target)
    {
        return size(target, false);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    /**
     * Nothing is cached between layouts, so there is nothing to clear.
     */
    public void invalidateLayout(Container target)
    {
    }

    public void layoutContainer(Container target)
    {
        Insets in = target.getInsets();
        Dimension size = target.getSize();
        int x0 = in.left + leftMargin, y0 = in.top + topMargin;
        int w = size.width - x0 - in.right - rightMargin;
        int h = size.height - y0 - in.bottom - bottomMargin;
        // Main is the stacking axis and cross the other one. start and end bound the free main
        // range, which narrows from both ends as anchored components are placed.
        int crossStart = vertical ? x0 : y0, crossLen = vertical ? w : h;
        int start = vertical ? y0 : x0;
        int end = start + (vertical ? h : w);
        int fills = 0;
        int n = target.getComponentCount();
        for (int i = 0; i < n; i++)
        {
            Component c = target.getComponent(i);
            if (!c.isVisible())
                continue;
            int[] s = spec(c);
            int m = main(c.getPreferredSize());
            if (s[0] == START)
            {
                place(c, s, start, m, crossStart, crossLen);
                start += m + gap;
            }
            else if (s[0] == END)
            {
                end -= m;
                place(c, s, end, m, crossStart, crossLen);
                // A gap is reserved beyond each anchored component, so the range left for fill
                // components already excludes the gaps next to them.
                end -= gap;
            }
            else
                fills++;
        }
        if (fills == 0)
            return;
        // Example, vertical with height 200 and gap 5: a top component of 30 and a bottom one of
        // 20 leave 35 to 175, so two fill components get (140 - 5) / 2 = 67 each, at 35 and 107.
        // The division remainder stays unused, and a negative result becomes 0.
        int share = Math.max(0, (end - start - (fills - 1) * gap) / fills);
        for (int i = 0; i < n; i++)
        {
            Component c = target.getComponent(i);
            int[] s = spec(c);
            if (!c.isVisible() || s[0] != FILL)
                continue;
            place(c, s, start, share, crossStart, crossLen);
            start += share + gap;
        }
    }

    /** Places c in the cell [mainPos, mainPos+mainLen) x [crossPos, crossPos+crossLen). */
    private void place(Component c, int[] s, int mainPos, int mainLen, int crossPos, int crossLen)
    {
        Dimension p = c.getPreferredSize();
        boolean bind = s[1] == 1;
        // In a vertical layout, halign works across the axis and valign along it; in a horizontal
        // one the two swap.
        int crossAlign = vertical ? s[2] : s[3];
        int mainAlign = vertical ? s[3] : s[2];
        int cs = bind || crossAlign == STRETCH ? crossLen : Math.min(cross(p), crossLen);
        // For anchored components the cell is their preferred length, so only a bound fill
        // component or a stretched one differs from its preferred size. Example: a nobind, centred
        // component 40 wide in a vertical layout 100 wide gets cs 40 at crossPos + 30.
        int ms = (bind && s[0] == FILL) || mainAlign == STRETCH ? mainLen : Math.min(main(p), mainLen);
        int co = crossPos + offset(crossAlign, crossLen - cs);
        int mo = mainPos + offset(mainAlign, mainLen - ms);
        if (vertical)
            c.setBounds(co, mo, cs, ms);
        else
            c.setBounds(mo, co, ms, cs);
    }

    private static int offset(int align, int free)
    {
        // STRETCH falls to 0 here, but a stretched component fills its cell and leaves no free
        // space anyway.
        return align == CENTER ? free / 2 : align == TRAIL ? free : 0;
    }

    /**
     * Margins are read at every size query and layout, so a change appears at the container's next
     * layout.
     */
    public int getLeftMargin()
    {
        return leftMargin;
    }

    public void setLeftMargin(int i)
    {
        leftMargin = i;
    }

    public int getRightMargin()
    {
        return rightMargin;
    }

    public void setRightMargin(int i)
    {
        rightMargin = i;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void setTopMargin(int i)
    {
        topMargin = i;
    }

    public int getBottomMargin()
    {
        return bottomMargin;
    }

    public void setBottomMargin(int i)
    {
        bottomMargin = i;
    }

    int getGap()
    {
        return gap;
    }
}
