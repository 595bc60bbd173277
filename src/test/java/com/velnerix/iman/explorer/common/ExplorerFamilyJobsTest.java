/*
 * Drives applications of the explorer family on one desktop that @BeforeClass opens once, with one
 * logged-in session and one item, P100 named pump, put in the user's home folder. Most tests call
 * post(), which asks the desktop for an application and polls until it is current, then settle(),
 * which drains the session's operation queue and the event queue. Actions that open modal windows
 * run on their own threads, and the window is found by polling Window.getWindows() and is disposed
 * on the event thread. Components are looked up depth first by the find, findAll, label, labels
 * and field helpers. The session, its preferences and the home folder's contents carry over from
 * one test to the next.
 */
package com.velnerix.iman.explorer.common;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.cme.dialogs.NewIDCDialog;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.popupmenu.IMANComponentItemPopupMenu;
import com.velnerix.iman.common.selectcolumnwizard.SelectColumnWizardPropertyPanel;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.referencers.ReferencersApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.form.gdt.IExplorer;
import com.velnerix.iman.kernel.*;
import com.velnerix.iman.navigator.NavigatorApplication;
import com.velnerix.iman.productdata.ProductDataApplication;
import com.velnerix.iman.productdata.ProductDataApplicationPanel;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the explorer family as a user runs them on a desktop, against the server stand-in
 * started in-process: the explorer's View > Expand below, its Tools > Send to (an item, not a folder)
 * and Tools > Intermediate data capture (the types used for it), File > Open in PV and Open in UG (up to the viewer's
 * program, which is not here) and View > Sap display,
 * an item dropped on the referencers application, the navigator's find in display (a name
 * in the tree, and one that is not) and its Add component button (the add design wizard), the product data view of an item (its latest revision), and a
 * form's GD&T field, whose page the form renderer's browser shows from the loopback form server,
 * a Web Link's page in the viewer, Edit > Latest offered, and an item sent to Product data from its
 * popup's Sendto, the tool bar's Add component opening the add design wizard, the headers of the
 * explorer's Properties table and the labels of a revision's Viewer.
 */
public class ExplorerFamilyJobsTest
{
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    /**
     * Shared by every test and helper; preferences set through it, and objects created through it,
     * stay for the tests that run after.
     */
    private static IMANSession session;
    /**
     * Put in the home folder at start; several tests expect it to be home's second tree child, the
     * navigator finds it by its name pump, and it serves as a target elsewhere.
     */
    private static IMANComponentItem item;

    @BeforeClass
    public static void start() throws Exception
    {
        // The server has to be running before StandIn.login can open a session on it.
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        // Uses the item type's create with id P100, revision A, type Item and name pump, which is
        // the name the navigator test later types into its find field.
        item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("P100", "A", "Item", "pump", "", null);
        // Without this the item would not be under the home folder, and the trees, the navigator's
        // find and Send to would not reach it.
        session.getUser().getHomeFolder().add(new IMANComponent[] { item });
        // Made only after login, so applications posted on it run against the session.
        desktop = portal.getDesktopManager().newDesktop();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        // Only the shared desktop is removed here; the navigator test removes the desktop it makes
        // itself.
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** Opens the application on the desktop, on the target when there is one, once its panel is loaded. */
    private static <A extends AbstractAIFUIApplication> A post(Class<A> kind, InterfaceAIFComponent target) throws Exception
    {
        // With no target the application opens on its default; with one, as the product data test
        // passes the item, it opens on that component.
        if (target == null)
            desktop.postApplication(kind.getName());
        else
            desktop.postApplication(kind.getName(), target);
        // Waits at most 300 × 100 ms, thirty seconds. If that time runs out, kind.cast below
        // returns null when no application is current and throws ClassCastException when one of
        // another kind is.
        for (int i = 0; i < 300 && !kind.isInstance(desktop.getCurrentApplication()); i++) {
            Thread.sleep(100);
        }
        // The application can be current before its panel has loaded, so settle() runs before the
        // caller gets it.
        settle();
        return kind.cast(desktop.getCurrentApplication());
    }

    /** Waits for the session's queued operations (the panel's loading) and the events they posted. */
    private static void settle() throws Exception
    {
        // The operation does nothing. Only the point at which queueOperationAndWait returns
        // matters, because the call blocks until the queued operation has run.
        session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
        // The empty runnable returns only after the events posted before it have been handled,
        // including those the drained operations posted.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void expandBelowShowsTheHomeFolderItsItemAndTheItemsRevision() throws Exception
    {
        // No target is passed, so the explorer opens on its default view, and the loop below waits
        // for the home folder at the tree's root.
        ExplorerApplication app = post(ExplorerApplication.class, null);
        NavigatorPanel panel = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel();
        IMANComponentFolder folder = session.getUser().getHomeFolder();
        // Compares with != because the tree's root node is expected to hold this same folder
        // object; the wait is capped at thirty seconds.
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != folder; i++) {
            Thread.sleep(100);
        }
        AIFTreeNode home = panel.navigatorTree.getRootNode();
        // The selection is set on the event thread, and the settle that follows lets the
        // application take it as its target before the action runs.
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(home.getTreePath()));
        settle();
        // The action is run by its name, as the View menu would run it, on the home folder that is
        // selected.
        app.performAction("expandBelowAction");
        AIFTreeNode itemNode = null;
        // Stops once the home folder's second child exists and has a child of its own, which means
        // that both the item and its revision have been loaded.
        for (int i = 0; i < 300 && (itemNode == null || itemNode.getChildCount() == 0); i++) {
            Thread.sleep(100);
            // Index 1 is read, not 0: the item added at start is expected as home's second child.
            itemNode = home.getChildCount() > 1 ? (AIFTreeNode) home.getChildAt(1) : null;
        }
        assertEquals(item, itemNode.getComponent());
        // The item's first child in the tree is expected to be its latest revision.
        assertEquals(item.getLatestItemRevision(), ((AIFTreeNode) itemNode.getChildAt(0)).getComponent());
    }

