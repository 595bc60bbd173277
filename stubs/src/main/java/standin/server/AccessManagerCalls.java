package standin.server;

// Part of the server stand-in (see ServerStandIn): the access manager's calls (the rule tree, whose
// nodes are the store's AM_tree objects with their rule name, argument, ACL and children, also found
// by rule name and argument, moved among its siblings and removed with the rules below it; the rule
// names a node may use; the named ACLs, made and found by name, their entries: the privileges each
// accessor is granted or revoked, kept so on an object for its own ACL; a privilege's name; the tree exported to and imported from a text file of the
// file volume, a rule a line, its depth in leading tabs: rule name|value|ACL name), answered from
// the Store. Seeds a rule tree's root and one ACL.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class AccessManagerCalls
{
    /** The conditions a rule of the tree may test. */
    static final List<String> RULE_NAMES = Arrays.asList("Has Class", "Has Type", "Owning User", "Owning Group", "In Project", "Has Status");

    private AccessManagerCalls()
    {
    }

    static void seed(Store s)
    {
        s.types.get("AM_ACL").props.put("acl_type", new int[] { Store.INT, 0, 0 });
        String acl = s.create("AM_ACL", "acl_name", "System Objects", "object_name", "System Objects", "acl_type", "0");
        s.create("AM_tree", "object_name", "Has Class( POM_object )", "rule_name", "Has Class", "rule_argument", "POM_object",
                 "acl", acl, "children", new ArrayList<String>());
        s.texts.put("k_am_rule_owning_group", "Owning Group");       // the rule whose value may be typed
        s.texts.put("k_am_rule_in_project", "In Project");           // the rule the project administration looks for
    }

    /** Answers one proxy call, or Services.UNKNOWN when it is none of these. */
    @SuppressWarnings("unchecked")
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTAccessControlService.getAMTree":
            case "ICCTAMTree.getRootNode":
                ref(store, out, 0, root(store));
                return null;
            case "ICCTAccessControlService.getRuleNames":
                out.put(0, bytesList(RULE_NAMES));
                return null;
            case "ICCTACL.getACLsByType": {
                List<String> acls = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("AM_ACL") && String.valueOf(p[0]).equals(String.valueOf(o.props.get("acl_type")))) {
                        acls.add(o.uid);
                    }
                }
                seqs(store, out, 1, acls);
                return null;
            }
            case "ICCTACL.getName":
                out.put(1, union("string_value", "string_value", bytes(store.display(text(p[0]), "acl_name"))));
                return null;
            case "ICCTACL.getAccessors": {
                Object accessors = node(store, text(p[0])).get("accessors");
                seqs(store, out, 1, accessors instanceof List ? (List<String>) accessors : new ArrayList<String>());
                return null;
            }
            case "ICCTACL.create":                       // a named ACL: system (true) or workflow
            case "ICCTACL.find": {
                String name = text(p[0]), found = store.find("AM_ACL", "acl_name", name);
                if (op.equals("create") && found != null) {
                    throw new Services.Fault(9210, "An ACL named " + name + " already exists.");
                }
                if (op.equals("create")) {
                    found = store.create("AM_ACL", "acl_name", name, "object_name", name, "acl_type",
                                         Boolean.parseBoolean(String.valueOf(p[1])) ? "0" : "1", "accessors", new ArrayList<String>());
                }
                ref(store, out, op.equals("create") ? 2 : 1, found);
                return null;
            }
            case "ICCTAccessControlService.findAccessor": {     // an accessor type and an accessor's name as rules show it ("dba.")
                String type = string(p[0]), name = string(p[1]).replaceAll("\\.$", "");
                String prop = type.equals("User") ? "user_id" : type.equals("Group") ? "full_name" : type.equals("Role") ? "role_name" : null;
                ref(store, out, 2, prop == null ? null : store.find(type, prop, name));
                return null;
            }
            case "ICCTAccessControlService.getAccessorsByType": {
                List<String> accessors = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals(text(p[0]))) {
                        accessors.add(o.uid);
                    }
                }
                seqs(store, out, 1, accessors);
                return null;
            }
            case "ICCTPrivilege.getName":
                out.put(1, union("string_value", "string_value", bytes(store.display(text(p[0]), "priv_name"))));
                return null;
            case "ICCTAccessControlService.getEffectiveACLInfo": {     // the object's own entries, as its ACL row "Object"
                Map<String, Object> acl = node(store, text(p[0]));
                List<Object> lines = new ArrayList<Object>();
                for (String accessor : entries(acl, "accessors")) {
                    Map<String, Object> line = new LinkedHashMap<String, Object>();
                    for (String kind : new String[] { "granted", "revoked" }) {
                        List<Object> privs = new ArrayList<Object>(), types = new ArrayList<Object>(), names = new ArrayList<Object>();
                        for (String e : entries(acl, kind)) {
                            if (e.startsWith(accessor + "|")) {
                                String priv = store.find("AM_privileges", "priv_name", e.substring(e.indexOf('|') + 1));
                                privs.add(union("string_value", "string_value", bytes(priv)));
                                types.add(union("string_value", "string_value", bytes(store.typeUidOf(priv))));
                                names.add(union("string_value", "string_value", bytes(e.substring(e.indexOf('|') + 1))));
                            }
                        }
                        line.put(kind + "PrivilegeUids", privs);
                        line.put(kind + "TypeUids", types);
                        line.put(kind + "Privileges", names);
                    }
                    line.put("accessorUid", union("uid_value", "uid_value", bytes(accessor)));
                    line.put("accessorTypeUid", union("uid_value", "uid_value", bytes(store.typeUidOf(accessor))));
                    line.put("aclUid", union("uid_value", "uid_value", bytes("")));
                    line.put("aclTypeUid", union("uid_value", "uid_value", bytes("")));
                    lines.add(line);
                }
                out.put(1, lines);
                return null;
            }
            case "ICCTAccessControlService.grantPrivilege":     // an object's own entries: kept on it as a named ACL's
            case "ICCTAccessControlService.revokePrivilege":
            case "ICCTAccessControlService.unsetPrivileges":
            case "ICCTACL.grantPrivileges":               // an entry's privileges: each granted, revoked or unset
            case "ICCTACL.revokePrivileges":
            case "ICCTACL.unsetPrivileges": {
                Map<String, Object> acl = node(store, text(p[0]));
                String accessor = text(p[1]);
                List<String> accessors = entries(acl, "accessors"), granted = entries(acl, "granted"), revoked = entries(acl, "revoked");
                for (String priv : texts(p[2])) {
                    if (store.find("AM_privileges", "priv_name", priv) == null) {
                        throw new Services.Fault(9211, "There is no privilege " + priv + ".");
                    }
                    granted.remove(accessor + "|" + priv);
                    revoked.remove(accessor + "|" + priv);
                    (op.startsWith("grant") ? granted : op.startsWith("revoke") ? revoked : new ArrayList<String>()).add(accessor + "|" + priv);
                }
                if (!accessors.contains(accessor)) {
                    accessors.add(accessor);
                }
                return null;
            }
            case "ICCTACL.getAccessorPrivileges": {       // the privileges granted, then those revoked
                Map<String, Object> acl = node(store, text(p[0]));
                for (String kind : new String[] { "granted", "revoked" }) {
                    List<String> privs = new ArrayList<String>(), names = new ArrayList<String>();
                    for (String e : entries(acl, kind)) {
                        if (e.startsWith(text(p[1]) + "|")) {
                            names.add(e.substring(e.indexOf('|') + 1));
                            privs.add(store.find("AM_privileges", "priv_name", names.get(names.size() - 1)));
                        }
                    }
                    int at = kind.equals("granted") ? 2 : 5;
                    seqs(store, out, at, privs);
                    out.put(at + 2, union("seqValue", "seqValue", bytesList(names)));
                }
                return null;
            }
            case "ICCTAccessControlService.removeAccessor":    // an object's own entries of an accessor
            case "ICCTACL.removeAccessors": {
                Map<String, Object> acl = node(store, text(p[0]));
                for (String accessor : op.equals("removeAccessor") ? Collections.singletonList(text(p[1])) : texts(p[1])) {
                    entries(acl, "accessors").remove(accessor);
                    entries(acl, "granted").removeIf(e -> e.startsWith(accessor + "|"));
                    entries(acl, "revoked").removeIf(e -> e.startsWith(accessor + "|"));
                }
                return null;
            }
            case "ICCTAccessControlService.getRuleArguments":
                out.put(1, union("seqValue", "seqValue", bytesList(arguments(store, text(p[0])))));
                return null;
            case "ICCTAccessControlService.validateRuleArgument": {
                List<String> known = arguments(store, text(p[0]));
                out.put(2, known.isEmpty() || known.contains(Wire.string(p[1])));
                return null;
            }
            case "ICCTQuery.create": {                     // a saved query: name, where clause, class, description
                String name = text(p[0]);
                if (store.find("ImanQuery", "query_name", name) != null) {
                    throw new Services.Fault(9205, "A query named " + name + " already exists.");
                }
                // each clause of the where text, "attribute" = "${user entry = default}", as entry=attribute
                List<String> clauses = new ArrayList<String>();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]+)\"\\s*=\\s*\"\\$\\{([^=}]*?)\\s*=").matcher(Wire.string(p[1]));
                while (m.find()) {
                    clauses.add(m.group(2).trim() + "=" + m.group(1));
                }
                String query = store.create("ImanQuery", "query_name", name, "query_class", text(p[2]), "query_desc", text(p[3]),
                                            "query_flag", String.valueOf(p[4]), "clauses", clauses);
                ref(store, out, 5, query);
                return null;
            }
            case "ICCTQuery.setWhereRun":                  // where the saved query runs, kept on it
                store.objects.get(text(p[0])).props.put("where_run", String.valueOf(p[1]));
                return null;
            case "ICCTAMTree.getChildren":
                seqs(store, out, 1, children(store, text(p[0])));
                return null;
            case "ICCTAMTree.getRuleInfo": {
                Map<String, Object> node = node(store, text(p[0]));
                out.put(1, union("string_value", "string_value", bytes((String) node.get("rule_name"))));
                out.put(2, union("string_value", "string_value", bytes((String) node.get("rule_argument"))));
                ref(store, out, 3, (String) node.get("acl"));
                return null;
            }
            case "ICCTAMTree.findNodes": {                  // the nodes under a node (the root when none) of a rule name and argument
                List<String> found = new ArrayList<String>(), walk = new ArrayList<String>();
                walk.add(AdminCalls.uid(p[0]) != null ? AdminCalls.uid(p[0]) : root(store));
                for (int i = 0; i < walk.size(); i++) {
                    Map<String, Object> node = node(store, walk.get(i));
                    if (asked(p[1], node.get("rule_name")) && asked(p[2], node.get("rule_argument"))) {
                        found.add(walk.get(i));
                    }
                    walk.addAll(children(store, walk.get(i)));
                }
                seqs(store, out, 3, found);
                return null;
            }
            case "ICCTAMTree.getParentNode":
                ref(store, out, 1, parent(store, text(p[0])));
                return null;
            case "ICCTAMTree.create": {
                String name = text(p[0]);
                if (!RULE_NAMES.contains(name)) {
                    throw new Services.Fault(9201, "There is no rule named " + name + ".");
                }
                List<String> known = arguments(store, name);
                if (!known.isEmpty() && !known.contains(text(p[1]))) {
                    throw new Services.Fault(9204, text(p[1]) + " is no valid value for the rule " + name + ".");
                }
                String node = store.create("AM_tree", "object_name", name + "( " + text(p[1]) + " )", "rule_name", name,
                                           "rule_argument", text(p[1]), "acl", AdminCalls.uid(p[4]), "children", new ArrayList<String>());
                insert(store, node, AdminCalls.uid(p[2]), AdminCalls.uid(p[3]));
                ref(store, out, 5, node);
                return null;
            }
            case "ICCTAMTree.add": {
                String node = text(p[0]), old = parent(store, node);
                if (old != null) {
                    children(store, old).remove(node);
                }
                insert(store, node, AdminCalls.uid(p[1]), AdminCalls.uid(p[2]));
                return null;
            }
            case "ICCTAMTree.moveUp":                      // a place up or down among its parent's rules
            case "ICCTAMTree.moveDown": {
                String node = text(p[0]), parent = parent(store, node);
                List<String> kids = parent == null ? new ArrayList<String>() : children(store, parent);
                int i = kids.indexOf(node), j = op.equals("moveUp") ? i - 1 : i + 1;
                if (i < 0 || j < 0 || j >= kids.size()) {
                    throw new Services.Fault(9206, "The rule " + store.name(node) + " is " + (op.equals("moveUp") ? "first" : "last") + " of its parent's rules already.");
                }
                Collections.swap(kids, i, j);
                return null;
            }
            case "ICCTAMTree.remove":                      // the rule and the rules below it
                remove(store, text(p[0]));
                return null;
            case "ICCTAccessControlService.saveAMTree":    // the store keeps each change of the tree as it is made
                return null;
            case "ICCTAccessControlService.getSecuredFile": {   // the tree exported: a text file of the volume, a rule a line
                StringBuilder lines = new StringBuilder();
                List<String> walk = new ArrayList<String>(Collections.singletonList(root(store)));
                List<Integer> depth = new ArrayList<Integer>(Collections.singletonList(0));
                while (!walk.isEmpty()) {
                    String node = walk.remove(0);
                    int d = depth.remove(0);
                    Map<String, Object> n = node(store, node);
                    lines.append(String.join("", Collections.nCopies(d, "\t"))).append(n.get("rule_name")).append('|')
                         .append(n.get("rule_argument")).append('|').append(store.display(node, "acl")).append('\n');
                    List<String> kids = children(store, node);
                    walk.addAll(0, kids);
                    depth.addAll(0, Collections.nCopies(kids.size(), d + 1));
                }
                String name = UUID.randomUUID() + "/am_tree.txt";
                CommandCallsLZ.toVolume(name, lines.toString(), 9209, "The rule tree file " + name + " cannot be written");
                out.put(0, bytes(name));
                out.put(1, bytes("text"));
                return null;
            }
            case "ICCTAccessControlService.getNewFile":    // where the client uploads a tree to import
                out.put(0, bytes(UUID.randomUUID() + "/am_tree.txt"));
                return null;
            case "ICCTAccessControlService.importAMTree": {     // the file's rules take the place of the tree
                if (!Boolean.parseBoolean(String.valueOf(p[1]))) {
                    throw new Services.Fault(9207, "A rule tree is there: it is only replaced.");
                }
                String[] lines = CommandCallsLZ.toVolume(text(p[0]), null, 9209, "The rule tree file " + text(p[0]) + " cannot be read").split("\n");
                List<String[]> rules = new ArrayList<String[]>();
                for (int i = 0; i < lines.length; i++) {
                    String[] r = lines[i].trim().split("\\|", -1);
                    int d = lines[i].length() - lines[i].replaceAll("^\t+", "").length();
                    String acl = r.length == 3 ? store.find("AM_ACL", "acl_name", r[2]) : null;
                    if (acl == null || !RULE_NAMES.contains(r[0]) || d > (i == 0 ? 0 : Integer.parseInt(rules.get(i - 1)[3]) + 1) || i > 0 && d == 0) {
                        throw new Services.Fault(9208, "Line " + (i + 1) + " of the file is no rule of the tree: " + lines[i].trim());
                    }
                    rules.add(new String[] { r[0], r[1], acl, String.valueOf(d) });
                }
                remove(store, root(store));
                List<String> path = new ArrayList<String>();
                for (String[] r : rules) {
                    int d = Integer.parseInt(r[3]);
                    String node = store.create("AM_tree", "object_name", r[0] + "( " + r[1] + " )", "rule_name", r[0], "rule_argument", r[1],
                                               "acl", r[2], "children", new ArrayList<String>());
                    path.subList(d, path.size()).clear();
                    if (d > 0) {
                        children(store, path.get(d - 1)).add(node);
                    }
                    path.add(node);
                }
                return null;
            }
            case "ICCTAMTree.setRuleInfo": {
                Map<String, Object> node = node(store, text(p[0]));
                node.put("rule_name", Wire.string(p[1]));
                node.put("rule_argument", Wire.string(p[2]));
                node.put("acl", AdminCalls.uid(p[3]));
                node.put("object_name", Wire.string(p[1]) + "( " + Wire.string(p[2]) + " )");
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** Deletes a rule and the rules below it. */
    private static void remove(Store store, String rule)
    {
        List<String> walk = new ArrayList<String>(Collections.singletonList(rule));
        for (int i = 0; i < walk.size(); i++) {
            walk.addAll(children(store, walk.get(i)));
        }
        for (String node : walk) {
            store.delete(node);
        }
    }

    /** The values a rule may test: type names for the class and type rules, user ids, group names; else any. */
    private static List<String> arguments(Store store, String rule)
    {
        List<String> values = new ArrayList<String>();
        if (rule.equals("Has Class") || rule.equals("Has Type")) {
            values.addAll(new TreeSet<String>(store.types.keySet()));
        }
        String[] kind = rule.equals("Owning User") ? new String[] { "User", "user_id" }
                        : rule.equals("Owning Group") ? new String[] { "Group", "name" } : null;
        for (Store.Obj o : kind == null ? Collections.<Store.Obj>emptyList() : store.objects.values()) {
            if (o.type.equals(kind[0])) {
                values.add(String.valueOf(o.props.get(kind[1])));
            }
        }
        return values;
    }

    /** True when the text asked for is not given or equals the value. */
    private static boolean asked(Object union, Object value)
    {
        return !(union instanceof Map) || ((Map<?, ?>) union).get("string_value") == null || Wire.string(union).equals(value);
    }

    private static String root(Store store)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("AM_tree") && parent(store, o.uid) == null) {
                return o.uid;
            }
        }
        return null;
    }

    private static String parent(Store store, String node)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("AM_tree") && children(store, o.uid).contains(node)) {
                return o.uid;
            }
        }
        return null;
    }

    /** Puts a node under its parent, before the given sibling or last. */
    private static void insert(Store store, String node, String parent, String sibling) throws Services.Fault
    {
        if (parent == null) {
            throw new Services.Fault(9202, "A rule needs a parent rule.");
        }
        List<String> kids = children(store, parent);
        int at = sibling == null ? -1 : kids.indexOf(sibling);
        kids.add(at < 0 ? kids.size() : at, node);
    }

    @SuppressWarnings("unchecked")
    private static List<String> children(Store store, String node) throws RuntimeException
    {
        Map<String, Object> props = store.objects.get(node).props;
        Object kids = props.get("children");
        if (!(kids instanceof List)) {
            kids = new ArrayList<String>();
            props.put("children", kids);
        }
        return (List<String>) kids;
    }

    private static Map<String, Object> node(Store store, String uid) throws Services.Fault
    {
        Store.Obj o = store.objects.get(uid);
        if (o == null) {
            throw new Services.Fault(9203, "No rule " + uid + ".");
        }
        return o.props;
    }

    /** An ACL's list by its name (its accessors, or its granted and revoked entries, accessor|privilege). */
    @SuppressWarnings("unchecked")
    private static List<String> entries(Map<String, Object> acl, String name)
    {
        if (!(acl.get(name) instanceof List)) {
            acl.put(name, new ArrayList<String>());
        }
        return (List<String>) acl.get(name);
    }

    private static void ref(Store store, Map<Integer, Object> out, int i, String uid)
    {
        out.put(i, bytes(uid == null ? "" : uid));
        out.put(i + 1, bytes(uid == null ? "" : store.typeUidOf(uid)));
    }

    private static void seqs(Store store, Map<Integer, Object> out, int i, List<String> uids)
    {
        List<String> types = new ArrayList<String>();
        for (String u : uids) {
            types.add(store.typeUidOf(u));
        }
        out.put(i, union("seqValue", "seqValue", bytesList(uids)));
        out.put(i + 1, union("seqValue", "seqValue", bytesList(types)));
    }
}
