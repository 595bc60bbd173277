package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.baseline.BaselineDialog;
import com.velnerix.iman.commands.baseline.BaselineOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.MessageBox;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Baseline in the structure editor on a structure made in it: before it is saved its revision has
 * no BOM view revision and Baseline says so; once File > Save on its top line gave it one, Baseline opens its dialog,
 * and a baseline made with Open on create shows in the window with the structure's lines.
 * Against the server stand-in started in-process.
 */
public class BaselineTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemRevision seat;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("BL-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        seat = items.create("BL-SEAT", "Seat", "", "A", "Seat", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        new SaveBOMOperation(app).executeOperation();      // nothing unsaved asks when the desktop closes
        PSETestSupport.close(portal, desktop);
        session.logout();
    }

    /** Runs the menu's action and answers the window of the kind it opened (closed again). */
    private static Window perform(String action, Class<?> kind) throws Exception
    {
        Thread run = new Thread(() -> app.performAction(action));
        run.setDaemon(true);
        run.start();
        for (int i = 0; i < 100; i++) {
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
    public void baselineRefusesTheStructureUntilItIsSaved() throws Exception
    {
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 300 && top == null; i++) {
            top = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        assertNotNull("no BOM view revision yet", perform("BaselineAction", MessageBox.class));
        top.add((IMANComponentItem) null, seat, null, false);
        final IMANComponentBOMLine saved = top;
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().addSelectedBOMLine(saved));
        Thread save = new Thread(() -> app.performAction("saveAction"));   // File > Save on the selected top line
        save.setDaemon(true);
        save.start();
        for (int i = 0; i < 300 && top.getItemRevision().getIMANProperty("structure_revisions").getReferenceValueArray().length == 0; i++) {
            Thread.sleep(100);              // the session's updates, read after the save, tell the revision has one now
        }
        assertNotNull("the saved structure is baselined", perform("BaselineAction", BaselineDialog.class));
        // its Ok, Dry run off and Open on create on, as the dialog starts it: the window shows the baseline's structure
        new BaselineOperation(session, desktop, saved.getItemRevision(), "", "PDR1", "Simple Review", "Baseline_BL-CAR_PDR1", "",
                              saved.window(), true, false).executeOperation();
        IMANComponentBOMLine baseline = null;
        for (int i = 0; i < 100 && (baseline == null || baseline == saved); i++) {
            Thread.sleep(100);
            baseline = app.getBOMPanel().getTreeTable().getRoot();
        }
        assertEquals("PDR1", baseline.getItemRevision().getProperty("item_revision_id"));
        assertEquals(1, baseline.getChildrenCount());
    }
}
