package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls of the explorer family answered from
// the Store. Saved queries (ImanQuery objects) describe their clauses and run against the store's
// objects (a relation type's, against the relations held); where-used lists the revisions whose
// structure holds a revision; where-referenced lists the objects whose reference properties hold an object. Lists of values keep their name,
// description, value type, usage, values with their descriptions, and range bounds. A form's
// fields are the properties its form type declares below Form, kept on the form itself. A preference
// created (as the preferences that mark a form's fields for the form renderer) is kept by its name.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;
import java.util.regex.Pattern;

final class ExplorerCalls
{
    private ExplorerCalls()
    {
    }

    /** Seeds the saved queries: each names its class and its clauses, user entry name=attribute. */
    static void seed(Store store)
    {
        Map<String, int[]> q = store.types.get("ImanQuery").props;
        q.put("query_class", new int[] { Store.STRING, 0, 0 });
        q.put("query_flag", new int[] { Store.INT, 0, 0 });
        q.put("query_desc", new int[] { Store.STRING, 0, 240 });
        store.create("ImanQuery", "query_name", "General...", "query_class", "WorkspaceObject", "query_flag", "0",
                     "query_desc", "Objects by name, type and owner",
                     "clauses", Arrays.asList("Name=object_name", "Type=object_type", "Owning User=owning_user.user_id"));
        String general = store.find("ImanQuery", "query_name", "General...");
        store.objects.get(store.find("User", "user_id", "infodba")).props.put("favorite_queries", new ArrayList<String>(Collections.singletonList(general)));
        // lists of values: their name and description are properties, their types give the value type
        Store.Type lov = store.types.get("ListOfValues");
        if (lov == null) {
            store.types.put("ListOfValues", lov = new Store.Type("ListOfValues", "POM_application_object"));
        }
        lov.props.putIfAbsent("lov_name", new int[] { Store.STRING, 0, 32 });
        lov.props.putIfAbsent("lov_desc", new int[] { Store.STRING, 0, 240 });
        lov.props.putIfAbsent("lov_type", new int[] { Store.STRING, 0, 32 });
        for (String[] t : LOV_TYPES) {
            store.types.putIfAbsent(t[0], new Store.Type(t[0], "ListOfValues"));
            store.factories.putIfAbsent(t[0], "ListOfValues");
        }
        // the list of values applications pick a list from need one to start with
        store.create("ListOfValuesString", "lov_name", "Units", "lov_desc", "Units of measure", "lov_type", "ListOfValuesString",
                     "lov_value_type", "8", "lov_usage", "1", "lov_values", new ArrayList<String>(Arrays.asList("each", "kg", "m")),
                     "lov_value_descriptions", new ArrayList<String>(Arrays.asList("", "", "")));
        store.create("ImanQuery", "query_name", "Item...", "query_class", "Item", "query_flag", "0",
                     "query_desc", "Items by id and name", "clauses", Arrays.asList("Item ID=item_id", "Name=object_name"));
        // the processes of a product (a process's or operation's IMAN_METarget) or a work area (its IMAN_MEWorkArea)
        // revision: the relations to the revision, whose primary object is the process holding it (see relations)
        for (String[] r : new String[][] { { "__ME_get_processes_from_target", "IMAN_METarget" }, { "__ME_get_processes_from_workarea", "IMAN_MEWorkArea" } }) {
            store.type(r[1], "ImanRelation", "primary_object:9", "secondary_object:9");
            store.factories.put(r[1], "ImanRelation");
            store.runtimeTypes.add(r[1]);                   // made as asked, no referencer of its own (the process holding it is)
            for (String holder : new String[] { "MEProcess", "MEProcessRevision", "MEOP", "MEOPRevision" }) {
                store.types.get(holder).props.put(r[1], new int[] { Store.REF, 1, 0 });     // as a new process sets its target
            }
            store.create("ImanQuery", "query_name", r[0], "query_class", r[1], "query_flag", "0", "query_desc", "Processes by their " + r[1],
                         "clauses", Arrays.asList("ItemID=secondary_object.item_id", "Revision=secondary_object.item_revision_id"));
        }
        // an Application Interface type (Send To lists it): its tool runs by its symbol, on items and their revisions
        Map<String, int[]> ai = store.types.get("AppInterfaceType").props;
        for (String p : new String[] { "name:8", "desc:8", "tool:9", "isUsedForIDC:6", "isICrequired:6", "objectTypes:9:a", "viewTypes:9:a", "tm_import:9", "tm_export:9" }) {
            String[] f = p.split(":");
            ai.put(f[0], new int[] { Integer.parseInt(f[1]), f.length > 2 ? 1 : 0, 0 });
        }
        store.type("RequestObject", "POM_application_object", "objects:9:a", "thumbnail:6", "expand:6");
        store.types.get("AppInterface").props.put("request_objects", new int[] { Store.REF, 1, 0 });
        store.types.get("Tool").props.put("symbol_name", new int[] { Store.STRING, 0, 0 });
        store.create("AppInterfaceType", "name", "Viewer", "type_name", "Viewer", "desc", "Views the objects sent to it",
                     "tool", store.create("Tool", "object_name", "Viewer", "symbol_name", "viewer"), "isUsedForIDC", "false", "isICrequired", "false",
                     "objectTypes", new ArrayList<String>(Arrays.asList(store.types.get("Item").uid, store.types.get("ItemRevision").uid)));
        // one used for intermediate data capture (Tools > Intermediate data capture lists it): a technical portfolio
        store.create("AppInterfaceType", "name", "IDCTechnicalPortfolio", "type_name", "IDCTechnicalPortfolio", "desc", "Technical portfolio",
                     "isUsedForIDC", "true", "isICrequired", "false",
                     "objectTypes", new ArrayList<String>(Arrays.asList(store.types.get("Item").uid, store.types.get("ItemRevision").uid)));
    }

