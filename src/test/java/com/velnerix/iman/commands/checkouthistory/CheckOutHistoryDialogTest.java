package com.velnerix.iman.commands.checkouthistory;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The check-out history dialog against the server stand-in started in-process: Home, never
 * checked out, has no history (a message instead of the dialog); checked out, its history lists
 * infodba's check-out; checked in, the check-out and then the check-in.
 */
public class CheckOutHistoryDialogTest
{
    @Test
    public void homeShowsItsCheckOut() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();

        // the dialog is modal and shows itself from its constructor: open it on its own thread
        new Thread(() -> new CheckOutHistoryDialog(home)).start();
        shown(MessageBox.class).dispose();

        session.getReservationService().reserve(home);
        new Thread(() -> new CheckOutHistoryDialog(home)).start();
        Window dialog = shown(CheckOutHistoryDialog.class);
        JTable table = table(dialog);
        assertEquals(1, table.getRowCount());
        assertEquals("infodba", table.getValueAt(0, 1));
        assertEquals("Check-Out", table.getValueAt(0, 2));
        dialog.dispose();

        session.getReservationService().unreserve(home);          // checked in, the check-out stays listed before it
        new Thread(() -> new CheckOutHistoryDialog(home)).start();
        dialog = shown(CheckOutHistoryDialog.class);
        table = table(dialog);
        assertEquals(2, table.getRowCount());
        assertEquals("Check-In", table.getValueAt(1, 2));
        dialog.dispose();
    }

    /** The window of a class once it shows. */
    private static Window shown(Class<?> type) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    private static JTable table(Container c)
    {
        for (Component child : c.getComponents()) {
            JTable found = child instanceof JTable ? (JTable) child : child instanceof Container ? table((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
