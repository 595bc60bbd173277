package com.velnerix.iman.pse.occeffect;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.DateRangeTableAndCalendar;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The structure editor's occurrence effectivity (legacy mode, the default), as its Occ effect
 * action opens the dialog on a child line: an id and a date range set with OK, read back through
 * the line; a range whose end comes before its start refused; against the server stand-in started
 * in-process.
 */
public class OccEffectDialogTest
{
    @Test
    public void setAndReadBackADateEffectivityOnALine() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision seat = items.create("SEAT", "Seat", "", "A", "Seat", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        PSEApplication app = null;
        try {
            desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
            // postApplication returns before the editor becomes current, so this polls up to 300
            // times at 100 ms (about 30 seconds); if the editor never appears, the cast below
            // fails.
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
                Thread.sleep(100);
            }
            app = (PSEApplication) desktop.getCurrentApplication();
            IMANComponentBOMLine top = null;
            // The root line also appears asynchronously; the sleep still runs once after it is
            // found, adding a single 100 ms delay.
            for (int i = 0; i < 300 && top == null; i++) {
                top = app.getBOMPanel().getTreeTable().getRoot();
                Thread.sleep(100);
            }
            IMANComponentBOMLine line = top.add((IMANComponentItem) null, seat, null, false);
            // The new line starts with no effectivity, so whatever is read back later can only
            // come from the dialog's OK.
            assertNull(line.askOccurrenceEffectivity());

            // the action opens the dialog on the line's effectivity (none yet)
            OccEffectDialog dialog = new OccEffectDialog(app, new IMANComponentBOMLine[] { line }, null);
            // find takes the first match in depth-first order; it throws IndexOutOfBoundsException
            // if the pane holds no such component.
            DateRangeTableAndCalendar range = find(dialog.getContentPane(), DateRangeTableAndCalendar.class);
            Date from = new Date(1767225600000L), to = new Date(1798761600000L);   // 2026-01-01, 2027-01-01
            // Row 0 keeps the start in column 0 and the end in column 1; writing the later date
            // first makes an inverted range that validateRange must reject with IMANException.
            range.setDateAt(to, 0, 0);
            range.setDateAt(from, 0, 1);
            try {
                range.validateRange();
                fail("an end before its start is refused");
            } catch (IMANException expected) {
            }
            // The dates are put back in order before OK, or the dialog would refuse the range.
            range.setDateAt(from, 0, 0);
            range.setDateAt(to, 0, 1);
            // The first text field in depth-first order is taken as the effectivity id field.
            find(dialog.getContentPane(), JTextField.class).setText("SEAT_2026");
            for (AbstractButton b : all(dialog.getContentPane(), AbstractButton.class, new java.util.ArrayList<AbstractButton>())) {
                // The OK button is matched by its label from the dialog's registry, not by a fixed
                // string.
                if (b.getText().equals(Registry.getRegistry(dialog).getString("ok"))) {
                    b.doClick();
                }
            }
            assertTrue(dialog.okBtnWasPressed());

            // Clearing the line's cache makes askOccurrenceEffectivity fetch the effectivity
            // object that OK created.
            line.clearCache();
            IMANComponentOccEffectivity eff = line.askOccurrenceEffectivity();
            eff.clearCache();                               // read back from the server, not the dialog's values
            assertEquals("SEAT_2026", eff.getStringProperty("id"));
            Date[] dates = eff.getIMANProperty("eff_date").getDateValueArray();
            // eff_date holds the range as two dates, start first and end second.
            assertEquals(2, dates.length);
            assertEquals(from, dates[0]);
            assertEquals(to, dates[1]);
        } finally {
            // app stays null if the editor never opened, and then there is nothing to save.
            if (app != null) {
                new SaveBOMOperation(app).executeOperation();   // the line added: no question on closing
            }
            com.velnerix.iman.pse.PSETestSupport.close(portal, desktop);
            session.logout();
        }
    }

    private static <T> T find(Container c, Class<T> type)
    {
        return all(c, type, new java.util.ArrayList<T>()).get(0);
    }

    /**
     * Appends to the caller's list and returns it, so one list collects matches across the
     * recursion; a matching component that is also a container is added before its own children
     * are searched.
     */
    private static <T> java.util.List<T> all(Container c, Class<T> type, java.util.List<T> found)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                all((Container) k, type, found);
            }
        }
        return found;
    }
}
