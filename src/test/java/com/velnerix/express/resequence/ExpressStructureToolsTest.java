/*
 * Drives the structure editor's Express Tools on one shared structure, and on structures that some
 * tests build in windows of their own. The @BeforeClass method logs in with LAUNCH_EXPRESS set,
 * creates STOP, SBOLT and SNUT, opens STOP in a PSEApplication, and saves bolt, nut and bolt under
 * its top line. The static fields give every test that application, desktop, session and top line.
 * pick selects a table row and runs an action on a thread of its own, after which the test polls
 * windows or server properties. Tests that change the shared structure save it before they end,
 * because another test asserts that it starts unmodified.
 */
package com.velnerix.express.resequence;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.express.PseEdit.ExpressJFrameBomLine;
import com.velnerix.iman.kernel.*;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.PSETestSupport;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.operations.SaveBOMOperation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's Express Tools items (LAUNCH_EXPRESS=true), as a user picks them on a
 * structure of three lines under the top line (two of one part): Resequence one level numbers the
 * lines under the top line on the server, packing the two of one part under one number, which a window
 * opened after the save shows again; PSE edit
 * opens the selected line's form, whose quantity saves to the server.
 */
public class ExpressStructureToolsTest
{
    /**
     * The PSEApplication posted with STOP and shared by all tests; pick and the saves act on its
     * current BOM panel.
     */
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    /**
     * Top line of the shared structure, taken from the tree table once it has a root; the
     * resequence and PSE edit tests check its three children.
     */
    private static IMANComponentBOMLine root;

