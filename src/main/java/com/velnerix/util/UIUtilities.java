package com.velnerix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Collection of static methods to assist in manipulating GUI parts.
 */
public class UIUtilities {

    /**
     * Create and return a JButton initialized with arguments specified.
     */
    public static JButton createButton(String text, ImageIcon icon, String tip) {
        // Delegates with enabled set to true.
        return createButton(text, icon, tip, true);
    }

    /**
     * Create and return a JButton initialized with arguments specified.
     */
    public static JButton createButton(String text, ImageIcon icon, String tip, boolean enabled) {
        JButton button = new JButton(text == null ? "" : text, icon);
        // A zero margin lets the button shrink to its text and icon, which suits small icon
        // buttons.
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setToolTipText(tip);
        button.setEnabled(enabled);
        return button;
    }

    /**
     * Centers the "window" relative to its parent.
     */
    public static void centerToScreen(Window window) {
        // Centers on the parent rather than the screen. A null parent makes Swing center it on the
        // screen.
        window.setLocationRelativeTo(window.getParent());
    }

    /**
     * Sizes and centers the "window" like the five-argument version, then enlarges it so that its
     * height (or width) is at least the part of the screen given by maxHeightRatio (or maxWidthRatio).
     * 
     * @param widthPerHeight (window width = height * widthPerHeight)
     * @param heightPerWidth (window height = width * heightPerWidth)	ex: for default behaviour put one of
     *        the arguments to 1.
     * @param maxWidthRatio - maximum width for the window (if zero, the default value is used).
     * @param maxHeightRatio - maximum height for the window (if zero, the default value is used).
     * @param limitWidth - limit window width if height is limited
     * @param limitHeight - limit window height if width is limited
     */
    public static void centerToScreen(Window window,
                                      double widthPerHeight,
                                      double heightPerWidth,
                                      double maxWidthRatio,
                                      double maxHeightRatio,
                                      boolean limitWidth,
                                      boolean limitHeight) {
        // This runs first, so the limits below act on a window that is already sized and centered.
        // The new bounds keep that x and y.
        centerToScreen(window, widthPerHeight, heightPerWidth, maxWidthRatio, maxHeightRatio);
        Rectangle r = window.getBounds();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // These limits use the screen size, while the five-argument version measured against the
        // parent. For example, a ratio of 0.5 on a screen 1080 high gives limitH 540.
        int limitH = (int)(maxHeightRatio * screenSize.height);
        int limitW = (int)(maxWidthRatio * screenSize.width);
        // The width branch runs only when this height condition fails as a whole. A window that is
        // already tall enough never tries the width branch. Here a ratio of exactly 1 is excluded.
        if (limitHeight && maxHeightRatio > 0 && maxHeightRatio < 1) {
            if ((int)r.getHeight() < limitH) {
                r.height = limitH;
                // A zero heightPerWidth is treated as 1 so the division stays finite. Example:
                // limitH 540, widthPerHeight 1.5 and heightPerWidth 1 give w = 810, which limitW
                // then caps.
                int w = (int)(limitH * (widthPerHeight / (heightPerWidth == 0 ? 1 : heightPerWidth)));
                r.width = (limitW > 0 && w > limitW ? limitW : w);
                window.setBounds(r);
            }
        } else {
            if (limitWidth && maxWidthRatio > 0 && maxWidthRatio < 1 && (int)r.getWidth() < limitW) {
                r.width = limitW;
                // Mirrors the height case. A zero widthPerHeight counts as 1.
                int h = (int)(limitW * (heightPerWidth / (widthPerHeight == 0 ? 1 : widthPerHeight)));
                r.height = (limitH > 0 && h > limitH ? limitH : h);
                window.setBounds(r);
            }
        }
    }
    
