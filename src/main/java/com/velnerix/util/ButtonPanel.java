package com.velnerix.util;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Displays a set of JButtons (or derived classes) in a GridLayout centered in the panel.
 */
public class ButtonPanel extends JPanel {

    //------------------
    // Constructor
    //------------------

    /**
     * Creates and returns a ButtonPanel composed of a horizontal array of the given buttons.
     *
     * @param buttons The buttons.
     */
    public ButtonPanel(JButton[] buttons) {
        // The default gap is 5 pixels, not ButtonLayout.DEFAULTGAP.
        this(buttons, 5);
    }

    /**
     * Creates and returns a ButtonPanel composed of a horizontal array of the given buttons and gap.
     *
     * @param buttons The buttons.
     * @param hgap    The # of pixels between buttons.
     */
    public ButtonPanel(JButton[] buttons, int hgap) {
        // The GridBagLayout must be in place before doLayout adds the inner panel. An overriding
        // doLayout runs here, before the subclass's own fields are initialized.
        this();
        doLayout(buttons, hgap);
    }

    /**
     * Derived class constructor that creates and returns an as-yet frame-less ButtonPanel.
     */
    protected ButtonPanel() {
        super(new GridBagLayout());
    }

    //------------------
    // Layout
    //------------------

    /**
     * This method lays-out the buttons given to the constructor; the caller may wish to override this
     * method to provide custom layout or button placement.
     *
     * @param buttons The buttons.
     * @param hgap    The # of pixels between buttons.
     */
    protected void doLayout(JButton[] buttons, int hgap) {
        // Layout the buttons
        JPanel panel = new JPanel(new GridLayout(1, 0, hgap, 0));
        // One row with zero columns adds a column per button, and all cells get the same width.
        for (int i = 0; i < buttons.length; i++) panel.add(buttons[i]);
        // Added without constraints, so GridBagLayout keeps the inner panel at its preferred size
        // and centers it.
        add(panel);
    }

    /**
     * Calls the doLayout() method using 5 pixels between buttons.
     *
     * @param buttons The buttons.
     */
    protected void doLayout(JButton[] buttons) {
        doLayout(buttons, 5);
    }
}
