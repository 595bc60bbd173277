package standin.server;

// Part of the server stand-in (see ServerStandIn): the structure editor's other edit calls on BOM
// lines (pack and unpack, precise or imprecise, substitutes and alternates, optional items) and
// the save as of a BOM view revision, worked on the lines of the Store. A packed line stands for
// its siblings of the same revision, which are hidden from its parent's lines until it is unpacked. A line's substitutes are revisions that may
// take its place, shown as its alternate lines; its optional items are items listed on it. A note
// on a line is the value of the line's property named by its note type. A line added or removed
// in the incremental change of its window gets an element of that change (1 add, 2 remove),
// listed among the line's elements and shown in its affecting change types. A window told of a new
// revision (a revise) shows it where an imprecise structure uses its item. Hooked from Services.call
// and PseCalls.seed.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.nio.charset.StandardCharsets;
import java.util.*;

final class PseEditCalls
{
    private PseEditCalls()
    {
    }

    /** Two note types a site defines, each a property of a line; what an incremental change element holds. */
    static void seed(Store store)
    {
        store.types.get("NoteType").props.put("name", new int[] { Store.STRING, 0, 0 });
        store.types.get("NoteType").props.put("default_value", new int[] { Store.STRING, 0, 0 });
        Map<String, int[]> line = store.types.get("BOMLine").props;
        line.put("bl_note_types", new int[] { Store.STRING, 1, 0 });
        Map<String, int[]> ice = store.types.get("IncrementalChangeElement").props;
        ice.put("change_type", new int[] { Store.INT, 0, 0 });
        ice.put("incr_change_rev", new int[] { Store.REF, 0, 0 });
        line.put("bl_ices_of_occ", new int[] { Store.REF, 1, 0 });
        for (String[] note : new String[][] { { "Torque", "" }, { "Weld", "none" } }) {
            store.create("NoteType", "name", note[0], "object_name", note[0], "default_value", note[1]);
            line.put(note[0], new int[] { Store.STRING, 0, 0 });
        }
    }

