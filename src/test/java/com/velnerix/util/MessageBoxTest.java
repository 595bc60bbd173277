/*
 * Builds an error message box with a 101-line message and presses the first toggle button found in
 * its content pane to show the details. It then checks that the box keeps at most 80% of the
 * screen width and half its height.
 */
package com.velnerix.util;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JToggleButton;

import org.junit.Test;

/** A message box stays on the screen when its details are shown. */
public class MessageBoxTest
{
    /**
     * Depth-first: a toggle nested in an earlier container is returned before any later sibling is
     * looked at; null when none exists.
     */
    private static JToggleButton toggle(Container c)
    {
        for (Component x : c.getComponents()) {
            if (x instanceof JToggleButton) return (JToggleButton) x;
            JToggleButton inner = (x instanceof Container) ? toggle((Container) x) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aMessageTallerThanHalfTheScreenStaysShownWithItsDetails()
    {
        StringBuilder message = new StringBuilder("Failed:");
        // "Failed:" plus 100 appended lines gives 101 lines, meant to need more than half the
        // screen height.
        for (int i = 0; i < 100; i++) message.append("\nline ").append(i);
        MessageBox box = new MessageBox(message.toString(), "the detail", "Error", MessageBox.ERROR);
        toggle(box.getContentPane()).doClick();

        Dimension size = box.getSize(), screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The size is the assertion message, so a failure shows the actual dimensions.
        assertTrue(size.toString(), size.width > 100 && size.width <= screen.width * 0.8);
        assertTrue(size.toString(), size.height > 100 && size.height <= screen.height * 0.5);
        box.dispose();
    }
}