    /** The value types of the list-of-values types by name, as the client codes them. */
    private static final String[][] LOV_TYPES = { { "ListOfValuesChar", "1" }, { "ListOfValuesDate", "2" },
        { "ListOfValuesDouble", "3" }, { "ListOfValuesInteger", "5" }, { "ListOfValuesString", "8" }, { "ListOfValuesTag", "10" } };

    static boolean handles(String iface, String op)
    {
        // a general design element's type (and a link's) is a form type: its proxy reads it as a form's
        if (Arrays.asList("ICCTForm", "ICCTGDE", "ICCTGDELink").contains(iface) && Arrays.asList("getFormDefinitionInfo", "getAllFormPropertyDescriptors", "getAllFormProperties",
                                                       "getFormProperties", "setFormProperty", "setFormProperties").contains(op)) {
            return true;
        }
        if (iface.equals("ICCTListOfValues") && Arrays.asList("create", "find", "getListOfValuesInfo", "addValues", "removeValues", "setValueDescriptions",
                                 "setName", "setDescription", "setUsage", "setLowerRange", "setUpperRange", "askLovLength").contains(op)) {
            return true;
        }
        if (iface.equals("ICCTPreferenceService") && op.equals("createPreference")) {
            return true;
        }
        switch (op) {
            case "find":
            case "details":
            case "execute":
            case "count":
            case "getSortPrefNames":
                return iface.equals("ICCTQuery");
            case "whereUsedInfo":
                return iface.matches("ICCT\\w*(Revision|Rev)");     // every item revision's proxy (ICCTItemRevision and the kinds below it)
            case "getQueries":
                return iface.equals("ICCTUser");
            case "getObjectTypesForQueryResult":
                return iface.equals("ICCTTypeService");
            case "whereReferencedInfo":
            case "whereReferencedByTypeRelation":
            case "extentPersistent":
                return true;
            case "exportObjects":
                return iface.equals("ICCTAppInterface");
            default:
                return false;
        }
    }

