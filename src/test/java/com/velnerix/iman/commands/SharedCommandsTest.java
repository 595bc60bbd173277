package com.velnerix.iman.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.move.MoveCommand;
import com.velnerix.iman.commands.move.MoveOperation;
import com.velnerix.iman.commands.newenvelope.NewEnvelopeCommand;
import com.velnerix.iman.commands.newenvelope.NewEnvelopeOperation;
import com.velnerix.iman.commands.namedreferences.ExportFilesOperation;
import com.velnerix.iman.commands.namedreferences.ImportFilesOperation;
import com.velnerix.iman.commands.namedreferences.RemoveNamedRefOperation;
import com.velnerix.iman.commands.newbomviewrevision.NewBOMViewRevisionOperation;
import com.velnerix.iman.commands.newgde.NewGDEOperation;
import com.velnerix.iman.commands.newurl.NewURLOperation;
import com.velnerix.iman.commands.copy.CopyOperation;
import com.velnerix.iman.commands.pasteas.PasteRelationAsOperation;
import com.velnerix.iman.commands.workcontext.NewWorkContextOperation;
import com.velnerix.iman.common.recipiententry.Recipient;
import com.velnerix.iman.common.recipiententry.RecipientEntryField;
import com.velnerix.iman.common.recipiententry.SelectRecipientDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.person.PersonLoader;

import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shared commands of File > New, Edit and the user settings, each through the operation or
 * component call its dialog makes, against the server stand-in started in-process once.
 */
