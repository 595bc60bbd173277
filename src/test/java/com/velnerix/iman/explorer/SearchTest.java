package com.velnerix.iman.explorer;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;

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
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        IMANComponentQuery[] favorites = session.getUser().getFavoriteQueries();
        assertEquals(1, favorites.length);
        IMANComponentQuery query = favorites[0];
        assertEquals("General...", query.toString());
        assertFalse(java.util.Arrays.asList(session.getUser().getNonFavoriteQueries()).contains(query));
        IMANQueryClause[] clauses = query.describe();
        assertEquals("Name", clauses[0].getUserEntryName());
        assertEquals("object_name", clauses[0].getAttributeName());

        IMANComponentContextList found = query.getExecuteResultsList(new String[] { "Name" }, new String[] { "ho*" });
        assertEquals(1, found.toArray().length);
        assertEquals(session.getUser().getHomeFolder(), found.toArray()[0].getComponent());
        assertEquals(0, query.getExecuteResultsList(new String[] { "Name" }, new String[] { "nothing*" }).toArray().length);
    }
}
