package standin.server;

// Part of the server stand-in (see ServerStandIn): the architecture modeler's calls, worked on the
// Store. A product's context revisions hold their architectures (breakdowns) in the architecture
// relation; an architecture is an item of the type Architecture with its structure flags, a generic
// one naming the architecture it instantiates (itself when none is given); the
// global options are the variant options the store holds, by their items; Add component puts a
// design into the structure of an installation assembly, the occurrences realising the element's
// appearance given; the mismatch audit compares each element line with what realises it. Add part
// to product puts a part under an element as a part usage, which Replace part then changes; a
// window's occurrence type filter shows the lines of the types given only (part usages or not);
// an element whose path node is destroyed (removed or cut in the modeler) stays out of later windows
// on its architecture under the element it stood under (pasted, it shows where it is pasted, a node
// of its own there). Hooked from Store(), Services.call and the paste (PseEditCalls).

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.*;

final class ArchCalls
{
    private ArchCalls()
    {
    }

    static void seed(Store store)
    {
        // The audit report's column names, as the text server gives them.
        String[][] columns = { { "audit_line", "Audit Line" }, { "part_number", "Part Number" }, { "model_year", "Model Year" },
            { "upcfna", "UPCFNA" }, { "variant_match", "Variant Match" }, { "variant_match_desc", "Variant Match Description" },
            { "pnum_match", "Part Number Match" }, { "pnum_match_desc", "Part Number Match Description" }, { "qty_match", "Quantity Match" },
            { "qty_match_desc", "Quantity Match Description" }, { "overall_score", "OverAll Score" }, { "overall_director", "OverAll Director" } };
        for (String[] c : columns) {
            store.texts.put("k_rdv_" + c[0], c[1]);
        }
        // Its list of overall scores and directors, a row for each outcome of the variant, part number and quantity
        // matches (GREEN or RED) ending with the score and director (GREEN when all match); and the rules it starts with.
        List<String> scores = new ArrayList<String>();
        for (int m = 0; m < 8; m++) {
            String all = m == 0 ? "GREEN" : "RED";
            scores.add(((m & 4) == 0 ? "GREEN~" : "RED~") + ((m & 2) == 0 ? "GREEN~" : "RED~") + ((m & 1) == 0 ? "GREEN~" : "RED~") + all + "~" + all);
        }
        store.create("ListOfValuesString", "lov_name", "OverallScore_OverAllDirective", "lov_desc", "Overall score and director", "lov_type",
                     "ListOfValuesString", "lov_value_type", "8", "lov_usage", "1", "lov_values", scores,
                     "lov_value_descriptions", new ArrayList<String>(Collections.nCopies(scores.size(), "")));
        store.preference("IMAN_config_rule_name", "Latest Working");
        store.preference("RDV_default_Architecture_Breakdown_RevRule", "Latest Working");
        // The relation a product context revision holds its architectures in.
        store.types.get("ItemRevision").props.put("TC_Generic_Architecture", new int[] { Store.REF, 1, 0 });
        // What an architecture keeps: its generic component id (none for a breakdown), the
        // structure flags it was made with, the architecture it instantiates.
        Map<String, int[]> arch = store.types.get("Architecture").props;
        for (String p : new String[] { "generic_component_id:8", "has_consistent_nves:6", "has_hierarchical_variabilty:6",
                                       "is_partial_breakdown:6", "has_shared_nves:6", "has_basedon_preexist_elemnt:6",
                                       "instantiating_arch:9" }) {
            String[] f = p.split(":");
            arch.put(f[0], new int[] { Integer.parseInt(f[1]), 0, 0 });
        }
        // An architecture's window edits in the context of its top line, lines out of it hidden.
        Map<String, int[]> window = store.types.get("BOMWindow").props;
        window.put("absocc_specific_edit_mode", new int[] { Store.LOGICAL, 0, 0 });
        window.put("absocc_ctxtline", new int[] { Store.REF, 0, 0 });
        window.put("show_out_of_context_lines", new int[] { Store.LOGICAL, 0, 0 });
        // An element's appearance path node: the element as it stands in its context (an
        // architecture), with the line it was made from.
        for (String p : new String[] { "bom_line", "element", "context", "path_root" }) {
            store.types.get("MEAppearancePathNode").props.put(p, new int[] { Store.REF, 0, 0 });
        }
        // A variability: an option (variable one) with one of its values, set on a BOM line or on
        // revisions, each keeping those set on it.
        store.type("Variability", "POM_application_object", "variable_one:9", "string:8");
        store.factories.put("Variability", "POM_application_object");
        store.types.get("BOMLine").props.put("rdv_variabilities", new int[] { Store.REF, 1, 0 });
        store.types.get("ItemRevision").props.put("rdv_variabilities", new int[] { Store.REF, 1, 0 });
        // A product's context: each revision of a product item by its revision id.
        store.preference("PortalDesignContextProductContextProperties", "item_revision_id");
        // A named variant expression: a code and description for a condition (variable one), kept
        // on the architecture revision or the BOM line it was added to; a line lists its own.
        store.type("NamedVariantExpression", "POM_application_object", "code:8", "description:8", "variable_one:9", "holder:9");
        store.types.get("BOMLine").props.put("bl_all_nves", new int[] { Store.REF, 1, 0 });
        // The named variant expressions an occurrence is authorised for and split by.
        store.types.get("BOMLine").props.put("bl_all_authorised_nves", new int[] { Store.REF, 1, 0 });
        store.types.get("BOMLine").props.put("bl_all_splitting_nves", new int[] { Store.REF, 1, 0 });
        // What realises an element's appearance (Add component): for each occurrence put in an
        // installation assembly for it, the assembly's revision and the design's, and the named
        // variant expressions given for them.
        for (String p : new String[] { "realized_in", "realized_by", "realized_nves" }) {
            store.types.get("MEAppearancePathNode").props.put(p, new int[] { Store.REF, 1, 0 });
        }
        // An audit of lines against what realises them, with the windows it opened on the assemblies.
        store.type("AuditReport", "POM_application_object", "target_windows:9:a");
        // The usage identifiers the report labels its lines with (usage), as the line's element and part usage give them.
        for (String p : new String[] { "Usage_PartNumber", "Usage_ArchitectureId", "Usage_ModelYear" }) {
            store.types.get("BOMLine").props.put(p, new int[] { Store.STRING, 0, 0 });
        }
        // A line's occurrence type: a part usage (Add part to product) is of PART_USAGE, others of none.
        store.types.get("BOMLine").props.put("bl_occ_type", new int[] { Store.STRING, 0, 0 });
    }

