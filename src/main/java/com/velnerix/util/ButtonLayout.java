package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Specialized layout for button containers.  Displays buttons (arbitrary components, actually) in a horizontal or
 * vertical array centered within the component to be laid out.<br><br>NOTE:<br>Using a ButtonLayout does not make the
 * components inside the container the same size.
 */
public class ButtonLayout implements LayoutManager {

    //------------------
    // Fields
    //------------------

    // Whether layout is to be horizontal or vertical
    private int orientation;

    /**
     * Where the run of buttons sits along the layout direction. A horizontal layout reads CENTER,
     * LEFT or RIGHT for x, and a vertical layout reads CENTER, TOP or BOTTOM for y. The other axis
     * is always centered.
     */
    private int alignment;

    // The # of between-button pixels
    private int gap;

    //------------------
    // Static
    //------------------

    /**
     * Layout buttons horizontally.
     */
    public static final int HORIZONTAL = 1;

    /**
     * Layout buttons vertically.
     */
    public static final int VERTICAL = 2;

    /**
     * Horizontal alignment in horizontal layout and vertical alignment in vertical layout
     */
    public static final int CENTER = 1;

    /**
     * Left alignment in horizontal orientation
     */
    public static final int LEFT = 2;

    /**
     * Right alignment in horizontal orientation
     */
    public static final int RIGHT = 3;

    /**
     * Top alignment in vertical orientation
     */
    public static final int TOP = 4;

    /**
     * Bottom alignment in vertical orientation
     */
    public static final int BOTTOM = 5;

    /**
     * The default # of pixels between buttons in the layout.
     */
    public static final int DEFAULTGAP = 10;

    /**
     * The minimum button width.
     */
    public static final int MINBUTTONWIDTH = 20;

    /**
     * The minimum button height.
     */
    public static final int MINBUTTONHEIGHT = 15;

    //------------------
    // Constructor
    //------------------

    /**
     * Creates and returns a horizontal ButtonLayout with a default gap (DEFAULTGAP pixels).
     */
    public ButtonLayout() {
        this(HORIZONTAL, CENTER, DEFAULTGAP);
    }

    /**
     * Creates and returns a ButtonLayout with the indicated orientation and default alignment and gap.
     *
     * @param orientation Layout orientation (e.g. HORIZONTAL or VERTICAL).
     */
    public ButtonLayout(int orientation) {
        this(orientation, CENTER, DEFAULTGAP);
    }

    /**
     * Creates and returns a ButtonLayout with the indicated orientation and gap.
     *
     * @param orientation Layout orientation (e.g. HORIZONTAL or VERTICAL).
     * @param gap         The number of pixels between buttons.
     * @param alignment   How to align along the minor axis.
     */
    public ButtonLayout(int orientation, int alignment, int gap) {
        // Check the arguments
        if (orientation != HORIZONTAL && orientation != VERTICAL) orientation = HORIZONTAL;
        // Alignment is checked only against the five known values, not against the orientation, so
        // TOP with HORIZONTAL passes here.
        if (
                alignment != CENTER &&
                alignment != LEFT &&
                alignment != RIGHT &&
                alignment != TOP &&
                alignment != BOTTOM) alignment = CENTER;
        // A negative gap falls back to DEFAULTGAP, while zero is kept. Unknown orientation and
        // alignment likewise fall back instead of throwing.
        if (gap < 0) gap = DEFAULTGAP;

        this.gap = gap;
        this.orientation = orientation;
        this.alignment = alignment;
    }

    //------------------
    // LayoutManager required routines
    //------------------

    /**
     * Required by the LayoutManager interface but not currently used.
     */
    public void addLayoutComponent(String name, Component child) {
    }

    /**
     * Required by the LayoutManager interface but not currently used.
     */
    public void removeLayoutComponent(Component child) {
    }

    /**
     * Returns the preferred horizontal size of the given container.
     *
     * @param container The container being laid out.
     */
    public Dimension preferredLayoutSize(Container container) {
        // Grab the required fields
        int ncomponents = container.getComponentCount();
        int nvisiblecomponents = 0;
        Dimension size = new Dimension(0, 0);
        Insets insets = container.getInsets();
        // Only visible components take space, but this common size is measured over all children.
        // A hidden wide button therefore still widens the visible ones.
        Dimension buttonsize = getButtonPreferredSize(container);

        // Figure out how many visible components that we've got
        for (int i = 0; i < ncomponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) nvisiblecomponents++;
        }