    /**
     * The user-service function the client calls when the site enables its MGC link: the name of the
     * port the server opens for the logged-in user's client. Services.UNKNOWN for any other call.
     */
    static Object mgc(Store store, String user, String iface, String op, Object[] p, Map<Integer, Object> out)
    {
        if (!iface.equals("ICCTUserService") || !Arrays.asList("getMethodParameters", "callMethod").contains(op)
            || !text(p[0]).equals("iman_mgc_us_get_port_name")) {
            return Services.UNKNOWN;
        }
        if (op.equals("getMethodParameters")) {                 // one string in, a string back
            out.put(1, union("seqValue", "seqValue", Collections.<Object>singletonList("8")));
            out.put(2, 8);
            return null;
        }
        out.put(2, union("string_value", "string_value", bytes("mgc_" + store.objects.get(user).props.get("user_id"))));
        return null;
    }

    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (op) {
            case "exportObjects": {                         // a request on the instance holds the objects sent to its tool
                List<String> requests = new ArrayList<String>(store.values(text(p[0]), "request_objects"));
                requests.add(store.create("RequestObject", "objects", texts(p[1]), "thumbnail", String.valueOf(p[2]), "expand", String.valueOf(p[3])));
                store.set(text(p[0]), "request_objects", requests);
                return null;
            }
            case "createPreference": {                      // a new preference (as one of the site's): its name and its first context's values
                Map<?, ?> preference = (Map<?, ?>) p[1];
                Map<?, ?> context = (Map<?, ?>) ((List<?>) preference.get("preferenceContexts")).get(0);
                store.preferences.put(text(((Map<?, ?>) preference.get("preferenceDefinition")).get("preferenceName")),
                                      texts(((Map<?, ?>) context.get("values")).get("seqValue")));
                return null;
            }
            case "extentPersistent": {                      // the saved objects of the type, its subtypes' unless exact
                Store.Type of = store.type(self);
                boolean exact = Boolean.parseBoolean(String.valueOf(p[0]));
                List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (of != null && !store.runtimeTypes.contains(o.type)
                        && (exact ? o.type.equals(of.name) : store.classes(store.types.get(o.type)).contains(of.name))) {
                        uids.add(bytes(o.uid));
                        classes.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, union("seqValue", "seqValue", uids));
                out.put(2, union("seqValue", "seqValue", classes));
                return null;
            }
            case "find": {                                  // a saved query by its name, none when no query has it
                if (iface.equals("ICCTListOfValues")) {
                    return lov(store, op, p, out);              // a list of values by its name
                }
                String query = store.find("ImanQuery", "query_name", text(p[0]));
                out.put(1, query == null ? null : union("uid_value", "uid_value", bytes(query)));
                out.put(2, query == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(query))));
                return null;
            }
            case "details": {
                String query = text(p[0]);
                List<Object> names = new ArrayList<Object>(), prompts = new ArrayList<Object>(), empty = new ArrayList<Object>();
                List<Object> ands = new ArrayList<Object>(), equals = new ArrayList<Object>(), lovs = new ArrayList<Object>();
                List<Object> zeros = new ArrayList<Object>(), strings = new ArrayList<Object>(), rows = new ArrayList<Object>();
                for (String[] c : clauses(store, query)) {
                    names.add(str(c[1]));
                    prompts.add(str(c[0]));
                    empty.add(str(""));
                    ands.add(str("AND"));
                    equals.add(str("="));
                    lovs.add(union("uid_value", "uid_value", bytes("")));
                    zeros.add(union("long_value", "long_value", 0));
                    strings.add(union("long_value", "long_value", Store.STRING));
                    rows.add(new ArrayList<Object>());
                }
                // attribute, user entry name, its display name, logical and math operator, default
                // value, key LOV, key LOV id, attribute type, attached specifier, interdependencies
                out.put(2, names);
                out.put(3, prompts);
                out.put(4, prompts);
                out.put(5, ands);
                out.put(6, equals);
                out.put(7, empty);
                out.put(8, lovs);
                out.put(9, zeros);
                out.put(10, rows);
                out.put(11, strings);
                out.put(12, zeros);
                return null;
            }
            case "execute":
            case "count": {
                List<String> found = run(store, text(p[0]), texts(p[1]), (List<?>) p[2]);
                if (op.equals("count")) {
                    out.put(3, found.size());
                } else {
                    List<Object> uids = new ArrayList<Object>();
                    for (String uid : found) {
                        uids.add(bytes(uid));
                    }
                    out.put(3, union("seqValue", "seqValue", uids));
                }
                return null;
            }
            case "getQueries": {
                // 0: the user's favorite queries; 1: the other saved queries
                Object favorites = store.objects.get(text(p[0])).props.get("favorite_queries");
                List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    boolean favorite = favorites instanceof List && ((List<?>) favorites).contains(o.uid);
                    if (o.type.equals("ImanQuery") && favorite == "0".equals(String.valueOf(p[1]))) {
                        uids.add(bytes(o.uid));
                        classes.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(2, union("seqValue", "seqValue", uids));
                out.put(3, union("seqValue", "seqValue", classes));
                return null;
            }
            case "getObjectTypesForQueryResult": {          // the type of each object a query found
                List<Object> typeUids = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    typeUids.add(union("uid_value", "uid_value", bytes(store.typeUidOf(uid))));
                }
                out.put(2, typeUids);
                return null;
            }
            case "getSortPrefNames":                        // no sort preferences: the results keep the store's order
                out.put(1, str(""));
                out.put(2, str(""));
                return null;
            case "whereUsedInfo": {
                // The revisions holding this one in their structure, one level up. The criterion:
                // 0 any revision of its item, 1 this very revision, 2 as the rule (p2, the store's
                // latest working) configures: this revision when it is its item's latest, under
                // parents that are their items' latest.
                String rev = text(p[0]);
                int criterion = Integer.parseInt(String.valueOf(p[1]));
                List<String> children = criterion == 1 ? Collections.singletonList(rev) : revisions(store, rev);
                List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    Object held = o.props.get("ps_children");
                    if (held instanceof List && !Collections.disjoint((List<?>) held, children)
                        && (criterion != 2 || latest(store, rev) && latest(store, o.uid))) {
                        uids.add(bytes(o.uid));
                        classes.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(3, uids.isEmpty() ? 0 : 1);
                out.put(4, uids);
                out.put(5, classes);
                return null;
            }
            case "whereReferencedInfo":
            case "whereReferencedByTypeRelation": {
                // Each saved object (no window's line) and reference property holding the object, the relation by the
                // property's name. The walk is over a copy: a property read may make what it names (an operation
                // revision's root activity). Filtered (the referencers' Relation and Type filters): only through the
                // relations named, by referencers of the types named or below them; a list not sent filters nothing.
                String target = text(p[0]);
                boolean filtered = op.equals("whereReferencedByTypeRelation");
                Object relationsSent = filtered ? ((Map<?, ?>) p[1]).get("seqValue") : null, typesSent = filtered ? ((Map<?, ?>) p[2]).get("seqValue") : null;
                List<String> relationsAsked = relationsSent == null ? null : texts(relationsSent), typesAsked = typesSent == null ? null : texts(typesSent);
                List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>(), relations = new ArrayList<Object>();
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (store.runtimeTypes.contains(o.type)
                        || typesAsked != null && Collections.disjoint(typesAsked, store.classes(store.types.get(o.type)))) {
                        continue;
                    }
                    for (Map.Entry<String, int[]> d : store.props(store.types.get(o.type)).entrySet()) {
                        if (d.getValue()[0] == Store.REF && store.values(o.uid, d.getKey()).contains(target)
                            && (relationsAsked == null || relationsAsked.contains(d.getKey()))) {
                            uids.add(bytes(o.uid));
                            classes.add(bytes(store.typeUidOf(o.uid)));
                            relations.add(bytes(d.getKey()));
                        }
                    }
                }
                int first = filtered ? 3 : 2;
                out.put(first, union("seqValue", "seqValue", uids));
                out.put(first + 1, union("seqValue", "seqValue", classes));
                out.put(first + 2, union("seqValue", "seqValue", relations));
                return null;
            }
            default:
                if (iface.equals("ICCTListOfValues")) {
                    return lov(store, op, p, out);
                }
                if (Arrays.asList("ICCTForm", "ICCTGDE", "ICCTGDELink").contains(iface)) {
                    return form(store, op, p, out);
                }
                throw new Services.Fault(1, iface + "." + op + " is not answered");
        }
    }

    private static Object lov(Store store, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (op.equals("create")) {
            // name, description, the list's type, value type, usage, lower and upper bound of a range
            String name = text(p[0]);
            if (name.trim().isEmpty() || store.find(lovType(store, text(((Map<?, ?>) p[2]).get("string_value"))), "lov_name", name) != null) {
                throw new Services.Fault(1, "A list of values needs a name not in use: " + name);
            }
            String type = lovType(store, text(((Map<?, ?>) p[2]).get("string_value")));
            String made = store.create(type, "lov_name", name, "lov_type", type, "lov_desc", text(((Map<?, ?>) p[1]).get("string_value")),
                                       "lov_value_type", String.valueOf(p[3]), "lov_usage", String.valueOf(p[4]),
                                       "lov_values", new ArrayList<String>(), "lov_value_descriptions", new ArrayList<String>());
            if ("3".equals(String.valueOf(p[4]))) {
                store.objects.get(made).props.put("lov_lower", text(((Map<?, ?>) p[5]).get("string_value")));
                store.objects.get(made).props.put("lov_upper", text(((Map<?, ?>) p[6]).get("string_value")));
            }
            out.put(10, bytes(made));
            out.put(11, bytes(store.typeUidOf(made)));
            return null;
        }
        if (op.equals("find")) {
            List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>();
            for (Store.Obj o : store.objects.values()) {
                if (o.props.containsKey("lov_values") && text(p[0]).equals(o.props.get("lov_name"))) {
                    uids.add(bytes(o.uid));
                    classes.add(bytes(store.typeUidOf(o.uid)));
                }
            }
            out.put(1, union("seqValue", "seqValue", uids));
            out.put(2, union("seqValue", "seqValue", classes));
            return null;
        }
        Store.Obj lov = store.objects.get(text(p[0]));
        if (lov == null || !lov.props.containsKey("lov_values")) {
            throw new Services.Fault(1, "No list of values " + text(p[0]));
        }
        @SuppressWarnings("unchecked")
        List<String> values = (List<String>) lov.props.get("lov_values");
        @SuppressWarnings("unchecked")
        List<String> descriptions = (List<String>) lov.props.get("lov_value_descriptions");
        switch (op) {
            case "addValues": {                             // the whole list, as the list's panel sends it; a value kept keeps its description
                List<String> given = new ArrayList<String>(), kept = new ArrayList<String>();
                for (Object v : (List<?>) p[1]) {
                    if (!given.contains(lovValue((Map<?, ?>) v))) {
                        given.add(lovValue((Map<?, ?>) v));
                        int at = values.indexOf(lovValue((Map<?, ?>) v));
                        kept.add(at >= 0 && at < descriptions.size() ? descriptions.get(at) : "");
                    }
                }
                values.clear();
                values.addAll(given);
                descriptions.clear();
                descriptions.addAll(kept);
                break;
            }
            case "removeValues":
                for (Object v : (List<?>) p[1]) {
                    int at = values.indexOf(lovValue((Map<?, ?>) v));
                    if (at >= 0) {
                        values.remove(at);
                        if (at < descriptions.size()) {
                            descriptions.remove(at);
                        }
                    }
                }
                break;
            case "setValueDescriptions":
                descriptions.clear();
                for (Object d : (List<?>) p[1]) {
                    descriptions.add(text(((Map<?, ?>) d).get("string_value")));
                }
                break;
            case "setName":
                lov.props.put("lov_name", text(p[1]));
                break;
            case "setDescription":
                lov.props.put("lov_desc", text(p[1]));
                break;
            case "setUsage":
                lov.props.put("lov_usage", String.valueOf(p[1]));
                break;
            case "setLowerRange":
            case "setUpperRange":
                lov.props.put(op.equals("setLowerRange") ? "lov_lower" : "lov_upper", lovValue((Map<?, ?>) p[1]));
                break;
            case "askLovLength":
                out.put(1, values.size());
                break;
            default:                                        // getListOfValuesInfo: one record, the list's own
                int valueType = Integer.parseInt((String) lov.props.get("lov_value_type"));
                List<Object> data = new ArrayList<Object>(), shown = new ArrayList<Object>(), descs = new ArrayList<Object>();
                for (int i = 0; i < values.size(); i++) {
                    data.add(lovData(valueType, values.get(i)));
                    shown.add(str(values.get(i)));
                    descs.add(str(i < descriptions.size() ? descriptions.get(i) : ""));
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("lovUid", bytes(lov.uid));
                info.put("lovTypeUid", bytes(store.typeUidOf(lov.uid)));
                info.put("listCount", values.size());
                info.put("listOfValues", data);
                info.put("lovValueType", valueType);
                info.put("lovUsage", Integer.parseInt((String) lov.props.get("lov_usage")));
                info.put("lowerRange", lovData(valueType, (String) lov.props.get("lov_lower")));
                info.put("upperRange", lovData(valueType, (String) lov.props.get("lov_upper")));
                info.put("displayValues", shown);
                info.put("descValues", descs);
                out.put(2, new ArrayList<Object>(Collections.singletonList(info)));
                return null;
        }
        return null;
    }

    private static Object form(Store store, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        String uid = text(p[0]);
        Store.Type type = store.type(uid) != null ? store.type(uid) : store.typeOf(uid);
        List<String> chain = type == null ? Collections.<String>emptyList() : store.classes(type);
        // a general design element is a form to the client: its fields are what its class GDE and the types below declare
        int top = chain.contains("Form") ? chain.indexOf("Form") : chain.indexOf("GDE") + 1;
        if (!chain.contains("Form") && !chain.contains("GDE")) {
            throw new Services.Fault(1, "No form or form type " + uid);
        }
        // the fields: what the form type and its parents below Form declare
        Map<String, int[]> fields = new LinkedHashMap<String, int[]>();
        for (int i = top - 1; i >= 0; i--) {
            fields.putAll(store.types.get(chain.get(i)).props);
        }
        switch (op) {
            case "getFormDefinitionInfo":                   // no display file: the class the type was made or modified with,
                out.put(1, str(""));                        // else the type, whose own the fields are
                out.put(2, str(store.formClasses.getOrDefault(type.name, type.name)));
                return null;
            case "getAllFormPropertyDescriptors": {
                List<Object> descriptors = new ArrayList<Object>();
                for (Map.Entry<String, int[]> d : fields.entrySet()) {
                    Map<String, Object> pd = new LinkedHashMap<String, Object>();
                    pd.put("propertyName", union("uid_value", "uid_value", bytes(d.getKey())));
                    pd.put("displayName", union("uid_value", "uid_value", bytes(store.displayName(type, d.getKey()))));
                    pd.put("maxStringLength", d.getValue()[2]);
                    pd.put("propertyType", d.getValue()[0]);
                    pd.put("propertyType2", d.getValue()[0] == Store.REF ? 2 : 1);
                    pd.put("modifiable", true);
                    pd.put("array", d.getValue()[1] == 1);
                    pd.put("isDisplayable", true);
                    pd.put("isEnabled", true);
                    String lov = CaeCalls.attachedLov(store, type, d.getKey());
                    pd.put("lov", lov.isEmpty() ? null : union("uid_value", "uid_value", bytes(lov)));
                    descriptors.add(pd);
                }
                out.put(1, descriptors);
                return null;
            }
            case "setFormProperty":
            case "setFormProperties": {
                List<String> names = op.equals("setFormProperty") ? Collections.singletonList(text(p[1])) : texts(p[1]);
                List<?> values = op.equals("setFormProperty") ? Collections.singletonList(p[2]) : (List<?>) p[2];
                for (int i = 0; i < names.size(); i++) {
                    if (!fields.containsKey(names.get(i))) {
                        throw new Services.Fault(1, "The form has no field " + names.get(i));
                    }
                    store.set(uid, names.get(i), dataValues((Map<?, ?>) values.get(i)));
                }
                return null;
            }
            default: {                                      // getAllFormProperties, getFormProperties
                boolean all = op.equals("getAllFormProperties");
                List<String> names = all ? new ArrayList<String>(fields.keySet()) : texts(p[1]);
                List<Object> shown = new ArrayList<Object>(), data = new ArrayList<Object>(), lovs = new ArrayList<Object>(), levels = new ArrayList<Object>();
                for (String n : names) {
                    int[] def = fields.get(n);
                    if (def == null) {
                        throw new Services.Fault(1, "The form has no field " + n);
                    }
                    shown.add(str(n));
                    data.add(formData(store, uid, n, def));
                    lovs.add(str(store.shown(uid, n)));   // the slot the client reads as the field's text (getUIFValue)
                    levels.add(0);
                }
                int at = all ? 3 : 2;
                if (all) {
                    out.put(1, bytes(store.name(uid)));
                    out.put(2, union("seqValue", "seqValue", bytesList(names)));
                }
                out.put(at, shown);
                out.put(at + 1, data);
                out.put(at + 2, lovs);
                out.put(at + 3, union("seqValue", "seqValue", new ArrayList<Object>()));
                out.put(at + 4, levels);
                return null;
            }
        }
    }

    /** A field's value as a propertyData_u, its branch named after the field's type. */
    private static Map<String, Object> formData(Store store, String uid, String field, int[] def)
    {
        String branch = new String[] { "untyped", "char", "date", "double", "float", "long", "boolean", "short", "string", "typedRef" }[def[0]] + "_value";
        List<Object> items = new ArrayList<Object>();
        for (String v : store.values(uid, field)) {
            items.add(def[0] == Store.REF ? union("uid_value", "uid_value", bytes(v)) : def[0] == Store.STRING || def[0] == Store.DATE ? str(v) : v);
        }
        if (def[1] == 1) {
            return union(100 + def[0], branch + "_array", items);
        }
        return union(def[0], branch, items.isEmpty() ? (def[0] == Store.REF ? union("uid_value", "uid_value", bytes("")) : str("")) : items.get(0));
    }

    /** The text values a propertyData_u carries. */
    private static List<String> dataValues(Map<?, ?> data)
    {
        List<String> values = new ArrayList<String>();
        for (Map.Entry<?, ?> e : data.entrySet()) {
            if (e.getKey().equals("_d")) {
                continue;
            }
            for (Object x : e.getValue() instanceof List ? (List<?>) e.getValue() : Collections.singletonList(e.getValue())) {
                Object v = x instanceof Map ? ((Map<?, ?>) x).entrySet().stream().filter(b -> !b.getKey().equals("_d"))
                                                             .map(Map.Entry::getValue).findFirst().orElse(null) : x;
                values.add(v == null ? null : x instanceof Map ? text(v) : e.getKey().toString().startsWith("string") ? text(v) : String.valueOf(v));
            }
        }
        return values;
    }

    /** The list type of that name, plain ListOfValues for a name that is none. */
    private static String lovType(Store store, String name)
    {
        Store.Type t = name == null ? null : store.types.get(name);
        return t != null && store.classes(t).contains("ListOfValues") ? t.name : "ListOfValues";
    }

    /** A lovData_u's value as text: its set branch's. */
    private static String lovValue(Map<?, ?> union)
    {
        for (Map.Entry<?, ?> e : union.entrySet()) {
            if (!e.getKey().equals("_d")) {
                Object v = e.getValue();
                return e.getKey().equals("long_value") || e.getKey().equals("double_value") || e.getKey().equals("char_value")
                       ? String.valueOf(v) : text(v);
            }
        }
        return null;
    }

    /** A value as the lovData_u branch of the value type; no branch for none. */
    private static Map<String, Object> lovData(int valueType, String v)
    {
        if (v == null) {
            return new LinkedHashMap<String, Object>();
        }
        switch (valueType) {
            case 1: return union("char_value", "char_value", v.isEmpty() ? " " : v.substring(0, 1));
            case 2: return union("date_value", "date_value", bytes(v));
            case 3: return union("double_value", "double_value", Double.valueOf(v));
            case 5: return union("long_value", "long_value", Integer.valueOf(v));
            case 10: return union("uid_value", "uid_value", bytes(v));
            default: return union("string_value", "string_value", bytes(v));
        }
    }

    /** The revisions of a revision's item, the revision alone when it has none. */
    private static List<String> revisions(Store store, String rev)
    {
        List<String> item = store.values(rev, "items_tag");
        return item.isEmpty() ? Collections.singletonList(rev) : store.values(item.get(0), "revision_list");
    }

    private static boolean latest(Store store, String rev)
    {
        List<String> all = revisions(store, rev);
        return all.get(all.size() - 1).equals(rev);
    }

    /** A query's clauses: {user entry name, attribute}. */
    private static List<String[]> clauses(Store store, String query) throws Services.Fault
    {
        Store.Obj q = store.objects.get(query);
        if (q == null || !q.type.equals("ImanQuery")) {
            throw new Services.Fault(1, "No saved query " + query);
        }
        List<String[]> list = new ArrayList<String[]>();
        for (Object c : (List<?>) q.props.get("clauses")) {
            list.add(String.valueOf(c).split("=", 2));
        }
        return list;
    }

    /**
     * The objects of the query's class (its subclasses' too) whose attribute of each named entry
     * (ref.attribute: the referenced object's) matches the entry's value: case-insensitive, * for any text and ? for one character.
     */
    static List<String> run(Store store, String query, List<String> entries, List<?> values) throws Services.Fault
    {
        Map<String, String> attributes = new HashMap<String, String>();
        for (String[] c : clauses(store, query)) {
            attributes.put(c[0], c[1]);
        }
        Map<String, Pattern> wanted = new LinkedHashMap<String, Pattern>();
        Map<String, Date> bounds = new HashMap<String, Date>();
        for (int i = 0; i < entries.size(); i++) {
            String attribute = attributes.get(entries.get(i));
            if (attribute == null) {
                throw new Services.Fault(1, "The query has no entry " + entries.get(i));
            }
            String value = text(((Map<?, ?>) values.get(i)).get("string_value"));
            if (attribute.endsWith("<") || attribute.endsWith(">")) {   // a date bound: before (<) or after (>) the date given
                bounds.put(attribute, date(value, "dd-MMM-yyyy HH:mm"));
                if (bounds.get(attribute) == null) {
                    throw new Services.Fault(1, value + " is no date of the form dd-MMM-yyyy HH:mm");
                }
                continue;
            }
            StringBuilder re = new StringBuilder();
            for (char ch : value.toCharArray()) {
                re.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            wanted.put(attribute, Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE));
        }
        String queryClass = (String) store.objects.get(query).props.get("query_class");
        List<String> found = new ArrayList<String>();
        Store.Type relation = store.types.get(queryClass);
        for (Store.Obj o : relation != null && store.classes(relation).contains("ImanRelation") ? relations(store, queryClass) : store.objects.values()) {
            if (!store.classes(store.types.get(o.type)).contains(queryClass)) {
                continue;
            }
            boolean match = true;
            for (Map.Entry<String, Pattern> w : wanted.entrySet()) {
                String[] path = w.getKey().split("\\.", 2);       // ref.attribute: the attribute of the object referenced
                List<String> via = path.length == 2 ? store.values(o.uid, path[0]) : null;
                String shown = via == null ? store.display(o.uid, w.getKey()) : via.isEmpty() ? "" : store.display(via.get(0), path[1]);
                match &= w.getValue().matcher(shown).matches();
            }
            for (Map.Entry<String, Date> b : bounds.entrySet()) {
                Date at = date(store.display(o.uid, b.getKey().substring(0, b.getKey().length() - 1)), "yyyy:MM:dd:H:m:s");
                match &= at != null && (b.getKey().endsWith("<") ? at.before(b.getValue()) : at.after(b.getValue()));
            }
            if (match) {
                found.add(o.uid);
            }
        }
        return found;
    }

    /**
     * The relations of the type held now (an object's property of the relation's name holding a member), each as an
     * object of the type: its primary object the holder, its secondary object the member; made as it is first asked for.
     * A link a revision lists through its item is its item's alone.
     */
    private static List<Store.Obj> relations(Store store, String relation)
    {
        Map<String, String> made = new HashMap<String, String>();      // those made before, by holder and member
        for (Store.Obj r : store.objects.values()) {
            if (r.type.equals(relation)) {
                made.put(r.props.get("primary_object") + " " + r.props.get("secondary_object"), r.uid);
            }
        }
        List<Store.Obj> held = new ArrayList<Store.Obj>();
        for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
            List<String> members = o.props.containsKey(relation) ? store.values(o.uid, relation) : new ArrayList<String>();
            if (store.throughItem(o, relation)) {
                members.removeAll(store.values((String) o.props.get("items_tag"), relation));
            }
            for (String member : members) {
                String uid = made.get(o.uid + " " + member);
                held.add(store.objects.get(uid != null ? uid : store.create(relation, "primary_object", o.uid, "secondary_object", member)));
            }
        }
        return held;
    }

    /** The date a text gives in the pattern, null when it gives none. */
    static Date date(String text, String pattern)
    {
        try {
            return new java.text.SimpleDateFormat(pattern).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** A stringValue_u holding the text. */
    private static Map<String, Object> str(String text)
    {
        return union("string_value", "string_value", bytes(text));
    }
}
