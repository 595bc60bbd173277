package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.ReviseOperation;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.commands.saveas.SaveAsItemRevDialog;
import com.velnerix.iman.common.findwithproperties.FindWithPropertiesPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.SessionsXMLSAXParser;
import com.velnerix.iman.pse.dialogs.MismatchReportDialog;
import com.velnerix.iman.pse.operations.SaveBookmarkOperation;
import com.velnerix.mechatronics.dialogs.RemoveSignalAssociationDialog;
import com.velnerix.mechatronics.operations.AssociateSystemOperation;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's jobs from its tool bar and menus on a car's structure (two wheels, an
 * engine, a bolt, a harness connection, a speed signal), as a user runs them: find with properties, Edit > Change
 * to substitute, Edit > Connect and Disconnect, File > Save as > Save as item revision, File > Revise,
 * Tools > Signal manager > Remove signal source;
 * against the server stand-in started in-process.
 */
public class PSEMenuJobsTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemRevision car;
    private static AIFComponentContext[] lines;   // of the first window: two wheels, the engine, the bolt, the harness

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        car = items.create("MJ-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision w = items.create("MJ-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car, null, null);
        top.add((IMANComponentItem) null, w, null, false);
        top.add((IMANComponentItem) null, w, null, false);
        top.add((IMANComponentItem) null, items.create("MJ-ENGINE", "Engine", "", "A", "Engine", null).getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, items.create("MJ-BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, ((IMANComponentPSConnectionType) session.getTypeComponent("Connection"))
                .create("MJ-HARNESS", "Harness", "Connection", "A").getLatestItemRevision(), null, false);
        top.add((IMANComponentItem) null, ((IMANComponentPSSignalType) session.getTypeComponent("Signal"))
                .create("MJ-SPEED", "Speed", "Signal", "A").getLatestItemRevision(), null, false);
        window.save();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        lines = root(0).getChildren();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        PSETestSupport.close(portal, desktop);
        session.logout();
    }

    /** The top line of the n-th BOM window once it is open. */
    private static IMANComponentBOMLine root(int n) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            BOMPanel[] panels = ((PSEApplicationPanel) app.getApplicationPanel()).getAllBOMPanels();
            if (panels.length > n && panels[n].getTreeTable().getRoot() != null) {
                return panels[n].getTreeTable().getRoot();
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static IMANComponentBOMLine line(int n)
    {
        return (IMANComponentBOMLine) lines[n].getComponent();
    }

    /** The line alone selected in the table, once its rows are shown. */
    private static void select(BOMTreeTable table, IMANComponentBOMLine line) throws Exception
    {
        for (int i = 0; i < 300 && table.getRowCount() < 5; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            table.addSelectedBOMLine(line);
        });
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

    private static Component find(Container c, Class<?> kind)
    {
        for (Component k : c.getComponents()) {
            Component f = kind.isInstance(k) ? k : k instanceof Container ? find((Container) k, kind) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Finds the lines whose name holds the text as the find button's panel does; the lines selected after. */
    private static IMANComponentBOMLine[] search(BOMTreeTable table, FindWithPropertiesPanel panel, String text) throws Exception
    {
        JTable clauses = (JTable) find(panel, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            clauses.editCellAt(0, 3);
            ((JTextField) clauses.getEditorComponent()).setText(text);
        });
        IMANComponentBOMLine[] before = table.getSelectedBOMLines();
        panel.processSearching();
        for (int i = 0; i < 300 && Arrays.equals(before, table.getSelectedBOMLines()); i++) {
            Thread.sleep(100);
        }
        return table.getSelectedBOMLines();
    }

    @Test
    public void findTheLinesOfANameAndNoneOfAnother() throws Exception
    {
        // the tool bar's Find with properties on the window: the first wheel of two found and
        // selected instead of the top line; a name no line has selects none
        BOMTreeTable table = ((PSEApplicationPanel) app.getApplicationPanel()).getAllBOMPanels()[0].getTreeTable();
        FindWithPropertiesPanel panel = new FindWithPropertiesPanel(table);
        IMANComponentBOMLine[] found = search(table, panel, "wheel");
        assertEquals(1, found.length);
        assertEquals(lines[0].getComponent(), found[0]);
        assertEquals(0, search(table, panel, "gearbox").length);
    }

    @Test
    public void theColumnsAreHeadedByTheDisplayNamesOfTheirProperties() throws Exception
    {
        BOMTreeTable table = ((PSEApplicationPanel) app.getApplicationPanel()).getAllBOMPanels()[0].getTreeTable();
        assertEquals(Arrays.asList("BOM Line", "Quantity"), Arrays.asList(table.getColumnName(0), table.getColumnName(1)));
    }

    @Test
    public void changeALineToASubstituteFromTheEditMenu() throws Exception
    {
        // one window refused with a message; split, the car opened on the right, the bolt chosen
        // on the left and the engine on the right: the bolt becomes a substitute of the engine
        assertNotNull("one window is refused", perform("changeToSubstituteAction", MessageBox.class));
        PSEApplicationPanel panel = (PSEApplicationPanel) app.getApplicationPanel();
        SwingUtilities.invokeAndWait(() -> {
            panel.zoomBOMPanel(panel.getAllBOMPanels()[0]);
            panel.selectBOM(panel.getAllBOMPanels()[1]);
            panel.open(car, null, null, false);
        });
        IMANComponentBOMLine target = (IMANComponentBOMLine) root(1).getChildren()[2].getComponent();
        select(panel.getAllBOMPanels()[0].getTreeTable(), line(3));
        select(panel.getAllBOMPanels()[1].getTreeTable(), target);
        app.performAction("changeToSubstituteAction");
        for (int i = 0; i < 300 && !target.hasAlternates(); i++) {
            Thread.sleep(100);
            target.clearCache();
        }
        assertTrue(target.hasAlternates());
        assertEquals(line(3).getItemRevision(), target.listAlternates()[0].getItemRevision());
        panel.getAllBOMPanels()[0].getBOMWindow().save();   // nothing unsaved asks when the desktop closes
    }

    @Test
    public void connectTheEngineToTheHarnessAndDisconnectItFromTheEditMenu() throws Exception
    {
        // the engine and the harness chosen in the window shown: the engine becomes a port of the harness
        BOMTreeTable table = app.getViewableTreeTable();
        AIFComponentContext[] shown = table.getRoot().getChildren();
        IMANComponentBOMLine engine = (IMANComponentBOMLine) shown[2].getComponent(), harness = (IMANComponentBOMLine) shown[4].getComponent();
        select(table, engine);
        SwingUtilities.invokeAndWait(() -> table.addSelectedBOMLine(harness));
        app.performAction("connectAction");
        for (int i = 0; i < 300 && harness.listConnectedPorts().length == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(engine), Arrays.asList(harness.listConnectedPorts()));

        // Edit > Disconnect with the harness alone chosen: it keeps no port
        select(table, harness);
        app.performAction("disconnectAction");
        for (int i = 0; i < 300 && harness.listConnectedPorts().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, harness.listConnectedPorts().length);
    }

    @Test
    public void saveAsItemRevisionOpensTheSaveAsDialogOfTheLine() throws Exception
    {
        BOMTreeTable table = app.getViewableTreeTable();
        select(table, (IMANComponentBOMLine) table.getRoot().getChildren()[2].getComponent());
        assertNotNull(perform("saveAsItemRevisionAction", SaveAsItemRevDialog.class));
    }

    @Test
    public void reviseTheFirstWheelFromTheFileMenuShowsItsNewRevisionOnBothWheels() throws Exception
    {
        // the car's structure is imprecise: the window, told of the new revision, shows it on each line of the wheel
        select(app.getViewableTreeTable(), line(0));
        ReviseDialog dialog = (ReviseDialog) perform("reviseAction", ReviseDialog.class);
        while (!session.isIdle() || dialog.dialogPanel == null || ((RevisePanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);
        }
        ReviseOperation revise = new ReviseOperation(dialog);
        revise.executeOperation();
        line(0).clearCache();
        line(1).clearCache();
        assertEquals(Arrays.asList(revise.getNewComponent(), revise.getNewComponent()),
                     Arrays.asList(line(0).getItemRevision(), line(1).getItemRevision()));
    }

    @Test
    public void misMatchReportAuditsTheChosenAssembly() throws Exception
    {
        // Tools > Mis match report on the car, a rule chosen, Audit: the car is the audited line
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        select(table, table.getRoot());
        Thread run = new Thread(() -> app.performAction("misMatchReportAction"));
        run.setDaemon(true);
        run.start();
        MismatchReportDialog report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                report = w instanceof MismatchReportDialog && w.isShowing() ? (MismatchReportDialog) w : report;
            }
        }
        MismatchReportDialog shown = report;
        JComboBox rules = (JComboBox) find(report, JComboBox.class);
        SwingUtilities.invokeAndWait(() -> {
            rules.setSelectedIndex(0);
            button(shown, "Audit").doClick();
        });
        assertNotNull(report.tree);
        javax.swing.tree.TreeNode[][] audited = new javax.swing.tree.TreeNode[1][];
        for (int i = 0; i < 100 && (audited[0] == null || audited[0].length == 0); i++) {
            SwingUtilities.invokeAndWait(() -> audited[0] = shown.tree.findNodesByLevel(1));
            Thread.sleep(100);
        }
        assertEquals(table.getRoot(), ((AIFTreeNode) audited[0][0]).getComponent());
        SwingUtilities.invokeAndWait(() -> button(shown, "Cancel").doClick());
    }

    @Test
    public void removeASignalSourceFromTheSignalManager() throws Exception
    {
        // Tools > Signal manager > Remove signal source on the speed signal, whose sources are the
        // engine and the bolt: its dialog lists both; the engine chosen and removed leaves the bolt
        BOMTreeTable table = app.getViewableTreeTable();
        AIFComponentContext[] shown = table.getRoot().getChildren();
        IMANComponentBOMLine engine = (IMANComponentBOMLine) shown[2].getComponent(), bolt = (IMANComponentBOMLine) shown[3].getComponent();
        IMANComponentBOMLine signal = (IMANComponentBOMLine) shown[5].getComponent();
        new AssociateSystemOperation(null, signal, engine, "source").executeOperation();
        new AssociateSystemOperation(null, signal, bolt, "source").executeOperation();
        select(table, signal);
        Thread run = new Thread(() -> app.performAction("removeSignalSourceAction"));
        run.setDaemon(true);
        run.start();
        RemoveSignalAssociationDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof RemoveSignalAssociationDialog && w.isShowing() ? (RemoveSignalAssociationDialog) w : dialog;
            }
        }
        RemoveSignalAssociationDialog shownDialog = dialog;
        JTable rows = (JTable) find(dialog, JTable.class);
        assertEquals(2, rows.getRowCount());
        SwingUtilities.invokeAndWait(() -> {
            rows.setRowSelectionInterval(0, 0);
            button(shownDialog, "Remove").doClick();
        });
        for (int i = 0; i < 300 && signal.askSourcesOfSignal().length > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(bolt), Arrays.asList(signal.askSourcesOfSignal()));
        SwingUtilities.invokeAndWait(() -> button(shownDialog, "Cancel").doClick());
    }

    @Test
    public void saveBookmarkOfTheSelectedLinesFromTheFileMenu() throws Exception
    {
        // File > Save bookmark is offered (the bundle no longer suppresses it); with the engine
        // selected, the bookmark file names the engine under the car and no wheel
        assertNotNull(((AIFUIApplicationMenuBar) app.getApplicationMenuBar()).findMenuItem("saveBookmarkAction"));
        BOMTreeTable table = ((PSEApplicationPanel) app.getApplicationPanel()).getAllBOMPanels()[0].getTreeTable();
        select(table, line(2));
        File file = File.createTempFile("engine", ".bkm");
        new SaveBookmarkOperation((PSEApplicationPanel) app.getApplicationPanel(), file.getPath(), "@DB/MJ-CAR/A", "", 2).executeOperation();
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        file.delete();
        assertTrue(text.contains("name=\"@DB/MJ-ENGINE/"));
        assertFalse(text.contains("MJ-WHEEL"));
    }

    @Test
    public void aSessionFileIsReadPastARepresentationWithoutLocation() throws Exception
    {
        // File > Open session: a Representation with no location still leaves the car and its
        // occurrence read from the lines after it
        File file = File.createTempFile("car", ".xml");
        Files.write(file.toPath(), ("<PLMXML><Representation id=\"r1\"/><Occurrence id=\"o1\" representationRefs=\"r1\">"
                + "<UserValue title=\"OCCURRENCE_UID_PATH\" value=\"u1\"/></Occurrence><Partname>@DB/MJ-CAR/A</Partname></PLMXML>").getBytes("UTF-8"));
        SessionsXMLSAXParser parser = new SessionsXMLSAXParser();
        parser.parseURI(file.getPath());
        file.delete();
        assertEquals("@DB/MJ-CAR/A", parser.getTopLevelPart());
        assertEquals(Arrays.asList("u1"), Arrays.asList(parser.getOccurrenceUids()));
    }

    @Test
    public void aRemoteLineOpensInAWindowSplitBesideTheOneShown() throws Exception
    {
        // the engine opened as multisite sync opens a remote line: the window shown and the new
        // one are the split pair shown, and the new one closes again from it
        PSEApplicationPanel panel = (PSEApplicationPanel) app.getApplicationPanel();
        SwingUtilities.invokeAndWait(() -> {
            if (panel.getAllBOMPanels().length > 1) {
                panel.zoomBOMPanel(panel.getAllBOMPanels()[0]);
            }
            panel.openRemoteBOMLine(line(2));
        });
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        BOMPanel[] shown = panel.getAllBOMPanels();
        assertEquals(2, shown.length);
        SwingUtilities.invokeAndWait(() -> panel.closeBOMPanel(shown[1]));
        assertEquals(1, panel.getAllBOMPanels().length);
    }

    private static JButton button(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            JButton b = k instanceof JButton && text.equals(((JButton) k).getText()) ? (JButton) k
                        : k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
