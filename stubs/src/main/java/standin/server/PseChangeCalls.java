package standin.server;

// Part of the server stand-in (see ServerStandIn): the BOM changes of an engineering change and
// its supersedures, worked on the Store. Saving the changes of an affected structure compares the
// revisions right below its top with those below its problem's: a revision the affected structure
// gains is an add (change type 1) on the affected side, one it loses a cancel (2) on the problem
// side, both recorded against the affected BOM view revision, each of an occurrence of the view revision of the revision it is
// below; a variant change gives its conditions as load-if text. A supersedure of that view revision
// pairs adds with cancels. A line carries the changes of its parent's revision and its own.
// The attachment window of the structure editor's attachments tab shows a line's revision and
// what it holds; an attachment pasted there, cut or moved changes what the objects hold (a paste
// is an element of the window's incremental change when it shows one). A line's property set in
// a window editing in context holds in that context only, in the window's incremental change;
// the line lists its properties set in context (a change of the line on the board of BOM events, so the
// client reads them again), and one taken out of its context shows its own value again.
// An attachment line's object changed in the window's incremental change (the Ic change of a form
// or dataset) is cancelled there and its copy added in its place; the line shows the copy.
// The rendering details of a supersedure window refreshed after a supersedure of one line by
// another: the lines below each that carry an add or cancel of the change.
// A line added to, removed from or moved in an attachment window is an event on the board the
// client reads its windows' changes from.
// A window configures the incremental changes that are released or are its own (the one its edits
// go in); a line added in another change is an unconfigured change, shown only while the window
// shows unconfigured changes (an attachment window's line attached in such a change too). Likewise
// a line whose date effectivity leaves out today is an unconfigured occurrence, shown only while
// the window shows those.
// The dynamic BOM changes from one window's structure to another's, which the graphical compare
// shows: the lines added, cancelled, moved, reshaped (of another revision) or of another quantity.
// Hooked from Services.call and PseCalls.seed.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.util.*;

final class PseChangeCalls
{
    private PseChangeCalls()
    {
    }

    /** What a BOM change and a supersedure hold (the supersedure list expands its adds and cancels), and the attachment window's. */
    static void seed(Store store)
    {
        // a BOM view revision is released with its revision, as the genealogy reads of a supersedure's view
        store.types.get("PSBOMViewRevision").props.put("release_status_list", new int[] { Store.REF, 1, 0 });
        store.types.get("PSBOMView").props.put("parent_item", new int[] { Store.REF, 0, 0 });   // the item whose view it is
        store.types.get("BOMWindow").props.put("show_unconfigured_changes", new int[] { Store.LOGICAL, 0, 0 });
        // the structure editor shows them, until its View menu says not
        store.preference("ShowUnconfiguredByChangeEffectivity", "1");
        store.preference("PSEShowUnconfigdEffPref", "1");
        // whether incremental change is shown in it, the change its edits go in, whether it shows unconfigured changes
        store.types.get("CfgAttachmentWindow").props.put("me_cfg_icm_mode", new int[] { Store.LOGICAL, 0, 0 });
        store.types.get("CfgAttachmentWindow").props.put("me_cfg_change_order", new int[] { Store.REF, 0, 0 });
        store.types.get("CfgAttachmentWindow").props.put("me_cfg_show_ic_unconfigured", new int[] { Store.LOGICAL, 0, 0 });
        // a line of an attachment window: the object it shows, and the lines of what that holds
        // (by a relation), and the incremental changes to it: those of its relation (an attachment
        // added in the window's change) and those of its object
        store.type("CfgAttachmentLine", "POM_object", "me_cl_display_string:8", "al_object:9", "al_context:8", "me_cl_has_children:6",
                   "me_cl_is_descendant:6", "me_cl_child_lines:9:a", "me_cl_parent:9", "me_cl_window:9", "child_has_ice_types:5",
                   "reln_has_ice_types:5", "al_ices_of_reln:9:a", "al_ices_of_child:9:a", "al_absocc_rootline_string:8");
        store.runtimeTypes.add("CfgAttachmentLine");
        // the attachments table's columns, its tree first, and their widths
        store.preference("AttachmentColumnsShownPref", "me_cl_display_string", "al_context");
        store.preference("AttachmentShownColumnWidthsPref", "30", "15");
        // the incremental change viewer's columns (a change's lines, the kind of each change, its relation) and their widths
        store.preference("IncrementalChangeColumnsShownPref", "object_string", "change_type", "rel_occ_type");
        store.preference("IncrementalChangeShownColumnWidthsPref", "30", "10", "15");
        // the colour ("r,g,b") the site shows each kind of change in
        for (String c : new String[] { "add:0,128,0", "cancel:255,0,0", "quantity_change:0,0,255", "moved:128,0,128", "reshaped:128,128,0",
                                       "notechange:0,128,128", "variantchange:255,128,0", "common:128,128,128" }) {
            store.preference("CM_color_of_" + c.substring(0, c.indexOf(':')), c.substring(c.indexOf(':') + 1));
        }
        // a value a line's property takes in the context of a line above it (the window's edit in
        // context), and the element of the incremental change it was made in
        store.type("AbsOccData", "POM_object", "abs_occ_line:9", "abs_occ_context:9", "abs_occ_prop:8", "abs_occ_value:8", "abs_occ_ice:9",
                   "abs_occ_was:8");   // the line's own value before
        // a line's properties set in context: their names (comma-separated), the context line of
        // each and the kind of the incremental change element each was made in (0: none)
        store.types.get("BOMLine").props.put("bl_properties_in_context", new int[] { Store.STRING, 0, 0 });
        store.types.get("BOMLine").props.put("bl_property_context_tags", new int[] { Store.REF, 1, 0 });
        store.types.get("BOMLine").props.put("bl_property_ic_context_types", new int[] { Store.INT, 1, 0 });
        store.factories.put("AbsOccData", "POM_object");   // the client has no class of its own for it
        store.texts.put("k_variant_op_load_if", "LOAD IF");
        // the occurrence a BOM change is of: the view revision of the revision it is below
        store.type("PSOccurrence", "POM_object", "parent_bvr:9", "seq_no:8");
        store.factories.put("PSOccurrence", "POM_object");
        for (String p : new String[] { "change_type:5", "ec:9", "affected_bvr:9", "parent_rev:9", "occurrence:9", "occurrence_tag:9", "bomchange_qty:8" }) {
            String[] f = p.split(":");
            store.types.get("BomChange").props.put(f[0], new int[] { Integer.parseInt(f[1]), 0, 0 });
        }
        for (String p : new String[] { "Adds:9:a", "Cancels:9:a", "affected_bvr:9", "ec:9", "is_transfer:6" }) {
            String[] f = p.split(":");
            store.types.get("Supercedure").props.put(f[0], new int[] { Integer.parseInt(f[1]), f.length > 2 ? 1 : 0, 0 });
        }
    }

