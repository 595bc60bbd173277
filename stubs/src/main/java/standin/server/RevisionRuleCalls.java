package standin.server;

// Part of the server stand-in (see ServerStandIn): the revision rules the structure editor's
// Create / Modify rule dialogs make and edit, worked on the Store. A rule keeps its entries in
// order (rule_entries); an entry is an object of its kind (working, status, override, date, unit,
// ...) holding the fields the dialog sets on it, and is shown by a text made from them; a group
// entry (OR group, item type group) holds its member entries in order (group_entries). Which
// revisions a rule configures stays as PseCalls has it. Hooked from Store() and Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.*;

final class RevisionRuleCalls
{
    private RevisionRuleCalls()
    {
    }

    /** The kinds of entry, by the number the client gives them. */
    private static final String[] KINDS = { "Working", "Status", "Override", "Date", "Unit No", "Group", "Precise", "Latest",
                                            "End Item", "Group Item Type" };

    static void seed(Store store)
    {
        store.types.get("RevisionRule").props.put("rule_entries", new int[] { Store.REF, 1, 0 });
        store.type("RevisionRuleEntry", "POM_application_object", "entry_option:5", "entry_text:8", "current_user:6",
                   "current_group:6", "user_tag:9", "group_tag:9", "status_type:9", "date_type:5", "unit_no:5", "config_type:5",
                   "item_types:9:a", "folder:9", "group_entries:9:a");
        store.factories.put("RevisionRuleEntry", "POM_application_object");
        store.texts.put("k_revrule_modified_rule", " (modified)");   // a rule modified for a window is named with it
    }

