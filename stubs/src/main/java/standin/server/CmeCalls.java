package standin.server;

// Part of the server stand-in (see ServerStandIn): the manufacturing (CME) applications' types and
// calls. The types are seeded into the Store; the calls change and read the Store like the others.
// A BOM line's XML export (for the report) writes the line and the lines under it into one file of
// the file volume and hands back its name, which the client reads with a transient read ticket.
// The Express calls: a status set on an object, an item renamed, a structure resequenced (its report in
// the user's text dataset), a saved window's find numbers and quantities kept in its structure, the
// site's data folder (IMAN_DATA) with the copy-attributes file and the stock list stylesheet, and the
// canned reports' export of a structure.

import static standin.server.Wire.bytes;
import static standin.server.Wire.escape;
import static standin.server.Wire.text;
import static standin.server.Wire.union;


import java.io.File;
import java.nio.file.Files;
import java.util.*;

final class CmeCalls
{
    private CmeCalls()
    {
    }

    /** The manufacturing types the applications look up when they start. */
    static void seed(Store store)
    {
        store.type("AppInterfaceType", "POM_object", "type_name:8");
        store.type("AppInterface", "WorkspaceObject");
        store.type("UnitOfMeasure", "POM_object", "symbol:8");     // the units of measure; none are seeded
        // a collaboration context: the structures and configurations of a manufacturing job together
        store.type("CCObject", "WorkspaceObject");
        // manufacturing processes and their operations: items whose revisions hold the steps under them
        store.type("MEProcess", "Item");
        store.type("MEProcessRevision", "ItemRevision");
        store.type("MEOP", "Item");
        store.type("MEOPRevision", "ItemRevision");
        // the activities under an operation (an operation revision's root activity, made as the revision is first read for
        // it, whose time and start the Gantt charts draw; with no activities under it, what is worked out for it is its own
        // time and start), and the work areas a plant is laid out in
        store.type("MEActivity", "WorkspaceObject", "time:3", "start_time:3", "calc_time:3", "calc_start_time:3");
        store.types.get("MEOPRevision").props.put("root_activity", new int[] { Store.REF, 0, 0 });
        store.type("MEWorkarea", "Item");
        store.type("MEWorkareaRevision", "ItemRevision");
        // each item type's master forms, "<type> Master" and "<type> Revision Master", named with no
        // prefixes and the client's own suffixes; the new-item dialogs read which properties they require
        for (String t : new String[] { "gk_master_prefix", "gk_master_suffix", "gk_item_rev_type_name_prefix", "gk_item_rev_type_name_suffix" }) {
            store.texts.put(t, "");
        }
        if (!store.types.containsKey("Form")) {
            store.type("Form", "WorkspaceObject");
        }
        for (Store.Type t : new ArrayList<Store.Type>(store.types.values())) {
            if (store.classes(t).contains("Item") && !store.types.containsKey(t.name + " Master")) {
                store.type(t.name + " Master", "Form");
                store.type(t.name + " Revision Master", "Form");
                store.factories.put(t.name + " Master", "Form");
                store.factories.put(t.name + " Revision Master", "Form");
            }
        }
        // a window's incremental change flag, which the manufacturing views set when they open one
        store.types.get("BOMWindow").props.put("icm_flag", new int[] { Store.LOGICAL, 0, 0 });
        // the windows the accountability and planning views open their structures in
        // the object a BOM line stands for (its revision), which the report reads to choose its stylesheets
        store.types.get("BOMLine").props.put("bl_line_object", new int[] { Store.REF, 0, 0 });
        // a line's find number, which the Express resequence gives the lines under a line
        store.types.get("BOMLine").props.put("bl_sequence_no", new int[] { Store.STRING, 0, 32 });
        store.texts.put("BOMLine.bl_sequence_no", "Find number");
        // the number of lines a packed line stands for (unset: none packed) and its part's unit of measure, which the
        // Express BOM line form reads before it saves a quantity
        store.types.get("BOMLine").props.put("bl_pack_count", new int[] { Store.INT, 0, 0 });
        store.types.get("BOMLine").props.put("bl_item_uom_tag", new int[] { Store.REF, 0, 0 });
        // where a process's flow shows a line ("x, y"; unset: below the line before it), the lines before it (its
        // predecessors, in a process's flow and MRM's tree) and whether those, followed back, come round to it again
        store.types.get("BOMLine").props.put("MEUILocation", new int[] { Store.STRING, 0, 0 });
        store.types.get("BOMLine").props.put("bl_predecessor_lines", new int[] { Store.REF, 1, 0 });
        // the occurrence a line stands for, shown by its tag in hexadecimal, which a tree showing a line under its
        // predecessor matches its lines by (made for the line as it is first asked: Store.values; its type is PseChangeCalls')
        store.types.get("BOMLine").props.put("bl_occurrence", new int[] { Store.REF, 0, 0 });
        store.types.get("BOMLine").props.put("bl_me_has_loop_predecessor", new int[] { Store.LOGICAL, 0, 0 });
        // the viewer properties a line's bookmark reads of it: its JT file and reference set, whether it overrides its
        // children's, its absolute occurrence, whether it is shown and its network route (unset: none kept in the store)
        for (String p : new String[] { "bl_jt_dataset_tag:9", "bl_jt_override_children:6", "bl_jt_refsetname:8",
                                       "bl_absocc_uid_in_topline_context:8", "bl_is_shown_in_viewer:6", "bl_network_viewer_route:8" }) {
            store.types.get("BOMLine").props.put(p.split(":")[0], new int[] { Integer.parseInt(p.split(":")[1]), 0, 0 });
        }
        // the units of a transform kept without them (a line with no transform of its own is not warned of)
        store.preference("PS_assume_legacy_transform_units", "MILLIMETERS");
        store.type("MEAssemblyWindow", "BOMWindow");
        // an assembly view's window, whether it shows incremental change, and its top line on an appearance group (AV's target views)
        store.types.get("MEAssemblyWindow").props.put("me_cfg_icm_mode", new int[] { Store.LOGICAL, 0, 0 });
        // AV's lines are of the class its tables' columns name (MEViewLine.me_cl_display_string); an appearance group's line is one
        store.type("MEViewLine", "POM_object", "me_cl_display_string:8", "me_cl_source:9", "me_cl_window:9", "me_cl_parent:9",
                   "me_cl_has_children:6", "me_cl_is_descendant:6", "me_cl_child_lines:9:a");
        store.factories.put("MEViewLine", "POM_object");    // the client has no type class of its own for it
        store.type("MEAppearanceGroupLine", "MEViewLine");
        store.runtimeTypes.add("MEAppearanceGroupLine");
        AvCompareCalls.seed(store);                          // the lines' compare colours
        // the target views' column, its tree, and its width
        store.preference("AVColumnsShownPref", "me_cl_display_string");
        store.preference("AVShownColumnWidthsPref", "40");
        store.type("BOPWindow", "BOMWindow");
        // the group whose members see the manufacturing applications in the Express navigation pane
        store.preferences.put("manufacturingGroup", new ArrayList<String>(Arrays.asList("dba")));
        // the cloning rules the manufacturing new-item, new process and operation, and new work area dialogs offer for a new
        // item from a template
        for (String key : new String[] { "Product.Template", "Process.Template", "Plant.Template" }) {
            store.preferences.put(key, new ArrayList<String>(Arrays.asList("Default")));
        }
        // the occurrence types MPP's assign mode offers a product's or a work area's line as, on a process or operation
        // line (those an assignment without one takes)
        for (String target : new String[] { "MEProcess", "MEOP" }) {
            store.preference("MEAssignProductTo" + target + "OccTypes", "MEConsumed");
            store.preference("MEAssignWorkAreaTo" + target + "OccTypes", "MEWorkArea");
        }
        // the user takes the Express panels, menus and tool bars when the client starts with LAUNCH_EXPRESS=true
        store.preferences.put("TC_launch_express_ui", new ArrayList<String>(Arrays.asList("true")));
        // a status an object takes (its release_status_list), which the Express status manager sets, with its effectivity (dates, units)
        store.type("ReleaseStatus", "POM_object", "name:8", "object_name:8", "date_released:2", "start_date:2", "end_date:2", "start_serial_number:5", "end_serial_number:5");
        // the report's dataset type (its files Plain references, the HTML page as text), whose default tool the report is shown with
        store.type("CME_Report", "Dataset");
        store.factories.put("CME_Report", "Dataset");
        String browser = store.create("Tool", "object_name", "WebBrowser");
        store.create("DatasetType", "datasettype_name", "CME_Report", "description", "CME_Report", "list_of_tools",
                     new ArrayList<String>(Arrays.asList(browser)), "default_tool", browser, "named_refs", new ArrayList<String>(Arrays.asList("Plain", "Plain")),
                     "ref_formats", new ArrayList<String>(Arrays.asList("TEXT", "BINARY")), "ref_templates", new ArrayList<String>(Arrays.asList("*", "*")));
        // the site's data folder (IMAN_DATA), holding the attributes the Express paste copies from a template into objects of its type
        try {
            File data = Files.createTempDirectory("standin-data").toFile();
            data.deleteOnExit();
            File copy = new File(data, "express_copyattributes.dat");
            copy.deleteOnExit();
            Files.write(copy.toPath(), Arrays.asList("# type;attribute", "[WSO]", "Item;object_desc", "ItemRevision;object_desc"));
            // and the stock list report's stylesheet, which turns an export (below) into a table of its parts
            File stock = new File(data, "report_writer_stock_list.xsl");
            stock.deleteOnExit();
            Files.write(stock.toPath(), Arrays.asList("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">",
                " <xsl:template match=\"/export\">",
                "  <html><body><h1>Stock list</h1><p>Revision rule: <xsl:value-of select=\"@rule\"/></p>",
                "   <table border=\"1\"><tr><th>Level</th><th>Find no.</th><th>Id</th><th>Revision</th><th>Name</th><th>Quantity</th></tr>",
                "    <xsl:for-each select=\"//part\"><tr><td><xsl:value-of select=\"count(ancestor::part)\"/></td><td><xsl:value-of select=\"@seq\"/></td>",
                "     <td><xsl:value-of select=\"@id\"/></td><td><xsl:value-of select=\"@revision\"/></td><td><xsl:value-of select=\"@name\"/></td>",
                "     <td><xsl:value-of select=\"@quantity\"/></td></tr></xsl:for-each>",
                "   </table></body></html>",
                " </xsl:template>",
                "</xsl:stylesheet>"));
            // and the stylesheet the CAE results dialog shows a result's PLMXML file with: its elements, their attributes and text
            File result = new File(data, "result_template.xsl");
            result.deleteOnExit();
            Files.write(result.toPath(), Arrays.asList("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">",
                " <xsl:template match=\"/\">",
                "  <html><body><table border=\"1\"><tr><th>Element</th><th>Attributes</th><th>Text</th></tr>",
                "   <xsl:for-each select=\"//*\"><tr><td><xsl:value-of select=\"name()\"/></td>",
                "    <td><xsl:for-each select=\"@*\"><xsl:value-of select=\"concat(name(), '=', ., ' ')\"/></xsl:for-each></td>",
                "    <td><xsl:value-of select=\"normalize-space(text())\"/></td></tr></xsl:for-each>",
                "  </table></body></html>",
                " </xsl:template>",
                "</xsl:stylesheet>"));
            store.preference("IMAN_DATA", data.getPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A collaboration context is created of its type with its name and description; the client pastes it. */
    static Object ccObject(Services s, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        Store.Type t = s.store.type(text(((Map<?, ?>) p[0]).get("string_value")));
        if (t == null || !s.store.classes(t).contains("CCObject")) {
            throw new Services.Fault(1, "No collaboration context type " + text(((Map<?, ?>) p[0]).get("string_value")));
        }
        String cc = s.store.create(t.name, "object_name", text(((Map<?, ?>) p[1]).get("string_value")),
                                   "object_desc", text(((Map<?, ?>) p[2]).get("string_value")),
                                   "owning_user", s.user, "owning_group", s.group);
        out.put(3, bytes(cc));
        out.put(4, bytes(t.uid));
        return null;
    }

    /** Gives the item its master form (IMAN_master_form): the form the client made for it, else a new one of its type's. */
    static void itemMasterForm(Store store, String item, String given)
    {
        Store.Obj i = store.objects.get(item);
        String type = store.types.containsKey(i.type + " Master") ? i.type + " Master" : "Item Master";
        i.props.put("IMAN_master_form", given != null && store.objects.containsKey(given) ? given
            : store.create(type, "object_name", i.props.get("item_id"), "owning_user", i.props.get("owning_user"), "owning_group", i.props.get("owning_group")));
    }

    /** A component call the other handlers do not answer: Services.UNKNOWN when this one does not either. */
    static Object call(Services s, String op, Object[] p, Map<Integer, Object> out)
    {
        Store store = s.store;
        switch (op) {
            case "getFullName":                             // a group's full name, which the navigation pane compares
                out.put(1, bytes(store.display(text(p[0]), "full_name")));
                return null;
            case "getSecondaryRelatedInfo": {                // what the object relates to: its relation (IMAN_) properties' objects
                Store.Obj o = store.objects.get(text(p[0]));
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>(), relations = new ArrayList<Object>();
                for (String rel : o == null ? Collections.<String>emptySet() : new TreeSet<String>(o.props.keySet())) {
                    for (String v : rel.startsWith("IMAN_") ? store.values(o.uid, rel) : Collections.<String>emptyList()) {
                        if (store.objects.containsKey(v)) {
                            uids.add(bytes(v));
                            types.add(bytes(store.typeUidOf(v)));
                            relations.add(bytes(rel));
                        }
                    }
                }
                out.put(1, union("seqValue", "seqValue", uids));
                out.put(2, union("seqValue", "seqValue", types));
                out.put(3, union("seqValue", "seqValue", relations));
                return null;
            }
            case "getEffectivities": {                     // a release status's effectivities, those it keeps (none until one is made)
                List<String> effs = store.values(text(p[0]), "effectivities"), effTypes = new ArrayList<String>();
                for (String e : effs) {
                    effTypes.add(store.typeUidOf(e));
                }
                out.put(1, Wire.bytesList(effs));
                out.put(2, Wire.bytesList(effTypes));
                return null;
            }
            case "setStatus": {                             // Express status manager: a new status of the name given, added to the object's
                List<String> statuses = store.values(text(p[0]), "release_status_list");
                statuses.add(store.create("ReleaseStatus", "name", text(p[1]), "object_name", text(p[1]), "date_released", Store.now()));
                store.set(text(p[0]), "release_status_list", statuses);
                return null;
            }
            case "assignAsChild": {                         // a copied line assigned under a line (AV's paste): added as a pasted line is, of the occurrence type given
                Map<Integer, Object> added = new HashMap<Integer, Object>();
                s.bomLine("addline", new Object[] { p[0], p[1] }, added);
                String line = new String((byte[]) added.get(4), java.nio.charset.StandardCharsets.UTF_8);
                if (!Wire.string(p[2]).isEmpty()) {
                    store.objects.get(line).props.put("bl_occ_type", Wire.string(p[2]));
                }
                out.put(3, added.get(4));
                out.put(4, added.get(5));
                return null;
            }
            case "addPredecessor":                          // a line's predecessors: the line handed is put last among them, or taken out;
            case "removePredecessor": {                     // a change its window's save keeps
                Store.Obj line = store.objects.get(text(p[0]));
                if (line == null || !store.objects.containsKey(text(p[1]))) {
                    throw new IllegalArgumentException("No BOM line " + (line == null ? text(p[0]) : text(p[1])));
                }
                List<String> before = predecessors(store, line.uid);
                before.remove(text(p[1]));
                if (op.equals("addPredecessor")) {
                    before.add(text(p[1]));
                }
                line.props.put("bl_predecessor_lines", before);
                PseCalls.modified(store, line.uid);
                return null;
            }
            case "bomPackAndResequence": {                  // Express resequence: the lines under the line, to the level asked (0 all)
                List<String> report = new ArrayList<String>();
                resequence(store, text(p[0]), Integer.parseInt(String.valueOf(p[3])), "1".equals(String.valueOf(p[4])), report);
                PseCalls.modified(store, text(p[0]));      // a change the window's save keeps
                // the repackaging data, a line for each line renumbered, kept by the user's text dataset PSE_RPBOM_<user id>, which the client opens
                String name = "PSE_RPBOM_" + store.display(s.user, "user_id"), file = UUID.randomUUID() + "_rpbom.txt";
                try {
                    CommandCallsLZ.toVolume(file, String.join("\n", report) + "\n", 1, "Cannot write the resequence report");
                } catch (Services.Fault f) {
                    throw new IllegalStateException(f.getMessage());
                }
                String dataset = store.find("Text", "object_name", name);
                if (dataset == null) {
                    dataset = store.create("Text", "object_name", name, "owning_user", s.user, "owning_group", s.group);
                }
                String imanFile = store.create("ImanFile", "object_name", name + ".txt", "original_file_name", name + ".txt", "file_name", file);
                store.objects.get(dataset).props.put("ref_list", new ArrayList<String>(Arrays.asList(imanFile)));
                store.objects.get(dataset).props.put("ref_names", new ArrayList<String>(Arrays.asList("Text")));
                out.put(5, union("uid_value", "uid_value", bytes(dataset)));
                out.put(6, union("uid_value", "uid_value", bytes(store.typeUidOf(dataset))));
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /**
     * Gives the lines of the line's structure find numbers 10, 20, ... in their order, or in their item ids' order when
     * sorting (the revision's structure takes that order), those a variant rule hides among them, so that none shares
     * a number with a shown line; lines of one revision are packed under one number. Tells the client of each line
     * renumbered (2) and of the line whose lines were sorted (5), and adds "number line" to the report. Goes down
     * the levels left (0: all).
     */
    private static void resequence(Store store, String line, int levels, boolean sort, List<String> report)
    {
        if (sort) {
            order(store, line, Comparator.comparing(c -> store.display(c, "bl_item_item_id")));
        }
        boolean configured = store.objects.get(line).props.containsKey("structure_lines");
        List<String> children = configured ? VariantCalls.structure(store, line) : store.values(line, "bl_all_child_lines");
        Map<String, String> numbers = new HashMap<String, String>();
        for (String c : children) {
            if (store.values(c, "bl_revision").isEmpty()) {   // a line no rule entry configures: no revision to number or pack it by
                continue;
            }
            String rev = store.values(c, "bl_revision").get(0);
            String packed = numbers.get(rev);
            numbers.putIfAbsent(rev, String.valueOf(10 * (numbers.size() + 1)));
            store.objects.get(c).props.put("bl_sequence_no", numbers.get(rev));
            store.objects.get(c).props.put("bl_is_packed", String.valueOf(packed != null));
            PseCalls.post(store, new String[] { "2", c, line, "" });
            report.add(numbers.get(rev) + " " + store.display(c, "bl_line_name"));
            if (levels != 1) {
                resequence(store, c, Math.max(levels - 1, 0), sort, report);
            }
        }
    }

    /** Puts the lines of a line's structure (those a variant rule hides among them) in the order given; the revision's structure
     *  takes that order (those its window's occurrence type filter puts aside keep their places), and the client is told of the
     *  line whose lines were reordered (5). */
    static void order(Store store, String line, Comparator<String> by)
    {
        List<String> all = atPlaces(store, line);
        boolean configured = store.objects.get(line).props.containsKey("structure_lines");
        List<String> children = configured ? VariantCalls.structure(store, line) : store.values(line, "bl_all_child_lines");
        List<String> shown = store.values(line, "bl_all_child_lines");
        children.sort(by);
        Iterator<String> next = children.iterator();
        all.replaceAll(c -> children.contains(c) ? next.next() : c);
        List<String> revs = new ArrayList<String>();
        for (String c : all) {
            revs.add(PseCalls.pasted(store, c));
        }
        if (configured) {
            store.objects.get(line).props.put("structure_lines", children);
        }
        List<String> sorted = new ArrayList<String>(children);
        sorted.retainAll(shown);
        store.objects.get(line).props.put("bl_all_child_lines", sorted);
        unsaved(store, line, store.values(line, "bl_revision").get(0));
        store.objects.get(store.values(line, "bl_revision").get(0)).props.put("ps_children", revs);
        PseCalls.post(store, new String[] { "5", line, "", "" });
    }

    /** A line's predecessors: those of the lines it was given that are still lines (a line cut goes from them). */
    static List<String> predecessors(Store store, String line)
    {
        Object given = store.objects.get(line).props.get("bl_predecessor_lines");
        List<String> lines = new ArrayList<String>();
        for (Object pred : given instanceof List ? (List<?>) given : Collections.emptyList()) {
            if (store.objects.containsKey(String.valueOf(pred))) {
                lines.add(String.valueOf(pred));
            }
        }
        return lines;
    }

    /** Whether the lines before a line, followed back through their own predecessors, come round to it again. */
    static boolean loopPredecessor(Store store, String line)
    {
        List<String> before = predecessors(store, line);
        for (int i = 0; i < before.size(); i++) {
            for (String pred : predecessors(store, before.get(i))) {
                if (!before.contains(pred)) {
                    before.add(pred);
                }
            }
        }
        return before.contains(line);
    }

    /** The values a line's occurrence keeps in its parent's structure: its find number, quantity, occurrence type, variant condition and position. */
    static final String[] OCCURRENCE = { "bl_sequence_no", "bl_quantity", "bl_occ_type", "bl_condition_tag", "bl_plmxml_abs_xform" };

    /** What a structure keeps of its lines: their occurrence values and their notes (a line property each note type names). */
    static List<String> kept(Store store)
    {
        List<String> props = new ArrayList<String>(Arrays.asList(OCCURRENCE));
        props.addAll(PseEditCalls.notes(store));
        return props;
    }

    /** A structure a window's line changes before the window is saved: the window keeps the children it had as last saved. */
    static void unsaved(Store store, String line, String rev)
    {
        unsaved(store, store.values(line, "bl_window").get(0), rev, "ps_children");
    }

    /** A value a window changes before it is saved (a structure's children, the elements a context leaves out, a node's context): the window keeps it as last saved. */
    static void unsaved(Store store, String window, String uid, String prop)
    {
        Object value = store.objects.get(uid).props.get(prop);
        store.objects.get(window).props.putIfAbsent("saved " + prop + " " + uid,
                                                    value instanceof List ? new ArrayList<Object>((List<?>) value) : value == null ? new ArrayList<Object>() : value);
    }

    /** A window closed unsaved: each value it changed is as last saved again (a structure's children: the values kept are theirs). */
    static void putBack(Store store, String window)
    {
        Store.Obj o = store.objects.get(window);
        for (String key : o == null ? Collections.<String>emptySet() : new HashSet<String>(o.props.keySet())) {
            String[] saved = key.split(" ");
            if (saved.length == 3 && saved[0].equals("saved") && store.objects.containsKey(saved[2])) {
                store.objects.get(saved[2]).props.put(saved[1], o.props.remove(key));
            }
        }
    }

    /** A saved window's lines leave their occurrence values, notes and alternates in their parent revision's structure, in the lines' order
     *  (those its variant rule hides and those its occurrence type filter puts aside among them, as the structure holds them too). */
    static void keepOccurrences(Store store, String window)
    {
        List<String> kept = kept(store);
        store.objects.get(window).props.keySet().removeIf(key -> key.startsWith("saved "));   // what a close unsaved would put back
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BOMLine") && window.equals(o.props.get("bl_window")) && o.props.get("bl_revision") != null) {
                List<String> lines = atPlaces(store, o.uid);
                for (String prop : kept) {
                    List<String> values = new ArrayList<String>();
                    for (String c : lines) {
                        values.add(String.join(",", store.values(c, prop)));
                    }
                    store.objects.get((String) o.props.get("bl_revision")).props.put("ps_" + prop, values);
                }
                List<String> alternates = new ArrayList<String>();            // and the revisions of each line's alternates
                for (String c : lines) {
                    List<String> revs = new ArrayList<String>();
                    for (String a : store.values(c, "bl_alternate_lines")) {
                        revs.addAll(store.values(a, "bl_revision"));
                    }
                    alternates.add(String.join(",", revs));
                }
                store.objects.get((String) o.props.get("bl_revision")).props.put("ps_alternates", alternates);
                List<String> predecessors = new ArrayList<String>();          // and each line's predecessors among them, by their places
                for (String c : lines) {
                    List<String> places = new ArrayList<String>();
                    for (String pred : store.values(c, "bl_predecessor_lines")) {
                        if (lines.contains(pred)) {
                            places.add(String.valueOf(lines.indexOf(pred)));
                        }
                    }
                    predecessors.add(String.join(",", places));
                }
                store.objects.get((String) o.props.get("bl_revision")).props.put("ps_predecessors", predecessors);
            }
        }
    }

    /** A line's lines in the order of the places of its revision's structure (those its variant rule hides and those its
     *  occurrence type filter puts aside among them, as the structure holds them too). */
    static List<String> atPlaces(Store store, String line)
    {
        Store.Obj o = store.objects.get(line);
        List<String> lines = new ArrayList<String>(o.props.containsKey("structure_lines") ? VariantCalls.structure(store, o.uid) : store.values(o.uid, "bl_all_child_lines"));
        if (o.props.containsKey("occ_type_hidden_lines")) {   // each at its own place in the structure (lines shown again come last)
            List<String> left = new ArrayList<String>(lines);
            left.addAll(store.values(o.uid, "occ_type_hidden_lines"));
            lines.clear();
            for (String child : store.values((String) o.props.get("bl_revision"), "ps_children")) {
                left.stream().filter(c -> child.equals(PseCalls.pasted(store, c))).findFirst().ifPresent(c -> { lines.add(c); left.remove(c); });
            }
        }
        return lines;
    }

    /** The new lines under a line take the occurrence values, notes and predecessors (the new lines at the places kept)
     *  its revision's structure keeps, in their order. */
    static void restoreOccurrences(Store store, String rev, List<String> children)
    {
        List<String> predecessors = store.values(rev, "ps_predecessors");
        for (int i = 0; i < children.size() && i < predecessors.size(); i++) {
            List<String> lines = new ArrayList<String>();
            for (String place : predecessors.get(i).isEmpty() ? new String[0] : predecessors.get(i).split(",")) {
                if (Integer.parseInt(place) < children.size()) {
                    lines.add(children.get(Integer.parseInt(place)));
                }
            }
            store.objects.get(children.get(i)).props.put("bl_predecessor_lines", lines);
        }
        for (String prop : kept(store)) {
            List<String> values = store.values(rev, "ps_" + prop);
            for (int i = 0; i < children.size() && i < values.size(); i++) {
                if (!values.get(i).isEmpty()) {
                    store.objects.get(children.get(i)).props.put(prop, values.get(i));
                }
            }
        }
        for (String c : children) {
            PseEditCalls.noteTypes(store, c);   // and the note types they hold
        }
    }

    /** A line made anew at a line's place (its window's rule changed) takes the occurrence values, notes, alternates and
     *  predecessors the place held, the place among the lines its parent's structure keeps, and the place's appearance path
     *  node and appearance lines. */
    static void takePlace(Services s, Store store, String old, String line)
    {
        Map<String, Object> was = store.objects.get(old).props, props = store.objects.get(line).props;
        for (String prop : kept(store)) {
            if (was.containsKey(prop)) {
                props.put(prop, was.get(prop));
            }
        }
        PseEditCalls.noteTypes(store, line);
        for (String alternate : store.values(old, "bl_alternate_lines")) {
            for (String rev : store.values(alternate, "bl_revision")) {
                PseEditCalls.alternate(s, store, line, rev);
            }
        }
        props.put("bl_predecessor_lines", predecessors(store, old));
        String parent = (String) props.get("bl_parent");
        for (Store.Obj sibling : store.objects.values()) {
            sibling.props.replace("bom_line", old, line);
            if (sibling.props.replace("me_apprl_bom_line", old, line)) {     // the view's line told changed, read anew
                PseChangeCalls.post(store, 2, sibling.uid, (String) sibling.props.get("me_cl_parent"));
            }
            List<String> preds = line.equals(sibling.uid) || !Objects.equals(parent, sibling.props.get("bl_parent")) ? null : predecessors(store, sibling.uid);
            if (preds != null && preds.contains(old)) {
                preds.set(preds.indexOf(old), line);
                sibling.props.put("bl_predecessor_lines", preds);
            }
        }
        List<String> structure = store.values(parent, "structure_lines");
        if (structure.contains(old)) {
            structure.set(structure.indexOf(old), line);
            store.objects.get(parent).props.put("structure_lines", structure);
        }
    }

    /** Express item rename: the item (a revision's item) and its revisions take the name given; anything else is refused. */
    static Object itemRename(Store store, String iface, String op, Object[] p) throws Services.Fault
    {
        if (!(iface.equals("ICCTEXPRService") && op.equals("itemRename"))) {
            return Services.UNKNOWN;
        }
        Store.Obj o = store.objects.get(text(p[0]));
        List<String> item = o == null ? Collections.<String>emptyList()
                            : store.classes(store.types.get(o.type)).contains("Item") ? Collections.singletonList(o.uid) : store.values(o.uid, "items_tag");
        if (item.isEmpty()) {
            throw new Services.Fault(1, "Not an item: " + (o == null ? text(p[0]) : store.name(o.uid)));
        }
        List<String> renamed = store.values(item.get(0), "revision_list");
        renamed.add(item.get(0));
        for (String uid : renamed) {
            store.objects.get(uid).props.put("object_name", text(p[1]));
        }
        return null;
    }

    /**
     * The export the Express canned reports run: a working folder name; the objects given (an item
     * as its latest revision, a BOM line as its revision) with the structure under them, each part
     * with the find number and quantity its occurrence keeps, into a data file and a log of the
     * volume, which the client reads with transient tickets; no further files. The server's
     * configuration names its database and, after an @, its data folder (IMAN_DATA), which holds
     * its report stylesheets, then its session count and install root, and its database id.
     */
    static Object report(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTMEAssemblyWindow.createAssyWindow": {
                // an assembly view's window on the revision rule and the source window given
                String window = store.create("MEAssemblyWindow", "revision_rule", Wire.uidOf(p[0]), "bom_window", Wire.uidOf(p[1]));
                out.put(2, bytes(window));
                out.put(3, bytes(store.typeUidOf(window)));
                return null;
            }
            case "ICCTMEAssemblyWindow.closeWindow":
                // the window and its lines go
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if ((o.type.equals("MEAppearanceGroupLine") || o.type.equals("MEAppearanceLine")) && Objects.equals(Wire.uidOf(p[0]), o.props.get("me_cl_window"))) {
                        store.delete(o.uid);
                    }
                }
                store.delete(Wire.uidOf(p[0]));
                return null;
            case "ICCTMEAssemblyWindow.createTopLine": {
                // its top line on an appearance group: the group's line, the group's contents below it
                String group = Wire.uidOf(p[1]);
                String line = store.create("MEAppearanceGroupLine", "me_cl_display_string", store.name(group), "me_cl_source", group,
                                           "me_cl_window", Wire.uidOf(p[0]), "me_cl_has_children", "false", "me_cl_is_descendant", "false");
                AvCompareCalls.contents(store, line);
                out.put(2, bytes(line));
                out.put(3, bytes(store.typeUidOf(line)));
                return null;
            }
            case "ICCTImportExportService.stepMakeTempDir":
                out.put(0, UUID.randomUUID().toString());
                return null;
            case "ICCTImportExportService.stepGetFiles":
                out.put(1, union("seqValue", "seqValue", new ArrayList<Object>()));
                out.put(2, union("seqValue", "seqValue", new ArrayList<Object>()));
                return null;
            case "ICCTImportExportService.stepRemoveTempDir":
                return null;
            case "ICCTSession.getServerConfigInfo": {
                // slots 2 to 4 are read after their "@": the data folder, the install root (bin/zip of Export
                // objects; as the stand-in's IMAN_ROOT environment variable, empty when unset) and the database id
                String root = System.getenv("IMAN_ROOT");
                String[] info = { "localhost", System.getProperty("os.name"), "store@" + store.preferences.get("IMAN_DATA").get(0),
                                  "1@" + (root == null ? "" : root), "@store" };
                for (int i = 0; i < info.length; i++) {
                    out.put(i, union("string_value", "string_value", bytes(info[i])));
                }
                return null;
            }
            case "ICCTPIEService.exportObjectsToPLMXML": {
                String folder = text(((Map<?, ?>) p[2]).get("string_value")), file = text(((Map<?, ?>) p[3]).get("string_value"));
                String rule = text(((Map<?, ?>) p[4]).get("string_value"));
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<export rule=\"")
                        .append(escape(store.objects.containsKey(rule) ? store.name(rule) : rule)).append("\">\n");
                for (String uid : Wire.texts(p[1])) {
                    List<String> revs = store.values(uid, "revision_list");
                    String rev = !revs.isEmpty() ? revs.get(revs.size() - 1) : store.values(uid, "bl_revision").isEmpty() ? uid : store.values(uid, "bl_revision").get(0);
                    part(store, rev, "", "", xml, " ");
                }
                String data = folder + "/" + file, log = data + ".log";
                String analysis = CaeCalls.analysisXml(store, Wire.texts(p[1]));   // a CAE analysis structure's window: PLM XML
                CommandCallsLZ.toVolume(data, analysis != null ? analysis : xml.append("</export>\n").toString(), 1, "Cannot write the export");
                CommandCallsLZ.toVolume(log, "Exported " + Wire.texts(p[1]).size() + " object(s) to " + file + "\n", 1, "Cannot write the export");
                out.put(6, bytes(data));
                out.put(7, bytes(log));
                out.put(8, union("string_value", "string_value", bytes("")));
                out.put(9, false);
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** A revision as a part of the export, with the parts of its structure. */
    private static void part(Store store, String rev, String seq, String quantity, StringBuilder xml, String indent)
    {
        List<String> item = store.values(rev, "items_tag");
        xml.append(indent).append("<part id=\"").append(escape(item.isEmpty() ? "" : store.display(item.get(0), "item_id")))
           .append("\" revision=\"").append(escape(store.display(rev, "item_revision_id")))
           .append("\" name=\"").append(escape(store.display(rev, "object_name")))
           .append("\" seq=\"").append(escape(seq)).append("\" quantity=\"").append(escape(quantity)).append("\">\n");
        List<String> children = store.values(rev, "ps_children"), seqs = store.values(rev, "ps_bl_sequence_no"), quantities = store.values(rev, "ps_bl_quantity");
        for (int i = 0; i < children.size(); i++) {
            part(store, children.get(i), i < seqs.size() ? seqs.get(i) : "", i < quantities.size() ? quantities.get(i) : "", xml, indent + " ");
        }
        xml.append(indent).append("</part>\n");
    }

    /** A BOM line's XML export: the line and the lines under it, by the control document named. */
    static Object bomXml(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (!(iface.equals("ICCTBOMLine") && op.equals("generateXML"))) {
            return Services.UNKNOWN;
        }
        String top = text(p[0]);
        if (!store.objects.containsKey(top)) {
            throw new Services.Fault(1, "No BOM line " + top);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bom rules=\"")
                .append(escape(text(p[1]))).append("\">\n");
        line(store, top, xml, " ");
        String name = UUID.randomUUID() + "/bom.xml";
        CommandCallsLZ.toVolume(name, xml.append("</bom>\n").toString(), 1, "Cannot write the XML file");
        out.put(2, bytes(name));
        return null;
    }

    /** One BOM line as an element holding its revision and its line name (id/revision-name) and the lines under it. */
    private static void line(Store store, String uid, StringBuilder xml, String indent)
    {
        List<String> rev = store.values(uid, "bl_revision");
        String r = rev.isEmpty() ? "" : rev.get(0);
        xml.append(indent).append("<line uid=\"").append(uid)
           .append("\" revision=\"").append(escape(store.display(r, "object_string")))
           .append("\" name=\"").append(escape(store.display(uid, "bl_line_name"))).append("\">\n");
        for (String child : store.values(uid, "bl_all_child_lines")) {
            line(store, child, xml, indent + " ");
        }
        xml.append(indent).append("</line>\n");
    }

}
