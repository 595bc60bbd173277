package com.velnerix.iman.commands.reserve;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.cancelcheckout.CancelCheckOutOperation;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.commands.unreserve.UnreserveOperation;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Tools > Check-in/out against the server stand-in started in-process: a folder checked out is
 * reserved, checked in it is free again; checked out once more and cancelled, it is free too.
 */
public class ReserveOperationTest
{
    @Test
    public void aFolderIsCheckedOutCheckedInAndItsCheckOutCancelled() throws Exception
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
        IMANComponentFolder parts = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("parts", "", home.getUid());
        AIFComponentContext context = new AIFComponentContext(home, parts, "contents");

        new ReserveOperation(context, "", "for a change", (short) 0).executeOperation();
        parts.refresh();
        assertTrue(session.getReservationService().isReserved(parts));

        new UnreserveOperation(context).executeOperation();
        parts.refresh();
        assertFalse(session.getReservationService().isReserved(parts));

        new ReserveOperation(context).executeOperation();
        new CancelCheckOutOperation(context).executeOperation();
        parts.refresh();
        assertFalse(session.getReservationService().isReserved(parts));
    }
}
