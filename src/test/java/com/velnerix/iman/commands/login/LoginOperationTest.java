package com.velnerix.iman.commands.login;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login job as the login dialog runs it: the explorer's session, the server from the login
 * dialog's server list, a LoginOperation; against the server stand-in started in-process on a
 * free port, which the user settings point the server list at.
 */
public class LoginOperationTest
{
    private static IMANSession session;
    private static InterfaceServerConnection server;

    @BeforeClass
    public static void start() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        org.omg.CORBA.ORB orb = standin.server.ServerStandIn.start(port, "TcServer");
        Thread t = new Thread(orb::run);
        t.setDaemon(true);
        t.start();
        // User settings: the portal's silent authenticator, and the stand-in's port for the first server.
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        Registry.setString("IIOP_SERVER_1.PORT", String.valueOf(port));
        AIFPortal portal = new AIFPortal(false);
        session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.explorer.ExplorerApplication");
        server = new ServerComboBox(session).getServerEntries()[0];
    }

    @Test
    public void wrongPasswordIsRefusedThenTheUserLogsInAndOut() throws Exception
    {
        try {
            new LoginOperation(session, "infodba", "wrong", "", "", server).executeOperation();
            fail("a wrong password logged in");
        } catch (Exception expected) {
            assertFalse(session.isLoggedIn());
        }
        new LoginOperation(session, "infodba", "infodba", "", "", server).executeOperation();
        assertTrue(session.isLoggedIn());
        assertEquals("infodba", session.getUser().getProperty("user_id"));
        assertEquals("dba", session.getCurrentGroup().toString());
        assertEquals("DBA", session.getCurrentRole().toString());
        IMANComponentFolder home = session.getUser().getHomeFolder();
        assertEquals("Home", home.getProperty("object_name"));
        assertEquals(1, home.getChildrenCount());
        assertEquals(session.getUser().getNewStuffFolder(), home.getChildren()[0].getComponent());
        session.logout();
        assertFalse(session.isLoggedIn());
    }
}
