package com.velnerix.iman.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.common.AIFClipboardButton;
import com.velnerix.aif.kernel.AIFSessionManager;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.namedreferences.ImportFilesOperation;
import com.velnerix.iman.commands.populatedatabase.PopulateDatabaseCommand;
import com.velnerix.iman.commands.populatedatabase.PopulateDatabaseDialog;
import com.velnerix.iman.commands.populatedatabase.PopulateDatabaseOperation;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.commands.properties.PropertiesDialog;
import com.velnerix.iman.commands.newgdelink.NewGDELinkOperation;
import com.velnerix.iman.commands.publish.PublishOperation;
import com.velnerix.iman.commands.publishcadtopart.PublishCADtoPartOperation;
import com.velnerix.iman.commands.purge.PurgeOperation;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseCommand;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseDialog;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseOperation;
import com.velnerix.iman.commands.reviseconnection.ConnectionRevisePanel;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.commands.saveas.SaveAsCommand;
import com.velnerix.iman.commands.saveas.SaveAsItemRevAttachmentPanel;
import com.velnerix.iman.commands.saveas.SaveAsItemRevDialog;
import com.velnerix.iman.commands.saveas.SaveAsItemRevOperation;
import com.velnerix.iman.commands.saveas.SaveAsItemRevPanel;
import com.velnerix.iman.commands.saveas.SaveItemAsDialog;
import com.velnerix.iman.common.deepcopy.DeepCopyTree;
import com.velnerix.iman.commands.session.SessionCommand;
import com.velnerix.iman.commands.tracereport.TraceReportDialog;
import com.velnerix.iman.commands.unpublish.UnpublishOperation;
import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.common.IMANConstants;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANComponentGDELinkType;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.commands.project.ProjectDialog;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.HTMLViewerPanel;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import com.velnerix.util.Registry;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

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

    /** File > Save as on a dataset: a new dataset of the name given, with a copy of the file, from the version the dialog shows; not from one it lacks. */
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
        try {
            memo.saveVersionAs("memo3", null, null, version + 1);                // a version typed that it does not have
            fail("a version the dataset does not have was copied");
        } catch (IMANException expected) {
        }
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
        String[] shown = {""};
        for (int i = 0; i < 100 && !shown[0].contains("inner"); i++, Thread.sleep(100)) {
            SwingUtilities.invokeAndWait(() -> shown[0] = text(dialog));   // the viewer's components are added on the event thread
        }
        return shown[0];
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
     * is kept, and an idle one is shut down as the dialog's Remove does (no longer the default).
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
        assertNotSame("the session shut down stays the default", idle, sessions.getDefaultSession());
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

    /**
     * File > Save as on an item revision, Assign, the attachment step (which makes the new item to
     * show its copies, the new revision named by the new id), then Finish: the item the step made is
     * the one finished, not made a second time under its id.
     */
    @Test
    public void aRevisionSavedAsThroughTheAttachmentStepIsMadeOnce() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision rev = items.create("SA-1", "A", "Item", "Bracket", "", null).getLatestItemRevision();
        SaveAsCommand command = new SaveAsCommand(desktop, new InterfaceAIFComponent[] { rev }, Boolean.FALSE);
        SaveAsItemRevDialog dialog = (SaveAsItemRevDialog) ((AbstractAIFCommand) command.getRunnable()).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || dialog.dialogPanel.stepPanels == null
               || dialog.dialogPanel.stepPanels.size() <= ((SaveAsItemRevPanel) dialog.dialogPanel).getOpenOptionStep()) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        SaveAsItemRevPanel panel = (SaveAsItemRevPanel) dialog.dialogPanel;
        ItemInfoPanel info = (ItemInfoPanel) panel.stepPanels.get(panel.getItemInfoStep());
        SwingUtilities.invokeAndWait(() -> {
            info.getAssignedIds();                                // Assign
            panel.controlLinkClicked(panel.getAttachmentStep());   // its label in the control list
        });
        SwingUtilities.invokeAndWait(() -> { });                  // the click is handled later on the event thread
        SaveAsItemRevAttachmentPanel attachments = (SaveAsItemRevAttachmentPanel) panel.stepPanels.get(panel.getAttachmentStep());
        for (int i = 0; i < 100 && (attachments.destinationTree == null || !session.isIdle()); i++) {
            Thread.sleep(100);                                    // the copy tree loads in a queued operation
        }
        String id = info.idTextField.getText();
        DeepCopyTree copies = attachments.destinationTree;
        // the new revision named by the site's separators: id, "/", revision, "-", name
        assertEquals(id + "/" + info.revTextField.getText() + "-Bracket", ((DefaultMutableTreeNode) copies.getModel().getRoot()).getChildAt(0).toString());
        dialog.dispose();

        new SaveAsItemRevOperation(dialog).executeOperation();   // Finish
        assertEquals(panel.newComponent, items.find(id));
        assertEquals("Bracket", items.find(id).getLatestItemRevision().getProperty("object_name"));   // named as its item
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Save as (as the operation passes id, revision, name, description) of a revision with a line and attachments:
     * the revision named as its new item, the item described; the line kept; a specification copied under the new id
     * (a SaveAs deep copy rule says copy), a reference related as it is (no rule), as the attachment step shows them.
     */
    @Test
    public void aRevisionSavedAsKeepsItsLinesAndAttachments() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision anvil = items.create("SA-3", "A", "Item", "Anvil", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, anvil, null, null).add((IMANComponentItem) null, items.create("SA-4", "A", "Item", "Horn", "", null).getLatestItemRevision(), null, false);
        window.save();
        IMANComponentDataset drawing = memo("SA-3 drawing", "d"), notes = memo("notes", "n");
        anvil.add("IMAN_specification", drawing);
        anvil.add("IMAN_reference", notes);
        session.getIMANDeepCopyRuleService().createDeepCopyRulesGivenUid("ItemRevision", "SaveAs", new String[] { "copy_as_object", "copy_as_reference", "no_copy" },
            new CopyRuleInfo[][] { { new CopyRuleInfo("IMAN_specification", CopyRuleInfo.ALL_TYPES, false) }, {}, {} });

        IMANComponentItem copy = anvil.saveAsItem("SA-5", "A", "AnvilCopy", "of slot 7", false, null, null, null);
        IMANComponentItemRevision rev = copy.getLatestItemRevision();
        assertEquals("AnvilCopy", rev.getProperty("object_name"));
        assertEquals("of slot 7", copy.getProperty("object_desc"));
        IMANComponentBOMWindow opened = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        assertEquals(1, opened.setWindowTopLine(null, rev, null, null).getChildren().length);
        IMANComponent spec = rev.getRelatedComponent("IMAN_specification");
        assertNotEquals(drawing, spec);
        assertEquals("SA-5 drawing", spec.getProperty("object_name"));
        assertEquals(notes, rev.getRelatedComponent("IMAN_reference"));
    }

    /**
     * File > Save as on an item revision, Assign, then Next through every step and past the last
     * one open (Attachments; Project and Open options stay closed): the wizard stays there.
     */
    @Test
    public void nextPastTheLastOpenSaveAsStepStaysThere() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item")).create("SA-2", "A", "Item", "Plate", "", null).getLatestItemRevision();
        SaveAsItemRevDialog dialog = (SaveAsItemRevDialog) ((AbstractAIFCommand) new SaveAsCommand(desktop, new InterfaceAIFComponent[] { rev }, Boolean.FALSE).getRunnable()).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || dialog.dialogPanel.stepPanels == null
               || dialog.dialogPanel.stepPanels.size() <= ((SaveAsItemRevPanel) dialog.dialogPanel).getOpenOptionStep()) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        SaveAsItemRevPanel panel = (SaveAsItemRevPanel) dialog.dialogPanel;
        SwingUtilities.invokeAndWait(((ItemInfoPanel) panel.stepPanels.get(panel.getItemInfoStep()))::getAssignedIds);
        while (!panel.getControlLabel(panel.getItemMasterFormStep()).isEnabled()) {
            Thread.sleep(100);                                    // the wizard's timer opens the steps
        }
        for (int i = 0; i < 6; i++) {
            SwingUtilities.invokeAndWait(panel::next);
            while (!session.isIdle()) {
                Thread.sleep(100);
            }
        }
        assertEquals(panel.getAttachmentStep(), panel.step);
        SwingUtilities.invokeAndWait(panel::close);
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** File > Save as on an item, with no custom data dataset to read: the dialog leaves no working folder behind. */
    @Test
    public void saveAsOfAnItemLeavesNoWorkingFolder() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("SA-8", "A", "Item", "Clip", "", null);
        String prefix = "iman_" + session.getUserName() + "_";
        long from = System.currentTimeMillis();
        SaveItemAsDialog dialog = (SaveItemAsDialog) new SaveAsCommand(desktop, new InterfaceAIFComponent[] { item }, Boolean.FALSE).getRunnable();
        long to = System.currentTimeMillis();
        for (String name : new File("/tmp").list()) {       // IMANExportDir: working folders iman_<user>_<shells>_<time>
            String time = name.substring(name.lastIndexOf('_') + 1);
            assertFalse(name, name.startsWith(prefix) && time.matches("[0-9]+") && Long.parseLong(time) >= from && Long.parseLong(time) <= to);
        }
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** File > New > Connection > New PS connection: an item id another item holds is refused. */
    @Test
    public void aNewConnectionTakesNoIdInUse() throws Exception
    {
        ((IMANComponentItemType) session.getTypeComponent("Item")).create("CON-20", "A", "Item", "bracket", "", null);
        try {
            ((IMANComponentPSConnectionType) session.getTypeComponent("Connection")).create("CON-20", "cable", "Connection", "A");
            fail("a connection took the id of an item");
        } catch (IMANException expected) {
        }
    }

    /**
     * View > Organization, a user id typed in the search field: the user is found, active (the tree
     * lists its memberships only then) with its two groups; an id nobody has finds no one.
     */
    @Test
    public void theOrganizationSearchFindsAUserById() throws Exception
    {
        IMANComponent[] found = session.getClassService().findByClass("User", "user_id", "infodba");
        assertArrayEquals(new IMANComponent[] { session.getUser() }, found);
        assertEquals("0", ((IMANComponentUser) found[0]).getIMANProperty("status").getUIFValue());
        assertEquals(2, ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember")).findByUser((IMANComponentUser) found[0]).length);
        assertEquals(0, session.getClassService().findByClass("User", "user_id", "nobody").length);
    }

    /** View > Properties on a folder: the name typed in the dialog is saved by its Ok. */
    @Test
    public void aNameTypedInPropertiesIsSaved() throws Exception
    {
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("draft", "", "");
        PropertiesDialog dialog = new PropertiesDialog(new IMANComponent[] { folder });
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, c -> c instanceof JTextField && ((JTextField) c).getText().equals("draft"))).setText("final");
            ((AbstractButton) find(dialog, c -> c instanceof AbstractButton && ((AbstractButton) c).getText().equals("Ok"))).doClick();
        });
        for (int i = 0; i < 50 && !folder.getProperty("object_name").equals("final"); i++) {
            Thread.sleep(100);
            folder.refresh();
        }
        assertEquals("final", folder.getProperty("object_name"));
    }

    /** Properties of a folder's properties, as the property list hands them: the dialog shows the name. */
    @Test
    public void propertiesOfPropertiesShowTheirValues() throws Exception
    {
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("plans", "", "");
        PropertiesDialog dialog = new PropertiesDialog(new IMANProperty[] { folder.getIMANProperty("object_name") });
        assertNotNull(find(dialog, c -> c instanceof JTextField && ((JTextField) c).getText().equals("plans")));
    }

    /**
     * File > Revise on a connection's revision: the revise panel's check finds no revision B until
     * the revise operation makes it, of the connection's revision type; B again is refused.
     */
    @Test
    public void aConnectionRevisionIsRevised() throws Exception
    {
        IMANComponentPSConnectionType connections = (IMANComponentPSConnectionType) session.getTypeComponent("Connection");
        IMANComponentItemRevision a = connections.create("CON-9", "hose", "Connection", "A").getLatestItemRevision();
        assertNull(a.findRevision("B"));
        IMANComponentItemRevision b = a.saveAs("B", "hose", "", false, null);
        assertEquals(a.getType(), b.getType());
        assertEquals(b, a.findRevision("B"));
        try {
            a.saveAs("B", "hose", "", false, null);
            fail("revision B was made twice");
        } catch (Exception expected) {
        }
    }

    /**
     * File > Revise on a connection's revision: entering the attachment step makes the new
     * revision, and Finish keeps that one rather than revising a second time.
     */
    @Test
    public void aConnectionRevisedThroughTheAttachmentStepIsRevisedOnce() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentPSConnection cable = ((IMANComponentPSConnectionType) session.getTypeComponent("Connection")).create("CON-10", "cable", "Connection", "A");
        ConnectionReviseDialog dialog = (ConnectionReviseDialog) new ConnectionReviseCommand(desktop,
            new InterfaceAIFComponent[] { cable.getLatestItemRevision() }, Boolean.FALSE).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || dialog.dialogPanel.stepPanels == null
               || dialog.dialogPanel.stepPanels.size() <= ((ConnectionRevisePanel) dialog.dialogPanel).getOpenOptionStep()) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        ConnectionRevisePanel panel = (ConnectionRevisePanel) dialog.dialogPanel;
        ItemInfoPanel info = (ItemInfoPanel) panel.stepPanels.get(panel.getItemInfoStep());
        SwingUtilities.invokeAndWait(() -> {
            info.revTextField.setText("B");
            panel.beforeSetPanel(panel.getAttachmentStep());      // makes the new revision
        });
        assertNotNull(panel.newComponent);
        ConnectionReviseOperation finish = new ConnectionReviseOperation(dialog);
        finish.executeOperation();                                // Finish
        assertSame(panel.newComponent, finish.getNewComponent());
        assertEquals(2, cable.getRelatedComponents("revision_list").length);
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * File > Revise on a revision whose master form holds a project id, finished on the item
     * revision master form step: the step shows the revision's value and the new revision keeps it.
     */
    @Test
    public void aRevisionRevisedOnItsMasterFormStepKeepsItsValues() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item")).create("RV-1", "A", "Item", "Hinge", "", null).getLatestItemRevision();
        ((IMANComponentForm) rev.getRelatedComponent("IMAN_master_form_rev")).getFormIMANProperty("project_id").setStringValue("P-7");
        ReviseDialog dialog = (ReviseDialog) new ReviseCommand(desktop, new InterfaceAIFComponent[] { rev }, Boolean.FALSE).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || dialog.dialogPanel.stepPanels == null
               || dialog.dialogPanel.stepPanels.size() <= ((RevisePanel) dialog.dialogPanel).getOpenOptionStep()) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        RevisePanel panel = (RevisePanel) dialog.dialogPanel;
        SwingUtilities.invokeAndWait(() -> {
            if (panel.beforeSetPanel(panel.getItemRevMasterFormStep())) {
                panel.setPanel(panel.getItemRevMasterFormStep());
            }
        });
        assertNotNull(find(panel.itemRevMasterPanel, c -> c instanceof JTextField && ((JTextField) c).getText().equals("P-7")));
        SwingUtilities.invokeAndWait(panel::finish);
        IMANComponentItemRevision b = null;
        for (int i = 0; i < 100 && b == null; i++) {
            Thread.sleep(100);                                    // the operation runs queued
            b = rev.findRevision("B");
        }
        assertEquals("P-7", ((IMANComponentForm) b.getRelatedComponent("IMAN_master_form_rev")).getFormIMANProperty("project_id").getStringValue());
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** File > Print on a folder: the structure print lists what it holds, one level down by default, two when asked. */
    @Test
    public void printListsAFoldersStructureByLevel() throws Exception
    {
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder box = folders.create("box", "", ""), inner = folders.create("inner", "", "");
        box.add("contents", inner);
        inner.add("contents", folders.create("deep", "", ""));
        HTMLViewerPanel one = (HTMLViewerPanel) find(new StructurePrintDialog(box, 1), c -> c instanceof HTMLViewerPanel);
        HTMLViewerPanel two = (HTMLViewerPanel) find(new StructurePrintDialog(box, 2), c -> c instanceof HTMLViewerPanel);
        for (int i = 0; i < 300 && !(text(two).contains("deep") && text(one).contains("inner")); i++) {
            Thread.sleep(100);                              // the dialogs load their text on the session's queue
        }
        String first = text(one);
        assertTrue(first, first.contains("inner") && !first.contains("deep"));
        assertTrue(text(two).contains("deep"));
    }

    /** A viewer's text, read on the event thread under its page's lock: the page being set loads in the background. */
    private static String text(HTMLViewerPanel panel) throws Exception
    {
        javax.swing.JEditorPane page = (javax.swing.JEditorPane) find(panel, c -> c instanceof javax.swing.JEditorPane);
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> page.getDocument().render(() -> text[0] = page.getText()));
        return text[0];
    }

    /** Debug > Populate database: three folders named from the name and first index given, put into Home. */
    @Test
    public void populateDatabaseFillsHomeWithNumberedFolders() throws Exception
    {
        new PopulateDatabaseOperation(new PopulateDatabaseCommand(session, "Folder", null, "3", "bin", "7", "Home", null)).executeOperation();
        IMANComponentFolder home = session.getUser().getHomeFolder();
        home.refresh();
        String names = Arrays.toString(home.getChildren());
        assertTrue(names, names.contains("bin7, bin8, bin9"));
    }

    /** Debug > Populate database: a stop relayed from another thread presses Stop on the event thread. */
    @Test
    public void aStopRelayedToPopulateDatabaseIsHandledOnTheEventThread() throws Exception
    {
        PopulateDatabaseDialog dialog = new PopulateDatabaseDialog(new PopulateDatabaseCommand(session, "Folder", null, "3", "bin", "7", "Home", null));
        Boolean[] onEventThread = new Boolean[1];
        dialog.stopButton.addActionListener(e -> onEventThread[0] = SwingUtilities.isEventDispatchThread());

        dialog.propertyChange(new PropertyChangeEvent(this, "iMAN Stop Operation", null, null));
        closeAbortedBoxes(() -> onEventThread[0] != null && !dialog.isDisplayable());
        assertEquals(Boolean.TRUE, onEventThread[0]);
    }

    /** Debug > Populate database: Stop is told to the listeners registered with the dialog. */
    @Test
    public void aStopClickedInPopulateDatabaseIsToldToItsListeners() throws Exception
    {
        PopulateDatabaseDialog dialog = new PopulateDatabaseDialog(new PopulateDatabaseCommand(session, "Folder", null, "3", "bin", "7", "Home", null));
        String[] heard = new String[1];
        dialog.addPropertyChangeListener(e -> heard[0] = e.getPropertyName());

        SwingUtilities.invokeLater(dialog.stopButton::doClick);
        closeAbortedBoxes(() -> heard[0] != null && !dialog.isDisplayable());
        assertEquals("iMAN Stop Operation", heard[0]);
    }

    /** Closes the "aborted" box of a stop until the condition holds (the stop is done), for up to ten seconds. */
    private static void closeAbortedBoxes(java.util.function.BooleanSupplier done) throws Exception
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    SwingUtilities.invokeAndWait(w::dispose);
                }
            }
        }
    }

    /**
     * Tools > Process and change configurator: its process tree starts from the process the
     * selected object is a target of; an object in no process has none.
     */
    @Test
    public void theConfiguratorFindsTheProcessOfItsTarget() throws Exception
    {
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder target = folders.create("reviewed", "", ""), idle = folders.create("idle", "", "");
        NewProcessOperation start = new NewProcessOperation(session, null, "Check", "",
            ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot(),
            new IMANComponent[] { target }, new int[] { 1 });
        start.executeOperation();
        assertEquals(start.getNewProcess(), target.getCurrentJob());
        assertNull(idle.getCurrentJob());
    }

    /**
     * Tools > Project > Assign to project: the dialog offers the project the user administers, not
     * one he is a plain member of.
     */
    @Test
    public void theProjectDialogOffersTheProjectsTheUserMayAssignTo() throws Exception
    {
        IMANComponentUser me = session.getUser();
        IMANComponentProjectType type = (IMANComponentProjectType) session.getTypeComponent(IMANComponentProjectType.PROJECT_TYPE);
        IMANComponentProject mine = type.create("gemini", "p200", "", new IMANComponent[] { me }, me, new IMANComponentUser[0]);
        IMANComponentUser lead = ((com.velnerix.iman.kernel.IMANComponentUserType) session.getTypeComponent("User")).create("lead", "lead",
            "lead", "lead", session.getCurrentGroup(), null, null);
        type.create("mercury", "p201", "", new IMANComponent[] { me, lead }, lead, new IMANComponentUser[0]);
        IMANComponentFolder plans = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("plans", "", "");
        ProjectDialog dialog = new ProjectDialog(null, new AIFComponentContext[] { new AIFComponentContext(null, plans, "contents") },
            "AssignToProject");
        javax.swing.JList candidates = (javax.swing.JList) find(dialog.getContentPane(), c -> c instanceof javax.swing.JList);
        for (int i = 0; i < 100 && candidates.getModel().getSize() == 0; i++) {
            Thread.sleep(100);                                   // the projects load on the session's queue
        }
        Thread.sleep(500);
        assertEquals(1, candidates.getModel().getSize());
        assertEquals(mine, candidates.getModel().getElementAt(0));
    }

    /** The first component below c that is what is asked. */
    private static Component find(Container c, java.util.function.Predicate<Component> asked)
    {
        for (Component child : c.getComponents()) {
            Component found = asked.test(child) ? child : child instanceof Container ? find((Container) child, asked) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Send to UG on the desktop's clipboard button: the item on the clipboard is written, as its
     * revision, into a bookmark file of the temp folder for the CAD program, with the format's constants.
     */
    @Test
    public void sendToUgBookmarksTheClipboardsItem() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("UG-1", "A", "Item", "sent", "", null);
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(item))), null);
        java.lang.reflect.Method menu = AIFClipboardButton.class.getDeclaredMethod("getPopupMenu");
        menu.setAccessible(true);
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        List<String> before = Arrays.asList(tmp.list());
        for (Component c : ((JPopupMenu) menu.invoke(desktop.getStatusArea().getClipboardButton())).getComponents()) {
            if (c instanceof JMenuItem && "Send to UG".equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
        }
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (File f : tmp.listFiles((d, n) -> n.startsWith("TempUGPaste") && !before.contains(n))) {
                String bookmark = new String(Files.readAllBytes(f.toPath()));
                if (!bookmark.contains("@DB/UG-1/A")) continue;
                // the format's constants: the record is shown and made if needed, the revisions are the latest
                assertTrue(bookmark, bookmark.contains("<Visualize>yes</Visualize>") && bookmark.contains("CREATE_IF_NEEDED=\"yes\"")
                    && bookmark.contains("<AsSaved>latest</AsSaved>") && bookmark.contains("format=\"Unigraphics\"")
                    && bookmark.contains("xmlns=\"http://www.plmxml.org/Schemas/PLMXMLSchema\"") && bookmark.contains("schemaVersion=\"4\""));
                return;
            }
        }
        fail("no bookmark of UG-1/A");
    }

    /**
     * The clipboard button's list: after an object on it changes (its entry moves to the end), a
     * click on the entry now first opens that entry's object.
     */
    @Test
    public void aClipboardEntryClickedAfterAChangeOpensItsOwnObject() throws Exception
    {
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder first = folders.create("first", "", ""), second = folders.create("second", "", "");
        InterfaceAIFComponent[] opened = new InterfaceAIFComponent[1];
        AIFClipboardButton button = new AIFClipboardButton(portal.getDesktopManager().newDesktop()) {
            public void invokeAction(InterfaceAIFComponent component) { opened[0] = component; }
        };
        try {
            java.lang.reflect.Field list = AIFClipboardButton.class.getDeclaredField("mainPanel");
            list.setAccessible(true);
            Container entries = (Container) list.get(button);
            SwingUtilities.invokeAndWait(() -> {
                button.addClipboardComponent(first);
                button.addClipboardComponent(second);
                // first changes, as the session tells its listeners
                button.processComponentEvents(new com.velnerix.aif.kernel.AIFComponentEvent[] {
                    new com.velnerix.aif.kernel.AIFComponentChangeEvent(session, first) });
                ((AbstractButton) entries.getComponent(0)).doClick();           // now second's entry
            });
            assertSame(second, opened[0]);
        } finally {
            AIFPortal.getClipboard().removeChangeListener(button);
        }
    }

    /**
     * Tools > CAD/BOM alignment > Publish CAD to part, on at a site that names design types to align:
     * the revision becomes the representation of a part of its name; an item is no CAD revision.
     */
    @Test
    public void aCadRevisionIsPublishedToAPart() throws Exception
    {
        session.getPreferenceService().setStringArray(4, "USAGE_AlignableDesignTypes", new String[] { "ItemRevision" });
        assertTrue(IMANComponentPartProxy.isUsageEnabled(session));
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("PC-1", "A", "Item", "hinge", "", null);
        new PublishCADtoPartOperation(new AIFComponentContext(null, item.getLatestItemRevision(), "")).executeOperation();
        AIFComponentContext[] refs = item.getLatestItemRevision().whereReferenced();
        assertEquals("[hinge, hinge]", Arrays.toString(refs));             // its item, and the part
        assertTrue(refs[1].getComponent() instanceof IMANComponentPartProxy);
        try {
            new PublishCADtoPartOperation(new AIFComponentContext(null, item, "")).executeOperation();
            fail("an item was published to a part");
        } catch (Exception expected) {
        }
        session.getPreferenceService().setStringArray(4, "USAGE_AlignableDesignTypes", new String[0]);
    }
}
