package com.velnerix.iman.querybuilder;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The query builder's create job against the server stand-in started in-process, through the
 * type call the create button makes: a saved query on the User class whose one clause asks for the
 * user id is found by its name and finds infodba; a name already used is refused.
 */
public class SavedQueryJobTest
{
    @Test
    public void aSavedQueryIsCreatedAndRunAndATakenNameIsRefused() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.querybuilder.QueryBuilderApplication");

        IMANComponentQueryType queries = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
        String where = "SELECT qid FROM User WHERE \"user_id\" = \"${user_id = }\"";
        IMANComponentQuery query = queries.create("Users", where, "User", "users by id", 0);
        assertEquals(query, queries.find("Users"));
        IMANComponent[] found = query.execute(new String[] { "user_id" }, new String[] { "infodba" });
        assertEquals(1, found.length);
        assertEquals("infodba", found[0].getProperty("user_id"));
        try {
            queries.create("Users", where, "User", "again", 0);
            fail("a query name already used was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Users"));
        }
    }

    /**
     * The Modify button's operation writes the changed fields under the query's lock and saves; the
     * Delete button's takes the query out of the saved queries.
     */
    @Test
    public void aSavedQueryIsModifiedAndDeleted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.querybuilder.QueryBuilderApplication");
        IMANComponentQueryType queries = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
        IMANComponentQuery query = (IMANComponentQuery) queries.find("Item...");
        query.lock();
        query.setProperties(new String[] { "query_desc" }, new String[] { "items by id only" });
        query.save();
        query.unlock();
        query.refresh();
        assertEquals("items by id only", query.getProperty("query_desc"));

        query.delete();
        assertNull(queries.find("Item..."));
    }

    /**
     * The attribute tree of a query's search class lists, after the class's attributes, the relation
     * types of the class: those a revision holds, which are none of its attributes; a dataset holds none.
     */
    @Test
    public void theSearchClassListsItsRelationTypes() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.querybuilder.QueryBuilderApplication");
        com.velnerix.iman.kernel.IMANComponentType[] relations = session.getTypeService().getTypeComponent("ItemRevision").getRelationTypes();
        assertEquals(2, relations.length);
        assertEquals("IMAN_specification", relations[0].getTypeName());
        assertEquals("IMAN_reference", relations[1].getTypeName());
        for (com.velnerix.iman.kernel.IMANAttribute a : session.getTypeService().getTypeComponent("ItemRevision").getIMANClass().getIMANAttributes()) {
            assertFalse(a.getAttributeName(), a.getAttributeName().startsWith("IMAN_"));    // listed once, as a relation type
        }
        assertEquals(0, session.getTypeService().getTypeComponent("Dataset").getRelationTypes().length);
    }
}
