/*
 * Sets up one shared session for the test: two items and the structure editor opened on the first
 * one, with the second saved as its only child. Between setup and teardown the test runs two
 * button presses through press(), one on the child row and then one on the top row. Each press
 * expects a window of a given class to appear. The static fields written in start are read by
 * press and by the teardown, which waits for the session to go idle before it closes the desktop
 * and logs out.
 */
package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveReplaceDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.MessageBox;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's Replace component toolbar button, as a user presses it: on a child line it
 * opens the product-sensitive replace wizard; on the top line the replace command refuses with a
 * message. Against the server stand-in started in-process.
 */
public class ReplaceComponentTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision top = items.create("RTOP", "Top", "", "A", "Top", null).getLatestItemRevision();
        IMANComponentItemRevision old = items.create("ROLD", "Old", "", "A", "Old", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", top);
        // Polls up to 300 times at 100 ms, about 30 seconds, allowing for the application becoming
        // current after postApplication returns; if it never does, the calls on app below fail.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine root = null;
        // The tree's root is read again until it is set; if it is still null after 300 tries,
        // root.add throws NullPointerException.
        for (int i = 0; i < 300 && root == null; i++) {
            root = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        // The table now has row 0, the top line, and row 1, this child, which are the two rows the
        // test presses on.
        root.add((IMANComponentItem) null, old, null, false);
        new SaveBOMOperation(app).executeOperation();   // nothing unsaved asks when the desktop closes
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);                                      // the wizard's loading, still running when it was closed
        }
        PSETestSupport.close(portal, desktop);
        session.logout();
    }

    /** Selects the table's row, presses the toolbar button, and answers the window it opened (closed again). */
    private static Window press(final int row, Class<?> kind) throws Exception
    {
        final BOMTreeTable table = app.getBOMPanel().getTreeTable();
        // Waits until the row exists, because JTable throws IllegalArgumentException when asked to
        // select a row past its row count.
        for (int i = 0; i < 300 && table.getRowCount() <= row; i++) {
            Thread.sleep(100);
        }
        // invokeAndWait puts the selection in place on the event thread before the action starts.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
        // The action runs off the test thread so that a modal window it shows cannot block the
        // scan below; as a daemon it does not keep the JVM alive if it never returns.
        Thread press = new Thread(() -> app.performAction("replaceComponentAction"));
        press.setDaemon(true);
        press.start();
        // Checks every open window each 100 ms for up to 300 rounds and returns the first showing
        // instance of the class; on timeout it returns null, which the test's assertNotNull
        // reports.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    // Disposed on the event thread, which also ends a modal dialog's wait so the
                    // pressing thread can finish.
                    SwingUtilities.invokeLater(w::dispose);
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void replaceComponentOpensTheWizardOnAChildLineAndRefusesTheTopLine() throws Exception
    {
        // Row 1 goes first; both presses go through the same selection and action path, differing
        // only in the row and the expected window class.
        assertNotNull("the replace wizard opens on the child line", press(1, ProductSensitiveReplaceDialog.class));
        assertNotNull("the top line is refused with a message", press(0, MessageBox.class));
    }
}
