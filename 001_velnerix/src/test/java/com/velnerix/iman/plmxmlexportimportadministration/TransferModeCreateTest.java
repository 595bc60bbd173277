package com.velnerix.iman.plmxmlexportimportadministration;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The transfer mode panel's create job against the server stand-in started in-process, through
 * the service calls the panel and the tree make: a transfer mode created, then listed with its
 * context and description; a second one of the same name is refused.
 */
public class TransferModeCreateTest
{
    @Test
    public void aTransferModeIsCreatedAndListed() throws Exception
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
        IMANSession session = (IMANSession) portal.getKernel().getSessionManager().newSession(Registry.getRegistry("com.velnerix.aif.aif"),
            "com.velnerix.iman.plmxmlexportimportadministration.PlmxmlExportImportAdministrationApplication");
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();

        IMANPIEService pie = session.getPIEService();
        pie.createTransferMode("exportall", "all", "ctxa", "", "", "", 0, false, null, null, new String[0]);
        TransferMode[] modes = pie.extentTransferModes();
        assertEquals(1, modes.length);
        assertEquals("exportall", modes[0].getName());
        assertEquals("all", modes[0].getDescription());
        try {
            pie.createTransferMode("exportall", "again", "ctxb", "", "", "", 1, true, null, null, new String[0]);
            fail("a transfer mode name used twice");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("exportall"));
        }
        assertEquals(1, pie.extentTransferModes().length);
        session.logout();
    }
}
