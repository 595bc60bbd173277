/*
 * Shows an iComboBox subclass in a frame; its loadSelectionItems sleeps 300 ms and then adds two
 * items. A Down key press is sent to the box's text field on the event thread, and after a wait
 * the item count and the selected text are checked.
 */
package com.velnerix.util.combobox;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The combo box on a window, its items loaded when first asked for, as the explorer's search
 * combos load theirs.
 */
public class iComboBoxTest
{
    @Test
    public void theDownKeyLoadsTheItemsOnceAndShowsTheSecond() throws Exception
    {
        iComboBox box = new iComboBox()
        {
            public void loadSelectionItems()
            {
                try { Thread.sleep(300); } catch (InterruptedException e) { }
                // The (Object) cast picks the addItem overload that takes an Object value.
                addItem("oak", (Object) "oak");
                addItem("elm", (Object) "elm");
            }
        };
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(box);
            frame.pack();
            frame.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> box.getTextField().dispatchEvent(new KeyEvent(box.getTextField(),
            KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
        // 1500 ms is well over the 300 ms load, leaving time for the items and the selection to
        // arrive.
        Thread.sleep(1500);                                                    // the load ends
        // An empty invokeAndWait runs only after events already queued, so anything posted to the
        // event thread is in place before the asserts.
        SwingUtilities.invokeAndWait(() -> { });
        // A count of 2 is how the test checks that the load ran only once.
        assertEquals(2, box.getItemCount());
        assertEquals("elm", box.getTextField().getText());                   // the item at position 1
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
