package com.velnerix.iman.commands.newfolder;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.delete.DeleteOperation;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's folder jobs against the server stand-in started in-process: a new folder in Home
 * through the new-folder dialog's operation, a property set on it, and its deletion through the
 * delete operation.
 */
public class NewFolderOperationTest
{
    @Test
    public void aFolderIsCreatedInHomeRenamedAndDeleted() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        org.omg.CORBA.ORB orb = standin.server.ServerStandIn.start(port, "TcServer");
        Thread t = new Thread(orb::run);
        t.setDaemon(true);
        t.start();
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        Registry.setString("IIOP_SERVER_1.PORT", String.valueOf(port));
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.explorer.ExplorerApplication");
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();
        IMANComponentFolder home = session.getUser().getHomeFolder();

        // The dialog for Home as the paste target: no name, no OK; a name and the Folder type, and
        // the operation it builds creates the folder.
        NewFolderDialog dialog = new NewFolderDialog(new NewFolderCommand(session, null, null, null,
            new InterfaceAIFComponent[] { home }));
        dialog.folderTypesPanel.setSelectedType("Folder");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(dialog.isPerformable());
        dialog.folderNameTextField.setText("Projects");
        assertTrue(dialog.isPerformable());
        NewFolderOperation create = new NewFolderOperation(dialog);
        create.executeOperation();
        assertTrue(create.getSuccessFlag());
        IMANComponent folder = create.getNewFolder();
        home.refresh();
        AIFComponentContext[] children = home.getChildren();
        assertEquals(1, children.length);
        assertEquals(folder, children[0].getComponent());
        assertEquals("Projects", ((IMANComponent) children[0].getComponent()).getProperty("object_name"));

        folder.setProperty("object_name", "Archive");
        folder.refresh();
        assertEquals("Archive", folder.getProperty("object_name"));

        new DeleteOperation(children[0]).executeOperation();
        home.refresh();
        assertEquals(0, home.getChildren().length);
    }
}
