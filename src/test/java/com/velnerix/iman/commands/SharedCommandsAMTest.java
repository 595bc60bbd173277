package com.velnerix.iman.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.audit.AuditDialog;
import com.velnerix.iman.commands.completelink.CompleteLinkCommand;
import com.velnerix.iman.commands.latest.LatestOperation;
import com.velnerix.iman.commands.makeprimary.MakePrimaryOperation;
import com.velnerix.iman.commands.singlefilerecovery.SingleFileRecoveryOperation;
import com.velnerix.iman.commands.subscribe.SubscribeOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentAssignmentListType;
import com.velnerix.iman.kernel.IMANComponentAuditDefinitionType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListUsersInfo;
import com.velnerix.iman.kernel.ResourceMember;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.iman.workflow.commands.assignmentlist.AssignAllTasksOperation;
import com.velnerix.iman.workflow.commands.assignmentlist.CreateAssignmentListOperation;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.MessageBox;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shared commands a..m, each through the calls its dialog or operation makes, against the server
 * stand-in started in-process once.
 */
public class SharedCommandsAMTest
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

    /**
     * View > Audit > Audit manager: a folder made after its type is audited for creation is found by
     * the dialog's query (the entries its Find sends), not after a later date, and its audit
     * information names the event; the table's columns read as words.
     */
    @Test
    public void anAuditedCreationIsFound() throws Exception
    {
        IMANComponentEvent create = (IMANComponentEvent) ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Create");
        ((IMANComponentAuditDefinitionType) session.getTypeComponent("AuditDefinition"))
            .create(session.getTypeComponent("Folder"), create, new String[] { "object_desc" }, 1, null, null);
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("audited", "kept", "");

        IMANComponentQuery query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("__ViewAuditLog");
        AIFComponentContext[] found = query.getExecuteResults(new String[] { "ObjectName", "EventTypeName", "object_desc" },
            new String[] { "audited", "__Create", "kept" });
        assertEquals(1, found.length);
        assertEquals("infodba", ((IMANComponent) found[0].getComponent()).getProperty("user_id"));
        assertEquals(0, query.getExecuteResults(new String[] { "ObjectName", "CreatedAfter" },
            new String[] { "audited", "01-Jan-2999 00:00" }).length);
        assertTrue(folder.getAuditInfo(false).startsWith("__Create infodba"));
        // the dialog's table heads each column with the record type's display name of the property
        for (com.velnerix.iman.kernel.IMANPropertyDescriptor column
             : ((IMANComponent) found[0].getComponent()).getTypeComponent().getPropertyDescriptors()) {
            assertNotEquals(column.getName(), column.getDisplayName());
        }
    }

    /**
     * View > Audit > Audit manager with a page of one: Find, then Load All shows each record found
     * once, not the first page again above them.
     */
    @Test
    public void loadAllShowsEachAuditRecordOnce() throws Exception
    {
        IMANComponentEvent modify = (IMANComponentEvent) ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Modify");
        ((IMANComponentAuditDefinitionType) session.getTypeComponent("AuditDefinition"))
            .create(session.getTypeComponent("Folder"), modify, new String[0], 1, null, null);
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("paged", "", "");
        folder.setProperty("object_desc", "one");
        folder.setProperty("object_desc", "two");
        session.getPreferenceService().setString(0, "WSOM_find_set_search_limit", "1");
        AuditDialog dialog = new AuditDialog(session, null, null);
        session.getPreferenceService().setString(0, "WSOM_find_set_search_limit", "30");
        ((JTextComponent) field(dialog, "objectName")).setText("paged");
        ((JButton) field(dialog, "findButton")).doClick();
        session.queueOperationAndWait(new AbstractAIFOperation() { public void executeOperation() { } });   // Find has run
        ((JButton) field(dialog, "loadAllButton")).doClick();
        session.queueOperationAndWait(new AbstractAIFOperation() { public void executeOperation() { } });
        IMANComponentQuery query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("__ViewAuditLog");
        int found = query.getExecuteResults(new String[] { "ObjectName" }, new String[] { "paged" }).length;
        assertTrue(found > 1);
        assertEquals(found, ((IMANTable) field(dialog, "imanTable")).getRowCount());
        dialog.dispose();
    }

    private static Object field(Object owner, String name) throws Exception
    {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * File > New > Alternate ID: the item's type offers the seeded rule's context and identifier
     * type; the identifiers made for the item and its revision carry the id given and are listed
     * among the item's alternate ids.
     */
    @Test
    public void anAlternateIdIsMadeByTheItemsRule() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("000700", "A", "Item", "bracket", "", null);
        IMANComponentIdContextRuleType rules = (IMANComponentIdContextRuleType) session.getTypeComponent("IdContextRule");
        IMANComponentIdContext[] contexts = rules.getAlternateContexts(item.getTypeComponent());
        assertEquals("[Supplier]", java.util.Arrays.toString(contexts));
        IMANComponentIdentifierType type = rules.getAlternateTypes(item.getTypeComponent(), contexts[0])[0];
        String[] next = type.getNewAltIds(contexts[0]);

        IMANComponentIdentifier[] ids = type.createAltIdentifier(type.getTypeName(), item, item.getLatestItemRevision(), contexts[0]);
        ids[0].setProperties(new String[] { "idfr_id", "object_name" }, new String[] { next[0], "acme" });
        ids[1].setProperties(new String[] { "idfr_id" }, new String[] { next[1] });
        item.refresh();
        assertEquals(ids[0], item.getIMANProperty("altid_list").getReferenceValueArray()[0]);
        assertEquals(next[0], ids[0].getProperty("idfr_id"));
        assertNotEquals(next[0], type.getNewAltIds(contexts[0])[0]);
    }

    /**
     * Tools > Subscribe refresh notify, then the refresh notify list: another session's rename of the
     * subscribed folder is listed with its event once, a rename of a folder not subscribed is not.
     */
    @Test
    public void refreshNotifyListsAnotherSessionsChange() throws Exception
    {
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder watched = folders.create("watched", "", ""), other = folders.create("unwatched", "", "");
        new SubscribeOperation(null, watched, session.getUser(), "__Modify", null, null, new String[] { "infodba" }, false,
            null, null, null, null, true).executeOperation();
        session.refreshNotifyPull(false);                   // what was changed before is not listed
        assertEquals(0, session.getRefreshNotifyComponents().size());

        IMANSession second = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        second.getIMANComponentManager().getIMANComponent(watched.getUid()).setProperty("object_name", "watched 2");
        second.getIMANComponentManager().getIMANComponent(other.getUid()).setProperty("object_name", "unwatched 2");
        session.refreshNotifyPull(false);
        session.refreshNotifyPull(false);
        Vector listed = session.getRefreshNotifyComponents();
        assertArrayEquals(new InterfaceAIFComponent[] { watched }, (Object[]) listed.get(0));
        assertArrayEquals(new String[] { "__Modify" }, (Object[]) listed.get(1));
    }

    /**
     * Single file recovery of a restore request: the archived folder it lists comes back (no archive
     * details left) and the request is done; a folder is no restore request and is refused.
     */
    @Test
    public void aRestoreRequestIsRecoveredAtOnce() throws Exception
    {
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("archived", "", "");
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        service.archive("Tape", "T02", "archived.tcf", "", new IMANComponent[] { old });
        IMANComponent request = service.markForRestore(new IMANComponent[] { old })[0];
        assertEquals("archived.tcf", request.getProperty("meta_filename"));     // the file Administration > Archive restore reads

        new SingleFileRecoveryOperation(null, request).executeOperation();
        assertEquals(0, service.getPendingRequests(IMANArchiveRestoreService.RESTORE).length);
        assertNull(service.getRestoreRequestDetails(new IMANComponent[] { old }));
        try {
            service.recover(old);
            fail("a folder was recovered as a restore request");
        } catch (Exception expected) {
        }
    }

    /** View > List users: the list the dialog loads names the user logged in, at this machine, and no dead session to clear. */
    @Test
    public void listUsersNamesTheUserLoggedIn() throws Exception
    {
        ListUsersInfo[] users = session.getListUserInfo();
        assertEquals("infodba", users[0].getUserName());
        assertEquals("localhost", users[0].getNodeName());
        assertFalse(session.getIsDeadSessionPresent());
    }

    /**
     * Debug > Profiling, SQL Start then Stop: the switches Start sets on (the lamp's among them) are
     * read back, the others kept; Stop turns them off. Debug > Debug lists the server's memory.
     */
    @Test
    public void sqlProfilingIsStartedAndStopped() throws Exception
    {
        IMANDebugService debug = session.getDebugService();
        boolean[] was = debug.getSqlSwitches();
        debug.setSqlSwitches(true, was[1], true, was[3], true);
        assertArrayEquals(new boolean[] { true, was[1], true, was[3], true }, debug.getSqlSwitches());
        debug.sqlProfileAndReset();
        assertFalse(debug.getSqlSwitches()[2]);
        assertEquals(2, debug.askMemoryStatistics().length);
    }

    /**
     * Add component (an item revision's popup, Finish): the design goes into the installation
     * assembly that instantiates the element found by its component ID in the product's
     * architecture, once an occurrence asked for, as a window on the assembly shows.
     */
    @Test
    public void aComponentIsAddedToTheInstallationAssembly() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision product = items.create("AC-CAR", "A", "Item", "car", "", null).getLatestItemRevision();
        IMANComponentItemRevision design = items.create("AC-DOOR", "A", "Item", "door", "", null).getLatestItemRevision();
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("AC-ARCH", "A", "Architecture", "cars", "", "", false, false, false, false);
        product.add(IMANUtilities.ARCHITECTURE_RELATION, arch.getLatestItemRevision());
        IMANComponentArchitecture element = archs.createArchitectureWithStructInfo("AC-DOORS", "A", "Architecture", "doors", "AC1", "", false, false, false, false);
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null)
              .add(element, (IMANComponentArchitectureRevision) element.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        window.save();
        window.close();
        archs.createGenericObject("AC-IA", "A", "Architecture", "door assembly", "", "", false, false, false, false, false, element);

        Vector apns = new Vector(), assemblies = new Vector();                  // as the component ID step finds them
        archs.getAssociatedData(archs.findArch("AC1", "Architecture")[0], arch, apns, assemblies, new Vector());
        IMANComponentItemRevision assembly = (IMANComponentItemRevision) assemblies.get(0);
        session.getRDVService().addDesignToIA(design, assembly, new IMANComponentItemRevision[] { product },
                                              (IMANComponentMEAppearancePathNode) apns.get(0), 2, null, null, null);
        window = windows.create((IMANComponentRevisionRule) null);
        AIFComponentContext[] lines = window.setWindowTopLine(null, assembly, null, null).getChildren();
        assertEquals(2, lines.length);
        assertEquals(design, ((IMANComponentBOMLine) lines[1].getComponent()).getItemRevision());
        window.close();
    }

    /**
     * Debug > Debug: a journal comment and the ifail to catch are read back from the server's .jnl
     * and .syslog (no lines when no room is asked), then the collections dumped; Debug > SM tracking's Print before Start is refused.
     */
    @Test
    public void theDebugLogsShowWhatWasSent() throws Exception
    {
        IMANDebugService debug = session.getDebugService();
        debug.journalComment("wheel check");
        debug.catchThisIfail(515);
        assertEquals(515, debug.askCatchingIfail());
        String[] jnl = debug.dumpFile(2, 1024 * 160), syslog = debug.dumpFile(1, 1024 * 80);
        assertTrue(jnl[jnl.length - 1].endsWith(" wheel check"));
        assertTrue(syslog[syslog.length - 1].endsWith(" catching ifail 515"));
        assertEquals(0, debug.dumpFile(2, 0).length);
        debug.dumpCollections();                             // Dump Collections: the home folder's contents among them
        syslog = debug.dumpFile(1, 1024 * 80);
        assertTrue(Arrays.stream(syslog).anyMatch(l -> l.contains(" collection contents: ")));
        try {
            debug.SMTracking(-1, 1);
            fail("SM tracking printed before it was started");
        } catch (Exception expected) {
        }
    }

    /**
     * Update var cond on occs (the structure editor's toolbar, Finish): the occurrence chosen is
     * split by the named variant expression chosen and takes its condition as its own.
     */
    @Test
    public void anOccurrenceTakesTheNamedVariantsCondition() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("UV-CAR", "A", "Item", "car", "", null).getLatestItemRevision();
        IMANComponentItem roof = items.create("UV-ROOF", "A", "Item", "sunroof", "", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine line = window.setWindowTopLine(null, car, null, null).add(roof, roof.getLatestItemRevision(), null, false);
        ItemRevVariantData data = ItemRevVariantData.create(car, window);
        BOMVariantOption trim = BOMVariantOption.create(data, "trim", "trim level");
        trim.addValue("sport");
        data.commitEdits();
        VariantCondition condition = VariantCondition.create(window);
        condition.setVariantDataContext(data);
        condition.appendClause(new VariantClause(10, trim, 5, "sport"));
        IMANComponentNamedVariantExpression sport = session.getRDVService().addNamedVariantExpression(car, "SPORT", "", condition.toCondition(), false);

        IMANComponentMEAppearancePathNode node = ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode"))
            .findOrCreateMEAppearancePathNode(line);
        session.getRDVService().updateOccsWithVCInProduct(new IMANComponentBOMLine[] { line }, new IMANComponentItemRevision[] { car }, node,
            new IMANComponentNamedVariantExpression[0], new IMANComponentNamedVariantExpression[] { sport }, null);
        line.refresh();
        assertArrayEquals(new IMANComponent[] { sport }, line.getRelatedComponents("bl_all_splitting_nves"));
        assertEquals(VariantCondition.create(sport.getVariableOne(), window, data).asText()[0],
                     VariantCondition.create(line.getReferenceProperty("bl_condition_tag"), window, data).asText()[0]);
        window.close();
    }

    /** Edit > Latest (shown where the site sets TC_suppress_Edit_Latest_Menu): a dataset is its own latest; a deleted one is refused. */
    @Test
    public void aDatasetIsItsOwnLatest() throws Exception
    {
        IMANComponentDataset memo = ((IMANComponentDatasetType) session.getTypeComponent("Dataset")).create("latest", "", "", "", "Text", "TextEditor");
        new LatestOperation(memo).executeOperation();
        assertEquals(memo, memo.latest());
        memo.delete();
        try {
            new LatestOperation(memo).executeOperation();
            fail("a deleted dataset had a latest version");
        } catch (Exception expected) {
        }
    }

    /**
     * Tools > CAD/BOM alignment > Make primary on a revision under its part: the part's primary
     * representation is then that revision; a revision not under the part is refused.
     */
    @Test
    public void aRepresentationIsMadePrimary() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cad = items.create("MP-1", "A", "Item", "lever", "", null).getLatestItemRevision();
        TcPartBOMService.publishCADItemRev(session, new IMANComponent[] { cad });
        IMANComponentPartProxy part = (IMANComponentPartProxy) cad.whereReferenced()[1].getComponent();
        assertNull(part.getDAKid());
        new MakePrimaryOperation(part.getChildren()[0]).executeOperation();
        assertEquals(cad.getUid(), part.getDAKid());
        IMANComponentItemRevision other = items.create("MP-2", "A", "Item", "other", "", null).getLatestItemRevision();
        try {
            new MakePrimaryOperation(new AIFComponentContext(part, other, "representations")).executeOperation();
            fail("a revision not under the part was made its primary");
        } catch (Exception expected) {
        }
    }

    /**
     * Tools > Assignment list > Create, OK: the list of the template chosen, its task given to a
     * group member, is among the lists holding that member, with its template; Replace puts another
     * member in its place, also in the tasks' resources the list's details give; a list that gives
     * no task a resource is refused.
     */
    @Test
    public void anAssignmentListIsCreatedAndAMemberReplaced() throws Exception
    {
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate"))
            .extentTemplates(0)[0].getRoot();                                    // the dialog's template list
        IMANComponentGroupMember member = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .findByUser(session.getUser())[0];
        ResourceMember given = new ResourceMember(template, new IMANComponent[] { member }, new IMANComponentProfile[1],
            new Integer[] { 0 }, -1, -1);
        new CreateAssignmentListOperation(session, null, "reviewers", "", template, true, new ResourceMember[] { given }).executeOperation();
        IMANComponentAssignmentListType lists = (IMANComponentAssignmentListType) session.getTypeComponent("EPMAssignmentList");
        IMANComponentAssignmentList list = lists.findByResource(member)[0];
        assertEquals("reviewers", list.getName());
        assertEquals(template, list.getProcessTemplate());
        IMANComponentGroupMember other = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .findByUser(session.getUser())[1];
        lists.replaceResource(new IMANComponentAssignmentList[] { list }, member, other);      // Replace in assn list, Finish
        assertArrayEquals(new IMANComponentAssignmentList[] { list }, lists.findByResource(other));
        assertEquals(0, lists.findByResource(member).length);
        assertArrayEquals(new IMANComponent[] { other }, list.getDetails()[0].getResources());   // what Apply's dialog loads
        try {
            lists.create("nobody", new String[] { "" }, template, false, new ResourceMember[0]);
            fail("a list giving no task a resource was made");
        } catch (Exception expected) {
        }
    }

    /**
     * Tools > Assignment list > Apply on a process's target, Assign: the process's task goes to the
     * member the list gives its template to perform.
     */
    @Test
    public void anAssignmentListIsAppliedToAProcess() throws Exception
    {
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate"))
            .extentTemplates(0)[0].getRoot();
        NewProcessOperation start = new NewProcessOperation(session, null, "Assigned", "", template,
            new IMANComponent[] { ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("assigned", "", "") }, new int[] { 1 });
        start.executeOperation();
        IMANComponentGroupMemberType members = (IMANComponentGroupMemberType) session.getTypeComponent("GroupMember");
        IMANComponentGroupMember mine = members.findByUser(session.getUser())[0];
        IMANComponentUser al = ((IMANComponentUserType) session.getTypeComponent("User"))
            .create("al", "al", "al", "al", mine.getGroup(), (IMANComponentVolume) null);
        ResourceMember given = new ResourceMember(template.getSubtaskDefinitions()[0],
            new IMANComponent[] { members.create(al, mine.getGroup(), mine.getRole(), false) }, new IMANComponentProfile[1], new Integer[] { 0 }, -1, -1);
        IMANComponentProcess process = (IMANComponentProcess) start.getNewProcess();
        new AssignAllTasksOperation(session, null, process, new ResourceMember[] { given }).executeOperation();
        IMANComponentTask task = process.getRootTask().getSubtasks()[0];
        task.refresh();
        assertEquals(al, task.getResponsibleParty());
    }

    /**
     * Tools > Complete link, in a portal an outside application started with its reply-to address:
     * the selected folder's uid and name go to that address and the link is created; with no
     * address no link is created.
     */
    @Test
    public void completeLinkSendsTheObjectToTheReplyAddress() throws Exception
    {
        BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        HttpServer outside = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        outside.createContext("/reply", x -> {
            received.add(x.getRequestURI().getQuery());
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        outside.start();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("linked", "", "");
        Hashtable<String, String> params = new Hashtable<String, String>();     // as the portal is started with them
        params.put("WOLF_REPLY_TO_URL", "http://localhost:" + outside.getAddress().getPort() + "/reply");
        params.put("WOLF_BI_DIRECTIONAL_REQUESTED_PARAM", "false");
        CompleteLinkCommand.setExtAppParams(params);
        try {
            assertTrue(completeLink(desktop, folder, "Created link"));
            assertTrue(received.poll(10, TimeUnit.SECONDS).contains("&WOLF_OBJECT_ID_PARAM=" + folder.getUid() + "&WOLF_OBJECT_NAME_PARAM=linked&"));
            IMANComponentFolder spaced = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("linked folder", "", "");
            assertTrue(completeLink(desktop, spaced, "Created link"));         // a name with a space goes encoded
            assertTrue(received.poll(10, TimeUnit.SECONDS).contains("&WOLF_OBJECT_NAME_PARAM=linked+folder&"));
            params.remove("WOLF_REPLY_TO_URL");
            assertTrue(completeLink(desktop, folder, "No link was created."));
            assertTrue(received.isEmpty());
        } finally {
            outside.stop(0);
        }
    }

    /** Runs Complete link on the target, as its menu item does, and closes the message it shows: true when it says the text given. */
    private static boolean completeLink(AIFDesktop desktop, InterfaceAIFComponent target, String text) throws Exception
    {
        java.util.List<Window> before = Arrays.asList(Window.getWindows());
        Thread command = new Thread(() -> new CompleteLinkCommand(desktop, new InterfaceAIFComponent[] { target }).run());
        command.start();
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing() && !before.contains(w)) {
                    boolean says = says(w, text);
                    w.dispose();
                    command.join(10000);
                    return says;
                }
            }
        }
        return false;
    }

    private static boolean says(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextComponent && text.equals(((JTextComponent) k).getText()) || k instanceof Container && says((Container) k, text)) {
                return true;
            }
        }
        return false;
    }
}
