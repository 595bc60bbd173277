/*
 * Runs the part count report end to end, in two tests that follow the same path. Each test builds
 * an item structure on the server that StandIn starts, then posts the top BOM line to
 * CMEReportApplication on a new desktop. It polls until the panel's Generate button exists, picks
 * "Part count" in the panel's first combo box and clicks Generate. It then polls the HTML file the
 * panel names until the file is complete, and reads counts out of table cells with all whitespace
 * removed. Each test waits for the session to go idle with no shells left, then closes the window,
 * the desktop and the session in a finally block.
 */
package com.velnerix.cme.cmereport;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The part count report, as the report application runs it: its stylesheet, picked in the panel's
 * list, counts each revision's lines with the count collector and has the report extension copy its
 * logo next to the page; against the server stand-in started in-process.
 */
public class CMEReportPartCountTest
{
    /**
     * Cart holds one Wheel directly and an Axle that holds a second Wheel, so Wheel sits on two
     * lines at different depths. The expected count of 2 holds only if lines below the first level
     * are counted too.
     */
    @Test
    public void thePartCountReportCountsTheLinesOfEachRevision() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        // The login names the same application class that is posted to the desktop below.
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.cmereport.CMEReportApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        // Each item is made with an id, a name and revision A. The report labels a revision by
        // these values, as CWHEEL/Wheel-A in the assertions.
        IMANComponentItemRevision cart = items.create("CART", "Cart", "", "A", "Cart", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("CWHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentItemRevision axle = items.create("AXLE", "Axle", "", "A", "Axle", null).getLatestItemRevision();
        // The cast on null only chooses which create overload receives the null revision rule.
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cart, null, null);
        top.add((IMANComponentItem) null, wheel, null, false);
        // The Axle line is kept so that a line can be added beneath it. The first Wheel line's
        // result is not needed.
        IMANComponentBOMLine front = top.add((IMANComponentItem) null, axle, null, false);
        front.add((IMANComponentItem) null, wheel, null, false);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            // The application opens asynchronously, so the panel is not there yet when this call
            // returns.
            desktop.postApplication("com.velnerix.cme.cmereport.CMEReportApplication", top);
            JButton generate = null;
            // This loop polls up to 600 times at 100 ms, about 60 s, and stops as soon as the
            // button is found.
            for (int i = 0; i < 600 && generate == null; i++) {
                Thread.sleep(100);
                if (desktop.getCurrentApplication() instanceof CMEReportApplication) {
                    // The button is found by its tool tip, not by its text.
                    generate = (JButton) find(((CMEReportApplication) desktop.getCurrentApplication()).getApplicationPanel(), "Generate");
                }
            }
            // If the button never appeared, the failure message shows whatever application was
            // current.
            assertNotNull(String.valueOf(desktop.getCurrentApplication()), generate);
            CMEReportPanel panel = ((CMEReportApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getReportPanel();
            ((JComboBox) find(panel, null)).setSelectedItem("Part count");
            // Generation runs after the click returns, so the HTML file is polled for below
            // instead of being read at once.
            generate.doClick();
            File html = new File(panel.getHtmlLocation());
            String report = "";
            // The whole file is reread up to 300 times at 100 ms, about 30 s, until it holds the
            // closing html tag. A file that does not exist yet reads as empty and keeps the loop
            // going.
            for (int i = 0; i < 300 && !report.contains("</html>"); i++) {
                Thread.sleep(100);
                report = html.exists() ? new String(Files.readAllBytes(html.toPath()), "UTF-8") : "";
            }
            // With whitespace removed, the id cell must be directly followed by the count cell.
            // The trailing < keeps a count of 2 from matching 20 or 21.
            assertTrue(report, report.contains("Part count") && report.replaceAll("\\s", "").contains("CWHEEL/Wheel-A</td><td>2<"));
            assertTrue(report, report.replaceAll("\\s", "").contains("AXLE/Axle-A</td><td>1<"));
            // The logo must land in the same directory as the HTML page.
            assertTrue(report, new File(html.getParentFile(), "placeholder.png").exists());
            // This loop waits up to about 30 s for the session to be idle with no shells open.
            // Only then does the finally block close the window, the desktop and the session.
            for (int i = 0; i < 300 && (!session.isIdle() || session.getAEShellManager().size() > 0); i++) {
                Thread.sleep(100);
            }
        } finally {
            // The window is closed first and the session is logged out last.
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** Two parts whose ids differ only in letter case are counted each on its own. */
    @Test
    public void partsWhoseIdsDifferOnlyInCaseAreCountedApart() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.cmereport.CMEReportApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision rack = items.create("RACK", "Rack", "", "A", "Rack", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, rack, null, null);
        // PIN and pin are two separate items. If the count were keyed on a case-insensitive id,
        // both lines would merge into one row with a count of 2.
        top.add((IMANComponentItem) null, items.create("PIN", "Pin", "", "A", "Pin", null).getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, items.create("pin", "Pin", "", "A", "Pin", null).getLatestItemRevision(), null, false);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication("com.velnerix.cme.cmereport.CMEReportApplication", top);
            JButton generate = null;
            for (int i = 0; i < 600 && generate == null; i++) {
                Thread.sleep(100);
                if (desktop.getCurrentApplication() instanceof CMEReportApplication) {
                    generate = (JButton) find(((CMEReportApplication) desktop.getCurrentApplication()).getApplicationPanel(), "Generate");
                }
            }
            assertNotNull(String.valueOf(desktop.getCurrentApplication()), generate);
            CMEReportPanel panel = ((CMEReportApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getReportPanel();
            ((JComboBox) find(panel, null)).setSelectedItem("Part count");
            generate.doClick();
            File html = new File(panel.getHtmlLocation());
            String report = "";
            for (int i = 0; i < 300 && !report.contains("</html>"); i++) {
                Thread.sleep(100);
                report = html.exists() ? new String(Files.readAllBytes(html.toPath()), "UTF-8") : "";
            }
            // Each spelling must have its own row with a count of 1. A merged row would show 2
            // against a single id.
            assertTrue(report, report.replaceAll("\\s", "").contains("PIN/Pin-A</td><td>1<"));
            assertTrue(report, report.replaceAll("\\s", "").contains("pin/Pin-A</td><td>1<"));
            for (int i = 0; i < 300 && (!session.isIdle() || session.getAEShellManager().size() > 0); i++) {
                Thread.sleep(100);
            }
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** The button with the tool tip given, or with no tip the first combo box. */
    private static Component find(Container c, String tip)
    {
        // The search is depth-first: each child is tested before its own subtree, and the first
        // match in that order wins.
        for (Component k : c.getComponents()) {
            // With a null tip, only combo boxes match. Otherwise a button matches when its tool
            // tip equals the tip exactly, and a button without a tip never matches.
            if (tip == null ? k instanceof JComboBox : k instanceof JButton && tip.equals(((JButton) k).getToolTipText())) {
                return k;
            }
            // Every Swing component is a Container, so buttons and combo boxes are searched inside
            // as well.
            Component b = k instanceof Container ? find((Container) k, tip) : null;
            if (b != null) {
                return b;
            }
        }
        // Null means nothing in the tree matched.
        return null;
    }
}