    /** Each store's board of attachment window events (reason: 0 add, 1 delete, 5 reparent; line; parent line) not yet read. */
    private static final Map<Store, List<String[]>> boards = new WeakHashMap<Store, List<String[]>>();

    static synchronized void post(Store store, int reason, String line, String parent)
    {
        boards.computeIfAbsent(store, s -> new ArrayList<String[]>()).add(new String[] { String.valueOf(reason), line, parent });
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, String user, String group)
        throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTMECfgWindow.getBulletinBoardEvents": {
                // the events posted since the last read, read once
                List<Object> reasons = new ArrayList<Object>();
                List<String> lines = new ArrayList<String>(), parents = new ArrayList<String>();
                synchronized (PseChangeCalls.class) {
                    List<String[]> board = boards.getOrDefault(store, new ArrayList<String[]>());
                    for (String[] event : board) {
                        reasons.add(Integer.parseInt(event[0]));
                        lines.add(event[1]);
                        parents.add(event[2]);
                    }
                    board.clear();
                }
                out.put(0, reasons);
                out.put(1, bytesList(lines));
                out.put(2, bytesList(parents));
                return null;
            }
            case "ICCTEngineeringChange.saveBomChanges":
                save(store, text(p[0]), text(p[1]), uidOf(p[2]));
                return null;
            case "ICCTBOMWindow.showUnconfiguredChanges":
                show(store, text(p[0]), "unconfigured_lines", Boolean.parseBoolean(String.valueOf(p[1])), line -> unconfigured(store, store.values(text(p[0]), "incr_change_rev"), store.values(line, "bl_ices_of_occ")));
                store.objects.get(text(p[0])).props.put("show_unconfigured_changes", String.valueOf(p[1]));
                return null;
            case "ICCTCfgAttachmentWindow.showUnconfiguredChanges": {
                // the same on an attachment window: its lines attached in a change it does not
                // configure are taken aside (a delete on its board) or put back (an add)
                String window = text(p[0]);
                boolean shows = Boolean.parseBoolean(String.valueOf(p[1]));
                for (Store.Obj parent : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (!parent.type.equals("CfgAttachmentLine") || !window.equals(parent.props.get("me_cl_window"))) {
                        continue;
                    }
                    List<String> shown = store.values(parent.uid, "me_cl_child_lines"), kept = store.values(parent.uid, "unconfigured_lines");
                    for (String line : new ArrayList<String>(shows ? kept : shown)) {
                        if (shows || unconfigured(store, store.values(window, "me_cfg_change_order"), store.values(line, "al_ices_of_reln"))) {
                            post(store, shows ? 0 : 1, line, parent.uid);
                            (shows ? shown : kept).add(line);
                            (shows ? kept : shown).remove(line);
                        }
                    }
                    parent.props.put("me_cl_child_lines", shown);
                    parent.props.put("unconfigured_lines", kept);
                    parent.props.put("me_cl_has_children", String.valueOf(!shown.isEmpty()));
                }
                store.objects.get(window).props.put("me_cfg_show_ic_unconfigured", String.valueOf(p[1]));
                return null;
            }
            case "ICCTBOMWindow.showUnconfiguredOccs":
                show(store, text(p[0]), "out_of_date_lines", Boolean.parseBoolean(String.valueOf(p[1])), line -> !effective(store, line));
                store.objects.get(text(p[0])).props.put("show_unconfigured_occs", String.valueOf(p[1]));
                return null;
            case "ICCTBOMWindow.showSuppressedOccs":
                // nothing suppresses an occurrence here, so the window only keeps the flag
                store.objects.get(text(p[0])).props.put("show_suppressed_occs", String.valueOf(p[1]));
                return null;
            case "ICCTBOMWindow.showsUnconfiguredOccs":
                out.put(1, !"false".equals(store.display(text(p[0]), "show_unconfigured_occs")));   // shown until the window is told not to
                return null;
            case "ICCTEngineeringChange.getRevisionRules": {
                // the structure before and after the change are both configured by the store's default rule
                String rule = store.find("RevisionRule", "object_type", "RevisionRule");
                out.put(2, union("uid_value", "uid_value", bytes(rule)));
                out.put(3, union("uid_value", "uid_value", bytes(rule)));
                out.put(4, union("uid_value", "uid_value", bytes(store.typeUidOf(rule))));
                return null;
            }
            case "ICCTEngineeringChange.initialRenderingDetails": {
                // the lines of the window (the problem's when given) carrying a change of the EC,
                // grouped: add or cancel, quantity, move, reshape, note, variant; then the
                // superseded ones, with the changes that are superseded
                String window = uidOf(p[2]) != null ? uidOf(p[2]) : text(p[1]);
                List<List<String>> groups = new ArrayList<List<String>>();
                for (int i = 0; i < 7; i++) {
                    groups.add(new ArrayList<String>());
                }
                List<String> superseded = new ArrayList<String>();
                for (String line : lines(store, store.values(window, "top_line"))) {
                    for (String change : changes(store, line)) {
                        if (store.values(change, "ec").contains(text(p[0]))) {
                            int type = Integer.parseInt(store.display(change, "change_type"));
                            groups.get(type <= 2 ? 0 : type - 2).add(line);
                            if (supersedure(store, change) != null) {
                                groups.get(6).add(line);
                                superseded.add(change);
                            }
                        }
                    }
                }
                List<String> all = new ArrayList<String>();
                List<Integer> counts = new ArrayList<Integer>();
                for (List<String> g : groups) {
                    all.addAll(g);
                    counts.add(g.size());
                }
                out.put(3, groups.size());
                out.put(4, counts);
                out.put(5, union("seqValue", "seqValue", bytesList(all)));
                out.put(6, union("seqValue", "seqValue", bytesList(superseded)));
                out.put(7, union("seqValue", "seqValue", bytesList(typesOf(store, all))));
                out.put(8, union("seqValue", "seqValue", bytesList(typesOf(store, superseded))));
                return null;
            }
            case "ICCTEngineeringChange.refreshRenderingDetails": {
                // after a supersedure of one line by another is made or deleted: the lines below
                // each (only those with no children when asked) carrying an add or cancel of the EC,
                // which the supersedure window takes out of (or puts back in) its add or cancel lines
                for (int side = 1; side <= 2; side++) {
                    List<String> found = new ArrayList<String>();
                    for (String line : lines(store, store.values(text(p[side]), "bl_all_child_lines"))) {
                        for (String change : Boolean.parseBoolean(String.valueOf(p[3])) && !store.values(line, "bl_all_child_lines").isEmpty()
                                             ? Collections.<String>emptyList() : changes(store, line)) {
                            if (store.values(change, "ec").contains(text(p[0])) && Integer.parseInt(store.display(change, "change_type")) <= 2
                                && !found.contains(line)) {
                                found.add(line);
                            }
                        }
                    }
                    out.put(3 + side, union("seqValue", "seqValue", bytesList(found)));
                    out.put(5 + side, union("seqValue", "seqValue", bytesList(typesOf(store, found))));
                }
                return null;
            }
            case "ICCTEngineeringChange.getDynamicBomChanges": {
                // the changes from the second window's structure to the first's, item by item, an
                // item's lines in each paired in order: a line of the first only is an add, of the
                // second only a cancel (each right below the top or deeper); a pair under other
                // parents' items is a move (both lines), of other revisions a reshape (both lines),
                // else of another quantity. Thirteen groups, in the order the compare reads them.
                Map<String, List<String>> is = itemLines(store, text(p[0])), was = itemLines(store, text(p[1]));
                Set<String> ids = new LinkedHashSet<String>(is.keySet());
                ids.addAll(was.keySet());
                List<List<String>> groups = new ArrayList<List<String>>();
                for (int i = 0; i < 13; i++) {
                    groups.add(new ArrayList<String>());
                }
                for (String id : ids) {
                    List<String> a = is.getOrDefault(id, Collections.<String>emptyList()), b = was.getOrDefault(id, Collections.<String>emptyList());
                    for (int i = 0; i < Math.max(a.size(), b.size()); i++) {
                        String line = i < a.size() ? a.get(i) : null, old = i < b.size() ? b.get(i) : null;
                        if (old == null || line == null) {
                            groups.get(line != null ? (deep(store, line) ? 4 : 0) : (deep(store, old) ? 5 : 1)).add(line != null ? line : old);
                        } else if (!parentItem(store, line).equals(parentItem(store, old))) {
                            groups.get(deep(store, line) ? 9 : 7).add(line);
                            groups.get(deep(store, old) ? 10 : 8).add(old);
                        } else if (!store.display(line, "bl_rev_item_revision_id").equals(store.display(old, "bl_rev_item_revision_id"))) {
                            groups.get(11).add(line);
                            groups.get(12).add(old);
                        } else if (!store.display(line, "bl_quantity").equals(store.display(old, "bl_quantity"))) {
                            groups.get(2).add(line);
                        }
                    }
                }
                List<String> all = new ArrayList<String>();
                List<Integer> counts = new ArrayList<Integer>();
                for (List<String> g : groups) {
                    all.addAll(g);
                    counts.add(g.size());
                }
                out.put(2, groups.size());
                out.put(3, counts);
                found(store, out, 4, all);
                return null;
            }
            case "ICCTItem.getReleasedItemRevisions": {
                // the item's revisions that have a release status (the genealogy looks for a supersedure's revision among them)
                List<String> released = new ArrayList<String>();
                for (String rev : store.values(text(p[0]), "revision_list")) {
                    if (!store.values(rev, "release_status_list").isEmpty()) {
                        released.add(rev);
                    }
                }
                found(store, out, 1, released);
                return null;
            }
            case "ICCTCfgAttachmentWindow.createTopLine": {
                // the window's top line on an object (a BOM line's revision); the client reads the
                // line at the first out-value and its type at the second
                List<String> rev = store.values(uidOf(p[1]), "bl_revision");
                String top = attachmentLine(store, uidOf(p[0]), rev.isEmpty() ? uidOf(p[1]) : rev.get(0), "", null);
                out.put(2, bytes(top));
                out.put(3, bytes(store.typeUidOf(top)));
                return null;
            }
            case "ICCTCfgAttachmentLine.add": {
                // the object attached to the line's object by the relation, and its line below the
                // line; in the window's change when it shows incremental change
                String parent = uidOf(p[0]), object = uidOf(p[1]), relation = Wire.string(p[2]), owner = store.values(parent, "al_object").get(0);
                List<String> held = store.values(owner, relation);
                if (held.contains(object)) {
                    throw new Services.Fault(1, store.name(owner) + " holds " + store.name(object) + " by " + relation + " already.");
                }
                held.add(object);
                store.set(owner, relation, held);
                String window = store.values(parent, "me_cl_window").get(0);
                List<String> change = store.values(window, "me_cfg_change_order");
                if (Boolean.parseBoolean(store.display(window, "me_cfg_icm_mode")) && !change.isEmpty()) {
                    store.create("IncrementalChangeElement", "change_type", "1", "incr_change_rev", change.get(0), "attached_to", owner,
                                 "attachment", object, "relation", relation);
                    store.objects.get(parent).props.put("child_has_ice_types", "1");
                }
                String line = attachmentLine(store, window, object, relation, parent);
                List<String> lines = store.values(parent, "me_cl_child_lines");
                lines.add(line);
                store.objects.get(parent).props.put("me_cl_child_lines", lines);
                store.objects.get(parent).props.put("me_cl_has_children", "true");
                post(store, 0, line, parent);
                out.put(3, bytes(line));
                out.put(4, bytes(store.typeUidOf(line)));
                return null;
            }
            case "ICCTCfgAttachmentLine.remove":
            case "ICCTCfgAttachmentLine.reparent": {
                // a line's object detached from its parent line's (remove, the line goes) or moved
                // to the new parent line's object by the same relation
                boolean remove = op.equals("remove");
                String line = text(p[remove ? 1 : 0]), to = remove ? null : text(p[1]), object = store.values(line, "al_object").get(0);
                String from = store.values(line, "me_cl_parent").get(0), relation = store.display(line, "al_context");
                for (String parent : remove ? Arrays.asList(from) : Arrays.asList(from, to)) {
                    String owner = store.values(parent, "al_object").get(0);
                    List<String> held = store.values(owner, relation), lines = store.values(parent, "me_cl_child_lines");
                    if (parent.equals(from)) {
                        held.remove(object);
                        lines.remove(line);
                    } else {
                        held.add(object);
                        lines.add(line);
                    }
                    store.set(owner, relation, held);
                    store.objects.get(parent).props.put("me_cl_child_lines", lines);
                    store.objects.get(parent).props.put("me_cl_has_children", String.valueOf(!lines.isEmpty()));
                }
                post(store, remove ? 1 : 5, line, remove ? from : to);
                if (remove) {
                    store.delete(line);
                } else {
                    store.objects.get(line).props.put("me_cl_parent", to);
                }
                return null;
            }
            case "ICCTCfgAttachmentLine.change":
            case "ICCTCfgAttachmentLine.recordChange": {
                // the line's object changed in the window's incremental change: a copy the user
                // makes (change, which answers it) or the one given (a form copy the user saved)
                // takes its place by the line's relation, the old one cancelled and the new one
                // added in the change; the line shows the new one
                String line = text(p[0]), object = store.values(line, "al_object").get(0), relation = store.display(line, "al_context");
                String window = store.values(line, "me_cl_window").get(0);
                List<String> change = store.values(window, "me_cfg_change_order"), parent = store.values(line, "me_cl_parent");
                String owner = parent.isEmpty() ? null : store.values(parent.get(0), "al_object").get(0);
                List<String> held = owner == null ? new ArrayList<String>() : store.values(owner, relation);
                if (!Boolean.parseBoolean(store.display(window, "me_cfg_icm_mode")) || change.isEmpty() || !held.contains(object)) {
                    throw new Services.Fault(1, "No incremental change is set on the window where " + store.name(object) + " is attached.");
                }
                String made = op.equals("change") ? CommandCallsNZ.copy(store, object, store.name(object), user, group) : text(p[1]);
                held.set(held.indexOf(object), made);
                store.set(owner, relation, held);
                List<String> ices = store.values(line, "al_ices_of_reln");
                ices.add(store.create("IncrementalChangeElement", "change_type", "2", "incr_change_rev", change.get(0), "attached_to", owner,
                                      "attachment", object, "relation", relation));
                ices.add(store.create("IncrementalChangeElement", "change_type", "1", "incr_change_rev", change.get(0), "attached_to", owner,
                                      "attachment", made, "relation", relation, "edit_of", object));
                Map<String, Object> props = store.objects.get(line).props;
                props.put("al_object", made);
                props.put("me_cl_display_string", store.name(made));
                props.put("al_ices_of_reln", ices);
                props.put("reln_has_ice_types", "1");
                store.objects.get(parent.get(0)).props.put("child_has_ice_types", "1");
                out.put(1, bytes(made));
                out.put(2, bytes(store.typeUidOf(made)));
                return null;
            }
            case "ICCTCfgAttachmentLine.previousEditByCurrentIc": {
                // what the line's object (or the one it was before) was changed to in the window's
                // incremental change by the same relation; none if it was not changed in it
                String line = text(p[0]), object = store.values(line, "al_object").get(0), found = "";
                List<String> change = store.values(store.values(line, "me_cl_window").get(0), "me_cfg_change_order");
                List<String> parent = store.values(line, "me_cl_parent");
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("IncrementalChangeElement") && o.props.get("edit_of") != null && change.contains(o.props.get("incr_change_rev"))
                        && !parent.isEmpty() && store.values(parent.get(0), "al_object").contains(o.props.get("attached_to"))
                        && store.display(line, "al_context").equals(o.props.get("relation"))
                        && (object.equals(o.props.get("attachment")) || object.equals(o.props.get("edit_of")))) {
                        found = (String) o.props.get("attachment");
                    }
                }
                out.put(1, bytes(found));
                out.put(2, bytes(found.isEmpty() ? "" : store.typeUidOf(found)));
                return null;
            }
            case "ICCTBOMLine.setProperty": {
                // in a window editing in context, the value holds for the line in its context line
                // only (its occurrence keeps its own), in the window's incremental change if it has one
                String line = text(p[0]), prop = text(p[1]), window = store.values(line, "bl_window").get(0);
                List<String> context = store.values(window, "absocc_ctxtline"), change = store.values(window, "incr_change_rev");
                if (!Boolean.parseBoolean(store.display(window, "absocc_specific_edit_mode")) || context.isEmpty()) {
                    return unknown;
                }
                String ice = change.isEmpty() ? null : store.create("IncrementalChangeElement", "change_type", "1", "incr_change_rev", change.get(0));
                String was = store.display(line, prop), before = absOcc(store, line, prop, context.get(0));
                if (before != null) {   // set again in the same context: the line's own value stays the one before the first
                    was = store.display(before, "abs_occ_was");
                    store.delete(before);
                }
                store.create("AbsOccData", "object_name", prop, "abs_occ_line", line, "abs_occ_context", context.get(0), "abs_occ_prop", prop,
                             "abs_occ_value", Wire.string(p[2]), "abs_occ_ice", ice, "abs_occ_was", was);
                store.objects.get(line).props.put(prop, Wire.string(p[2]));
                inContext(store, line);
                return null;
            }
            case "ICCTBOMLine.deletePropertyContext": {
                // the line's value of the property in that context line taken away: it shows its own again
                String line = text(p[0]), prop = Wire.string(p[1]), data = absOcc(store, line, prop, text(p[2]));
                if (data == null) {
                    throw new Services.Fault(1, prop + " of " + store.name(line) + " is not set in the context of " + store.name(text(p[2])) + ".");
                }
                store.objects.get(line).props.put(prop, store.objects.get(data).props.get("abs_occ_was"));
                store.delete(data);
                inContext(store, line);
                return null;
            }
            case "ICCTBOMLine.getAllAbsOccData": {
                // the line's values in context: each with its element, the view revision of its
                // context line (the line itself while its revision has none), the property and the value
                List<Object> data = new ArrayList<Object>(), ices = new ArrayList<Object>(), views = new ArrayList<Object>();
                List<Object> names = new ArrayList<Object>(), values = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("AbsOccData") && text(p[0]).equals(o.props.get("abs_occ_line"))) {
                        List<String> view = store.values((String) o.props.get("abs_occ_context"), "bl_bomview_rev");
                        data.add(bytes(o.uid));
                        ices.add(union("uid_value", "uid_value", bytes(o.props.get("abs_occ_ice") == null ? "" : (String) o.props.get("abs_occ_ice"))));
                        views.add(union("uid_value", "uid_value", bytes(view.isEmpty() ? (String) o.props.get("abs_occ_context") : view.get(0))));
                        names.add(union("string_value", "string_value", bytes((String) o.props.get("abs_occ_prop"))));
                        values.add(union("string_value", "string_value", bytes((String) o.props.get("abs_occ_value"))));
                    }
                }
                out.put(1, data);
                out.put(2, ices);
                out.put(3, views);
                out.put(4, names);
                out.put(5, values);
                return null;
            }
            case "ICCTBomChange.find":
                found(store, out, 1, changes(store, text(p[0])));
                return null;
            case "ICCTEngineeringChange.getBomChanges": {   // the change's BOM changes of a kind on an affected view revision
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("BomChange") && store.values(o.uid, "ec").contains(text(p[0]))
                        && store.values(o.uid, "affected_bvr").contains(text(p[1])) && store.display(o.uid, "change_type").equals(String.valueOf(p[2]))) {
                        found.add(o.uid);
                    }
                }
                found(store, out, 3, found);
                return null;
            }
            case "ICCTBomChange.getECUid":
            case "ICCTBomChange.getAffectedBvr":
            case "ICCTBomChange.getOccurrence":
            case "ICCTSupercedure.getAffectedBvr":
            case "ICCTSupercedure.getEC": {
                String prop = op.equals("getOccurrence") ? "occurrence" : op.equals("getAffectedBvr") ? "affected_bvr" : "ec";
                List<String> v = store.values(text(p[0]), prop);
                v = op.equals("getOccurrence") && !v.isEmpty() ? store.values(v.get(0), "items_tag") : v;   // the item of the revision
                out.put(1, bytes(v.isEmpty() ? "" : v.get(0)));
                out.put(2, bytes(v.isEmpty() ? "" : store.typeUidOf(v.get(0))));
                return null;
            }
            case "ICCTBomChange.getVariantChangeDetails":
                out.put(1, variantChange(store, text(p[0])));
                return null;
            case "ICCTBomChange.getVariantChangeHistoryInfo": {
                // the variant changes of a line's occurrence, in the order made
                List<Object> infos = new ArrayList<Object>();
                for (String change : changes(store, text(p[0]))) {
                    if (store.display(change, "change_type").equals("7")) {
                        infos.add(variantChange(store, change));
                    }
                }
                out.put(1, infos);
                return null;
            }
            case "ICCTBomChange.getChangeType":
                out.put(1, Integer.parseInt(store.display(text(p[0]), "change_type")));
                return null;
            case "ICCTBomChange.getChangeCategory":
                // an edit (0): the store's BOM changes are all saved from a window's edits, none derived (1)
                out.put(1, 0);
                return null;
            case "ICCTSupercedure.findAll": {
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("Supercedure") && store.values(o.uid, "affected_bvr").contains(text(p[0]))) {
                        found.add(o.uid);
                    }
                }
                found(store, out, 1, found);
                return null;
            }
            case "ICCTSupercedure.deleteSupercedure":
                // its changes stay the EC's, free for another supersedure
                store.delete(text(p[0]));
                return null;
            case "ICCTSupercedure.getBomAdds":
            case "ICCTSupercedure.getBomCancels":
                found(store, out, 1, store.values(text(p[0]), op.equals("getBomAdds") ? "Adds" : "Cancels"));
                return null;
            case "ICCTSupercedure.isTransfer":
                out.put(1, Boolean.parseBoolean(store.display(text(p[0]), "is_transfer")));
                return null;
            case "ICCTBomChange.getWatchBoxProperties":
            case "ICCTSupercedure.getWatchBoxProperties":
                // the properties a site adds to them (none here), and their values
                out.put(1, new ArrayList<Object>());
                out.put(2, new ArrayList<Object>());
                return null;
            case "ICCTSupercedure.getAddSupercedures":
            case "ICCTSupercedure.getCancelSupercedures": {
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("Supercedure") && store.values(o.uid, op.equals("getAddSupercedures") ? "Adds" : "Cancels").contains(text(p[0]))) {
                        found.add(o.uid);
                    }
                }
                found(store, out, 1, found);
                return null;
            }
            case "ICCTSupercedure.getFirstSupercedure": {
                // the supersedure of the first of the line's changes that one holds
                String found = null;
                for (String change : changes(store, text(p[0]))) {
                    found = found == null ? supersedure(store, change) : found;
                }
                out.put(1, bytes(found == null ? "" : found));
                out.put(2, bytes(found == null ? "" : store.typeUidOf(found)));
                return null;
            }
            case "ICCTSupercedure.getPureAddsCancels": {
                // the line's adds and cancels that no supersedure holds
                List<String> adds = new ArrayList<String>(), cancels = new ArrayList<String>();
                for (String change : changes(store, text(p[0]))) {
                    if (supersedure(store, change) == null) {
                        (store.display(change, "change_type").equals("1") ? adds : cancels).add(change);
                    }
                }
                out.put(1, union("seqValue", "seqValue", bytesList(adds)));
                out.put(2, union("seqValue", "seqValue", bytesList(cancels)));
                out.put(3, union("seqValue", "seqValue", bytesList(typesOf(store, adds))));
                out.put(4, union("seqValue", "seqValue", bytesList(typesOf(store, cancels))));
                return null;
            }
            case "ICCTSupercedure.find": {
                String found = supersedure(store, text(p[0]));
                out.put(1, bytes(found == null ? "" : found));
                out.put(2, bytes(found == null ? "" : store.typeUidOf(found)));
                return null;
            }
            case "ICCTSupercedure.create": {
                // the affected view revision, whether a transfer, the adds and the cancels; a change
                // another supersedure holds is refused
                List<String> adds = texts(p[2]), cancels = texts(p[3]);
                List<String> both = new ArrayList<String>(adds), held = new ArrayList<String>();
                both.addAll(cancels);
                int n = 1;
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("Supercedure")) {
                        held.addAll(store.values(o.uid, "Adds"));
                        held.addAll(store.values(o.uid, "Cancels"));
                        n += store.values(o.uid, "affected_bvr").contains(text(p[0])) ? 1 : 0;
                    }
                }
                for (String change : both) {
                    if (held.contains(change)) {
                        throw new Services.Fault(1, store.name(change) + " is superseded already.");
                    }
                }
                String ec = both.isEmpty() ? null : store.values(both.get(0), "ec").get(0);
                String sup = store.create("Supercedure", "object_name", store.name(text(p[0])) + " supersedure " + n,
                                          "affected_bvr", text(p[0]), "ec", ec, "is_transfer", String.valueOf(p[1]),
                                          "Adds", adds, "Cancels", cancels);
                out.put(4, bytes(sup));
                out.put(5, bytes(store.typeUidOf(sup)));
                return null;
            }
            default:
                return unknown;
        }
    }

    /** Records the changes of the affected window's structure against its problem's, replacing those the EC had for that view. */
    private static void save(Store store, String ec, String window, String problemWindow)
    {
        String top = store.values(window, "top_line").get(0), rev = store.values(top, "bl_revision").get(0);
        List<String> views = store.values(top, "bl_bomview_rev");
        String bvr = views.isEmpty() ? null : views.get(0), problem = null;
        if (problemWindow != null) {
            problem = store.values(store.values(problemWindow, "top_line").get(0), "bl_revision").get(0);
        } else {
            problem = EcmCalls.problemOf(store, ec, rev);
        }
        List<String> was = problem == null ? new ArrayList<String>() : store.values(problem, "ps_children");
        List<String> is = store.values(rev, "ps_children");
        List<String> kept = new ArrayList<String>();
        for (String add : minus(is, was)) {
            kept.add(change(store, ec, bvr, 1, rev, add));
        }
        for (String cancel : minus(was, is)) {
            kept.add(change(store, ec, bvr, 2, problem, cancel));
        }
        // a line of a revision the problem holds too whose condition reads otherwise than the problem's occurrence: a variant change
        List<String> conditions = problem == null ? new ArrayList<String>() : store.values(problem, "ps_bl_condition_tag");
        for (String line : store.values(top, "bl_all_child_lines")) {
            List<String> shown = store.values(line, "bl_revision");   // none for a line no rule entry configures: no variant change
            int at = shown.isEmpty() ? -1 : was.indexOf(shown.get(0));
            String before = VariantCalls.conditionText(store, at < 0 || at >= conditions.size() ? "" : conditions.get(at));
            String after = VariantCalls.conditionText(store, String.join(",", store.values(line, "bl_condition_tag")));
            if (at >= 0 && !before.equals(after)) {
                String change = change(store, ec, bvr, 7, rev, was.get(at));
                // a condition of clauses is told as the load-if text its details show
                store.objects.get(change).props.put("before_value", before.isEmpty() ? "" : store.texts.get("k_variant_op_load_if") + " " + before);
                store.objects.get(change).props.put("after_value", after.isEmpty() ? "" : store.texts.get("k_variant_op_load_if") + " " + after);
                kept.add(change);
            }
        }
        for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
            if (o.type.equals("BomChange") && store.values(o.uid, "ec").contains(ec) && store.values(o.uid, "affected_bvr").contains(bvr)
                && !kept.contains(o.uid)) {
                for (String occurrence : store.values(o.uid, "occurrence_tag")) {
                    store.delete(occurrence);           // the occurrence made with the change goes with it
                }
                store.delete(o.uid);
            }
        }
    }

    /** The revisions of the first list less those of the second, one for one. */
    private static List<String> minus(List<String> a, List<String> b)
    {
        List<String> rest = new ArrayList<String>(a), other = new ArrayList<String>(b);
        rest.removeIf(other::remove);
        return rest;
    }

    /** The change of the EC of that kind on the revision below the parent, made if there is none. */
    private static String change(Store store, String ec, String bvr, int type, String parent, String rev)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BomChange") && store.values(o.uid, "ec").contains(ec) && store.values(o.uid, "parent_rev").contains(parent)
                && store.values(o.uid, "occurrence").contains(rev) && store.display(o.uid, "change_type").equals(String.valueOf(type))) {
                return o.uid;
            }
        }
        String item = store.values(rev, "items_tag").get(0);
        List<String> views = store.values(parent, "structure_revisions");
        String occurrence = store.create("PSOccurrence", "parent_bvr", views.isEmpty() ? null : views.get(0), "seq_no", "");
        return store.create("BomChange", "object_name", store.display(item, "item_id") + "/" + store.display(rev, "item_revision_id")
                            + "-" + store.display(item, "object_name"), "change_type", String.valueOf(type), "ec", ec,
                            "affected_bvr", bvr, "parent_rev", parent, "occurrence", rev, "occurrence_tag", occurrence, "bomchange_qty", "1");
    }

    /** A variant change as its details show it: its change, the affected and problem revisions, the condition before and after. */
    private static Map<String, Object> variantChange(Store store, String change)
    {
        String ec = store.values(change, "ec").get(0), affected = store.values(change, "parent_rev").get(0);
        String problem = EcmCalls.problemOf(store, ec, affected);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("ecRevStr", Wire.union("uid_value", "uid_value", bytes(store.display(ec, "object_string"))));
        info.put("ecTypeStr", Wire.union("uid_value", "uid_value", bytes(store.display(ec, "object_type"))));
        info.put("affRevStr", Wire.union("uid_value", "uid_value", bytes(store.display(affected, "object_string"))));
        info.put("probRevStr", Wire.union("uid_value", "uid_value", bytes(problem == null ? "" : store.display(problem, "object_string"))));
        info.put("beforeValue", Wire.union("uid_value", "uid_value", bytes(store.display(change, "before_value"))));
        info.put("afterValue", Wire.union("uid_value", "uid_value", bytes(store.display(change, "after_value"))));
        info.put("formFldNames", new ArrayList<Object>());
        info.put("formFldValues", new ArrayList<Object>());
        info.put("variantChangeObj", bytes(change));
        info.put("variantChangeTypeObj", bytes(store.typeUidOf(change)));
        return info;
    }

    /** The changes of a line: those of its parent line's revision on its own revision. */
    private static List<String> changes(Store store, String line)
    {
        List<String> found = new ArrayList<String>(), parent = store.values(line, "bl_parent");
        List<String> parentRev = parent.isEmpty() ? parent : store.values(parent.get(0), "bl_revision");
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BomChange") && !parentRev.isEmpty() && store.values(o.uid, "parent_rev").equals(parentRev)
                && store.values(o.uid, "occurrence").equals(store.values(line, "bl_revision"))) {
                found.add(o.uid);
            }
        }
        return found;
    }

    /**
     * Shows again the lines of the window kept aside under the property, each after its last shown
     * sibling, or hides from their parent's lines (keeping them aside) those the test holds for.
     */
    static void show(Store store, String window, String aside, boolean show, java.util.function.Predicate<String> hidden)
    {
        for (String parent : lines(store, store.values(window, "top_line"))) {
            List<String> shown = store.values(parent, "bl_all_child_lines"), kept = store.values(parent, aside);
            for (String line : new ArrayList<String>(show ? kept : shown)) {
                if (show || hidden.test(line)) {
                    PseCalls.post(store, new String[] { show ? "3" : "4", line, parent, show && !shown.isEmpty() ? shown.get(shown.size() - 1) : "" });
                    (show ? shown : kept).add(line);
                    (show ? kept : shown).remove(line);
                }
            }
            store.objects.get(parent).props.put("bl_all_child_lines", shown);
            store.objects.get(parent).props.put(aside, kept);
        }
    }

    /** Whether now falls in one of the from-to ranges of the line's date effectivity, or it has none. */
    private static boolean effective(Store store, String line)
    {
        List<String> id = store.values(line, "bl_has_date_effectivity");
        String eff = id.isEmpty() || id.get(0).isEmpty() ? null : store.find("CFM_date_info", "id", id.get(0));
        List<String> dates = eff == null ? Collections.<String>emptyList() : store.values(eff, "eff_date");
        boolean in = dates.isEmpty();
        Date now = new Date();
        for (int i = 0; i < dates.size(); i += 2) {   // a last range with no end is open
            in |= ExplorerCalls.date(dates.get(i), "yyyy:MM:dd:H:m:s").compareTo(now) <= 0 && (i + 1 == dates.size() || now.compareTo(ExplorerCalls.date(dates.get(i + 1), "yyyy:MM:dd:H:m:s")) <= 0);
        }
        return in;
    }


    /**
     * Whether a line with these incremental change elements is added in a change the window (whose
     * own change is given) does not configure: none released nor its own.
     */
    private static boolean unconfigured(Store store, List<String> windowChange, List<String> ices)
    {
        for (String ice : ices) {
            List<String> change = store.values(ice, "incr_change_rev");
            if (store.display(ice, "change_type").equals("1") && !change.isEmpty() && !windowChange.equals(change)
                && store.values(change.get(0), "release_status_list").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The supersedure holding the change among its adds or cancels, or null. */
    private static String supersedure(Store store, String change)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("Supercedure") && (store.values(o.uid, "Adds").contains(change) || store.values(o.uid, "Cancels").contains(change))) {
                return o.uid;
            }
        }
        return null;
    }

    /**
     * A line of the attachment window on the object, with a line (below the top only, or of a CC's structure) for each
     * object the relations its type's DefaultChildProperties preference names hold, and the
     * elements of the incremental changes that attached it.
     */
    static String attachmentLine(Store store, String window, String source, String relation, String parent)
    {
        Map<String, String> held = new LinkedHashMap<String, String>();
        for (String type : store.classes(store.typeOf(source))) {
            for (String r : store.preferences.getOrDefault(type + "_DefaultChildProperties", new ArrayList<String>())) {
                // below the top only a CC's structures: its navigator and structures panel read what each holds from its line
                for (String object : parent == null || relation.equals("IMAN_CCContext") ? store.values(source, r) : Collections.<String>emptyList()) {
                    held.put(object, r);
                }
            }
        }
        // the elements of incremental changes that attached the object to its parent line's by the relation
        List<String> ices = new ArrayList<String>();
        for (Store.Obj o : parent == null ? Collections.<Store.Obj>emptyList() : store.objects.values()) {
            if (o.type.equals("IncrementalChangeElement") && source.equals(o.props.get("attachment")) && relation.equals(o.props.get("relation"))
                && store.values(parent, "al_object").contains(o.props.get("attached_to"))) {
                ices.add(o.uid);
            }
        }
        String line = store.create(store.classes(store.typeOf(source)).contains("MEActivity") ? "CfgActivityLine" : "CfgAttachmentLine", "me_cl_display_string", store.name(source), "al_object", source, "al_context", relation,
                                   "me_cl_window", window, "me_cl_parent", parent, "me_cl_is_descendant", "false",
                                   "me_cl_has_children", String.valueOf(!held.isEmpty()), "child_has_ice_types", "0",
                                   "reln_has_ice_types", ices.isEmpty() ? "0" : "1", "al_ices_of_reln", ices);
        List<String> children = new ArrayList<String>();
        for (Map.Entry<String, String> object : held.entrySet()) {
            children.add(attachmentLine(store, window, object.getKey(), object.getValue(), line));
            if (!store.values(children.get(children.size() - 1), "al_ices_of_reln").isEmpty()) {
                store.objects.get(line).props.put("child_has_ice_types", "1");
            }
        }
        store.objects.get(line).props.put("me_cl_child_lines", children);
        return line;
    }

    /** The value of the line's property set in the context line, or null. */
    private static String absOcc(Store store, String line, String prop, String context)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("AbsOccData") && line.equals(o.props.get("abs_occ_line")) && prop.equals(o.props.get("abs_occ_prop"))
                && context.equals(o.props.get("abs_occ_context"))) {
                return o.uid;
            }
        }
        return null;
    }

    /** Sets the line's properties set in context from its values in context; the line changed is an event on the board. */
    private static void inContext(Store store, String line)
    {
        List<String> names = new ArrayList<String>(), contexts = new ArrayList<String>(), kinds = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("AbsOccData") && line.equals(o.props.get("abs_occ_line"))) {
                names.add((String) o.props.get("abs_occ_prop"));
                contexts.add((String) o.props.get("abs_occ_context"));
                kinds.add(o.props.get("abs_occ_ice") == null ? "0" : store.display((String) o.props.get("abs_occ_ice"), "change_type"));
            }
        }
        store.objects.get(line).props.put("bl_properties_in_context", String.join(",", names));
        store.objects.get(line).props.put("bl_property_context_tags", contexts);
        store.objects.get(line).props.put("bl_property_ic_context_types", kinds);
        List<String> parent = store.values(line, "bl_parent");
        PseCalls.post(store, new String[] { "2", line, parent.isEmpty() ? "" : parent.get(0), "" });
    }

    /** The lines given and all lines below them. */
    static List<String> lines(Store store, List<String> from)
    {
        List<String> all = new ArrayList<String>();
        for (String line : from) {
            all.add(line);
            all.addAll(lines(store, store.values(line, "bl_all_child_lines")));
        }
        return all;
    }

    /** The lines below a window's top line, by their item's id. */
    private static Map<String, List<String>> itemLines(Store store, String window)
    {
        if (!store.objects.containsKey(window)) {
            throw new IllegalArgumentException("No such BOM window " + window);
        }
        Map<String, List<String>> byId = new LinkedHashMap<String, List<String>>();
        for (String top : store.values(window, "top_line")) {
            for (String line : lines(store, store.values(top, "bl_all_child_lines"))) {
                byId.computeIfAbsent(store.display(line, "bl_item_item_id"), k -> new ArrayList<String>()).add(line);
            }
        }
        return byId;
    }

    /** Whether a line is below a line right below its window's top. */
    private static boolean deep(Store store, String line)
    {
        List<String> parent = store.values(line, "bl_parent");
        return !parent.isEmpty() && !store.values(parent.get(0), "bl_parent").isEmpty();
    }

    /** The id of the item of a line's parent line. */
    private static String parentItem(Store store, String line)
    {
        return store.display(store.values(line, "bl_parent").get(0), "bl_item_item_id");
    }

    private static List<String> typesOf(Store store, List<String> uids)
    {
        List<String> types = new ArrayList<String>();
        for (String u : uids) {
            types.add(store.typeUidOf(u));
        }
        return types;
    }

    private static void found(Store store, Map<Integer, Object> out, int at, List<String> uids)
    {
        out.put(at, union("seqValue", "seqValue", bytesList(uids)));
        out.put(at + 1, union("seqValue", "seqValue", bytesList(typesOf(store, uids))));
    }
}
