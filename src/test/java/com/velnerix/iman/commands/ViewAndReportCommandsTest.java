package com.velnerix.iman.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.refreshwindow.RefreshWindowCommand;
import com.velnerix.iman.commands.report.NewReportPanel;
import com.velnerix.iman.commands.reserve.ReserveOperation;
import com.velnerix.iman.commands.transfercheckout.TransferCheckOutOperation;
import com.velnerix.iman.commands.sync.MultisiteSyncOperation;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.common.DisplayDataTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAlias;
import com.velnerix.iman.kernel.IMANComponentAliasType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPff;
import com.velnerix.iman.kernel.IMANComponentPffType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANComponentReportDesignType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.navigator.NavigatorApplication;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shared commands of the View and Tools menus, against the server stand-in started in-process once:
 * View > Refresh window, File > Revise and New > Alias, multisite object sync, transfer check-out, and a report design made as the report designer makes
 * it and run as Tools > Report runs it.
 */
public class ViewAndReportCommandsTest
{
    private static AIFPortal portal;
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
    }

    /** View > Refresh window: a folder another session renamed shows its new name once the window is refreshed. */
    @Test
    public void refreshWindowShowsAnotherSessionsChange() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentFolder home = session.getUser().getHomeFolder();
        refreshWindow(desktop);                              // what the window shows now
        assertEquals("Home", home.getProperty("object_name"));

        IMANSession other = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        other.getUser().getHomeFolder().setProperty("object_name", "Home of infodba");
        assertEquals("Home", home.getProperty("object_name"));
        refreshWindow(desktop);
        assertEquals("Home of infodba", home.getProperty("object_name"));
        other.getUser().getHomeFolder().setProperty("object_name", "Home");
        portal.getDesktopManager().removeAIFDesktop(desktop);   // closed: left showing, it stays among the windows of the classes run after it in one JVM
    }

    /** The report designer makes a design once by name; Tools > Report runs it into a table of what its query finds. */
    @Test
    public void aReportDesignRunsItsQuery() throws Exception
    {
        ((IMANComponentItemType) session.getTypeComponent("Item")).create("R100", "A", "Item", "gear", "", null);
        IMANComponentQuery items = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("Item...");
        IMANComponentPff pff = (IMANComponentPff) ((IMANComponentPffType) session.getTypeComponent("ImanPFF")).extent()[0];
        IMANComponentReportDesignType designs = (IMANComponentReportDesignType) session.getTypeComponent("ReportDesign");
        IMANComponentReportDesign design = designs.create("gears", "the gears", items, pff, null);
        assertEquals(design, designs.find("gears"));
        try {
            designs.create("gears", "", items, pff, null);
            fail("a second design of the same name was made");
        } catch (Exception expected) {
        }

        String[] entries = { "Item ID" };
        assertEquals(0, design.getQuery().count(entries, new String[] { "nosuch" }));   // "No object found"
        DisplayDataTable table = new DisplayDataTable(session);
        assertEquals(0, table.readPffXMLUtil(design.generateReport(entries, new String[] { "R1*" }, null)));
        table.createColumns();
        table.createRows();
        assertEquals(1, table.getRowCount());
        assertEquals("gear", table.getValueAt(0, 0).toString());
    }

    /** Tools > Report from the navigator, with no explorer open on the desktop: the report wizard builds all its steps. */
    @Test
    public void theReportWizardBuildsWithNoExplorerOpen() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(NavigatorApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof NavigatorApplication); i++) {
            Thread.sleep(100);
        }
        assertNull(desktop.getApplicationManager().askApplication(ExplorerApplication.class.getName()));
        NewReportPanel wizard = new NewReportPanel(desktop, session, null);
        for (int i = 0; i < 300 && wizard.finishPanel == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(wizard.criteriaSelectionPanel);
        assertNotNull(wizard.finishPanel);
    }

    /** Tools > Diman > Multisite sync > object: the status the operation reports for each selected object. */
    @Test
    public void objectSyncReportsALocalObjectAsNoReplica() throws Exception
    {
        int[] states = session.getImportExportService().checkObjectSyncStatus(
            new IMANComponent[] { session.getUser().getHomeFolder() });
        assertArrayEquals(new int[] { MultisiteSyncOperation.SyncResult.AOM_SYNC_STATE_NOT_A_REPLICA }, states);
    }

    /** Cico > Transfer check out: a new user is offered in the user list, and takes the check-out of a checked-out folder only. */
    @Test
    public void aCheckOutIsTransferredToAnotherUser() throws Exception
    {
        IMANComponentUser engineer = ((IMANComponentUserType) session.getTypeComponent("User")).create("engineer", "engineer",
            "engineer", "engineer", session.getCurrentGroup(), null, null);
        assertTrue(Arrays.asList(session.getUser().getIMANProperty("user_id").getLOV().getListOfValues().getStringListOfValues())
            .contains("engineer"));
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolder parts = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("parts", "", home.getUid());
        AIFComponentContext context = new AIFComponentContext(home, parts, "contents");
        try {
            new TransferCheckOutOperation(context, engineer).executeOperation();
            fail("the check-out of a folder not checked out was transferred");
        } catch (Exception expected) {
        }
        new ReserveOperation(context).executeOperation();
        new TransferCheckOutOperation(context, engineer).executeOperation();
        String[] history = session.getReservationService().getCheckOutHistory(parts);
        assertTrue(history[history.length - 1].contains("^engineer^Check-Out"));   // as View > Check-out history shows it
    }

    /** File > Revise: the dialog offers the revision after the latest, which is made once. */
    @Test
    public void reviseOffersAndMakesTheNextRevision() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem item = items.create("R200", "A", "Item", "valve", "", null);
        assertEquals("B", items.getNewRev(item));                       // what the revise panel shows
        item.getLatestItemRevision().saveAs("B", "valve", "", false, null, null);   // as the revise operation makes it
        item.refresh();
        assertEquals("C", items.getNewRev(item));
        try {
            item.getLatestItemRevision().saveAs("B", "valve", "", false, null, null);   // as the revise operation makes it
            fail("revision B was made twice");
        } catch (Exception expected) {
        }
    }

    /** File > New > Alias: an alias made of the type chosen, given its id, saved and related to its item; no alias of another type. */
    @Test
    public void anAliasIsMadeForAnItem() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("R300", "A", "Item", "seal", "", null);
        IMANComponentAliasType aliases = (IMANComponentAliasType) session.getTypeComponent("Alias");
        IMANComponentAlias alias = aliases.create("Alias");
        assertEquals("alias_id", aliases.getCreateProperties("Alias").getProperties(alias)[0].getPropertyName());
        alias.setProperty("alias_id", "S-7");
        alias.save();
        alias.setOwners(new IMANComponent[] { item });
        alias.refresh();
        assertEquals("S-7", alias.getProperty("alias_id"));
        assertEquals(item, alias.getIMANProperty("owners").getReferenceValueArray()[0]);
        try {
            aliases.create("Folder");
            fail("an alias of a type that is no alias type was made");
        } catch (Exception expected) {
        }
    }

    /** Runs the menu's command for the desktop and waits for the session's queue to run its refresh. */
    private static void refreshWindow(AIFDesktop desktop) throws Exception
    {
        new RefreshWindowCommand(desktop).executeModal();
        session.queueOperationAndWait(new AbstractAIFOperation() {
            public void executeOperation()
            {
            }
        });
    }
}
