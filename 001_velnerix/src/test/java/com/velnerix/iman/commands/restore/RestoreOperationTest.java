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
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The restore dialog's jobs against the server stand-in started in-process: an archived folder's
 * archive details come back for the dialog's fields, the create button's operation makes a
 * pending restore request listing it, and the delete button's operation removes the request; the
 * tree's head still creates for added targets after a pending request was shown.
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

        assertArrayEquals(new String[] { "Tape", "T01", "old.tcf", "old parts" },
            service.getRestoreRequestDetails(new IMANComponent[] { old }));

        DefaultListModel list = new DefaultListModel();
        list.addElement(old);
        new RestoreOperation(session, null, "", RestoreOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();
        IMANComponent[] requests = service.getPendingRequests(IMANArchiveRestoreService.RESTORE);
        assertEquals(1, requests.length);
        assertEquals(old, requests[0].getIMANProperty("obj_list").getReferenceValueArray()[0]);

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
        session.queueOperationAndWait(new AbstractAIFOperation() {     // behind the tree's loading
            public void executeOperation() {
            }
        });
        RestoreTreePanel panel = panel(dialog.getContentPane());
        SwingUtilities.invokeAndWait(() -> dialog.getRestoreRequestTree().setSelectionRow(1));   // the pending request
        Thread.sleep(1000);                                             // the tree tells its listeners late
        SwingUtilities.invokeAndWait(() -> dialog.getRestoreRequestTree().setSelectionRow(0));   // the head: a new request
        Thread.sleep(1000);
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(old))), null);
        SwingUtilities.invokeAndWait(() -> panel.addButton.doClick());
        assertTrue(panel.createButton.isEnabled());
        dialog.dispose();
    }

    private static RestoreTreePanel panel(Container c)
    {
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