    static Object call(Services services, Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (iface.equals("ICCTBomViewRevision") && op.equals("saveAs")) {
            // a copy of the view's structure as a view of the given type of the given item revision
            String view = text(p[0]), rev = CommandCallsLZ.revision(store, text(p[1]), text(p[2])), type = text(p[3]), from = null;
            for (Store.Obj o : store.objects.values()) {
                from = store.values(o.uid, "structure_revisions").contains(view) ? o.uid : from;
            }
            if (from != null && holds(store, from, rev)) {
                throw new IllegalArgumentException("The revision " + text(p[1]) + "/" + text(p[2]) + " is in the structure it would hold.");
            }
            if (from == null || !CommandCallsLZ.freeViewTypes(store, rev).contains(type)) {
                throw new IllegalArgumentException("The revision " + text(p[1]) + "/" + text(p[2]) + " has a BOM view of type "
                                                   + store.name(type) + " already, or no such revision.");
            }
            String name = text(p[1]) + "-" + store.name(type);
            Object group = store.objects.get(rev).props.get("owning_group");
            String bv = store.create("PSBOMView", "object_name", name, "view_type", type, "parent_item", store.values(rev, "items_tag").get(0),
                                     "owning_user", store.actor, "owning_group", group);
            String copy = store.create("PSBOMViewRevision", "object_name", name, "bom_view", bv, "is_precise", store.display(view, "is_precise"),
                                       "owning_user", store.actor, "owning_group", group);
            store.objects.get(copy).props.put("object_type", store.name(type) + " BOMView Revision");
            List<String> views = store.values(rev, "structure_revisions");
            views.add(copy);
            store.objects.get(rev).props.put("structure_revisions", views);
            store.objects.get(rev).props.put("ps_children", store.values(from, "ps_children"));
            out.put(4, bytes(copy));
            out.put(5, bytes(store.typeUidOf(copy)));
            return null;
        }
        if (iface.equals("ICCTNoteType") && op.equals("find")) {
            // none for a name that is no note type (the structure's columns ask so of their properties)
            String note = store.find("NoteType", "name", text(p[0]));
            out.put(1, bytes(note == null ? "" : note));
            out.put(2, bytes(note == null ? "" : store.typeUidOf(note)));
            return null;
        }
        if (iface.equals("ICCTBOMWindow") && op.equals("setRevisionRule")) {
            // the window is configured by the rule chosen: each line shows the revision the rule configures (an AV view's
            // made on it too), and the window tells the client its rule changed
            Store.Obj window = store.objects.get(text(p[0]));
            String rule = text(p[1]);
            if (window == null || !"RevisionRule".equals(store.objects.containsKey(rule) ? store.objects.get(rule).type : null)) {
                throw new IllegalArgumentException("no such window or revision rule");
            }
            window.props.put("revision_rule", rule);
            for (String top : store.values(window.uid, "top_line")) {
                services.reconfigure(window.uid, top);
            }
            AvCompareCalls.reconfigure(store, window.uid, rule);
            PseCalls.post(store, new String[] { "1003", window.uid, "", "" });
            return null;
        }
        if (iface.equals("ICCTBOMWindow") && (op.equals("newIrfWhereConfigured") || op.equals("newIrfWhereConfiguredNotPse"))) {
            // a new revision of an item: where an imprecise structure in the window uses the item and the window's
            // rule configures the new revision there, the structure and its line take it, with its lines below
            String window = text(p[0]), rev = text(p[1]);
            List<String> item = store.values(rev, "items_tag");
            for (String line : PseChangeCalls.lines(store, store.values(window, "top_line"))) {
                Map<String, Object> props = store.objects.get(line).props;
                String old = PseCalls.pasted(store, line), parent = (String) props.get("bl_parent");
                if (item.isEmpty() || !item.get(0).equals(props.get("bl_item")) || rev.equals(props.get("bl_revision")) || parent == null
                    || Boolean.parseBoolean(String.valueOf(props.get("bl_occ_is_precise"))) || !rev.equals(PseCalls.configured(store, window, parent, rev))) {
                    continue;
                }
                String parentRev = store.values(parent, "bl_revision").get(0);
                CmeCalls.unsaved(store, parent, parentRev);
                PseCalls.modified(store, parent);            // a change the window's save keeps, its close unsaved puts back
                List<String> structure = store.values(parentRev, "ps_children");
                if (structure.contains(old)) {
                    structure.set(structure.indexOf(old), rev);
                    store.objects.get(parentRev).props.put("ps_children", structure);
                }
                List<String> children = new ArrayList<String>();
                for (String child : store.values(rev, "ps_children")) {
                    children.add(services.bomLine(window, line, child));
                }
                props.put("bl_revision", rev);
                props.put("pasted_revision", rev);
                props.put("object_name", store.name(rev));
                props.put("bl_all_child_lines", children);
                props.put("bl_quick_num_children", String.valueOf(children.size()));
                PseCalls.line(store, line);
                PseCalls.post(store, new String[] { "2", line, parent, "" });
            }
            return null;
        }
        if (!iface.equals("ICCTBOMLine")) {
            return unknown;
        }
        List<String> names = op.equals("setProperty") ? Collections.singletonList(text(p[1])) : op.equals("setProperties") ? Wire.texts(p[1]) : Collections.<String>emptyList();
        if (!Collections.disjoint(names, notes(store))) {
            // notes written on the line (in a note type's column, or by View > Notes): a change its window holds unsaved
            String line = text(p[0]);
            for (int i = 0; i < names.size(); i++) {
                store.set(line, names.get(i), Collections.singletonList(Wire.string(op.equals("setProperty") ? p[2] : ((List<?>) p[2]).get(i))));
            }
            noteTypes(store, line);
            List<String> parent = store.values(line, "bl_parent");
            PseCalls.event(store, 2, line, parent.isEmpty() ? "" : parent.get(0), "");
            return null;
        }
        switch (op) {
            case "pack": {
                // the siblings of the line's revision go under it; a line already hidden packs nothing
                String line = text(p[0]);
                List<String> parent = store.values(line, "bl_parent");
                List<String> siblings = parent.isEmpty() ? new ArrayList<String>() : store.values(parent.get(0), "bl_all_child_lines");
                if (!siblings.contains(line)) {
                    return null;
                }
                List<String> packed = store.values(line, "bl_packed_lines");
                for (String s : new ArrayList<String>(siblings)) {
                    if (!s.equals(line) && store.values(s, "bl_revision").equals(store.values(line, "bl_revision"))) {
                        siblings.remove(s);
                        packed.add(s);
                        store.objects.get(s).props.put("bl_pack_master", line);
                        PseCalls.post(store, new String[] { "4", s, parent.get(0), "" });
                    }
                }
                store.objects.get(parent.get(0)).props.put("bl_all_child_lines", siblings);
                packed(store, line, packed);
                return null;
            }
            case "unpack": {
                // the lines the line stands for are shown again after it
                String line = text(p[0]);
                List<String> packed = store.values(line, "bl_packed_lines"), parent = store.values(line, "bl_parent");
                if (packed.isEmpty()) {
                    return null;
                }
                List<String> siblings = store.values(parent.get(0), "bl_all_child_lines");
                String before = line;
                for (String s : packed) {
                    siblings.add(siblings.indexOf(before) + 1, s);
                    store.objects.get(s).props.remove("bl_pack_master");
                    PseCalls.post(store, new String[] { "3", s, parent.get(0), before });
                    before = s;
                }
                store.objects.get(parent.get(0)).props.put("bl_all_child_lines", siblings);
                packed(store, line, new ArrayList<String>());
                return null;
            }
            case "setPrecision": {
                // the line's BOM view revision becomes precise or imprecise, and every line of it shows so, the lines under
                // them that their occurrence is in a precise structure or not; each posted as changed, so the window's
                // refresh after the toggle reads it again
                List<String> views = store.values(text(p[0]), "bl_bomview_rev");
                if (views.isEmpty() || !store.objects.containsKey(views.get(0))) {
                    throw new IllegalArgumentException("the line has no BOM view revision");
                }
                String view = views.get(0);
                store.objects.get(view).props.put("is_precise", String.valueOf(p[1]));
                for (Store.Obj o : store.objects.values()) {
                    Store.Obj parent = store.objects.get(o.props.get("bl_parent"));
                    boolean of = view.equals(o.props.get("bl_bomview_rev")), under = parent != null && view.equals(parent.props.get("bl_bomview_rev"));
                    if (of) {
                        o.props.put("bl_is_precise", String.valueOf(p[1]));
                    }
                    if (under) {
                        o.props.put("bl_occ_is_precise", String.valueOf(p[1]));
                    }
                    if (of || under) {
                        PseCalls.post(store, new String[] { "2", o.uid, parent == null ? "" : parent.uid, "" });
                    }
                }
                return null;
            }
            case "isSubstitutable": {
                // an occurrence under a parent, not one packed with others
                String line = text(p[0]);
                out.put(1, !store.values(line, "bl_parent").isEmpty() && store.values(line, "bl_packed_lines").isEmpty());
                return null;
            }
            case "changeToSubstitute": {
                // the first line leaves its parent and becomes a substitute of the second
                String cut = text(p[0]), line = text(p[1]);
                if (!store.objects.containsKey(cut) || store.values(line, "bl_parent").isEmpty()) {
                    throw new IllegalArgumentException("a substitute is made of a line for an occurrence under a parent");
                }
                alternate(services, store, line, store.values(cut, "bl_revision").get(0));
                services.bomLine("cut", new Object[] { p[0] }, out);
                return null;
            }
            case "add": {
                // an item or revision pasted as an alternate: the revision (the item's latest) a substitute of the line itself
                if (!Boolean.parseBoolean(String.valueOf(p[4]))) {
                    return unknown;
                }
                String rev = uidOf(p[2]);
                List<String> revs = rev == null ? store.values(uidOf(p[1]), "revision_list") : Collections.singletonList(rev);
                String line = alternate(services, store, text(p[0]), revs.get(revs.size() - 1));
                PseCalls.modified(store, line);
                out.put(6, bytes(line));
                out.put(7, bytes(store.typeUidOf(line)));
                return null;
            }
            case "addline": {
                // the line's revision under the parent, or as a substitute of the parent line itself
                String parent = text(p[0]), rev = services.pastedRevision(text(p[1]));
                String line = Boolean.parseBoolean(String.valueOf(p[2])) ? alternate(services, store, parent, rev) : null;
                if (line == null) {
                    Map<Integer, Object> added = new HashMap<Integer, Object>();
                    // as the client's add of the revision sends it
                    String sent = Base64.getEncoder().encodeToString(bytes(rev));
                    services.bomLine("add", new Object[] { p[0], null, Collections.singletonMap("uid_value", sent) }, added);
                    line = new String((byte[]) added.get(6), StandardCharsets.UTF_8);
                }
                PseCalls.modified(store, line);
                ArchCalls.pasted(store, line);
                out.put(4, bytes(line));
                out.put(5, bytes(store.typeUidOf(line)));
                return null;
            }
            case "createAddIce":
            case "createRemoveIce": {
                // an element of the window's incremental change: the line added or removed in it
                String line = text(p[0]);
                List<String> window = store.values(line, "bl_window"), change = window.isEmpty() ? window : store.values(window.get(0), "incr_change_rev");
                if (change.isEmpty()) {
                    throw new IllegalArgumentException("no incremental change is set on the line's window");
                }
                boolean add = op.equals("createAddIce");
                String ice = store.create("IncrementalChangeElement", "change_type", add ? "1" : "2", "incr_change_rev", change.get(0));
                List<String> ices = store.values(line, "bl_ices_of_occ");
                ices.add(ice);
                store.objects.get(line).props.put("bl_ices_of_occ", ices);
                int types = Integer.parseInt(store.display(line, "bl_affecting_ice_types").isEmpty() ? "0" : store.display(line, "bl_affecting_ice_types"));
                store.objects.get(line).props.put("bl_affecting_ice_types", String.valueOf(types | (add ? 1 : 2)));
                PseCalls.post(store, new String[] { "2", line, store.values(line, "bl_parent").isEmpty() ? "" : store.values(line, "bl_parent").get(0), "" });
                out.put(1, bytes(ice));
                out.put(2, bytes(store.typeUidOf(ice)));
                return null;
            }
            case "listAlternates":
                out.put(1, bytesList(store.values(text(p[0]), "bl_alternate_lines")));
                return null;
            case "getOptionals": {
                List<String> optional = store.values(text(p[0]), "bl_optional_items"), types = new ArrayList<String>();
                for (String item : optional) {
                    types.add(store.typeUidOf(item));
                }
                out.put(1, union("seqValue", "seqValue", bytesList(optional)));
                out.put(2, union("seqValue", "seqValue", bytesList(types)));
                return null;
            }
            case "addOptional":
            case "removeOptional": {
                // an optional item (the revision's item when a revision is given) listed on the line once, or taken off
                String line = text(p[0]), item = uidOf(p[1]) != null ? uidOf(p[1]) : uidOf(p[2]) == null ? null : store.values(uidOf(p[2]), "items_tag").get(0);
                List<String> optional = store.values(line, "bl_optional_items");
                if (item == null || op.equals("addOptional") == optional.contains(item)) {
                    throw new IllegalArgumentException(op.equals("addOptional") ? "the item is optional on the line already" : "the item is no optional item of the line");
                }
                if (op.equals("addOptional")) {
                    optional.add(item);
                } else {
                    optional.remove(item);
                }
                store.objects.get(line).props.put("bl_optional_items", optional);
                return null;
            }
            default:
                return unknown;
        }
    }

