package com.velnerix.iman.commands.checkoutnotification;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Tools > Cico > Notify list against the server stand-in started in-process, as its dialog runs
 * the operation: the user added to Home's list is listed, and taken off it again.
 */
public class CheckOutNotificationOperationTest
{
    @Test
    public void aUserIsAddedToAndRemovedFromTheNotifyList() throws Exception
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
        assertEquals(0, session.getReservationService().getNotificationList(home).length);

        IMANComponent[] user = { session.getUser() };
        new CheckOutNotificationOperation(home, user, null).executeOperation();
        IMANComponent[] listed = session.getReservationService().getNotificationList(home);
        assertEquals(1, listed.length);
        assertEquals(session.getUser(), listed[0]);

        new CheckOutNotificationOperation(home, (IMANComponent[]) null, listed).executeOperation();
        assertEquals(0, session.getReservationService().getNotificationList(home).length);
    }
}
