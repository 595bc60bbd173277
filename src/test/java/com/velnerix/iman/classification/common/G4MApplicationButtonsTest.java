package com.velnerix.iman.classification.common;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.actions.G4MSearchAction;
import com.velnerix.iman.classification.common.favorites.G4MFavoritesTree;
import com.velnerix.iman.classification.common.operations.G4MExportICOsOperation;
import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The classification application's own buttons (its tool bar's g4mApplicationButtons, the table's
 * g4mTableUserButtons.ENTRIES) as the application builds them, against the stand-in in-process:
 * the last search's values and the most recent search put back into the form; the object an instance
 * classifies copied to the clipboard and opened again from it; the table's rows copied as text; the
 * selected instances exported as XML with their class (an uid that is no instance is refused).
 */
public class G4MApplicationButtonsTest
{
    /**
     * Set once in start and never reset, so a form, view, tab or clipboard left changed by one
     * test is what the next test starts from.
     */
    private static AIFPortal portal;
    private static IMANSession session;
    private static AIFDesktop desktop;
    private static AbstractG4MContext context;
    private static G4MApplicationToolBar bar;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, ICMApplication.class.getName());
        IMANClassificationService service = session.getClassificationService();
        // The washer's uid is given to the second instance below, so W52 classifies an object
        // while m52, created with an empty uid, classifies none; the copy-rows test reads this as
        // "yes" and "no".
        IMANComponentItemRevision washer = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("W52", "Washer", "", "A", "Washer", session.getUser().getHomeFolder()).getLatestItemRevision();
        ICSApplicationObject ico = service.newICSApplicationObject("ICM");
        // Each row holds the instance id, the uid of the object it classifies (empty for none) and
        // its value for attribute 1002; both rows get "12" for attribute 1000.
        String[][] nuts = { { "m52", "", "brass" }, { "W52", washer.getUid(), "bronze" } };
        for (int i = 0; i < 2; i++) {
            // One application object is reused for both instances, so it is cleared and given the
            // NUT view again before each create.
            ico.clear();
            ico.setView("Form", "NUT");
            ico.create(nuts[i][0], nuts[i][1]);
            ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "12"), new ICSProperty(1002, nuts[i][2]) });
            ico.save();
        }
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ICMApplication.class.getName(), session);
        // Waits at most 300 × 100 ms = 30 s; if the application never becomes current, the cast or
        // the context call below fails.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ICMApplication); i++) {
            Thread.sleep(100);
        }
        AbstractG4MApplication app = (AbstractG4MApplication) desktop.getCurrentApplication();
        context = app.getG4MContext();
        bar = (G4MApplicationToolBar) app.getApplicationToolBar();
    }

    /** The data pane's Search of the nuts' material "b*", as its button runs it: the hits and the form's values kept as the last and a recent search. */
    private static void search() throws Exception
    {
        // Both saved materials, brass and bronze, match "b*", so the count is 2 only while no
        // other test saves an instance whose material starts with "b".
        search("b*");
        assertEquals(2, context.getICSApplicationObject().getCursorCount());
    }

    /** The data pane's Search of the nuts of the material given, as its button runs it. */
    private static void search(String material) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A null property array just selects the NUT class; the checked IMANException is
                // wrapped because the Runnable given to invokeAndWait cannot throw it.
                context.setView("NUT", (ICSProperty[]) null);
            } catch (IMANException e) {
                throw new RuntimeException(e);
            }
        });
        // The form is filled only after the work the view change queued has run.
        idle();
        SwingUtilities.invokeAndWait(() -> {
            context.getDataPane().getMainForm().setProperties(new ICSProperty[] { new ICSProperty(1002, material) });
            // The action runs directly on the event thread, as the Search button would run it.
            new G4MSearchAction(context, "g4mSearch", "").run();
        });
        // Waits for the search's queued work so the hits and the form are in place for the
        // caller's assertions.
        idle();
    }

    @AfterClass
    public static void stop()
    {
        // Only the desktop is removed; the session stays logged in.
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    private static void idle() throws Exception
    {
        // An empty operation queued and waited for returns only once everything queued before it
        // on the session has run; the empty invokeAndWait then lets events those operations posted
        // to the event thread be handled.
        session.queueOperationAndWait(new AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Clicks the tool bar's button; its action runs on a thread of its own, so this waits until it is done. */
    private static void click(String button, java.util.concurrent.Callable<Boolean> done) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> (bar.getG4MButton(button).getButton()).doClick());
        // Polls done for at most 100 × 100 ms = 10 s and does not fail on timeout; the caller's
        // own assertion reports a button that never finished.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        idle();
    }

    private static Object copied() throws Exception
    {
        // Reads the AIF portal's clipboard, not the system one, and returns the first element of
        // its AIF Vector flavor, or null while it holds nothing.
        java.awt.datatransfer.Transferable t = AIFPortal.getClipboard().getContents(null);
        return t == null ? null : ((java.util.Vector<?>) t.getTransferData(new DataFlavor(java.util.Vector.class, "AIF Vector"))).get(0);
    }

    /** Shows the data pane's tab of the table (or of the properties), as clicking it does. */
    private static void showTable(boolean table) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Finds the tabbed pane holding the table pane; true selects the table's tab, false
            // the tab at index 0.
            JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, context.getTablePane());
            tabs.setSelectedIndex(table ? tabs.indexOfComponent(context.getTablePane()) : 0);
        });
        idle();
    }

    private static String material() throws Exception
    {
        // Scans the form for attribute 1002, the material; null when the form shows no such
        // attribute.
        for (ICSProperty p : context.getDataPane().getMainForm().getProperties()) {
            if (p.getId() == 1002) {
                return p.getValue();
            }
        }
        return null;
    }

    @Test
    public void theLastAndTheMostRecentSearchComeBackIntoTheForm() throws Exception
    {
        search();
        SwingUtilities.invokeAndWait(() -> context.getDataPane().getMainForm().clear());
        // A cleared field reads as the empty string, so the button is shown to fill it back in.
        assertEquals("", material());
        click("g4mLastSearch", () -> "b*".equals(material()));
        assertEquals("b*", material());

        SwingUtilities.invokeAndWait(() -> context.getDataPane().getMainForm().clear());
        // The recent-searches button is checked after the form is cleared again, apart from the
        // last-search button.
        click("g4mMRUButton", () -> "b*".equals(material()));
        assertFalse(context.getMru().getMRUEntries().isEmpty());
        assertEquals("b*", material());
    }

    /** Once the recent searches are full, a new search still goes first, in place of the oldest. */
    @Test
    public void aNewSearchGoesFirstIntoRecentSearchesThatAreFull() throws Exception
    {
        search();
        // The loop records max + 1 entries on top of the search's own, so the list overflows; with
        // max 5, c0* to c5* are recorded, c5* goes first and the list keeps 5 entries.
        int max = Integer.parseInt(context.getRegistry().getString("g4mMRUButton.MAXIMUMLISTENTRIES"));
        for (int i = 0; i <= max; i++) {
            String value = "c" + i + "*";
            SwingUtilities.invokeAndWait(() -> {
                context.getDataPane().getMainForm().setProperties(new ICSProperty[] { new ICSProperty(1002, value) });
                context.mru();
            });
        }
        String first = (String) context.getMru().getMRUEntries().get(0);
        // Each entry ends with attribute id, "~", value and "|", so the newest entry ends
        // "1002~c5*|" when max is 5.
        assertTrue(first, first.endsWith("1002~c" + max + "*|"));
        assertEquals(max, context.getMru().getMRUEntries().size());
    }

    /** A file of the favorites folder that holds no query leaves the folders beside it listed. */
    @Test
    public void theFavoritesListAFolderBesideAFileHoldingNoQuery() throws Exception
    {
        // One folder and one plain file, the file holding no query.
        File root = Files.createTempDirectory("favorites").toFile();
        new File(root, "Bolts").mkdir();
        new File(root, "notes.txt").createNewFile();
        G4MFavoritesTree[] tree = new G4MFavoritesTree[1];
        SwingUtilities.invokeAndWait(() -> tree[0] = new G4MFavoritesTree(context, session, "queries", root, true));
        idle();
        // Only Bolts is listed: the file is left out and does not stop the folder beside it from
        // being listed.
        assertEquals(1, ((javax.swing.tree.TreeNode) tree[0].getModel().getRoot()).getChildCount());
    }

    @Test
    public void theObjectAnInstanceClassifiesIsCopiedAndOpenedFromTheClipboard() throws Exception
    {
        search();
        // The properties tab, not the table, so the copy acts on the object read into the form.
        showTable(false);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The assertion below shows this read leaves W52, the instance that classifies the
                // washer, as current.
                context.getICSApplicationObject().read(2);
            } catch (IMANException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("W52", context.getICSApplicationObject().getInstanceId());
        click("g4mCopyObject", () -> copied() != null);
        // The clipboard holds the component the instance classifies, not the instance itself.
        assertEquals(context.getClassifiedComponent(), copied());

        SwingUtilities.invokeAndWait(() -> {
            try {
                // Cleared so that only the paste can make W52 current again.
                context.getICSApplicationObject().clear();
            } catch (IMANException e) {
                throw new RuntimeException(e);
            }
        });
        click("g4mPasteObject", () -> "W52".equals(context.getICSApplicationObject().getInstanceId()));
        assertEquals("W52", context.getICSApplicationObject().getInstanceId());
    }

    @Test
    public void theTablesRowsAreCopiedAsTextAndItsInstancesExported() throws Exception
    {
        search();
        // Taken before the table loads; the export below uses the second hit, which its XML
        // assertions show is W52.
        String[] uids = { context.getICSApplicationObject().getSearchResult(0).getIcoUid(), context.getICSApplicationObject().getSearchResult(1).getIcoUid() };
        AbstractButton copyRows = null;
        // Searches every descendant of the table pane for the "Copy rows" button; if none is found
        // the click below throws a NullPointerException.
        for (Component c : all(context.getTablePane())) {
            if (c instanceof AbstractButton && "Copy rows".equals(((AbstractButton) c).getText())) {
                copyRows = (AbstractButton) c;
            }
        }
        showTable(true);
        // Waits at most 10 s for both hits to appear as rows.
        for (int i = 0; i < 100 && (context.getTablePane().getG4MTable() == null || context.getTablePane().getG4MTable().getRowCount() < 2); i++) {
            Thread.sleep(100);     // the table loads its rows as it shows
        }
        AbstractButton button = copyRows;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Seeds the system clipboard with "-" so the wait below can tell when the action has
        // replaced it.
        clipboard.setContents(new StringSelection("-"), null);
        SwingUtilities.invokeAndWait(button::doClick);
        for (int i = 0; i < 50 && "-".equals(clipboard.getData(DataFlavor.stringFlavor)); i++) {
            Thread.sleep(100);     // the action runs on its own thread
        }
        String text = (String) clipboard.getData(DataFlavor.stringFlavor);
        String[] lines = text.split("\n");
        // One header line and one line per hit: 1 + 2 = 3.
        assertEquals(text, 3, lines.length);
        assertTrue(text, lines[1].contains("\tm52\t") && lines[1].contains("\tbrass\t") && lines[2].contains("\tW52\t") && lines[2].contains("\tbronze\t"));
        // The first column tells whether the instance classifies an object: m52 has none, W52 the
        // washer.
        assertTrue("an instance that classifies no object is copied as classifying: " + text, lines[1].startsWith("no\t") && lines[2].startsWith("yes\t"));

        File file = File.createTempFile("nuts", ".xml");
        G4MExportICOsOperation export = new G4MExportICOsOperation(context, new String[] { uids[1] });
        export.setFileName(file.getPath());
        export.setConfig("");
        export.setOptions(0x20001);
        export.executeOperation();
        // The file the operation reports it wrote is read, which need not be the name passed in.
        String xml = new String(Files.readAllBytes(new File(export.getFileNames()[0]).toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<Class") && xml.contains("id=\"NUT\"") && xml.contains("id=\"W52\"") && xml.contains(">bronze<"));
        // Only W52's uid was passed, so m52 must not appear.
        assertFalse("an instance not selected went along", xml.contains("m52"));

        // A folder's uid names no classification instance, so the operation must throw an
        // IMANException whose message says so.
        export = new G4MExportICOsOperation(context, new String[] { session.getUser().getHomeFolder().getUid() });
        export.setFileName(file.getPath());
        export.setConfig("");
        export.setOptions(0x20001);
        try {
            export.executeOperation();
            fail("a folder was exported as an instance");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("no instance"));
        }
    }

    /** Load all of the table after a hit of the search is removed: every hit left is loaded, each row with its own instance. */
    @Test
    public void theTableLoadsEveryHitLeftAfterOneIsRemoved() throws Exception
    {
        // A separate application object, so one hit can be removed without going through the
        // context's object.
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        for (int i = 0; i < 7; i++) {
            ico.clear();
            ico.setView("Form", "NUT");
            ico.create("z" + i, "");
            ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "4"), new ICSProperty(1002, "zinc") });
            ico.save();
        }
        search("zinc");
        ico.clear();
        ico.setView("Form", "NUT");
        // Searches zinc again on this object so its result order can be compared with the
        // context's.
        ico.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "zinc") }, 0);
        ico.read(2);
        String removed = ico.getSearchResult(1).getIcoUid();
        // Both objects list the same uid at index 1, so removing it removes a hit the context's
        // table still holds.
        assertEquals(removed, context.getICSApplicationObject().getSearchResult(1).getIcoUid());
        ico.remove();
        // Switching away and back makes the table show again after the removal.
        showTable(false);
        showTable(true);
        SwingUtilities.invokeAndWait(() -> context.getTablePane().loadData("loadAll", null));
        G4MTable table = context.getTablePane().getG4MTable();
        java.util.List<Object> icoUids = new java.util.ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // The model column three before the last holds each row's instance uid.
            icoUids.add(table.getModel().getValueAt(row, table.getModel().getColumnCount() - 3));
        }
        // Seven saved minus the one removed.
        assertEquals(6, icoUids.size());
        assertFalse("a row shows the instance removed", icoUids.contains(removed));
    }

    /**
     * Depth first, each child listed before its own descendants.
     */
    private static java.util.List<Component> all(Container c)
    {
        java.util.List<Component> found = new java.util.ArrayList<Component>();
        for (Component child : c.getComponents()) {
            found.add(child);
            if (child instanceof Container) {
                found.addAll(all((Container) child));
            }
        }
        return found;
    }

    /** Two objects opened one after the other while the session is busy: the first is shown before the second. */
    @Test
    public void twoObjectsOpenedWhileTheSessionIsBusyAreShownInTurn() throws Exception
    {
        IMANComponentItemRevision[] revs = new IMANComponentItemRevision[2];
        for (int i = 0; i < 2; i++) {
            revs[i] = ((IMANComponentItemType) session.getTypeComponent("Item"))
                .create("W6" + i, "Washer", "", "A", "Washer", session.getUser().getHomeFolder()).getLatestItemRevision();
            ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
            ico.setView("Form", "NUT");
            ico.create("W6" + i, revs[i].getUid());
            ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "6"), new ICSProperty(1002, "steel") });
            ico.save();
        }
        // The first operation blocks the session's queue until the latch opens, so both opens
        // below are requested while the session is busy.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        String[] shown = new String[1];
        session.queueOperation(new AbstractAIFOperation() {
            public void executeOperation() throws Exception {
                busy.await();
            }
        });
        context.openComponent(revs[0]);
        // Queued after the first open and before the second, so it records which instance is
        // current once the first open's queued work has run and before the second's does.
        session.queueOperation(new AbstractAIFOperation() {
            public void executeOperation() {
                shown[0] = context.getICSApplicationObject().getInstanceId();
            }
        });
        context.openComponent(revs[1]);
        // Releases the queue; idle then waits for everything queued behind the blocking operation.
        busy.countDown();
        idle();
        assertEquals("W60", shown[0]);
        assertEquals("W61", context.getICSApplicationObject().getInstanceId());
    }

    /** Enter in a tool bar id field that names no action: the field's default action runs. */
    @Test
    public void theIdFieldRunsItsActionOnEnter() throws Exception
    {
        G4MIDTextField field = new G4MIDTextField(context, "g4mFindId");
        // Fires Enter on the test thread; the check below looks for a showing message box titled
        // "G4MTestAction".
        field.postActionEvent();
        boolean ran = false;
        for (int i = 0; i < 50 && !ran; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                ran |= w instanceof com.velnerix.util.MessageBox && w.isShowing() && "G4MTestAction".equals(((java.awt.Dialog) w).getTitle());
            }
        }
        // Message boxes are disposed before asserting, so a failure leaves none open.
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof com.velnerix.util.MessageBox) w.dispose();
            }
        });
        assertTrue(ran);
    }

    /** A folder made in Add favorite is told to its create listener, also with a delete-only listener added first. */
    @Test
    public void aNewFavoritesFolderIsToldPastADeleteOnlyListener() throws Exception
    {
        File root = Files.createTempDirectory("favorites").toFile();
        java.util.List<Object> told = new java.util.Vector<Object>();
        com.velnerix.iman.classification.common.favorites.G4MAddFavoriteDialog[] dialog = new com.velnerix.iman.classification.common.favorites.G4MAddFavoriteDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new com.velnerix.iman.classification.common.favorites.G4MAddFavoriteDialog(context, session, "queries", root, true);
            // The delete-only listener is added first, so the create event must reach the create
            // listener past it.
            dialog[0].addFavoritesNodeDeleteListener(e -> { });
            dialog[0].addFavoritesNodeCreateListener(told::add);
        });
        for (Component c : all(dialog[0].getContentPane())) {
            if (c instanceof AbstractButton && "New folder".equals(((AbstractButton) c).getText())) {
                // invokeLater, not invokeAndWait: the click opens the folder name dialog, which
                // the wait below looks for.
                SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
            }
        }
        java.awt.Window asked = null;
        // Polls at most 5 s for the name dialog; if it never shows, asked stays null and the
        // search of its components fails.
        for (int i = 0; i < 50 && asked == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                asked = w instanceof com.velnerix.iman.classification.common.favorites.NewFolderNameDialog && w.isShowing() ? w : asked;
            }
        }
        for (Component c : all((Container) asked)) {
            if (c instanceof javax.swing.JTextField) {
                javax.swing.JTextField name = (javax.swing.JTextField) c;
                // Enter in the name field accepts the name, as the user would confirm it.
                SwingUtilities.invokeAndWait(() -> { name.setText("Bolts"); name.postActionEvent(); });
            }
        }
        idle();
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
        assertTrue(new File(root, "Bolts").isDirectory());
        // Exactly one create event, none lost or doubled.
        assertEquals(1, told.size());
    }

    /** A class chosen shows its name in the data pane's header, beside the object's id. */
    @Test
    public void theHeaderShowsTheNameOfTheClassChosen() throws Exception
    {
        // The search leaves the NUT class chosen; its Form view's name must be on a label that is
        // showing.
        search();
        String name = context.getBaseView("Form").getName();
        boolean shown = false;
        for (Component c : all(context.getDataPane())) {
            shown |= c instanceof javax.swing.JLabel && name.equals(((javax.swing.JLabel) c).getText()) && c.isShowing();
        }
        assertTrue(name, shown);
    }
}
