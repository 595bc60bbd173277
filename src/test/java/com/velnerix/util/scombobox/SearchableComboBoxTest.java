package com.velnerix.util.scombobox;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The searchable combo box on a window, as its demo shows it: the keys typed into it select the
 * first entry that starts with them, the keys after the first too, while the search popup shows.
 */
public class SearchableComboBoxTest
{
    @Test
    public void typedKeysSelectTheFirstMatchingEntry() throws Exception
    {
        SearchableComboBox box = new SearchableComboBox();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            for (String s : new String[] {"Abc", "THYG", "were", "kere", "rere", "Acc"}) {
                box.addItem(s);
            }
            frame.getContentPane().add(box);
            frame.pack();
            frame.setVisible(true);
            box.requestFocusInWindow();
        });
        for (char c : "ac".toCharArray()) {
            type(box, c);
        }
        assertEquals("Acc", box.getSelectedItem());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** A key as the keyboard types it: posted to the event queue, which hands it to the focus owner. */
    private static void type(SearchableComboBox box, char c) throws Exception
    {
        Thread.sleep(300);                                                     // the focus settles
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(box, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
        SwingUtilities.invokeAndWait(() -> { });
    }
}
