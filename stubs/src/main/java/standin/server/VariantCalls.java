package standin.server;

// Part of the server stand-in (see ServerStandIn): the variant data of item revisions that the
// structure editor's variant tab edits, answered from the Store. An edit of a revision's options
// goes through an edit block (VariantEditBlock) holding the options as edited; committing it sets
// them on the revision, abandoning it takes the revision's back. Hooked from PseCalls.call.

import java.util.*;

final class VariantCalls
{
    static void seed(Store store)
    {
        // A condition's clauses as edited (a clause list) and as set on a line (an expression):
        // each clause "join|option|operator|value", the tokens as the client sends them.
        store.type("VariantClauseList", "POM_application_object", "clauses:8:a", "edit_block:9");
        store.type("VariantExpression", "POM_application_object", "clauses:8:a");
        store.types.get("VariantRule").props.put("option_values", new int[] { Store.STRING, 1, 0 });
        store.factories.put("VariantClauseList", "POM_application_object");
        store.factories.put("VariantExpression", "POM_application_object");
        store.types.get("BOMLine").props.put("bl_condition_tag", new int[] { Store.REF, 0, 0 });
        store.type("VariantEditBlock", "POM_application_object", "item_revision:9", "options:9:a", "is_modified:6");
        store.factories.put("VariantEditBlock", "POM_application_object");   // the client has no class of its own for it
        // A classic option is of the type "Variant", of the class the client makes options of.
        store.type("VariantOption", "POM_application_object");
        store.type("Variant", "VariantOption", "object_name:8:32", "object_desc:8:240", "option_values:8:a", "item:9");
        store.factories.put("Variant", "VariantOption");
    }

