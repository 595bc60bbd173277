package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands
// (com.velnerix.iman.commands.*), worked on the Store: an object's owner changed (change ownership)
// and a user's privileges on an object, with the rule that grants them (access, extra protection):
// the owner and the dba group hold all privileges, others read only; the check-out history of an
// object, which is its current check-out (the store keeps no past ones, nor a check-out date: the
// object's last modification date stands for it); the users logged in; address lists; the user-service
// test functions the terminal's CallMethod calls (see TEST_FUNCTIONS).

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class OwnershipAccessCalls
{
    private OwnershipAccessCalls()
    {
    }

    /** The privileges a user in a group holds on an object: all for its owner and the dba group, else read. */
    private static List<Object> privileges(Store store, String user, String group, String uid, List<String> names)
    {
        Store.Obj target = store.objects.get(uid);
        boolean all = target != null && (user != null && user.equals(target.props.get("owning_user"))
                                         || "dba".equals(store.name(group)));
        List<Object> granted = new ArrayList<Object>();
        for (String privilege : names) {
            granted.add(all || "READ".equals(privilege));
        }
        return granted;
    }

    /** The class and type of the address lists: a name and the names of its members. */
    static void seed(Store store)
    {
        store.type("AliasList", "POM_application_object", "alName:8", "listOfMembers:8:a");
        store.type("ImanAliasList", "AliasList");
        store.factories.put("ImanAliasList", "AliasList");
    }

    /** Address lists: made with a name and members, found by name, members added and removed. */
    private static Object aliasList(Services s, Store store, String op, Object[] p, Map<Integer, Object> out, Object unknown)
        throws Services.Fault
    {
        String found = op.equals("create") || op.equals("find") ? store.find("ImanAliasList", "alName", text(p[0])) : null;
        switch (op) {
            case "create":                      // name, members; the list and its type
                if (found != null) {
                    throw new Services.Fault(1, "The address list " + text(p[0]) + " already exists.");
                }
                Object members = p[1] instanceof Map ? ((Map<?, ?>) p[1]).get("seqValue") : null;
                found = store.create("ImanAliasList", "alName", text(p[0]), "listOfMembers", new ArrayList<String>(texts(members)),
                                     "owning_user", s.user, "owning_group", s.group);
                // fall through: the holders of create are those of find
            case "find":                        // name; the list and its type, empty when none
                out.put(op.equals("find") ? 1 : 2, bytes(found == null ? "" : found));
                out.put(op.equals("find") ? 2 : 3, bytes(found == null ? "" : store.typeUidOf(found)));
                return null;
            case "addMembers":                  // list, member names
            case "removeMembers":
                Store.Obj list = store.objects.get(text(p[0]));
                if (list == null) {
                    throw new Services.Fault(1, "No such address list.");
                }
                List<String> names = new ArrayList<String>(store.values(text(p[0]), "listOfMembers"));
                for (String name : texts(p[1])) {
                    names.remove(name);
                    if (op.equals("addMembers")) {
                        names.add(name);
                    }
                }
                list.props.put("listOfMembers", names);
                return null;
            default:
                return unknown;
        }
    }

    /** Answers one proxy call, or returns unknown when it is not one of these commands'. */
    /**
     * The user-service functions the terminal's CallMethod tries: their parameter types, then the
     * return type (the client's codes: 1 char, 2 date, 3 double, 4 float, 5 int, 6 logical, 7 short,
     * 8 string, 9 tag; 100 more for an array). A ...Test of one type hands its argument back, as the
     * round trip checks.
     */
    private static final Map<String, int[]> TEST_FUNCTIONS = new HashMap<String, int[]>();
    static {
        String[] echoes = { "charTest", "dateTest", "doubleTest", "floatTest", "intTest", "logicalTest", "shortTest" };
        for (int i = 0; i < echoes.length; i++) {
            TEST_FUNCTIONS.put(echoes[i], new int[] { i + 1, i + 1 });
        }
        for (String array : new String[] { "dateArrayTest:102", "doubleArrayTest:103", "floatArrayTest:104", "intArrayTest:105", "stringArrayTest:108" }) {
            int type = Integer.parseInt(array.substring(array.indexOf(':') + 1));
            TEST_FUNCTIONS.put(array.substring(0, array.indexOf(':')), new int[] { type, type });
        }
        TEST_FUNCTIONS.put("findImanType", new int[] { 8, 9 });         // a type by its name
        TEST_FUNCTIONS.put("askImanTypeName", new int[] { 9, 8 });      // an object's type name
        TEST_FUNCTIONS.put("createItemTest", new int[] { 8, 8, 9 });    // an item of the id and name, with its first revision
        TEST_FUNCTIONS.put("askDateProperty", new int[] { 9, 8, 2 });   // an object's date property
        TEST_FUNCTIONS.put("deleteItemTest", new int[] { 9, 6 });       // an item deleted; false when there is none
    }

    private static Object testFunction(Services s, Store store, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        int[] types = TEST_FUNCTIONS.get(text(p[0]));
        if (types == null) {
            return unknown;
        }
        if (op.equals("getMethodParameters")) {
            List<Object> params = new ArrayList<Object>();
            for (int i = 0; i < types.length - 1; i++) {
                params.add(String.valueOf(types[i]));
            }
            out.put(1, union("seqValue", "seqValue", params));
            out.put(2, types[types.length - 1]);
            return null;
        }
        List<String> args = texts(((Map<?, ?>) p[1]).get("seqValue"));
        String result;
        switch (text(p[0])) {
            case "findImanType":
                result = store.type(args.get(0)) == null ? "0" : String.valueOf(s.tag(store.type(args.get(0)).uid));
                break;
            case "askImanTypeName":
                result = store.typeOf(args.get(0)) == null ? "" : store.typeOf(args.get(0)).name;
                break;
            case "createItemTest": {
                String item = store.create("Item", "item_id", args.get(0), "object_name", args.get(1), "owning_user", s.user, "owning_group", s.group);
                String rev = store.create("ItemRevision", "item_revision_id", "A", "items_tag", item, "object_name", args.get(1),
                                          "owning_user", s.user, "owning_group", s.group);
                store.set(item, "revision_list", Collections.singletonList(rev));
                result = String.valueOf(s.tag(item));
                break;
            }
            case "askDateProperty":
                result = store.display(args.get(0), args.get(1));
                break;
            case "deleteItemTest": {
                boolean item = store.objects.containsKey(args.get(0)) && store.classes(store.typeOf(args.get(0))).contains("Item");
                for (String rev : item ? store.values(args.get(0), "revision_list") : Collections.<String>emptyList()) {
                    store.delete(rev);
                }
                if (item) {
                    store.delete(args.get(0));
                }
                result = item ? "1" : "0";
                break;
            }
            default:
                result = args.get(0);
        }
        out.put(2, union("string_value", "string_value", bytes(result)));
        return null;
    }

    static Object call(Services s, Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
        throws Services.Fault
    {
        if (iface.equals("ICCTUserService") && (op.equals("getMethodParameters") || op.equals("callMethod")) && TEST_FUNCTIONS.containsKey(text(p[0]))) {
            return testFunction(s, store, op, p, out, unknown);
        }
        if (iface.equals("ICCTAliasList")) {
            return aliasList(s, store, op, p, out, unknown);
        }
        switch (op) {
            case "changeOwner":                 // object, new owning user, new owning group
                Store.Obj o = store.objects.get(text(p[0]));
                if (o == null || !store.objects.containsKey(text(p[1])) || !store.objects.containsKey(text(p[2]))) {
                    throw new Services.Fault(1, "No such object, user or group.");
                }
                o.props.put("owning_user", text(p[1]));
                o.props.put("owning_group", text(p[2]));
                return null;
            case "checkPrivileges":             // object, privilege names: one answer per name
                if (!iface.equals("ICCTAccessControlService")) {
                    return unknown;
                }
                out.put(2, privileges(store, s.user, s.group, text(p[0]), texts(p[1])));
                return null;
            case "checkPrivilege":              // object, privilege name: the one answer
                if (!iface.equals("ICCTAccessControlService")) {
                    return unknown;
                }
                out.put(2, privileges(store, s.user, s.group, text(p[0]), Collections.singletonList(text(p[1]))).get(0));
                return null;
            case "okToModifyInIC":              // window, line or view revision: whether the user may write it there
                out.put(2, privileges(store, s.user, s.group, text(p[1]), Collections.singletonList("WRITE")).get(0));
                return null;
            case "checkAccessorsPrivileges":    // user, group, role; object; privilege names
                List<?> accessors = (List<?>) p[0];
                out.put(3, privileges(store, uidOf(accessors.get(0)), accessors.size() > 1 ? uidOf(accessors.get(1)) : null,
                                      text(p[1]), texts(p[2])));
                return null;
            case "getExtraProtectionReport":    // user, object, privilege names: one report per name
                String user = text(p[0]);
                Store.Obj who = store.objects.get(user);
                String group = who == null ? null : (String) who.props.get("default_group");
                List<Object> verdicts = privileges(store, user, group, text(p[1]), texts(p[2]));
                Store.Obj on = store.objects.get(text(p[1]));
                String rule = on != null && user.equals(on.props.get("owning_user")) ? "Owning user"
                              : "dba".equals(store.name(group)) ? "Group dba" : "World";
                List<Object> reports = new ArrayList<Object>();
                for (int i = 0; i < verdicts.size(); i++) {
                    Map<String, Object> report = new LinkedHashMap<String, Object>();
                    report.put("privilege", union("uid_value", "uid_value", bytes(texts(p[2]).get(i))));
                    report.put("verdict", verdicts.get(i));
                    report.put("rules", new ArrayList<Object>(Collections.singletonList(union("string_value", "string_value", bytes(rule)))));
                    report.put("args", new ArrayList<Object>());
                    report.put("acl", union("uid_value", "uid_value", bytes(rule)));
                    report.put("accessor", union("uid_value", "uid_value", bytes(store.name(user))));
                    reports.add(report);
                }
                out.put(3, reports);
                return null;
            case "getCheckOutHistory":          // object: its check-outs, check-ins and cancels as "date^user^activity^change id^comments"
                out.put(1, union("seqValue", "seqValue", Wire.bytesList(store.values(text(p[0]), "checkout_history"))));
                return null;
            case "listLoginUsers":              // the sessions logged in: this stand-in serves one
                if (!iface.equals("ICCTSession")) {
                    return unknown;
                }
                List<Object> sessions = new ArrayList<Object>();
                if (s.user != null) {
                    Map<String, Object> session = new LinkedHashMap<String, Object>();
                    session.put("userName", union("uid_value", "uid_value", bytes(store.name(s.user))));
                    Object person = store.objects.get(s.user).props.get("user_name");
                    session.put("personName", union("uid_value", "uid_value", bytes(person == null ? "" : person.toString())));
                    session.put("nodeName", union("uid_value", "uid_value", bytes("localhost")));   // it listens on localhost only
                    session.put("loginDate", union("uid_value", "uid_value", bytes("")));           // the store keeps no login time
                    sessions.add(session);
                }
                out.put(0, sessions);
                out.put(1, false);
                return null;
            default:
                return unknown;
        }
    }
}
