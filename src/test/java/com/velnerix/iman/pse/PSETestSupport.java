package com.velnerix.iman.pse;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The structure editor tests' waits: Swing state read on the event thread until the job has done what is awaited,
 * and a close that no question whether to save can hold up.
 */
public final class PSETestSupport
{
    private PSETestSupport()
    {
    }

    /** The value read on the event thread once it is neither null nor false, else the last read after 30 s. */
    public static <T> T when(Callable<T> read) throws Exception
    {
        T value = read(read);
        for (int i = 0; i < 300 && (value == null || Boolean.FALSE.equals(value)); i++) {
            Thread.sleep(100);
            value = read(read);
        }
        return value;
    }

    /** The value read on the event thread. */
    @SuppressWarnings("unchecked")
    public static <T> T read(Callable<T> read) throws Exception
    {
        Object[] value = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                value[0] = read.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) value[0];
    }

    /** The first window of the kind showing, once one shows (30 s at most). */
    public static Window shown(Class<?> kind) throws Exception
    {
        return when(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && kind.isInstance(w)) {
                    return w;
                }
            }
            return null;
        });
    }

    /** Closes the desktop; should it ask whether to save the structure, a watcher answers No, so the close never waits on it. */
    public static void close(AIFPortal portal, AIFDesktop desktop)
    {
        Thread no = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            AbstractButton b = w.isShowing() && w instanceof ConfirmationDialog
                                               ? button(w, Registry.getRegistry(ConfirmationDialog.class).getString("no")) : null;
                            if (b != null) {
                                b.doClick();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // interrupted: the close is over
            }
        });
        no.setDaemon(true);
        no.start();
        try {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        } finally {
            no.interrupt();
        }
    }

    private static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? (AbstractButton) child
                                   : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