    /** The line stands for the lines given and itself; the client redraws it. */
    private static void packed(Store store, String line, List<String> packed)
    {
        Map<String, Object> props = store.objects.get(line).props;
        props.put("bl_packed_lines", packed);
        props.put("bl_is_packed", String.valueOf(!packed.isEmpty()));
        props.put("bl_pack_count", String.valueOf(packed.size() + 1));
        PseCalls.post(store, new String[] { "2", line, store.values(line, "bl_parent").get(0), "" });
    }

    /** A substitute revision for the line, shown as an alternate line beside it; that line. A top line takes none. */
    static String alternate(Services services, Store store, String line, String rev)
    {
        if (store.values(line, "bl_parent").isEmpty()) {
            throw new IllegalArgumentException("an alternate is of a line for an occurrence under a parent");
        }
        List<String> lines = store.values(line, "bl_alternate_lines");
        String alternate = services.bomLine(store.values(line, "bl_window").get(0), store.values(line, "bl_parent").get(0), rev);
        lines.add(alternate);
        store.objects.get(line).props.put("bl_alternate_lines", lines);
        store.objects.get(line).props.put("bl_has_alternates", "true");
        PseCalls.post(store, new String[] { "2", line, store.values(line, "bl_parent").get(0), "" });
        return alternate;
    }

    /** The note types the line holds are those with a value. */
    static void noteTypes(Store store, String line)
    {
        List<String> held = new ArrayList<String>();
        for (String note : notes(store)) {
            if (!store.display(line, note).isEmpty()) {
                held.add(note);
            }
        }
        store.objects.get(line).props.put("bl_note_types", held);
    }

    /** The names of the note types. */
    static List<String> notes(Store store)
    {
        List<String> names = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("NoteType")) {
                names.add((String) o.props.get("name"));
            }
        }
        return names;
    }

    /** Whether the structure of the revision holds the other one, at any level. */
    private static boolean holds(Store store, String rev, String other)
    {
        for (String child : store.values(rev, "ps_children")) {
            if (child.equals(other) || holds(store, child, other)) {
                return true;
            }
        }
        return false;
    }
}
