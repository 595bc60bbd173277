/*
 * Each test starts the server, logs in its own session, creates a folder under Home and archives
 * it through the archive-restore service before using the restore classes. The first test calls
 * the service and RestoreOperation directly: the create action takes its targets from the JList's
 * model, and the delete action takes the request component. The dialog tests make a pending
 * request first, so the RestoreDialog's tree has a row 1 to select. They then wait behind the
 * session's operation queue for the tree to load, drive Swing on the event thread, and sleep fixed
 * times while the tree's listeners catch up. The helpers search component trees depth first and
 * return the first match or null; field reads a private field by reflection.
 */
package com.velnerix.iman.commands.restore;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The restore dialog's jobs against the server stand-in started in-process: an archived folder's
 * archive details come back for the dialog's fields, the create button's operation makes a
 * pending restore request listing it, and the delete button's operation removes the request; the
 * tree's head still creates for added targets after a pending request was shown, and comments
 * typed on a request stay when the change to another is declined.
 */
public class RestoreOperationTest
{
    @Test
    public void aRestoreRequestIsCreatedForAnArchivedFolderAndDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("old", "", home.getUid());
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        service.archive("Tape", "T01", "old.tcf", "old parts", new IMANComponent[] { old });

        // The four strings come back in the order archive was given them.
        assertArrayEquals(new String[] { "Tape", "T01", "old.tcf", "old parts" },
            service.getRestoreRequestDetails(new IMANComponent[] { old }));

        DefaultListModel list = new DefaultListModel();
        list.addElement(old);
        // With no request given, the create action builds a new request from every element of the
        // list's model, here only the archived folder.
        new RestoreOperation(session, null, "", RestoreOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();
        IMANComponent[] requests = service.getPendingRequests(IMANArchiveRestoreService.RESTORE);
        assertEquals(1, requests.length);
        // The request lists its objects in the obj_list reference property, with the archived
        // folder first.
        assertEquals(old, requests[0].getIMANProperty("obj_list").getReferenceValueArray()[0]);

        // Delete takes the existing request and an empty list; afterwards no RESTORE request is
        // pending.
        new RestoreOperation(session, requests[0], "", RestoreOperation.DELETEBUTTONCLICKED, new JList()).executeOperation();
        assertEquals(0, service.getPendingRequests(IMANArchiveRestoreService.RESTORE).length);
    }

    @Test
    public void afterARequestWasShownTheTreeHeadCreatesForAddedTargets() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("old valves", "", session.getUser().getHomeFolder().getUid());
        session.getArchiveRestoreService().archive("Tape", "T02", "valves.tcf", "", new IMANComponent[] { old });
        DefaultListModel list = new DefaultListModel();
        list.addElement(old);
        new RestoreOperation(session, null, "", RestoreOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();

        RestoreDialog dialog = new RestoreDialog(null, new IMANComponent[] { old });
        // Waiting on an empty operation returns only after the operations queued ahead of it have
        // run, the tree's loading among them.
        session.queueOperationAndWait(new AbstractAIFOperation() {     // behind the tree's loading
            public void executeOperation() {
            }
        });
        RestoreTreePanel panel = panel(dialog.getContentPane());
        // Row 0 is the tree's head, and row 1 is the request created above.
        SwingUtilities.invokeAndWait(() -> dialog.getRestoreRequestTree().setSelectionRow(1));   // the pending request
        Thread.sleep(1000);                                             // the tree tells its listeners late
        SwingUtilities.invokeAndWait(() -> dialog.getRestoreRequestTree().setSelectionRow(0));   // the head: a new request
        Thread.sleep(1000);
        // The add button is clicked right after the folder is put on the portal clipboard, so the
        // folder is what gets added.
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(old))), null);
        SwingUtilities.invokeAndWait(() -> panel.addButton.doClick());
        // An enabled create button shows that the head row creates again after the pending request
        // was shown.
        assertTrue(panel.createButton.isEnabled());
        dialog.dispose();
    }

    @Test
    public void aDeclinedChangeKeepsTheTypedComments() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("old pumps", "", session.getUser().getHomeFolder().getUid());
        session.getArchiveRestoreService().archive("Tape", "T03", "pumps.tcf", "", new IMANComponent[] { old });
        DefaultListModel list = new DefaultListModel();
        list.addElement(old);
        new RestoreOperation(session, null, "", RestoreOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();

        RestoreDialog dialog = new RestoreDialog(null, new IMANComponent[] { old });
        // run is posted to the event thread without waiting, so the test goes on while the dialog
        // shows.
        SwingUtilities.invokeLater(dialog::run);
        session.queueOperationAndWait(new AbstractAIFOperation() {     // behind the tree's loading
            public void executeOperation() {
            }
        });
        // The comments area is a private field of the tree panel, so it is read by reflection.
        JTextArea comments = (JTextArea) field(panel(dialog.getContentPane()), "modifyCommentsText");
        SwingUtilities.invokeAndWait(() -> dialog.getRestoreRequestTree().setSelectionRow(1));   // the pending request
        Thread.sleep(1000);                                             // the tree tells its listeners late
        SwingUtilities.invokeAndWait(() -> {
            comments.setText("kept");
            // setText alone fires no key event; calling keyTyped on each listener marks the
            // comments as typed before the selection moves to the head.
            for (KeyListener l : comments.getKeyListeners()) {
                l.keyTyped(new KeyEvent(comments, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 't'));
            }
            dialog.getRestoreRequestTree().setSelectionRow(0);
        });
        JButton no = null;
        // Polls every 100 ms, at most 50 times, for a showing window that holds a No button.
        for (int i = 0; i < 50 && no == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // button is called twice: once to test for a match and once to take it.
                no = w.isShowing() && button(w, "No") != null ? button(w, "No") : no;
            }
        }
        SwingUtilities.invokeAndWait(no::doClick);
        Thread.sleep(1000);
        // Declining keeps the selection on the request's row and keeps the typed text.
        assertEquals(1, dialog.getRestoreRequestTree().getMinSelectionRow());
        assertEquals("kept", comments.getText());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void theRestoreDataPanelIsBuiltListingTheDialogsTargets() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("old gears", "", session.getUser().getHomeFolder().getUid());
        session.getArchiveRestoreService().archive("Tape", "T04", "gears.tcf", "", new IMANComponent[] { old });
        RestoreDialog dialog = new RestoreDialog(null, new IMANComponent[] { old });
        // A RestoreDataPanel built on the dialog must list exactly the dialog's targets.
        assertArrayEquals(new Object[] { old }, new RestoreDataPanel(dialog).getListedComponents());
        dialog.dispose();
    }

    private static JButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            // A JButton with other text is searched into like any container, since JButton is
            // itself a Container.
            JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
                : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object field(Object o, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class, not its superclasses, so the field
        // must be declared there; setAccessible opens it though it is private.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static RestoreTreePanel panel(Container c)
    {
        // Returns the first RestoreTreePanel found depth first.
        for (Component child : c.getComponents()) {
            RestoreTreePanel found = child instanceof RestoreTreePanel ? (RestoreTreePanel) child
                : child instanceof Container ? panel((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
