package com.velnerix.iman.eintegrator.eintadmin;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.eintegrator.ExternalDsAdapter.SQLNetAdapter;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The eIntegrator administration's data source jobs against the server stand-in started in-process
 * and the PostgreSQL that .ci/run starts (the data source eint, user eint, password eint): the ODBC
 * adapter lists the data sources, one is defined (a second of that name is refused) with a proxy
 * account for the user's group member, and through the adapter's connection, opened as that
 * account, its tables are browsed and queried; a wrong password is refused; then its host, URL and
 * accessors are modified (its children in the tree are its account alone), its account and then it are deleted.
 */
public class ExternalDataSourceTest
{
    @Test
    public void aDataSourceIsDefinedBrowsedAndQueried() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication");

        // the adapter the preferences name, and the data sources it reaches
        String[] adapters = ExternalDsAdapter.getAdapterNames(session);
        assertEquals(Arrays.asList("PREV10_ODBC"), Arrays.asList(adapters));
        ExternalDsAdapter adapter = ExternalDsAdapter.getDsAdapter(session, adapters[0]);
        assertTrue(Arrays.asList(adapter.getDataSourceNames()).contains("eint"));

        IMANComponentExternalDataSourceType type =
            (IMANComponentExternalDataSourceType) session.getTypeComponent("ExternalDataSource");
        IMANComponentExternalDataSource ds = type.create("eint", "localhost", "eint", adapters[0]);
        assertEquals("eint", ds.getName());
        assertEquals("PREV10_ODBC", ds.getAdapterName());
        try {
            type.create("eint", "localhost", "eint", adapters[0]);
            fail("a second data source of one name");
        } catch (IMANException expected) {
        }

        // a table with rows in the database behind the data source
        try (Connection c = DriverManager.getConnection("jdbc:odbc:eint", "eint", "eint")) {
            c.createStatement().execute("drop table if exists eint_test_parts");
            c.createStatement().execute("create table eint_test_parts (part_no varchar(20), weight numeric(8,2))");
            PreparedStatement insert = c.prepareStatement("insert into eint_test_parts values (?, ?)");
            for (String[] row : new String[][] { { "P-200", "3.50" }, { "P-100", "1.25" } }) {
                insert.setString(1, row[0]);
                insert.setBigDecimal(2, new java.math.BigDecimal(row[1]));
                insert.executeUpdate();
            }
        }

        // a proxy account granted to the session's group member: the connect dialog reads it
        ds.addProxyAccount("eint", "eint", 0);
        IMANComponent account = ds.findProxyAccount("eint");
        IMANComponentGroupMember[] members = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .getGroupMembers(session.getUser(), session.getGroup(), session.getRole());
        ds.addProxyAccountAccessors(account, members);
        Vector proxy = ds.getGroupMemberProxyAccount(members[0]);

        ExternalDsConnection connection = adapter.getConnection(ds.getName(), (String) proxy.get(0), (String) proxy.get(1));
        ExternalDsTableResultSet tables = connection.getMetaData().getTables(null, null, "eint_test%", new String[] { "TABLE" });
        assertTrue(tables.getNextRow());
        assertEquals("eint_test_parts", tables.getTableName());
        assertFalse(tables.getNextRow());
        tables.close();

        ExternalDsQueryResultSet rows = connection.createStatement().executeQuery("select part_no, weight from eint_test_parts order by part_no");
        assertTrue(rows.getNextRow());
        assertEquals("P-100", rows.getColumnDataAsString(1));
        assertEquals("1.25", rows.getColumnDataAsString(2));
        assertTrue(rows.getNextRow());
        assertEquals("P-200", rows.getColumnDataAsString(1));
        assertFalse(rows.getNextRow());
        rows.close();
        connection.close();

        try {
            adapter.getConnection(ds.getName(), "eint", "wrong");
            fail("a wrong password");
        } catch (SQLException expected) {
        }

