/*
 * Checks the explorer's Archive and Restore entries in the Registry, then drives ArchiveOperation
 * and RestoreOperation directly and, in the last test, the ArchiveDialog's own Create button. Each
 * test starts StandIn, logs in, makes its own folders under Home and reads results back through
 * the pending-request lists of the session's IMANArchiveRestoreService. The operations take their
 * objects from a JList over a DefaultListModel, as the dialog's list would hold them. idle waits
 * on the session's operation queue, and panel finds the dialog's data panel.
 */
package com.velnerix.iman.commands.archive;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.common.actions.ArchiveAction;
import com.velnerix.iman.common.actions.RestoreAction;
import com.velnerix.iman.commands.restore.RestoreCommand;
import com.velnerix.iman.commands.restore.RestoreOperation;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's Tools > Archive > Archive and Restore against the server stand-in started
 * in-process: the entries' actions and commands come from the explorer's bundle, the archive
 * dialog's Create makes a pending archive request of its targets and comments, and Modify changes
 * the request's objects and comments; the restore dialog's Create makes a request that names its
 * requestor.
 */
public class ArchiveMenuJobTest
{
    @Test
    public void createMakesAPendingArchiveRequestThatModifyChanges() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        assertEquals(ArchiveAction.class.getName(), explorer.getString("archiveAction"));
        // The COMMAND entry holds another key, not the class name, so its value is looked up a
        // second time: "archiveAction.COMMAND" gives a key, and that key gives ArchiveCommand's
        // name.
        assertEquals(ArchiveCommand.class.getName(), explorer.getString(explorer.getString("archiveAction.COMMAND")));
        assertEquals(RestoreAction.class.getName(), explorer.getString("restoreAction"));
        assertEquals(RestoreCommand.class.getName(), explorer.getString(explorer.getString("restoreAction.COMMAND")));

        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder drawings = folders.create("drawings 1998", "", home.getUid());
        IMANComponentFolder tests = folders.create("test reports", "", home.getUid());
        IMANArchiveRestoreService service = session.getArchiveRestoreService();

        DefaultListModel list = new DefaultListModel();
        list.addElement(drawings);
        // A null request with CREATEBUTTONCLICKED is the create path; the single pending archive
        // request checked below comes from it.
        new ArchiveOperation(session, null, "tape one", ArchiveOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();
        IMANComponent[] requests = service.getPendingRequests(IMANArchiveRestoreService.ARCHIVE);
        assertEquals(1, requests.length);
        assertEquals(drawings, requests[0].getIMANProperty("obj_list").getReferenceValueArray()[0]);

        list.addElement(tests);
        // The same request with MODIFYBUTTONCLICKED, and the model now holding both folders,
        // changes its object list from 1 object to 2 and its comments to "tape two".
        new ArchiveOperation(session, requests[0], "tape two", ArchiveOperation.MODIFYBUTTONCLICKED, new JList(list)).executeOperation();
        // refresh rereads the request so the asserts read its state after the modify.
        requests[0].refresh();
        assertEquals(2, requests[0].getIMANProperty("obj_list").getReferenceValueArray().length);
        assertEquals("tape two", requests[0].getProperty("comments"));
    }

    @Test
    public void aRestoreRequestNamesItsRequestor() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("old pumps", "", session.getUser().getHomeFolder().getUid());
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        // The folder goes through archive first, so the restore operation below runs on an
        // archived object.
        service.archive("Tape", "T09", "pumps.tcf", "", new IMANComponent[] { old });

        DefaultListModel list = new DefaultListModel();
        list.addElement(old);
        new RestoreOperation(session, null, "", RestoreOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();
        IMANComponent[] requests = service.getPendingRequests(IMANArchiveRestoreService.RESTORE);
        // The last pending restore request is read instead of requiring a single one, so requests
        // already pending do not break the check.
        assertEquals(session.getUser(), requests[requests.length - 1].getReferenceProperty("owning_user"));
    }

    @Test
    public void createWithTheTreeHeadSelectedMakesANewRequest() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder plans = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("pump plans", "", session.getUser().getHomeFolder().getUid());
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        // Counting first makes the final check relative: one more pending archive request than
        // before, whatever was already pending.
        int pending = service.getPendingRequests(IMANArchiveRestoreService.ARCHIVE).length;

        ArchiveDialog dialog = new ArchiveDialog(null, new IMANComponent[] { plans });
        idle(session);                                                  // behind the tree's loading
        ArchiveDataPanel panel = panel(dialog.getContentPane());
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is the request tree's top row; with it selected, Create is expected to make a
            // new request, which the count below checks.
            dialog.getArchiveRequestTree().setSelectionRow(0);
            ((DefaultListModel) panel.getArchiveDataList().getModel()).addElement(plans);
            panel.createButton.doClick();
        });
        // The button's work may go through the session's queue, so the test waits on that queue
        // again before counting.
        idle(session);
        assertEquals(pending + 1, service.getPendingRequests(IMANArchiveRestoreService.ARCHIVE).length);
        dialog.dispose();
    }

    /**
     * Queues an operation that does nothing and blocks until the session has run it, serving as a
     * barrier after dialog work that goes through the same queue.
     */
    private static void idle(IMANSession session) throws Exception
    {
        session.queueOperationAndWait(new AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
    }

    /**
     * Depth-first search for the first ArchiveDataPanel below c; null when there is none.
     */
    private static ArchiveDataPanel panel(Container c)
    {
        for (Component child : c.getComponents()) {
            ArchiveDataPanel found = child instanceof ArchiveDataPanel ? (ArchiveDataPanel) child
                : child instanceof Container ? panel((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
