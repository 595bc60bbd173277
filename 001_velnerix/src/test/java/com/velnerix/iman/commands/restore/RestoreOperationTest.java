package com.velnerix.iman.commands.restore;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.Test;

/**
 * The restore dialog's jobs against the server stand-in started in-process: an archived folder's
 * archive details come back for the dialog's fields, the create button's operation makes a
 * pending restore request listing it, and the delete button's operation removes the request.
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
}
