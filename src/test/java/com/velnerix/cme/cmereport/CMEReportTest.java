/*
 * Two end-to-end runs of the report application, one on a plain item structure and one on a
 * process with two operations. Each run builds the structure on the server that StandIn starts,
 * posts its top line on a new desktop and polls for the Generate button by its tool tip. It then
 * clicks the button and polls the panel's HTML file until the file is complete before asserting on
 * its text. The BOM run also checks the exported XML and the dataset definition behind the page's
 * display. Both runs wait for the session to idle and then close the window, the desktop and the
 * session in finally.
 */
package com.velnerix.cme.cmereport;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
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

import org.junit.Test;

/**
 * The report on a BOM line, as the report application runs it: the line is sent to the application,
 * its Generate button exports the line's XML from the server (through the file volume) and applies
 * the product stylesheet, and the page goes to its dataset type's tool; against the server stand-in started in-process.
 */
public class CMEReportTest
{
    @Test
    public void generateAReportOnABOMLine() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        // The login names the application class that is posted below.
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.cmereport.CMEReportApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision bike = items.create("BIKE", "Bike", "", "A", "Bike", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, bike, null, null);
        // With one child line, the report must name both the top item and the child.
        top.add((IMANComponentItem) null, wheel, null, false);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication("com.velnerix.cme.cmereport.CMEReportApplication", top);
            JButton generate = null;
            // This loop polls up to 300 times at 100 ms, about 30 s, and ends once the button is
            // found.
            for (int i = 0; i < 300 && generate == null; i++) {
                Thread.sleep(100);          // the application opens the line on the session's operation thread
                if (desktop.getCurrentApplication() instanceof CMEReportApplication) {
                    // The button is matched by its tool tip, searched recursively through the
                    // application panel.
                    generate = button(((CMEReportApplication) desktop.getCurrentApplication()).getApplicationPanel(), "Generate");
                }
            }
            // If the button never appeared, the failure message shows the current application.
            assertNotNull(String.valueOf(desktop.getCurrentApplication()), generate);
            CMEReportPanel panel = ((CMEReportApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getReportPanel();
            // The HTML file is written after the click returns, so its location is only read and
            // polled afterwards.
            generate.doClick();
            File html = new File(panel.getHtmlLocation());
            String report = "";
            for (int i = 0; i < 300 && !report.contains("</html>"); i++) {     // written to its end
                Thread.sleep(100);
                // A file that does not exist yet reads as empty, which keeps the loop going.
                report = html.exists() ? new String(Files.readAllBytes(html.toPath()), "UTF-8") : "";
            }
            // The XML is read once, after the HTML is complete, and must contain at least one
            // element whose tag starts with line.
            assertTrue(new String(Files.readAllBytes(new File(panel.getXmlLocation()).toPath()), "UTF-8").contains("<line"));
            // Both item ids must appear in the rendered page.
            assertTrue(report, report.contains("BIKE") && report.contains("WHEEL"));
            // shown by its dataset type's default tool, through a dataset of the type made for the launch;
            // its shell ends once the tool's runner (not here) has
            for (int i = 0; i < 300 && (!session.isIdle() || session.getAEShellManager().size() > 0); i++) {
                Thread.sleep(100);
            }
            // A dataset is made here only to reach its definition and check that a default tool is
            // set. It is deleted right after, so it is not left on the server.
            IMANComponentDataset shown = panel.createDataset("CMEReport", "CME_Report");
            assertNotNull(shown.getDatasetDefinitionComponent().getDefaultTool());
            shown.delete();
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** The report on a process line: its stylesheet list offers the line tree's stylesheets, and Generate renders its operations. */
    @Test
    public void generateAReportOnAProcessLine() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.cmereport.CMEReportApplication");
        // Operations come from the MEOP item type and the process from MEProcess. Each create call
        // also passes its type name as the third argument.
        IMANComponentItemType operations = (IMANComponentItemType) session.getTypeComponent("MEOP");
        IMANComponentItemRevision body = ((IMANComponentItemType) session.getTypeComponent("MEProcess"))
            .create("RP100", "Body shop", "MEProcess", "A", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, body, null, null);
        // Two operations go under the process. The report must list the process id and both
        // operation ids.
        top.add((IMANComponentItem) null, operations.create("ROP10", "Weld", "MEOP", "A", "", null).getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, operations.create("ROP20", "Paint", "MEOP", "A", "", null).getLatestItemRevision(), null, false);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication("com.velnerix.cme.cmereport.CMEReportApplication", top);
            JButton generate = null;
            // This loop uses the same 30 s poll for the Generate button as the BOM run.
            for (int i = 0; i < 300 && generate == null; i++) {
                Thread.sleep(100);
                if (desktop.getCurrentApplication() instanceof CMEReportApplication) {
                    generate = button(((CMEReportApplication) desktop.getCurrentApplication()).getApplicationPanel(), "Generate");
                }
            }
            assertNotNull(String.valueOf(desktop.getCurrentApplication()), generate);
            CMEReportPanel panel = ((CMEReportApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getReportPanel();
            generate.doClick();
            File html = new File(panel.getHtmlLocation());
            String report = "";
            // The page is polled the same way until its closing html tag appears.
            for (int i = 0; i < 300 && !report.contains("</html>"); i++) {
                Thread.sleep(100);
                report = html.exists() ? new String(Files.readAllBytes(html.toPath()), "UTF-8") : "";
            }
            // The report must name the process RP100 and both of its operations.
            assertTrue(report, report.contains("RP100") && report.contains("ROP10") && report.contains("ROP20"));
            // This loop waits for idle and for no open shells before the finally block tears down.
            for (int i = 0; i < 300 && (!session.isIdle() || session.getAEShellManager().size() > 0); i++) {
                Thread.sleep(100);
            }
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** The button of the panel with the tool tip given. */
    private static JButton button(Container c, String tip)
    {
        // The search is depth-first, and a child is tested before its subtree.
        for (Component k : c.getComponents()) {
            // The tip must not be null. A button without a tool tip never matches.
            if (k instanceof JButton && tip.equals(((JButton) k).getToolTipText())) {
                return (JButton) k;
            }
            // Every Swing component is a Container, so each child's own children are searched as
            // well.
            JButton b = k instanceof Container ? button((Container) k, tip) : null;
            if (b != null) {
                return b;
            }
        }
        // Null means no button carries the tip.
        return null;
    }
}
