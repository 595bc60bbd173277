package com.velnerix.util;

/**
 * Stacks components from top to bottom; see {@link StackLayout} for the constraint strings,
 * e.g. "top.bind", "unbound.bind.center.center", "bottom.nobind.right.top".
 */
public class VerticalLayout extends StackLayout
{
    public VerticalLayout()
    {
        this(DEFAULTGAP);
    }

    public VerticalLayout(int verticalGap)
    {
        this(verticalGap, 0, 0, 0, 0);
    }

    public VerticalLayout(int verticalGap, int leftMargin, int rightMargin, int topMargin, int bottomMargin)
    {
        super(true, verticalGap, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public int getVerticalGap()
    {
        return getGap();
    }
}