    @Test
    public void afterCloseAllTheClosedTabsSelectionIsNoTarget() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        ExplorerApplicationPanel appPanel = (ExplorerApplicationPanel) app.getApplicationPanel();
        NavigatorPanel panel = appPanel.getVisiblePanel();
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != session.getUser().getHomeFolder(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(panel.navigatorTree.getRootNode().getTreePath()));
        // Runs on the event thread, as the popup would, and leaves no tab, so the selection made
        // above no longer counts as a target.
        SwingUtilities.invokeAndWait(() -> appPanel.getTabPane().removeAllViews());   // the tab popup's Close all
        try {
            assertNull(app.getTargetContexts());
        } finally {
            // The finally block opens the home folder again, so that later tests, which wait for
            // the home folder at the tree's root, find a visible panel.
            appPanel.open(session.getUser().getHomeFolder());
            settle();
        }
    }

    @Test
    public void sendToListsTheApplicationInterfaceTypesAndTakesOnlyTheObjectTypesTheyAccept() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        NavigatorPanel panel = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel();
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != session.getUser().getHomeFolder(); i++) {
            Thread.sleep(100);
        }
        AIFTreeNode home = panel.navigatorTree.getRootNode();
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(home.getTreePath()));
        settle();
        // Built directly and refreshed, not opened from the menu bar; refresh fills its items from
        // the application's current targets.
        SendToMenu menu = new SendToMenu("Send to", app);
        menu.refresh();
        assertEquals("Viewer", menu.getItem(0).getText());
        // The first member of the application interface type's extent, which is the one whose name
        // the menu lists first.
        IMANComponentAIType viewer = (IMANComponentAIType) session.getTypeComponent("AppInterfaceType").extent()[0];
        assertFalse("a folder is not sent to a tool for items", SendToMenu.isApplicationTargetsAITypeCompatible(viewer, app));
        // Expanding loads the folder's children; the loop then waits up to thirty seconds for a
        // second child, the item.
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.expandPath(home.getTreePath()));
        for (int i = 0; i < 300 && home.getChildCount() < 2; i++) {
            Thread.sleep(100);
        }
        // With the item selected in place of the folder, the same type has to report that it
        // accepts the target.
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(((AIFTreeNode) home.getChildAt(1)).getTreePath()));
        settle();
        assertTrue(SendToMenu.isApplicationTargetsAITypeCompatible(viewer, app));
    }

    /**
     * Tools > Intermediate data capture on the selected item opens the new IDC dialog, which lists
     * the application interface types used for intermediate data capture.
     */
    @Test
    public void intermediateDataCaptureOffersTheTypesUsedForIt() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        NavigatorPanel panel = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel();
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != session.getUser().getHomeFolder(); i++) {
            Thread.sleep(100);
        }
        AIFTreeNode home = panel.navigatorTree.getRootNode();
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.expandPath(home.getTreePath()));
        for (int i = 0; i < 300 && home.getChildCount() < 2; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(((AIFTreeNode) home.getChildAt(1)).getTreePath()));
        settle();
        // performAction blocks while the modal dialog is open, so it runs on its own thread. That
        // thread is a daemon so that, if the dialog stays open, the JVM can still exit.
        Thread press = new Thread(() -> app.performAction("IntermediateDataCaptureAction"));   // the dialog is modal
        press.setDaemon(true);
        press.start();
        NewIDCDialog dialog = null;
        // Each pass looks at every window and keeps the last showing NewIDCDialog; after thirty
        // seconds without one, the assertion fails.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof NewIDCDialog && w.isShowing() ? (NewIDCDialog) w : dialog;
            }
        }
        assertNotNull("the new IDC dialog is not shown", dialog);
        try {
            // loadAllTypes of the dialog's first TypesPanel is expected to return exactly one
            // type, and Arrays.toString gives the bracketed form compared here.
            assertEquals("[IDCTechnicalPortfolio]", java.util.Arrays.toString(find(dialog, TypesPanel.class).loadAllTypes()));
        } finally {
            // Disposing the dialog in finally also lets the blocked action thread return, whether
            // or not the assertion passed.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    /** Help > About: the about dialog, and its More link the dialog of the server's configuration. */
    @Test
    public void helpAboutShowsTheServersConfigurationUnderMore() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        Thread press = new Thread(() -> app.performAction("aboutAction"));   // the dialog is modal
        press.setDaemon(true);
        press.start();
        // showing() polls for thirty seconds and throws an AssertionError that names the class if
        // the about dialog does not appear.
        Window about = showing(com.velnerix.aif.commands.about.AboutDialog.class);
        try {
            com.velnerix.util.HyperLink more = find((Container) about, com.velnerix.util.HyperLink.class);
            assertNotNull("the about dialog offers More", more);
            // The click runs on the event thread; the dialog it opens is found by polling in the
            // same way.
            SwingUtilities.invokeAndWait(more::doClick);
            Window config = showing(com.velnerix.iman.common.DefaultMoreAboutDialog.class);
            // The label is searched for by the text after the first @ of the third entry; for a
            // value x@data it looks for data. Where there is no @, indexOf gives -1 and the whole
            // string is used.
            String data = session.getServerConfigInfo()[2];
            assertNotNull("More lists the server's data folder", label((Container) config, data.substring(data.indexOf('@') + 1)));
            // The configuration dialog is disposed inside the try, and the about dialog in
            // finally, so both are closed when the assertion passes.
            SwingUtilities.invokeAndWait(config::dispose);
        } finally {
            SwingUtilities.invokeAndWait(about::dispose);
        }
    }

    /** Help > Help > Application help: the status bar says the help is opening, in words. */
    @Test
    public void applicationHelpSaysInTheStatusBarThatItOpens() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        // The list is copy-on-write because the listener may add to it on another thread while the
        // test thread reads it.
        java.util.List<Object> said = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records only non-null new values, so property changes that clear a value do not count as
        // messages.
        java.beans.PropertyChangeListener l = e -> { if (e.getNewValue() != null) said.add(e.getNewValue()); };
        session.addPropertyChangeListener(l);
        try {
            app.performAction("applicationHelpAction");
            // Polls up to 100 × 50 ms, five seconds; the assertion then needs this one message and
            // no other.
            for (int i = 0; i < 100 && said.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(java.util.Arrays.asList("Opening the application help..."), said);
        } finally {
            // The listener is removed in finally because the session outlives this test, and later
            // tests would otherwise fill this list.
            session.removePropertyChangeListener(l);
        }
    }

    /** File > Open in PV with nothing chosen starts the viewer's session, up to its program, which is not here. */
    @Test
    public void openInPVStartsTheViewersSession() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        java.util.List<Object> said = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.beans.PropertyChangeListener l = e -> { if (e.getNewValue() != null) said.add(e.getNewValue()); };
        session.addPropertyChangeListener(l);
        try {
            ((com.velnerix.iman.interop.actions.OpenInPVAction) app.getAction("openInPVAction")).startPV();
            // contains, not equals, because starting the session may send more than one status
            // message; the list is printed when the assertion fails.
            assertTrue(said.toString(), said.contains("Starting application PV"));
        } finally {
            session.removePropertyChangeListener(l);
        }
    }

    /** File > Open in UG with nothing chosen starts the default UG's (UGMGR) session, up to its program, which is not here. */
    @Test
    public void openInUGStartsTheDefaultUGsSession() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        java.util.List<Object> said = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.beans.PropertyChangeListener l = e -> { if (e.getNewValue() != null) said.add(e.getNewValue()); };
        session.addPropertyChangeListener(l);
        try {
            ((com.velnerix.iman.interop.actions.OpenInUGAction) app.getAction("openInUGAction")).startUG();
            // As in the PV test, only this status message is required among all those sent.
            assertTrue(said.toString(), said.contains("Starting application UG manager"));
        } finally {
            session.removePropertyChangeListener(l);
        }
    }

    /**
     * File > Open in VMU on a dataset of a type the site's VMU_Datasets lists: with a file, its launch
     * session (VMUSession) starts, up to its launch file, which the visualization web tier, not here,
     * would write for its program; one with no file is refused and listed.
     */
    @Test
    public void openInVMUStartsVMUsSessionForADatasetWithAFile() throws Exception
    {
        // The preference persists on the shared session, so later tests run with Text datasets
        // listed.
        session.getPreferenceService().setStringArray(4, "VMU_Datasets", new String[] { "Text" });
        java.io.File in = new java.io.File(java.nio.file.Files.createTempDirectory("vmu").toFile(), "wheel.txt");
        // The dataset is made from a real file with content, so it counts as a dataset that has a
        // file.
        java.nio.file.Files.write(in.toPath(), "rim\n".getBytes("UTF-8"));
        // Makes a Text dataset named Wheel from the file, with the home folder as its parent so it
        // shows under home in the tree.
        com.velnerix.iman.commands.newdataset.NewDatasetOperation create = new com.velnerix.iman.commands.newdataset.NewDatasetOperation(session,
            null, "Wheel", "", null, null, "Text", "TextEditor", false, in.getPath(), "TEXT", "Text", false, new InterfaceAIFComponent[] { session.getUser().getHomeFolder() });
        // Run directly on the test thread, so the dataset exists before the explorer is posted.
        create.executeOperation();
        IMANComponent wheel = create.getNewDataset();
        // Made with no file and put in no folder; it exists only to be refused.
        IMANComponent blank = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("Blank", "", "", "", "Text", "TextEditor");
        ExplorerApplication app = post(ExplorerApplication.class, null);
        com.velnerix.iman.interop.actions.OpenInVMUAction vmu = (com.velnerix.iman.interop.actions.OpenInVMUAction) app.getAction("openInVMUAction");
        // No valid selection is returned for the blank dataset, and the dialog that lists the
        // refusal is shown without blocking this call, so it is polled for below.
        assertEquals(0, vmu.validateSelectionForVMULaunch(new InterfaceAIFComponent[] { blank }, null).length);
        Window refused = null;                             // its dialog lists it
        for (int i = 0; i < 100 && refused == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Matched by the end of its class name; the last showing match in each pass is
                // kept, and the wait lasts up to ten seconds.
                refused = w.isShowing() && w.getClass().getName().endsWith("InvalidSelectionDialog") ? w : refused;
            }
        }
        assertNotNull(refused);
        List<String> listed = new ArrayList<String>();
        // findAll gathers every label at any depth, so the refused dataset's name is found
        // wherever the dialog puts it.
        for (JLabel label : findAll(refused, JLabel.class)) {
            listed.add(label.getText());
        }
        assertTrue(listed.toString(), listed.contains("Blank"));
        final Window shown = refused;
        SwingUtilities.invokeAndWait(shown::dispose);

        NavigatorPanel panel = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel();
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != session.getUser().getHomeFolder(); i++) {
            Thread.sleep(100);
        }
        AIFTreeNode home = panel.navigatorTree.getRootNode();
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.expandPath(home.getTreePath()));
        AIFTreeNode node = null;
        // Looks for the tree child that holds the new dataset rather than using a position, since
        // earlier tests and this one have added children to home.
        for (int i = 0; i < 300 && node == null; i++) {
            Thread.sleep(100);
            for (int c = 0; c < home.getChildCount(); c++) {
                node = ((AIFTreeNode) home.getChildAt(c)).getComponent() == wheel ? (AIFTreeNode) home.getChildAt(c) : node;
            }
        }
        // Copied to a final variable because the lambda below can capture only effectively final
        // locals, and node is assigned inside the loop.
        final AIFTreeNode chosen = node;
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(chosen.getTreePath()));
        settle();
        java.util.List<Object> said = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.beans.PropertyChangeListener l = e -> { if (e.getNewValue() != null) said.add(e.getNewValue()); };
        session.addPropertyChangeListener(l);
        try {
            // run can block on message boxes, so it runs on a daemon thread while this thread
            // watches the status messages.
            Thread press = new Thread(vmu::run);           // a refusal posts a message
            press.setDaemon(true);
            press.start();
            // Waits up to twenty seconds for the start message to appear among the session's
            // property changes.
            for (int i = 0; i < 200 && !said.contains("Starting application VMU"); i++) {
                Thread.sleep(100);
            }
            assertTrue(said.toString(), said.contains("Starting application VMU"));
            // Any message box that appears while the thread still runs is closed, so run can
            // return; the loop gives up after thirty seconds either way.
            for (int i = 0; i < 300 && press.isAlive(); i++) {    // its launch file stops at the visualization web tier, not here
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageBox && w.isShowing()) {
                        SwingUtilities.invokeAndWait(w::dispose);
                    }
                }
            }
        } finally {
            session.removePropertyChangeListener(l);
        }
    }

    @Test
    public void addComponentOnTheToolBarOpensTheAddDesignWizard() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        com.velnerix.iman.common.architecturemodeler.AddComponentPanel.cookie.clear();   // an earlier run's add names objects of another store
        // Not joined: the wizard is modal, and this thread only waits for a window to appear.
        Thread press = new Thread(() -> app.performAction("addComponentAction"));
        press.setDaemon(true);
        press.start();
        Window wizard = null;
        for (int i = 0; i < 300 && wizard == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // A message box also ends the wait, so a refusal is seen at once and the assertion
                // message names the window shown.
                wizard = w.isShowing() && (w instanceof com.velnerix.iman.common.architecturemodeler.ProductSensitiveDialog || w instanceof MessageBox) ? w : wizard;
            }
        }
        Window shown = wizard;
        // Disposed before the assertion so that a failed check does not leave a window open for
        // later tests.
        SwingUtilities.invokeAndWait(shown::dispose);
        assertTrue("the add design wizard opens, not " + shown, shown instanceof com.velnerix.iman.common.architecturemodeler.ProductSensitiveDialog);
    }

    /** View > SAP display holds the material, BOM and change displays of the ERP program. */
    @Test
    public void theViewMenuOffersTheErpDisplays() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        javax.swing.JMenu sap = null;
        // Menu index 2 of the menu bar; each menu in it is checked, and the last one whose text
        // matches is kept.
        for (Component c : app.getApplicationMenuBar().getMenu(2).getMenuComponents()) {
            sap = c instanceof javax.swing.JMenu && "SAP display".equals(((javax.swing.JMenu) c).getText()) ? (javax.swing.JMenu) c : sap;
        }
        // Three entries: the material, BOM and change displays.
        assertEquals(3, sap.getItemCount());
    }

    /**
     * Polls every window each tenth of a second for up to thirty seconds and returns the first
     * showing one of the kind.
     */
    private static Window showing(Class<? extends Window> kind) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(kind.getSimpleName() + " is not shown");
    }

    /**
     * Depth first; it returns the first label whose text equals the one given, and text.equals
     * also works when a label's text is null.
     */
    private static javax.swing.JLabel label(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) child).getText())) {
                return (javax.swing.JLabel) child;
            }
            javax.swing.JLabel found = child instanceof Container ? label((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theNavigatorFindsANodeByItsNameAndSaysWhenNoneHasIt() throws Exception
    {
        NavigatorApplication app = post(NavigatorApplication.class, null);
        // The first text field at any depth in the navigator's panel.
        JTextField find = field((Container) app.getApplicationPanel());
        // Each name is retried while found() reports a not-found message, up to 50 × 200 ms, ten
        // seconds, because the tree may still be loading.
        for (String name : new String[] { "Home", "pump" }) {       // the folder found and expanded, then its item
            for (int i = 0; i < 50 && !found(find, name); i++) {
                Thread.sleep(200);
            }
            // Expanding the found node puts its children in the tree, so the next name, the item
            // under home, can be found.
            app.expand();
            settle();
        }
        // After both names, the navigator's first target is the item.
        assertEquals(item, app.getTargetContexts()[0].getComponent());
        assertFalse("not found is said in a message", found(find, "no such name"));
    }

    @Test
    public void theNavigatorsAddComponentButtonOpensTheAddDesignWizard() throws Exception
    {
        NavigatorApplication app = post(NavigatorApplication.class, null);
        // Not a daemon thread; the wizard is disposed below, which lets performAction return.
        new Thread(() -> app.performAction("addComponentAction")).start();
        Window wizard = null;
        // Waits up to ten seconds, and only for the wizard; any other window is ignored.
        for (int i = 0; i < 100 && wizard == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                wizard = w.isShowing() && w instanceof com.velnerix.iman.common.architecturemodeler.ProductSensitiveDialog ? w : wizard;
            }
        }
        assertNotNull("the Add design to product wizard comes up", wizard);
        SwingUtilities.invokeAndWait(wizard::dispose);
    }

    /** The navigator started on a folder goes back to the home folder when that folder is deleted. */
    @Test
    public void theNavigatorGoesHomeWhenTheFolderItStartedOnIsDeleted() throws Exception
    {
        // A fresh folder, not added to home, so its deletion leaves nothing in the shared trees.
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("nav start", "", "Folder");
        AIFDesktop own = portal.getDesktopManager().newDesktop();       // a navigator started afresh, on the folder
        // The folder is passed as target, so the navigator's tree starts with the folder at its
        // root.
        own.postApplication(NavigatorApplication.class.getName(), folder);
        for (int i = 0; i < 300 && !(own.getCurrentApplication() instanceof NavigatorApplication); i++) {
            Thread.sleep(100);
        }
        settle();
        // A second settle also waits for work that was queued while the first one ran.
        settle();
        com.velnerix.iman.navigator.NavigatorApplicationPanel panel =
            (com.velnerix.iman.navigator.NavigatorApplicationPanel) own.getCurrentApplication().getApplicationPanel();
        com.velnerix.iman.common.IMANTree tree = find(panel, com.velnerix.iman.common.IMANTree.class);
        assertEquals(folder, tree.getRootNode().getComponent());
        // The delete event is given to the panel on the event thread, as the session would deliver
        // it; the folder itself is not deleted.
        SwingUtilities.invokeAndWait(() -> panel.processComponentEvents(new com.velnerix.aif.kernel.AIFComponentEvent[] {
            new com.velnerix.aif.kernel.AIFComponentDeleteEvent(session, folder) }));      // the session tells of the deletion
        // Settles repeatedly, for up to ten seconds, until the root is no longer the folder.
        for (int i = 0; i < 100 && tree.getRootNode().getComponent() == folder; i++) {
            settle();
            Thread.sleep(100);
        }
        assertEquals(session.getUser().getHomeFolder(), tree.getRootNode().getComponent());
        // Removes only this test's desktop; it is not reached when an assertion above fails.
        portal.getDesktopManager().removeAIFDesktop(own);
    }

    @Test
    public void anItemDroppedOnTheReferencersApplicationIsItsRoot() throws Exception
    {
        desktop.sendToApplication(item, ReferencersApplication.class.getName());   // what a drop on its button does
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ReferencersApplication); i++) {
            Thread.sleep(100);
        }
        settle();
        ReferencersPanel panel = (ReferencersPanel) desktop.getCurrentApplication().getApplicationPanel();
        // The contexts stay null until the panel has loaded its root, so the wait is needed before
        // indexing them.
        for (int i = 0; i < 100 && panel.getAllContexts() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(item, panel.getAllContexts()[0].getComponent());
    }

    /** Where a part is used: deleting one of the two assemblies shown leaves the other one in the graph. */
    @Test
    public void deletingOneOfTwoAssembliesLeavesTheOtherInTheReferencers() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision part = items.create("P110", "A", "Item", "shaft", "", null).getLatestItemRevision();
        IMANComponentItemRevision gone = items.create("P111", "A", "Item", "gearbox", "", null).getLatestItemRevision();
        IMANComponentItemRevision kept = items.create("P112", "A", "Item", "motor", "", null).getLatestItemRevision();
        // Both assemblies take the part as a ps_children entry, so the part is used in two places.
        gone.add("ps_children", part);
        kept.add("ps_children", part);
        desktop.sendToApplication(part, ReferencersApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ReferencersApplication); i++) {
            Thread.sleep(100);
        }
        settle();
        ReferencersPanel panel = (ReferencersPanel) desktop.getCurrentApplication().getApplicationPanel();
        // Waits until the panel's first context is the part, not the item that an earlier
        // referencers test left at the root.
        for (int i = 0; i < 100 && (panel.getAllContexts() == null || panel.getAllContexts()[0].getComponent() != part); i++) {
            Thread.sleep(100);
        }
        Component root = panel.getNodePanel().getPanel().getComponent(0);
        // A press with click count 2 on the root's node component, at 0,0 with no modifiers, which
        // the panel handles as a double click.
        SwingUtilities.invokeAndWait(() -> panel.mousePressed(new java.awt.event.MouseEvent(root, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 2, false)));
        // Three contexts are expected once the double click has loaded the part's parents: the
        // part and both assemblies.
        for (int i = 0; i < 100 && panel.getAllContexts().length < 3; i++) {
            Thread.sleep(100);
        }
        // Only the delete event is sent; the assembly itself stays in the store.
        SwingUtilities.invokeAndWait(() -> panel.processComponentEvents(new com.velnerix.aif.kernel.AIFComponentEvent[] {
            new com.velnerix.aif.kernel.AIFComponentDeleteEvent(session, gone) }));
        List<InterfaceAIFComponent> shown = new ArrayList<InterfaceAIFComponent>();
        for (AIFComponentContext context : panel.getAllContexts()) {
            shown.add(context.getComponent());
        }
        // The part stays first and the remaining assembly follows it; the deleted one is gone from
        // the contexts.
        assertEquals(java.util.Arrays.asList(part, kept), shown);
    }

    @Test
    public void productDataShowsAnItemWithItsLatestRevision() throws Exception
    {
        // The item is passed as target, so product data opens on it.
        ProductDataApplication app = post(ProductDataApplication.class, item);
        ProductDataApplicationPanel panel = (ProductDataApplicationPanel) app.getApplicationPanel();
        assertEquals(item, panel.getRootItem());
        // The panel takes the item's latest revision as its root revision.
        assertEquals(item.getLatestItemRevision(), panel.getRootItemRevision());
    }

    @Test
    public void aFormsGdtFieldShowsItsPageFromTheFormServer() throws Exception
    {
        IMANPreferenceService preferences = session.getPreferenceService();       // the site marks a form type's field as GD&T
        // Scope 4, as in the VMU test; from here on, Item Master forms treat user_data_1 as a GD&T
        // field.
        preferences.setStringArray(4, "GDT_formtypes", new String[] { "Item Master" });
        preferences.setStringArray(4, "GDT_properties", new String[] { "user_data_1" });
        IMANComponentForm form = ((IMANComponentFormType) session.getTypeComponent("Form")).create("spec", "", "Item Master");
        // The value set here is what the page is expected to show.
        form.getFormIMANProperty("user_data_1").setStringValue("Bore 25 H7");
        // Refreshed after setting, so the renderer loads the form with the stored value.
        form.refresh();

        JFrame frame = new JFrame();
        // Loading and showing happen on the event thread; load's checked exceptions are wrapped
        // because Runnable.run cannot throw them.
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame.add(RenderingLoader.load(form, Boolean.FALSE));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            frame.pack();
            frame.setVisible(true);
        });
        try {
            String[] shown = new String[2];                     // the page's text and host, once its browser is not busy, as the renderer waits
            // Up to a hundred passes, ten seconds; each pass reads on the event thread until the
            // text holds the value.
            for (int i = 0; i < 100 && (shown[0] == null || !shown[0].contains("Bore 25 H7")); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    IExplorer browser = find(frame, IExplorer.class);
                    JEditorPane page = find(frame, JEditorPane.class);
                    // Both components have to exist and the browser must not be busy before the
                    // page is read, or a partly loaded page would be read.
                    if (browser != null && page != null && !browser.isBusy()) {
                        try {
                            // Reads the whole document, from offset 0 to its length.
                            shown[0] = page.getDocument().getText(0, page.getDocument().getLength());
                        } catch (javax.swing.text.BadLocationException e) {
                            throw new IllegalStateException(e);
                        }
                        // The host of the URL the page came from; with no page this is null, and
                        // the assertion below then fails.
                        shown[1] = page.getPage() == null ? null : page.getPage().getHost();
                    }
                });
            }
            assertTrue(shown[0], shown[0] != null && shown[0].contains("Bore 25 H7"));
            // The page is expected from the loopback address.
            assertEquals("127.0.0.1", shown[1]);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** The viewer of a Web Link (the explorer's Viewer tab): the page at its address. */
    @Test
    public void aWebLinksViewerShowsThePageAtItsAddress() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        java.io.File html = java.io.File.createTempFile("vendor", ".html");
        html.deleteOnExit();
        // The page's text is what the test waits for in the viewer.
        java.nio.file.Files.write(html.toPath(), "<html><body>Pump vendor</body></html>".getBytes());
        IMANComponentForm link = ((IMANComponentFormType) session.getTypeComponent("Form")).create("vendor", "", "Web Link");
        // The url property is found by its name among all the form's properties and is set to the
        // file's URI.
        for (IMANFormProperty p : link.getAllFormProperties()) {
            if (p.getPropertyName().equals("url")) {
                p.setStringValue(html.toURI().toString());
                // setIMANProperty stores the changed property on the form; only setting its value
                // would not.
                link.setIMANProperty(p);
            }
        }
        IMANViewerPanel viewer = new IMANViewerPanel(app);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            // Called from the test thread; the page then loads as described below.
            viewer.setComponent(link);
            String[] shown = {""};
            for (int i = 0; i < 300 && !shown[0].contains("Pump vendor"); i++) {
                Thread.sleep(100);                              // the page loads in the background: read on the event thread, under its lock
                SwingUtilities.invokeAndWait(() -> {
                    JEditorPane page = find(viewer, JEditorPane.class);
                    if (page != null) {
                        // render runs the read under the document's lock, so getText sees a
                        // consistent document.
                        page.getDocument().render(() -> shown[0] = page.getText());
                    }
                });
            }
            assertTrue(shown[0], shown[0].contains("Pump vendor"));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Edit > Latest is on the explorer's Edit menu unless the site suppresses it. */
    @Test
    public void editLatestIsOnTheEditMenu() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        // Looked up by its action name, so the test does not depend on the menu's label.
        JMenuItem latest = ((AIFUIApplicationMenuBar) app.getApplicationMenuBar()).findMenuItem("latestAction");
        assertNotNull("Edit > Latest is offered", latest);
    }

    /** The item's popup, Sendto > Product data: the product data view of the item. */
    @Test
    public void sendToFromTheItemsPopupOpensItInProductData() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        IMANComponentItemPopupMenu popup = new IMANComponentItemPopupMenu();
        // The context puts the item in the home folder under the contents relation, as a tree row
        // would give it to the popup.
        popup.setComponent(new AIFComponentContext(session.getUser().getHomeFolder(), item, "contents"));
        JMenuItem[] productData = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            // Shown on the application's panel at 0,0 so that the popup has its menus built before
            // they are searched.
            popup.show(app.getApplicationPanel(), 0, 0);
            for (Component c : popup.getComponents()) {
                // Sendto is matched by its action command, and Product data within it by its text;
                // the last match is kept.
                if (c instanceof JMenu && "sendtoMenu".equals(((JMenu) c).getActionCommand())) {
                    for (Component e : ((JMenu) c).getMenuComponents()) {
                        productData[0] = e instanceof JMenuItem && "Product data".equals(((JMenuItem) e).getText())
                                         ? (JMenuItem) e : productData[0];
                    }
                }
            }
        });
        assertNotNull("Sendto offers Product data", productData[0]);
        SwingUtilities.invokeAndWait(() -> {
            // The popup is hidden before the click, as choosing an item would hide it.
            popup.setVisible(false);
            productData[0].doClick();
        });
        // Waits up to thirty seconds for product data to become current, then settles so its panel
        // has its root.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ProductDataApplication); i++) {
            Thread.sleep(100);
        }
        settle();
        assertEquals(item, ((ProductDataApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getRootItem());
    }

    @Test
    public void ctrlCInTheTreeCopiesTheSelectionThroughTheEditMenu() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        NavigatorPanel panel = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel();
        IMANComponentFolder home = session.getUser().getHomeFolder();
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != home; i++) {
            Thread.sleep(100);
        }
        // the home folder is selected once the tree has settled: the application's targets say so
        for (int i = 0; i < 300 && !(app.getTargetContexts() != null && app.getTargetContexts().length == 1
                                       && home.equals(app.getTargetContexts()[0].getComponent())); i++) {
            SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(panel.navigatorTree.getRootNode().getTreePath()));
            settle();
        }
        // Emptied first, so the wait below ends only when the copy has filled it.
        AIFPortal.getClipboard().clearClipboard();
        // processKeyBindings dispatches Ctrl+C through the tree's key bindings, including those of
        // the window's menu bar, so the Edit menu's accelerator does the copy.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.processKeyBindings(new KeyEvent(panel.navigatorTree, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED)));
        for (int i = 0; i < 100 && AIFPortal.getClipboard().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The first entry of the clipboard is expected to be the home folder.
        assertEquals(home, AIFPortal.getClipboard().toVector().get(0));
    }

    @Test
    public void theColumnWizardListsARevisionsPropertiesWithTheRelationEntry() throws Exception
    {
        SelectColumnWizardPropertyPanel panel = new SelectColumnWizardPropertyPanel(null);
        // The session has to be set before setType, which reads the type's properties through it.
        panel.setSession(session);
        IMANComponentType type = session.getTypeComponent("ItemRevision");
        SwingUtilities.invokeAndWait(() -> panel.setType(type, "ItemRevision"));
        settle();
        // The first list at any depth is taken as the list of available properties.
        ListModel<?> available = find(panel, JList.class).getModel();
        assertTrue(available.getSize() > 1);
        boolean relation = false;
        for (int i = 0; i < available.getSize(); i++) {
            // Set once any entry equals Relation and stays true for the rest of the loop.
            relation |= "Relation".equals(available.getElementAt(i));
        }
        assertTrue(relation);
    }

    @Test
    public void thePropertiesTableHeadsItsColumnsWithTheirDisplayNames() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        // The property table of the visible navigator panel.
        IMANTable table = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel().propertyTable;
        assertEquals("Name", table.getColumnName(0));
        // Column 1 is not checked; columns 0 and 2 are headed by the display names.
        assertEquals("Owning user", table.getColumnName(2));
    }

    /** The Viewer tab of a revision labels its properties with their display names. */
    @Test
    public void theViewerLabelsARevisionsPropertiesWithTheirDisplayNames() throws Exception
    {
        IMANViewerPanel viewer = new IMANViewerPanel(post(ExplorerApplication.class, null));
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            viewer.setComponent(item.getLatestItemRevision());
            List<String> labels = new ArrayList<String>();
            // Labels are collected again on each pass, for up to ten seconds, until Revision:
            // shows up, and then all three labels are checked.
            for (int i = 0; i < 100 && !labels.contains("Revision:"); i++) {
                Thread.sleep(100);
                labels.clear();
                labels(viewer, labels);
            }
            assertTrue(labels.toString(), labels.contains("Revision:") && labels.contains("Revision master form:") && labels.contains("Date created:"));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Removing a favorites folder also removes the folders nested two levels below it from the stored favorites. */
    @Test
    public void removingAFavoritesFolderRemovesTheFoldersNestedInItFromTheStoredFavorites() throws Exception
    {
        IMANPreferenceService prefs = session.getPreferenceService();
        // Scope 1. Each entry's last field names the previous entry's first field: Pumps ends with
        // 0001, which is Work's, and Seals ends with 0002, which is Pumps', so Seals lies two
        // levels below Work.
        prefs.setStringArray(1, "MyFavorites", new String[] { "0001:Container:Work:0000", "0002:Container:Pumps:0001", "0003:Container:Seals:0002" });
        ExpressFavoriteTree[] tree = new ExpressFavoriteTree[1];
        SwingUtilities.invokeAndWait(() -> {
            tree[0] = new ExpressFavoriteTree(session, null, false);
            // Selects the root's first child, the Work folder, before deleting.
            tree[0].setSelectionPath(((AIFTreeNode) ((AIFTreeNode) tree[0].getModel().getRoot()).getChildAt(0)).getTreePath());
            // Built, selected and deleted in one runnable on the event thread, so no other event
            // comes between the steps.
            tree[0].deleteFavoriteAction();
        });
        String[] stored = prefs.getStringArray(1, "MyFavorites");
        // The stored array is printed when the check fails; Seals must be gone from it.
        assertFalse(java.util.Arrays.toString(stored), java.util.Arrays.toString(stored).contains("Seals"));
    }

    /** Removing a saved searches folder also removes the searches saved in it from the stored searches. */
    @Test
    public void removingASavedSearchesFolderRemovesTheSearchesInItFromTheStoredSearches() throws Exception
    {
        IMANPreferenceService prefs = session.getPreferenceService();
        // The search's fourth field, 0001, is the folder's first field, which puts the search in
        // that folder.
        prefs.setStringArray(1, "MySearches", new String[] { "0001:Container:Work:0000", "Q1:Search:Mine:0001:Name=A" });
        SwingUtilities.invokeAndWait(() -> {
            ExpressSearchTree tree = new ExpressSearchTree(session, null, false);
            tree.setSelectionPath(((AIFTreeNode) ((AIFTreeNode) tree.getModel().getRoot()).getChildAt(0)).getTreePath());
            // The root's first child, the folder, is deleted, and with it the search saved in it.
            tree.deleteFolderAction();
        });
        String[] stored = prefs.getStringArray(1, "MySearches");
        assertFalse(java.util.Arrays.toString(stored), java.util.Arrays.toString(stored).contains("Mine"));
    }

    /** Find's favorites: two queries selected and moved up move together, one place each. */
    @Test
    public void theFavoritesUpButtonMovesTheWholeSelectedBlock() throws Exception
    {
        com.velnerix.iman.find.FindApplication find = post(com.velnerix.iman.find.FindApplication.class, null);
        com.velnerix.iman.find.QueryFavoriteOptsButton favorites = find(find.getApplicationPanel(), com.velnerix.iman.find.QueryFavoriteOptsButton.class);
        // Opens the favorites panel on the event thread; its table is found below.
        SwingUtilities.invokeAndWait(favorites::postUp);
        javax.swing.JTable table = find(favorites.getPanel(), javax.swing.JTable.class);
        assertTrue(table.getRowCount() >= 3);
        List<Object> names = new ArrayList<Object>();
        // The expected order after the move: rows 1 and 2 move up one place and row 0 drops to the
        // end. A, B and C become B, C, A.
        for (int row : new int[] { 1, 2, 0 }) {
            names.add(table.getValueAt(row, 0));
        }
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(1, 2);
            // Moves the selected block, rows 1 to 2, by -1, one place up.
            favorites.processMoveRequest(-1);
        });
        try {
            assertEquals(names, java.util.Arrays.asList(table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0)));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                // Undoes the move: B and C, now rows 0 to 1, move down one place, restoring A, B
                // and C, and the panel is closed.
                table.setRowSelectionInterval(0, 1);
                favorites.processMoveRequest(1);
                favorites.postDown();
            });
        }
    }

    /** My links opened without a dialog name: its title and the user's stored links. */
    @Test
    public void myLinksOpenedWithoutANameListsTheStoredLinks() throws Exception
    {
        post(ExplorerApplication.class, null);
        IMANPreferenceService prefs = session.getPreferenceService();
        // Set at user scope to a single entry, so the list is expected to hold exactly one row.
        prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, "MyLinksEntries", new String[] { "Home:http://localhost/" });
        ExpressMyLinksDialog[] dialog = new ExpressMyLinksDialog[1];
        try {
            // false means the dialog is built without a name, which is the case under test; it is
            // built on the event thread.
            SwingUtilities.invokeAndWait(() -> dialog[0] = new ExpressMyLinksDialog(desktop, false));
            assertEquals("My links", dialog[0].getTitle());
            assertEquals(1, dialog[0].jlist.getModel().getSize());
        } finally {
            // Reset to an empty array so that later tests see no stored links.
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, "MyLinksEntries", new String[0]);
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }

    /**
     * A compare report of two lists opens sized for its trees and buttons, in a window with a title
     * bar (drawn here by the look and feel, as a window manager's frame would be).
     */
    @Test
    public void aCompareReportOpensSizedForItsContent() throws Exception
    {
        // Set before the report is built so that its dialog gets a title bar drawn by the look and
        // feel; finally turns it off again for the dialogs that follow.
        javax.swing.JDialog.setDefaultLookAndFeelDecorated(true);
        try {
            // The constructor shows the report itself; it is then found among the open windows
            // rather than kept from the new expression.
            new QueryCompareReport(desktop, new IMANComponent[] { item, session.getUser().getHomeFolder() },
                new IMANComponent[] { item }, "first", "second");
            settle();
        } finally {
            javax.swing.JDialog.setDefaultLookAndFeelDecorated(false);
        }
        QueryCompareReport report = null;
        // The last showing report is kept.
        for (Window w : Window.getWindows()) {
            if (w instanceof QueryCompareReport && w.isShowing()) {
                report = (QueryCompareReport) w;
            }
        }
        try {
            // The content pane has to be at least as large as its preferred size in both width and
            // height.
            java.awt.Dimension size = report.getContentPane().getSize(), wanted = report.getContentPane().getPreferredSize();
            assertTrue(size + " for " + wanted, size.width >= wanted.width && size.height >= wanted.height);
        } finally {
            SwingUtilities.invokeAndWait(report::dispose);
        }
    }

    /** Find's query form built with details off, then shown with details: each label tells its own clause. */
    @Test
    public void detailsShownAfterTheFormIsBuiltLabelEachEntryWithItsOwnClause() throws Exception
    {
        // The first clause has an empty user entry name and the second is named Name, with logic
        // OR, attribute object_name and operator !=.
        IMANQueryClause[] clauses = {
            new IMANQueryClause(null, "object_type", "", "", "AND", "=", "Item", "", 0, 0, 0),
            new IMANQueryClause(null, "object_name", "Name", "Name", "OR", "!=", "", "", 0, 0, 0) };
        List<String> texts = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // The form is built with details off, and they are turned on only afterwards.
            com.velnerix.iman.find.QueryFormPanel form = new com.velnerix.iman.find.QueryFormPanel(() -> clauses);
            form.setDisplayDetails(true);
            labels(form, texts);
        });
        // A single label: the one for the named clause, made of its logic, attribute and operator,
        // OR object_name !=. The unnamed clause gets none.
        assertEquals(java.util.Arrays.asList("OR object_name !="), texts);
    }

    /** The texts of the container's labels, depth first. */
    private static void labels(Container c, List<String> texts)
    {
        // A label is recorded and then searched as a container too, since JLabel is a Container.
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            }
            if (child instanceof Container) {
                labels((Container) child, texts);
            }
        }
    }

    /** The panel's one text field (the navigator's find in display). */
    private static JTextField field(Container c)
    {
        // The first text field found depth first; the navigator's panel is expected to have no
        // earlier one.
        return find(c, JTextField.class);
    }

    /** The first component of the kind in the container, depth first. */
    private static <C> List<C> findAll(Container c, Class<C> kind)
    {
        // Collects every match in pre-order, and still searches inside a match for more.
        List<C> all = new ArrayList<C>();
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child)) {
                all.add(kind.cast(child));
            }
            if (child instanceof Container) {
                all.addAll(findAll((Container) child, kind));
            }
        }
        return all;
    }

    private static <C> C find(Container c, Class<C> kind)
    {
        // Returns the first match in pre-order and does not search inside a match; null when none
        // is found.
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child)) {
                return kind.cast(child);
            }
            if (child instanceof Container) {
                C f = find((Container) child, kind);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Enters the name in the find field as a user does; false when a message says none is found (closed again). */
    private static boolean found(JTextField find, String name) throws Exception
    {
        // invokeLater, so that a modal message box opened by the action does not block the test
        // thread.
        SwingUtilities.invokeLater(() -> {
            find.setText(name);
            find.postActionEvent();
        });
        // Returns once the action has run, or once a modal box it opened is handling events on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> { });
        for (Window w : Window.getWindows()) {
            if (w instanceof MessageBox && w.isShowing()) {
                // Closing the box lets the action finish; a false result means the name was not
                // found.
                SwingUtilities.invokeAndWait(w::dispose);
                return false;
            }
        }
        return true;
    }
}