public class SharedCommandsTest
{
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentFolder home;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        home = session.getUser().getHomeFolder();
    }

    /** File > New > URL: a Web Link form holding the address, pasted into Home. */
    @Test
    public void newUrlIsAWebLinkInHome() throws Exception
    {
        NewURLOperation op = new NewURLOperation(session, new AIFDesktop(portal.getDesktopManager()), "vendor",
            "", "http://localhost/vendor", false, new InterfaceAIFComponent[] { home });
        op.executeOperation();
        IMANComponentForm url = op.getNewURL();
        assertEquals("Web Link", url.getType());
        url.refresh();
        assertEquals("http://localhost/vendor", url.getProperty("url"));
        home.refresh();
        assertTrue(names(home).contains("vendor"));
    }

    /** File > New > Envelope: saved into Newstuff with its receiver and attachment, then sent into the receiver's mailbox. */
    @Test
    public void anEnvelopeIsSavedThenSent() throws Exception
    {
        IMANComponentUser me = session.getUser();
        Recipient[] to = { new Recipient(me) };
        new NewEnvelopeOperation(session, null, to, null, "hello", "see Home", new IMANComponent[] { home },
            NewEnvelopeCommand.SAVE_ACTION_CODE, null).executeOperation();
        IMANComponentFolder newstuff = me.getNewStuffFolder();
        newstuff.refresh();
        AIFComponentContext[] kids = newstuff.getChildren();
        IMANComponentEnvelope envelope = (IMANComponentEnvelope) kids[kids.length - 1].getComponent();
        assertEquals("hello", envelope.getProperty("object_name"));
        assertEquals(me, envelope.getIMANProperty("listOfReceivers").getReferenceValueArray()[0]);
        assertEquals(home, envelope.getIMANProperty("contents").getReferenceValueArray()[0]);
        assertEquals("", envelope.getProperty("sent_date"));

        new NewEnvelopeOperation(session, null, to, null, "hello", "see Home", new IMANComponent[] { home },
            NewEnvelopeCommand.SEND_ACTION_CODE, envelope).executeOperation();
        envelope.refresh();
        assertNotEquals("", envelope.getProperty("sent_date"));
        me.getMailBox().refresh();
        assertTrue(Arrays.asList(me.getMailBox().getIMANProperty("contents").getReferenceValueArray()).contains(envelope));
    }

    /** File > New > Envelope, To...: the user search (Enter in its field) lists the users it names, nobody for a name no user has. */
    @Test
    public void theRecipientSearchListsTheUsersItNames() throws Exception
    {
        SelectRecipientDialog dialog = new SelectRecipientDialog(session);
        java.util.List<javax.swing.text.JTextComponent> fields = new java.util.ArrayList<>();
        textFields(dialog.getContentPane(), fields);
        javax.swing.JTextField find = (javax.swing.JTextField) fields.get(0);
        javax.swing.JList<?> found = firstList(dialog.getContentPane());
        for (String search : new String[] { "info*", "nobody*" }) {
            find.setText(search);
            find.postActionEvent();
            while (!session.isIdle()) {
                Thread.sleep(100);                                      // the search runs on the session's queue
            }
            if (search.equals("info*")) {
                assertEquals(1, found.getModel().getSize());
                assertEquals("infodba (infodba)", found.getModel().getElementAt(0));
            }
        }
        assertEquals(0, found.getModel().getSize());
        dialog.dispose();
    }

    /** File > New > Envelope, its To field: Backspace and Delete each take one letter of the name typed. */
    @Test
    public void backspaceAndDeleteTakeOneLetterOfARecipientsName() throws Exception
    {
        RecipientEntryField to = new RecipientEntryField(session);
        new javax.swing.JPanel().add(to);                               // its font and size, as the dialog lays it out
        to.setBounds(0, 0, 300, 24);
        for (char c : "abc".toCharArray()) {
            key(to, KeyEvent.VK_A + c - 'a', c);
        }
        key(to, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        key(to, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);             // the caret stands after "a"
        key(to, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("bc", to.getRecipientList().get(0).toString());
        key(to, KeyEvent.VK_DELETE, (char) KeyEvent.VK_DELETE);
        assertEquals("c", to.getRecipientList().get(0).toString());
    }

    /** A key as it reaches the field: pressed, then typed when it gives a character. */
    private static void key(RecipientEntryField field, int code, char c)
    {
        field.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, code, c));
        if (c != KeyEvent.CHAR_UNDEFINED) {
            field.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    /** Edit > Move > Up and Bottom on a folder's contents. */
    @Test
    public void moveReordersAFolder() throws Exception
    {
        IMANComponentFolderType type = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder box = type.create("box", "", "");
        for (String n : new String[] { "a", "b", "c" }) {
            type.create(n, "", box.getUid());
        }
        names(box);
        AIFComponentContext[] kids = box.getChildren();
        new MoveOperation(new AIFComponentContext[] { kids[2] }, "UP").executeOperation();
        assertEquals("[a, c, b]", names(box));
        new MoveOperation(new AIFComponentContext[] { box.getChildren()[0] }, "BOTTOM").executeOperation();
        assertEquals("[c, b, a]", names(box));
    }

    /** Edit > Move > Up in a folder ordered by an attribute: once the user agrees to clear the order, the move is done. */
    @Test
    public void moveInAnOrderedFolderMovesOnceAgreed() throws Exception
    {
        IMANComponentFolderType type = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder box = type.create("ordered", "", "");
        for (String n : new String[] { "a", "b" }) {
            type.create(n, "", box.getUid());
        }
        IMANProperty order = box.getIMANProperty("sort_criteria");
        order.setIntValue(1);
        box.setIMANProperty(order);
        Thread yes = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w.isShowing() && w instanceof ConfirmationDialog) {
                                button(w, Registry.getRegistry(ConfirmationDialog.class).getString("yes")).doClick();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // interrupted: the move is over
            }
        });
        yes.setDaemon(true);
        yes.start();
        new MoveCommand(null, new AIFComponentContext[] { box.getChildren()[1] }, "UP").executeModal();
        yes.interrupt();
        assertEquals("[b, a]", names(box));
    }

    /** Edit > User setting > Change password: refused with a wrong old password, then changed (and back). */
    @Test
    public void thePasswordChangesOnlyWithTheOldOne() throws Exception
    {
        IMANComponentUser me = session.getUser();
        try {
            me.changePassword("secret", "wrong");           // new, then old, as the password dialog passes them
            fail("a wrong old password was accepted");
        } catch (Exception expected) {
        }
        me.changePassword("secret", "infodba");
        me.changePassword("infodba", "secret");             // "secret" is the password now
    }

    /** Edit > User setting > Person: a city typed in the person panel is saved to the user's person. */
    @Test
    public void aCityTypedInThePersonPanelIsSaved() throws Exception
    {
        IMANComponentPerson person = (IMANComponentPerson) session.getUser().getUserInformation().elementAt(0);
        com.velnerix.iman.person.AbstractPersonPanel panel = PersonLoader.loadPerson(person);
        java.util.List<javax.swing.text.JTextComponent> fields = new java.util.ArrayList<>();
        textFields(panel, fields);
        javax.swing.text.JTextComponent city = fields.get(1);          // PA2, after the address
        for (int i = 0; i < 300 && !city.isEnabled(); i++) {
            Thread.sleep(100);                                          // the person's values load on the session's queue
        }
        city.setText("Leeds");
        panel.savePerson();
        person.refresh();
        assertEquals("Leeds", person.getProperty("PA2"));
    }

    /** The text fields below the container, in the order they were added. */
    private static void textFields(java.awt.Container c, java.util.List<javax.swing.text.JTextComponent> fields)
    {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.text.JTextComponent) {
                fields.add((javax.swing.text.JTextComponent) child);
            } else if (child instanceof java.awt.Container) {
                textFields((java.awt.Container) child, fields);
            }
        }
    }

    /** The first list below the container. */
    private static javax.swing.JList<?> firstList(java.awt.Container c)
    {
        for (java.awt.Component child : c.getComponents()) {
            javax.swing.JList<?> list = child instanceof javax.swing.JList ? (javax.swing.JList<?>) child
                : child instanceof java.awt.Container ? firstList((java.awt.Container) child) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Named references of a dataset: a file imported, exported to a folder, its reference removed. */
    @Test
    public void aDatasetFileIsImportedExportedAndRemoved() throws Exception
    {
        IMANComponentDataset dataset = ((IMANComponentDatasetType) session.getTypeComponent("Dataset"))
            .create("memo", "Text", "", null, "", "TextEditor");
        java.io.File dir = java.nio.file.Files.createTempDirectory("namedrefs").toFile();
        java.io.File file = new java.io.File(dir, "memo.txt");
        java.nio.file.Files.write(file.toPath(), "hello".getBytes());
        new ImportFilesOperation(dataset, file, "Text", "Plain", "Text", null).executeOperation();
        dataset.refresh();
        IMANComponent[] files = dataset.getNamedRefComponents("Text");
        assertEquals(1, files.length);

        java.io.File out = new java.io.File(dir, "out");
        out.mkdir();
        new ExportFilesOperation(dataset, new IMANComponentImanFile[] { (IMANComponentImanFile) files[0] }, out.getPath(), null)
            .executeOperation();
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new java.io.File(out, "memo.txt").toPath())));

        new RemoveNamedRefOperation(dataset, new String[] { "Text" }, null).executeOperation();
        dataset.refresh();
        assertEquals(0, dataset.getNamedRefComponents("Text").length);
    }

    /** Edit > Paste as on a revision: the relations offered, and the copied dataset pasted under the one chosen. */
    @Test
    public void pasteAsAttachesUnderTheChosenRelation() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("000300", "A", "Item", "plate", "", home);
        IMANComponentItemRevision rev = item.getLatestItemRevision();
        IMANComponentDataset spec = ((IMANComponentDatasetType) session.getTypeComponent("Dataset"))
            .create("spec", "Text", "", null, "", "TextEditor");
        java.util.List<String> offered = new java.util.ArrayList<String>();
        for (IMANPropertyDescriptor d : rev.getExtendedPasteRelations(1)) {
            offered.add(d.getName());
        }
        assertTrue(offered.toString(), offered.contains("IMAN_specification"));

        new CopyOperation(new InterfaceAIFComponent[] { spec }).executeOperation();
        new PasteRelationAsOperation(new IMANComponent[] { rev }, "IMAN_specification",
            new AIFDesktop(portal.getDesktopManager())).executeOperation();
        rev.refresh();
        assertEquals(spec, rev.getRelatedComponent("IMAN_specification"));
    }

    /** File > New > Work context for the group: made once by name and put under Home by its relation. */
    @Test
    public void aWorkContextIsMadeOnceByName() throws Exception
    {
        NewWorkContextOperation op = new NewWorkContextOperation(session, null, "design", "", session.getCurrentGroup(), null, null,
            null, true, false, new InterfaceAIFComponent[] { home });
        op.executeOperation();
        assertEquals("design", op.getNewWorkContext().getProperty("workcontext_name"));
        home.refresh();
        assertEquals(op.getNewWorkContext(), home.getRelatedComponent("TC_WorkContext_Relation"));
        // offered on Edit > User setting > Session to a member of its group, and taken there
        assertTrue(Arrays.asList(session.getUser().getWorkContexts()).contains(op.getNewWorkContext()));
        session.setCurrentWorkContext(op.getNewWorkContext());
        assertEquals(op.getNewWorkContext(), session.getCurrentWorkContext());
        session.setCurrentWorkContext(null);
        try {
            new NewWorkContextOperation(session, null, "design", "", session.getCurrentGroup(), null, null, null, true, false, null)
                .executeOperation();
            fail("a second work context of the same name was made");
        } catch (Exception expected) {
        }
    }

    /** File > New > BVR: the revision's free view type offered, its BOM view revision made once. */
    @Test
    public void aBomViewRevisionIsMadeOncePerViewType() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("000400", "A", "Item", "frame", "", home);
        IMANComponentBOMViewRevisionType bvrs = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        IMANComponentViewType[] views = bvrs.getAvailableViewTypes("000400", "A");
        NewBOMViewRevisionOperation op = new NewBOMViewRevisionOperation(session, "000400", "A", false, true, views[0], null);
        IMANComponentItemRevision rev = item.getLatestItemRevision();
        int children = rev.getChildren().length;
        session.performOperation(op);
        assertTrue(op.getSuccessFlag());
        assertEquals(children + 1, rev.getChildren().length);
        // shown under its revision at once, and unreleased there, as the process and change configurator loads it
        IMANComponent view = (IMANComponent) rev.getChildren()[0].getComponent();
        assertEquals(rev, bvrs.getUnreleasedComponents((IMANComponentBOMViewRevision) view,
            ((IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule")).getDefaultRule(), true, false)[0]);
        item.getLatestItemRevision().refresh();
        assertNotNull(item.getLatestItemRevision().getRelatedComponent("structure_revisions"));
        assertEquals(views.length - 1, bvrs.getAvailableViewTypes("000400", "A").length);
    }

    /** Edit > User setting > Session: the group and role chosen become the session's. */
    @Test
    public void theSessionTakesTheGroupAndRoleChosen() throws Exception
    {
        IMANComponentGroup dba = session.getCurrentGroup();
        IMANComponentRole dbaRole = session.getRole();
        IMANComponentGroup pa = ((IMANComponentGroupType) session.getTypeComponent("Group")).find("Project Administration");
        IMANComponentRole admin = ((IMANComponentRoleType) session.getTypeComponent("Role")).find("Project Administrator");
        session.setCurrentGroupMember(pa, admin);
        assertEquals(pa, session.getCurrentGroup());
        assertEquals(admin, session.getRole());
        session.setCurrentGroupMember(dba, dbaRole);
    }

    /** Tools > Subman: the user's subscriptions listed, by event type (target first, then subscriber, as Subman asks). */
    @Test
    public void submanListsTheSubscriptionsOfAnEventType() throws Exception
    {
        IMANSubscriptionManagerService manager = session.getSubscriptionManagerService();
        IMANComponentEventType events = (IMANComponentEventType) session.getTypeComponent("ImanEventType");
        IMANComponent handler = ((IMANComponentSubscriptionActionHandlerType) session.getTypeComponent("ImanActionHandler"))
            .find("IMAN_Smtp_Mail_Notify");
        IMANComponentUser me = session.getUser();
        manager.subscribe(home, me, events.find("__Item_Rev_Create"), handler, null, null, new String[] { me.getUserId() }, 0,
            null, null, null, null);
        assertEquals(1, manager.listSubscriptions(null, me, events.find("__Item_Rev_Create"), null, null, null, false, null, null,
            false).length);
        assertEquals(0, manager.listSubscriptions(null, me, events.find("__Attained_Release_Status"), null, null, null, false, null,
            null, false).length);
    }

    /** File > New > GDE: a general design element pasted into Home; an unknown GDE type is refused. */
    @Test
    public void aGdeIsMadeOfAGdeType() throws Exception
    {
        AIFDesktop desktop = new AIFDesktop(portal.getDesktopManager());
        NewGDEOperation op = new NewGDEOperation(session, desktop, "sensor", "", "GeneralDesignElement", false,
            new InterfaceAIFComponent[] { home });
        op.executeOperation();
        assertEquals("sensor", op.getNewGDE().getProperty("object_name"));
        assertTrue(names(home).contains("sensor"));
        try {
            new NewGDEOperation(session, null, "other", "", "Folder", false, null).executeOperation();
            fail("a GDE of a type that is no GDE type was made");
        } catch (Exception expected) {
        }
    }

    /** The button of the given text inside c, or null. */
    private static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? (AbstractButton) child
                                   : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of a folder's contents, in order, as the server holds them now. */
    private static String names(IMANComponentFolder folder) throws Exception
    {
        folder.refresh();
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (AIFComponentContext c : folder.getChildren()) {
            list.add(c.getComponent().toString());
        }
        return list.toString();
    }
}
