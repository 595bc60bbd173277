package com.velnerix.iman.commands.newdataset;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * File > New > Dataset against the server stand-in started in-process: a Text dataset made by the
 * new-dataset operation with the dialog's values lands in Home, pasted there by its paste command.
 */
public class NewDatasetOperationTest
{
    @Test
    public void aTextDatasetIsCreatedInHome() throws Exception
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
        InterfaceAIFComponent[] targets = { home };

        NewDatasetOperation create = new NewDatasetOperation(session, null, "notes", "meeting notes", "", "",
            "Text", "TextEditor", false, true, targets);
        create.executeOperation();
        assertTrue(create.getSuccessFlag());
        home.refresh();
        assertEquals(1, home.getChildren().length);
        IMANComponent dataset = (IMANComponent) home.getChildren()[0].getComponent();
        assertEquals("notes", dataset.getProperty("object_name"));
        assertEquals("Text", dataset.getType());
    }
}
