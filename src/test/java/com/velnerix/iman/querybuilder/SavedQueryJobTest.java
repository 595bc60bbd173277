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
 * user id is found by its name and finds infodba; a name already used is refused. A hint of the
 * site's hint file added to the clauses puts its operator in the operator's column.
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
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (com.velnerix.iman.kernel.IMANComponentType r : relations) {
            names.add(r.getTypeName());
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("IMAN_specification", "IMAN_reference", "IMAN_master_form_rev")), names);
        for (com.velnerix.iman.kernel.IMANAttribute a : session.getTypeService().getTypeComponent("ItemRevision").getIMANClass().getIMANAttributes()) {
            assertFalse(a.getAttributeName(), a.getAttributeName().startsWith("IMAN_"));    // listed once, as a relation type
        }
        assertEquals(0, session.getTypeService().getTypeComponent("Dataset").getRelationTypes().length);
    }

    @Test
    public void aHintOfTheSitesFileIsAddedToTheClauses() throws Exception
    {
        StandIn.start();
        com.velnerix.aif.AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.querybuilder.QueryBuilderApplication");
        com.velnerix.aif.AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(QueryBuilderApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof QueryBuilderApplication); i++) {
            Thread.sleep(100);
        }
        QueryBuilderApplicationPanel panel = (QueryBuilderApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();
        queryHintPanel hints = panel.getEditHelperPanel();
        // the search class chosen, as its selection button sets it
        panel.getQueryClausePanel().setSelectedClass(session.getClassService().find("WorkspaceObject"));
        panel.setEditHelperPanelClass("WorkspaceObject");
        // Choose a hint: the tree read from the site's hint file
        java.lang.reflect.Method read = queryHintPanel.class.getDeclaredMethod("getTreeDataXML");
        read.setAccessible(true);
        javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) read.invoke(hints);
        assertEquals("Workspace objects", root.getChildAt(0).toString());
        assertEquals("Name", root.getChildAt(0).getChildAt(0).toString());
        // the hint Name committed (as a double click does), then Add to clauses
        for (String[] f : new String[][] { { "cHintClause", "object_name" }, { "cHintClass", "WorkspaceObject" } }) {
            java.lang.reflect.Field field = queryHintPanel.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(hints, f[1]);
        }
        java.lang.reflect.Method add = queryHintPanel.class.getDeclaredMethod("addToTable");
        add.setAccessible(true);
        add.invoke(hints);
        javax.swing.JTable clauses = panel.getQueryClausePanel().getClauseTable();
        int row = clauses.getRowCount() - 1;
        assertEquals("object_name", clauses.getValueAt(row, 1));
        assertEquals("object_name", clauses.getValueAt(row, 2));
        assertEquals("=", clauses.getValueAt(row, 4));          // the math operator's column
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Remove takes out every chosen clause row, not only the last one chosen.
     */
    @Test
    public void removeTakesOutEveryChosenClause() throws Exception
    {
        AIFPortal portal = new AIFPortal(false);
        com.velnerix.aif.AIFDesktop desktop = openQueryBuilder(portal);
        QueryBuilderApplicationPanel panel = (QueryBuilderApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();
        QueryClausePanel clauses = panel.getQueryClausePanel();
        clauses.setSelectedClass(panel.getImanSession().getClassService().find("WorkspaceObject"));   // the search class chosen
        javax.swing.JTable table = clauses.getClauseTable();
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            for (String name : new String[] { "object_name", "object_desc", "owning_user", "owning_group" }) {
                table.clearSelection();
                clauses.insertClause(new Object[] { "AND", name, name, name, "=", "" });
            }
            table.setRowSelectionInterval(0, 0);
            table.addRowSelectionInterval(2, 2);
            clauses.processRemoveRequest();
        });
        assertEquals(2, table.getRowCount());
        assertEquals("object_desc", table.getValueAt(0, 1));
        assertEquals("owning_group", table.getValueAt(1, 1));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Write to file gives the query as XML that a parser reads, with an ampersand and angle
     * brackets in its name and description.
     */
    @Test
    public void theWrittenQueryIsXml() throws Exception
    {
        AIFPortal portal = new AIFPortal(false);
        com.velnerix.aif.AIFDesktop desktop = openQueryBuilder(portal);
        QueryBuilderApplicationPanel panel = (QueryBuilderApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();
        panel.getSelectClassButton().setSelectedClass(panel.getImanSession().getClassService().find("Item"));
        panel.setQueryName("Parts & tools");
        panel.setQueryDescription("R&D <new>");
        org.w3c.dom.Element def = (org.w3c.dom.Element) javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new java.io.StringReader(panel.queryAsXMLText())))
            .getElementsByTagName("plmxml_bus:SavedQueryDef").item(0);
        assertEquals("Parts & tools", def.getAttribute("name"));
        assertEquals("R&D <new>", def.getElementsByTagName("Description").item(0).getTextContent());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    private static com.velnerix.aif.AIFDesktop openQueryBuilder(AIFPortal portal) throws Exception
    {
        StandIn.start();
        com.velnerix.aif.AIFPortal.installLookAndFeels();
        StandIn.login(portal, "com.velnerix.iman.querybuilder.QueryBuilderApplication");
        com.velnerix.aif.AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(QueryBuilderApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof QueryBuilderApplication); i++) {
            Thread.sleep(100);
        }
        return desktop;
    }
}
