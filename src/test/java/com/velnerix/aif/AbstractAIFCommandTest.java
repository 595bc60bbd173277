/*
 * Runs one dialog through a command twice. In the modal half, a one-shot Swing timer fires on the
 * event thread after 300 ms, while executeModal still waits; it records whether the dialog is
 * visible and modal, then disposes it, and that is what lets executeModal return. The modeless
 * half expects the dialog open and not modal as soon as executeModeless returns.
 */
package com.velnerix.aif;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/** A command shows its dialog modal (executeModal waits until it closes) or modeless, on the event thread. */
public class AbstractAIFCommandTest
{
    @Test
    public void runsItsDialogModalAndModeless() throws Exception
    {
        // Slots 0 and 1 hold what the timer saw, visible and modal; slot 2 holds whether addNotify
        // ran on the event thread.
        final boolean[] seen = new boolean[3];
        final AbstractAIFDialog dialog = new AbstractAIFDialog(false)
        {
            public void addNotify()
            {
                seen[2] = SwingUtilities.isEventDispatchThread();   // shown off it, it can deadlock with the event thread
                super.addNotify();
            }
        };
        dialog.setSize(120, 80);
        AbstractAIFCommand command = new AbstractAIFCommand()
        {
            {
                setRunnable(dialog);
            }
        };
        Timer close = new Timer(300, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                seen[0] = dialog.isVisible();
                seen[1] = dialog.isModal();
                dialog.disposeDialog();
            }
        });
        // It fires once, so the dialog is disposed only here and not again during the modeless
        // half.
        close.setRepeats(false);
        close.start();
        command.executeModal();
        assertTrue("shown modal while executeModal waited", seen[0] && seen[1]);
        assertTrue("shown on the event thread", seen[2]);
        assertFalse(dialog.isVisible());

        command.executeModeless();
        try
        {
            assertTrue(dialog.isVisible());
            assertFalse(dialog.isModal());
        }
        finally
        {
            dialog.disposeDialog();
        }
    }
}
