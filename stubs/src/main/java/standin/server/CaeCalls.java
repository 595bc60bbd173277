package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls of the other applications (the
// eIntegrator administration, the CAE and structure-manager applications). Group members, external
// data sources and the eIntegrator service are answered from the Store; the data source names of
// an adapter are the databases the external data source stand-ins reach (sun.jdbc.odbc.JdbcOdbcDriver:
// PostgreSQL, read as the user of the settings velnerix.eint.user / velnerix.eint.password).

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.*;

import sun.jdbc.odbc.JdbcOdbcDriver;

final class CaeCalls
{
    private final Store store;

    CaeCalls(Store store)
    {
        this.store = store;
    }

    /** The types, the user's group membership and the adapter preferences these applications read. */
    static void seed(Store store, String user, String group, String role)
    {
        store.type("GroupMember", "POM_object", "the_user:9", "the_group:9", "the_role:9", "user_name:8", "ga:6");
        store.type("ExternalDataSource", "POM_application_object", "dsname:8", "hostname:8", "eint_url:8", "adapter_name:8",
                   "accessor:9:a", "proxy_accounts:9:a");
        store.create("GroupMember", "the_user", user, "the_group", group, "the_role", role, "user_name", "infodba", "ga", "true");
        // the adapters: a list of preference names, each holding an adapter's name
        store.preferences.put("EINT_adapter_names", new ArrayList<String>(Arrays.asList("EINT_odbc_adapter")));
        store.preferences.put("EINT_odbc_adapter", new ArrayList<String>(Arrays.asList("PREV10_ODBC")));
    }

    static boolean handles(String iface)
    {
        return iface.equals("ICCTGroupMember") || iface.equals("ICCTExternalDataSource") || iface.equals("ICCTEintService");
    }

    /** Answers the call, or returns unknown when it is not one of these. */
    Object call(String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTGroupMember.getGroupMembers": {         // the members matching each given user, group, role
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                String[] keys = { "the_user", "the_group", "the_role" };
                for (Store.Obj o : store.objects.values()) {
                    boolean match = o.type.equals("GroupMember");
                    for (int i = 0; i < 3 && match; i++) {
                        String want = uid(p[i]);
                        match = want == null || want.equals(o.props.get(keys[i]));
                    }
                    if (match) {
                        uids.add(bytes(o.uid));
                        types.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(3, union("seqValue", "seqValue", uids));
                out.put(4, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTExternalDataSource.create": {           // name, host, URL and adapter, as the administration gives them
                if (text(p[0]).isEmpty()) {
                    throw new Services.Fault(90001, "An external data source needs a name");
                }
                if (store.find("ExternalDataSource", "dsname", text(p[0])) != null) {
                    throw new Services.Fault(90002, "The external data source " + text(p[0]) + " exists already");
                }
                String ds = store.create("ExternalDataSource", "dsname", text(p[0]), "object_string", text(p[0]),
                                         "hostname", text(p[1]), "eint_url", text(p[2]), "adapter_name", text(p[3]),
                                         "accessor", new ArrayList<String>(), "proxy_accounts", new ArrayList<String>());
                out.put(4, bytes(ds));
                out.put(5, bytes(store.typeUidOf(ds)));
                return null;
            }
            case "ICCTExternalDataSource.find": {
                String found = store.find("ExternalDataSource", "dsname", text(p[0]));
                out.put(1, union("seqValue", "seqValue", found == null ? new ArrayList<Object>() : Collections.<Object>singletonList(bytes(found))));
                out.put(2, union("seqValue", "seqValue", found == null ? new ArrayList<Object>()
                                 : Collections.<Object>singletonList(bytes(store.typeUidOf(found)))));
                return null;
            }
            case "ICCTEintService.getDsAdapter":
            case "ICCTEintService.getConnection":
            case "ICCTEintService.closeConnection":
                return null;
            case "ICCTEintService.getDataSourceNames":
                out.put(1, bytesList(databases()));
                return null;
            default:
                return unknown;
        }
    }

    /** The databases PostgreSQL lets the settings' user reach: the data sources of the ODBC bridge stand-in. */
    private static List<String> databases() throws Services.Fault
    {
        List<String> names = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(JdbcOdbcDriver.localUrl("postgres"),
                                                        System.getProperty("velnerix.eint.user", "eint"),
                                                        System.getProperty("velnerix.eint.password", "eint"));
             ResultSet r = c.getMetaData().getCatalogs()) {
            while (r.next()) {
                names.add(r.getString(1));
            }
        } catch (SQLException e) {
            throw new Services.Fault(90003, "The data sources cannot be listed: " + e.getMessage());
        }
        return names;
    }

    private static String uid(Object union)
    {
        Object v = union instanceof Map ? ((Map<?, ?>) union).get("uid_value") : null;
        return v == null ? null : text(v);
    }
}
