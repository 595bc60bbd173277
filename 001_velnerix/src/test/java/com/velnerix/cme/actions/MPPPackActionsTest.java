package com.velnerix.cme.actions;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.iman.kernel.*;
import com.velnerix.util.Registry;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * MPP's View > Pack, Unpack, Pack all and Unpack all: the MPP bundle's packAction, unpackAction,
 * packAllAction and unpackAllAction make MPP's own actions, as its menu makes them. MPP checks a
 * licence first and the stand-in refuses it, so the test begins behind the check: the actions run
 * on the structure of a manufacturing window that opens without one, the assembly view's.
 */
public class MPPPackActionsTest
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

    @Test
    public void packAndUnpackTheWheelsOfACar() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, AVApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem car = items.create("MP-CAR", "A", "Item", "Car", "", null);
        IMANComponentItemRevision wheel = items.create("MP-WHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car.getLatestItemRevision(), null, null);
        for (int i = 0; i < 3; i++) {
            top.add((IMANComponentItem) null, wheel, null, false);
        }
        window.save();

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(AVApplication.class.getName(), car);
        AVApplication av = null;
        for (int i = 0; i < 300 && (av == null || av.getEndItem() == null); i++) {
            Thread.sleep(100);
            av = desktop.getCurrentApplication() instanceof AVApplication ? (AVApplication) desktop.getCurrentApplication() : null;
        }
        JTable table = av.getBrowsingTable();
        assertEquals(4, rows(session, table, 4));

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
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }
}