    /** Answers a revision rule call; unknown when it is none. */
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (!iface.equals("ICCTRevisionRule")) {
            return unknown;
        }
        switch (op) {
            case "create":
            case "copy": {
                // A rule of the name (and description) given; a copy has the entries of the rule copied.
                boolean copy = op.equals("copy");
                String rule = store.create("RevisionRule", "object_name", Wire.string(p[copy ? 1 : 0]),
                                           "object_desc", copy ? store.display(text(p[0]), "object_desc") : Wire.string(p[1]),
                                           "rule_unit", "-1", "user_visible", "true", "suppressed", "false",
                                           "rule_entries", copy ? copies(store, store.values(text(p[0]), "rule_entries")) : new ArrayList<String>());
                out.put(2, bytes(rule));
                out.put(3, bytes(store.typeUidOf(rule)));
                return null;
            }
            case "configuredRevision": {
                // the revision of the item a rule configures: its latest, as a window's lines show it (no date used)
                String rev = latest(store, text(p[1]));
                out.put(2, bytes(rev));
                out.put(3, bytes(rev.isEmpty() ? "" : store.typeUidOf(rev)));
                out.put(4, Wire.union("string_value", "string_value", bytes("")));
                return null;
            }
            case "cloneInstance":
                // The second rule takes the entries of the first.
                store.objects.get(text(p[1])).props.put("rule_entries", copies(store, store.values(text(p[0]), "rule_entries")));
                return null;
            case "createEntry": {
                String entry = store.create("RevisionRuleEntry", "entry_option", String.valueOf(p[0]));
                out.put(1, bytes(entry));
                out.put(2, bytes(store.typeUidOf(entry)));
                return null;
            }
            case "getEntries":
            case "groupAskEntries": {
                // a rule's entries, or a group entry's members
                List<String> entries = store.values(text(p[0]), op.equals("getEntries") ? "rule_entries" : "group_entries");
                List<String> types = new ArrayList<String>();
                List<Object> options = new ArrayList<Object>();
                for (String entry : entries) {
                    store.objects.get(entry).props.put("entry_text", entryText(store, entry));
                    types.add(store.typeUidOf(entry));
                    options.add(Integer.valueOf(store.display(entry, "entry_option")));
                }
                out.put(1, Wire.bytesList(entries));
                out.put(2, Wire.bytesList(types));
                out.put(3, options);
                return null;
            }
            case "add":
            case "remove":
            case "replace":
            case "insert":
            case "moveUp":
            case "moveDown": {
                // The rule's entries changed in place: appended, taken out, put in the place of
                // one, put in front of one, or moved one place up or down.
                Store.Obj rule = store.objects.get(text(p[0]));
                if (rule == null || !store.objects.containsKey(text(p[p.length - 1]))) {
                    throw new IllegalArgumentException("no such rule or entry");
                }
                List<String> entries = store.values(rule.uid, "rule_entries");
                String entry = text(p[p.length - 1]);
                int at = p.length > 2 ? entries.indexOf(text(p[1])) : entries.indexOf(entry);
                if (op.equals("add")) {
                    entries.add(entry);
                } else if (op.equals("remove") && at >= 0) {
                    entries.remove(at);
                } else if (op.equals("replace") && at >= 0) {
                    entries.set(at, entry);
                } else if (op.equals("insert")) {
                    entries.add(Math.max(at, 0), entry);
                } else if (op.equals("moveUp") && at > 0 || op.equals("moveDown") && at >= 0 && at < entries.size() - 1) {
                    Collections.swap(entries, at, op.equals("moveUp") ? at - 1 : at + 1);
                }
                rule.props.put("rule_entries", entries);
                return null;
            }
            case "groupAddEntry":
            case "groupRemoveEntry": {
                // The group entry takes the entry as its last member, or lets it go.
                String group = text(p[0]), entry = text(p[1]);
                if (!store.objects.containsKey(group) || !store.objects.containsKey(entry)) {
                    throw new IllegalArgumentException("no such group entry or entry");
                }
                if (!group(store, group)) {
                    throw new IllegalArgumentException("The entry " + entryText(store, group) + " is not a group.");
                }
                List<String> members = store.values(group, "group_entries");
                members.remove(entry);
                if (op.equals("groupAddEntry")) {
                    members.add(entry);
                }
                store.objects.get(group).props.put("group_entries", members);
                return null;
            }
            default:
                return unknown;
        }
    }

    /**
     * A rule's entries for another rule to hold: the same entries, but each group entry a new one
     * with its members copied so, as a group is changed in place, the other rule keeps its own.
     */
    private static List<String> copies(Store store, List<String> entries)
    {
        List<String> copied = new ArrayList<String>();
        for (String entry : entries) {
            if (group(store, entry)) {
                Store.Obj group = store.objects.get(entry);
                entry = store.create(group.type);
                store.objects.get(entry).props.putAll(group.props);
                store.objects.get(entry).props.put("group_entries", copies(store, store.values(group.uid, "group_entries")));
            }
            copied.add(entry);
        }
        return copied;
    }

    /** Whether the entry is a group of entries: an OR group or an item type group. */
    private static boolean group(Store store, String entry)
    {
        return Arrays.asList("5", "9").contains(store.display(entry, "entry_option"));
    }

    /** An entry as the rule dialogs list it: its kind, then the fields set on it. */
    private static String entryText(Store store, String entry)
    {
        List<String> fields = new ArrayList<String>();
        for (String f : new String[] { "user_tag", "group_tag", "status_type", "unit_no" }) {
            if (!store.display(entry, f).isEmpty()) {
                fields.add(f.replace("_tag", "").replace("_type", "") + "=" + store.display(entry, f));
            }
        }
        for (String f : new String[] { "current_user", "current_group" }) {
            if ("true".equals(store.display(entry, f))) {
                fields.add(f.replace('_', ' '));
            }
        }
        int kind = Integer.parseInt(store.display(entry, "entry_option"));
        return (kind >= 0 && kind < KINDS.length ? KINDS[kind] : "Entry") + (fields.isEmpty() ? "" : "( " + String.join(", ", fields) + " )");
    }

    /** The revision of the item a rule configures: its latest ("" when it has none). */
    static String latest(Store store, String item)
    {
        List<String> revs = store.values(item, "revision_list");
        return revs.isEmpty() ? "" : revs.get(revs.size() - 1);
    }
}
