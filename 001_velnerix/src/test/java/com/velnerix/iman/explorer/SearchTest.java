package com.velnerix.iman.explorer;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.*;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The explorer's search job against the server stand-in started in-process: the user's saved
 * queries as the query selection button lists them, a query's clauses as the search criteria
 * panel shows them, and its results for a value with a wildcard and for one that matches nothing.
 */
public class SearchTest
{
    @Test
    public void aSavedQueryFindsTheHomeFolderByName() throws Exception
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

        IMANComponentQuery[] favorites = session.getUser().getFavoriteQueries();
        assertEquals(1, favorites.length);
        IMANComponentQuery query = favorites[0];
        assertEquals("General...", query.toString());
        assertEquals(3, session.getUser().getNonFavoriteQueries().length);   // Item..., and the archive dialogs' Item Revision... and Dataset...
        IMANQueryClause[] clauses = query.describe();
        assertEquals("Name", clauses[0].getUserEntryName());
        assertEquals("object_name", clauses[0].getAttributeName());

        IMANComponentContextList found = query.getExecuteResultsList(new String[] { "Name" }, new String[] { "ho*" });
        assertEquals(1, found.toArray().length);
        assertEquals(session.getUser().getHomeFolder(), found.toArray()[0].getComponent());
        assertEquals(0, query.getExecuteResultsList(new String[] { "Name" }, new String[] { "nothing*" }).toArray().length);
    }
}
