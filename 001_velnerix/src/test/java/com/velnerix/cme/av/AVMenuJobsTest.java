package com.velnerix.cme.av;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.cme.operations.CMESaveBookmarkOperation;
import com.velnerix.iman.kernel.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The assembly view's menu jobs on a bench (a top and two legs) opened from the desktop, as a user
 * runs them: File > Save bookmark of a selected line; against the server stand-in started in-process.
 */
public class AVMenuJobsTest
{
    private static AVApplication av;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, AVApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem bench = items.create("AVJ-BENCH", "A", "Item", "bench", "", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, bench.getLatestItemRevision(), null, null);
        top.add((IMANComponentItem) null, items.create("AVJ-LEG", "A", "Item", "leg", "", null).getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, items.create("AVJ-SEAT", "A", "Item", "seat", "", null).getLatestItemRevision(), null, false);
        window.save();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(AVApplication.class.getName(), bench);
        for (int i = 0; i < 300 && (av == null || av.getEndItem() == null); i++) {
            Thread.sleep(100);
            av = desktop.getCurrentApplication() instanceof AVApplication ? (AVApplication) desktop.getCurrentApplication() : null;
        }
    }

    /** The row of the browsing table showing the item, once the top line is expanded. */
    private static int row(String id) throws Exception
    {
        JTable table = av.getBrowsingTable();
        for (int i = 0; i < 300; i++) {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (String.valueOf(table.getValueAt(r, 0)).contains(id)) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        return -1;
    }

    @Test
    public void aSelectedLinesBookmarkIsWrittenWithNoError() throws Exception
    {
        int leg = row("AVJ-LEG");
        SwingUtilities.invokeAndWait(() -> av.getBrowsingTable().setRowSelectionInterval(leg, leg));
        File file = File.createTempFile("leg", ".bkm");
        new CMESaveBookmarkOperation((AVApplicationPanel) av.getApplicationPanel(), file.getPath(), "@DB/AVJ-BENCH/A", "", 2).executeOperation();
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        file.delete();
        for (Window w : Window.getWindows()) {
            assertFalse("no error is posted", w instanceof com.velnerix.util.MessageBox && w.isShowing());
        }
        assertTrue(text, text.contains("AVJ-LEG"));
        assertFalse(text.contains("AVJ-SEAT"));
    }
}