    /** Answers a variant call; Services.UNKNOWN when it is none. */
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out)
    {
        if (iface.equals("ICCTVariantOption")) {
            return option(store, op, p, out);
        }
        if (iface.equals("ICCTVariantRule")) {
            return rule(store, op, p, out);
        }
        if (!iface.equals("ICCTVariantService")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "askOptionComponent":                    // an option here is its own component
                out.put(1, Wire.bytes(Wire.text(p[0])));
                out.put(2, Wire.bytes(store.typeUidOf(Wire.text(p[0]))));
                return null;
            case "listOptionsInWindow":
                return call(store, iface, "listOptions", p, out);
            case "createClauseList":
            case "conditionToClauseList": {
                // An empty list, or one holding the clauses of the condition given.
                List<String> clauses = op.equals("createClauseList") ? new ArrayList<String>() : store.values(Wire.text(p[1]), "clauses");
                String list = store.create("VariantClauseList", "clauses", clauses);
                out.put(op.equals("createClauseList") ? 1 : 2, Wire.bytes(list));
                out.put(op.equals("createClauseList") ? 2 : 3, Wire.bytes(store.typeUidOf(list)));
                return null;
            }
            case "setClauseListVebContext":
                store.objects.get(Wire.text(p[0])).props.put("edit_block", Wire.uidOf(p[1]));
                return null;
            case "deleteClauseList":
                store.delete(Wire.text(p[0]));
                return null;
            case "clauseListSize":
                out.put(1, store.values(Wire.text(p[0]), "clauses").size());
                return null;
            case "clauseListText": {
                // Each clause as "[AND|OR] item:option operator value".
                List<String> texts = new ArrayList<String>();
                for (String c : store.values(Wire.text(p[0]), "clauses")) {
                    texts.add(text(store, c, texts.isEmpty()));
                }
                out.put(1, Wire.union("seqValue", "seqValue", Wire.bytesList(texts)));
                return null;
            }
            case "askClauseDetails": {
                String[] c = store.values(Wire.text(p[0]), "clauses").get((Integer) p[1]).split("\\|", 4);
                out.put(2, Integer.parseInt(c[0]));
                out.put(3, Wire.bytes(c[1]));
                out.put(4, Wire.bytes(store.typeUidOf(c[1])));
                out.put(5, Integer.parseInt(c[2]));
                out.put(6, Wire.union("string_value", "string_value", Wire.bytes(c[3])));
                return null;
            }
            case "appendClause":
            case "insertClause":
            case "replaceClause": {
                // A clause on an option, with a value the option allows.
                int at = op.equals("appendClause") ? -1 : (Integer) p[1], k = op.equals("appendClause") ? 1 : 2;
                String option = Wire.text(p[k + 1]), value = Wire.string(p[k + 3]);
                if (!store.values(option, "option_values").contains(value)) {
                    throw new IllegalArgumentException("the option " + store.display(option, "object_name") + " has no value " + value);
                }
                List<String> clauses = store.values(Wire.text(p[0]), "clauses");
                String clause = p[k] + "|" + option + "|" + p[k + 2] + "|" + value;
                if (at < 0) {
                    clauses.add(clause);
                } else if (op.equals("insertClause")) {
                    clauses.add(at, clause);
                } else {
                    clauses.set(at, clause);
                }
                store.objects.get(Wire.text(p[0])).props.put("clauses", clauses);
                return null;
            }
            case "deleteClause": {
                List<String> clauses = store.values(Wire.text(p[0]), "clauses"), kept = new ArrayList<String>();
                List<?> gone = p[2] instanceof List ? (List<?>) p[2] : new ArrayList<Object>();
                for (int i = 0; i < clauses.size(); i++) {
                    if (!gone.contains(i)) {
                        kept.add(clauses.get(i));
                    }
                }
                store.objects.get(Wire.text(p[0])).props.put("clauses", kept);
                return null;
            }
            case "clauseListToCondition": {
                // The condition the clauses make; none for no clauses.
                List<String> clauses = store.values(Wire.text(p[0]), "clauses");
                String condition = clauses.isEmpty() ? "" : store.create("VariantExpression", "clauses", clauses);
                out.put(1, Wire.bytes(condition));
                out.put(2, Wire.bytes(clauses.isEmpty() ? "" : store.typeUidOf(condition)));
                return null;
            }
            case "editItemRevVeb": {
                // The revision's edit block, made with its first edit; an edit starts from the revision's options.
                String rev = Wire.text(p[0]);
                if (!store.objects.containsKey(rev)) {
                    throw new IllegalArgumentException("no such item revision");
                }
                String veb = store.find("VariantEditBlock", "item_revision", rev);
                if (veb == null) {
                    veb = store.create("VariantEditBlock", "item_revision", rev);
                }
                if (!"true".equals(store.objects.get(veb).props.get("is_modified"))) {
                    store.objects.get(veb).props.put("options", store.values(rev, "variant_options"));
                }
                out.put(2, Wire.bytes(veb));
                out.put(3, Wire.bytes(store.typeUidOf(veb)));
                return null;
            }
            case "listOptions": {
                List<String> options = store.values(Wire.text(p[0]), "options"), types = new ArrayList<String>();
                for (String o : options) {
                    types.add(store.typeUidOf(o));
                }
                out.put(1, Wire.bytesList(options));
                out.put(2, Wire.bytesList(types));
                return null;
            }
            case "listFixedDefaults":
            case "listDerivedDefaults":
            case "listRuleChecks":
                // Defaults and rule checks are made by no call here, so a block holds none.
                out.put(1, new ArrayList<Object>());
                out.put(2, new ArrayList<Object>());
                return null;
            case "isModified":
                out.put(1, "true".equals(store.objects.get(Wire.text(p[0])).props.get("is_modified")));
                return null;
            case "createOption": {
                // A new option of the revision's item, its name not yet used among the block's options.
                String veb = Wire.text(p[0]), name = Wire.string(p[1]);
                List<String> options = store.values(veb, "options");
                for (String o : options) {
                    if (name.equals(store.display(o, "object_name"))) {
                        throw new IllegalArgumentException("an option named " + name + " exists already");
                    }
                }
                if (name.trim().isEmpty()) {
                    throw new IllegalArgumentException("an option needs a name");
                }
                List<String> item = store.values(store.values(veb, "item_revision").get(0), "items_tag");
                String option = store.create("Variant", "object_name", name, "object_desc", Wire.string(p[2]),
                                             "option_values", new ArrayList<String>(), "item", item.isEmpty() ? null : item.get(0));
                options.add(option);
                store.objects.get(veb).props.put("options", options);
                store.objects.get(veb).props.put("is_modified", "true");
                out.put(3, Wire.bytes(option));
                out.put(4, Wire.bytes(store.typeUidOf(option)));
                return null;
            }
            case "commitVebEdits":
            case "abandonVebEdits": {
                Store.Obj veb = store.objects.get(Wire.text(p[0]));
                String rev = (String) veb.props.get("item_revision");
                if (op.equals("commitVebEdits")) {
                    store.objects.get(rev).props.put("variant_options", store.values(veb.uid, "options"));
                } else {
                    veb.props.put("options", store.values(rev, "variant_options"));
                }
                veb.props.remove("is_modified");
                return null;
            }
            case "askOptionName":
            case "askOptionDescription":
                out.put(1, Wire.union("string_value", "string_value",
                                      Wire.bytes(store.display(Wire.text(p[0]), op.equals("askOptionName") ? "object_name" : "object_desc"))));
                return null;
            case "listOptionValues":
                out.put(1, Wire.union("seqValue", "seqValue", Wire.bytesList(store.values(Wire.text(p[0]), "option_values"))));
                return null;
            case "addOptionValue": {
                // A value the option does not allow yet.
                String option = Wire.text(p[0]), value = Wire.string(p[1]);
                List<String> values = store.values(option, "option_values");
                if (value.trim().isEmpty() || values.contains(value)) {
                    throw new IllegalArgumentException("the option allows " + value + " already, or the value is empty");
                }
                values.add(value);
                store.objects.get(option).props.put("option_values", values);
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** The join and operator tokens of a clause, as the client's condition panel sends them. */
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    static {
        String[] t = { "10", "AND", "11", "OR", "5", "=", "6", "!=", "14", "<", "13", ">", "16", "<=", "15", ">=" };
        for (int i = 0; i < t.length; i += 2) {
            TOKENS.put(t[i], t[i + 1]);
        }
    }

    /** A clause as text: "[AND|OR] item:option operator value", the join left out on the first. */
    private static String text(Store store, String clause, boolean first)
    {
        String[] c = clause.split("\\|", 4);
        List<String> item = store.values(c[1], "item");
        return (first ? "" : TOKENS.get(c[0]) + " ") + (item.isEmpty() ? "" : store.display(item.get(0), "item_id") + ":")
               + store.display(c[1], "object_name") + " " + TOKENS.get(c[2]) + " " + c[3];
    }

    /** The options of an item's items: found by name, listed, their values and data. */
    private static Object option(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        switch (op) {
            case "findOption":
            case "findItems":
            case "findOptionsInItem": {
                // The options committed on a revision of an item, matched by name, item id or item.
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    for (String v : o.type.equals("Variant") ? Collections.<String>emptyList() : store.values(o.uid, "variant_options")) {
                        String item = store.values(v, "item").isEmpty() ? "" : store.values(v, "item").get(0);
                        boolean match = op.equals("findOptionsInItem") ? item.equals(Wire.text(p[0]))
                                        : store.display(v, "object_name").equals(Wire.string(p[0]))
                                          && (op.equals("findItems") || store.display(item, "item_id").equals(Wire.string(p[1])));
                        String hit = op.equals("findItems") ? item : v;
                        if (match && !found.contains(hit)) {
                            found.add(hit);
                        }
                    }
                }
                if (op.equals("findOption")) {
                    out.put(3, Wire.bytes(found.isEmpty() ? "" : found.get(0)));
                    out.put(4, Wire.bytes(found.isEmpty() ? "" : store.typeUidOf(found.get(0))));
                    return null;
                }
                List<String> types = new ArrayList<String>();
                for (String f : found) {
                    types.add(store.typeUidOf(f));
                }
                out.put(2, Wire.bytesList(found));
                out.put(3, Wire.bytesList(types));
                return null;
            }
            case "listValues":
                out.put(2, Wire.union("seqValue", "seqValue", Wire.bytesList(store.values(Wire.text(p[0]), "option_values"))));
                return null;
            case "askOptionData": {
                String option = Wire.text(p[0]);
                List<String> item = store.values(option, "item");
                out.put(1, Wire.bytes(item.isEmpty() ? "" : item.get(0)));
                out.put(2, Wire.bytes(item.isEmpty() ? "" : store.typeUidOf(item.get(0))));
                out.put(3, Wire.union("string_value", "string_value", Wire.bytes(store.display(option, "object_name"))));
                out.put(4, Wire.union("string_value", "string_value", Wire.bytes(store.display(option, "object_desc"))));
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /**
     * A variant rule's values ("option=value") for the options of its window's structure, and its
     * apply: each line of the window whose condition the values make false is left out of its
     * parent's lines (an option without a value leaves a clause on it true).
     */
    private static Object rule(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        if (op.equals("listOptionRevValues")) {            // an option here is its own revision
            out.put(1, Wire.union("seqValue", "seqValue", Wire.bytesList(store.values(Wire.text(p[0]), "option_values"))));
            return null;
        }
        if (!Arrays.asList("getCompleteOptionsData", "askOptionValue", "setOptionValue", "unsetOptionValue", "clearOptionValues", "apply", "destroyRule").contains(op)) {
            return Services.UNKNOWN;
        }
        Store.Obj rule = store.objects.get(Wire.text(p[0]));
        if (rule == null) {
            return Services.UNKNOWN;
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String v : store.values(rule.uid, "option_values")) {
            values.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
        }
        String window = (String) rule.props.get("bom_window");
        switch (op) {
            case "getCompleteOptionsData": {
                // Per option: the option, its revision (itself), its item's id, its name, description, value, how and where set, set or not.
                List<String> options = new ArrayList<String>();
                for (String line : window == null ? Collections.<String>emptyList() : lines(store, store.values(window, "top_line").get(0))) {
                    for (String o : store.values(store.values(line, "bl_revision").get(0), "variant_options")) {
                        if (!options.contains(o)) {
                            options.add(o);
                        }
                    }
                }
                List<List<String>> cols = new ArrayList<List<String>>();
                for (int i = 0; i < 10; i++) {
                    cols.add(new ArrayList<String>());
                }
                List<Object> set = new ArrayList<Object>(), texts = new ArrayList<Object>();
                for (String o : options) {
                    String item = store.values(o, "item").get(0), value = values.get(o);
                    String[] row = { o, store.typeUidOf(o), o, store.typeUidOf(o), store.display(item, "item_id"),
                                     store.display(o, "object_name"), store.display(o, "object_desc"), value == null ? "" : value,
                                     value == null ? "" : "set", value == null ? "" : "rule" };
                    for (int i = 0; i < row.length; i++) {
                        cols.get(i).add(row[i]);
                    }
                    texts.add(Wire.union("string_value", "string_value", Wire.bytes(row[7])));
                    set.add(value == null ? 0 : 1);
                }
                for (int i = 0; i < 10; i++) {
                    out.put(i + 1, i == 7 ? texts : Wire.bytesList(cols.get(i)));
                }
                out.put(11, set);
                return null;
            }
            case "askOptionValue": {
                String option = Wire.text(p[1]), value = values.get(option);
                out.put(2, Wire.bytes(option));
                out.put(3, Wire.bytes(store.typeUidOf(option)));
                out.put(4, Wire.union("string_value", "string_value", Wire.bytes(value == null ? "" : value)));
                out.put(5, value == null ? 0 : 1);
                out.put(6, Wire.union("string_value", "string_value", Wire.bytes(value == null ? "" : "set")));
                out.put(7, Wire.union("string_value", "string_value", Wire.bytes(value == null ? "" : "rule")));
                return null;
            }
            case "setOptionValue": {
                String option = Wire.text(p[1]), value = Wire.string(p[2]);
                if (!store.values(option, "option_values").contains(value)) {
                    throw new IllegalArgumentException("the option " + store.display(option, "object_name") + " has no value " + value);
                }
                values.put(option, value);
                break;
            }
            case "unsetOptionValue":
                values.remove(Wire.text(p[1]));
                break;
            case "clearOptionValues":
                values.clear();
                break;
            case "apply":
                if (window != null) {
                    configure(store, store.values(window, "top_line").get(0), values);
                    store.objects.get(window).props.put("variant_rule", rule.uid);
                    PseCalls.post(store, new String[] { "1004", window, "", "" });   // the window tells the client its variant rule changed
                }
                return null;
            case "destroyRule":
                // A rule no window is configured by any more.
                if (window == null || !rule.uid.equals(store.objects.get(window).props.get("variant_rule"))) {
                    store.delete(rule.uid);
                }
                return null;
            default:
                return Services.UNKNOWN;
        }
        List<String> kept = new ArrayList<String>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            kept.add(e.getKey() + "=" + e.getValue());
        }
        rule.props.put("option_values", kept);
        return null;
    }

    /** A line and all lines of its structure below it, configured or not. */
    private static List<String> lines(Store store, String line)
    {
        List<String> all = new ArrayList<String>(Collections.singletonList(line));
        for (String child : structure(store, line)) {
            all.addAll(lines(store, child));
        }
        return all;
    }

    /** The lines of a line's structure, whether a rule configures them or not. */
    private static List<String> structure(Store store, String line)
    {
        Store.Obj o = store.objects.get(line);
        if (!o.props.containsKey("structure_lines")) {
            o.props.put("structure_lines", store.values(line, "bl_all_child_lines"));
        }
        return store.values(line, "structure_lines");
    }

    /**
     * Sets each line's lines to those of its structure whose condition holds under the values,
     * and tells the client of each line that comes or goes (a variant shown, 10, or hidden, 11).
     */
    private static void configure(Store store, String line, Map<String, String> values)
    {
        List<String> shown = new ArrayList<String>(), before = store.values(line, "bl_all_child_lines");
        for (String child : structure(store, line)) {
            if (holds(store, child, values)) {
                if (!before.contains(child)) {
                    PseCalls.post(store, new String[] { "10", child, line, shown.isEmpty() ? "" : shown.get(shown.size() - 1) });
                }
                shown.add(child);
                configure(store, child, values);
            } else if (before.contains(child)) {
                PseCalls.post(store, new String[] { "11", child, line, "" });
            }
        }
        store.objects.get(line).props.put("bl_all_child_lines", shown);
        store.objects.get(line).props.put("bl_quick_num_children", String.valueOf(shown.size()));
        store.objects.get(line).props.put("bl_has_children", String.valueOf(!shown.isEmpty()));
    }

    /** Whether a line's condition holds: its clauses taken left to right, AND and OR alike. */
    private static boolean holds(Store store, String line, Map<String, String> values)
    {
        List<String> condition = store.values(line, "bl_condition_tag");
        boolean result = true;
        boolean first = true;
        for (String clause : condition.isEmpty() ? Collections.<String>emptyList() : store.values(condition.get(0), "clauses")) {
            String[] c = clause.split("\\|", 4);
            String value = values.get(c[1]);
            int cmp = value == null ? 0 : value.compareTo(c[3]);
            boolean b = value == null || (c[2].equals("5") ? cmp == 0 : c[2].equals("6") ? cmp != 0 : c[2].equals("14") ? cmp < 0
                                          : c[2].equals("13") ? cmp > 0 : c[2].equals("16") ? cmp <= 0 : cmp >= 0);
            result = first ? b : c[0].equals("10") ? result && b : result || b;
            first = false;
        }
        return result;
    }

}
