package com.velnerix.iman.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFSessionManager;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.namedreferences.ImportFilesOperation;
import com.velnerix.iman.commands.newgdelink.NewGDELinkOperation;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.commands.publish.PublishOperation;
import com.velnerix.iman.commands.purge.PurgeOperation;
import com.velnerix.iman.commands.session.SessionCommand;
import com.velnerix.iman.commands.tracereport.TraceReportDialog;
import com.velnerix.iman.commands.unpublish.UnpublishOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.common.IMANConstants;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentGDELinkType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANSession;

import com.velnerix.util.Registry;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shared commands n..z, each through the calls its dialog or operation makes, against the server
 * stand-in started in-process once.
 */
public class SharedCommandsNZTest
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

    /** A Text dataset of the text editor holding one file of the text given. */
    private static IMANComponentDataset memo(String name, String text) throws Exception
    {
        IMANComponentDataset dataset = ((IMANComponentDatasetType) session.getTypeComponent("Dataset"))
            .create(name, "", "", "", "Text", "TextEditor");   // as File > New > Dataset makes it
        File file = new File(Files.createTempDirectory("nz").toFile(), name + ".txt");
        Files.write(file.toPath(), text.getBytes());
        new ImportFilesOperation(dataset, file, "Text", "Plain", "Text", null).executeOperation();
        dataset.refresh();
        return dataset;
    }

    /** File > Save as on a dataset: a new dataset of the name given, with a copy of the file, from the version the dialog shows. */
    @Test
    public void aDatasetIsSavedAsANewOne() throws Exception
    {
        IMANComponentDataset memo = memo("memo", "hello");
        int version = Integer.parseInt(memo.getProperty("revision_number"));   // the dialog's version field
        IMANComponentDataset copy = memo.saveVersionAs("memo2", null, null, version);
        copy.refresh();
        assertNotEquals(memo, copy);
        assertEquals("memo2", copy.getProperty("object_name"));
        assertEquals("Text", copy.getType());
        assertEquals(1, copy.getNamedRefComponents("Text").length);
        assertNotEquals(memo.getNamedRefComponents("Text")[0], copy.getNamedRefComponents("Text")[0]);
    }

    /** File > Open as on a dataset of one version and one tool: the dialog only for more than one primary file, else a plain open. */
    @Test
    public void openAsOffersItsDialogForMoreThanOneFile() throws Exception
    {
        IMANComponentDataset notes = memo("notes", "one");
        assertEquals(1, notes.getAllVersions().length);
        assertFalse(notes.isSuitableForOpenAs());
        File second = new File(Files.createTempDirectory("nz").toFile(), "notes2.txt");
        Files.write(second.toPath(), "two".getBytes());
        new ImportFilesOperation(notes, second, "Text", "Plain", "Text", null).executeOperation();
        notes.refresh();
        assertTrue(notes.isSuitableForOpenAs());
    }

    /** Tools > Purge: a dataset keeps its latest version, and its file. */
    @Test
    public void purgeKeepsTheLatestVersion() throws Exception
    {
        IMANComponentDataset log = memo("log", "kept");
        new PurgeOperation(log).executeOperation();
        log.refresh();
        assertEquals(log, log.getAllVersions()[0]);
        assertEquals(1, log.getNamedRefComponents("Text").length);
    }

    /**
     * Debug > Print object: the lines of an object (its class first, its name quoted, its uid last),
     * its uid of the 14 characters the dialog takes; an unknown uid is refused.
     */
    @Test
    public void printObjectListsAnObject() throws Exception
    {
        IMANComponentDataset memo = memo("printed", "x");
        assertEquals(14, memo.getUid().length());
        String[] lines = session.getDebugService().omPrintObject(memo.getUid());
        assertTrue(lines[0], lines[0].contains(" instance of Text "));
        assertTrue(java.util.Arrays.asList(lines).contains("object_name STRING \"printed\"\n"));
        assertEquals("UID \"" + memo.getUid() + "\"\n", lines[lines.length - 1]);
        try {
            session.getDebugService().omPrintObject("SI999999999999");
            fail("an unknown object was printed");
        } catch (Exception expected) {
        }
    }

    /**
     * File > Print as, Structure: the structure printed to the level given, each object under its
     * parent, nothing below that level.
     */
    @Test
    public void printAsStructureStopsAtTheLevelGiven() throws Exception
    {
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder top = folders.create("top", "", ""), inner = folders.create("inner", "", "");
        top.add("contents", inner);
        inner.add("contents", folders.create("deepest", "", ""));
        String printed = printed(new StructurePrintDialog(top, 1));
        assertTrue(printed, printed.contains("inner") && !printed.contains("deepest"));
        assertTrue(printed(new StructurePrintDialog(top, 2)).contains("deepest"));
    }

    /** The text a print dialog's viewer shows once it has loaded (off the calling thread). */
    private static String printed(StructurePrintDialog dialog) throws Exception
    {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("top"); i++, Thread.sleep(100)) {
            shown = text(dialog);
        }
        return shown;
    }

    private static String text(java.awt.Container c)
    {
        String found = c instanceof javax.swing.JEditorPane ? ((javax.swing.JEditorPane) c).getText() : null;
        for (int i = 0; found == null && i < c.getComponentCount(); i++) {
            found = c.getComponent(i) instanceof java.awt.Container ? text((java.awt.Container) c.getComponent(i)) : null;
        }
        return found;
    }

    /**
     * File > New > Connection > New GDE link: the dialog offers the link type the types application
     * made; a link of it is pasted into Home; a link of a type that is no link type is refused.
     */
    @Test
    public void aGdeLinkIsMadeOfALinkType() throws Exception
    {
        ((IMANComponentGDELinkType) session.getTypeComponent("GeneralDesignElementLink")).createGDELinkType("Wiring", "");
        assertTrue(Arrays.asList(IMANUtilities.getDisplayableTypeNames(session, "GeneralDesignElementLink")).contains("Wiring"));
        IMANComponentFolder home = session.getUser().getHomeFolder();
        NewGDELinkOperation op = new NewGDELinkOperation(session, null, "harness", "", "Wiring", false, new InterfaceAIFComponent[] { home });
        op.executeOperation();
        assertEquals("Wiring", op.getNewGDELink().getType());
        home.refresh();
        assertEquals(op.getNewGDELink(), home.getChildren()[home.getChildren().length - 1].getComponent());
        try {
            new NewGDELinkOperation(session, null, "loose", "", "Folder", false, null).executeOperation();
            fail("a link of a type that is no link type was made");
        } catch (Exception expected) {
        }
    }

    /**
     * Tools > Diman > Publish to default ODS, then Unpublish from default ODS: the folder's
     * publication record comes and goes; unpublishing it again is refused.
     */
    @Test
    public void aFolderIsPublishedThenUnpublished() throws Exception
    {
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolder shared = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("shared", "", home.getUid());
        AIFComponentContext context = new AIFComponentContext(home, shared, "contents");
        new PublishOperation(context).executeOperation();
        assertNotNull(session.getPublicationService().getPublicationRecord(shared));
        new UnpublishOperation(context).executeOperation();
        assertNull(session.getPublicationService().getPublicationRecord(shared));
        try {
            new UnpublishOperation(context).executeOperation();
            fail("a folder not published was unpublished");
        } catch (Exception expected) {
        }
    }

    /**
     * Desktop > Session: the dialog lists the portal's sessions; the explorer's session, in use,
     * is kept, and an idle one is shut down as the dialog's Remove does.
     */
    @Test
    public void anIdleSessionIsRemoved() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        assertNotNull(new SessionCommand(desktop, desktop.getCurrentApplication()));    // the dialog fills its table
        AIFSessionManager sessions = portal.getKernel().getSessionManager();
        assertNotEquals(0, desktop.getCurrentApplication().getSession().getReferenceCount());
        IMANSession idle = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        assertEquals(0, idle.getReferenceCount());
        sessions.shutDown(idle);
        assertFalse(Arrays.asList(sessions.getSessions()).contains(idle));
        assertTrue(Arrays.asList(sessions.getSessions()).contains(desktop.getCurrentApplication().getSession()));
    }

    /**
     * Internal trace (an item revision's popup): the command the popup names opens the trace report
     * of a revision; a folder has no internal trace and gets no report.
     */
    @Test
    public void anInternalTraceReportsARevisionNotAFolder() throws Exception
    {
        Registry actions = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("TR-1", "A", "Item", "traced", "", null);
        AbstractAIFCommand report = (AbstractAIFCommand) actions.newInstanceFor("traceReportActionCommand",
            new Object[] { null, new InterfaceAIFComponent[] { item.getLatestItemRevision() }, "Internal" });
        assertTrue(report.getRunnable() instanceof TraceReportDialog);
        AbstractAIFCommand none = (AbstractAIFCommand) actions.newInstanceFor("traceReportActionCommand",
            new Object[] { null, new InterfaceAIFComponent[] { session.getUser().getHomeFolder() }, "Internal" });
        assertNull(none.getRunnable());
    }

    /**
     * File > Save as on a connection's revision: the command takes the connection's own dialog (by
     * the revision's class); a new connection with its first revision, of the id given (as the
     * save-as operation passes id, revision, name and description); the connection's own id is refused.
     */
    @Test
    public void aConnectionRevisionIsSavedAsANewConnection() throws Exception
    {
        IMANComponentPSConnectionType connections = (IMANComponentPSConnectionType) session.getTypeComponent("Connection");
        IMANComponentPSConnection cable = connections.create("CON-7", "cable", "Connection", "A");
        assertEquals(IMANConstants.CLASS_PSConnection_Revision, cable.getLatestItemRevision().getClassType());
        IMANComponentItem copy = cable.getLatestItemRevision().saveAsItem("CON-8", "A", "cable2", "", false, null, null, null);
        assertEquals("Connection", copy.getType());
        assertEquals(copy, connections.find("CON-8"));
        try {
            cable.getLatestItemRevision().saveAsItem("CON-7", "A", "again", "", false, null, null, null);
            fail("the connection's own id was taken again");
        } catch (Exception expected) {
        }
    }
}
