package com.velnerix.util;

/**
 * Lays out a UINode tree top down: children below their parent, side by side.
 */
public class VerticalNodeLayout extends TreeNodeLayout
{
    public VerticalNodeLayout()
    {
        super(true);
    }
}
