package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls of the explorer family answered from
// the Store. Saved queries (ImanQuery objects) describe their clauses and run against the store's
// objects; where-used lists the revisions whose structure holds a revision; where-referenced lists
// the objects whose reference properties hold an object.

import static standin.server.Wire.bytes;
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
        store.create("ImanQuery", "query_name", "General", "query_class", "WorkspaceObject", "query_flag", "0",
                     "query_desc", "Objects by name, type and owner",
                     "clauses", Arrays.asList("Name=object_name", "Type=object_type", "Owning User=owning_user"));
        String general = store.find("ImanQuery", "query_name", "General");
        store.objects.get(store.find("User", "user_id", "infodba")).props.put("favorite_queries", new ArrayList<String>(Collections.singletonList(general)));
        store.create("ImanQuery", "query_name", "Item ID", "query_class", "Item", "query_flag", "0",
                     "query_desc", "Items by id and name", "clauses", Arrays.asList("Item ID=item_id", "Name=object_name"));
    }

    static boolean handles(String iface, String op)
    {
        switch (op) {
            case "details":
            case "execute":
            case "count":
            case "getSortPrefNames":
                return iface.equals("ICCTQuery");
            case "whereUsedInfo":
                return iface.equals("ICCTItemRevision");
            case "getQueries":
                return iface.equals("ICCTUser");
            case "getObjectTypesForQueryResult":
                return iface.equals("ICCTTypeService");
            case "whereReferencedInfo":
                return true;
            default:
                return false;
        }
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (op) {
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
            case "whereReferencedInfo": {
                // Each object and reference property holding the object, the relation by the property's name.
                String target = text(p[0]);
                List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>(), relations = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    for (Map.Entry<String, int[]> d : store.props(store.types.get(o.type)).entrySet()) {
                        if (d.getValue()[0] == Store.REF && store.values(o.uid, d.getKey()).contains(target)) {
                            uids.add(bytes(o.uid));
                            classes.add(bytes(store.typeUidOf(o.uid)));
                            relations.add(bytes(d.getKey()));
                        }
                    }
                }
                out.put(2, union("seqValue", "seqValue", uids));
                out.put(3, union("seqValue", "seqValue", classes));
                out.put(4, union("seqValue", "seqValue", relations));
                return null;
            }
            default:
                throw new Services.Fault(1, iface + "." + op + " is not answered");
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
     * matches the entry's value: case-insensitive, * for any text and ? for one character.
     */
    private static List<String> run(Store store, String query, List<String> entries, List<?> values) throws Services.Fault
    {
        Map<String, String> attributes = new HashMap<String, String>();
        for (String[] c : clauses(store, query)) {
            attributes.put(c[0], c[1]);
        }
        Map<String, Pattern> wanted = new LinkedHashMap<String, Pattern>();
        for (int i = 0; i < entries.size(); i++) {
            String attribute = attributes.get(entries.get(i));
            if (attribute == null) {
                throw new Services.Fault(1, "The query has no entry " + entries.get(i));
            }
            String value = text(((Map<?, ?>) values.get(i)).get("string_value"));
            StringBuilder re = new StringBuilder();
            for (char ch : value.toCharArray()) {
                re.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            wanted.put(attribute, Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE));
        }
        String queryClass = (String) store.objects.get(query).props.get("query_class");
        List<String> found = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (!store.classes(store.types.get(o.type)).contains(queryClass)) {
                continue;
            }
            boolean match = true;
            for (Map.Entry<String, Pattern> w : wanted.entrySet()) {
                match &= w.getValue().matcher(store.display(o.uid, w.getKey())).matches();
            }
            if (match) {
                found.add(o.uid);
            }
        }
        return found;
    }

    /** A stringValue_u holding the text. */
    private static Map<String, Object> str(String s)
    {
        return union("string_value", "string_value", bytes(s));
    }
}