    /**
     * Sizes the "window" by the given ratios, limited by the maximum ratios of the parent size.
     * The window is then centered to the parent.
     *
     * @param widthPerHeight (window width = height * widthPerHeight)
     * @param heightPerWidth (window height = width * heightPerWidth)	ex: for default behaviour put one of
     *        the arguments to 1.
     * @param maxWidthRatio - maximum width for the window (if zero, the default value is used).
     * @param maxHeightRatio - maximum height for the window (if zero, the default value is used).
     */
    public static void centerToScreen(Window window,
                                      double widthPerHeight,
                                      double heightPerWidth,
                                      double maxWidthRatio,
                                      double maxHeightRatio) {
        // Uses the parent size, or the screen size when there is no parent.
        Dimension parentSize = getParentSize(window);
        Dimension wSize = window.getPreferredSize();
        Insets insets = window.getInsets();

        // heightPerWidth wins, and widthPerHeight is read only when heightPerWidth is 1 or not
        // positive. A ratio only ever enlarges one side. Example: preferred 400x200 with
        // heightPerWidth 0.75 gives a height of 300.
        if (heightPerWidth != 1 && heightPerWidth > 0) {
            if ((int)(wSize.width * heightPerWidth) > wSize.height) {
                wSize.height = (int)(wSize.width * heightPerWidth);
            }
        } else {
            if (widthPerHeight != 1 && widthPerHeight > 0) {
                if ((int)(wSize.height * widthPerHeight) > wSize.width) {
                    wSize.width = (int)(wSize.height * widthPerHeight);
                }
            }
        }
        // The caps run after the ratio step, so they can break the ratio. Values outside (0, 1]
        // are ignored.
        if (maxWidthRatio > 0 && maxWidthRatio <= 1.0) {
            if (wSize.width > maxWidthRatio * parentSize.width) {
                wSize.width = (int)(maxWidthRatio * parentSize.width);
            }
        }
        if (maxHeightRatio > 0 && maxHeightRatio <= 1.0) {
            if (wSize.height > maxHeightRatio * parentSize.height) {
                wSize.height = (int)(maxHeightRatio * parentSize.height);
            }
        }

        int x = (parentSize.width - wSize.width) / 2;
        int y = (parentSize.height - wSize.height) / 2;

        // Clamped so that a window larger than its parent starts at the top-left edge.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        Point origin = getParentLocation(window);
        window.setBounds(x + origin.x, y + origin.y, wSize.width + insets.right, wSize.height + insets.bottom);
    }

    /**
     * Sizes the "window" by the given ratios. The window is then centered to the parent.
     * 
     * @param widthPerHeight (window width = height * widthPerHeight)
     * @param heightPerWidth (window height = width * heightPerWidth) ex: for default behaviour put one of
     *        the arguments to 1.
     */
    public static void centerToScreen(Window window, double widthPerHeight, double heightPerWidth) {
        // A max of 0 means the preferred size is used without a cap.
        centerToScreen(window, widthPerHeight, heightPerWidth, 0);
    }
    
    /**
     * Sizes the "window" by the given ratios, limiting the preferred size first.
     * The window is then centered to the parent.
     * 
     * @param widthPerHeight (window width = height * widthPerHeight)
     * @param heightPerWidth (window height = width * heightPerWidth) ex: for default behaviour put one of
     *        the arguments to 1.
     * @param max - maximum value for the dimension which should be computed (if zero, preffered size is used).
     */
    public static void centerToScreen(Window window, double widthPerHeight, double heightPerWidth,
                                      double max) {
        Dimension parentSize = getParentSize(window);
        Dimension wSize = window.getPreferredSize();
        Insets insets = window.getInsets();

        // The cap applies to height when heightPerWidth is exactly 1, otherwise to width when
        // widthPerHeight is exactly 1. max must be strictly between 0 and 1. Example: max 0.8 with
        // a parent 1000 high caps the height at 800.
        if (heightPerWidth == 1 && max > 0 && max < 1) {
            int h = (int)(max * parentSize.height);
            if (wSize.height > h) {
                wSize.height = h;
            }
        } else {
            if (widthPerHeight == 1 && max > 0 && max < 1) {
                int w = (int)(max * parentSize.width);
                if (wSize.width > w) {
                    wSize.width = w;
                }
            }
        }

        // Runs after the cap, so the other side is derived from the capped value.
        if (heightPerWidth != 1 && heightPerWidth > 0) {
            if ((int)(wSize.width * heightPerWidth) > wSize.height) {
                wSize.height = (int)(wSize.width * heightPerWidth);
            }
        } else {
            if (widthPerHeight != 1 && widthPerHeight > 0) {
                if ((int)(wSize.height * widthPerHeight) > wSize.width) {
                    wSize.width = (int)(wSize.height * widthPerHeight);
                }
            }
        }

        int x = (parentSize.width - wSize.width) / 2;
        int y = (parentSize.height - wSize.height) / 2;

        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        Point origin = getParentLocation(window);
        window.setBounds(x + origin.x, y + origin.y, wSize.width + insets.right, wSize.height + insets.bottom);
    }