    /** The occurrence type of a part put under an architecture element (Add part to product). */
    static final String PART_USAGE = "ArchPartUsages";

    /**
     * The lines of the revision in each open window but the line given take the revision's new occurrences of the child, of
     * the occurrence type given, and the client is told of each; put aside where the window's occurrence type filter leaves that type out.
     */
    static void openLines(Services services, Store store, String rev, String except, String child, String type, int count)
    {
        List<String> others = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BOMLine") && !o.uid.equals(except) && rev.equals(o.props.get("bl_revision"))
                && store.objects.containsKey(String.valueOf(o.props.get("bl_window")))) {
                others.add(o.uid);
            }
        }
        for (String other : others) {
            String window = store.values(other, "bl_window").get(0);
            List<String> filter = store.values(window, "occ_type_filters");
            String aside = !filter.isEmpty() && !filter.contains(type.isEmpty() ? "NULL" : type) ? "occ_type_hidden_lines" : "bl_all_child_lines";
            List<String> to = store.values(other, aside);
            for (int i = 0; i < count; i++) {
                String line = services.bomLine(window, other, child);
                store.objects.get(line).props.put("bl_occ_type", type);
                to.add(line);
                store.objects.get(other).props.put(aside, to);
                store.objects.get(other).props.put("bl_quick_num_children", String.valueOf(store.values(other, "bl_all_child_lines").size()));
                if (aside.equals("bl_all_child_lines")) {
                    PseCalls.event(store, Services.BOM_ADD, line, other, to.size() > 1 ? to.get(to.size() - 2) : "");
                }
            }
        }
    }

    /** Answers an architecture call; unknown when it is none. */
    static Object call(Services services, Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, Map<String, String> updated)
        throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTArch.createArchWithStructInfo":
            case "ICCTArch.createGenericObject": {
                // As the new architecture and generic object operations send them: id, revision
                // id, type, name, generic component id, description, the four structure flags; a
                // generic object then whether it is based on a breakdown and the architecture it
                // instantiates.
                Map<Integer, Object> made = new HashMap<Integer, Object>();
                services.item("create", new Object[] { ((Map<?, ?>) p[0]).get("string_value"), ((Map<?, ?>) p[3]).get("string_value"),
                                                       p[5], ((Map<?, ?>) p[1]).get("string_value"), Collections.emptyMap(),
                                                       Collections.emptyMap() }, made);
                String arch = new String((byte[]) made.get(12));
                Map<String, Object> props = store.objects.get(arch).props;
                props.put("generic_component_id", Wire.string(p[4]));
                String[] flags = { "has_consistent_nves", "has_hierarchical_variabilty", "is_partial_breakdown", "has_shared_nves" };
                for (int i = 0; i < flags.length; i++) {
                    props.put(flags[i], String.valueOf(p[6 + i]));
                }
                boolean generic = op.equals("createGenericObject");
                if (generic) {
                    props.put("has_basedon_preexist_elemnt", String.valueOf(p[10]));
                    // what marks a generic object (the client tells it by a non-empty one): the
                    // architecture it instantiates, itself when none is given (a generic breakdown)
                    props.put("instantiating_arch", Wire.uidOf(p[11]) == null ? arch : Wire.uidOf(p[11]));
                }
                out.put(generic ? 12 : 10, bytes(arch));
                out.put(generic ? 13 : 11, bytes(store.typeUidOf(arch)));
                return null;
            }
            case "ICCTMEAppearancePathNode.findOrCreatePathNodeFromBOMLine":
            case "ICCTMEAppearancePathNode.updatePathNodeFromBOMLine": {
                // One node for an element (the line's item) in its context (its window's top item);
                // updated, it is kept under the root of the top line's item and BOM view among the root's nodes.
                String line = text(p[0]), node = node(store, line);
                if (node == null) {
                    String context = item(store, store.values(store.values(line, "bl_window").get(0), "top_line").get(0));
                    node = store.create("MEAppearancePathNode", "bom_line", line, "element", item(store, line), "context", context);
                    List<String> suppressed = context == null ? null : store.values(context, "suppressed_elements");
                    if (suppressed != null && suppressed.remove(path(store, line))) {
                        CmeCalls.unsaved(store, store.values(line, "bl_window").get(0), context, "suppressed_elements");   // put back by a close unsaved
                        store.objects.get(context).props.put("suppressed_elements", suppressed);
                    }
                }
                if (op.equals("updatePathNodeFromBOMLine") && store.values(node, "path_root").isEmpty()) {
                    String top = store.values(store.values(line, "bl_window").get(0), "top_line").get(0);
                    String bv = String.join("", store.values(top, "bl_bomview")), root = store.find("MEAppearancePathRoot", "tracked_bv", bv);
                    root = root != null ? root : store.create("MEAppearancePathRoot", "tracked_item", item(store, top), "tracked_bv", bv);
                    List<String> nodes = store.values(root, "all_pathnodes");
                    nodes.add(node);
                    store.set(root, "all_pathnodes", nodes);
                    store.set(node, "path_root", Collections.singletonList(root));
                }
                out.put(1, bytes(node));
                out.put(2, bytes(store.typeUidOf(node)));
                return null;
            }
            case "ICCTBOMLine.askAppearancePathNode": {
                // The line's node, none when the line stands out of its context; the line is the one it stands for now (a cut asks it in the window cut in).
                String node = node(store, text(p[0]));
                if (node != null) {
                    store.objects.get(node).props.put("bom_line", text(p[0]));
                    out.put(2, Wire.union("uid_value", "uid_value", bytes(node)));
                    out.put(3, Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(node))));
                }
                return null;
            }
            case "ICCTMEAppearancePathNode.destroy": {
                // The element leaves its context: each open window on the context that shows no
                // line out of context drops the element's lines from their parents and tells the
                // client they are hidden, not deleted (the structure itself keeps them, and a line
                // cut so stays on the clipboard for its paste); the node may have been made in a
                // window closed since. The window of the line it stands for, closed unsaved, takes the cut back.
                List<String> context = store.values(text(p[0]), "context"), element = store.values(text(p[0]), "element");
                List<String> from = store.values(text(p[0]), "bom_line");
                List<String> cutIn = from.isEmpty() ? from : store.values(from.get(0), "bl_window");
                boolean open = !context.isEmpty() && !cutIn.isEmpty() && store.objects.containsKey(cutIn.get(0));
                if (!context.isEmpty() && !from.isEmpty()) {              // the element stays out of that context in later windows, under the element it was cut from
                    List<String> suppressed = store.values(context.get(0), "suppressed_elements");
                    if (open) {
                        CmeCalls.unsaved(store, cutIn.get(0), context.get(0), "suppressed_elements");
                    }
                    suppressed.add(path(store, from.get(0)));
                    store.objects.get(context.get(0)).props.put("suppressed_elements", suppressed);
                }
                if (open) {                                                 // the node stands out of its context until the window is saved
                    CmeCalls.unsaved(store, cutIn.get(0), text(p[0]), "context");
                    store.objects.get(text(p[0])).props.remove("context");
                } else {
                    store.delete(text(p[0]));
                }
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    List<String> up = store.values(o.uid, "bl_parent"), window = store.values(o.uid, "bl_window");
                    if (up.isEmpty() || window.isEmpty() || element.isEmpty() || !element.get(0).equals(item(store, o.uid))
                        || store.values(window.get(0), "top_line").isEmpty() || !context.equals(Collections.singletonList(item(store, store.values(window.get(0), "top_line").get(0))))
                        || "true".equals(store.display(window.get(0), "show_out_of_context_lines"))) {
                        continue;
                    }
                    List<String> siblings = store.values(up.get(0), "bl_all_child_lines");
                    siblings.remove(o.uid);
                    store.objects.get(up.get(0)).props.put("bl_all_child_lines", siblings);
                    store.objects.get(up.get(0)).props.put("bl_quick_num_children", String.valueOf(siblings.size()));
                    PseCalls.event(store, Services.BOM_HIDE, o.uid, up.get(0), "");
                }
                return null;
            }
            case "ICCTArch.findArch": {
                // The architectures (elements) of the type given whose generic component id is the id given.
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (store.classes(store.types.get(o.type)).contains("Architecture") && Wire.string(p[0]).equals(o.props.get("generic_component_id"))
                        && (Wire.string(p[1]).isEmpty() || Wire.string(p[1]).equals(o.type))) {
                        uids.add(bytes(o.uid));
                        types.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(2, Wire.union("seqValue", "seqValue", uids));
                out.put(3, Wire.union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTArch.isTopLevel": {
                // Whether no structure holds the architecture (a breakdown, not an element of one).
                List<String> revisions = store.values(text(p[0]), "revision_list");
                boolean held = false;
                for (Store.Obj o : store.objects.values()) {
                    held |= !Collections.disjoint(store.values(o.uid, "ps_children"), revisions);
                }
                out.put(1, Boolean.valueOf(!held));
                return null;
            }
            case "ICCTArch.getAssociatedData": {
                // The element's nodes in the architecture given, the revisions of the architectures
                // that instantiate the element; no named variant expression is kept on an element here.
                // Asked of a generic element made on an element (the one the wizards take of those of
                // a component ID), the element's.
                String element = text(p[0]), context = text(p[1]);
                element = store.values(element, "instantiating_arch").isEmpty() ? element : store.values(element, "instantiating_arch").get(0);
                List<String> nodes = new ArrayList<String>(), instances = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("MEAppearancePathNode") && element.equals(o.props.get("element")) && context.equals(o.props.get("context"))) {
                        nodes.add(o.uid);
                    }
                    if (element.equals(o.props.get("instantiating_arch"))) {
                        instances.addAll(store.values(o.uid, "revision_list"));
                    }
                }
                int at = 2;
                for (List<String> uids : Arrays.asList(nodes, instances, new ArrayList<String>())) {
                    List<String> types = new ArrayList<String>();
                    for (String uid : uids) {
                        types.add(store.typeUidOf(uid));
                    }
                    out.put(at++, Wire.union("seqValue", "seqValue", Wire.bytesList(uids)));
                    out.put(at++, Wire.union("seqValue", "seqValue", Wire.bytesList(types)));
                }
                return null;
            }
            case "ICCTRDVService.addDesignToIA": {
                // Add component: the design revision goes into the installation assembly's
                // structure, one occurrence for each asked for; the assembly's revision, which now
                // holds it, is the group answered.
                String design = text(p[0]), assembly = text(p[1]);
                if (!store.objects.containsKey(design) || !store.objects.containsKey(assembly)) {
                    throw new Services.Fault(1, "No such design or installation assembly.");
                }
                List<String> under = new ArrayList<String>(store.values(assembly, "ps_children"));
                int n = Math.max(0, Integer.parseInt(String.valueOf(p[4])));
                under.addAll(Collections.nCopies(n, design));
                for (Store.Obj o : store.objects.values()) {   // each open window told of it below holds it unsaved (its close unsaved puts it back)
                    String window = String.valueOf(o.props.get("bl_window"));
                    if (o.type.equals("BOMLine") && assembly.equals(o.props.get("bl_revision")) && store.objects.containsKey(window)
                        && (store.values(window, "occ_type_filters").isEmpty() || store.values(window, "occ_type_filters").contains("NULL"))) {
                        CmeCalls.unsaved(store, window, assembly, "ps_children");
                    }
                }
                store.objects.get(assembly).props.put("ps_children", under);
                // the element's appearance given is realised by these occurrences
                List<String> nves = new ArrayList<String>(ProjectSchemaCalls.uids(p[5]));   // those it is authorised for
                nves.addAll(ProjectSchemaCalls.uids(p[6]));                                  // and split by
                realise(store, text(p[3]), n, assembly, design, nves);
                openLines(services, store, assembly, null, design, "", n);          // the assembly's lines in the open windows (its generic elements)
                out.put(9, new ArrayList<Object>(Arrays.asList(Wire.union("uid_value", "uid_value", bytes(assembly)))));
                out.put(10, new ArrayList<Object>(Arrays.asList(Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(assembly))))));
                return null;
            }
            case "ICCTRDVService.addPartToProduct": {
                // Add part to product: the part goes into the structure of the element's revision as
                // many times as asked for, each a part usage shown under the element's line (its window's close
                // unsaved puts that back); the first answered.
                String part = text(p[0]), element = text(p[1]);
                if (!store.objects.containsKey(part) || !store.objects.containsKey(element)) {
                    throw new Services.Fault(1, "No such part or architecture element.");
                }
                if (store.values(element, "bl_revision").isEmpty()) {
                    throw new Services.Fault(1, Services.noRevision(store, element, "nothing can be added under it."));
                }
                String rev = store.values(element, "bl_revision").get(0), first = "";
                CmeCalls.unsaved(store, element, rev);
                CmeCalls.unsaved(store, store.values(element, "bl_window").get(0), rev, "ps_bl_occ_type");
                int count = Math.max(1, Integer.parseInt(String.valueOf(p[7])));
                List<String> under = store.values(rev, "ps_children"), kinds = store.values(rev, "ps_bl_occ_type");
                List<String> lines = store.values(element, "bl_all_child_lines");
                while (kinds.size() < under.size()) {
                    kinds.add("");
                }
                for (int i = 0; i < count; i++) {
                    under.add(part);
                    kinds.add(PART_USAGE);
                    String line = services.bomLine(store.values(element, "bl_window").get(0), element, part);
                    store.objects.get(line).props.put("bl_occ_type", PART_USAGE);
                    lines.add(line);
                    first = first.isEmpty() ? line : first;
                }
                store.set(rev, "ps_children", under);
                store.objects.get(rev).props.put("ps_bl_occ_type", kinds);   // one for each line, as a saved window keeps them
                // the element's appearance given is realised in the element's revision by these part usages
                realise(store, text(p[4]), count, rev, part, ProjectSchemaCalls.uids(p[6]));   // authorised for those
                store.set(element, "bl_all_child_lines", lines);
                store.objects.get(element).props.put("bl_quick_num_children", String.valueOf(lines.size()));
                PseCalls.event(store, Services.BOM_ADD, first, element, lines.size() > 1 ? lines.get(lines.size() - 2) : "");
                openLines(services, store, rev, element, part, PART_USAGE, count);   // the element's line in each other open window
                out.put(8, Wire.union("uid_value", "uid_value", bytes(first)));
                out.put(9, Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(first))));
                return null;
            }
            case "ICCTBOMWindow.setOccTypeFilters":
                // the occurrence types the window shows while its filter is on; NULL stands for none
                store.objects.get(text(p[0])).props.put("occ_type_filters", Wire.texts(p[1]));
                return null;
            case "ICCTBOMWindow.showOrHideOccTypeFilters": {
                // every line shown again, then, with the filter on, those of other types put aside (View > Show part solutions)
                String window = text(p[0]);
                List<String> types = store.values(window, "occ_type_filters");
                PseChangeCalls.show(store, window, "occ_type_hidden_lines", true, line -> false);
                if (Boolean.parseBoolean(String.valueOf(p[1]))) {
                    PseChangeCalls.show(store, window, "occ_type_hidden_lines", false,
                                        line -> !types.contains(store.display(line, "bl_occ_type").isEmpty() ? "NULL" : store.display(line, "bl_occ_type")));
                }
                return null;
            }
            case "ICCTRDVService.replacePartInProduct": {
                // Replace part: the part usage's line and its place in its parent's structure take the new part
                // (its window's close unsaved puts that back)
                String part = text(p[0]), line = text(p[1]);
                if (!store.objects.containsKey(part) || !PART_USAGE.equals(store.display(line, "bl_occ_type"))) {
                    throw new Services.Fault(1, "Only a part usage takes a new part.");
                }
                String parent = store.values(line, "bl_parent").get(0);
                String owner = store.values(parent, "bl_revision").get(0);
                CmeCalls.unsaved(store, parent, owner);
                List<String> under = store.values(owner, "ps_children");
                under.set(CmeCalls.atPlaces(store, parent).indexOf(line), part);   // its own place, not the first of its revision's
                store.set(owner, "ps_children", under);
                Map<String, Object> props = store.objects.get(line).props;
                props.put("bl_revision", part);
                props.put("pasted_revision", part);
                props.put("bl_item", store.values(part, "items_tag").get(0));
                props.put("object_name", store.name(part));
                PseCalls.line(store, line);
                PseCalls.event(store, 2, line, parent, "");
                updated.put(store.values(line, "bl_window").get(0), "is_modified");   // its window now holds the change: its editors' File > Save lights
                return null;
            }
            case "ICCTAuditReport.getAuditData":
            case "ICCTAuditReport.getDesignAuditData": {
                // Each line (an element in its architecture's window) against the occurrences that
                // realise its appearance, found as lines of a window the report opens on each
                // assembly they are in, under the rule given. Match bits: 1 and 2 the named variant
                // expressions (those of the line, some of them), 4 the part number (the design put
                // there for it), 16 and 32 the quantity (the line's, 1 when unset; some).
                java.util.function.Function<String, Object> str = t -> Wire.union("string_value", "string_value", bytes(t));
                String report = store.create("AuditReport", "target_windows", new ArrayList<String>());
                Map<String, String> tops = new HashMap<String, String>();
                List<Object> rows = new ArrayList<Object>();
                for (String line : Wire.texts(p[1])) {
                    String node = store.objects.containsKey(line) ? node(store, line) : null;
                    List<String> in = node == null ? new ArrayList<String>() : store.values(node, "realized_in");
                    List<String> by = node == null ? new ArrayList<String>() : store.values(node, "realized_by");
                    List<String> occurrences = new ArrayList<String>();
                    for (int i = 0; i < by.size(); i++) {
                        String top = tops.get(in.get(i));
                        if (top == null) {
                            String window = store.create("BOMWindow", "revision_rule", text(p[2]));
                            top = services.bomLine(window, null, in.get(i));
                            store.objects.get(window).props.put("top_line", top);
                            List<String> windows = store.values(report, "target_windows");
                            windows.add(window);
                            store.set(report, "target_windows", windows);
                            tops.put(in.get(i), top);
                        }
                        for (String child : store.values(top, "bl_all_child_lines")) {
                            if (!occurrences.contains(child) && store.values(child, "bl_revision").contains(by.get(i))) {
                                occurrences.add(child);
                                break;
                            }
                        }
                    }
                    Set<String> want = new HashSet<String>(store.values(line, "bl_all_nves"));
                    Set<String> given = new HashSet<String>(node == null ? new ArrayList<String>() : store.values(node, "realized_nves"));
                    int nve = want.equals(given) ? 1 : given.removeAll(want) ? 2 : 0, n = occurrences.size();
                    String q = store.display(line, "bl_quantity");
                    int quantity = q.isEmpty() ? 1 : (int) Double.parseDouble(q);
                    List<Object> infos = new ArrayList<Object>();
                    List<String> parts = new ArrayList<String>();
                    for (String occurrence : occurrences) {
                        infos.add(nve | 4 | 16);
                        parts.add(store.display(occurrence, "bl_line_name"));
                    }
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("n_occurrences", n);
                    List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                    for (String occurrence : occurrences) {
                        uids.add(Wire.union("uid_value", "uid_value", bytes(occurrence)));
                        types.add(Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(occurrence))));
                    }
                    row.put("occurrences", uids);
                    row.put("occurrence_types", types);
                    row.put("bom_line", services.tag(line));
                    row.put("bomLineType", store.factory(store.typeOf(line)));
                    row.put("occurrence_match_info", Wire.union("seqValue", "seqValue", infos));
                    String nveText = nve == 1 ? "Same named variant expressions" : nve == 2 ? "Some named variant expressions differ"
                                     : "Named variant expressions differ";
                    row.put("occ_nve_match_desc", str.apply(n == 0 ? "NULL" : String.join("#", Collections.nCopies(n, nveText))));
                    row.put("occ_pnum_match_desc", str.apply(n == 0 ? "NULL" : String.join("#", parts)));
                    row.put("occ_qty_match_desc", str.apply(n == 0 ? "NULL" : String.join("#", Collections.nCopies(n, "1"))));
                    row.put("overall_match_info", n == 0 ? 0 : nve | 4 | (n == quantity ? 16 : 32));
                    row.put("nve_match_desc", str.apply(n == 0 ? "Not realised" : nveText));
                    row.put("qty_match_desc", str.apply(n + " of " + quantity));
                    row.put("pnum_match_desc", str.apply(n == 0 ? "Not realised" : String.join(", ", parts)));
                    row.put("audit_line_summary", str.apply(n == 0 ? "Not realised" : "Realised by " + n + " occurrence(s)"));
                    row.put("audit_score", str.apply("NULL"));
                    rows.add(row);
                }
                int at = op.equals("getAuditData") ? 4 : 3;     // the design audit's call has no business item before them
                out.put(at, rows.size());
                out.put(at + 1, rows);
                out.put(at + 2, bytes(report));
                out.put(at + 3, bytes(store.typeUidOf(report)));
                return null;
            }
            case "ICCTAuditReport.clear":
                store.delete(text(p[0]));
                return null;
            case "ICCTAuditReport.closeTargetWindow":
                // the windows the audit opened close
                for (String window : store.values(text(p[0]), "target_windows")) {
                    store.delete(window);
                }
                store.set(text(p[0]), "target_windows", new ArrayList<String>());
                return null;
            case "ICCTRDVService.updateOccsWithVCInProduct": {
                // Update variant conditions: each occurrence given, and each line of usage chosen,
                // keeps the authorised and the splitting named variant expressions given and takes
                // the splitting ones' conditions, OR-ed, as its own (none when none is given).
                List<String> lines = ProjectSchemaCalls.uids(p[0]), split = ProjectSchemaCalls.uids(p[4]), clauses = new ArrayList<String>();
                lines.addAll(ProjectSchemaCalls.uids(p[6]));
                for (String nve : split) {
                    List<String> more = store.values(variableOne(store, nve), "clauses");
                    for (int i = 0; i < more.size(); i++) {
                        clauses.add(i == 0 && !clauses.isEmpty() ? "11" + more.get(i).substring(more.get(i).indexOf('|')) : more.get(i));
                    }
                }
                String condition = split.isEmpty() ? null : store.create("VariantExpression", "clauses", clauses);
                for (String line : lines) {
                    if (!store.objects.containsKey(line)) {
                        throw new Services.Fault(1, "No such occurrence: " + line);
                    }
                    store.set(line, "bl_all_authorised_nves", ProjectSchemaCalls.uids(p[3]));
                    store.set(line, "bl_all_splitting_nves", split);
                    store.set(line, "bl_condition_tag", condition == null ? new ArrayList<String>() : Collections.singletonList(condition));
                }
                return null;
            }
            case "ICCTArch.askUsageLines": {
                // A component id's lines of usage: the window's lines standing for the node's
                // element (total); matched, those holding one of the revisions given under them.
                String element = store.display(text(p[1]), "element").isEmpty() ? null : store.values(text(p[1]), "element").get(0);
                List<String> total = new ArrayList<String>(), matched = new ArrayList<String>(), revs = new ArrayList<String>();
                for (Object rev : (List<?>) p[3]) {
                    revs.add(Wire.uidOf(rev));
                }
                for (String line : PseChangeCalls.lines(store, store.values(text(p[0]), "top_line"))) {
                    if (element != null && element.equals(item(store, line))) {
                        total.add(line);
                    }
                }
                for (String line : total) {
                    for (String child : store.values(line, "bl_all_child_lines")) {
                        if (!store.values(child, "bl_revision").isEmpty() && revs.contains(store.values(child, "bl_revision").get(0))) {
                            matched.add(line);
                            break;
                        }
                    }
                }
                variabilities(store, matched, out, 4);
                variabilities(store, total, out, 7);
                return null;
            }
            case "ICCTArch.askUsageNVEs": {
                // The named variant expressions of the lines of usage given, each once: those a line
                // lists (bl_all_nves) in any window, for the same element under the same top.
                List<String> nves = new ArrayList<String>();
                for (Object usage : (List<?>) p[1]) {
                    String line = Wire.uidOf(usage), element = item(store, line), top = item(store, top(store, line));
                    for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                        if (o.type.equals("BOMLine") && element != null && element.equals(item(store, o.uid)) && Objects.equals(top, item(store, top(store, o.uid)))) {
                            for (String nve : store.values(o.uid, "bl_all_nves")) {
                                if (!nves.contains(nve) && store.objects.containsKey(nve)) {
                                    nves.add(nve);
                                }
                            }
                        }
                    }
                }
                variabilities(store, nves, out, 2);
                return null;
            }
            case "ICCTBOMWindow.getBOMLineFromAppearancePathNode": {
                // The line of the window that stands for the node's element.
                String element = store.display(text(p[1]), "element").isEmpty() ? null : store.values(text(p[1]), "element").get(0);
                String line = find(store, store.values(text(p[0]), "top_line"), element);
                if (line != null) {
                    out.put(3, Wire.union("uid_value", "uid_value", bytes(line)));
                    out.put(4, Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(line))));
                }
                return null;
            }
            case "ICCTRDVService.setVariabilityForBOMLine":
            case "ICCTRDVService.setVariabilityForItemRev": {
                // A variability for each value of the option, set on the line or on each revision given.
                List<String> holders = new ArrayList<String>(), made = new ArrayList<String>();
                for (Object t : op.endsWith("BOMLine") ? Collections.singletonList(p[3]) : (List<?>) p[4]) {
                    holders.add(t instanceof Map ? Wire.uidOf(t) : text(t));
                }
                for (String holder : holders) {
                    List<String> held = new ArrayList<String>(store.values(holder, "rdv_variabilities"));
                    for (Object v : (List<?>) p[2]) {
                        String var = store.create("Variability", "variable_one", text(p[0]), "string", Wire.string(v));
                        held.add(var);
                        made.add(var);
                    }
                    store.set(holder, "rdv_variabilities", held);
                }
                variabilities(store, made, out, op.endsWith("BOMLine") ? 4 : 5);
                return null;
            }
            case "ICCTRDVService.getVariabilitiesFromBOMLine": {
                // Those set on the line itself, then those set on its revision (or on the revision given).
                String of = text(p[0]);
                boolean line = store.typeOf(of) != null && store.classes(store.typeOf(of)).contains("BOMLine");
                List<String> rev = line ? store.values(of, "bl_revision") : Collections.singletonList(of);
                variabilities(store, line ? store.values(of, "rdv_variabilities") : new ArrayList<String>(), out, 1);
                variabilities(store, rev.isEmpty() ? new ArrayList<String>() : store.values(rev.get(0), "rdv_variabilities"), out, 4);
                return null;
            }
            case "ICCTRDVService.getGOIOptionData": {
                // One row per variant option: its item (by tag), the item's name, the option, its name and values.
                List<Object> rows = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    List<String> item = store.values(o.uid, "parent_item");
                    if (!o.type.equals("Variant") || item.isEmpty()) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("item_tag", services.tag(item.get(0)));
                    row.put("item_type", "BASE_COMPONENT_FACTORY");     // the client's factory of objects; a type's name makes a type component
                    row.put("item_name", Wire.union("string_value", "string_value", bytes(store.display(item.get(0), "object_name"))));
                    row.put("option_tag", services.tag(o.uid));
                    row.put("option_type", "BASE_COMPONENT_FACTORY");
                    row.put("option_name", Wire.union("string_value", "string_value", bytes(store.display(o.uid, "object_name"))));
                    List<Object> values = new ArrayList<Object>();
                    for (String v : store.values(o.uid, "option_values")) {
                        values.add(Wire.union("string_value", "string_value", bytes(v)));
                    }
                    row.put("option_values", values);
                    rows.add(row);
                }
                out.put(0, rows.size());
                out.put(1, rows);
                return null;
            }
            case "ICCTRDVService.addNamedVariantExpression": {
                // One of a condition another of the holder's already has is refused, unless a duplicate is asked for.
                String on = text(p[0]), condition = text(p[3]);
                List<String> same = new ArrayList<String>();
                for (String nve : nves(store, Collections.singletonList(on))) {
                    if (store.values(variableOne(store, nve), "clauses").equals(store.values(condition, "clauses"))) {
                        same.add(store.display(nve, "code"));
                    }
                }
                if (!same.isEmpty() && !Boolean.parseBoolean(String.valueOf(p[4]))) {
                    throw new Services.Fault(1, "Named Variant Expression(s) with the same variant expression: " + String.join(", ", same));
                }
                String nve = store.create("NamedVariantExpression", "code", Wire.string(p[1]), "description", Wire.string(p[2]),
                                          "variable_one", condition, "holder", on);
                if (store.classes(store.typeOf(on)).contains("BOMLine")) {
                    List<String> held = store.values(on, "bl_all_nves");
                    held.add(nve);
                    store.set(on, "bl_all_nves", held);
                }
                out.put(5, bytes(nve));
                out.put(6, bytes(store.typeUidOf(nve)));
                return null;
            }
            case "ICCTRDVService.getNamedVariantExpressions":
                // Those kept on the architecture's revisions.
                variabilities(store, nves(store, store.values(text(p[0]), "revision_list")), out, 1);
                return null;
            case "ICCTArch.findNamedVariantExpressions":
            case "ICCTArch.findNVECount": {
                // Those of the revision whose code and description match the patterns given, with
                // a clause on each option given (of the value given, where one is).
                List<String> found = new ArrayList<String>();
                for (String nve : nves(store, Collections.singletonList(text(p[0])))) {
                    boolean match = store.display(nve, "code").matches(Wire.glob(Wire.string(p[1])))
                                    && store.display(nve, "description").matches(Wire.glob(Wire.string(p[2])));
                    List<String> clauses = store.values(variableOne(store, nve), "clauses");
                    for (int i = 0; match && i < ((List<?>) p[4]).size(); i++) {
                        String value = i < ((List<?>) p[7]).size() ? Wire.string(((List<?>) p[7]).get(i)) : "";
                        boolean has = false;
                        for (String c : clauses) {
                            String[] f = c.split("\\|", 4);
                            has |= f[1].equals(Wire.uidOf(((List<?>) p[4]).get(i))) && (value.isEmpty() || f[3].equals(value));
                        }
                        match = has;
                    }
                    if (match) {
                        found.add(nve);
                    }
                }
                if (op.equals("findNVECount")) {
                    out.put(8, found.size());
                    return null;
                }
                Map<Integer, Object> listed = new HashMap<Integer, Object>();
                variabilities(store, found, listed, 0);
                out.put(8, listed.get(1));
                out.put(9, listed.get(2));
                return null;
            }
            case "ICCTRDVService.askVariantExprXOChartData": {
                // The chart of the conditions given: a column for each option value their clauses
                // name, a row for each AND group of a condition (its first marked 1, an OR group
                // after it 0), a cell X where the group asks option = value, O for another operator;
                // each cell two bits, four to a byte, the table sent uuencoded.
                List<String> columns = new ArrayList<String>();
                List<List<String>> rows = new ArrayList<List<String>>();
                List<Boolean> firsts = new ArrayList<Boolean>();
                for (Object condition : (List<?>) p[1]) {
                    boolean first = true;
                    for (String clause : store.values(Wire.uidOf(condition), "clauses")) {
                        String[] f = clause.split("\\|", 4);
                        if (!columns.contains(f[1] + "|" + f[3])) {
                            columns.add(f[1] + "|" + f[3]);
                        }
                        if (first || f[0].equals("11")) {
                            firsts.add(first);
                            rows.add(new ArrayList<String>());
                            first = false;
                        }
                        rows.get(rows.size() - 1).add(f[1] + "|" + f[3] + "|" + f[2]);
                    }
                    if (first) {
                        firsts.add(true);
                        rows.add(new ArrayList<String>());
                    }
                }
                int width = (columns.size() + 3) / 4;
                java.io.ByteArrayOutputStream table = new java.io.ByteArrayOutputStream();
                for (int r = 0; r < rows.size(); r++) {
                    byte[] row = new byte[1 + width];
                    row[0] = (byte) (firsts.get(r) ? 1 : 0);
                    for (String cell : rows.get(r)) {
                        int at = columns.indexOf(cell.substring(0, cell.lastIndexOf('|')));
                        row[1 + at / 4] |= (cell.endsWith("|5") ? 1 : 2) << (at % 4 * 2);
                    }
                    table.write(row, 0, row.length);
                }
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>(), titles = new ArrayList<Object>();
                for (String column : columns) {
                    String option = column.substring(0, column.indexOf('|'));
                    uids.add(Wire.union("uid_value", "uid_value", bytes(option)));
                    types.add(Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(option))));
                    titles.add(Wire.union("string_value", "string_value", bytes(store.display(option, "object_name") + " = " + column.substring(column.indexOf('|') + 1))));
                }
                Map<String, Object> chart = new LinkedHashMap<String, Object>();
                chart.put("colHeaderExprs", uids);
                chart.put("colHeaderExprTypes", types);
                chart.put("colHeaderExprStrs", titles);
                chart.put("noOfColHeaders", columns.size());
                chart.put("tableChars", Wire.union("string_value", "string_value", bytes(uuencode(table.toByteArray()))));
                chart.put("noOfRows", String.valueOf(rows.size()));
                chart.put("noOfCols", String.valueOf(width));
                chart.put("noOfTableChars", String.valueOf(table.size()));
                out.put(2, chart);
                return null;
            }
            case "ICCTRDVService.bomVariantExprAsText":
                // A named variant expression's condition as its clauses read (the add and replace wizards' summaries).
                out.put(1, Wire.union("string_value", "string_value", bytes(VariantCalls.conditionText(store, text(p[0])))));
                return null;
            case "ICCTNamedVariantExpression.getCode":
            case "ICCTNamedVariantExpression.getDescription":
                out.put(1, Wire.union("string_value", "string_value", bytes(store.display(text(p[0]), op.equals("getCode") ? "code" : "description"))));
                return null;
            case "ICCTNamedVariantExpression.getVariableOne": {
                String condition = variableOne(store, text(p[0]));
                out.put(1, bytes(condition));
                out.put(2, bytes(condition.isEmpty() ? "" : store.typeUidOf(condition)));
                return null;
            }
            default:
                // The architecture type is an item type: the rest it answers as one.
                return iface.equals("ICCTArch") ? services.call("ICCTItem", op, p, out) : unknown;
        }
    }

    /** The item of a line (its element). */
    /** The appearance, when there is one, realised n times more: in the structure, by the design or part, for the expressions. */
    private static void realise(Store store, String appearance, int n, String in, String by, List<String> nves)
    {
        if (store.objects.containsKey(appearance)) {
            List<String> ins = store.values(appearance, "realized_in"), bys = store.values(appearance, "realized_by");
            List<String> all = store.values(appearance, "realized_nves");
            ins.addAll(Collections.nCopies(n, in));
            bys.addAll(Collections.nCopies(n, by));
            all.addAll(nves);
            store.set(appearance, "realized_in", ins);
            store.set(appearance, "realized_by", bys);
            store.set(appearance, "realized_nves", all);
        }
    }

    private static String item(Store store, String line)
    {
        List<String> item = store.values(line, "bl_item");
        return item.isEmpty() ? null : item.get(0);
    }

    /**
     * A line of usage's id (Usage_ArchitectureId, Usage_PartNumber, Usage_ModelYear): its element's
     * component ID, the item id of its part (a part usage's own, an element's first realising one),
     * and the revision id of the product revision whose architecture the line stands in (else of its top's).
     */
    static String usage(Store store, String line, String prop)
    {
        boolean part = PART_USAGE.equals(store.display(line, "bl_occ_type"));
        String element = part && !store.values(line, "bl_parent").isEmpty() ? store.values(line, "bl_parent").get(0) : line;
        if (prop.equals("Usage_ArchitectureId")) {
            return item(store, element) == null ? "" : store.display(item(store, element), "generic_component_id");
        }
        if (prop.equals("Usage_PartNumber")) {
            List<String> by = part ? store.values(line, "bl_revision") : new ArrayList<String>();
            for (Store.Obj o : store.objects.values()) {
                if (by.isEmpty() && o.type.equals("MEAppearancePathNode") && Objects.equals(item(store, element), o.props.get("element"))) {
                    by = store.values(o.uid, "realized_by");
                }
            }
            return by.isEmpty() ? "" : store.display(store.values(by.get(0), "items_tag").get(0), "item_id");
        }
        List<String> rev = store.values(top(store, line), "bl_revision");
        String product = rev.isEmpty() ? null : rev.get(0);
        for (Store.Obj o : store.objects.values()) {
            if (product != null && o.props.get("TC_Generic_Architecture") instanceof List && ((List<?>) o.props.get("TC_Generic_Architecture")).contains(rev.get(0))) {
                product = o.uid;
            }
        }
        return product == null ? "" : store.display(product, "item_revision_id");
    }

    /** The top line above a line, by its parents (its window may be closed). */
    private static String top(Store store, String line)
    {
        List<String> up = store.values(line, "bl_parent");
        return up.isEmpty() || !store.objects.containsKey(up.get(0)) ? line : top(store, up.get(0));
    }

    /**
     * A window that shows no line out of context leaves out the elements taken out of its top's context, each
     * once under the element it was taken out from (one pasted there again, or under another, shows).
     */
    static void hideSuppressed(Store store, String window, String line)
    {
        List<String> out = item(store, line) == null ? Collections.<String>emptyList() : store.values(item(store, line), "suppressed_elements");
        if (out.isEmpty() || "true".equals(store.display(window, "show_out_of_context_lines"))) {
            return;
        }
        List<String> lines = new ArrayList<String>(Collections.singletonList(line));
        for (int i = 0; i < lines.size(); i++) {
            List<String> children = store.values(lines.get(i), "bl_all_child_lines");
            children.removeIf(child -> out.remove(path(store, child)));
            store.objects.get(lines.get(i)).props.put("bl_all_child_lines", children);
            store.objects.get(lines.get(i)).props.put("bl_quick_num_children", String.valueOf(children.size()));
            store.objects.get(lines.get(i)).props.put("bl_has_children", String.valueOf(!children.isEmpty()));   // no expander over nothing
            lines.addAll(children);
        }
    }

    /** An element pasted stands in its window's context: it gets its node there (a cut destroyed the one it had). */
    static void pasted(Store store, String line)
    {
        String element = item(store, line);
        if (element != null && store.classes(store.typeOf(element)).contains("Architecture") && node(store, line) == null) {
            store.create("MEAppearancePathNode", "bom_line", line, "element", element, "context",
                         item(store, store.values(store.values(line, "bl_window").get(0), "top_line").get(0)));
        }
    }

    /** The line's element and the element above it, as a context keeps those taken out of it. */
    private static String path(Store store, String line)
    {
        List<String> up = store.values(line, "bl_parent");
        return item(store, line) + " " + (up.isEmpty() ? null : item(store, up.get(0)));
    }

    /** The node of the line's element in its window's context, null when it has none. */
    private static String node(Store store, String line)
    {
        String element = item(store, line), context = item(store, store.values(store.values(line, "bl_window").get(0), "top_line").get(0));
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("MEAppearancePathNode") && element != null && element.equals(o.props.get("element")) && context != null
                && context.equals(o.props.get("context"))) {
                return o.uid;
            }
        }
        return null;
    }

    /** The named variant expressions kept on the holders given. */
    private static List<String> nves(Store store, List<String> holders)
    {
        List<String> nves = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("NamedVariantExpression") && holders.contains(o.props.get("holder"))) {
                nves.add(o.uid);
            }
        }
        return nves;
    }

    /** The bytes in uuencoded lines of up to 45 bytes each, as the chart's table travels. */
    private static String uuencode(byte[] data)
    {
        StringBuilder text = new StringBuilder();
        for (int start = 0; start < data.length; start += 45) {
            int n = Math.min(45, data.length - start);
            text.append((char) (32 + n));
            for (int i = start; i < start + n; i += 3) {
                int group = (data[i] & 0xff) << 16 | (i + 1 < data.length ? data[i + 1] & 0xff : 0) << 8 | (i + 2 < data.length ? data[i + 2] & 0xff : 0);
                for (int shift = 18; shift >= 0; shift -= 6) {
                    int c = group >> shift & 0x3f;
                    text.append(c == 0 ? '`' : (char) (32 + c));
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** The condition of a named variant expression, empty for none. */
    private static String variableOne(Store store, String nve)
    {
        List<String> condition = store.values(nve, "variable_one");
        return condition.isEmpty() ? "" : condition.get(0);
    }

    /** The first of the lines, or of the lines below them, whose item is the one given. */
    /** Puts the count, uids and types of the variabilities at the out-values from the index given. */
    static void variabilities(Store store, List<String> uids, Map<Integer, Object> out, int at)
    {
        List<Object> tags = new ArrayList<Object>(), types = new ArrayList<Object>();
        for (String uid : uids) {
            tags.add(Wire.union("uid_value", "uid_value", bytes(uid)));
            types.add(Wire.union("uid_value", "uid_value", bytes(store.typeUidOf(uid))));
        }
        out.put(at, uids.size());
        out.put(at + 1, tags);
        out.put(at + 2, types);
    }

    private static String find(Store store, List<String> lines, String item)
    {
        for (String line : lines) {
            String found = item != null && item.equals(item(store, line)) ? line : find(store, store.values(line, "bl_all_child_lines"), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