    @BeforeClass
    public static void start() throws Exception
    {
        // Set before anything is started and cleared only in closeDesktop, so it holds for every
        // test in the class.
        System.setProperty("LAUNCH_EXPRESS", "true");
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision top = items.create("STOP", "Top", "", "A", "Top", null).getLatestItemRevision();
        IMANComponentItemRevision bolt = items.create("SBOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision();
        IMANComponentItemRevision nut = items.create("SNUT", "Nut", "", "A", "Nut", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", top);
        // At most 300 polls of 100 ms for the posted application to become current.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        // The tree table's root is null until the structure is loaded, so it is polled up to 300
        // times as well.
        for (int i = 0; i < 300 && root == null; i++) {
            root = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        // SBOLT is added twice, giving two lines of one part with the nut between them; one level
        // resequence packs those two under one number.
        root.add((IMANComponentItem) null, bolt, null, false);
        root.add((IMANComponentItem) null, nut, null, false);
        root.add((IMANComponentItem) null, bolt, null, false);
        // Saved so the structure is on the server and the window starts unmodified.
        new SaveBOMOperation(app).executeOperation();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        // Undone in the reverse order of start: first the desktop, then the session, then the
        // property.
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
        System.clearProperty("LAUNCH_EXPRESS");
    }

    /** Selects the table's row and picks the menu item's action, as its menu does (off the event thread). */
    private static void pick(final int row, String action) throws Exception
    {
        // Rows appear as the tree loads, so this waits until the table has a row at that index, up
        // to 300 polls of 100 ms.
        final BOMTreeTable table = app.getBOMPanel().getTreeTable();
        for (int i = 0; i < 300 && table.getRowCount() <= row; i++) {
            Thread.sleep(100);
        }
        // The selection is set on the event thread and awaited, so the action sees it.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
        // The action may open a modal dialog that would block the caller, so it runs on its own
        // thread. The thread is a daemon so that one left in a dialog does not keep the JVM alive.
        // pick returns at once, and the caller polls for the result.
        Thread pick = new Thread(() -> app.performAction(action));
        pick.setDaemon(true);
        pick.start();
    }

    @Test
    public void resequenceOneLevelNumbersTheLinesUnderTheTopLinePackingOnePartsLines() throws Exception
    {
        // Row 0 is the top line, so the lines under it are the ones numbered.
        pick(0, "ResequenceOneLevelAction");
        String[] numbers = new String[3];
        // Polled until the third line reads 10, the number it shares with the first bolt. Each
        // pass refreshes, so the server's values are read. Expected: bolt 10, nut 20, bolt 10.
        for (int i = 0; i < 300 && !"10".equals(numbers[2]); i++) {
            Thread.sleep(100);
            root.refresh();
            AIFComponentContext[] lines = root.getChildren();
            for (int j = 0; j < 3; j++) {
                numbers[j] = ((IMANComponentBOMLine) lines[j].getComponent()).getProperty("bl_sequence_no");
            }
        }
        assertArrayEquals(new String[] { "10", "20", "10" }, numbers);
        assertTrue(root.window().isModified());     // File > Save is enabled for them
        // saved, the numbers are the structure's: a window opened again shows them
        new SaveBOMOperation(app).executeOperation();
        // A new window with no revision rule on the same top revision reads the saved structure,
        // not the editor's lines.
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        AIFComponentContext[] again = window.setWindowTopLine(null, root.getItemRevision(), null, null).getChildren();
        for (int j = 0; j < 3; j++) {
            numbers[j] = ((IMANComponentBOMLine) again[j].getComponent()).getProperty("bl_sequence_no");
        }
        assertArrayEquals(new String[] { "10", "20", "10" }, numbers);
        window.close();
    }

    /**
     * Starts by asserting the shared window is unmodified, which holds only because the tests that
     * change it save before they end.
     */
    @Test
    public void resequenceAskLevelDismissedWithEscapeLeavesTheStructure() throws Exception
    {
        // Resequence ask level, its level dialog closed with Escape: nothing is resequenced
        assertFalse(root.window().isModified());
        pick(0, "ResequenceAskLevelAction");
        JOptionPane pane = null;
        // Looks for a showing JDialog whose content pane's first child is a JOptionPane; the last
        // such window in Window.getWindows wins. Polling stops once one is found, or after about
        // 30 s.
        for (int i = 0; i < 300 && pane == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                pane = w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane ? (JOptionPane) ((JDialog) w).getContentPane().getComponent(0) : pane;
            }
        }
        final JOptionPane shown = pane;
        // Runs, on the event thread, the action the pane binds to ESCAPE under
        // WHEN_IN_FOCUSED_WINDOW, as a key press in the dialog would.
        SwingUtilities.invokeAndWait(() -> shown.getActionMap().get(shown.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ESCAPE")))
                .actionPerformed(new ActionEvent(shown, ActionEvent.ACTION_PERFORMED, null)));   // Escape
        boolean modified = false;
        // No change is expected, so this waits out all 50 polls, about 5 s, for a modification
        // that should not come.
        for (int i = 0; i < 50 && !modified; i++) {
            Thread.sleep(100);
            modified = root.window().isModified();
        }
        // Saved before the assertion, so the shared window is left unmodified whatever the
        // outcome.
        new SaveBOMOperation(app).executeOperation();
        assertFalse(modified);
    }

    @Test
    public void sortedResequenceUnderAVariantRuleKeepsTheHiddenLinesWithTheirOwnValues() throws Exception
    {
        // a wheel used with the gloss finish only, then an axle, under a rule of matt, which hides the wheel
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        // This test builds its own structure in its own window, leaving the shared one untouched.
        IMANComponentItemRevision cart = items.create("SCART", "A", "Item", "Cart", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cart, null, null);
        // Variant data on the cart's revision, with one option, finish, whose values matt and
        // gloss are committed before any line uses them.
        ItemRevVariantData data = ItemRevVariantData.create(cart, window);
        BOMVariantOption finish = BOMVariantOption.create(data, "finish", "finish");
        finish.addValue("matt");
        finish.addValue("gloss");
        data.commitEdits();
        IMANComponentBOMLine wheel = top.add((IMANComponentItem) null, items.create("SWHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision(), null, false);
        wheel.setProperty("bl_quantity", "4");
        // One clause naming finish and gloss makes the wheel's condition, so the wheel shows only
        // under gloss.
        VariantCondition gloss = VariantCondition.create(window);
        gloss.setVariantDataContext(data);
        gloss.appendClause(new VariantClause(10, finish, 5, "gloss"));
        wheel.setReferenceProperty("bl_condition_tag", gloss.toCondition());
        IMANComponentBOMLine axle = top.add((IMANComponentItem) null, items.create("SAXLE", "A", "Item", "Axle", "", null).getLatestItemRevision(), null, false);
        axle.setProperty("bl_quantity", "2");
        // The window's rule is copied, set to matt and applied, so the gloss-only wheel is hidden
        // while the axle shows.
        IMANComponentVariantRule rule = window.askVariantRule().copy();
        rule.setOptionValue(finish.askOptionComponent(), "matt");
        rule.apply(window);
        // Resequence, sort on, as the command hands it the shown lines and the top line; the report comes back
        IMANComponent report = session.getEXPRService().bomPackAndResequence(top, 2, new IMANComponentBOMLine[] { axle, top }, 1, 1);
        // The service hands its report back as a dataset.
        assertTrue(report instanceof IMANComponentDataset);
        // Saved and closed, then reopened below in a new window on whose rule this test sets no
        // option. The expected SAXLE 10 2 and SWHEEL 20 4 show the hidden wheel numbered after the
        // axle, with both quantities kept.
        window.save();
        window.close();
        // reopened, the hidden wheel is still there, numbered after the axle, each line with its own quantity
        window = windows.create((IMANComponentRevisionRule) null);
        AIFComponentContext[] lines = window.setWindowTopLine(null, cart, null, null).getChildren();
        String[] got = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            IMANComponentBOMLine line = (IMANComponentBOMLine) lines[i].getComponent();
            got[i] = line.getProperty("bl_item_item_id") + " " + line.getProperty("bl_sequence_no") + " " + line.getProperty("bl_quantity");
        }
        assertArrayEquals(new String[] { "SAXLE 10 2", "SWHEEL 20 4" }, got);
        window.close();
    }

    @Test
    public void nrResequenceLeavesOutTheLinesNoRuleEntryConfigures() throws Exception
    {
        // under Latest Released a tube of a working revision only shows none, a released clamp its own: the clamp alone is numbered
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision frame = items.create("NR-FRAME", "A", "Item", "Frame", "", null).getLatestItemRevision();
        IMANComponentItemRevision clamp = items.create("NR-CLAMP", "A", "Item", "Clamp", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, frame, null, null);
        // The tube's revision is never released; only the clamp is given a status, after the save.
        top.add((IMANComponentItem) null, items.create("NR-TUBE", "A", "Item", "Tube", "", null).getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, clamp, null, false);
        window.save();
        window.close();
        // The status is set after the structure is saved and closed, so the window opened below
        // configures the clamp under the released rule.
        session.getEXPRService().setStatus(clamp, "Released");
        IMANComponentRevisionRule released = null;
        // Takes the rule whose toString is Latest Released; if more than one matches, the last is
        // kept.
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            released = "Latest Released".equals(r.toString()) ? r : released;
        }
        window = windows.create(released);
        top = window.setWindowTopLine(null, frame, null, null);
        AIFComponentContext[] lines = top.getChildren();
        // No revision is configured for the tube line under that rule, so its line has none.
        assertNull(((IMANComponentBOMLine) lines[0].getComponent()).getItemRevision());
        // Only the top line is passed. After the refresh, the first child is the clamp, numbered
        // 10, so the tube took no number ahead of it.
        session.getEXPRService().bomPackAndResequence(top, 1, new IMANComponentBOMLine[] { top }, 1, 1);
        top.refresh();
        IMANComponentBOMLine shown = (IMANComponentBOMLine) top.getChildren()[0].getComponent();   // sorted first
        assertEquals("NR-CLAMP 10", shown.getProperty("bl_item_item_id") + " " + shown.getProperty("bl_sequence_no"));
        window.close();
    }

    @Test
    public void aWindowClosedUnsavedLeavesTheStructureAsSaved() throws Exception
    {
        // a pin added before the saved hub (quantity 3), sorted, the window closed unsaved: reopened, the hub alone, with its quantity
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision wheel = items.create("RV-WHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, wheel, null, null);
        // The hub line with quantity 3 is saved; this is the state the reopened window must show.
        top.add((IMANComponentItem) null, items.create("RV-HUB", "A", "Item", "Hub", "", null).getLatestItemRevision(), null, false).setProperty("bl_quantity", "3");
        window.save();
        // The pin is added after the save and then resequenced, and none of it is saved.
        IMANComponentBOMLine pin = top.add((IMANComponentItem) null, items.create("RV-A-PIN", "A", "Item", "Pin", "", null).getLatestItemRevision(), null, false);
        session.getEXPRService().bomPackAndResequence(top, 2, new IMANComponentBOMLine[] { pin, top }, 1, 1);
        // Closed without a save, so the pin and the new numbers are dropped; reopened, the one
        // line is the hub with quantity 3.
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        AIFComponentContext[] lines = window.setWindowTopLine(null, wheel, null, null).getChildren();
        assertEquals(1, lines.length);
        IMANComponentBOMLine hub = (IMANComponentBOMLine) lines[0].getComponent();
        assertEquals("RV-HUB 3", hub.getProperty("bl_item_item_id") + " " + hub.getProperty("bl_quantity"));
        window.close();
    }

    @Test
    public void pseEditOpensTheLinesFormAndSavesItsQuantity() throws Exception
    {
        // Row 0 is the top line, so row 2 is read back below as the top line's child at index 1.
        pick(2, "expressPSEEditAction");
        ExpressJFrameBomLine form = null;
        // Polls the windows for a showing ExpressJFrameBomLine, keeping the last one found, for
        // about 30 s.
        for (int i = 0; i < 300 && form == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                form = w instanceof ExpressJFrameBomLine && w.isShowing() ? (ExpressJFrameBomLine) w : form;
            }
        }
        final ExpressJFrameBomLine shown = form;
        SwingUtilities.invokeAndWait(() -> {
            // The first text field found depth first in the form takes the quantity.
            field(shown.getContentPane()).setText("3");
            shown.actionPerformed(new ActionEvent(shown, ActionEvent.ACTION_PERFORMED, "o"));   // OK: save and close
        });
        // Refreshed so the quantity is read from the server rather than from the cached line.
        IMANComponentBOMLine line = (IMANComponentBOMLine) root.getChildren()[1].getComponent();
        line.refresh();
        assertEquals("3", line.getProperty("bl_quantity"));
        assertTrue(root.window().isModified());     // File > Save is enabled for it
        // Saved so the next test starts with the shared window unmodified.
        new SaveBOMOperation(app).executeOperation();
    }

    @Test
    public void closingAStructureOpenedBeforeTheLastMovesItsOwnOpenItemToHistory() throws Exception
    {
        // two more structures opened, each in a panel of its own; the first one's panel closed: it leaves the open items, the last stays
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision first = items.create("SFIRST", "First", "", "A", "First", null).getLatestItemRevision();
        IMANComponentItemRevision last = items.create("SLAST", "Last", "", "A", "Last", null).getLatestItemRevision();
        // Each open runs on the event thread and puts that structure in a panel of its own, so
        // getBOMPanel right after it returns that panel.
        SwingUtilities.invokeAndWait(() -> app.open(first));
        final BOMPanel firstPanel = app.getBOMPanel();
        // PSETestSupport.when is handed the panel's inUse check before the next structure is
        // opened.
        PSETestSupport.when(firstPanel::inUse);
        SwingUtilities.invokeAndWait(() -> app.open(last));
        final BOMPanel lastPanel = app.getBOMPanel();
        PSETestSupport.when(lastPanel::inUse);
        PSEApplicationPanel panel = (PSEApplicationPanel) app.getApplicationPanel();
        SwingUtilities.invokeAndWait(() -> panel.closeBOMPanel(firstPanel));
        // The Open Items section of the current task pane, reached through the desktop's
        // navigation pane.
        TCApplicationOpenItems open = (TCApplicationOpenItems) app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane()
            .getCurrentTaskPane().getSection("OpenItemsSection");
        // Copied now, so the assertions see the list as it stood with only the first panel closed,
        // not after the last one closes too.
        Vector<?> listed = new Vector<Object>(open.getOpenItemList());
        SwingUtilities.invokeAndWait(() -> panel.closeBOMPanel(lastPanel));   // the top structure's panel is current again
        assertFalse(listed.contains(first));
        assertTrue(listed.contains(last));
    }

    /**
     * Depth-first search for the first JTextField under c; returns null if there is none.
     */
    private static JTextField field(Container c)
    {
        for (Component child : c.getComponents()) {
            JTextField found = child instanceof JTextField ? (JTextField) child : child instanceof Container ? field((Container) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
