package standin.server;

// Part of the server stand-in (see ServerStandIn): the design context's spatial search (QPL)
// answered from the Store, in its plainest form. Each revision with a structure is a build, made
// when asked; a filter walks the BOM lines of that structure in the store, keeping those whose
// item attributes match (any clause when the clauses are joined by OR) and that lie within the
// proximity distance of a target line (a line's
// position is the translation of its absolute transform, bl_plmxml_abs_xform, the origin when it
// has none). Lines are named by bookmarks: "/" for the top line, then "/" and the occurrence
// number of each line down the path ("//1/2"). No zones are kept. Also which items are products
// (askProductItems), the work parts an id names (executeWorkpartsQuery), the change items an id and
// revision name (executeEngChangeQuery), the clearance issues of the lines picked (getClearanceAnalysisResults:
// two parts standing where each other stands; none when no part does) and what an object brings
// into the context (addObjectToContext), and a design context saved as a structure context object and
// read back (createStructureContextObject, updateStructureContextObject, interpretStructureContextObject): its
// target and background lines are kept by bookmark in an appearance group with the criteria that chose
// them, and found again in the window a context is evaluated in (evaluateStructureContextObject).
// Hooked from Services.call.

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class QplCalls
{
    /** The line properties the search reads: its entity handle, occurrence number and transform. */
    static void seed(Store store)
    {
        Map<String, int[]> line = store.types.get("BOMLine").props;
        for (String p : new String[] { "UG ENTITY HANDLE", "bl_occurrence_uid", "bl_plmxml_abs_xform" }) {
            line.put(p, new int[] { Store.STRING, 0, 0 });
        }
        // a context may go on without work parts
        store.preference("PortalDesignContextAllowNoWorkParts", "1");
        // the site shows the design context's Open in PSE and Sync with PSE buttons and its clearance menu
        store.preference("IMAN_show_open_in_pse_button", "true");
        store.preference("DesignContext_PSE_Synchronization", "0");
        store.preference("DesignContextShowClearanceDBMenu", "true");
        // a clearance issue is shown by the ids of its two parts and its kind
        store.preference("ClearanceDBShownColumns", "item_id", "issue_type");
        // a product context is named by its item's id and its revision's id
        store.preference("PortalDesignContextProductContextProperties", "items_tag.item_id", "item_revision_id");
        // a saved design context: its product revision, rules, work parts, target and background lines and their search criteria
        store.type("StructureContext", "WorkspaceObject", "product_revision:9", "revision_rule:9", "variant_rule:9", "work_parts:9:a",
                   "target_group:9", "background_group:9", "configuration_context:9");
        // the configuration a saved context was made in: its revision rule, as a reopened context compares it
        store.types.get("ConfigurationContext").props.put("revision_rule", new int[] { Store.REF, 0, 0 });
    }

    /** A line's part as a bookmark names it: "@DB/", its item's id, "/" and its revision's id. */
    private static String part(Store store, String line)
    {
        String rev = store.values(line, "bl_revision").get(0);
        return "@DB/" + store.display(store.values(rev, "items_tag").get(0), "item_id") + "/" + store.display(rev, "item_revision_id");
    }

    /** The uids a sequence of uid unions carries. */
    private static List<String> uids(Object unions)
    {
        List<String> uids = new ArrayList<String>();
        for (Object u : unions instanceof List ? (List<?>) unions : Collections.emptyList()) {
            uids.add(Wire.uidOf(u));
        }
        return uids;
    }

    /** The appearance group of the lines (kept by bookmark in their window) and their criteria; none when neither is given. */
    private static String group(Store store, List<String> lines, String criteria)
    {
        List<String> bookmarks = new ArrayList<String>();
        for (String line : lines) {
            for (Map.Entry<String, String> e : lines(store, store.values(line, "bl_window").get(0), true).entrySet()) {
                if (e.getValue().equals(line)) {
                    bookmarks.add(e.getKey());
                }
            }
        }
        return lines.isEmpty() && criteria == null ? null : store.create("AppearanceGroup", "bookmarks", bookmarks, "search_criteria", criteria);
    }

    /** An object and its type as the two uid unions at the index and the next, none when null. */
    private static void uid(Store store, Map<Integer, Object> out, int at, String uid)
    {
        out.put(at, uid == null ? null : Wire.union("uid_value", "uid_value", Wire.bytes(uid)));
        out.put(at + 1, uid == null ? null : Wire.union("uid_value", "uid_value", Wire.bytes(store.typeUidOf(uid))));
    }

    /** Numbers a new line under its parent (one more than its siblings'); the top line has none. */
    static void occurrence(Store store, String line)
    {
        Map<String, Object> props = store.objects.get(line).props;
        List<String> up = store.values(line, "bl_parent");
        if (props.containsKey("bl_occurrence_uid")) {
            return;
        }
        int n = 0;
        for (Store.Obj o : store.objects.values()) {
            if (!up.isEmpty() && o.type.equals("BOMLine") && up.equals(store.values(o.uid, "bl_parent")) && !o.uid.equals(line)) {
                String m = store.display(o.uid, "bl_occurrence_uid");
                n = Math.max(n, m.isEmpty() ? 0 : Integer.parseInt(m));
            }
        }
        props.put("bl_occurrence_uid", up.isEmpty() ? "" : String.valueOf(n + 1));
        props.put("UG ENTITY HANDLE", up.isEmpty() ? "" : "/" + (n + 1));
    }

    static Object call(Services services, Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        List<String> results = new ArrayList<String>(Arrays.asList("0", "0"));
        switch (iface + "." + op) {
            case "ICCTRDVService.getQPLBuilds": {
                // a build for each revision that has a structure: build, date, item, revision, rule, variant rule
                String rule = store.display(store.find("RevisionRule", "object_type", "RevisionRule"), "object_name");
                List<String> builds = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    List<String> item = store.values(o.uid, "items_tag");
                    if (!item.isEmpty() && !store.values(o.uid, "ps_children").isEmpty()) {
                        builds.addAll(Arrays.asList(o.uid, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z", Locale.US).format(new Date()),
                                                    store.display(item.get(0), "item_id"), store.display(o.uid, "item_revision_id"), rule, ""));
                    }
                }
                results.add(String.valueOf(builds.size() / 6));
                results.addAll(builds);
                break;
            }
            case "ICCTRDVService.getQPLSchema":
                // proximity: accuracy, range, unit; attributes: name, type, length; no zones
                results.addAll(Arrays.asList("3", "6", "0", "1.0", "10", "mm", "item_id", "String", "32", "object_name", "String", "32"));
                break;
            case "ICCTRDVService.executeQPLFilter":
            case "ICCTRDVService.getExecuteQPLFilterCount": {
                List<String> hits;
                try {
                    hits = filter(store, Wire.string(p[0]), Wire.string(p[1]), Wire.string(p[2]), seq(p[4]), seq(p[6]), seq(p[8]), seq(p[14]));
                } catch (IllegalArgumentException e) {
                    results.set(0, e.getMessage().startsWith("Bad bookmark") ? "6" : "0");
                    results.set(1, "1");
                    results.add("QPL filter: " + e.getMessage());
                    break;
                }
                results.add(String.valueOf(op.equals("executeQPLFilter") ? hits.size() : 1));
                results.addAll(op.equals("executeQPLFilter") ? hits : Collections.singletonList(String.valueOf(hits.size())));
                break;
            }
            case "ICCTRDVService.mapSearchResultsToBOMLines": {
                // the lines of the window the bookmarks name, all configured here
                Map<String, String> lines = lines(store, Wire.text(p[0]), true);
                List<String> found = new ArrayList<String>();
                for (Object b : (List<?>) p[2]) {
                    String line = lines.get(Wire.string(b));
                    if (line != null) {
                        found.add(line);
                    }
                }
                ArchCalls.variabilities(store, found, out, 3);
                return null;
            }
            case "ICCTRDVService.askProductItems": {
                // an item is a product item when each property the preference names holds one of its listed values
                List<Object> data = new ArrayList<Object>();
                List<String> names = store.preferences.getOrDefault("PortalDesignContextProductItemProperties", new ArrayList<String>());
                for (Object c : (List<?>) p[1]) {
                    String uid = Wire.uidOf(c);
                    boolean product = true;
                    for (String name : names) {
                        product &= store.preferences.getOrDefault("PortalDesignContextProductItemProperties." + name, new ArrayList<String>())
                                                    .contains(store.display(uid, name));
                    }
                    Map<String, Object> d = new LinkedHashMap<String, Object>();
                    d.put("inputComp", services.tag(uid));
                    d.put("inputCompType", store.factory(store.typeOf(uid)));
                    d.put("isProdItem", product);
                    data.add(d);
                }
                out.put(2, data.size());
                out.put(3, data);
                return null;
            }
            case "ICCTRDVService.getInstallationAssemblies": {
                // a line's installation assembly, as the client finds one itself with a method of its own: its path
                // walked from the top line down to it (from it up when the walk increment preference is positive),
                // the last line the preference's check holds for: one that positions components (transformsComponents,
                // the default: it has children, the top line too) or whose structure is precise (isPrecise); none for
                // another check. Only the assemblies found are answered: the client reads each entry as a line
                String check = store.preferences.getOrDefault("PortalDesignContextIsgetInstallationAssemblyMethod",
                                                              Collections.singletonList("transformsComponents")).get(0);
                boolean down = Integer.parseInt(store.preferences.getOrDefault("PortalDesignContextFindInstallationTreeWalkIncrement",
                                                                                Collections.singletonList("-1")).get(0)) <= 0;
                List<Object> data = new ArrayList<Object>();
                for (Object c : (List<?>) p[1]) {
                    List<String> path = new ArrayList<String>();
                    for (String line = Wire.uidOf(c); line != null; line = store.values(line, "bl_parent").isEmpty() ? null : store.values(line, "bl_parent").get(0)) {
                        path.add(down ? 0 : path.size(), line);
                    }
                    String ia = null;
                    for (String line : path) {
                        if (check.equals("transformsComponents") && store.display(line, "bl_has_children").equals("true")
                            || check.equals("isPrecise") && store.display(line, "bl_is_precise").equals("true")) {
                            ia = line;
                        }
                    }
                    if (ia != null) {
                        Map<String, Object> d = new LinkedHashMap<String, Object>();
                        d.put("ia", services.tag(ia));
                        d.put("iaType", store.factory(store.typeOf(ia)));
                        data.add(d);
                    }
                }
                out.put(2, data.size());
                out.put(3, data);
                return null;
            }
            case "ICCTRDVService.executeWorkpartsQuery": {
                // the items whose id matches the text typed ("*" for any text)
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.props.containsKey("item_id") && store.classes(store.types.get(o.type)).contains("Item")
                        && store.display(o.uid, "item_id").matches(Wire.glob(Wire.string(p[0])))) {
                        uids.add(Wire.bytes(o.uid));
                        types.add(Wire.bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, uids.size());
                out.put(2, Wire.union("seqValue", "seqValue", uids));
                out.put(3, Wire.union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTRDVService.executeEngChangeQuery": {
                // the change items' revisions whose item id and revision id match the texts typed ("*" for any text)
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    List<String> item = o.type.equals("EngChange Revision") ? store.values(o.uid, "items_tag") : Collections.<String>emptyList();
                    if (!item.isEmpty() && store.display(item.get(0), "item_id").matches(Wire.glob(Wire.string(p[0])))
                        && store.display(o.uid, "item_revision_id").matches(Wire.glob(Wire.string(p[1])))) {
                        uids.add(Wire.bytes(o.uid));
                        types.add(Wire.bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(2, uids.size());
                out.put(3, Wire.union("seqValue", "seqValue", uids));
                out.put(4, Wire.union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTRDVService.getClearanceAnalysisResults": {
                // a clearance issue for each line picked (the second list) and each other line of the context (the
                // first) that stands where it stands (origins less than a millimetre apart): the first line picked on
                // both sides first, then each pair, and the values of the site's ClearanceDBShownColumns, each
                // column's name before its values for the pairs
                List<String> all = Wire.texts(p[3]), targets = Wire.texts(p[4]), found = new ArrayList<String>(), with = new ArrayList<String>();
                found.add(targets.get(0));
                with.add(targets.get(0));
                Set<Set<String>> pairs = new HashSet<Set<String>>();
                for (String t : targets) {
                    for (String other : all) {
                        if (!other.equals(t) && distance(position(store, t), position(store, other)) < 1 && pairs.add(new HashSet<String>(Arrays.asList(t, other)))) {
                            found.add(other);
                            with.add(t);
                        }
                    }
                }
                if (found.size() == 1) {                        // no part stands where a picked one stands: no issues
                    found.clear();
                    with.clear();
                }
                List<String> issues = new ArrayList<String>();
                for (String column : found.isEmpty() ? Collections.<String>emptyList()
                                     : store.preferences.getOrDefault("ClearanceDBShownColumns", new ArrayList<String>())) {
                    issues.add(column);
                    for (int i = 1; i < found.size(); i++) {
                        issues.add(column.equals("item_id") ? store.display(store.values(with.get(i), "bl_item").get(0), "item_id")
                                   + " / " + store.display(store.values(found.get(i), "bl_item").get(0), "item_id") : "Interference");
                    }
                }
                List<String> types = new ArrayList<String>(), withTypes = new ArrayList<String>();
                found.forEach(l -> types.add(store.typeUidOf(l)));
                with.forEach(l -> withTypes.add(store.typeUidOf(l)));
                out.put(6, Wire.bytesList(Collections.singletonList(Math.max(found.size() - 1, 0) + " clearance issues found")));
                out.put(7, Math.max(found.size() - 1, 0));
                out.put(8, Wire.union("seqValue", "seqValue", Wire.bytesList(found)));
                out.put(9, Wire.union("seqValue", "seqValue", Wire.bytesList(types)));
                out.put(10, Wire.union("seqValue", "seqValue", Wire.bytesList(with)));
                out.put(11, Wire.union("seqValue", "seqValue", Wire.bytesList(withTypes)));
                out.put(12, Wire.bytesList(issues));
                return null;
            }
            case "ICCTRDVService.addObjectToContext": {
                // the object and the processes that hold it, or one of its revisions, as a target
                String object = Wire.text(p[0]);
                List<String> own = new ArrayList<String>(store.values(object, "revision_list"));
                own.add(object);
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    List<String> root = o.type.equals("EPMJob") ? store.values(o.uid, "root_task") : Collections.<String>emptyList();
                    if (o.uid.equals(object) || !root.isEmpty() && !Collections.disjoint(store.values(root.get(0), "root_target_attachments"), own)) {
                        uids.add(Wire.bytes(o.uid));
                        types.add(Wire.bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, uids.size());
                out.put(2, Wire.union("seqValue", "seqValue", uids));
                out.put(3, Wire.union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTInteropService.generateBookmarkFromBom": {
                // the bookmark of the lines given, as the client's bookmark generator writes one: the window's top
                // line as the first record, then each line by its bookmark and transform (its part for options 1 and 3)
                Map<String, String> lines = lines(store, Wire.text(p[0]), true);
                String top = lines.get("/"), rule = store.values(Wire.text(p[0]), "revision_rule").stream().findFirst().orElse(null);
                java.util.function.Function<String, String> partOf = line -> part(store, line);
                String identity = "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1", part = top == null ? "" : partOf.apply(top);
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<Bookmark version=\"1.0\" date=\"")
                    .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).append("\"><Generator>stand-in</Generator><Description/>")
                    .append("<Config><Partname>").append(Wire.escape(part)).append("</Partname><UgMgr><AsSaved>Latest</AsSaved><RevisionRule>")
                    .append(Wire.escape(rule == null ? "" : store.display(rule, "object_name"))).append("</RevisionRule></UgMgr></Config><Cache>")
                    .append("<record><Visualize>yes</Visualize><UGOCC_SUBFILEID CREATE_IF_NEEDED=\"yes\">/</UGOCC_SUBFILEID><UGOCC_XFM>")
                    .append(identity).append("</UGOCC_XFM><UGOCC_PARTNAME>").append(Wire.escape(part)).append("</UGOCC_PARTNAME></record>");
                int option = Integer.parseInt(String.valueOf(p[1]));
                for (String line : Wire.texts(p[2])) {
                    String bookmark = lines.entrySet().stream().filter(e -> e.getValue().equals(line)).map(Map.Entry::getKey).findFirst().orElse(null);
                    if (bookmark == null) {
                        throw new Services.Fault(1, "The line " + line + " is not in the window.");
                    }
                    String xfm = store.display(line, "bl_plmxml_abs_xform").trim();
                    xml.append("<record><Visualize>yes</Visualize><UGOCC_SUBFILEID CREATE_IF_NEEDED=\"yes\">").append(Wire.escape(bookmark))
                       .append("</UGOCC_SUBFILEID><UGOCC_XFM>").append(xfm.isEmpty() ? identity : xfm).append("</UGOCC_XFM>");
                    if ((option == 1 || option == 3) && !store.values(line, "bl_revision").isEmpty()) {   // a line no rule entry configures names no part
                        xml.append("<UGOCC_PARTNAME>").append(Wire.escape(partOf.apply(line))).append("</UGOCC_PARTNAME>");
                    }
                    xml.append("</record>");
                }
                out.put(3, Wire.union("string_value", "string_value", Wire.bytes(xml.append("</Cache></Bookmark>\n").toString())));
                return null;
            }
            case "ICCTRDVService.adoptBOMLines":
                // Unattached lines > load parent: a line the stand-in gives always stands in its window's tree
                return null;
            case "ICCTRDVService.exportConfiguredUGAssembly": {
                // the CAD program's export of the target and background lines' parts is not here: a zip in the
                // stand-in's temporary folder holds an entry for each part, named by the naming format (the
                // prefix before its item id, or the item id alone), holding the part's reference; the check-out
                // flag is not acted on
                String prefix = Wire.text(p[3]).startsWith("PREFIX:") ? Wire.text(p[3]).substring(7) : "";
                List<String> lines = new ArrayList<String>(seq(p[0]));
                lines.addAll(seq(p[1]));
                try {
                    File zip = new File(Files.createTempDirectory("export").toFile(), "assembly.zip");
                    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
                        Set<String> parts = new LinkedHashSet<String>();
                        for (String line : lines) {
                            if (!store.values(line, "bl_revision").isEmpty()) {   // a line no rule entry configures has no part to export
                                parts.add(part(store, line));
                            }
                        }
                        for (String part : parts) {
                            z.putNextEntry(new ZipEntry(prefix + part.split("/")[1] + ".txt"));
                            z.write(Wire.bytes(part + "\n"));
                        }
                    }
                    out.put(4, Wire.bytesList(Collections.singletonList(zip.getAbsolutePath())));
                } catch (IOException e) {
                    throw new Services.Fault(1, "Cannot write the export: " + e.getMessage());
                }
                return null;
            }
            case "ICCTRDVService.createStructureContextObject": {
                // a context of the type given, named and described as given (the save dialogs send the type first)
                String type = Wire.string(p[0]);
                if (!store.types.containsKey(type)) {
                    throw new Services.Fault(1, "No type " + type + ".");
                }
                String context = store.create(type, "object_name", Wire.string(p[1]), "object_desc", Wire.string(p[2]),
                                              "owning_user", services.user, "owning_group", services.group,
                                              "product_revision", Wire.uidOf(p[3]), "revision_rule", Wire.uidOf(p[4]), "variant_rule", Wire.uidOf(p[5]),
                                              "work_parts", uids(p[7]), "target_group", group(store, uids(p[9]), Wire.uidOf(p[12])),
                                              "background_group", group(store, uids(p[11]), Wire.uidOf(p[13])),
                                              "configuration_context", store.create("ConfigurationContext", "revision_rule", Wire.uidOf(p[4])));
                uid(store, out, 14, context);
                return null;
            }
            case "ICCTRDVService.updateStructureContextObject": {
                // a saved context given the design context's contents again
                Map<String, Object> props = store.objects.get(Wire.text(p[0])).props;
                props.put("product_revision", Wire.uidOf(p[1]));
                props.put("revision_rule", Wire.uidOf(p[2]));
                props.put("variant_rule", Wire.uidOf(p[3]));
                props.put("work_parts", uids(p[5]));
                props.put("target_group", group(store, uids(p[7]), Wire.uidOf(p[10])));
                props.put("background_group", group(store, uids(p[9]), Wire.uidOf(p[11])));
                props.put("configuration_context", store.create("ConfigurationContext", "revision_rule", Wire.uidOf(p[2])));
                return null;
            }
            case "ICCTRDVService.interpretStructureContextObject": {
                // what a saved context holds, as the design context takes it up again
                String context = Wire.text(p[0]);
                int at = 1;
                for (String ref : new String[] { "revision_rule", "variant_rule", "product_revision" }) {
                    List<String> v = store.values(context, ref);
                    uid(store, out, at, v.isEmpty() ? null : v.get(0));
                    at += 2;
                }
                for (String refs : new String[] { "work_parts", "target_group", "background_group" }) {
                    ArchCalls.variabilities(store, store.values(context, refs), out, at);
                    at += 3;
                }
                return null;
            }
            case "ICCTRDVService.evaluateStructureContextObject": {
                // the saved targets and background, as the lines of the window their bookmarks name; none unconfigured
                Map<String, String> lines = lines(store, Wire.text(p[2]), true);
                int at = 3;
                for (String group : new String[] { "target_group", "background_group" }) {
                    List<Object> found = new ArrayList<Object>(), types = new ArrayList<Object>();
                    for (String g : store.values(Wire.text(p[0]), group)) {
                        for (String bookmark : store.values(g, "bookmarks")) {
                            String line = lines.get(bookmark);
                            if (line != null) {
                                found.add(Wire.union("uid_value", "uid_value", Wire.bytes(line)));
                                types.add(Wire.union("uid_value", "uid_value", Wire.bytes(store.typeUidOf(line))));
                            }
                        }
                    }
                    out.put(at, found.size());
                    out.put(at + 1, found);
                    out.put(at + 2, types);
                    for (int i = at + 3; i < at + 9; i += 3) {
                        out.put(i, 0);
                    }
                    at += 9;
                }
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
        // the strings, after their count where the call has one
        boolean filter = op.endsWith("Filter") || op.endsWith("Count");
        if (!op.equals("getQPLSchema")) {
            out.put(filter ? 15 : 0, results.size());
        }
        out.put(filter ? 16 : 1, Wire.bytesList(results));
        return null;
    }

    private static List<String> seq(Object union)
    {
        return Wire.texts(union instanceof Map ? ((Map<?, ?>) union).get("seqValue") : null);
    }

    /** The lines under a window's top line (of the build's revision when window is false: its newest window's), by bookmark. */
    private static Map<String, String> lines(Store store, String uid, boolean window)
    {
        Map<String, String> lines = new LinkedHashMap<String, String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BOMLine") && store.values(o.uid, window ? "bl_window" : "bl_revision").contains(uid)
                && (window || store.values(o.uid, "bl_parent").isEmpty())) {
                walk(store, o.uid, window ? null : "/", lines);
            }
        }
        return lines;
    }

    private static void walk(Store store, String line, String bookmark, Map<String, String> lines)
    {
        if (bookmark == null) {
            List<String> up = store.values(line, "bl_parent");
            if (!up.isEmpty()) {
                return;                                  // only from the window's top line down
            }
            bookmark = "/";
        }
        lines.put(bookmark, line);
        for (String child : store.values(line, "bl_all_child_lines")) {
            walk(store, child, bookmark + store.display(child, "UG ENTITY HANDLE"), lines);
        }
    }

    /** The bookmarks of the build's lines (not its top line) that meet the attribute clauses and the proximity. */
    private static List<String> filter(Store store, String build, String proximity, String logical, List<String> names,
                                       List<String> ops, List<String> values, List<String> targets)
    {
        if (!store.objects.containsKey(build)) {
            throw new IllegalArgumentException("no build " + build);
        }
        for (int i = names.size() - 1; i >= 0; i--) {      // the filter panel sends one empty clause for none
            if (names.get(i).isEmpty()) {
                names.remove(i);
                ops.remove(i);
                values.remove(i);
            }
        }
        Map<String, String> lines = lines(store, build, false);
        List<double[]> near = new ArrayList<double[]>();
        for (String t : targets) {
            if (!t.isEmpty()) {
                if (!lines.containsKey(t)) {
                    throw new IllegalArgumentException("Bad bookmark: " + t);
                }
                near.add(position(store, lines.get(t)));
            }
        }
        double distance = proximity.isEmpty() ? -1 : Double.parseDouble(proximity);
        List<String> hits = new ArrayList<String>();
        for (Map.Entry<String, String> e : lines.entrySet()) {
            List<String> item = store.values(e.getValue(), "bl_item");
            boolean or = logical.equals("OR"), attributes = !or || names.isEmpty();     // OR keeps a line any clause keeps
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i).equals("DB_PART_NO") ? "item_id" : names.get(i);
                boolean kept = compare(item.isEmpty() ? "" : store.display(item.get(0), name), ops.get(i), values.get(i));
                attributes = or ? attributes || kept : attributes && kept;
            }
            boolean close = false;
            double[] at = position(store, e.getValue());
            for (double[] t : near) {
                close |= distance(at, t) <= distance;
            }
            boolean spatial = distance < 0 || near.isEmpty();
            if (!e.getKey().equals("/") && (logical.equals("OR") && !names.isEmpty() && !spatial ? attributes || close : attributes && (spatial || close))) {
                hits.add(e.getKey());
            }
        }
        return hits;
    }

    /** The translation of the line's absolute transform (16 numbers, the last row holding it). */
    private static double[] position(Store store, String line)
    {
        String[] m = store.display(line, "bl_plmxml_abs_xform").trim().split("\\s+");
        return m.length < 16 ? new double[3]
               : new double[] { Double.parseDouble(m[12]), Double.parseDouble(m[13]), Double.parseDouble(m[14]) };
    }

    private static double distance(double[] a, double[] b)
    {
        return Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2) + Math.pow(a[2] - b[2], 2));
    }

    private static boolean compare(String have, String op, String want)
    {
        if (op.equals("NOT NULL")) {
            return !have.isEmpty();
        }
        if (op.equals("LIKE")) {
            return have.matches(Wire.glob(want.replace('%', '*')));
        }
        int c = Wire.order(have, want);
        switch (op) {
            case "EQ": return c == 0;
            case "NE": return c != 0;
            case "LT": return c < 0;
            case "GT": return c > 0;
            case "LE": return c <= 0;
            case "GE": return c >= 0;
            default: throw new IllegalArgumentException("no operator " + op);
        }
    }
}
