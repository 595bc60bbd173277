package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * The engine of {@link VerticalNodeLayout} and {@link ReverseHorizontalNodeLayout}: lays out the
 * UINode tree of a container (component 0 leads to its root) as a tidy tree. Each parent is
 * centred on the span of its children, which sit side by side, gap apart, 2 * gap away from it;
 * the connectors run through the middle of that space. The tree is then centred in the
 * container (moved to its top left corner when larger).
 */
abstract class TreeNodeLayout implements InterfaceUINodeLayout, LayoutManager
{
    public static final int GAP = 10;

    protected int gap = GAP;

    /** True: children below the parent; false: children left of the parent. */
    private final boolean vertical;

    TreeNodeLayout(boolean vertical)
    {
        this.vertical = vertical;
    }

    public void addLayoutComponent(String name, Component c)
    {
    }

    public void removeLayoutComponent(Component c)
    {
    }

    public AbstractUINode getRoot(Container parent)
    {
        if (parent.getComponentCount() == 0)
            return null;
        return ((AbstractUINode) parent.getComponent(0)).getRoot();
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        AbstractUINode root = getRoot(parent);
        if (root == null)
            return new Dimension(0, 0);
        place(root, 0, 0);
        Rectangle r = root.getLimbBounds();
        return new Dimension(r.width, r.height);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent)
    {
        AbstractUINode root = getRoot(parent);
        if (root == null)
            return;
        place(root, 0, 0);
        Dimension size = parent.getSize();
        Rectangle limb = root.getLimbBounds();
        int dx = limb.width < size.width ? (size.width - limb.width) / 2 - limb.x : -limb.x;
        int dy = limb.height < size.height ? (size.height - limb.height) / 2 - limb.y : -limb.y;
        root.moveLimb(dx, dy);
    }

    /** The extent of node's subtree across the direction the tree grows. */
    private int span(AbstractUINode node)
    {
        int children = 0;
        for (AbstractUINode c = node.child; c != null; c = c.next)
            children += span(c) + (c.next != null ? gap : 0);
        Dimension d = node.getPreferredSize();
        return Math.max(vertical ? d.width : d.height, children);
    }

    /**
     * Places node's subtree with its span starting at across; depth is the parent side edge of
     * node (its top when vertical, its right edge otherwise).
     */
    private void place(AbstractUINode node, int across, int depth)
    {
        Dimension d = node.getPreferredSize();
        int own = vertical ? d.width : d.height;
        int mid = across + span(node) / 2;
        if (vertical)
            node.setBounds(mid - own / 2, depth, d.width, d.height);
        else
            node.setBounds(depth - d.width, mid - own / 2, d.width, d.height);
        int next = depth + (vertical ? d.height + 2 * gap : -d.width - 2 * gap);
        int children = span(node) - spanOfChildren(node);
        int at = across + children / 2;
        for (AbstractUINode c = node.child; c != null; c = c.next)
        {
            place(c, at, next);
            at += span(c) + gap;
        }
    }

    private int spanOfChildren(AbstractUINode node)
    {
        int total = 0;
        for (AbstractUINode c = node.child; c != null; c = c.next)
            total += span(c) + (c.next != null ? gap : 0);
        return total;
    }

    /** Draws the connectors: a stub from each child, a bar across them and a stub to the parent. */
    public void drawStructure(Graphics g, Container parent)
    {
        AbstractUINode root = getRoot(parent);
        if (root == null)
            return;
        g.setColor(SystemColor.controlShadow);
        for (AbstractUINode node = root.traverse(null, AbstractUINode.INWARD); node != null;
             node = root.traverse(node, AbstractUINode.INWARD))
        {
            if (node.child == null)
                continue;
            int first = 0, last = 0;
            for (AbstractUINode c = node.child; c != null; c = c.next)
            {
                Rectangle b = c.getBounds();
                int p = vertical ? b.x + b.width / 2 : b.y + b.height / 2;
                if (c == node.child)
                    first = p;
                last = p;
                if (vertical)
                    g.drawLine(p, b.y, p, b.y - gap);
                else
                    g.drawLine(b.x + b.width, p, b.x + b.width + gap, p);
            }
            Rectangle b = node.getBounds();
            if (vertical)
            {
                int bar = b.y + b.height + gap;
                g.drawLine(first, bar, last, bar);
                g.drawLine(b.x + b.width / 2, b.y + b.height, b.x + b.width / 2, bar);
            }
            else
            {
                int bar = b.x - gap;
                g.drawLine(bar, first, bar, last);
                g.drawLine(bar, b.y + b.height / 2, b.x, b.y + b.height / 2);
            }
        }
    }
}