        // Modify and Delete, as the panel's buttons do them
        ds.clearAccessors();
        ds.addAccessor(members[0]);
        AIFComponentContext[] children = ds.getChildren();   // as the administration tree expands it: the account, not the accessor
        assertEquals(1, children.length);
        assertEquals(account, children[0].getComponent());
        ds.setHostName("dbhost");
        ds.setURLName("eint2");
        ds.refresh();
        assertEquals("dbhost", ds.getHostName());
        assertEquals("eint2", ds.getURLName());
        ds.removeProxyAccount("eint");                       // Delete on the account's node: by its user, once
        assertEquals(0, ds.getChildren().length);
        try {
            ds.removeProxyAccount("eint");
            fail("an account deleted twice");
        } catch (IMANException expected) {
        }
        ds.delete();
        assertEquals(0, type.find("eint").length);
    }

    /**
     * The data source panel's accessor search, as its search field and buttons run it: a user no one
     * is finds no group member and empties the system group member list; a group lists its members.
     */
    @Test
    public void theAccessorSearchListsTheGroupMembersFound() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication");
        DataSourceAdminPanel panel = new DataSourceAdminPanel(session, null, null);
        JTextField search = (JTextField) find(panel, c -> c instanceof JTextField && "Search".equals(((JTextField) c).getToolTipText()));
        JList members = (JList) find(panel, c -> c instanceof JList);   // the system group members, the first list
        SwingUtilities.invokeAndWait(() -> {
            search.setText("nobody");
            search.postActionEvent();                                   // Enter searches users
        });
        assertEquals(0, members.getModel().getSize());
        SwingUtilities.invokeAndWait(() -> {
            search.setText("dba");
            ((AbstractButton) find(panel, c -> c instanceof AbstractButton && "Search groups".equals(((AbstractButton) c).getToolTipText()))).doClick();
        });
        IMANComponentGroupMember[] dba = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .getGroupMembers(session.getUser(), session.getGroup(), session.getRole());
        assertEquals(1, members.getModel().getSize());
        assertEquals(dba[0], members.getModel().getElementAt(0));
        session.logout();
    }

    /** Modify on a proxy account of the login type, as its panel shows it, keeps the account's type. */
    @Test
    public void modifyKeepsTheProxyAccountsType() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication");
        IMANComponentExternalDataSource ds = ((IMANComponentExternalDataSourceType) session.getTypeComponent("ExternalDataSource"))
            .create("eint", "localhost", "eint", "PREV10_ODBC");
        ds.addProxyAccount("eint", "eint", 1);
        DataSourceTree tree = new DataSourceTree(session);
        AuthenticationAdminPanel panel = new AuthenticationAdminPanel(session, tree, null);
        session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {   // the tree's loading
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new javax.swing.tree.TreePath(
                ((javax.swing.tree.DefaultMutableTreeNode) ((javax.swing.tree.TreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0)).getPath()));
            panel.loadData();
            ((AbstractButton) find(panel, c -> c instanceof AbstractButton && "Modify".equals(((AbstractButton) c).getText()))).doClick();
        });
        session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {   // the modify
            public void executeOperation() {
            }
        });
        assertEquals(1, ds.getProxyAccount(ds.findProxyAccount("eint")).get(2));
        session.logout();
    }

    /**
     * The Oracle adapter's data sources, read from a tnsnames.ora whose aliases are one with a
     * domain and one without: both are listed.
     */
    @Test
    public void theOracleAdapterListsAliasesWithAndWithoutADomain() throws Exception
    {
        File tns = File.createTempFile("tnsnames", ".ora");
        tns.deleteOnExit();
        String entry = " =\n  (DESCRIPTION =\n    (ADDRESS = (PROTOCOL = TCP)(HOST = dbhost)(PORT = 1521))\n"
            + "    (CONNECT_DATA = (SID = ORCL))\n  )\n";
        Files.write(tns.toPath(), ("ORCL.WORLD" + entry + "XE" + entry).getBytes("US-ASCII"));
        String[] names = new SQLNetAdapter("SQLNetAdapter", null).getDataSourceNames(tns.getPath());
        assertEquals(2, names.length);
        assertEquals("ORCL", names[0].trim());
        assertEquals("XE", names[1].trim());
    }

    private static Component find(Container in, java.util.function.Predicate<Component> wanted)
    {
        for (Component c : in.getComponents()) {
            Component found = wanted.test(c) ? c : c instanceof Container ? find((Container) c, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
