package com.velnerix.iman.effectivity;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The structure editor on a site whose occurrence effectivity is not the legacy one
 * (CFMOccEffMode maintenance): Tools > Effectivity > Occ eff > Occ eff create on a child line
 * is refused while the structure is unsaved; once saved it opens the occurrence effectivity dialog
 * on it, whose date range with OK is the line's effectivity; Occ eff view lists it, edits its end and deletes it; against the server stand-in started in-process.
 */
public class OccEffCreateTest
{
    @Test
    public void occEffCreateSetsADateRangeOnTheLine() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "CFMOccEffMode", "maintenance");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("OE-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision seat = items.create("OE-SEAT", "Seat", "", "A", "Seat", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
                Thread.sleep(100);
            }
            PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
            IMANComponentBOMLine top = null;
            for (int i = 0; i < 300 && top == null; i++) {
                top = app.getBOMPanel().getTreeTable().getRoot();
                Thread.sleep(100);
            }
            top.add((IMANComponentItem) null, seat, null, false);
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
            java.awt.Window refused = press(app);             // the line's add is not saved yet: refused
            assertTrue(String.valueOf(refused), refused instanceof com.velnerix.util.MessageBox);
            SwingUtilities.invokeAndWait(refused::dispose);
            new com.velnerix.iman.pse.operations.SaveBOMOperation(app).executeOperation();
            javax.swing.AbstractButton save = ((com.velnerix.iman.pse.PSEApplicationToolBar) app.getApplicationToolBar()).getSaveButton();
            for (int i = 0; i < 100 && save.isEnabled(); i++) {
                Thread.sleep(100);          // the tool bar hears of the save on the event thread
            }
            java.awt.Window dialog = press(app);
            assertTrue(String.valueOf(dialog), dialog instanceof EditOccurrenceEffectivityDialog);

            // Dates chosen, 2026-01-01 to 2027-01-01, OK: the line has that effectivity
            java.awt.Window d = dialog;
            SwingUtilities.invokeAndWait(() -> find(d, javax.swing.AbstractButton.class, "Dates").doClick());
            com.velnerix.iman.pse.common.DateRangeTableAndCalendar range = find(d, com.velnerix.iman.pse.common.DateRangeTableAndCalendar.class, null);
            SwingUtilities.invokeAndWait(() -> {
                range.setDateAt(new java.util.Date(1767225600000L), 0, 0);
                range.setDateAt(new java.util.Date(1798761600000L), 0, 1);
            });
            SwingUtilities.invokeLater(() -> find(d, javax.swing.AbstractButton.class, "Ok").doClick());
            for (int i = 0; i < 100 && dialog.isShowing(); i++) {
                Thread.sleep(100);
            }
            assertFalse(dialog.isShowing());
            com.velnerix.iman.kernel.IMANComponent[] effs = com.velnerix.iman.kernel.tcservices.TcEffectivityService
                .askOccurrenceEffectivities(session, (IMANComponentBOMLine) top.getChildren()[0].getComponent()).getReturnedObjects();
            assertEquals(1, effs.length);
            assertEquals(2, effs[0].getIMANProperty("effectivity_dates").getDateValueArray().length);

            // Occ eff view lists it; chosen and deleted there, the line has none
            new Thread(() -> app.performAction("occEff.viewAction")).start();
            OccurrenceEffectivityDialog view = null;
            for (int i = 0; i < 100 && view == null; i++) {
                Thread.sleep(100);
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    view = w.isShowing() && w instanceof OccurrenceEffectivityDialog ? (OccurrenceEffectivityDialog) w : view;
                }
            }
            javax.swing.JTable table = find(view, javax.swing.JTable.class, null);
            assertEquals(1, table.getRowCount());
            OccurrenceEffectivityDialog v = view;
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));

            // Edit: the range's end moved to 2028-01-01 with OK
            SwingUtilities.invokeLater(() -> find(v, javax.swing.AbstractButton.class, "Edit").doClick());
            EditOccurrenceEffectivityDialog edit = null;
            for (int i = 0; i < 100 && edit == null; i++) {
                Thread.sleep(100);
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    edit = w.isShowing() && w instanceof EditOccurrenceEffectivityDialog ? (EditOccurrenceEffectivityDialog) w : edit;
                }
            }
            EditOccurrenceEffectivityDialog e = edit;
            com.velnerix.iman.pse.common.DateRangeTableAndCalendar end = find(e, com.velnerix.iman.pse.common.DateRangeTableAndCalendar.class, null);
            SwingUtilities.invokeAndWait(() -> end.setDateAt(new java.util.Date(1830297600000L), 0, 1));
            SwingUtilities.invokeLater(() -> find(e, javax.swing.AbstractButton.class, "Ok").doClick());
            for (int i = 0; i < 100 && e.isShowing(); i++) {
                Thread.sleep(100);
            }
            effs[0].clearCache();
            assertEquals(1830297600000L, effs[0].getIMANProperty("effectivity_dates").getDateValueArray()[1].getTime());

            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
            SwingUtilities.invokeAndWait(() -> find(v, javax.swing.AbstractButton.class, "Delete").doClick());
            assertEquals(0, com.velnerix.iman.kernel.tcservices.TcEffectivityService
                .askOccurrenceEffectivities(session, (IMANComponentBOMLine) top.getChildren()[0].getComponent()).getReturnedObjects().length);
            SwingUtilities.invokeAndWait(v::dispose);
        } finally {
            session.getPreferenceService().setString(4, "CFMOccEffMode", "");
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** Presses Occ eff create off the event thread, as its menu item does, and returns the dialog it brings up. */
    private static java.awt.Window press(PSEApplication app) throws Exception
    {
        new Thread(() -> app.performAction("occEff.createAction")).start();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The first component of the kind in the container, or the first button with the text. */
    private static <T extends java.awt.Component> T find(java.awt.Container c, Class<T> kind, String text)
    {
        for (java.awt.Component child : c.getComponents()) {
            T found = kind.isInstance(child) && (text == null || text.equals(((javax.swing.AbstractButton) child).getText())) ? kind.cast(child)
                      : child instanceof java.awt.Container ? find((java.awt.Container) child, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
