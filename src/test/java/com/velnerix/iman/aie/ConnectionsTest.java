package com.velnerix.iman.aie;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.DataModelValidator;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIEPersistentConnectionType;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinition;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinitionType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Connections dialog's data against the server stand-in started in-process: the integration is
 * installed, the user has no connection, a new persistent connection (as the create-connection
 * dialog makes it) is then listed through the user service with its directory, a second of that name is refused,
 * a refresh (as the dialog's refresh button runs it) reports the files of its directory, and once deleted it is
 * listed no more.
 */
public class ConnectionsTest
{
    @Test
    public void aConnectionIsCreatedAndListed() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        assertTrue(IMANComponentConnection.isAIEInstalled(session));
        assertEquals(0, IMANComponentConnection.getAllUserConnections(session, "AIEPersistentConnection").length);

        IMANComponentAIEPersistentConnectionType type =
            (IMANComponentAIEPersistentConnectionType) session.getTypeComponent("AIEPersistentConnection");
        File dir = Files.createTempDirectory("cad1").toFile();
        new File(dir, "part1.prt").createNewFile();
        IMANComponentConnection made = type.create("cad1", "", dir.getPath());
        IMANComponentConnection[] listed = IMANComponentConnection.getAllUserConnections(session, "AIEPersistentConnection");
        assertEquals(1, listed.length);
        assertEquals(made, listed[0]);
        assertEquals("cad1", listed[0].getStringProperty("name"));
        assertEquals(dir.getPath(), listed[0].getConnectionDir());
        try {
            type.create("cad1", "", dir.getPath());
            fail("a second connection of one name");
        } catch (IMANException expected) {
        }
        IMANAIEPersistentConnService service = session.getIMANAIEPersistentConnService();
        service.startRMOperation(made);
        assertEquals(Arrays.asList("Refresh of connection cad1", "part1.prt"), Arrays.asList(service.performConnDataUpdate(made, 2)));
        service.finishRMOperation(made);
        made.delete();                              // as the dialog's delete button does
        assertEquals(0, IMANComponentConnection.getAllUserConnections(session, "AIEPersistentConnection").length);
    }

    /** Export to connection's collection: the registered dataset types, a revision's datasets of one and its tool, their licences refused. */
    @Test
    public void aRevisionsRegisteredDatasetsAreFoundForExport() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("EXP-1", "A", "Item", "plate", "", null).getLatestItemRevision();
        IMANComponentDataset spec = ((IMANComponentDatasetType) session.getTypeComponent("Text"))   // as New Dataset makes it
            .create("spec", "", "", "", "Text", "TextEditor");
        rev.add("IMAN_specification", spec);

        IMANComponentAppDataModelDefinitionType models =
            (IMANComponentAppDataModelDefinitionType) session.getTypeComponent("AppDataModelDefinition");
        IMANComponentAppDataModelDefinition[] registered = models.askRegisteredDatasettypes();
        assertEquals(1, registered.length);
        assertEquals("Text", registered[0].getStringProperty("dataset_type_name"));
        assertArrayEquals(new IMANComponentDataset[] { spec }, models.askMatchingDatasetsUnderItemrev(session, "Text", rev));
        assertTrue(IMANComponentEncapsulation.isRegistered(session, "Text", "TextEditor", 3));   // the tool the export offers
        java.util.ArrayList<String> licences = new java.util.ArrayList<String>();   // the export dialog's licence check stays refused
        session.getIMANAIEPersistentConnService().checkDatasetLicenses(
            ((IMANComponentAIEPersistentConnectionType) session.getTypeComponent("AIEPersistentConnection")).create("cad2", "", "."),
            new IMANComponentDataset[] { spec }, licences);
        assertEquals(Arrays.asList("No license"), licences);
    }

    /**
     * New Dataset once the site installs the encapsulation (AIE_em_installed yes, as Edit >
     * Preferences sets it): a dataset type the integration registers (Text) has a data model, an
     * other none; a revision takes one Text master dataset, a second is refused.
     */
    @Test
    public void newDatasetChecksTheDataModelOnceTheEncapsulationIsInstalled() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        assertFalse(IMANComponentEncapsulation.isEMInstalled(session));
        session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_site, "AIE_em_installed", "yes");
        assertTrue(IMANComponentEncapsulation.isEMInstalled(session));

        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("ENC-1", "A", "Item", "bracket", "", null).getLatestItemRevision();
        DataModelValidator model = new DataModelValidator(session, new IMANComponent[] { rev });
        model.setDatasetType((IMANComponentDatasetType) session.getTypeComponent("CAEResults"));
        assertFalse(model.isDataModelSupported());
        model.setDatasetType((IMANComponentDatasetType) session.getTypeComponent("Text"));
        assertTrue(model.isDataModelSupported());
        assertTrue(model.isDataModelValid());
        rev.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("spec1", "", "", "", "Text", "TextEditor"));
        assertFalse(model.isDataModelValid());
    }

    /**
     * The structure editor's export to a connection with check-out, as its export driver calls the
     * connection service: the top line's Text dataset is checked out to the connection and the
     * transaction log says so; a second check-out of it is refused until an import from the connection
     * checks it in.
     */
    @Test
    public void aStructureLinesDatasetIsCheckedOutToAConnection() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("EXP-2", "A", "Item", "plate", "", null).getLatestItemRevision();
        rev.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("part", "", "", "", "Text", "TextEditor"));
        IMANComponentBOMLine top = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) null).setWindowTopLine(null, rev, null, null);
        assertEquals("EXP-2/A-plate", top.toString());   // the export dialog's tree names its node so
        IMANComponentConnection conn = ((IMANComponentAIEPersistentConnectionType) session.getTypeComponent("AIEPersistentConnection"))
            .create("cad3", "", Files.createTempDirectory("cad").toString());
        assertEquals(Arrays.asList("Export to connection cad3", "Checked out part"), Arrays.asList(checkOut(session, conn, top)));
        try {
            checkOut(session, conn, top);
            fail("a dataset checked out is refused");
        } catch (IMANException expected) {
        }

        // Import from connection, as RemoteManager runs it: the check-out is listed, then checked in
        IMANAIEPersistentConnService service = session.getIMANAIEPersistentConnService();
        java.util.ArrayList<?>[] rows = new java.util.ArrayList<?>[14];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new java.util.ArrayList<Object>();
        }
        service.getPreImportFileInfo(conn, true, "", rows[0], rows[1], rows[2], rows[3], rows[4], rows[5], rows[6],
                                     rows[7], rows[8], rows[9], rows[10], rows[11], rows[12], rows[13]);
        assertEquals(Arrays.asList("part"), rows[0]);
        assertEquals(Arrays.asList("EXP-2"), rows[3]);
        service.updateImportInfo(conn, new String[] { "part" }, new String[] { "EXP-2" }, new String[] { "A" },
                                 new String[] { "plate" }, new String[] { "Item" }, new boolean[] { false });
        assertEquals(Arrays.asList("Import from connection cad3", "Checked in part"), Arrays.asList(service.performImport(conn,
            new String[] { "part" }, null, "", "", "", new boolean[] { false }, new java.util.ArrayList<Object>(), new java.util.ArrayList<Object>(), new java.util.ArrayList<Object>())));
        assertEquals(Arrays.asList("Export to connection cad3", "Checked out part"), Arrays.asList(checkOut(session, conn, top)));
    }

    @Test
    public void nrAnExportLeavesOutALineNoRuleEntryConfigures() throws Exception
    {
        // under Latest Released the bolt, never released, shows no revision: marked for export it adds nothing, the plate's dataset is exported
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision plate = items.create("NR2-PLATE", "A", "Item", "plate", "", null).getLatestItemRevision();
        IMANComponentItemRevision bolt = items.create("NR2-BOLT", "A", "Item", "bolt", "", null).getLatestItemRevision();
        plate.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("NR2-plate", "", "", "", "Text", "TextEditor"));
        bolt.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("NR2-bolt", "", "", "", "Text", "TextEditor"));
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, plate, null, null).add((IMANComponentItem) null, bolt, null, false);
        window.save();
        session.getEXPRService().setStatus(plate, "Released");
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            if ("Latest Released".equals(r.toString())) {
                window.setRevisionRule(r);
            }
        }
        IMANComponentBOMLine top = window.getTopBOMLine();
        IMANComponentConnection conn = ((IMANComponentAIEPersistentConnectionType) session.getTypeComponent("AIEPersistentConnection"))
            .create("nr2", "", Files.createTempDirectory("cad").toString());
        IMANAIEPersistentConnService service = session.getIMANAIEPersistentConnService();
        service.startRMOperation(conn);
        service.initializeExport(conn, 0);
        service.analyzePSERoot(conn, window, top, plate,
            new IMANComponentDatasetDefinition[] { ((IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType")).find("Text") }, "TextEditor", 5);
        service.setExportInfo(conn, top, top, true, false, false, false);
        service.setExportInfo(conn, top, (IMANComponentBOMLine) top.getChildren()[0].getComponent(), true, false, false, false);
        assertEquals(Arrays.asList("Export to connection nr2", "Exported NR2-plate"), Arrays.asList(service.performExport(conn, "", "", false)));
        service.finishRMOperation(conn);
    }

    /**
     * The explorer's Tools > Cico > Check out to connection and Check in from connection on its
     * selection: the connections dialog opens for an export to a connection (whose roots dialog
     * checks the datasets out) and for an import from one (which checks them in).
     */
    @Test
    public void theCicoMenuOpensTheConnectionsForACheckOutAndACheckIn() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        ExplorerApplication app = explorer(desktop, session);
        Registry aie = Registry.getRegistry("com.velnerix.iman.aie.aie");
        assertEquals(aie.getString("exportRoots.TITLE"), connectionsTitle(app, "checkOutToConnectionAction"));
        assertEquals(aie.getString("importData.TITLE"), connectionsTitle(app, "checkInFromConnectionAction"));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Tools > Connections lists the user's connection in a row it shows (the table laid out for the
     * rows it loads), and its report button on a connection whose folder holds many files: the log
     * viewer it shows over the modal Connections dialog fits the screen and its Close button, clicked
     * there, closes it while the Connections dialog stays open.
     */
    @Test
    public void theReportOfAConnectionIsClosedWhileTheConnectionsStayOpen() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        File dir = Files.createTempDirectory("cad2").toFile();
        for (int i = 0; i < 300; i++) {
            new File(dir, "part" + i + ".prt").createNewFile();
        }
        IMANComponentConnection conn = ((IMANComponentAIEPersistentConnectionType) session.getTypeComponent("AIEPersistentConnection"))
            .create("cad2", "", dir.getPath());
        IMANAIEPersistentConnService service = session.getIMANAIEPersistentConnService();
        service.startRMOperation(conn);                  // a refresh writes the folder's files to the log
        service.performConnDataUpdate(conn, 2);
        service.finishRMOperation(conn);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        ExplorerApplication app = explorer(desktop, session);

        Thread press = new Thread(() -> app.performAction("connectionsAction"));   // the dialog is modal
        press.setDaemon(true);
        press.start();
        AIEConnectionsDialog connections = (AIEConnectionsDialog) showing(AIEConnectionsDialog.class);
        Field table = AIEConnectionsDialog.class.getDeclaredField("connectionTable");   // the connection's row is shown
        table.setAccessible(true);
        JTable rows = (JTable) table.get(connections);
        assertEquals(1, rows.getRowCount());
        assertTrue(rows.getHeight() + " for a row of " + rows.getRowHeight(), rows.getHeight() >= rows.getRowHeight());
        Field report = AIEConnectionsDialog.class.getDeclaredField("reportButton");
        report.setAccessible(true);
        SwingUtilities.invokeAndWait(((JButton) report.get(connections))::doClick);
        StringViewerDialog log = (StringViewerDialog) showing(StringViewerDialog.class);
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        assertTrue(log.getBounds() + " on " + screen, screen.contains(log.getBounds()));
        JButton close = button(log, Registry.getRegistry("com.velnerix.util.util").getString("close", "Close"));
        Point at = close.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(at.x + close.getWidth() / 2, at.y + close.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 0; i < 50 && log.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(log.isShowing());
        assertTrue(connections.isShowing());
        SwingUtilities.invokeAndWait(connections::dispose);
        portal.getDesktopManager().removeAIFDesktop(desktop);
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    /** The explorer posted on the desktop, its home folder selected. */
    private static ExplorerApplication explorer(AIFDesktop desktop, IMANSession session) throws Exception
    {
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        ExplorerApplication app = null;
        for (int i = 0; i < 300 && app == null; i++) {   // the desktop posts the explorer on the session's operation thread
            Thread.sleep(100);
            app = desktop.getCurrentApplication() instanceof ExplorerApplication ? (ExplorerApplication) desktop.getCurrentApplication() : null;
        }
        ExplorerApplication explorer = app;
        IMANComponent home = session.getUser().getHomeFolder();
        for (int i = 0; i < 300 && (app.getTargetContexts() == null || app.getTargetContexts().length == 0); i++) {
            session.queueOperationAndWait(new AbstractAIFOperation() {   // its panel loads in operations
                public void executeOperation() {
                }
            });
            SwingUtilities.invokeAndWait(() -> {                          // then the home folder is selected in it
                NavigatorPanel panel = ((ExplorerApplicationPanel) explorer.getApplicationPanel()).getVisiblePanel();
                if (panel != null) {
                    panel.selectComponent(home);
                }
            });
        }
        return app;
    }

    /** The first showing window of a class, waited for. */
    private static Window showing(Class<?> type) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        fail("no " + type.getSimpleName() + " shown");
        return null;
    }

    /** The button of a text in a container. */
    private static JButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The title of the connections dialog the menu item's action opens, the dialog then closed. */
    private static String connectionsTitle(ExplorerApplication app, String action) throws Exception
    {
        Thread press = new Thread(() -> app.performAction(action));   // the dialog is modal
        press.setDaemon(true);
        press.start();
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof AIEConnectionsDialog && w.isShowing()) {
                    String title = ((AIEConnectionsDialog) w).getTitle();
                    SwingUtilities.invokeAndWait(w::dispose);
                    return title;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** One export, as the driver runs it: started on the connection, the root analysed for Text, the line marked for check-out. */
    private static String[] checkOut(IMANSession session, IMANComponentConnection conn, IMANComponentBOMLine top) throws Exception
    {
        IMANAIEPersistentConnService service = session.getIMANAIEPersistentConnService();
        service.startRMOperation(conn);
        try {
            service.initializeExport(conn, 0);
            service.analyzePSERoot(conn, top.window(), top, top.getItemRevision(),
                new IMANComponentDatasetDefinition[] { ((IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType")).find("Text") },
                "TextEditor", 5);
            service.setExportInfo(conn, top, top, true, true, true, true);   // as setNodeInfo marks a check-out
            return service.performExport(conn, "", "", false);
        } finally {
            service.cancelExport(conn);
            service.finishRMOperation(conn);
        }
    }
}
