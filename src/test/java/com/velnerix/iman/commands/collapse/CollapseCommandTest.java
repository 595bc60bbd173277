/*
 * Builds a three-level structure (car over wheel over bolt) on the logged-in session and opens it
 * in the structure editor on a new desktop. It then expands everything below the top line and runs
 * collapse, checking that the rows drop from 3 to 1 and that the wheel's node is folded too.
 * Because the application loads and reacts on other threads, each step is polled with 100 ms
 * sleeps. A second collapse with nothing selected runs on its own thread and must bring up a
 * MessageBox. Finally the desktop is removed and the session logged out.
 */
package com.velnerix.iman.commands.collapse;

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
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The structure editor's View > Collapse on a car over a wheel over a bolt, expanded below first:
 * against the server stand-in started in-process.
 */
public class CollapseCommandTest
{
    @Test
    public void collapseFoldsTheSelectedLineAndTheLinesBelowIt() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("CO-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("CO-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // setWindowTopLine makes car the top line, and add returns the new wheel line, so w is the
        // wheel line that the bolt goes under.
        IMANComponentBOMLine w = window.setWindowTopLine(null, car, null, null).add((IMANComponentItem) null, wheel, null, false);
        w.add((IMANComponentItem) null, items.create("CO-BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision(), null, false);
        // The structure is saved before the editor is opened on car.
        window.save();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        // Polls at most 300 times at 100 ms, about 30 seconds, until the editor is the desktop's
        // current application.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        BOMTreeTable table = null;
        // The tree table and its root appear only once the editor has loaded, so the first BOM
        // panel's table is looked up again on each round.
        for (int i = 0; i < 300 && (table == null || table.getRoot() == null); i++) {
            Thread.sleep(100);
            table = ((PSEApplicationPanel) app.getApplicationPanel()).getAllBOMPanels()[0].getTreeTable();
        }
        // Copies table into a local that is never reassigned, so the lambdas below can capture it.
        BOMTreeTable t = table;
        IMANComponentBOMLine top = t.getRoot();
        // The selection is set on the event thread and waited for, so expandBelowAction sees the
        // top line selected.
        SwingUtilities.invokeAndWait(() -> t.addSelectedBOMLine(top));
        app.performAction("expandBelowAction");
        for (int i = 0; i < 300 && t.getRowCount() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals("car, wheel, bolt", 3, t.getRowCount());
        // The wheel line is taken before collapsing so that its node can be checked once the rows
        // are gone.
        IMANComponentBOMLine wheelLine = (IMANComponentBOMLine) top.getChildren()[0].getComponent();
        app.performAction("collapseAction");
        for (int i = 0; i < 300 && t.getRowCount() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, t.getRowCount());
        // One row alone could mean the wheel is only hidden under a folded car; this checks that
        // the wheel's own node was folded too.
        assertFalse("the wheel is folded too", t.isExpanded(t.getNode(wheelLine)));

        // with nothing selected the user is told so
        SwingUtilities.invokeAndWait(t::clearSelection);
        // The action runs on its own thread because the MessageBox is modal and would block the
        // test. Making the thread a daemon keeps it from holding the JVM open.
        Thread run = new Thread(() -> app.performAction("collapseAction"));
        run.setDaemon(true);
        run.start();
        Window told = null;
        // Scans all windows for a showing MessageBox, up to 100 times at 100 ms, about 10 seconds.
        for (int i = 0; i < 100 && told == null; i++) {
            Thread.sleep(100);
            for (Window k : Window.getWindows()) {
                if (k instanceof MessageBox && k.isShowing()) {
                    told = k;
                }
            }
        }
        assertNotNull(told);
        SwingUtilities.invokeAndWait(told::dispose);
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}
