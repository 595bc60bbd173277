/*
 * Drives one CC application panel through its tool-bar and menu actions in a single JUnit class,
 * with all shared state held in static fields. postCC logs in, creates one CC object and two saved
 * structures, posts the application, waits for it, dismisses the licence box, writes the panel
 * into the application's appPanel field by reflection and builds it on the event thread before
 * opening the CC and a product. Each test then runs an action by its key, on its own thread when a
 * modal dialog or box is expected, and checks the server objects or the Swing tree afterwards. The
 * helpers idle, window, components, fields, texts and holds synchronise with the session and the
 * event queue and search the live component tree. Tests rely on what earlier tests leave behind:
 * saved contexts, toggles left off, the active panel and the second structure.
 */
package com.velnerix.cme.cc;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.CCAssignCommand;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.cme.dialogs.SaveConfigurationAsDialog;
import com.velnerix.cme.dialogs.SetConfigurationDialog;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCCObjectType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentStructureContextType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CC's application panel, begun behind CC's licence check, which the stand-in refuses: the panel is
 * built as CCApplication builds it once the licence is granted, a collaboration context is opened in
 * it and a product structure beside it, and the entries CC joins from its bundle run on it (the view
 * toggles from the tool bar; configuration save / save as / set / restore, the GBC button and find
 * clipboard items as the application makes them from their keys, their Tools menu being emptied by the
 * refused licence); against the server stand-in started in-process. The tests run in name order: set
 * uses the contexts saved before it, and the structures toggle opens the second structure the GBC
 * compare needs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CCWindowJobsTest
{
    /**
     * Kept static, like every field here, because JUnit makes a new instance for each test; postCC
     * uses it to log in and create desktops, and close removes the desktop through it.
     */
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static IMANSession session;
    /**
     * Stays null until the polling loop in postCC sees the new desktop report a CCApplication as
     * current; every test reads actions and tool-bar items from it.
     */
    private static CCApplication cc;
    /**
     * The panel taken from the application before its licence branch ran; tests search its
     * component tree for navigators, tables and structure panels.
     */
    private static CCApplicationPanel panel;
    /**
     * The CC every navigator test opens; f_, i_ and l_ change its configuration references on the
     * server, and later tests read them back.
     */
    private static IMANComponentCCObject weldLine;
    /**
     * Top revision of the BODY structure that postCC opens; its one child is the BODY-DOOR
     * revision that the find-clipboard test looks for.
     */
    private static IMANComponentItemRevision body;
    /**
     * Top revision of the FRAME structure, opened only by h_ into the lower half once the
     * structures toggle has split the view.
     */
    private static IMANComponentItemRevision frame;

    /**
     * The steps depend on each other: the session must exist before objects are created, the
     * application must be current before its panel is taken, and the panel must be built before
     * anything is opened in it.
     */
    @BeforeClass
    public static void postCC() throws Exception
    {
        // Started before the portal and the login, since every later step in this method goes
        // through the session that login returns.
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        portal = new AIFPortal(false);
        // The login is given the application class name as well as the portal.
        session = StandIn.login(portal, CCApplication.class.getName());
        // The one CC object of the whole run; the navigator tests show its attachment lines.
        weldLine = ((IMANComponentCCObjectType) session.getTypeComponent("CCObject")).create("CCObject", "Weld line", "body in white");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        // The two structures have child items BODY-DOOR and FRAME-DOOR, so they stay distinct
        // items even though both children are named DOOR.
        body = structure(items, "BODY", "DOOR");
        frame = structure(items, "FRAME", "DOOR");

        // A desktop of its own, so close can remove exactly this one.
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(CCApplication.class.getName());   // the licence is refused: no panel
        // Polls every 100 ms for up to 300 rounds, about 30 seconds, and stops as soon as cc is
        // set; if it never appears, cc stays null and the panel lookup below throws, failing the
        // whole class.
        for (int i = 0; i < 300 && cc == null; i++) {
            Thread.sleep(100);
            cc = desktop.getCurrentApplication() instanceof CCApplication ? (CCApplication) desktop.getCurrentApplication() : null;
        }
        // The refused licence shows a box whose text contains "No license"; close waits up to
        // about 10 seconds for it, asserts it appeared and disposes it so it does not block later
        // dialogs.
        close(MessageBox.class, "No license");
        // behind the check: the panel as CCApplication builds it when the licence is granted
        panel = (CCApplicationPanel) cc.getApplicationPanel();
        // The private field is written by reflection so that code in CCApplication that reads
        // appPanel finds this panel, as it would after a granted licence.
        java.lang.reflect.Field kept = CCApplication.class.getDeclaredField("appPanel");   // the panel the granted branch keeps
        kept.setAccessible(true);
        kept.set(cc, panel);
        // invokeAndWait runs the building on the event thread and blocks until it is done, so the
        // opens below find a built panel.
        SwingUtilities.invokeAndWait(() -> {
            panel.initPanel();
            panel.initSearchButton();
        });
        panel.open(weldLine);
        // Opened after the CC; the structure panel for it is built asynchronously, which the loop
        // below waits for.
        panel.open(body);   // a product opened beside the CC: a structure context of it
        // Waits up to 10 seconds, in 100 ms steps, for the active comparable to become a
        // StructureContextPanel; c_ and later tests call structurePanel() and expect a panel, not
        // null.
        for (int i = 0; i < 100 && structurePanel() == null; i++) {
            Thread.sleep(100);
        }
        idle();
    }

    @AfterClass
    public static void close() throws Exception
    {
        // desktop is null when setup stopped before creating it; the removal is skipped then.
        if (desktop != null) {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
        // Ends the session after the last test, whatever state the tests left.
        session.logout();
    }

    /** The revision of a new item with a new item's revision under it, in a saved structure. */
    private static IMANComponentItemRevision structure(IMANComponentItemType items, String id, String child) throws Exception
    {
        // items.create returns the new item, and its latest revision serves as the top of the
        // structure.
        IMANComponentItemRevision top = items.create(id, id, "", "A", id, null).getLatestItemRevision();
        IMANComponentItemRevision under = items.create(id + "-" + child, child, "", "A", child, null).getLatestItemRevision();
        // The cast on null picks the create overload that takes a revision rule.
        IMANComponentBOMWindow w = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // Makes top the window's top line and adds under as its single child; the find-clipboard
        // test relies on that child being getChildren()[0].
        w.setWindowTopLine(null, top, null, null).add((IMANComponentItem) null, under, null, false);
        // Saved before the window is closed, so the parent-child link stays on the server for
        // every later window opened on top.
        w.save();
        w.close();
        return top;
    }

    private static StructureContextPanel structurePanel()
    {
        // Returns null whenever the active comparable is some other kind of panel, such as the
        // CC's navigator after a press on its table.
        Object c = cc.getActiveComparable();
        return c instanceof StructureContextPanel ? (StructureContextPanel) c : null;
    }

    /** the revision at the top of a panel's window; null while the panel or its top line is still being made */
    private static Object topOf(StructureContextPanel p) throws Exception
    {
        try {
            // A NullPointerException from a null panel, window or top line gives null; h_ relies
            // on this while its second panel does not exist yet.
            return p.getViewBOMWindow().getTopBOMLine().getItemRevision();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** Waits for the session's queued operations and the event queue. */
    private static void idle() throws Exception
    {
        // Three rounds, because work finished in one round can queue more operations or events;
        // each round sleeps 300 ms, waits for a no-op operation queued on the session to run, then
        // flushes the event queue.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            final CountDownLatch done = new CountDownLatch(1);
            session.queueOperation(new AbstractAIFOperation() {
                public void executeOperation() {
                    done.countDown();
                }
            });
            // Waits at most 30 seconds; the result is ignored, so a stalled session makes idle
            // return late rather than fail.
            done.await(30, TimeUnit.SECONDS);
            // An empty runnable on the event thread returns only after the events queued before it
            // have been handled.
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /**
     * Scans every window up to 100 times, 100 ms apart, about 10 seconds, for a showing window of
     * the given type whose collected text contains text; a null text matches any such window.
     * Returns null on timeout, and callers assert on that.
     */
    private static <T extends Window> T window(Class<T> type, String text) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w) && (text == null || texts(w).contains(text))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void close(Class<? extends Window> type, String text) throws Exception
    {
        Window w = window(type, text);
        // The expected text is the assertion message, so a failure names the box that never
        // appeared.
        assertNotNull(text, w);
        // Disposed directly rather than through one of its buttons, so no button's action runs.
        w.dispose();
    }

    private static String texts(Container c)
    {
        // Starts with the title only when c is an AWT Dialog, which includes Swing dialogs; nested
        // calls receive components, never windows, so the title appears once. For a dialog titled
        // "Error" holding a label "Clipboard empty" and an OK button, the result contains "Error |
        // ", "Clipboard empty | " and "[OK] ".
        StringBuilder b = new StringBuilder(c instanceof java.awt.Dialog ? ((java.awt.Dialog) c).getTitle() + " | " : "");
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) b.append(((JLabel) k).getText()).append(" | ");
            if (k instanceof AbstractButton) b.append("[").append(((AbstractButton) k).getText()).append("] ");
            if (k instanceof JTextComponent) b.append(((JTextComponent) k).getText()).append(" | ");
            // Every Swing component is also a Container, so labels and buttons are recursed into
            // after their own text is added.
            if (k instanceof Container) b.append(texts((Container) k));
        }
        return b.toString();
    }

    private static boolean holds(Container c, Class<?> type)
    {
        for (Component k : c.getComponents()) {
            // && binds tighter than ||: a child matches when it is of the type and showing, or
            // when its subtree holds such a showing child. isShowing already requires showing
            // parents, so only visible panels count.
            if (type.isInstance(k) && k.isShowing() || k instanceof Container && holds((Container) k, type)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_theNavigatorToggleShowsTheCCsNavigatorBesideItsStructures() throws Exception
    {
        // Tool-bar items are looked up by their action key; the same key is read back through
        // getToggleState.
        AbstractButton toggle = cc.getToolBarItem("toggleCCNavigatorAction");
        // Enabled only because postCC opened a CC in the panel.
        assertTrue(toggle.isEnabled());   // the open enabled it
        // doClick runs the button's listeners on this thread; idle then lets the panel's resulting
        // work and layout finish before the checks.
        toggle.doClick();
        idle();
        assertTrue(toggle.isSelected());
        assertTrue(panel.getToggleState("toggleCCNavigatorAction"));
        // Both halves are present while the toggle is on.
        assertTrue(holds(panel, CCNavigatorPanel.class));
        assertTrue(holds(panel, CCStructuresPanel.class));
        toggle.doClick();
        idle();
        assertFalse(toggle.isSelected());
        // Switched off again, the navigator is gone and the structures remain, so later tests
        // start from a hidden navigator.
        assertFalse(holds(panel, CCNavigatorPanel.class));
        assertTrue(holds(panel, CCStructuresPanel.class));
    }

    @Test
    public void b_theGBCButtonWantsASecondStructure() throws Exception
    {
        // Run on its own thread so this one is free to find and close the box the action shows
        // while the action's run has not returned.
        new Thread((Runnable) cc.getAction("MSEInvokeGBCButton")).start();
        // Only one structure is open at this point; h_ opens the second one and the compare then
        // opens.
        close(MessageBox.class, "Compare needs two windows");
    }

    /** The configuration contexts in the user's Newstuff folder, where a context saved with no place to paste it goes. */
    private static List<IMANComponentConfigurationContext> saved() throws Exception
    {
        // Contexts saved without a paste target appear here; c_ and d_ count and search them.
        IMANComponentFolder newstuff = session.getUser().getNewStuffFolder();
        // Refreshed before reading so contexts saved since the last read are listed.
        newstuff.refresh();
        List<IMANComponentConfigurationContext> found = new ArrayList<IMANComponentConfigurationContext>();
        // Kept in the order the folder lists its children; c_ takes the last entry as the newest,
        // while e_ and f_ take the first.
        for (AIFComponentContext c : newstuff.getChildren()) {
            if (c.getComponent() instanceof IMANComponentConfigurationContext) {
                found.add((IMANComponentConfigurationContext) c.getComponent());
            }
        }
        return found;
    }

    @Test
    public void c_saveConfigurationKeepsTheStructuresRules() throws Exception
    {
        StructureContextPanel structure = structurePanel();
        // The count taken before the save lets the check below require exactly one new context.
        int before = saved().size();
        ((Runnable) cc.getAction("saveConfigAction")).run();
        idle();
        List<IMANComponentConfigurationContext> after = saved();
        assertEquals(before + 1, after.size());
        // Taken as the last listed entry, the one this save added.
        IMANComponentConfigurationContext config = after.get(after.size() - 1);
        // named after the structure it configures, with the rule its window shows
        assertEquals(structure.getConfiguredComponent().toString(), config.getProperty("object_name"));
        // The rule stored must be the very rule object the structure's window references.
        assertEquals(structure.getViewBOMWindow().getReferenceProperty("revision_rule"), config.getReferenceProperty("revision_rule"));
    }

    @Test
    public void d_saveConfigurationAsTakesANameAndRefusesNone() throws Exception
    {
        // On its own thread, because the dialog blocks its caller until it closes while this
        // thread must fill it in.
        new Thread((Runnable) cc.getAction("saveConfigAsAction")).start();
        SaveConfigurationAsDialog dialog = window(SaveConfigurationAsDialog.class, null);
        assertNotNull(dialog);
        // Editable text fields in tree order; this test treats index 0 as the name and index 1 as
        // the description.
        List<JTextComponent> fields = fields(dialog, new ArrayList<JTextComponent>());
        // Done on the event thread, and idle lets the dialog's document listeners settle before
        // the OK button's state is read.
        SwingUtilities.invokeAndWait(() -> fields.get(0).setText(""));
        idle();
        // okButton is read directly from the dialog.
        assertFalse(dialog.okButton.isEnabled());   // no name: nothing to save
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("Body shop");
            fields.get(1).setText("weld and seal");
            // Every check box in the dialog is unticked, so the context is saved with no paste
            // target and lands in Newstuff, where saved() finds it.
            for (JCheckBox paste : components(dialog, JCheckBox.class, new ArrayList<JCheckBox>())) {
                paste.setSelected(false);   // the structure opened by itself is no object to paste onto
            }
        });
        idle();
        assertTrue(dialog.okButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> dialog.okButton.doClick());
        idle();
        IMANComponentConfigurationContext config = null;
        // The last context named "Body shop" wins; config stays null when none exists, which the
        // next assertion reports.
        for (IMANComponentConfigurationContext c : saved()) {
            config = "Body shop".equals(c.getProperty("object_name")) ? c : config;
        }
        assertNotNull(config);
        assertEquals("weld and seal", config.getProperty("object_desc"));
        assertEquals(structurePanel().getViewBOMWindow().getReferenceProperty("revision_rule"), config.getReferenceProperty("revision_rule"));
        // Pressing OK must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static List<JTextComponent> fields(Container c, List<JTextComponent> found)
    {
        for (Component k : c.getComponents()) {
            // Read-only text components are skipped, so the indices used by callers count only
            // fields a user can type into.
            if (k instanceof JTextComponent && ((JTextComponent) k).isEditable()) found.add((JTextComponent) k);
            if (k instanceof Container) fields((Container) k, found);
        }
        return found;
    }

    @Test
    public void e_setConfigurationAppliesTheChosenContextsRule() throws Exception
    {
        // Keeps the last rule whose display name is "Precise Only"; if none exists, precise stays
        // null.
        IMANComponentRevisionRule precise = null;
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            precise = "Precise Only".equals(r.toString()) ? r : precise;
        }
        // The first context Newstuff lists; f_ reads the same entry back, expecting the rule set
        // here.
        IMANComponentConfigurationContext config = saved().get(0);
        // The rule is changed on the context itself, so after the set the window can only have it
        // from that context.
        config.setReferenceProperty("revision_rule", precise);
        // Precondition: if the window already used this rule, the final assertion would prove
        // nothing.
        assertNotEquals(precise, structurePanel().getViewBOMWindow().getReferenceProperty("revision_rule"));
        // The dialog's "Clipboard contents" option lists what is on the portal clipboard, so the
        // context is placed there first.
        AIFPortal.getClipboard().setContents(new AIFTransferable(config), null);
        new Thread((Runnable) cc.getAction("setConfigAction")).start();
        SetConfigurationDialog dialog = window(SetConfigurationDialog.class, null);
        assertNotNull(dialog);
        // The option is found by its label and clicked on the event thread.
        for (JRadioButton b : components(dialog, JRadioButton.class, new ArrayList<JRadioButton>())) {
            if (b.getText().equals("Clipboard contents")) SwingUtilities.invokeAndWait(b::doClick);
        }
        idle();
        JTree tree = null;
        // The last showing tree wins; trees of options not chosen are not showing and are passed
        // over.
        for (JTree t : components(dialog, JTree.class, new ArrayList<JTree>())) {
            tree = t.isShowing() ? t : tree;
        }
        final JTree clipboard = tree;
        // Row 0 is the clipboard's root; row 1 is the one context placed on it.
        SwingUtilities.invokeAndWait(() -> clipboard.setSelectionRow(1));   // the context under the clipboard's root
        idle();
        assertTrue(dialog.okButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> dialog.okButton.doClick());
        idle();
        // The structure's window now uses the context's rule.
        assertEquals(precise, structurePanel().getViewBOMWindow().getReferenceProperty("revision_rule"));
    }

    /**
     * Depth-first through the whole tree, hidden components included, appending to found and
     * returning the same list so callers can take get(0) directly.
     */
    private static <T extends Component> List<T> components(Container c, Class<T> type, List<T> found)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) components((Container) k, type, found);
        }
        return found;
    }

    /** A press of the mouse on the table, which makes the panel holding it the active one. */
    private static void press(final JComponent table) throws Exception
    {
        // A plain left press at (5, 5) with no modifiers, one click and no popup, dispatched on
        // the event thread; idle then waits for the activation it causes.
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        idle();
    }

    @Test
    public void f_restoreConfigurationGivesTheCCsNavigatorItsContextsRuleAgain() throws Exception
    {
        StructureContextPanel structure = structurePanel();
        // Since e_, this context's rule is Precise Only.
        IMANComponentConfigurationContext config = saved().get(0);   // Precise Only, since the set
        // The CC now references that context before the restore runs.
        weldLine.setReferenceProperty("config_context", config);
        AbstractButton toggle = cc.getToolBarItem("toggleCCNavigatorAction");
        toggle.doClick();
        idle();
        // The first attachments table in the panel is the navigator's; pressing it makes the
        // navigator the active panel.
        press(components(panel, CCAttachmentsTreeTable.class, new ArrayList<CCAttachmentsTreeTable>()).get(0));   // the CC's navigator
        CCNavigatorPanel navigator = (CCNavigatorPanel) panel.getActivePanel();
        // Precondition: the navigator's window must not already use the context's rule, or the
        // later equality would prove nothing.
        assertNotEquals(config.getReferenceProperty("revision_rule"), navigator.getViewBOMWindow().getReferenceProperty("revision_rule"));
        ((Runnable) cc.getAction("restoreConfigAction")).run();
        idle();
        assertEquals(config.getReferenceProperty("revision_rule"), navigator.getViewBOMWindow().getReferenceProperty("revision_rule"));
        // Navigator off and the body structure pressed again, so structurePanel() returns the same
        // panel for the tests after this one.
        toggle.doClick();
        idle();
        press(components(structure, BOMTreeTable.class, new ArrayList<BOMTreeTable>()).get(0));
        assertEquals(structure, structurePanel());
    }

    @Test
    public void g_theDataPanelButtonShowsAndHidesTheStructuresDataPanel() throws Exception
    {
        // the tool bar's Data panel (the cme common bundle's dataPanelToggle) on the CC's structure
        com.velnerix.cme.common.InterfaceCMEBrowsingPanel browsing = cc.getActiveInterfaceCMEBrowsingPanel();
        // The starting state is kept so the second toggle can be checked to restore it and later
        // tests find the data panel as it was.
        boolean before = browsing.getDataPanelStatus();
        ((Runnable) cc.getAction("dataPanelToggle")).run();
        idle();
        assertEquals(!before, browsing.getDataPanelStatus());
        ((Runnable) cc.getAction("dataPanelToggle")).run();
        idle();
        assertEquals(before, browsing.getDataPanelStatus());
    }

    @Test
    public void g_findClipboardItemsRefusesAnEmptyClipboard() throws Exception
    {
        // null contents leave the clipboard empty.
        AIFPortal.getClipboard().setContents(null, null);
        ((Runnable) cc.getAction("avBrowserFindClipboardItemsAction")).run();
        // The empty clipboard is reported in a box containing "Clipboard empty"; no line is
        // selected.
        close(MessageBox.class, "Clipboard empty");
    }

    @Test
    public void g_findClipboardItemsSelectsTheLinesOfTheirAppearances() throws Exception
    {
        // A separate window on the same body structure gives a door line that is not in the
        // structure panel's own window.
        IMANComponentBOMWindow other = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The first child is the BODY-DOOR line added by structure().
        IMANComponentBOMLine door = (IMANComponentBOMLine) other.setWindowTopLine(null, body, null, null).getChildren()[0].getComponent();
        ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(door);
        // The door line from the other window is what the action is asked to find.
        AIFPortal.getClipboard().setContents(new AIFTransferable(door), null);
        ((Runnable) cc.getAction("avBrowserFindClipboardItemsAction")).run();
        idle();
        // the structure's own line of the same appearance, selected; nothing reported
        InterfaceAIFComponent[] selected = structurePanel().getSelectedComponents();
        // Exactly one line is selected in the active structure.
        assertEquals(1, selected.length);
        IMANComponentBOMLine found = (IMANComponentBOMLine) selected[0];
        // The selected line belongs to the structure panel's own window, not to the window the
        // clipboard line came from.
        assertEquals(structurePanel().getViewBOMWindow(), found.window());
        // It is the same door item, matched through its appearance rather than by being the same
        // line.
        assertEquals(door.getItem(), found.getItem());
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && w instanceof MessageBox);
        }
        // Only the extra window is closed; the structure panel's window stays open.
        other.close();
    }

    @Test
    public void h_theStructuresToggleSplitsOffASecondStructureWhichTheGBCButtonCompares() throws Exception
    {
        // Switching this on splits the structures area; the state is checked both on the button
        // and through the panel.
        AbstractButton toggle = cc.getToolBarItem("toggleCCStructuresAction");
        toggle.doClick();
        idle();
        assertTrue(toggle.isSelected());
        assertTrue(panel.getToggleState("toggleCCStructuresAction"));
        // With the split on, the new structure opens in the lower half while the body stays in the
        // upper.
        panel.open(frame);   // goes to the lower half
        StructureContextPanel second = null;
        // Re-reads the secondary panel every 100 ms, up to 10 seconds, until its top revision is
        // frame; topOf(null) gives null, so the first round, before second is set, keeps looping.
        for (int i = 0; i < 100 && !frame.equals(topOf(second)); i++) {
            Thread.sleep(100);
            second = (StructureContextPanel) structurePanel().getSecondaryPanel();
        }
        assertNotNull(second);
        assertEquals(frame, second.getViewBOMWindow().getTopBOMLine().getItemRevision());
        // The primary panel still shows body, so the compare gets two different structures.
        assertEquals(body, structurePanel().getViewBOMWindow().getTopBOMLine().getItemRevision());
        // With two windows open, the same action that refused in b_ now opens the compare dialog;
        // run on its own thread because the dialog may block.
        new Thread((Runnable) cc.getAction("MSEInvokeGBCButton")).start();
        GBCApplicationDialog gbc = window(GBCApplicationDialog.class, null);
        assertNotNull(gbc);
        // Disposed here; h_then takes the same dialog from the application again.
        gbc.dispose();
    }
    @Test
    public void h_thenTheGBCButtonPressedWhileTheCompareIsOpenWorksItOutAgain() throws Exception
    {
        // the compare h_ left closed as its window's close box closes it, then opened again on the two structures
        idle();
        // The compare dialog that h_ opened and disposed, as the application still holds it.
        GBCApplicationDialog left = cc.getGBCDialog();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Sent on the event thread as the close box would send it.
                left.dispatchEvent(new WindowEvent(left, WindowEvent.WINDOW_CLOSING));
            } catch (NullPointerException e) {
                // its close goes on to the 3D viewer, which is not here; the compare is closed by then
            }
        });
        // The dialog class's static isOpen flag shows the compare as closed.
        assertFalse(GBCApplicationDialog.isOpen);
        new Thread((Runnable) cc.getAction("MSEInvokeGBCButton")).start();
        GBCApplicationDialog gbc = window(GBCApplicationDialog.class, null);
        assertNotNull(gbc);
        idle();
        // The identity of the current parts list is kept so a new computation can be told from the
        // old one.
        Object parts = gbc.getCompareResult().getListParts();
        // pressed again while it is open: the open compare is worked out again
        Thread again = new Thread((Runnable) cc.getAction("MSEInvokeGBCButton"));
        // The second press runs on its own thread, bounded by a 30-second join, so a blocked
        // action cannot hang the test.
        again.start();
        again.join(30000);
        idle();
        // assertNotSame checks identity: the compare must have produced a new parts list, not
        // merely an equal one.
        assertNotSame(parts, gbc.getCompareResult().getListParts());
        gbc.dispose();
    }

    @Test
    public void i_saveConfigurationAsPastesTheNewContextUnderTheOpenedStructureContext() throws Exception
    {
        // a structure context of the CC, holding the configuration MPP's save as CC gave it
        IMANComponentStructureContext context = ((IMANComponentStructureContextType) session.getTypeComponent("StructureContext"))
            .create("MEProductContext", "Body structure", "");
        // The body revision becomes the context's contents, so opening the context shows the body
        // structure.
        context.add("contents", body);
        // An empty configuration context is attached under the reference that the save below
        // replaces.
        context.add("configuration_context", ((IMANComponentConfigurationContextType) session.getTypeComponent("ConfigurationContext"))
            .create("ConfigurationContext", "Body structure", ""));
        // Linked to the CC under IMAN_CCContext; m_, o_ and p_ find this structure context through
        // that link.
        weldLine.add("IMAN_CCContext", context);
        panel.open(context);
        // Waits up to 10 seconds for the active structure panel to be the one configuring this
        // context, so the save applies to it and not to the body panel.
        for (int i = 0; i < 100 && (structurePanel() == null || structurePanel().getConfiguredComponent() != context); i++) {
            Thread.sleep(100);
        }
        idle();
        // Saved with the dialog's paste option left as it comes, so the new context goes onto the
        // opened structure context.
        saveAs("Body line");
        // A paste dialog may follow the save; it is disposed when shown, and when none appears the
        // search simply returns null after about 10 seconds.
        Window paste = window(com.velnerix.iman.commands.paste.PasteDialog.class, null);
        if (paste != null) {
            paste.dispose();
        }
        // The cached reference is dropped so the read below fetches the context the save pasted.
        context.clearCache("configuration_context");
        assertEquals("Body line", context.getReferenceProperty("configuration_context").getProperty("object_name"));
    }

    @Test
    public void j_theDataPanelOnANavigatorLineShowsTheReferencersOfItsObject() throws Exception
    {
        AbstractButton toggle = cc.getToolBarItem("toggleCCNavigatorAction");
        // The navigator is switched on; the attachments table only exists in the tree while it is
        // showing.
        toggle.doClick();
        idle();
        CCAttachmentsTreeTable navigator = components(panel, CCAttachmentsTreeTable.class, new ArrayList<CCAttachmentsTreeTable>()).get(0);
        // The press makes the navigator active before a line is selected, so the data panel takes
        // its object from there.
        press(navigator);
        // Row 0 is the CC's own line.
        SwingUtilities.invokeAndWait(() -> navigator.setRowSelectionInterval(0, 0));   // the CC's own line
        ((Runnable) cc.getAction("dataPanelToggle")).run();
        idle();
        // No message box may be showing after the data panel opens.
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && w instanceof MessageBox);
        }
        ReferencersPanel referencers = components(panel, ReferencersPanel.class, new ArrayList<ReferencersPanel>()).get(0);
        // The first referencer context's component is the CC itself.
        assertEquals(weldLine, referencers.getAllContexts()[0].getComponent());
        SwingUtilities.invokeAndWait(navigator::clearSelection);   // no line: the line's tab goes, none is left
        ((Runnable) cc.getAction("dataPanelToggle")).run();
        toggle.doClick();
        idle();
    }

    @Test
    public void ja_theDataPanelReleasedAfterItWasShownAloneGivesItsPlaceBackToTheStructures() throws Exception
    {
        // navigator and data panel side by side, the navigator turned off (the data panel alone), then the data
        // panel released: the structures alone are shown again
        AbstractButton toggle = cc.getToolBarItem("toggleCCNavigatorAction");
        // Navigator on with the CC's line selected, as in j_.
        toggle.doClick();
        idle();
        CCAttachmentsTreeTable navigator = components(panel, CCAttachmentsTreeTable.class, new ArrayList<CCAttachmentsTreeTable>()).get(0);
        press(navigator);
        SwingUtilities.invokeAndWait(() -> navigator.setRowSelectionInterval(0, 0));
        CCNavigatorPanel navigatorPanel = components(panel, CCNavigatorPanel.class, new ArrayList<CCNavigatorPanel>()).get(0);
        ((Runnable) cc.getAction("dataPanelToggle")).run();
        idle();
        // The navigator's data panel is showing beside the navigator.
        assertTrue(navigatorPanel.getDataPanel().isShowing());
        // Turning the navigator off while its data panel is on leaves the data panel shown alone.
        toggle.doClick();
        idle();
        assertFalse(navigatorPanel.isShowing());
        assertTrue(navigatorPanel.getDataPanel().isShowing());   // the data panel alone
        // Released through the panel's own setter, not through the tool-bar action.
        panel.setDataPanelStatus(false);
        idle();
        // The structures are shown again in the place the data panel took.
        assertTrue(holds(panel, CCStructuresPanel.class));
        // After the release the navigator's data panel is no longer showing.
        assertFalse("the data panel released stays shown beside the structures", navigatorPanel.getDataPanel().isShowing());
    }

    @Test
    public void k_viewSetRevisionRuleSetsTheChosenRuleOnTheStructure() throws Exception
    {
        // With the navigator off, the first BOMTreeTable in the panel belongs to the structure;
        // the press makes it active.
        press(components(panel, BOMTreeTable.class, new ArrayList<BOMTreeTable>()).get(0));   // the structure's
        Object before = structurePanel().getViewBOMWindow().getReferenceProperty("revision_rule");
        new Thread((Runnable) cc.getAction("viewSetRevRuleAction")).start();
        ViewSetRevRuleDialog dialog = window(ViewSetRevRuleDialog.class, null);
        assertNotNull(dialog);
        idle();
        JList rules = components(dialog, JList.class, new ArrayList<JList>()).get(0);
        // Picks a rule that differs from the current one: if element 0 is the current rule,
        // element 1 is taken; otherwise element 0 already differs.
        Object other = rules.getModel().getElementAt(before.equals(rules.getModel().getElementAt(0)) ? 1 : 0);
        SwingUtilities.invokeAndWait(() -> rules.setSelectedValue(other, false));
        for (AbstractButton b : components(dialog, AbstractButton.class, new ArrayList<AbstractButton>())) {
            // The OK button is found by its text and clicked on the event thread.
            if (b.getText().equals("OK")) SwingUtilities.invokeAndWait(b::doClick);
        }
        idle();
        // The structure's window now references the rule chosen in the list.
        assertEquals(other, structurePanel().getViewBOMWindow().getReferenceProperty("revision_rule"));
        // The dialog closed with OK.
        assertFalse(dialog.isShowing());
    }

    /** Save configuration as on the active panel: the name given, Paste to configured ticked. */
    private static void saveAs(String name) throws Exception
    {
        // On its own thread because the dialog blocks its caller until it closes.
        new Thread((Runnable) cc.getAction("saveConfigAsAction")).start();
        SaveConfigurationAsDialog dialog = window(SaveConfigurationAsDialog.class, null);
        List<JTextComponent> fields = fields(dialog, new ArrayList<JTextComponent>());
        // Only the name field is filled; the description and the dialog's check boxes are left as
        // they come.
        SwingUtilities.invokeAndWait(() -> fields.get(0).setText(name));
        // idle lets the name reach the dialog before OK is pressed, since d_ shows OK disabled
        // while the name is empty.
        idle();
        SwingUtilities.invokeAndWait(() -> dialog.okButton.doClick());
        idle();
    }

    @Test
    public void l_saveConfigurationAsOnTheNavigatorKeepsItsRuleWithNoBox() throws Exception
    {
        AbstractButton toggle = cc.getToolBarItem("toggleCCNavigatorAction");
        // The navigator is switched on again; the press below makes it the active panel for the
        // save.
        toggle.doClick();
        idle();
        press(components(panel, CCAttachmentsTreeTable.class, new ArrayList<CCAttachmentsTreeTable>()).get(0));
        CCNavigatorPanel navigator = (CCNavigatorPanel) panel.getActivePanel();
        saveAs("Weld night");   // an attachment window: no variant rule nor option set to store
        for (Window w : Window.getWindows()) {
            // The save on the navigator's attachment window must finish without showing any
            // message box.
            assertFalse(w.isShowing() && w instanceof MessageBox);
        }
        // Cached reference dropped so the read below fetches the context the save set on the CC.
        weldLine.clearCache("configuration_context");
        IMANComponentConfigurationContext config = (IMANComponentConfigurationContext) weldLine.getReferenceProperty("configuration_context");
        assertEquals("Weld night", config.getProperty("object_name"));
        // The new context keeps the navigator window's revision rule.
        assertEquals(navigator.getViewBOMWindow().getReferenceProperty("revision_rule"), config.getReferenceProperty("revision_rule"));
    }

    /** The display strings of the navigator's lines, each line expanded. */
    private static List<String> navigatorLines(CCAttachmentsTreeTable table) throws Exception
    {
        // Three rounds of expanding every attachment node, with idle between them, because each
        // expansion can load child lines that only become nodes to expand in the next round.
        for (int i = 0; i < 3; i++) {
            for (TreeTableNode n : table.getAllNodes(AttachmentLineNode.class)) {
                table.expandNode(n);
            }
            idle();
        }
        List<String> shown = new ArrayList<String>();
        // Read after the last round, so lines loaded by the third expansion are listed as well,
        // though they are not expanded themselves.
        for (TreeTableNode n : table.getAllNodes(AttachmentLineNode.class)) {
            shown.add(((AttachmentLineNode) n).getAttachmentLine().toString());
        }
        return shown;
    }

    @Test
    public void m_theExpandedNavigatorShowsTheContextSavedOnItsStructureContext() throws Exception
    {
        CCAttachmentsTreeTable table = components(panel, CCAttachmentsTreeTable.class, new ArrayList<CCAttachmentsTreeTable>()).get(0);
        // The navigator shows the "Body line" context among the expanded lines.
        assertTrue(navigatorLines(table).contains("Body line"));   // the context i_ saved on the CC's structure context
        for (StructureContextPanel p : components(panel, StructureContextPanel.class, new ArrayList<StructureContextPanel>())) {
            // The showing structure panel configuring the CC's structure context is pressed, so
            // the save acts on it rather than on the body panel.
            if (p.isShowing() && weldLine.getRelatedComponent("IMAN_CCContext").equals(p.getConfiguredComponent())) {
                press(components(p, BOMTreeTable.class, new ArrayList<BOMTreeTable>()).get(0));   // i_'s context
            }
        }
        saveAs("Body line late");
        // Re-read after the save, expanding again to reach the new lines.
        List<String> shown = navigatorLines(table);
        assertTrue(shown.toString(), shown.contains("Body line late"));
        // The new context replaces the earlier one under the structure context rather than adding
        // to it.
        assertFalse(shown.toString(), shown.contains("Body line"));
    }

    @Test
    public void n_expandBelowOpensEveryLevelUnderTheSelectedNavigatorLine() throws Exception
    {
        CCAttachmentsTreeTable table = components(panel, CCAttachmentsTreeTable.class, new ArrayList<CCAttachmentsTreeTable>()).get(0);
        // Taken while every level is still expanded, so the check at the end covers every node,
        // including ones hidden once collapsed.
        TreeTableNode[] nodes = table.getAllNodes(AttachmentLineNode.class);   // all open since m_
        SwingUtilities.invokeAndWait(() -> {
            // Collapsed on the event thread in reverse order of the list getAllNodes returned.
            for (int i = nodes.length - 1; i >= 0; i--) table.collapseNode(nodes[i]);
        });
        press(table);
        // Only the top line is selected, with every level under it folded.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));   // the CC's own line, all below it folded
        ((Runnable) cc.getAction("expandBelowAction")).run();
        idle();
        for (TreeTableNode n : nodes) {
            // Each node must be a leaf or expanded again; the line's text is the failure message.
            assertTrue(((AttachmentLineNode) n).getAttachmentLine().toString(), n.isLeaf() || table.isExpanded(n));
        }
    }

    @Test
    public void o_nrSaveConfigurationAsOnAStructureWithALineOfNoRevisionSavesIt() throws Exception
    {
        // The same lookup as in e_: the last rule named "Precise Only", or null.
        IMANComponentRevisionRule precise = null;
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            precise = "Precise Only".equals(r.toString()) ? r : precise;
        }
        // The structure context i_ linked to the CC.
        IMANComponentStructureContext context = (IMANComponentStructureContext) weldLine.getRelatedComponent("IMAN_CCContext");
        for (StructureContextPanel p : components(panel, StructureContextPanel.class, new ArrayList<StructureContextPanel>())) {
            // Only the showing panel that configures that structure context is changed and
            // pressed, making it the active panel for the save.
            if (p.isShowing() && context.equals(p.getConfiguredComponent())) {
                p.getViewBOMWindow().setRevisionRule(precise);   // the body's door, its structure not precise, shows no revision
                press(components(p, BOMTreeTable.class, new ArrayList<BOMTreeTable>()).get(0));
            }
        }
        // Saved with a line of the structure showing no revision under this rule; no message box
        // may follow.
        saveAs("nr precise");
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && w instanceof MessageBox);
        }
        // Cached reference dropped so the read below returns the context just saved.
        context.clearCache("configuration_context");
        assertEquals("nr precise", context.getReferenceProperty("configuration_context").getProperty("object_name"));
    }

    @Test
    public void p_aClosedCCWindowsNavigatorStillRefreshesTheCCsLineWhenTheCCIsOpenedAgain() throws Exception
    {
        // the CC with its structure (i_) opened again in a second CC window, that window closed: its navigator's
        // table keeps listening for the session and refreshes the CC's line when the CC changes; the server answers
        AIFDesktop other = portal.getDesktopManager().newDesktop();
        // A second CC application on a second desktop, refused its licence like the first.
        other.postApplication(CCApplication.class.getName());
        CCApplication again = null;
        // Polls up to about 30 seconds for the second desktop to report a CCApplication.
        for (int i = 0; i < 300 && again == null; i++) {
            Thread.sleep(100);
            again = other.getCurrentApplication() instanceof CCApplication ? (CCApplication) other.getCurrentApplication() : null;
        }
        // The second refusal box is closed as in postCC.
        close(MessageBox.class, "No license");
        CCApplicationPanel second = (CCApplicationPanel) again.getApplicationPanel();
        // Built with initPanel alone; no search button and no appPanel write for this window.
        SwingUtilities.invokeAndWait(second::initPanel);
        // The CC is opened in the second window, whose navigator then shows its lines.
        second.open(weldLine);
        // The navigator's table is read from the public field of the structures panel.
        CCAttachmentsTreeTable table = second.getCCStructuresPanel().attTreeTable;   // its navigator's
        // Waits up to 10 seconds for the table's root line, which is filled in asynchronously.
        for (int i = 0; i < 100 && table.getRoot() == null; i++) {
            Thread.sleep(100);
        }
        // The second window is removed while the test still holds its table.
        portal.getDesktopManager().removeAIFDesktop(other);
        idle();
        IMANComponentCfgAttachmentLine line = table.getRoot();
        // The root line's children are refreshed through the node the table's model holds for it.
        line.refreshChildren((AttachmentLineNode) ((AttachmentTreeTableModel) table.getTreeTableModel()).getNode(line));
        // The CC's line still reports children after the refresh: its structure context.
        assertTrue(line.getLogicalProperty("me_cl_has_children"));   // its structure context
    }

    @Test
    public void q_theDataPanelTurnedOnOnANavigatorNotYetShownShowsItsData() throws Exception
    {
        // a navigator whose first visible update has not come yet: no windows of its own so far
        CCNavigatorPanel fresh = new CCNavigatorPanel(cc);
        // The try/finally closes the extra navigator even when an assertion fails, so it does not
        // outlive the test.
        try {
            // Switched on before the navigator was ever shown or updated.
            SwingUtilities.invokeAndWait(() -> fresh.setDataPanelStatus(true));
            assertNotNull(fresh.getDataPanel());
            // Switched off again, and idle lets any work this queued finish before the panel is
            // closed.
            SwingUtilities.invokeAndWait(() -> fresh.setDataPanelStatus(false));
            idle();
        } finally {
            SwingUtilities.invokeAndWait(fresh::closePanel);
        }
    }

    @Test
    public void q_assignWithNoParentFramePastesOntoAFolderStraightAway() throws Exception
    {
        // the command as a caller with no frame builds it: no dialog, the paste runs at once
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("ASSIGNED", "Assigned", "", "A", "Assigned", null);
        IMANComponentFolder home = session.getUser().getHomeFolder();
        // executeModal runs on this thread with the two null arguments of a caller that has no
        // frame, so no dialog can wait for input.
        new CCAssignCommand(new InterfaceAIFComponent[] { item }, new InterfaceAIFComponent[] { home }, null, null).executeModal();
        idle();
        // Refreshed so the folder's children include what the paste just added.
        home.refresh();
        List<Object> held = new ArrayList<Object>();
        for (AIFComponentContext c : home.getChildren()) {
            held.add(c.getComponent());
        }
        // The new item is now among the home folder's children.
        assertTrue(held.contains(item));
    }
}
