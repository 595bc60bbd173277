package com.velnerix.util;

/**
 * Lines components up from left to right; see {@link StackLayout} for the constraint strings,
 * e.g. "left.bind", "unbound.nobind.left.center", "right.nobind".
 */
public class HorizontalLayout extends StackLayout
{
    public HorizontalLayout()
    {
        this(DEFAULTGAP);
    }

    public HorizontalLayout(int horizontalGap)
    {
        this(horizontalGap, 0, 0, 0, 0);
    }

    public HorizontalLayout(int horizontalGap, int leftMargin, int rightMargin, int topMargin, int bottomMargin)
    {
        super(false, horizontalGap, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public int getHorizontalGap()
    {
        return getGap();
    }
}