    private static Point getParentLocation(Window window) {
        if (window.getParent() != null && window.getParent().isShowing()) {
            return window.getParent().getLocationOnScreen();
        }
        return new Point(0, 0);
    }

    private static Dimension getParentSize(Window window) {
        Dimension parentSize = null;
        // A dialog made without an owner has Swing's hidden shared frame (0 by 0) as its parent: the screen stands for it.
        if (window.getParent() != null && window.getParent().isShowing()) {
            parentSize = window.getParent().getSize();
        } else {
            parentSize = Toolkit.getDefaultToolkit().getScreenSize();
        }
        return parentSize;
    }

    /**
     * Both fractions are forced into [0.1, 0.9], including negative input. Example: xPerc 0.95 on
     * a screen 1920 wide becomes 0.9, giving 1728.
     */
    public static Dimension getSizeRelatedToScreen(double xPerc, double yPerc) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        if (xPerc >= 0.9) {
            xPerc = 0.9;
        }
        if (xPerc <= 0.1) {
            xPerc = 0.1;
        }
        if (yPerc >= 0.9) {
            yPerc = 0.9;
        }
        if (yPerc <= 0.1) {
            yPerc = 0.1;
        }
        int x = (int)(d.width * xPerc);
        int y = (int)(d.height * yPerc);
        return new Dimension(x, y);
    }


    /**
     * Return the first Parent frame.
     */
    public static Frame getParentFrame(Component component) {
        Component f = component;
        Frame frame = null;

        // Walks up from the component itself. Returns null for a null component or when no Frame
        // is found.
        while ((f != null) && (frame == null)) {
            if (f instanceof Frame) {
                frame = (Frame)f;
            } else {
                f = f.getParent();
            }
        }
        return frame;
    }

    /**
     * Return the first Parent dialog.
     */
    public static Dialog getParentDialog(Component component) {
        Component f = component;
        Dialog dialog = null;

        // Same walk as getParentFrame, but stops at the first Dialog.
        while ((f != null) && (dialog == null)) {
            if (f instanceof Dialog) {
                dialog = (Dialog)f;
            } else {
                f = f.getParent();
            }
        }
        return dialog;
    }

    /**
     * Set opacity, foreground and background colors for a component and all its children. This is
     * useful way of setting colors for Frame, Dialog, Panel...
     */
    public static void setComponentsColor(Component component,
                                          boolean isOpaque,
                                          Color foreground,
                                          Color background) {
        // Only JComponents take opacity and colors. Opacity is always set, and a null color leaves
        // the current one.
        if (component instanceof JComponent) {
            JComponent jc = (JComponent)component;
            jc.setOpaque(isOpaque);
            if (foreground != null) {
                jc.setForeground(foreground);
            }
            if (background != null) {
                jc.setBackground(background);
            }
        }
        // Plain AWT containers are still recursed, so Swing children inside them get colored too.
        if (component instanceof Container) {
            Container co = (Container)component;
            int size = co.getComponentCount();
            for (int i = 0; i < size; i++) {
                setComponentsColor(co.getComponent(i), isOpaque, foreground, background);
            }
        }
    }

    /**
     * Stops any editing in a table (call if needed before closing window, for example).
     * 
     * @param table - JTable to be edited
     */
    public static void stopTableEditing(JTable table) {
        if (table == null) {
            return;
        }
        int col = table.getColumnCount();
        for (int i = 0; i < col; i++) {
            // A column returns a null editor when it relies on the table's class-based default
            // editor, so the loop skips those columns.
            TableCellEditor effectedEditor = table.getColumnModel().getColumn(i).getCellEditor();
            if (effectedEditor != null) {
                effectedEditor.stopCellEditing();
            }
        }
        // JTable commits the value of whichever editor is active, including a default editor the
        // loop skipped, and then removes it.
        table.editingStopped(null);
        table.revalidate();
    }

}
