package com.velnerix.iman.commands.journal;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * Tools > Journal against the server stand-in started in-process: before journalling is set on,
 * the dialog asks for it; once Edit > User setting turns it on, the dialog shows the session's journal
 * file.
 */
public class JournalCommandTest
{
    @Test
    public void theJournalShowsOnceJournallingIsOn() throws Exception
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

        Registry r = Registry.getRegistry("com.velnerix.iman.commands.journal.journal");
        assertTrue(shown(new JournalCommand(session)).contains(r.getString("enableJournal")));

        session.enableJournaling(true);
        assertTrue(shown(new JournalCommand(session)).contains("Created On"));
    }

    /** The text the command's dialog shows. */
    private static String shown(JournalCommand command)
    {
        return viewer((Container) command.getRunnable()).getTextString();
    }

    private static StringViewerPanel viewer(Container c)
    {
        for (Component child : c.getComponents()) {
            StringViewerPanel found = child instanceof StringViewerPanel ? (StringViewerPanel) child
                                      : child instanceof Container ? viewer((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
