package com.velnerix.util;

/**
 * Lays out a UINode tree right to left: the root on the right, children to the left of their
 * parent, one above the other.
 */
public class ReverseHorizontalNodeLayout extends TreeNodeLayout
{
    public ReverseHorizontalNodeLayout()
    {
        super(false);
    }
}
