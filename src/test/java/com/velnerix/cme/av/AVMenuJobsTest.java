package com.velnerix.cme.av;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.operations.CMESaveBookmarkOperation;
import com.velnerix.iman.common.SelectDialog;
import com.velnerix.iman.effectivity.ViewEndItemEffectDialog;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.iman.kernel.*;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The assembly view's menu jobs on a bench (a top and two legs) opened from the desktop, as a user
 * runs them: File > Save bookmark of a selected line, Tools > Revision rule > View/Set and End item effectivity, Tools >
 * Import > Import remote, Tools > Compare with EBOM and its Select entries (the bench has a target view, made as
 * Insert > New AV makes it); against the server stand-in started in-process.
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
        IMANComponentItemRevision seat = items.create("AVJ-SEAT", "A", "Item", "seat", "", null).getLatestItemRevision();
        top.add((IMANComponentItem) null, seat, null, false);
        IMANComponentItemRevision rod = items.create("AVJ-CL-ROD", "A", "Item", "rod", "", null).getLatestItemRevision();
        session.getEXPRService().setStatus(rod.saveAs("B", "rod", "", false, null), "Released");     // A working, B released
        top.add((IMANComponentItem) null, rod, null, false);
        window.save();
        new com.velnerix.cme.operations.NewAppGroupOperation(session, null, "AppearanceGroup", "Front view", "", null, top).executeOperation();
        session.getPublicationService().publish(seat.getItem());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(AVApplication.class.getName(), bench);
        for (int i = 0; i < 300 && (av == null || av.getEndItem() == null); i++) {
            Thread.sleep(100);
            av = desktop.getCurrentApplication() instanceof AVApplication ? (AVApplication) desktop.getCurrentApplication() : null;
        }
        session.getEXPRService().setStatus(seat, "Released");   // released once the view shows it, under Latest Working
        // the target view loads and is made the active panel; a click on the source's table makes it active again
        JTable source = ((AVApplicationPanel) av.getApplicationPanel()).getSourceViewPane().getBrowser().getSelectedTreeTable();
        for (int i = 0; i < 100 && av.getBrowsingTable() == source; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> source.dispatchEvent(new java.awt.event.MouseEvent(source, java.awt.event.MouseEvent.MOUSE_PRESSED,
                                                                                                System.currentTimeMillis(), 0, 1, 1, 1, false)));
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

    /** Runs the menu's action on the row selected and answers the dialog it opened. */
    private static Window perform(String action, int row) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> av.getBrowsingTable().setRowSelectionInterval(row, row));
        Thread run = new Thread(() -> av.performAction(action));
        run.setDaemon(true);
        run.start();
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static Component find(Container c, Class<?> kind)
    {
        for (Component k : c.getComponents()) {
            Component f = kind.isInstance(k) ? k : k instanceof Container ? find((Container) k, kind) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The top line of the target view's table. */
    private static IMANComponentMEAppearanceGroupLine targetView(Container c)
    {
        return (IMANComponentMEAppearanceGroupLine) targetTable(c).getRoot();
    }

    /** The target view's table. */
    private static AVTreeTable targetTable(Container c)
    {
        for (Component k : c.getComponents()) {
            AVTreeTable f = k instanceof AVTreeTable && ((AVTreeTable) k).getRoot() instanceof IMANComponentMEAppearanceGroupLine
                            ? (AVTreeTable) k : k instanceof Container ? targetTable((Container) k) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The component of the window showing the text. */
    private static Component find(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            Component f = k instanceof JLabel && text.equals(((JLabel) k).getText()) || k instanceof JTextComponent && text.equals(((JTextComponent) k).getText())
                          || k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? k
                          : k instanceof Container ? find((Container) k, text) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void endItemEffectivityListsAReleasedLinesStatusAndRefusesAnUnreleasedLine() throws Exception
    {
        // Tools > Revision rule > End item effectivity: the released seat's status is a row of the
        // dialog's table; the leg has no status and is refused
        Window w = perform("endItemEffectAction", row("AVJ-SEAT"));
        assertTrue(String.valueOf(w), w instanceof ViewEndItemEffectDialog);
        JTable table = (JTable) find(w, JTable.class);
        for (int i = 0; i < 100 && table.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("Released", table.getValueAt(0, 0));
        SwingUtilities.invokeAndWait(w::dispose);
        w = perform("endItemEffectAction", row("AVJ-LEG"));
        assertTrue(String.valueOf(w), w instanceof MessageBox);
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test
    public void endItemEffectivityCreateTakesAnOpenEndedUnitRangeWhichTheSavedStatusWords() throws Exception
    {
        // End item effectivity > Create's range panel: units typed, Open ended appends the "to" marker and the
        // open end; the effectivity made on the status takes the range, and the status saved words it as open ended
        IMANSession session = (IMANSession) av.getSession();
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AVJ-EFF", "A", "Item", "rail", "", null).getLatestItemRevision();
        session.getEXPRService().setStatus(rev, "Released");
        IMANComponentReleaseStatus status = (IMANComponentReleaseStatus) rev.getRelatedComponents("release_status_list")[0];
        com.velnerix.iman.effectivity.UnitDateRangePanel range = new com.velnerix.iman.effectivity.UnitDateRangePanel(null, session.getTextService());
        JTextComponent units = (JTextComponent) find(range, javax.swing.JTextField.class);
        javax.swing.JButton open = (javax.swing.JButton) find(range, javax.swing.JButton.class);
        assertEquals("Open ended", open.getText());
        SwingUtilities.invokeAndWait(() -> {
            units.setText("5");
            open.doClick();
        });
        assertEquals("5 to Open ended", units.getText());
        IMANComponentEffectivity eff = ((IMANComponentEffectivityType) session.getTypeComponent("Effectivity")).create(status, rev.getItem());
        range.setRangeOnEffectivityComponent(eff);
        status.save();
        assertEquals("5 to Open ended", eff.getStringProperty("range_text"));
        assertEquals(IMANComponentEffectivity.OpenEndedStatus.UP, IMANComponentEffectivity.OpenEndedStatus.getOpenEndedStatus(eff));
    }

    @Test
    public void endItemMostRecentlyUsedListsTheEndItemUsed() throws Exception
    {
        // End item effectivity > Create's end item: before any end item was used, its Most recently used button
        // tears off an empty list; once one is used (as Create's OK keeps it), the next end item field lists it
        IMANSession session = (IMANSession) av.getSession();
        assertNull(mostRecentlyUsed(session));
        new com.velnerix.iman.pse.common.EndItemSelectComponent(session).addItemToMRUList(
            ((IMANComponentItemType) session.getTypeComponent("Item")).find("AVJ-BENCH"));
        assertEquals("bench", mostRecentlyUsed(session));
    }

    @Test
    public void endItemTextEditedAfterEnterIsLookedUpWhenTheFieldIsLeft() throws Exception
    {
        // End item effectivity > Create's end item: the seat typed and Enter, the text then changed to the bench
        // and the field left: the bench is the end item
        IMANSession session = (IMANSession) av.getSession();
        com.velnerix.iman.pse.common.EndItemSelectComponent endItem = new com.velnerix.iman.pse.common.EndItemSelectComponent(session);
        javax.swing.JTextField field = (javax.swing.JTextField) find(endItem, javax.swing.JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            field.setText("AVJ-SEAT-seat");
            field.postActionEvent();
            field.setText("AVJ-BENCH-bench");
            for (java.awt.event.FocusListener l : field.getFocusListeners()) {
                l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
            }
        });
        assertEquals(((IMANComponentItemType) session.getTypeComponent("Item")).find("AVJ-BENCH"), endItem.getComponent());
    }

    /** Clicks a new end item field's Most recently used button and closes the list it tears off: its first entry, or null. */
    private static String mostRecentlyUsed(IMANSession session) throws Exception
    {
        com.velnerix.iman.pse.common.EndItemSelectComponent endItem = new com.velnerix.iman.pse.common.EndItemSelectComponent(session);
        JDialog owner = new JDialog();
        owner.add(endItem);
        SwingUtilities.invokeAndWait(() -> { owner.pack(); owner.setVisible(true); });
        SwingUtilities.invokeLater(((javax.swing.AbstractButton) find(endItem, com.velnerix.iman.pse.common.EndItemMRUButton.class))::doClick);
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && "Most recently used".equals(((JDialog) w).getTitle())) {
                    Component entry = find((JDialog) w, javax.swing.JButton.class);
                    SwingUtilities.invokeAndWait(() -> { w.dispose(); owner.dispose(); });
                    return entry == null ? null : ((javax.swing.JButton) entry).getText();
                }
            }
            Thread.sleep(100);
        }
        fail("no list torn off");
        return null;
    }

    @Test
    public void importRemoteOffersAPublishedLinesRecordAndRefusesAnUnpublishedLine() throws Exception
    {
        // Tools > Import > Import remote: the published seat's record is offered to choose from;
        // the leg is published nowhere and is refused
        Window w = perform("importRemoteAction", row("AVJ-SEAT"));
        assertTrue(String.valueOf(w), w instanceof SelectDialog);
        assertEquals(1, ((JList<?>) find(w, JList.class)).getModel().getSize());
        SwingUtilities.invokeAndWait(w::dispose);
        w = perform("importRemoteAction", row("AVJ-LEG"));
        assertTrue(String.valueOf(w), w instanceof MessageBox);
        assertNotNull(find(w, "Select remote objects."));
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test
    public void compareWithEBOMMarksTheLinesByTheirUseInTheTargetView() throws Exception
    {
        // Tools > Compare with EBOM > Select unused: before a compare it is refused; the bench's target
        // view (Insert > New AV) holds no line, so after the compare the leg and the seat are unused
        // and Select used once selects none
        int leg = row("AVJ-LEG"), seat = row("AVJ-SEAT"), rod = row("AVJ-CL-ROD");
        Window w = perform("SelectUnusedAction", leg);
        assertTrue(String.valueOf(w), w instanceof MessageBox);
        assertNotNull(find(w, "The structure is not compared with an EBOM."));
        SwingUtilities.invokeAndWait(w::dispose);
        ((Runnable) av.getAction("CMEbomCompareAction")).run();
        ((Runnable) av.getAction("SelectUnusedAction")).run();
        JTable table = av.getBrowsingTable();
        assertTrue(table.isRowSelected(leg) && table.isRowSelected(seat));
        ((Runnable) av.getAction("SelectUsedOnceAction")).run();
        assertEquals(0, table.getSelectedRowCount());
        ((Runnable) av.getAction("CMEbomCompareClearAction")).run();
        // the leg pasted once and the rod twice on the target view's top line: used once and used more (the seat, released,
        // is of no revision the view's rule, Latest Working, configures)
        IMANComponentMEAppearanceGroupLine view = targetView((Container) av.getApplicationPanel());
        for (int r : new int[] { leg, rod, rod }) {
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(r, r));
            view.pasteOperation(new AIFComponentContext(view, av.getTargetComponents()[0], ""));
        }
        ((Runnable) av.getAction("CMEbomCompareAction")).run();
        ((Runnable) av.getAction("SelectUsedOnceAction")).run();
        assertTrue(table.isRowSelected(leg) && !table.isRowSelected(rod));
        ((Runnable) av.getAction("SelectUsedMoreAction")).run();
        assertTrue(table.isRowSelected(rod) && !table.isRowSelected(leg));
        ((Runnable) av.getAction("CMEbomCompareClearAction")).run();
        // the compare started from the target pane (on its view's top line) marks the same lines
        activate(targetTable((Container) av.getApplicationPanel()));
        ((Runnable) av.getAction("CMEbomCompareAction")).run();
        activate(table);
        ((Runnable) av.getAction("SelectUsedMoreAction")).run();
        assertTrue(table.isRowSelected(rod) && !table.isRowSelected(leg));
        ((Runnable) av.getAction("CMEbomCompareClearAction")).run();
        // Clear EBOM compare takes the compare colours off the lines
        IMANComponent line = (IMANComponent) av.getTargetComponents()[0];
        line.refresh();
        assertEquals("", line.getProperty("bl_bg_colour_int_as_str"));
    }

    @Test
    public void nrALineOfNoRevisionPastedOntoTheTargetViewIsRefusedInWords() throws Exception
    {
        // a stool's window under Latest Released: its leg, never released, shows no revision; pasted onto the
        // bench's target view it is refused in words
        IMANSession session = (IMANSession) av.getSession();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision stool = items.create("NR2-STOOL", "A", "Item", "stool", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, stool, null, null).add((IMANComponentItem) null, items.create("NR2-LEG", "A", "Item", "leg", "", null).getLatestItemRevision(), null, false);
        window.save();
        session.getEXPRService().setStatus(stool, "Released");
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            if ("Latest Released".equals(r.toString())) {
                window.setRevisionRule(r);
            }
        }
        IMANComponent leg = (IMANComponent) window.getTopBOMLine().getChildren()[0].getComponent();
        IMANComponentMEAppearanceGroupLine target = targetView((Container) av.getApplicationPanel());
        try {
            target.pasteOperation(new AIFComponentContext(target, leg, ""));
            fail("a line of no revision put in the view");
        } catch (IMANException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NR2-LEG-leg shows no revision"));
        }
        window.close();
    }

    @Test
    public void viewSetRevisionRuleConfiguresTheViewsLinesByTheRuleChosen() throws Exception
    {
        // Tools > Revision rule > View/Set on the source view, Latest by Alpha Rev Order chosen: the rod's line
        // (A working, B released) shows B; the leg and the seat, of A alone, keep it
        InterfaceConfigurable view = av.getCurrentConfigurable();
        IMANComponentRevisionRule before = view.getRevisionRule();
        try {
            Window w = perform("viewSetRevRuleAction", row("AVJ-SEAT"));
            assertTrue(String.valueOf(w), w instanceof ViewSetRevRuleDialog);
            JList<?> rules = (JList<?>) find(w, JList.class);
            for (int i = 0; i < 100 && rules.getSelectedValue() == null; i++) {      // the rules load, the one in use selected
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < rules.getModel().getSize(); i++) {
                    if (String.valueOf(rules.getModel().getElementAt(i)).equals("Latest by Alpha Rev Order")) {
                        rules.setSelectedIndex(i);
                    }
                }
                ((AbstractButton) find(w, "OK")).doClick();
            });
            String[] lines = new String[1];
            for (int i = 0; i < 100 && (lines[0] == null || !lines[0].contains("AVJ-CL-ROD/B")); i++) {     // the lines as the table shows them
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    JTable table = av.getBrowsingTable();
                    StringBuilder b = new StringBuilder();
                    for (int r = 0; r < table.getRowCount(); r++) {
                        b.append(table.getValueAt(r, 0)).append(' ');
                    }
                    lines[0] = b.toString();
                });
            }
            assertTrue(lines[0], lines[0].contains("AVJ-CL-ROD/B-rod") && lines[0].contains("AVJ-LEG/A-leg") && lines[0].contains("AVJ-SEAT/A-seat"));
            assertEquals("Latest by Alpha Rev Order", view.getRevisionRule().toString());
        } finally {
            view.setRevisionRule(before);
        }
    }

    /** The texts a window shows, its labels' and text fields'. */
    private static String texts(Container c)
    {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            b.append(k instanceof JLabel ? ((JLabel) k).getText() + " " : k instanceof JTextComponent ? ((JTextComponent) k).getText() + " " : "")
             .append(k instanceof Container ? texts((Container) k) : "");
        }
        return b.toString();
    }

    @Test
    public void apCreateAppearancePathCountsTheLinesPathNodeOnceAndFindClipboardItemsFindsIt() throws Exception
    {
        // Tools > Create appearance path: the leg's path node is made and counted (1 of 1), asked again none
        // is added, the seat's is the second; the leg copied, Find clipboard items selects its line
        int leg = row("AVJ-LEG"), seat = row("AVJ-SEAT");
        for (String[] run : new String[][] { { "AVJ-LEG", "1", "1" }, { "AVJ-LEG", "0", "1" }, { "AVJ-SEAT", "1", "2" } }) {
            Window w = perform("createAppearancePathAction", row(run[0]));
            assertTrue(String.valueOf(w), w instanceof MessageBox);
            assertTrue(texts(w), texts(w).matches("(?s).* " + run[1] + "\\n\\D* " + run[2] + "\\n.*"));
            SwingUtilities.invokeAndWait(w::dispose);
        }
        SwingUtilities.invokeAndWait(() -> av.getBrowsingTable().setRowSelectionInterval(leg, leg));
        AIFPortal.getClipboard().clearClipboard();
        av.performAction("copyAction");
        for (int i = 0; i < 100 && AIFPortal.getClipboard().getContents(null) == null; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> av.getBrowsingTable().setRowSelectionInterval(seat, seat));
        ((Runnable) av.getAction("avBrowserFindClipboardItemsAction")).run();
        for (int i = 0; i < 100 && !av.getBrowsingTable().isRowSelected(leg); i++) {
            Thread.sleep(100);
        }
        assertTrue(av.getBrowsingTable().isRowSelected(leg) && !av.getBrowsingTable().isRowSelected(seat));
    }

    @Test
    public void viewNotesOpensTheNotesDialogOfTheSelectedLine() throws Exception
    {
        Window w = perform("notesAction", row("AVJ-LEG"));
        SwingUtilities.invokeAndWait(w::dispose);
        assertTrue(String.valueOf(w), w instanceof com.velnerix.iman.pse.dialogs.NotesDialog);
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
            assertFalse("no error is posted", w instanceof MessageBox && w.isShowing());
        }
        assertTrue(text, text.contains("AVJ-LEG"));
        assertFalse(text.contains("AVJ-SEAT"));
    }

    @Test
    public void aBookmarkAfterARuleChangeHoldsTheLinesTheViewShows() throws Exception
    {
        // the rule set to Latest by Alpha Rev Order makes the rod's line anew (B): File > Save bookmark of the top
        // line, and of the rod's line, is written with no error and names the rod's revision the view shows
        InterfaceConfigurable view = av.getCurrentConfigurable();
        IMANComponentRevisionRule before = view.getRevisionRule();
        int rod = row("AVJ-CL-ROD");
        SwingUtilities.invokeAndWait(() -> av.getBrowsingTable().setRowSelectionInterval(rod, rod));
        try {
            for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules((IMANSession) av.getSession())) {
                if (r.toString().equals("Latest by Alpha Rev Order")) {
                    view.setRevisionRule(r);
                }
            }
            for (int r : new int[] { 0, row("AVJ-CL-ROD/B") }) {
                SwingUtilities.invokeAndWait(() -> av.getBrowsingTable().setRowSelectionInterval(r, r));
                File file = File.createTempFile("RC-", ".bkm");
                new CMESaveBookmarkOperation((AVApplicationPanel) av.getApplicationPanel(), file.getPath(), "@DB/AVJ-BENCH/A", "", 2).executeOperation();
                String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                file.delete();
                for (Window w : Window.getWindows()) {
                    assertFalse("no error is posted", w instanceof MessageBox && w.isShowing());
                }
                assertTrue(text, text.contains(r == 0 ? "AVJ-BENCH/A" : "AVJ-CL-ROD/B"));
            }
        } finally {
            view.setRevisionRule(before);
        }
        row("AVJ-CL-ROD/A");     // the rod's line made anew by the rule set back is shown before the next job
    }

    @Test
    public void bkTheTargetViewsLineBookmarkedAfterARuleChangeHoldsTheLineItStandsOn() throws Exception
    {
        // the rod put in the target view, then the rule set to Latest by Alpha Rev Order makes the rod's line anew
        // (B): File > Save bookmark of the target view's rod line is written with no error (before: "The bookmark
        // could not be written.", its structure line deleted), as is that of the source view's top line
        InterfaceConfigurable view = av.getCurrentConfigurable();
        IMANComponentRevisionRule before = view.getRevisionRule();
        JTable source = av.getBrowsingTable();
        int rod = row("AVJ-CL-ROD");
        SwingUtilities.invokeAndWait(() -> source.setRowSelectionInterval(rod, rod));
        IMANComponentMEAppearanceGroupLine target = targetView((Container) av.getApplicationPanel());
        target.pasteOperation(new AIFComponentContext(target, av.getTargetComponents()[0], ""));
        try {
            for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules((IMANSession) av.getSession())) {
                if (r.toString().equals("Latest by Alpha Rev Order")) {
                    view.setRevisionRule(r);
                }
            }
            row("AVJ-CL-ROD/B");
            for (JTable table : new JTable[] { targetTable((Container) av.getApplicationPanel()), source }) {       // the source view active again last
                SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                                                                                                     System.currentTimeMillis(), 0, 1, 1, 1, false)));
                for (int i = 0; i < 100 && av.getBrowsingTable() != table; i++) {
                    Thread.sleep(100);
                }
                int r = table == source ? 0 : row("AVJ-CL-ROD");
                SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(r, r));
                File file = File.createTempFile("BK-", ".bkm");
                new CMESaveBookmarkOperation((AVApplicationPanel) av.getApplicationPanel(), file.getPath(), "@DB/AVJ-BENCH/A", "", 2).executeOperation();
                String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                file.delete();
                for (Window w : Window.getWindows()) {
                    assertFalse("no error is posted", w instanceof MessageBox && w.isShowing());
                }
                assertTrue(text, text.contains(table == source ? "AVJ-BENCH/A" : "AVJ-CL-ROD"));
            }
        } finally {
            view.setRevisionRule(before);
        }
        row("AVJ-CL-ROD/A");     // the rod's line made anew by the rule set back is shown before the next job
    }

    /** Makes the table's pane the active one, as a click on it does. */
    private static void activate(JTable table) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                                                                                             System.currentTimeMillis(), 0, 1, 1, 1, false)));
        for (int i = 0; i < 100 && av.getBrowsingTable() != table; i++) {
            Thread.sleep(100);
        }
    }

    /** Sets the pane's rule as the View/Set dialog's OK does: in an operation, after which the session's events are dispatched. */
    private static void setRule(InterfaceConfigurable view, IMANComponentRevisionRule rule)
    {
        ((IMANSession) av.getSession()).queueOperation(new AbstractAIFOperation("rule") {
            public void executeOperation()
            {
                view.setRevisionRule(rule);
            }
        });
    }

    /** The texts of the table's rows, once they are as wanted (or after a wait). */
    private static String rows(JTable table, Predicate<String> wanted) throws Exception
    {
        String[] rows = { "" };
        for (int i = 0; i < 100 && !wanted.test(rows[0]); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                rows[0] = " ";
                for (int r = 0; r < table.getRowCount(); r++) {
                    rows[0] += table.getValueAt(r, 0) + " ";
                }
            });
        }
        return rows[0];
    }

    @Test
    public void av5TheTargetPanesRuleConfiguresTheTargetViewsLines() throws Exception
    {
        // a ring (A released, B working) and a pin (A working), lines of another window, put in the target view (made on the
        // target pane's window, on Latest Working), and a tee (A released) by its path node, not shown under that rule; View/Set
        // Latest Released in the target pane: the view's ring line shows A, the tee's A is shown, the pin's leaves the view, and
        // the ring's line (B) pasted again shows A too; the rule set back shows the ring's B and the pin's A again
        IMANSession session = (IMANSession) av.getSession();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision ring = items.create("AV5-RING", "A", "Item", "ring", "", null).getLatestItemRevision();
        session.getEXPRService().setStatus(ring, "Released");
        IMANComponentBOMWindow parts = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = parts.setWindowTopLine(null, items.create("AV5-AXLE", "A", "Item", "axle", "", null).getLatestItemRevision(), null, null);
        IMANComponentMEAppearanceGroupLine target = targetView((Container) av.getApplicationPanel());
        for (IMANComponentItemRevision rev : new IMANComponentItemRevision[] { ring.saveAs("B", "ring", "", false, null),
                                                                               items.create("AV5-PIN", "A", "Item", "pin", "", null).getLatestItemRevision() }) {
            target.pasteOperation(new AIFComponentContext(target, top.add((IMANComponentItem) null, rev, null, false), ""));
        }
        IMANComponentItemRevision tee = items.create("AV9-TEE", "A", "Item", "tee", "", null).getLatestItemRevision();
        session.getEXPRService().setStatus(tee, "Released");
        target.pasteOperation(new AIFComponentContext(target, ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode"))
                                                      .findOrCreateMEAppearancePathNode(top.add((IMANComponentItem) null, tee, null, false)), ""));
        JTable source = av.getBrowsingTable(), table = targetTable((Container) av.getApplicationPanel());
        Predicate<String> both = r -> r.contains(" AV5-RING/B") && r.contains(" AV5-PIN/A");
        String shown = rows(table, both);
        assertTrue(shown, both.test(shown) && !shown.contains("AV9-TEE"));
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            if (r.toString().equals("Latest Working")) {
                parts.setRevisionRule(r);
            }
        }
        activate(table);        // View/Set in the target pane
        InterfaceConfigurable view = av.getCurrentConfigurable();
        IMANComponentRevisionRule before = view.getRevisionRule();
        try {
            for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
                if (r.toString().equals("Latest Released")) {
                    setRule(view, r);
                }
            }
            shown = rows(table, r -> r.contains(" AV5-RING/A") && !r.contains("AV5-PIN"));
            assertTrue(shown, shown.contains(" AV5-RING/A") && !shown.contains("AV5-RING/B") && !shown.contains("AV5-PIN") && shown.contains(" AV9-TEE/A"));
            target.pasteOperation(new AIFComponentContext(target, top.getChildren()[0].getComponent(), ""));      // the ring's line (B) pasted now
            shown = rows(table, r -> r.indexOf(" AV5-RING/A") < r.lastIndexOf(" AV5-RING/A"));
            assertTrue(shown, shown.indexOf(" AV5-RING/A") < shown.lastIndexOf(" AV5-RING/A") && !shown.contains("AV5-RING/B"));
        } finally {
            setRule(view, before);
            activate(source);
        }
        shown = rows(table, both);
        assertTrue(shown, both.test(shown));      // shown again before the next job
    }

    @Test
    public void av6ATargetViewFirstShownAfterTheRuleChangedListsItsLinesByTheNewRule() throws Exception
    {
        // a second view (Insert > New AV) in the target pane holding a ring (A released, B working), its tab not shown; View/Set
        // Latest Released in the target pane, then its tab shown first: it lists the ring's A
        IMANSession session = (IMANSession) av.getSession();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision ring = items.create("AV6-RING", "A", "Item", "ring", "", null).getLatestItemRevision();
        session.getEXPRService().setStatus(ring, "Released");
        IMANComponentBOMWindow parts = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = parts.setWindowTopLine(null, items.create("AV6-AXLE", "A", "Item", "axle", "", null).getLatestItemRevision(), null, null);
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, ring.saveAs("B", "ring", "", false, null), null, false);
        JTable source = av.getBrowsingTable(), table = targetTable((Container) av.getApplicationPanel());
        AVBrowser browser = ((AVBrowser.ViewPane) SwingUtilities.getAncestorOfClass(AVBrowser.ViewPane.class, table)).theBrowser();
        IMANComponentAppearanceGroup front = ((AVBrowser.ViewPane) SwingUtilities.getAncestorOfClass(AVBrowser.ViewPane.class, table)).getAppGroup();
        new com.velnerix.cme.operations.NewAppGroupOperation(session, null, "AppearanceGroup", "Rear view", "", null, browser.getEndItemBOMLine()).executeOperation();
        IMANComponent[] groups = av.getEndItem().getItem().getRelatedComponents("IMAN_MEView");
        IMANComponentAppearanceGroup rear = (IMANComponentAppearanceGroup) groups[groups.length - 1];
        ((IMANComponentMEAppearanceGroupLine) ((IMANComponentMEAssemblyWindowType) session.getTypeComponent("MEAssemblyWindow"))
            .createMEAssemblyWindow(null, parts).createTopLine(rear)).add(line);
        AVBrowser.ViewPane pane = null;
        for (int i = 0; i < 100 && pane == null; i++) {
            Thread.sleep(100);
            for (Object v : browser.getViews()) {
                pane = ((AVBrowser.ViewPane) v).getAppGroup() == rear ? (AVBrowser.ViewPane) v : pane;
            }
        }
        activate(table);        // View/Set in the target pane
        InterfaceConfigurable view = av.getCurrentConfigurable();
        IMANComponentRevisionRule before = view.getRevisionRule();
        try {
            for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
                if (r.toString().equals("Latest Released")) {
                    setRule(view, r);
                }
            }
            for (int i = 0; i < 100 && !view.getRevisionRule().toString().equals("Latest Released"); i++) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(() -> browser.selectView(rear));
            String shown = rows(pane.getViewableTreeTable(), r -> r.contains(" AV6-RING/"));
            assertTrue(shown, shown.contains(" AV6-RING/A") && !shown.contains("AV6-RING/B"));
        } finally {
            setRule(view, before);
            SwingUtilities.invokeAndWait(() -> browser.selectView(front));
            av.getEndItem().getItem().remove("IMAN_MEView", rear);        // the AV as before the next job
            for (int i = 0; i < 100 && (view.getRevisionRule() != before || browser.getViews().contains(pane)); i++) {
                Thread.sleep(100);
            }
            activate(source);
        }
    }
}
