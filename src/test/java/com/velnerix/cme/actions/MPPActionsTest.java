package com.velnerix.cme.actions;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.iman.kernel.*;
import com.velnerix.util.Registry;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.util.MessageBox;

import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * MPP's View > Pack, Unpack, Pack all, Unpack all, Notes, Edit > Substitute (from clipboard) and
 * Tools > Revision rule: the MPP
 * bundle's entries make MPP's own actions, as its menu makes them. MPP checks a licence first and the
 * stand-in refuses it, so the test begins behind the check: the actions run on the structure of a
 * manufacturing window that opens without one, the assembly view's.
 */
public class MPPActionsTest
{
    private static void idle(IMANSession session) throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    private static int rows(IMANSession session, JTable table, int expected) throws Exception
    {
        idle(session);
        for (int i = 0; i < 100 && table.getRowCount() != expected; i++) {
            Thread.sleep(100);
        }
        return table.getRowCount();
    }

    /** The action the MPP bundle makes for the key, run as its menu item runs it. */
    private static void perform(AVApplication app, String key) throws Exception
    {
        AbstractAIFAction action = (AbstractAIFAction) Registry.getRegistry("com.velnerix.cme.mpp.mpp")
            .newInstanceFor(key, new Object[] { app, key });
        assertEquals(key, "com.velnerix.cme.actions.MPP" + Character.toUpperCase(key.charAt(0)) + key.substring(1), action.getClass().getName());
        action.run();
    }

    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemType items;
    private static AVApplication av;
    private static JTable table;

    /** The assembly view on a car of three lines of one wheel, id prefix given. */
    private static void open(String id) throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, AVApplication.class.getName());
        items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem car = items.create(id + "-CAR", "A", "Item", "Car", "", null);
        IMANComponentItemRevision wheel = items.create(id + "-WHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car.getLatestItemRevision(), null, null);
        for (int i = 0; i < 3; i++) {
            top.add((IMANComponentItem) null, wheel, null, false);
        }
        window.save();

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(AVApplication.class.getName(), car);
        av = null;
        for (int i = 0; i < 300 && (av == null || av.getEndItem() == null); i++) {
            Thread.sleep(100);
            av = desktop.getCurrentApplication() instanceof AVApplication ? (AVApplication) desktop.getCurrentApplication() : null;
        }
        table = av.getBrowsingTable();
        assertEquals(4, rows(session, table, 4));
    }

    @Test
    public void packAndUnpackTheWheelsOfACar() throws Exception
    {
        open("MP");

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        idle(session);
        perform(av, "packAction");
        assertEquals(2, rows(session, table, 2));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        idle(session);
        perform(av, "unpackAction");
        assertEquals(4, rows(session, table, 4));
        perform(av, "packAllAction");
        assertEquals(2, rows(session, table, 2));
        perform(av, "unpackAllAction");
        assertEquals(4, rows(session, table, 4));
        portal.getDesktopManager().removeAIFDesktop(av.getDesktop());
    }

    /** The message box a run of the MPP bundle's action for the key shows, or null after five seconds. */
    private static Window refused(String key) throws Exception
    {
        return shows(key, MessageBox.class);
    }

    /** The window of the kind a run of the MPP bundle's action for the key shows (closed again), or null after five seconds. */
    private static Window shows(String key, Class<?> kind) throws Exception
    {
        Thread run = new Thread(() -> {
            try {
                perform(av, key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        run.setDaemon(true);
        run.start();
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    SwingUtilities.invokeLater(w::dispose);
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void aWheelIsSubstitutedByTheTyreOnTheClipboard() throws Exception
    {
        // Edit > Substitute from clipboard on a wheel line: a folder on the clipboard is refused, a revision takes the line's place
        open("MS");
        IMANComponentItemRevision tyre = items.create("MS-TYRE", "A", "Item", "Tyre", "", null).getLatestItemRevision();
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        idle(session);
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(session.getUser().getHomeFolder()))), null);
        assertNotNull("nothing suitable is refused", refused("substituteFromClipboardAction"));

        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(tyre))), null);
        IMANComponentBOMLine wheel = (IMANComponentBOMLine) av.getTargetContexts()[0].getComponent();
        perform(av, "substituteFromClipboardAction");
        idle(session);
        wheel.clearCache();
        assertEquals(tyre, wheel.getItemRevision());
        assertEquals(3, wheel.parent().getChildren().length);
        portal.getDesktopManager().removeAIFDesktop(av.getDesktop());
    }

    @Test
    public void notesOpenOnAWheelLineNotOnTheTopLine() throws Exception
    {
        // View > Notes: the top line is refused; on a wheel line the notes dialog opens
        open("MN");
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        idle(session);
        assertNotNull("the top line is refused", refused("notesAction"));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(2, 2));
        idle(session);
        assertNotNull(shows("notesAction", com.velnerix.iman.pse.dialogs.NotesDialog.class));
        portal.getDesktopManager().removeAIFDesktop(av.getDesktop());
    }

    @Test
    public void theRevisionRuleAndSubstituteDialogsOpenOnTheWindow() throws Exception
    {
        // Tools > Revision rule > View/Set, Create, Modify, Set date/unit/end item, Set override, and
        // Edit > Substitute on a wheel line: each opens its dialog on the window's configuration or the line
        open("MR");
        Object[][] dialogs = {
            { "viewSetRevRuleAction", com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog.class },
            { "createRevRuleAction", com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog.class },
            { "modifyRevRuleAction", com.velnerix.iman.pse.revisionrules.ModifyRevRuleDialog.class },
            { "setMiscFieldsAction", com.velnerix.iman.pse.revisionrules.SetMiscFieldsDialog.class },
            { "setOverrideAction", com.velnerix.iman.pse.revisionrules.SetOverrideDialog.class },
            { "substituteAction", com.velnerix.iman.pse.dialogs.SubstituteDialog.class } };
        for (Object[] d : dialogs) {
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
            idle(session);
            assertNotNull((String) d[0], shows((String) d[0], (Class<?>) d[1]));
            Thread.sleep(300);
        }
        portal.getDesktopManager().removeAIFDesktop(av.getDesktop());
    }
}
