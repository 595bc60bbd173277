package com.velnerix.util;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane made by orientation number: HORIZONTAL (0) puts its two sides left and right,
 * VERTICAL (1) puts them top and bottom.
 */
public class SplitPane extends JSplitPane
{
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    public SplitPane()
    {
        this(HORIZONTAL);
    }

    public SplitPane(int orientation)
    {
        super(orientation == VERTICAL ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
        setContinuousLayout(true);
    }

    public SplitPane(int orientation, Component first, Component second)
    {
        this(orientation);
        setLeftComponent(first);
        setRightComponent(second);
    }

    /** A proportion set before the pane has a size; the first layout applies it. */
    private double pendingProportion = -1;

    /** The proportion the caller set last: setting a side anew resets the divider, so it applies again. */
    private double proportion = -1;

    /**
     * Callers set the proportion while building the pane, before it is shown; it is kept until then.
     * A value above 1 is a location in pixels, as getDividerLocation gives it and callers store it.
     */
    public void setDividerLocation(double proportion)
    {
        if (proportion > 1) {
            super.setDividerLocation((int) proportion);
        } else if (getWidth() > 0 && getHeight() > 0) {
            super.setDividerLocation(proportion);
        } else {
            pendingProportion = proportion;
        }
        this.proportion = proportion > 1 ? -1 : proportion;
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        super.addImpl(comp, constraints, index);
        pendingProportion = proportion;
    }

    /** Whether a side was hidden at the last layout: one shown again takes its share back. */
    private boolean sideHidden;

    public void doLayout()
    {
        boolean hidden = getLeftComponent() != null && !getLeftComponent().isVisible()
            || getRightComponent() != null && !getRightComponent().isVisible();
        if (sideHidden && !hidden) {
            pendingProportion = proportion;
        }
        sideHidden = hidden;
        if (pendingProportion >= 0 && getWidth() > 0 && getHeight() > 0) {
            double proportion = pendingProportion;
            pendingProportion = -1;
            super.setDividerLocation(proportion);
        }
        super.doLayout();
    }
}
