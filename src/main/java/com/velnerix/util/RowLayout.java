package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Places each component in a row of its own, beside the rows of a tree or list: the constraint
 * is the row number, counted from 1, and row n spans from (n - 1) * rowHeight to n * rowHeight,
 * over the full width. Rows without a component stay empty.
 */
public class RowLayout implements java.awt.LayoutManager
{
    private int rowHeight = 18;
    private Hashtable rows = new Hashtable();

    public void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
    }

    public int getRowHeight()
    {
        return rowHeight;
    }

    /** The component in row, or null. */
    public Component getComponent(int row)
    {
        return (Component) rows.get(Integer.valueOf(row));
    }

    public void addLayoutComponent(String name, Component comp)
    {
        rows.put(Integer.valueOf(name.trim()), comp);
    }

    public void removeLayoutComponent(Component comp)
    {
        for (Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if (rows.get(key) == comp)
                rows.remove(key);
        }
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        int width = 0, last = 0;
        for (Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            Integer row = (Integer) e.nextElement();
            last = Math.max(last, row.intValue());
            width = Math.max(width, ((Component) rows.get(row)).getPreferredSize().width);
        }
        Insets in = parent.getInsets();
        return new Dimension(width + in.left + in.right, last * rowHeight + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        for (Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            Integer row = (Integer) e.nextElement();
            ((Component) rows.get(row)).setBounds(in.left, in.top + (row.intValue() - 1) * rowHeight, width, rowHeight);
        }
    }
}