        // Calculate the size
        if (orientation == HORIZONTAL && nvisiblecomponents > 0) {
            // The width is the sum of the button widths plus the # of buttons minus one, times the gap, plus the insets
            size.width = (nvisiblecomponents * buttonsize.width) + (gap * (nvisiblecomponents - 1)) + insets.left + insets.right;
            // Example: three visible buttons 80 wide, gap 10 and insets 5 left and right give 3*80
            // + 2*10 + 5 + 5 = 270.
            size.height = buttonsize.height + insets.top + insets.bottom;
        }
        else if (nvisiblecomponents > 0) {
            // The width is the same as the button width plus the insets
            size.width = buttonsize.width + insets.left + insets.right;
            size.height = (nvisiblecomponents * buttonsize.height) + (gap * (nvisiblecomponents - 1)) + insets.top + insets.bottom;
        }

        // With no visible components both branches are skipped, and the result is 0 by 0 without
        // the insets.
        return size;
    }

    /**
     * Returns the minimum horizontal size of the given container.
     *
     * @param container The container being laid out.
     */
    public Dimension minimumLayoutSize(Container container) {
        // Grab the required fields
        int ncomponents = container.getComponentCount();
        int nvisiblecomponents = 0;
        Dimension size = new Dimension(0, 0);
        Insets insets = container.getInsets();
        // Same arithmetic as the preferred size, but using the largest minimum sizes, still
        // floored at MINBUTTONWIDTH by MINBUTTONHEIGHT.
        Dimension buttonsize = getButtonMinimumSize(container);

        // Figure out how many visible components that we've got
        for (int i = 0; i < ncomponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) nvisiblecomponents++;
        }

        // Calculate the size
        if (orientation == HORIZONTAL && nvisiblecomponents > 0) {
            // The width is the sum of the button widths plus the # of buttons minus one, times the gap, plus the insets
            size.width = (nvisiblecomponents * buttonsize.width) + (gap * (nvisiblecomponents - 1)) + insets.left + insets.right;
            size.height = buttonsize.height + insets.top + insets.bottom;
        }
        else if (nvisiblecomponents > 0) {
            // The width is the same as the button width plus the insets
            size.width = buttonsize.width + insets.left + insets.right;
            size.height = (nvisiblecomponents * buttonsize.height) + (gap * (nvisiblecomponents - 1)) + insets.top + insets.bottom;
        }

        return size;
    }

    /**
     * Lays out the container in centered horizontal or vertical orientations.
     *
     * @param container The container being laid out.
     */
    public void layoutContainer(Container container) {
        // Grab the required fields
        int x, y;
        Insets insets = container.getInsets();
        int c = container.getComponentCount();
        // Offsets come from the container's preferred size, which includes the insets, and start
        // inside the left and top insets. Example: width 400 and preferred width 270 give a CENTER
        // x of 65 plus the left inset. A container smaller than its preferred size gets negative
        // offsets.
        Dimension size = container.getPreferredSize();
        Dimension insize = container.getSize();
        // Every visible component is given this same size: the largest preferred width and the
        // largest preferred height among all children.
        Dimension buttonsize = getButtonPreferredSize(container);

        // Layout in a row
        if (orientation == HORIZONTAL) {
            switch (alignment) {
                case CENTER:
                    x = (insize.width - size.width) / 2 + insets.left;
                    y = (insize.height - size.height) / 2 + insets.top;
                    break;

                case LEFT:
                    x = insets.left;
                    y = (insize.height - size.height) / 2 + insets.top;
                    break;

                // Any alignment other than CENTER and LEFT, including TOP and BOTTOM, lands here
                // and right-aligns the row.
                default:
                case RIGHT:
                    x = insize.width - size.width + insets.left;
                    y = (insize.height - size.height) / 2 + insets.top;
                    break;
            }

            for (int i = 0; i < c; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    component.setBounds(x, y, buttonsize.width, buttonsize.height);
                    // Hidden components keep their old bounds and do not advance the position.
                    x += (buttonsize.width + gap);
                }
            }
        }

        // Layout in a column
        else {
            switch (alignment) {
                case CENTER:
                    x = (insize.width - size.width) / 2 + insets.left;
                    y = (insize.height - size.height) / 2 + insets.top;
                    break;

                case TOP:
                    x = (insize.width - size.width) / 2 + insets.left;
                    y = insets.top;
                    break;

                // Any alignment other than CENTER and TOP, including LEFT and RIGHT, lands here
                // and bottom-aligns the column.
                default:
                case BOTTOM:
                    x = (insize.width - size.width) / 2 + insets.left;
                    y = insize.height - size.height + insets.top;
                    break;
            }

            for (int i = 0; i < c; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    component.setBounds(x, y, buttonsize.width, buttonsize.height);
                    y += (buttonsize.height + gap);
                }
            }
        }
    }

    //------------------
    // Accessors/Mutators
    //------------------

    /**
     * Returns the gap (in pixels) between buttons.
     */
    public int getGap() {
        return (gap);
    }

    /**
     * Sets the gap (in pixels) between buttons.
     */
    public void setGap(int gap) {
        // Stored as given; the negative-gap fallback applies only in the constructor. Takes effect
        // on the container's next layout.
        this.gap = gap;
    }

    /**
     * Returns the button layout orientation.
     *
     * @return HORIZONTAL or VERTICAL to indicate button orientation.
     */
    public int getOrientation() {
        return (orientation);
    }

    /**
     * Sets the button layout orientation.
     *
     * @param orientation One of HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        // Any value other than HORIZONTAL becomes VERTICAL here, whereas the constructor maps
        // unknown values to HORIZONTAL.
        if (orientation == HORIZONTAL) this.orientation = HORIZONTAL;
        else this.orientation = VERTICAL;
    }

    /**
     * Returns the alignment value; in horizontal layout, LEFT, CENTER, RIGHT; in vertical layout, TOP, CENTER, BOTTOM.
     */
    public int getAlignment() {
        return (alignment);
    }

    /**
     * Sets the alignment value; in horizontal layout, LEFT, CENTER, RIGHT; in vertical layout, TOP, CENTER, BOTTOM.
     */
    public void setAlignment(int alignment) {
        // Stored as given, with no check against the five alignment constants.
        this.alignment = alignment;
    }

    //------------------
    // Others
    //------------------

    /**
     * Returns the preferred button size for the components' contained in the given container.
     *
     * @param container The button-containing container.
     */
    private Dimension getButtonPreferredSize(Container container) {
        int ncomponents = container.getComponentCount();
        Dimension size = new Dimension(0, 0);

        // Find the maximum size button (width and height), 'cause that's how big we want 'em all to be
        for (int j = 0; j < ncomponents; j++) {
            Component component = container.getComponent(j);
            Dimension tempsize = component.getPreferredSize();
            size.width = Math.max(size.width, tempsize.width);
            size.height = Math.max(size.height, tempsize.height);
        }

        // Check the minimums
        size.width = Math.max(size.width, MINBUTTONWIDTH);
        // The floor also applies to an empty container, so the result is never smaller than 20 by
        // 15.
        size.height = Math.max(size.height, MINBUTTONHEIGHT);

        return (size);
    }

    /**
     * Returns the minimum button size for the components' contained in the given container.
     *
     * @param container The button-containing container.
     */
    private Dimension getButtonMinimumSize(Container container) {
        int ncomponents = container.getComponentCount();
        Dimension size = new Dimension(0, 0);

        // Find the maximum size button (width and height), 'cause that's how big we want 'em all to be
        for (int j = 0; j < ncomponents; j++) {
            Component component = container.getComponent(j);
            Dimension tempsize = component.getMinimumSize();
            size.width = Math.max(size.width, tempsize.width);
            size.height = Math.max(size.height, tempsize.height);
        }

        // Check the minimums
        size.width = Math.max(size.width, MINBUTTONWIDTH);
        size.height = Math.max(size.height, MINBUTTONHEIGHT);

        return (size);
    }
}
