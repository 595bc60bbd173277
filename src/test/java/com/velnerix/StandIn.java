package com.velnerix;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

/**
 * The tests' start: the server stand-in in-process on a free port with the client's settings pointed
 * at it, and a session logged in to it as the login dialog does.
 */
public final class StandIn
{
    private StandIn()
    {
    }

    /** Starts the stand-in on a free port; the portal's sign-in is the silent one. Returns the port. */
    public static int start() throws Exception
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
        return port;
    }

    /** A new session of the portal for the application, logged in as infodba. */
    public static IMANSession login(AIFPortal portal, String application) throws Exception
    {
        IMANSession session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), application);
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();
        return session;
    }
}
