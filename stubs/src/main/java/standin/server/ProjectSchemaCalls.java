package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the administration applications
// (projects and their teams, the objects assigned to them; the schema's classes and attributes,
// which are the store's types and their properties but the relations, an attribute added to a class; the transfer modes of export and import, their
// closure, filter and action rules and property sets, the handlers those rules may name;
// naming rules and their patterns; a type's property names), answered from the Store. Seeds the
// project properties these applications read.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.glob;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class ProjectSchemaCalls
{
    /** The functions an action rule may call and a filter rule may test: the handlers this stand-in registers. */
    static final List<String> ACTION_HANDLERS = Arrays.asList("pie_log_objects", "pie_check_access");
    static final List<String> FILTER_HANDLERS = Arrays.asList("pie_skip_released", "pie_only_latest");

    private ProjectSchemaCalls()
    {
    }

    /** The project properties the project application reads, and each user's projects. */
    static void seed(Store s)
    {
        Store.Type project = s.types.get("TC_Project");
        project.props.put("project_desc", new int[] { Store.STRING, 0, 0 });
        project.props.put("is_active", new int[] { Store.LOGICAL, 0, 0 });
        project.props.put("project_team", new int[] { Store.REF, 1, 0 });
        project.props.put("team_admin", new int[] { Store.REF, 0, 0 });
        project.props.put("privileged_members", new int[] { Store.REF, 1, 0 });
        project.props.put("project_objects", new int[] { Store.REF, 1, 0 });
        s.types.get("User").props.put("user_projects", new int[] { Store.REF, 1, 0 });
        s.types.get("User").props.put("assignable_projects", new int[] { Store.REF, 1, 0 });
        // the audit manager lists every workspace object type; these have no client class of their own
        s.factories.put("AIEConnection", "WorkspaceObject");
        s.factories.put("AIEEncapsulation", "WorkspaceObject");
        s.types.get("NameRule").props.put("patterns", new int[] { Store.STRING, 1, 0 });
        s.types.get("NameRule").props.put("autogen", new int[] { Store.LOGICAL, 0, 0 });
        s.type("TransferMode", "POM_application_object", "object_name:8", "object_desc:8", "context_string:8", "closure_rule:8",
               "filter_rule:8", "property_set:8", "direction:5", "incremental:6", "config_objs:9:a", "xslt_files:9:a", "action_list:9:a");
        for (String kind : new String[] { "ClosureRule", "FilterRule", "ActionRule", "PropertySet" }) {
            s.type(kind, "POM_application_object", "object_name:8", "object_desc:8", "scope:5", "clauses:8:a", "location:5", "function:8");
            s.factories.putIfAbsent(kind, "POM_application_object");     // the client has no type class of its own for these
        }
        s.factories.put("TransferMode", "POM_application_object");
    }

    /** Answers one proxy call, or Services.UNKNOWN when it is none of these. */
    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (op.equals("getPropertyDescriptions") && store.type(self) != null) {
            // a type's property names and their display names, as its descriptor cache is refilled
            List<Object> names = new ArrayList<Object>(), shown = new ArrayList<Object>();
            for (String name : store.props(store.type(self)).keySet()) {
                names.add(bytes(name));
                shown.add(union("string_value", "string_value", bytes(store.displayName(store.type(self), name))));
            }
            out.put(0, names);
            out.put(1, shown);
            return null;
        }
        switch (iface + "." + op) {
            case "ICCTProject.create":
            case "ICCTProject.copy": {
                int a = op.equals("copy") ? 1 : 0;           // a copy names its source first
                String id = text(p[a + 1]);
                if (store.find("TC_Project", "project_id", id) != null) {
                    throw new Services.Fault(9101, "The project ID " + id + " is already used.");
                }
                String project = store.create("TC_Project", "object_name", text(p[a]), "project_name", text(p[a]), "project_id", id,
                                              "project_desc", string(p[a + 2]), "is_active", "true", "project_team", new ArrayList<String>(),
                                              "privileged_members", new ArrayList<String>(), "project_objects", new ArrayList<String>());
                team(store, project, texts(p[a + 3]), text(p[a + 4]), texts(p[a + 5]));
                out.put(a + 6, bytes(project));
                out.put(a + 7, bytes(store.typeUidOf(project)));
                return null;
            }
            case "ICCTProject.find": {
                String found = store.find("TC_Project", "project_id", text(p[0]));
                if (found == null) {
                    found = store.find("TC_Project", "project_name", text(p[0]));
                }
                out.put(1, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTProject.findProjects": {              // a user's projects (any user when none), active ones only when asked
                String user = uid(p[0]);
                boolean active = Boolean.TRUE.equals(p[1]) || "true".equals(String.valueOf(p[1]));
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("TC_Project") && (!active || "true".equals(o.props.get("is_active")))
                        && (user == null || users(store, o.uid).contains(user))) {
                        found.add(o.uid);
                    }
                }
                uidSeqs(store, out, 3, found);
                return null;
            }
            case "ICCTProject.getPropagationRules": {      // the site's relation types propagating a project, and the rule (negative: BOM views too)
                Map<String, Object> site = store.objects.get(store.site).props;
                uidSeqs(store, out, 0, list(site.get("propagation_relations")));
                out.put(2, Integer.parseInt(String.valueOf(site.getOrDefault("propagation_rule", "0"))));
                return null;
            }
            case "ICCTProject.setPropagationRules": {
                Map<String, Object> site = store.objects.get(store.site).props;
                site.put("propagation_relations", texts(p[0]));
                site.put("propagation_rule", String.valueOf(p[1]));
                return null;
            }
            case "ICCTProject.getTeam": {
                Map<String, Object> props = store.objects.get(text(p[0])).props;
                uidSeqs(store, out, 1, list(props.get("project_team")));
                String admin = (String) props.get("team_admin");
                out.put(3, admin == null ? null : union("uid_value", "uid_value", bytes(admin)));
                out.put(4, admin == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(admin))));
                uidSeqs(store, out, 5, list(props.get("privileged_members")));
                return null;
            }
            case "ICCTProject.modifyTeam":
                team(store, text(p[0]), texts(p[1]), text(p[2]), texts(p[3]));
                return null;
            case "ICCTProject.assignToProjects":
            case "ICCTProject.removeFromProjects": {         // one result line an object not found
                List<String> failed = new ArrayList<String>();
                for (String project : texts(p[0])) {
                    List<String> objects = new ArrayList<String>(list(store.objects.get(project).props.get("project_objects")));
                    for (String o : texts(p[1])) {
                        if (!store.objects.containsKey(o)) {
                            failed.add(o);
                        } else if (op.startsWith("assign") && !objects.contains(o)) {
                            objects.add(o);
                        } else if (op.startsWith("remove")) {
                            objects.remove(o);
                        }
                    }
                    store.objects.get(project).props.put("project_objects", objects);
                }
                out.put(3, bytesList(failed));
                return null;
            }
            case "ICCTUser.getUserList": {                  // users by id, group name and role name ("*" any)
                String userId = glob(string(p[0])), groupName = glob(string(p[1])), roleName = glob(string(p[2]));
                Set<String> users = new TreeSet<String>();
                for (Store.Obj gm : store.objects.values()) {
                    if (gm.type.equals("GroupMember") && store.display((String) gm.props.get("the_group"), "name").matches(groupName)
                        && store.display((String) gm.props.get("the_role"), "role_name").matches(roleName)
                        && store.display((String) gm.props.get("the_user"), "user_id").matches(userId)) {
                        users.add((String) gm.props.get("the_user"));
                    }
                }
                List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
                for (String u : users) {
                    ids.add(store.display(u, "user_id"));
                    names.add(store.display(u, "user_name"));
                }
                // the names first, then the ids: the client's UserList takes them in that order ("name (id)")
                out.put(3, union("seqValue", "seqValue", bytesList(names)));
                out.put(4, union("seqValue", "seqValue", bytesList(ids)));
                return null;
            }
            case "ICCTUser.getUserAndIconIdListByUser": {   // users by id (unset: all): names, ids and icon ids, as "name (id)"
                String userId = glob(string(p[0]));
                List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
                for (Store.Obj u : store.objects.values()) {
                    if (u.type.equals("User") && store.display(u.uid, "user_id").matches(userId)) {
                        names.add(store.display(u.uid, "user_name"));
                        ids.add(store.display(u.uid, "user_id"));
                    }
                }
                out.put(1, union("seqValue", "seqValue", bytesList(names)));
                out.put(2, union("seqValue", "seqValue", bytesList(ids)));
                out.put(3, union("seqValue", "seqValue", new ArrayList<Object>(Collections.nCopies(ids.size(), (Object) 0))));
                return null;
            }
            // ------------------------------------------------------------ schema: a class is a type, its uid "C" and its name,
            // as the type hierarchy gives it
            case "ICCTClassService.getIMANClassFactory":
                return "IMANClassFactory:classes";
            case "ICCTClassService.find": {
                String name = text(p[0]);
                out.put(1, store.types.containsKey(name) ? union("uid_value", "uid_value", bytes("C" + name)) : null);
                return null;
            }
            case "IMANClassFactory.getIMANClass": {
                String name = text(p[0]);                      // a class name or uid
                if (!store.types.containsKey(name)) {
                    name = name.startsWith("C") ? name.substring(1) : name;
                }
                if (!store.types.containsKey(name)) {
                    throw new Services.Fault(9102, "The class " + text(p[0]) + " does not exist.");
                }
                out.put(1, "IMANClass:C" + name);
                return null;
            }
            case "IMANClass.getClassName":
                out.put(0, bytes(self.substring(1)));
                return null;
            case "IMANClass.getSuperClass": {
                String parent = store.types.get(self.substring(1)).parent;
                out.put(0, parent == null ? null : union("uid_value", "uid_value", bytes("C" + parent)));
                return null;
            }
            case "IMANClass.getSubClasses": {
                List<String> subs = new ArrayList<String>();
                for (Store.Type t : store.types.values()) {
                    if (self.substring(1).equals(t.parent)) {
                        subs.add("C" + t.name);
                    }
                }
                Collections.sort(subs);
                out.put(0, union("seqValue", "seqValue", bytesList(subs)));
                return null;
            }
            case "IMANClass.getAllClassAttributesInfo": {    // the class's own attributes: name, type, length, array, reference class
                List<Map.Entry<String, int[]>> attrs = new ArrayList<Map.Entry<String, int[]>>();
                for (Map.Entry<String, int[]> a : store.types.get(self.substring(1)).props.entrySet()) {
                    Store.Type relation = store.types.get(a.getKey());
                    if (relation != null && store.classes(relation).contains("ImanRelation")) {
                        continue;                       // a relation the class holds is no attribute: the type's relation types list it
                    }
                    attrs.add(a);
                }
                attributes(attrs, true, out, 0);
                return null;
            }
            case "IMANClass.getClassAttributesInfo": {       // the named attributes of the class or its parents; a name it has not refused
                Store.Type t = store.types.get(self.substring(1));
                List<Map.Entry<String, int[]>> attrs = new ArrayList<Map.Entry<String, int[]>>();
                for (String name : texts(p[0])) {
                    int[] def = store.props(t).get(name);
                    if (def == null) {
                        throw new Services.Fault(9107, "The class " + t.name + " has no attribute " + name + ".");
                    }
                    attrs.add(new AbstractMap.SimpleEntry<String, int[]>(name, def));
                }
                attributes(attrs, true, out, 1);
                return null;
            }
            case "IMANClass.getAllDisplayableClassAttributes": {   // the class's attributes, its parents' included, as getAllClassAttributesInfo gives them
                attributes(store.props(store.types.get(self.substring(1))).entrySet(), false, out, 0);
                return null;
            }
            case "IMANClass.createSubClass": {               // a class below this one with none of its own attributes: its pool code
                if (store.types.containsKey(text(p[0]))) {
                    throw new Services.Fault(9106, "The class " + text(p[0]) + " already exists.");
                }
                store.type(text(p[0]), self.substring(1));
                out.put(1, bytes("C" + text(p[0])));
                return null;
            }
            case "IMANClass.createSubClassWithAttrs": {      // a class below this one with its attributes: name, type code, length
                String name = text(p[0]);
                if (store.types.containsKey(name)) {
                    throw new Services.Fault(9106, "The class " + name + " already exists.");
                }
                List<String> attrs = texts(p[1]);
                store.type(name, self.substring(1));
                for (int i = 0; i < attrs.size(); i++) {
                    int kind = Integer.parseInt(String.valueOf(((List<?>) p[2]).get(i))) - 2000;
                    store.types.get(name).props.put(attrs.get(i), new int[] { kind, 0,
                        kind == Store.STRING ? Integer.parseInt(String.valueOf(((List<?>) p[3]).get(i))) : 0 });
                }
                out.put(10, bytes("C" + name));
                return null;
            }
            case "IMANClass.addAttribute": {                 // a property of the class's type: its type code is 2000 + the store's kind
                Store.Type t = store.types.get(self.substring(1));
                String name = text(p[0]);
                if (store.props(t).containsKey(name)) {
                    throw new Services.Fault(9105, "The class " + t.name + " has an attribute " + name + " already.");
                }
                int kind = Integer.parseInt(String.valueOf(p[1])) - 2000;
                t.props.put(name, new int[] { kind, String.valueOf(p[4]).equals("-1") ? 1 : 0,
                                              kind == Store.STRING ? Integer.parseInt(String.valueOf(p[2])) : 0, Integer.parseInt(String.valueOf(p[5])) });
                return null;
            }
            case "IMANClass.setAttributeProperty":          // Modify: a key of an attribute the class defines set or cleared,
            case "IMANClass.resetAttributeProperty": {      // kept as its fourth slot (public read and write until set)
                Store.Type t = store.types.get(self.substring(1));
                int[] def = t.props.get(text(p[0]));
                if (def == null) {
                    throw new Services.Fault(9107, "The class " + t.name + " has no attribute " + text(p[0]) + ".");
                }
                int flags = def.length > 3 ? def[3] : 0x300, bit = Integer.parseInt(String.valueOf(p[1]));
                t.props.put(text(p[0]), new int[] { def[0], def[1], def[2], op.equals("setAttributeProperty") ? flags | bit : flags & ~bit });
                return null;
            }
            case "IMANClass.destroy": {                      // Delete class: one no class is below and no object is of
                Store.Type t = store.types.get(self.substring(1));
                for (Store.Type sub : store.types.values()) {
                    if (t.name.equals(sub.parent)) {
                        throw new Services.Fault(9108, "The class " + t.name + " has the subclass " + sub.name + ".");
                    }
                }
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals(t.name)) {
                        throw new Services.Fault(9108, "The class " + t.name + " is in use.");
                    }
                }
                store.types.remove(t.name);
                store.factories.remove(t.name);
                return null;
            }
            // ------------------------------------------------------------ transfer modes
            case "ICCTPIEService.createTransferMode": {
                String name = string(p[0]);
                if (name.trim().isEmpty()) {
                    throw new Services.Fault(9103, "A transfer mode needs a name.");
                }
                if (store.find("TransferMode", "object_name", name) != null) {
                    throw new Services.Fault(9103, "The transfer mode " + name + " already exists.");
                }
                String mode = store.create("TransferMode", "object_name", name, "object_desc", string(p[1]), "context_string", text(p[2]),
                                           "closure_rule", text(p[3]), "filter_rule", text(p[4]), "property_set", text(p[5]),
                                           "direction", String.valueOf(p[6]), "incremental", String.valueOf(p[7]),
                                           "config_objs", uids(p[8]), "xslt_files", uids(p[9]), "action_list", uids(p[10]));
                out.put(11, bytes(mode));
                return null;
            }
            case "ICCTPIEService.extentTransferModes": {
                List<Object> modes = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("TransferMode")) {
                        modes.add(transferMode(store, o));
                    }
                }
                out.put(0, modes);
                return null;
            }
            case "ICCTPIEService.getTransferModeForContext": {
                String mode = store.find("TransferMode", "context_string", text(p[0]));
                out.put(1, mode == null ? null : transferMode(store, store.objects.get(mode)));
                return null;
            }
            case "ICCTPIEService.removeTransferMode":
                store.delete(text(p[0]));
                return null;
            case "ICCTPIEService.setContextStringForTransferMode":         // Modify type of a transfer mode: each field changed
            case "ICCTPIEService.setTransferModeClosureRule":
            case "ICCTPIEService.setTransferModeFilter":
            case "ICCTPIEService.setTransferModePropertySet":
                store.objects.get(text(p[0])).props.put(op.endsWith("ClosureRule") ? "closure_rule" : op.endsWith("Filter") ? "filter_rule"
                    : op.endsWith("PropertySet") ? "property_set" : "context_string", text(p[1]));
                return null;
            case "ICCTPIEService.setTransferModeDirection":
            case "ICCTPIEService.setTransferModeIncrementalInfo":
                store.objects.get(text(p[0])).props.put(op.endsWith("Direction") ? "direction" : "incremental", String.valueOf(p[1]));
                return null;
            case "ICCTPIEService.setTransferModeConfigObjs":
            case "ICCTPIEService.setTransferModeActionLists":
            case "ICCTPIEService.setXSLTForTransferMode":
                store.objects.get(text(p[0])).props.put(op.endsWith("ConfigObjs") ? "config_objs" : op.endsWith("ActionLists") ? "action_list"
                    : "xslt_files", uids(p[1]));
                return null;
            // ------------------------------------------------------------ closure, filter and action rules, property sets
            case "ICCTPIEService.addClosureRule":
            case "ICCTPIEService.addFilterRule":
            case "ICCTPIEService.addActionRule":
            case "ICCTPIEService.addPropertySet": {
                String kind = op.substring(3), name = text(p[0]);
                if (name.trim().isEmpty()) {
                    throw new Services.Fault(9105, "A " + kind.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase() + " needs a name.");
                }
                if (store.find(kind, "object_name", name) != null) {
                    throw new Services.Fault(9105, "The " + kind.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase() + " " + name + " already exists.");
                }
                String rule = store.create(kind, "object_name", name);
                pieRule(store.objects.get(rule), p);
                out.put(p.length - 1, bytes(rule));
                return null;
            }
            case "ICCTPIEService.modifyClosureRule":
            case "ICCTPIEService.modifyFilterRule":
            case "ICCTPIEService.modifyActionRule":
            case "ICCTPIEService.modifyPropertySet":
                pieRule(store.objects.get(text(p[0])), p);
                return null;
            case "ICCTPIEService.removeClosureRule":
            case "ICCTPIEService.removeFilterRule":
            case "ICCTPIEService.removeActionRule":
            case "ICCTPIEService.removePropertySet":
                store.delete(text(p[0]));
                return null;
            case "ICCTPIEService.getClosureRuleByName":
            case "ICCTPIEService.getFilterRuleByName":
            case "ICCTPIEService.getActionRuleByName":
            case "ICCTPIEService.getPropertySetByName": {
                String rule = store.find(op.substring(3, op.length() - 6), "object_name", text(p[0]));
                out.put(1, rule == null ? null : pieInfo(store.objects.get(rule)));
                return null;
            }
            case "ICCTPIEService.getClosureRuleByScope":
            case "ICCTPIEService.getFilterRuleByScope":
            case "ICCTPIEService.getActionRuleByScope":
            case "ICCTPIEService.getPropertySetByScope": {
                List<Object> rules = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals(op.substring(3, op.length() - 7)) && String.valueOf(p[0]).equals(o.props.get("scope"))) {
                        rules.add(pieInfo(o));
                    }
                }
                out.put(1, rules);
                return null;
            }
            case "ICCTPIEService.getActionHandleNames":
            case "ICCTPIEService.getFilterHandlerNames": {
                List<Object> names = new ArrayList<Object>();
                for (String n : op.equals("getActionHandleNames") ? ACTION_HANDLERS : FILTER_HANDLERS) {
                    names.add(union("string_value", "string_value", bytes(n)));
                }
                out.put(0, names);
                return null;
            }
            // ------------------------------------------------------------ naming rules (p0 the rule's uid, but for create and find)
            case "ICCTNameRule.create": {
                String name = text(p[0]);
                if (store.find("NameRule", "rule_name", name) != null) {
                    throw new Services.Fault(9104, "The naming rule " + name + " already exists.");
                }
                List<String> patterns = new ArrayList<String>();
                for (Object v : (List<?>) p[1]) {
                    patterns.add(string(v));
                }
                String rule = store.create("NameRule", "object_name", name, "rule_name", name, "patterns", patterns,
                                           "autogen", String.valueOf(p[2]), "init", text(p[3]), "max", text(p[4]));
                out.put(5, bytes(rule));
                out.put(6, bytes(store.typeUidOf(rule)));
                return null;
            }
            case "ICCTNameRule.find": {
                String rule = store.find("NameRule", "rule_name", text(p[0]));
                out.put(1, bytes(rule == null ? "" : rule));
                out.put(2, bytes(rule == null ? "" : store.typeUidOf(rule)));
                return null;
            }
            case "ICCTNameRule.getRuleName":
                out.put(1, union("string_value", "string_value", bytes((String) store.objects.get(text(p[0])).props.get("rule_name"))));
                return null;
            case "ICCTNameRule.getPatterns": {
                List<String> patterns = list(store.objects.get(text(p[0])).props.get("patterns"));
                out.put(1, patterns.size());
                out.put(2, union("seqValue", "seqValue", bytesList(patterns)));
                return null;
            }
            case "ICCTNameRule.insertPattern":
            case "ICCTNameRule.removePattern": {
                Map<String, Object> props = store.objects.get(text(p[0])).props;
                List<String> patterns = new ArrayList<String>(list(props.get("patterns")));
                if (op.equals("insertPattern")) {
                    patterns.add(Math.max(0, Math.min(Integer.parseInt(String.valueOf(p[1])), patterns.size())), text(p[2]));
                } else {
                    patterns.remove(text(p[1]));
                }
                props.put("patterns", patterns);
                return null;
            }
            case "ICCTNameRule.getAutogen":    // the rule's automatic numbering: on or off, its initial and its largest value
                out.put(1, Boolean.valueOf((String) store.objects.get(text(p[0])).props.get("autogen")));
                return null;
            case "ICCTNameRule.getInit":
            case "ICCTNameRule.getMax": {
                Object value = store.objects.get(text(p[0])).props.get(op.equals("getInit") ? "init" : "max");
                out.put(1, union("string_value", "string_value", bytes(value == null ? "" : (String) value)));
                return null;
            }
            case "ICCTNameRule.setAutogen":
            case "ICCTNameRule.setInit":
            case "ICCTNameRule.setMax":
                store.objects.get(text(p[0])).props.put(op.substring(3).toLowerCase(), op.equals("setAutogen") ? String.valueOf(p[1]) : text(p[1]));
                return null;
            case "ICCTNameRule.deleteRule":
                store.delete(text(p[0]));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    /** A transfer mode as the client's transfer mode structure: its rules by their names (it keeps their uids). */
    private static Map<String, Object> transferMode(Store store, Store.Obj o)
    {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("contextStr", union("uid_value", "uid_value", bytes((String) o.props.get("context_string"))));
        m.put("desc", union("string_value", "string_value", bytes((String) o.props.get("object_desc"))));
        m.put("name", union("string_value", "string_value", bytes((String) o.props.get("object_name"))));
        m.put("closureRuleStr", union("string_value", "string_value", bytes(ruleName(store, (String) o.props.get("closure_rule")))));
        m.put("filterRuleStr", union("string_value", "string_value", bytes(ruleName(store, (String) o.props.get("filter_rule")))));
        m.put("propertySetStr", union("string_value", "string_value", bytes(ruleName(store, (String) o.props.get("property_set")))));
        m.put("direction", Integer.valueOf((String) o.props.get("direction")));
        m.put("incremental", Boolean.valueOf((String) o.props.get("incremental")));
        for (String[] f : new String[][] { { "configObjs", "config_objs" }, { "xsltFileObjs", "xslt_files" }, { "actionList", "action_list" } }) {
            List<Object> refs = new ArrayList<Object>();
            for (String u : list(o.props.get(f[1]))) {
                refs.add(union("uid_value", "uid_value", bytes(u)));
            }
            m.put(f[0], refs);
        }
        m.put("tmObj", bytes(o.uid));
        return m;
    }

    /** The name of the rule of the uid, blank for none (the null uid). */
    private static String ruleName(Store store, String uid)
    {
        return store.objects.containsKey(uid) ? (String) store.objects.get(uid).props.get("object_name") : "";
    }

    /** A rule's description and scope, then an action rule's location and function or another rule's clauses. */
    private static void pieRule(Store.Obj o, Object[] p)
    {
        o.props.put("object_desc", string(p[1]));
        o.props.put("scope", String.valueOf(p[2]));
        if (o.type.equals("ActionRule")) {
            o.props.put("location", String.valueOf(p[3]));
            o.props.put("function", text(p[4]));
        } else {
            List<String> clauses = new ArrayList<String>();
            for (Object c : (List<?>) ((Map<?, ?>) p[3]).get("seqValue")) {
                clauses.add(text(c));
            }
            o.props.put("clauses", clauses);
        }
    }

    /** A rule as the client's rule structure (an action rule's has its location and function instead of clauses). */
    private static Map<String, Object> pieInfo(Store.Obj o)
    {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("name", union("uid_value", "uid_value", bytes((String) o.props.get("object_name"))));
        m.put("desc", union("string_value", "string_value", bytes((String) o.props.get("object_desc"))));
        if (o.type.equals("ActionRule")) {
            m.put("funcName", union("uid_value", "uid_value", bytes((String) o.props.get("function"))));
        } else {
            List<Object> clauses = new ArrayList<Object>();
            for (String c : list(o.props.get("clauses"))) {
                clauses.add(union("string_value", "string_value", bytes(c)));
            }
            m.put("ruleClauses", clauses);
        }
        m.put("scope", Integer.valueOf((String) o.props.get("scope")));
        if (o.type.equals("ActionRule")) {
            m.put("location", Integer.valueOf((String) o.props.get("location")));
        }
        m.put(o.type.equals("ActionRule") ? "actionObj" : "ruleObj", bytes(o.uid));
        return m;
    }

    /** The uids a uidSeqValue_u carries; none when unset. */
    static List<String> uids(Object union)
    {
        Object v = union instanceof Map ? ((Map<?, ?>) union).get("seqValue") : null;
        return new ArrayList<String>(texts(v));
    }

    /**
     * Sets a project's team, its administrator and its privileged members; each user's projects follow,
     * and the projects he may assign objects to: those he administers or is a privileged member of.
     */
    private static void team(Store store, String project, List<String> members, String admin, List<String> privileged)
    {
        Map<String, Object> props = store.objects.get(project).props;
        for (String u : users(store, project)) {
            list(store.objects.get(u).props.get("user_projects")).remove(project);
        }
        for (Store.Obj u : store.objects.values()) {
            if (u.type.equals("User")) {
                List<String> assignable = new ArrayList<String>(list(u.props.get("assignable_projects")));
                assignable.remove(project);
                if (u.uid.equals(admin) || privileged.contains(u.uid)) {
                    assignable.add(project);
                }
                u.props.put("assignable_projects", assignable);
            }
        }
        props.put("project_team", new ArrayList<String>(members));
        props.put("team_admin", admin == null || admin.isEmpty() ? null : admin);
        props.put("privileged_members", new ArrayList<String>(privileged));
        for (String u : users(store, project)) {
            Map<String, Object> user = store.objects.get(u).props;
            List<String> projects = new ArrayList<String>(list(user.get("user_projects")));
            projects.add(project);
            user.put("user_projects", projects);
        }
    }

    /** The users of a project's team: its users, the users of its group members and groups, its administrator. */
    private static Set<String> users(Store store, String project)
    {
        Map<String, Object> props = store.objects.get(project).props;
        Set<String> users = new LinkedHashSet<String>();
        for (String m : list(props.get("project_team"))) {
            Store.Obj o = store.objects.get(m);
            if (o == null) {
                continue;
            }
            if (o.type.equals("User")) {
                users.add(m);
            } else if (o.type.equals("GroupMember")) {
                users.add((String) o.props.get("the_user"));
            } else if (o.type.equals("Group")) {
                for (Store.Obj gm : store.objects.values()) {
                    if (gm.type.equals("GroupMember") && m.equals(gm.props.get("the_group"))) {
                        users.add((String) gm.props.get("the_user"));
                    }
                }
            }
        }
        if (props.get("team_admin") != null) {
            users.add((String) props.get("team_admin"));
        }
        return users;
    }

    /**
     * Attribute rows from position i: names twice, type codes (2000 + the store's kind), lengths, reference classes,
     * none, array flags, access; a reference class as a uid union (null for none), or as a name (empty for none).
     */
    private static void attributes(Collection<Map.Entry<String, int[]>> attrs, boolean unions, Map<Integer, Object> out, int i)
    {
        List<Object> names = new ArrayList<Object>(), types = new ArrayList<Object>(), lengths = new ArrayList<Object>(),
                     refs = new ArrayList<Object>(), noRefs = new ArrayList<Object>(), arrays = new ArrayList<Object>(),
                     flags = new ArrayList<Object>();
        for (Map.Entry<String, int[]> a : attrs) {
            int[] def = a.getValue();
            names.add(bytes(a.getKey()));
            types.add(2000 + def[0]);
            lengths.add(def[0] == Store.STRING ? (def[2] > 0 ? def[2] : 128) : 0);
            refs.add(!unions ? bytes(def[0] == Store.REF ? "CPOM_object" : "")
                     : def[0] == Store.REF ? union("uid_value", "uid_value", bytes("CPOM_object")) : null);
            noRefs.add(unions ? null : bytes(""));
            arrays.add(def[1] == 1 ? -1 : 1);
            flags.add(def.length > 3 ? def[3] : 0x300);  // public read and write, unless set otherwise
        }
        Object[] all = { names, names, types, lengths, refs, noRefs, arrays, flags };
        for (int k = 0; k < all.length; k++) {
            out.put(i + k, all[k]);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Object v)
    {
        return v instanceof List ? (List<String>) v : new ArrayList<String>();
    }

    private static String uid(Object union)
    {
        return AdminCalls.uid(union);
    }

    static void uidSeqs(Store store, Map<Integer, Object> out, int i, List<String> uids)
    {
        List<String> types = new ArrayList<String>();
        for (String u : uids) {
            types.add(store.typeUidOf(u));
        }
        out.put(i, union("seqValue", "seqValue", bytesList(uids)));
        out.put(i + 1, union("seqValue", "seqValue", bytesList(types)));
    }
}
