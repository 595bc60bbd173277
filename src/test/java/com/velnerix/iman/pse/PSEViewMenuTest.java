package com.velnerix.iman.pse;

import static com.velnerix.iman.pse.PSETestSupport.*;
import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANComponentOccEffectivityType;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.dialogs.ExpandBelowDialog;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's View menu on a car with a bolt, a nut with its washer and a harness, on a site that manages incremental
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
        window.getTopBOMLine().add((IMANComponentItem) null, items.create("VM-NUT", "Nut", "", "A", "Nut", null).getLatestItemRevision(), null, false)
            .add((IMANComponentItem) null, items.create("VM-WASHER", "Washer", "", "A", "Washer", null).getLatestItemRevision(), null, false);
        window.getTopBOMLine().add((IMANComponentItem) null, ((IMANComponentPSConnectionType) session.getTypeComponent("Connection"))
            .create("VM-HARNESS", "Harness", "Connection", "A").getLatestItemRevision(), null, false);
        window.save();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        app = when(() -> desktop.getCurrentApplication() instanceof PSEApplication ? (PSEApplication) desktop.getCurrentApplication() : null);
        when(() -> app.getBOMPanel().getTreeTable().getRowCount() >= 4 && session.isIdle());   // the structure shown, its open done
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        when(session::isIdle);
        close(portal, desktop);
        session.logout();
    }

    /** Whether the line has a row in the structure shown, once it is so (or after a wait). */
    private static boolean shown(IMANComponentBOMLine line, boolean expected) throws Exception
    {
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        when(() -> (table.getNode(line) != null && table.getRowForNode(table.getNode(line)) >= 0) == expected);
        return read(() -> table.getNode(line) != null && table.getRowForNode(table.getNode(line)) >= 0);
    }

    /** The line below the top of the item of that id. */
    private static IMANComponentBOMLine line(String id) throws Exception
    {
        for (AIFComponentContext c : app.getBOMPanel().getTreeTable().getRoot().getChildren()) {
            if (((IMANComponentBOMLine) c.getComponent()).getItem().getProperty("item_id").equals(id)) {
                return (IMANComponentBOMLine) c.getComponent();
            }
        }
        return null;
    }

    @Test
    public void aLineAddedInAChangeNotConfiguredIsShownOnlyWhileUnconfiguredChangesAre() throws Exception
    {
        // the bolt added in a change chosen for the window, then the window's change cleared:
        // the change, not released, is not configured any more
        IMANComponentItemRevision change = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("VM-EC", "A", "Bolt", "Change", "A bolt").getIR();
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        IMANComponentBOMLine bolt = line("VM-BOLT");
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
        assertFalse(shown(bolt, false));
        app.performAction("showUnconfiguredChangesAction");
        assertTrue(shown(bolt, true));
        assertTrue(session.getPreferenceService().isTrue(0, "ShowUnconfiguredByChangeEffectivity"));
    }

    @Test
    public void aLineEffectiveOnlyIn2020IsShownOnlyWhileUnconfiguredOccurrencesAre() throws Exception
    {
        // the nut given a date effectivity of 2020 (as the occurrence effectivity dialog's OK sets it)
        IMANComponentBOMLine nut = line("VM-NUT");
        IMANComponentOccEffectivity eff = (IMANComponentOccEffectivity) ((IMANComponentOccEffectivityType) session.getTypeComponent("CFM_date_info")).create("VM-2020");
        eff.save();
        nut.setStringProperty("bl_has_date_effectivity", "VM-2020");
        eff.getIMANProperty("eff_date").setDateValueArray(new Date[] { new Date(120, 0, 1), new Date(120, 11, 31) });
        eff.save();
        // View > Show unconfigured occs, on at the start: off hides the nut, on shows it again
        app.performAction("showUnconfiguredOccsAction");
        assertFalse(shown(nut, false));
        assertFalse(nut.window().showsUnconfiguredOccs());
        app.performAction("showUnconfiguredOccsAction");
        assertTrue(shown(nut, true));
    }

    @Test
    public void expandToLevelRefusesLevelNoneAndShowsTheWasherAtTwo() throws Exception
    {
        // View > Expand to level on the top line: 0, and "two", no number, refused with a message,
        // the dialog kept; 2 shows the washer below the nut
        IMANComponentBOMLine washer = (IMANComponentBOMLine) line("VM-NUT").getChildren()[0].getComponent();
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            table.addSelectedBOMLine(table.getRoot());
        });
        SwingUtilities.invokeAndWait(desktop::toFront);   // the dialog centres on the window in front
        when(desktop::isFocused);
        Thread run = new Thread(() -> app.performAction("expandToLevelAction"));
        run.setDaemon(true);
        run.start();
        JDialog dialog = (JDialog) PSETestSupport.shown(ExpandBelowDialog.class);
        JTextField depth = (JTextField) dialog.getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> depth.setText("0"));
        SwingUtilities.invokeLater(depth::postActionEvent);
        SwingUtilities.invokeLater(PSETestSupport.shown(MessageBox.class)::dispose);
        assertTrue(read(dialog::isShowing));
        SwingUtilities.invokeAndWait(() -> depth.setText("two"));
        SwingUtilities.invokeLater(depth::postActionEvent);
        Window refused = PSETestSupport.shown(MessageBox.class);
        assertNotNull("a depth that is no number is refused with a message", refused);
        SwingUtilities.invokeLater(refused::dispose);
        assertTrue(read(dialog::isShowing));
        SwingUtilities.invokeAndWait(() -> depth.setText("2"));
        SwingUtilities.invokeLater(depth::postActionEvent);
        assertTrue(shown(washer, true));
    }

    @Test
    public void findConnectedToSelectsTheBoltOfTheHarnessAndRefusesTheNut() throws Exception
    {
        // the bolt connected to the harness (Edit > Connect); View > Find connected to on the
        // harness selects the bolt; on the nut, no connection, a message
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        IMANComponentBOMLine bolt = line("VM-BOLT"), harness = line("VM-HARNESS");
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            table.addSelectedBOMLine(bolt);
            table.addSelectedBOMLine(harness);
        });
        app.performAction("connectAction");
        for (int i = 0; i < 300 && harness.listConnectedPorts().length == 0; i++) {
            Thread.sleep(100);
        }
        when(session::isIdle);   // the connect's operation done
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            table.addSelectedBOMLine(harness);
        });
        app.performAction("findConnectedToAction");
        assertTrue(when(() -> Arrays.asList(table.getSelectedBOMLines()).contains(bolt)));
        IMANComponentBOMLine nut = line("VM-NUT");
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            table.addSelectedBOMLine(nut);
        });
        Thread run = new Thread(() -> app.performAction("findConnectedToAction"));
        run.setDaemon(true);
        run.start();
        MessageBox message = (MessageBox) PSETestSupport.shown(MessageBox.class);
        assertNotNull(message);
        SwingUtilities.invokeLater(message::dispose);
        run.join(30000);
    }

    @Test
    public void aColumnInsertedFromTheHeaderPopupGoesNextToTheClickedFirstColumn() throws Exception
    {
        // a right click on the first column's header posts the column menu; its chooser's choice goes in after that column
        final BOMTreeTable table = app.getBOMPanel().getTreeTable();
        SwingUtilities.invokeAndWait(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
            MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        assertTrue(Arrays.toString(path), path.length > 0 && path[0] instanceof TableColumnCustomizationPopupMenu);
        final TableColumnCustomizationPopupMenu menu = (TableColumnCustomizationPopupMenu) path[0];
        SwingUtilities.invokeAndWait(() -> {
            menu.setVisible(false);
            menu.propertyChange(new PropertyChangeEvent(this, "ColumnShownSelectionChanged", null, new String[] {"bl_bomview"}));
        });
        assertEquals("bl_bomview", table.getColumnModel().getColumn(1).getIdentifier());
        assertEquals("BOM view", table.getColumnModel().getColumn(1).getHeaderValue());   // headed by its display name
    }

    @Test
    public void theColumnChooserListsEachLinePropertyByItsDisplayName() throws Exception
    {
        // the descriptors the chooser's available list shows, as it reads them
        for (IMANPropertyDescriptor pd : session.getTypeComponent("BOMLine").getPropertyDescriptors()) {
            assertFalse(pd.getName(), pd.isDisplayable() && pd.getName().startsWith("bl_") && pd.getDisplayName().equals(pd.getName()));
        }
    }

    @Test
    public void eachToolbarButtonTellsWhatItDoes() throws Exception
    {
        // the bar's buttons show their tooltip from the bundle, the split view toggle's among them
        List<String> untold = new ArrayList<>();
        List<String> told = new ArrayList<>();
        for (Component c : app.getApplicationToolBar().getComponents()) {
            if (c instanceof AbstractButton) {
                (((AbstractButton) c).getToolTipText() == null ? untold : told).add(((AbstractButton) c).getActionCommand());
            }
        }
        assertTrue(told.toString(), told.contains("splitViewToolbarAction") && told.contains("openAction"));
        assertTrue(untold.toString(), untold.isEmpty());
    }

    @Test
    public void theDataPanelOpensOnASiteWithoutGenealogy() throws Exception
    {
        // with ECM_set_genealogy not ON there is no genealogy tab; the attachments and incremental
        // change tabs still follow the variant, viewer and referencers tabs
        session.getPreferenceService().setString(4, "ECM_set_genealogy", "OFF");
        try {
            SwingUtilities.invokeAndWait(() -> app.getBOMPanel().setTabPanelShown(true));
            JTabbedPane tabs = read(() -> (JTabbedPane) find(app.getBOMPanel(), JTabbedPane.class));
            assertEquals(5, (int) read(tabs::getTabCount));
        } finally {
            session.getPreferenceService().setString(4, "ECM_set_genealogy", "ON");
            SwingUtilities.invokeAndWait(() -> app.getBOMPanel().setTabPanelShown(false));
        }
    }

    private static Component find(java.awt.Container c, Class<?> kind)
    {
        for (Component k : c.getComponents()) {
            Component f = kind.isInstance(k) ? k : k instanceof java.awt.Container ? find((java.awt.Container) k, kind) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
