package standin.server;

// Part of the server stand-in (see ServerStandIn): the revision rules the structure editor's
// Create / Modify rule dialogs make and edit, worked on the Store. A rule keeps its entries in
// order (rule_entries); an entry is an object of its kind (working, status, override, date, unit,
// ...) holding the fields the dialog sets on it, and is shown by a text made from them; a group
// entry (OR group, item type group) holds its member entries in order (group_entries). A rule
// configures an item's revision by its entries in order (configured). Hooked from Store() and Services.call.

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
        // the seeded rules hold the entries their names say: kinds in order, a Latest entry's order after a colon
        for (String[] rule : new String[][] { { "Latest Working", "0" }, { "Latest Released", "1" }, { "Precise Only", "6" },
                                              { "Any Status; Working", "1 0" }, { "Any Status; No Working", "1" }, { "Working; Any Status", "0 1" },
                                              { "Latest by Creation Date", "7:0" }, { "Latest by Alpha Rev Order", "7:1" },
                                              { "Latest by Numerical Rev Order", "7:2" }, { "Precise; Working", "6 0" } }) {
            List<String> entries = new ArrayList<String>();
            for (String kind : rule[1].split(" ")) {
                String entry = store.create("RevisionRuleEntry", "entry_option", kind.split(":")[0]);
                if (!kind.equals("0") && !kind.equals("6")) {
                    store.objects.get(entry).props.put(kind.equals("1") ? "date_type" : "config_type", kind.equals("1") ? "0" : kind.split(":")[1]);
                }
                entries.add(entry);
            }
            store.objects.get(store.find("RevisionRule", "object_name", rule[0])).props.put("rule_entries", entries);
        }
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
                // A rule of the name (and description) given, never saved until its save (the create dialog's), or a copy
                // (a window's rule modified) with the entries of the rule copied.
                boolean copy = op.equals("copy");
                String rule = store.create("RevisionRule", "object_name", Wire.string(p[copy ? 1 : 0]),
                                           "object_desc", copy ? store.display(text(p[0]), "object_desc") : Wire.string(p[1]),
                                           "rule_unit", "-1", "user_visible", "true", "suppressed", "false",
                                           "rule_entries", copy ? copies(store, store.values(text(p[0]), "rule_entries")) : new ArrayList<String>());
                if (!copy) {
                    store.objects.get(rule).props.put("never_saved", "true");
                }
                out.put(2, bytes(rule));
                out.put(3, bytes(store.typeUidOf(rule)));
                return null;
            }
            case "configuredRevision": {
                // the revision of the item the rule configures, as a window's lines show it (no date used)
                String rev = configured(store, text(p[0]), text(p[1]), null, null);
                rev = rev == null ? "" : rev;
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

    /**
     * The revision of an item a rule configures, by the first of its entries that configures one, for a line under a
     * parent revision whose structure names the revision pasted; null where none does (the line shows no revision).
     */
    static String configured(Store store, String rule, String item, String parentRev, String pasted)
    {
        return first(store, store.values(rule, "rule_entries"), item, parentRev, pasted);
    }

    private static String first(Store store, List<String> entries, String item, String parentRev, String pasted)
    {
        for (String entry : entries) {
            String rev = configures(store, entry, item, parentRev, pasted);
            if (rev != null) {
                return rev;
            }
        }
        return null;
    }

    /** The revision of the item one entry configures, the latest of those it takes; null where it takes none. */
    private static String configures(Store store, String entry, String item, String parentRev, String pasted)
    {
        List<String> revs = store.values(item, "revision_list"), taken = new ArrayList<String>();
        List<String> status = store.values(entry, "status_type"), folder = store.values(entry, "folder");
        List<String> user = "true".equals(store.display(entry, "current_user")) ? Arrays.asList(store.actor) : store.values(entry, "user_tag");
        List<String> group = "true".equals(store.display(entry, "current_group")) ? store.values(store.actor, "default_group")
                             : store.values(entry, "group_tag");
        switch (Integer.parseInt(store.display(entry, "entry_option"))) {
            case 0:     // Working: with no status, of the user and group set
                for (String rev : revs) {
                    if (store.values(rev, "release_status_list").isEmpty() && (user.isEmpty() || user.equals(store.values(rev, "owning_user")))
                        && (group.isEmpty() || group.equals(store.values(rev, "owning_group")))) {
                        taken.add(rev);
                    }
                }
                break;
            case 1:     // Status: given a status of the type set, or any
                for (String rev : revs) {
                    for (String s : store.values(rev, "release_status_list")) {
                        if (status.isEmpty() || store.display(s, "name").equals(store.display(status.get(0), "tasktype_name"))) {
                            taken.add(rev);
                        }
                    }
                }
                break;
            case 2:     // Override: in the folder set
                for (String rev : revs) {
                    if (!folder.isEmpty() && store.values(folder.get(0), "contents").contains(rev)) {
                        taken.add(rev);
                    }
                }
                break;
            case 5:     // OR group: what any of its members configures
                for (String member : store.values(entry, "group_entries")) {
                    String rev = configures(store, member, item, parentRev, pasted);
                    if (rev != null) {
                        taken.add(rev);
                    }
                }
                taken.sort(Comparator.comparing(revs::indexOf));
                break;
            case 6:     // Precise: the revision pasted, in a precise structure
                List<String> views = store.values(parentRev, "structure_revisions");
                return !views.isEmpty() && "true".equals(store.display(views.get(0), "is_precise")) ? pasted : null;
            case 7:     // Latest: by creation, by revision id in alpha order (shorter first), numeric order, or alpha ids before numeric ones
                int order = Integer.parseInt("0" + store.display(entry, "config_type"));
                for (String rev : revs) {
                    if (order != 2 || store.display(rev, "item_revision_id").matches("\\d+")) {
                        taken.add(rev);
                    }
                }
                if (order > 0) {
                    taken.sort(Comparator.comparing((String rev) -> order == 3 && store.display(rev, "item_revision_id").matches("\\d+"))
                                         .thenComparing(rev -> store.display(rev, "item_revision_id").length())
                                         .thenComparing(rev -> store.display(rev, "item_revision_id")));
                }
                break;
            case 9:     // item type group: its members, for an item of a type it names
                return store.values(entry, "item_types").contains(store.display(item, "object_type"))
                       ? first(store, store.values(entry, "group_entries"), item, parentRev, pasted) : null;
            default:    // Date, Unit No, End Item: when and for what the others configure, none of themselves
                break;
        }
        return taken.isEmpty() ? null : taken.get(taken.size() - 1);
    }

    /** The latest revision of an item ("" when it has none). */
    static String latest(Store store, String item)
    {
        List<String> revs = store.values(item, "revision_list");
        return revs.isEmpty() ? "" : revs.get(revs.size() - 1);
    }
}
