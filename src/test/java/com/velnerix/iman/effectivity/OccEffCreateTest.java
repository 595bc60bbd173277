package com.velnerix.iman.effectivity;

import static com.velnerix.iman.pse.PSETestSupport.*;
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
            PSEApplication app = when(() -> desktop.getCurrentApplication() instanceof PSEApplication ? (PSEApplication) desktop.getCurrentApplication() : null);
            IMANComponentBOMLine top = when(() -> app.getBOMPanel().getTreeTable().getRoot());
            top.add((IMANComponentItem) null, seat, null, false);
            // the add reaches the structure and its tool bar once the session dispatches its events: the line shown, Save on
            javax.swing.AbstractButton save = ((com.velnerix.iman.pse.PSEApplicationToolBar) app.getApplicationToolBar()).getSaveButton();
            assertTrue(when(() -> app.getBOMPanel().getTreeTable().getRowCount() > 1 && save.isEnabled()));
            SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
            java.awt.Window refused = press(app);             // the line's add is not saved yet: refused
            assertTrue(String.valueOf(refused), refused instanceof com.velnerix.util.MessageBox);
            SwingUtilities.invokeAndWait(refused::dispose);
            new com.velnerix.iman.pse.operations.SaveBOMOperation(app).executeOperation();
            when(() -> !save.isEnabled());          // the tool bar hears of the save on the event thread
            java.awt.Window dialog = press(app);
            assertTrue(String.valueOf(dialog), dialog instanceof EditOccurrenceEffectivityDialog);

            // Dates chosen, 2026-01-01 to 2027-01-01, OK: the line has that effectivity
            java.awt.Window d = dialog;
            SwingUtilities.invokeAndWait(() -> find(d, javax.swing.AbstractButton.class, "Dates").doClick());
            com.velnerix.iman.pse.common.DateRangeTableAndCalendar range = when(() -> find(d, com.velnerix.iman.pse.common.DateRangeTableAndCalendar.class, null));
            // the calendar's blank day cells stay off: pressing one would set day 0, the month before's last day
            assertFalse(blankDayEnabled(find(range, com.velnerix.util.CalendarPanel.class, null)));
            SwingUtilities.invokeAndWait(() -> {
                range.setDateAt(new java.util.Date(1767225600000L), 0, 0);
                range.setDateAt(new java.util.Date(1798761600000L), 0, 1);
            });
            SwingUtilities.invokeLater(() -> find(d, javax.swing.AbstractButton.class, "Ok").doClick());
            assertTrue(when(() -> !d.isShowing()));
            com.velnerix.iman.kernel.IMANComponent[] effs = com.velnerix.iman.kernel.tcservices.TcEffectivityService
                .askOccurrenceEffectivities(session, (IMANComponentBOMLine) top.getChildren()[0].getComponent()).getReturnedObjects();
            assertEquals(1, effs.length);
            assertEquals(2, effs[0].getIMANProperty("effectivity_dates").getDateValueArray().length);

            // Occ eff view lists it; chosen and deleted there, the line has none
            new Thread(() -> app.performAction("occEff.viewAction")).start();
            OccurrenceEffectivityDialog v = (OccurrenceEffectivityDialog) shown(OccurrenceEffectivityDialog.class);
            javax.swing.JTable table = when(() -> find(v, javax.swing.JTable.class, null));
            assertEquals(1, (int) when(table::getRowCount));
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));

            // Edit: the range's end moved to 2028-01-01 with OK
            SwingUtilities.invokeLater(() -> find(v, javax.swing.AbstractButton.class, "Edit").doClick());
            java.awt.Window e = shown(EditOccurrenceEffectivityDialog.class);
            com.velnerix.iman.pse.common.DateRangeTableAndCalendar end = when(() -> find(e, com.velnerix.iman.pse.common.DateRangeTableAndCalendar.class, null));
            SwingUtilities.invokeAndWait(() -> end.setDateAt(new java.util.Date(1830297600000L), 0, 1));
            SwingUtilities.invokeLater(() -> find(e, javax.swing.AbstractButton.class, "Ok").doClick());
            assertTrue(when(() -> !e.isShowing()));
            effs[0].clearCache();
            assertEquals(1830297600000L, effs[0].getIMANProperty("effectivity_dates").getDateValueArray()[1].getTime());

            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
            SwingUtilities.invokeAndWait(() -> find(v, javax.swing.AbstractButton.class, "Delete").doClick());
            assertEquals(0, com.velnerix.iman.kernel.tcservices.TcEffectivityService
                .askOccurrenceEffectivities(session, (IMANComponentBOMLine) top.getChildren()[0].getComponent()).getReturnedObjects().length);
            SwingUtilities.invokeAndWait(v::dispose);
        } finally {
            session.getPreferenceService().setString(4, "CFMOccEffMode", "");
            close(portal, desktop);
            session.logout();
        }
    }

    @Test
    public void occEffCopyOpensWithTheCopiedDates() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "CFMOccEffMode", "maintenance");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("OC-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision seat = items.create("OC-SEAT", "Seat", "", "A", "Seat", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
            PSEApplication app = when(() -> desktop.getCurrentApplication() instanceof PSEApplication ? (PSEApplication) desktop.getCurrentApplication() : null);
            IMANComponentBOMLine top = when(() -> app.getBOMPanel().getTreeTable().getRoot());
            top.add((IMANComponentItem) null, seat, null, false);
            javax.swing.AbstractButton save = ((com.velnerix.iman.pse.PSEApplicationToolBar) app.getApplicationToolBar()).getSaveButton();
            assertTrue(when(() -> app.getBOMPanel().getTreeTable().getRowCount() > 1 && save.isEnabled()));
            new com.velnerix.iman.pse.operations.SaveBOMOperation(app).executeOperation();
            when(() -> !save.isEnabled());
            SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
            // the line has 2026-01-01 to 2027-01-01
            java.util.Date start = new java.util.Date(1767225600000L);
            com.velnerix.iman.kernel.tcservices.TcEffectivityService.createOccurrenceEffectivities(session,
                new com.velnerix.iman.kernel.IMANComponent[] { (IMANComponentBOMLine) top.getChildren()[0].getComponent() },
                "", null, null, "", new java.util.Date[] { start, new java.util.Date(1798761600000L) }, 0, false);

            // Occ eff view, its row chosen, Copy: the new effectivity's dialog starts from the copied dates
            new Thread(() -> app.performAction("occEff.viewAction")).start();
            OccurrenceEffectivityDialog v = (OccurrenceEffectivityDialog) shown(OccurrenceEffectivityDialog.class);
            javax.swing.JTable table = when(() -> find(v, javax.swing.JTable.class, null));
            assertEquals(1, (int) when(table::getRowCount));
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
            SwingUtilities.invokeLater(() -> find(v, javax.swing.AbstractButton.class, "Copy").doClick());
            java.awt.Window c = shown(EditOccurrenceEffectivityDialog.class);
            com.velnerix.iman.pse.common.DateRangeTableAndCalendar range = when(() -> find(c, com.velnerix.iman.pse.common.DateRangeTableAndCalendar.class, null));
            assertEquals(start, read(() -> range.getAllDates()[0][0]));
            SwingUtilities.invokeAndWait(c::dispose);
            SwingUtilities.invokeAndWait(v::dispose);
        } finally {
            session.getPreferenceService().setString(4, "CFMOccEffMode", "");
            close(portal, desktop);
            session.logout();
        }
    }

    /** Presses Occ eff create off the event thread, as its menu item does, and returns the dialog it brings up. */
    private static java.awt.Window press(PSEApplication app) throws Exception
    {
        new Thread(() -> app.performAction("occEff.createAction")).start();
        return shown(javax.swing.JDialog.class);
    }

    /** Whether the container holds an enabled toggle button without text, a calendar's blank day cell. */
    private static boolean blankDayEnabled(java.awt.Container c)
    {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JToggleButton && ((javax.swing.JToggleButton) child).getText().isEmpty() && child.isEnabled()
                || child instanceof java.awt.Container && blankDayEnabled((java.awt.Container) child)) {
                return true;
            }
        }
        return false;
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
