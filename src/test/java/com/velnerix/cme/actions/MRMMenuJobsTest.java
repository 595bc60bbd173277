package com.velnerix.cme.actions;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.dialogs.MRMNewItemDialog;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.dialogs.MRMRemoveDialog;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MRM's menu entries other than Edit and Copy (the MRM bundle's actions), against the server stand-in
 * started in-process. MRM checks a licence first and the stand-in refuses it, so the tests begin
 * behind the check as MRMEditJobsTest does: the application gets the root classification context the
 * granted branch of its constructor makes, and each entry is the action its menu makes, run as the
 * menu runs it: New MRM makes the resource item its dialog names; Remove takes a resource line out
 * (nothing selected is refused); Open search loads the resource its search by ID finds; Open ID of an
 * ID no resource has finds nothing; Delete removes the
 * loaded resource's classification object; Cancel ends its edit (with none loaded it is refused); New
 * item for ICO makes the item the loaded object classifies (with none loaded it is refused); Create
 * product family member of a class with no template is refused.
 */
public class MRMMenuJobsTest
{
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static IMANSession session;
    private static MRMApplication mrm;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, MRMApplication.class.getName());
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(MRMApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof MRMApplication); i++) {
            Thread.sleep(100);
        }
        mrm = (MRMApplication) desktop.getCurrentApplication();
        mrm.setRootContext(new MRMContext(mrm, "ICM"));   // the licence was refused: as its granted branch does
        mrm.setSelectedContext(new MRMContext(mrm, "ICM"));
        showing(MessageBox.class);
        closeAll(MessageBox.class);   // "No license"
    }

    @AfterClass
    public static void stop() throws Exception
    {
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** Runs the menu's action on a thread of its own (its dialogs are modal). */
    private static void perform(String action)
    {
        Thread run = new Thread(() -> ((AbstractAIFAction) mrm.getAction(action)).run());
        run.setDaemon(true);
        run.start();
    }

    /** The window of the kind showing, waited for. */
    @SuppressWarnings("unchecked")
    static <T extends Window> T showing(Class<T> kind) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return (T) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Waits, thirty seconds at most, for the operations the session has queued so far to have run. */
    static void ran(IMANSession session) throws Exception
    {
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        session.queueOperation(new com.velnerix.aif.AbstractAIFOperation() {
            public void executeOperation() {
                ran.countDown();
            }
        });
        ran.await(30, java.util.concurrent.TimeUnit.SECONDS);
    }

    static void closeAll(Class<? extends Window> kind) throws Exception
    {
        for (Window w : Window.getWindows()) {
            if (kind.isInstance(w) && w.isShowing()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        }
    }

    /** The message a message box shows (closed again). */
    static String message() throws Exception
    {
        MessageBox box = showing(MessageBox.class);
        assertNotNull(box);
        String text = find(box, JTextArea.class).get(0).getText();
        SwingUtilities.invokeAndWait(box::dispose);
        return text;
    }

    static <T extends Component> List<T> find(Component c, Class<T> kind)
    {
        List<T> found = new ArrayList<T>();
        if (kind.isInstance(c) && c.isVisible()) {
            found.add(kind.cast(c));
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                found.addAll(find(k, kind));
            }
        }
        return found;
    }

    static void click(Window w, String text) throws Exception
    {
        for (AbstractButton b : find(w, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        }
        fail("no button " + text);
    }

    static void type(JTextField field, String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
        });
    }

    @Test
    public void newMRMCreatesTheResourceItem() throws Exception
    {
        perform("newMRMAction");
        MRMNewItemDialog dialog = showing(MRMNewItemDialog.class);
        assertNotNull(dialog);
        List<JTextField> fields = find(dialog, JTextField.class);   // id, revision, name
        ran(session);   // the item types load on the session's thread
        type(fields.get(0), "MRM-WELDGUN");
        type(fields.get(1), "A");
        type(fields.get(2), "Weld gun");
        click(dialog, "Ok");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        for (int i = 0; i < 100 && items.find("MRM-WELDGUN") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("Weld gun", items.find("MRM-WELDGUN").getProperty("object_name"));
    }

    @Test
    public void removeTakesTheResourceLineOut() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cell = items.create("MRM-CELL", "Cell", "", "A", "Cell", null).getLatestItemRevision();
        IMANComponentItemRevision robot = items.create("MRM-ROBOT", "Robot", "", "A", "Robot", null).getLatestItemRevision();
        IMANComponentItemRevision fixture = items.create("MRM-FIXTURE", "Fixture", "", "A", "Fixture", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cell, null, null);
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, robot, null, false);
        top.add((IMANComponentItem) null, fixture, null, false);
        try {
            // The action's targets come from MRM's panel, which the refused licence leaves unset: its
            // command is made as the action makes it, from its command key, on the line selected.
            AbstractAIFAction remove = (AbstractAIFAction) mrm.getAction("removeAction");
            AIFComponentContext[] selected = { new AIFComponentContext(top, line, null) };
            Thread run = new Thread(() -> {
                try {
                    ((AbstractAIFCommand) mrm.getRegistry().newInstanceFor(remove.getCommandKey(), new Object[] { selected, desktop })).executeModal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            run.setDaemon(true);
            run.start();
            MRMRemoveDialog dialog = showing(MRMRemoveDialog.class);
            assertNotNull(dialog);
            click(dialog, "Yes");
            run.join(30000);   // the command done, then what it queued
            ran(session);
            top.clearCache();
            assertEquals(1, top.getChildren().length);
            assertEquals(fixture, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItemRevision());
            closeAll(MRMRemoveDialog.class);
        } finally {
            window.close();
        }
    }

    @Test
    public void removeWithNothingSelectedIsRefused() throws Exception
    {
        perform("removeAction");
        assertEquals("Select one or more objects first.", message());
    }

    @Test
    public void openIDOfNoResourceFindsNothing() throws Exception
    {
        perform("openIDAction");
        JDialog ask = showing(JDialog.class);
        type(find(ask, JTextField.class).get(0), "NO-SUCH-RESOURCE");
        click(ask, "OK");
        assertEquals("Nothing found", message());
    }

    @Test
    public void cancelWithNoResourceLoadedIsRefused() throws Exception
    {
        perform("cancelMRMAction");
        assertEquals("No Cursor", message());
    }

    @Test
    public void newItemForICOWithNoICOLoadedIsRefused() throws Exception
    {
        perform("newItemForICOAction");
        assertEquals("No classification object is loaded: there is nothing to create an item for.", message());
    }

    /** A classification object (ICO) of the class BOLT, loaded into MRM's root context as Open ID does. */
    private static MRMContext load(String id) throws Exception
    {
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        ico.setView("Form", "BOLT");
        ico.create(id, "");
        ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "8") });
        ico.save();
        // Open ID searches the ID, then shows it in the panel's navigation control and reads the hit:
        // the refused licence leaves that control unbuilt, so the context reads the hit itself.
        MRMContext context = mrm.getRootContext();
        assertEquals(1, context.search(id, ""));
        context.read(1);
        return context;
    }

    @Test
    public void deleteRemovesTheLoadedResource() throws Exception
    {
        MRMContext context = load("MRM-GUN1");
        perform("deleteMRMAction");
        click(showing(JDialog.class), "Yes");   // Do you really want to delete
        for (int i = 0; i < 100 && context.getICSApplicationObject().getCursorCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, context.search("MRM-GUN1", ""));
    }

    @Test
    public void cancelEndsTheEditOfTheLoadedResource() throws Exception
    {
        MRMContext context = load("MRM-GUN2");
        ((MRMEditAction) mrm.getAction("editMRMAction")).run();
        assertEquals(4, context.getMode());
        perform("cancelMRMAction");
        for (int i = 0; i < 100 && context.getMode() == 4; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, context.getMode());   // browsing again, the instance kept
        assertEquals("MRM-GUN2", context.getInstanceId());
        assertEquals(1, context.search("MRM-GUN2", ""));
    }

    @Test
    public void createProductFamilyMemberOfAClassWithNoTemplateIsRefused() throws Exception
    {
        load("MRM-GUN3");
        perform("createPFMember");
        assertEquals("The class of this instance has no part family template mappings and no script to evaluate: no member can be made.", message());
    }

    @Test
    public void newItemForICOMakesTheItemTheLoadedResourceClassifies() throws Exception
    {
        MRMContext context = load("MRM-GUN5");
        perform("newItemForICOAction");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        for (int i = 0; i < 300 && (items.find("MRM-GUN5") == null || !session.isIdle()
                                    || !items.find("MRM-GUN5").getLatestItemRevision().getUid().equals(context.getClassifiedObjectUid())
                                    || !session.getClassificationService().isObjectClassified(items.find("MRM-GUN5").getLatestItemRevision())); i++) {
            Thread.sleep(100);                                  // the item made, then the object set to classify it and saved
        }
        IMANComponentItem gun = items.find("MRM-GUN5");   // named by the object's ID
        assertNotNull(gun);
        assertEquals(gun.getLatestItemRevision().getUid(), context.getClassifiedObjectUid());   // the object classifies its revision
        assertTrue(session.getClassificationService().isObjectClassified(gun.getLatestItemRevision()));
    }

    @Test
    public void openSearchLoadsTheResourceFoundByItsID() throws Exception
    {
        IMANComponentItem gun = ((IMANComponentItemType) session.getTypeComponent("Item")).create("MRM-GUN4", "Gun", "", "A", "Gun", null);
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        ico.setView("Form", "BOLT");
        ico.create("MRM-GUN4", gun.getUid());   // the resource's object, classifying its item
        ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "8") });
        ico.save();
        MRMContext context = mrm.getRootContext();
        context.clear();
        perform("openSearchAction");
        G4MInClassDialog dialog = showing(G4MInClassDialog.class);
        for (JTextField field : find(dialog, JTextField.class)) {
            if (field.getToolTipText() != null && field.getToolTipText().startsWith("Enter the exact Object ID")) {
                SwingUtilities.invokeLater(() -> {   // Enter in the ID field: the search by ID
                    field.setText("MRM-GUN4");
                    field.postActionEvent();
                });
            }
        }
        JTabbedPane tabs = find(dialog, JTabbedPane.class).get(0);
        for (int i = 0; i < 100 && !tabs.isEnabledAt(1); i++) {   // the hit shows on the properties tab
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        click(dialog, "OK");
        for (int i = 0; i < 100 && !"MRM-GUN4".equals(context.getInstanceId()); i++) {
            Thread.sleep(100);
        }
        assertEquals("MRM-GUN4", context.getInstanceId());
        assertEquals(gun.getUid(), context.getClassifiedObjectUid());
        closeAll(G4MInClassDialog.class);   // the listener then clears the panel's navigation control, unbuilt
    }
}
