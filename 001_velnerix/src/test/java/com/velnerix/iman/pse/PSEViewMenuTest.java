package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's View menu on a car with a bolt, on a site that manages incremental
 * change, against the server stand-in started in-process.
 */
public class PSEViewMenuTest
{
    private static AIFPortal portal;
    private static IMANSession session;
    private static AIFDesktop desktop;
    private static PSEApplication app;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "Incremental_Change_Management", "true");   // the site's setting
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("VM-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, car, null, null).add((IMANComponentItem) null,
            items.create("VM-BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision(), null, false);
        window.save();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        rows(2);
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** The rows of the structure shown, once there are that many (or after a wait). */
    private static int rows(int n) throws Exception
    {
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        for (int i = 0; i < 300 && table.getRowCount() != n; i++) {
            Thread.sleep(100);
        }
        return table.getRowCount();
    }

    @Test
    public void aLineAddedInAChangeNotConfiguredIsShownOnlyWhileUnconfiguredChangesAre() throws Exception
    {
        // the bolt added in a change chosen for the window, then the window's change cleared:
        // the change, not released, is not configured any more
        IMANComponentItemRevision change = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("VM-EC", "A", "Bolt", "Change", "A bolt").getIR();
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        IMANComponentBOMLine bolt = (IMANComponentBOMLine) table.getRoot().getChildren()[0].getComponent();
        SwingUtilities.invokeAndWait(() -> {
            app.getEffectivityChangeControl().setICRev(change);
            table.clearSelection();
            table.addSelectedBOMLine(bolt);
        });
        app.performAction("incrementalAddAction");
        for (int i = 0; i < 300 && bolt.getIntProperty("bl_affecting_ice_types") == 0; i++) {
            Thread.sleep(100);
            bolt.clearCache();
        }
        SwingUtilities.invokeAndWait(() -> app.getEffectivityChangeControl().setICRev(null));
        // View > Show unconfigured changes, on at the start: off hides the bolt, on shows it again
        app.performAction("showUnconfiguredChangesAction");
        assertEquals(1, rows(1));
        app.performAction("showUnconfiguredChangesAction");
        assertEquals(2, rows(2));
        assertTrue(session.getPreferenceService().isTrue(0, "ShowUnconfiguredByChangeEffectivity"));
    }
}
