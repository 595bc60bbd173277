/*
 * Drives the CAE structure editor end to end against a server started in-process by StandIn. Each
 * test installs the look and feels, logs a portal in, posts the editor onto a fresh desktop and
 * polls until it becomes that desktop's current application. Because that start-up leaves the
 * application panel unset, a test either builds commands from the application's registry on a line
 * made by hand, or calls initAppPanel and open itself before running actions by their registry
 * keys. The private helpers run an action and wait for the session to go idle, wait for a showing
 * window of a given class, dispose every showing MessageBox, and search a component tree. Each
 * test's finally block removes the desktop and logs out.
 */
package com.velnerix.iman.caese;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.actions.AddBOMLineAction;
import com.velnerix.iman.caese.dialogs.AddBOMLineDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSEItemPanel;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The CAE structure editor's Edit > Add (its bundle's addAction and the command its key names), begun
 * behind the application's licence check, which the stand-in refuses: the dialog the command opens on
 * a model line adds the CAE model revision chosen in it under that line; its View, Edit, Variants and File jobs on
 * the panel set going as the granted branch does. Against the server stand-in
 * started in-process.
 */
public class CAESEAddLineTest
{
    /**
     * Adds the flap model under a wing top line through the add dialog, then checks that the top
     * line has exactly one child and that its revision is the flap's.
     */
    @Test
    public void addPutsTheChosenModelRevisionUnderTheLine() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentCAEModelItemType models = (IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel");
        IMANComponentItemRevision wing = models.create("AL100", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentItemRevision flap = models.create("AL200", "Flap", "A", "", "", null, null).getLatestItemRevision();
        // The null is cast so that the create overload taking a revision rule is chosen; the
        // window is built outside the editor.
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The returned top line is passed to the command, and its child count is what the test
        // later polls.
        IMANComponentBOMLine top = window.setWindowTopLine(null, wing, null, null);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused: no panel
            CAESEApplication caese = null;
            // Polls up to 300 times at 100 ms, about thirty seconds; if the editor never becomes
            // current, caese stays null and the next use of it throws a NullPointerException.
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            // The action's targets come from the panel the refused licence leaves unset: its command is
            // made as the action makes it, from its command key, on the line.
            AbstractAIFAction add = (AbstractAIFAction) caese.getRegistry().newInstanceFor("addAction", new Object[] { caese, "addAction" });
            assertTrue(add instanceof AddBOMLineAction);
            // The last argument is FALSE here; clearInAnAlternateOnlyAddEmptiesTheChosenItem
            // passes TRUE to get the alternate-only dialog.
            AbstractAIFCommand command = (AbstractAIFCommand) caese.getRegistry().newInstanceFor(add.getCommandKey(), new Object[] { top, caese, Boolean.FALSE });
            // The command's runnable is cast straight to the dialog, so any other runnable type
            // fails here with a ClassCastException.
            AddBOMLineDialog dialog = (AddBOMLineDialog) command.getRunnable();
            // With a null text, find returns the first PSEItemPanel under the dialog, whatever its
            // text.
            final PSEItemPanel chosen = find(dialog, PSEItemPanel.class, null);
            final JButton ok = find(dialog, JButton.class, "Ok");
            // The choice is made on the event thread, and invokeAndWait keeps the test thread
            // waiting until it is done.
            SwingUtilities.invokeAndWait(() -> chosen.setItemRev(flap));
            // Ok may enable only after the choice is processed, so this waits up to ten seconds;
            // the click happens even after the limit, and a never-enabled button then shows up as
            // a failed child count.
            for (int i = 0; i < 100 && !ok.isEnabled(); i++) {
                Thread.sleep(100);
            }
            // The add may finish after the click returns, so the child count is polled below for
            // up to ten seconds.
            SwingUtilities.invokeAndWait(ok::doClick);
            for (int i = 0; i < 100 && top.getChildrenCount() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, top.getChildrenCount());
            // getChildren gives contexts; the line is taken from the first context's component.
            assertEquals(flap, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItemRevision());
            dialog.dispose();
        } finally {
            // Closing in finally releases the window even when an assertion fails.
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /**
     * Runs View, Edit, Variants and File actions by their registry keys on a panel set going by
     * hand, with a two-line model open.
     */
    @Test
    public void theDataPanelVariantAndOpenJobsRunOnTheModel() throws Exception
    {
        // View > Data panel turns the model's data panel on and off; Edit > Variant condition is refused on the
        // top line and opens its dialog on a child line; Configure variant opens the rule dialog; File > Open
        // refuses an item id that does not exist
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentCAEModelItemType models = (IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel");
        IMANComponentItemRevision wing = models.create("AL300", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The null item is cast to select the add overload; the flap revision goes in as the only
        // child of the wing top line.
        window.setWindowTopLine(null, wing, null, null).add((com.velnerix.iman.kernel.IMANComponentItem) null,
                models.create("AL400", "Flap", "A", "", "", null, null).getLatestItemRevision(), null, false);
        // The structure is saved before this window closes, so the editor's own open of wing at
        // 189 can load the child line.
        window.save();
        window.close();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused
            CAESEApplication caese = null;
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            // caese is reassigned in the loop, so an effectively final copy is needed for the
            // lambda at 194.
            final CAESEApplication app = caese;
            // The returned window is ignored: if no box appears within thirty seconds, nothing
            // fails here.
            showing(MessageBox.class);                                  // "No license"
            closeMessages();
            // what the constructor does once the licence is granted: the panel is set going, and opens the model
            CAESEApplicationPanel panel = (CAESEApplicationPanel) caese.getApplicationPanel();
            // Panel set-up and layout run on the event thread, and the test waits for both.
            SwingUtilities.invokeAndWait(() -> {
                panel.initAppPanel();
                panel.validate();
            });
            panel.open(wing);
            JTable lines = caese.getActivePanel().getTreeTable();
            // Waits up to ten seconds for two rows, the top line and its child; expand runs on
            // passes 0, 10, 20 and so on, about once a second.
            for (int i = 0; i < 100 && lines.getRowCount() < 2; i++) {
                Thread.sleep(100);
                if (i % 10 == 0) {
                    SwingUtilities.invokeAndWait(() -> app.expand());
                }
            }
            assertEquals(2, lines.getRowCount());
            // Row 0 is the top line, the selection on which the variant-condition action must
            // refuse at 207.
            SwingUtilities.invokeAndWait(() -> lines.setRowSelectionInterval(0, 0));

            // The data panel is toggled twice and compared with its first state, so this check
            // holds whatever that state was and leaves it unchanged.
            boolean before = caese.getActivePanel().getDataPanelStatus();
            perform(caese, "dataPanelToggle");
            assertEquals(!before, caese.getActivePanel().getDataPanelStatus());
            perform(caese, "dataPanelToggle");
            assertEquals(before, caese.getActivePanel().getDataPanelStatus());

            Registry actions = Registry.getRegistry(com.velnerix.iman.caese.actions.VariantConditionAction.class);
            // The title and message are checked against VariantConditionAction's own bundle, not
            // the application's.
            Window top = shows(caese, "varConditionAction", MessageBox.class);
            assertEquals(actions.getString("error.TITLE"), ((Dialog) top).getTitle());
            // The first JTextArea in the box holds its message text.
            assertEquals(actions.getString("variantConditionDisallowedOnRoot"), find((Container) top, javax.swing.JTextArea.class, null).getText());
            closeMessages();
            // Row 1 is the child line, on which the same action opens its dialog.
            SwingUtilities.invokeAndWait(() -> lines.setRowSelectionInterval(1, 1));
            Window condition = shows(caese, "varConditionAction", com.velnerix.iman.pse.variants.VariantConditionDialog.class);
            assertNotNull(condition);
            SwingUtilities.invokeAndWait(condition::dispose);
            Window rule = shows(caese, "configureVariantAction", com.velnerix.iman.pse.variants.VariantRuleDialog.class);
            assertNotNull(rule);
            SwingUtilities.invokeAndWait(rule::dispose);

            // shows runs the action off the test thread, so a window that blocks while shown does
            // not stop the test from finding it.
            Window open = shows(caese, "openAction", com.velnerix.iman.caese.dialogs.OpenItemDialog.class);
            assertNotNull(open);
            com.velnerix.iman.caese.dialogs.OpenItemDialog dialog = (com.velnerix.iman.caese.dialogs.OpenItemDialog) open;
            SwingUtilities.invokeAndWait(() -> dialog.setId("NOSUCH"));
            JButton load = find(dialog, JButton.class, "Load");
            // invokeLater rather than invokeAndWait: if the refusal box is modal, invokeAndWait
            // would hold the test thread until the box closed.
            SwingUtilities.invokeLater(load::doClick);
            Window refused = showing(MessageBox.class);
            assertEquals(Registry.getRegistry(dialog).getString("openError.TITLE"), ((Dialog) refused).getTitle());
            assertEquals(Registry.getRegistry(dialog).getString("invalidItemId"), find((Container) refused, javax.swing.JTextArea.class, null).getText());
            // The refusal leaves the open dialog showing.
            assertTrue(dialog.isShowing());
            closeMessages();
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            // Disposes any box a failed step left showing before the desktop is removed.
            closeMessages();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /**
     * Opens a second model while one is loaded, answers Yes to the confirmation, then opens an
     * analysis into its own tab.
     */
    @Test
    public void fileOpenOfAnotherModelOfTheSameRevisionIdAsksAndLoadsIt() throws Exception
    {
        // a model loaded, File > Open of another model's revision A asks whether to load it (told apart
        // by its item id), and Yes puts it at the top of the model tab
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentCAEModelItemType models = (IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel");
        IMANComponentItemRevision wing = models.create("AL500", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentItemRevision flap = models.create("AL600", "Flap", "A", "", "", null, null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused
            CAESEApplication caese = null;
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            showing(MessageBox.class);                                  // "No license"
            closeMessages();
            CAESEApplicationPanel panel = (CAESEApplicationPanel) caese.getApplicationPanel();
            SwingUtilities.invokeAndWait(() -> {
                panel.initAppPanel();
                panel.validate();
            });
            panel.open(wing);
            // If no dialog shows within thirty seconds, shows returns null, and the cast lets it
            // through to fail inside the lambda below.
            com.velnerix.iman.caese.dialogs.OpenItemDialog open =
                (com.velnerix.iman.caese.dialogs.OpenItemDialog) shows(caese, "openAction", com.velnerix.iman.caese.dialogs.OpenItemDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                open.setId("AL600");
                open.setRev("A");
            });
            // invokeLater again, so the confirmation the click raises can be waited for instead of
            // blocking the test thread.
            SwingUtilities.invokeLater(find(open, JButton.class, "Load")::doClick);
            Window asked = showing(com.velnerix.util.ConfirmationDialog.class);
            assertEquals(Registry.getRegistry(panel).getString("LoadingNewIR.TITLE"), ((Dialog) asked).getTitle());
            // The Yes button is found by the label ConfirmationDialog's bundle gives, so the match
            // follows that bundle.
            SwingUtilities.invokeAndWait(find((Container) asked, JButton.class,
                                              Registry.getRegistry(com.velnerix.util.ConfirmationDialog.class).getString("yes"))::doClick);
            IMANComponentBOMLine top = null;
            // Polls up to ten seconds until the active panel's root is a line whose revision is
            // flap; a root that is not a BOM line fails the cast.
            for (int i = 0; i < 100 && (top == null || !flap.equals(top.getItemRevision())); i++) {
                Thread.sleep(100);
                top = (IMANComponentBOMLine) caese.getActivePanel().getRoot();
            }
            assertEquals(flap, top.getItemRevision());

            // an analysis opens in the Analysis tab, its table showing the analysis editor's columns
            IMANComponentItemRevision stress = ((com.velnerix.iman.kernel.IMANComponentItemType) session.getTypeComponent("CAEAnalysis"))
                .create("AN500", "A", "CAEAnalysis", "Stress", "", null).getLatestItemRevision();
            panel.open(stress);
            // After open, the active panel is the one showing the analysis, so this is its table,
            // not the model's.
            JTable analysis = caese.getActivePanel().getTreeTable();
            for (int i = 0; i < 100 && analysis.getRowCount() < 2; i++) {
                Thread.sleep(100);                                  // its master form's line is loaded below it
            }
            assertTrue(analysis.getColumnCount() > 0);
            // Row 0, column 0 must show the text passed as the name when the analysis was created.
            assertEquals("Stress", analysis.getValueAt(0, 0).toString());
        } finally {
            closeMessages();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /**
     * Checks that an empty selection clears the attachments panel's targets rather than keeping
     * the earlier line.
     */
    @Test
    public void anEmptySelectionAfterALineIsTakenByTheAttachmentsPanel() throws Exception
    {
        // the attachments panel follows the main panel's selection: a line, then an empty selection
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemRevision wing = ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel"))
            .create("AL900", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, wing, null, null);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused
            CAESEApplication caese = null;
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            // The attachments panel is built directly on the editor, a title and the hand-made
            // window, not taken from the application panel.
            com.velnerix.iman.caese.dataPanel.CAEAttachmentsPanel attachments =
                new com.velnerix.iman.caese.dataPanel.CAEAttachmentsPanel(caese, "Attachments", window);
            // First a selection of one context wrapping the top line; then an empty array, after
            // which the targets must be null.
            attachments.processMainPanelSelectionChange(new com.velnerix.aif.kernel.AIFComponentContext[] {
                new com.velnerix.aif.kernel.AIFComponentContext(null, top, null) });
            attachments.processMainPanelSelectionChange(new com.velnerix.aif.kernel.AIFComponentContext[0]);
            assertNull(attachments.getTargetContexts());
        } finally {
            closeMessages();
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /**
     * Checks that OpenItemDialog and BatchMeshDialog, made from their command and a FALSE flag,
     * build on the command's application.
     */
    @Test
    public void theOpenAndBatchMeshDialogsMadeWithACommandAndAFlagBuildOnItsApplication() throws Exception
    {
        // File > Open's and Batch meshing's dialogs made from their command and a flag take the command's application
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused
            CAESEApplication caese = null;
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            showing(MessageBox.class);                                  // "No license"
            closeMessages();
            CAESEApplicationPanel panel = (CAESEApplicationPanel) caese.getApplicationPanel();
            // Only the panel set-up is needed here; no model is opened.
            SwingUtilities.invokeAndWait(panel::initAppPanel);
            // The command's own runnable is a dialog, and the dialog made separately from the same
            // command must carry the same title.
            com.velnerix.iman.caese.commands.OpenItemCommand open = new com.velnerix.iman.caese.commands.OpenItemCommand(desktop, caese);
            com.velnerix.iman.caese.dialogs.OpenItemDialog opened = new com.velnerix.iman.caese.dialogs.OpenItemDialog(open, Boolean.FALSE);
            assertEquals(((Dialog) open.getRunnable()).getTitle(), opened.getTitle());
            final CAESEApplication app = caese;
            // BatchMeshDialog is built on another thread, so if a box raised during construction
            // blocks, the test thread can still find and dispose it.
            java.util.concurrent.FutureTask<com.velnerix.iman.caese.dialogs.BatchMeshDialog> made = new java.util.concurrent.FutureTask<>(() ->
                new com.velnerix.iman.caese.dialogs.BatchMeshDialog(new com.velnerix.iman.caese.commands.BatchMeshCommand(desktop, app), Boolean.FALSE));
            new Thread(made).start();
            // Each pass waits for a box and then disposes every showing one; if both show at once,
            // the second wait ends after thirty seconds with a null that fails nothing.
            for (int i = 0; i < 2; i++) {
                showing(MessageBox.class);                              // "No Selection", for each dialog
                closeMessages();
            }
            // Waits at most thirty seconds: a timeout raises TimeoutException, and an error in the
            // constructor comes back as an ExecutionException.
            com.velnerix.iman.caese.dialogs.BatchMeshDialog meshing = made.get(30, java.util.concurrent.TimeUnit.SECONDS);
            // The Execute button shows the meshing dialog built its controls despite the refusals.
            assertNotNull(find(meshing, JButton.class, "Execute"));
            opened.dispose();
            meshing.dispose();
        } finally {
            closeMessages();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** Runs the action the application's bundle makes for the key, as its menu item runs it; waits till the session is idle. */
    private static void perform(CAESEApplication app, String key) throws Exception
    {
        ((AbstractAIFAction) app.getRegistry().newInstanceFor(key, new Object[] { app, key })).run();
        // The fixed pause gives work the action queues time to make the session busy before
        // idleness is checked; the wait after it lasts up to thirty seconds.
        Thread.sleep(300);
        for (int i = 0; i < 300 && !app.getSession().isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    /** The window of the kind a run of the action for the key shows, or null after thirty seconds. */
    private static Window shows(CAESEApplication app, String key, Class<?> kind) throws Exception
    {
        // The action runs on its own daemon thread, so one stuck in a modal window does not keep
        // the JVM alive; an exception it throws ends only that thread, and the caller just gets
        // null from showing.
        Thread run = new Thread(() -> {
            try {
                perform(app, key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        run.setDaemon(true);
        run.start();
        return showing(kind);
    }

    /**
     * Checks every window each 100 ms, up to 300 times, and returns the first showing one of the
     * kind; null after about thirty seconds.
     */
    private static Window showing(Class<?> kind) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Runs on the event thread and disposes only showing MessageBox windows; when none are showing
     * it does nothing.
     */
    private static void closeMessages() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }

    /** The first component of the kind (of the text, if given) under the container. */
    private static <T extends Component> T find(Container in, Class<T> kind, String text)
    {
        // Depth first: each child is tested before its own subtree is searched, so the first match
        // in that order wins; with a text given, any match is cast to JButton, so only button
        // kinds may be searched by text.
        for (Component c : in.getComponents()) {
            if (kind.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
                return kind.cast(c);
            }
            // The search descends into every Container, which in Swing includes every JComponent.
            T found = c instanceof Container ? find((Container) c, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        // Null when nothing under the container matches, so callers that click the result fail
        // with a NullPointerException.
        return null;
    }

    /**
     * Builds the add dialog with a TRUE flag, chooses flap, then checks that Clear empties the
     * choice.
     */
    @Test
    public void clearInAnAlternateOnlyAddEmptiesTheChosenItem() throws Exception
    {
        // the add dialog opened for an alternate only has no count, quantity or sequence fields; Clear
        // still empties the item chosen in it
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentCAEModelItemType models = (IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel");
        IMANComponentItemRevision wing = models.create("AL700", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentItemRevision flap = models.create("AL800", "Flap", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, wing, null, null);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused
            CAESEApplication caese = null;
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            // The command is made directly from its registry key, with TRUE as the flag that the
            // comment above ties to the alternate-only dialog.
            AbstractAIFCommand command = (AbstractAIFCommand) caese.getRegistry().newInstanceFor("addBOMLineCommand", new Object[] { top, caese, Boolean.TRUE });
            AddBOMLineDialog dialog = (AddBOMLineDialog) command.getRunnable();
            final PSEItemPanel chosen = find(dialog, PSEItemPanel.class, null);
            SwingUtilities.invokeAndWait(() -> chosen.setItemRev(flap));
            assertEquals(flap, chosen.getItemRev());
            // The Clear button is found by the label the dialog's own bundle gives under "clear".
            SwingUtilities.invokeAndWait(find(dialog, JButton.class, Registry.getRegistry(dialog).getString("clear"))::doClick);
            // Clearing may take effect after the click returns, so the choice is polled for up to
            // ten seconds.
            for (int i = 0; i < 100 && chosen.getItemRev() != null; i++) {
                Thread.sleep(100);
            }
            assertNull(chosen.getItemRev());
            dialog.dispose();
        } finally {
            closeMessages();
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }
}
