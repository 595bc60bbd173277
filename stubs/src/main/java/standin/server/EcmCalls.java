package standin.server;

// Part of the server stand-in (see ServerStandIn): the engineering-change calls of the ECM viewer
// and of File > New > ECM, and the change the structure editor finds for a revision it opens, worked on the Store. A change revision's folders are the reference
// arrays its type declares itself (affected, problem, solution and reference items), listed among
// its children as pseudo folders whose relation calls act on the revision's, each holding an item once; an affected
// item's problem is kept on the revision as "affected:problem" pairs; a snapshot is a text dataset
// the revision relates by EC_snapshot_rel, its file the change written as HTML into the volume.
// Hooked from Store() and Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.escape;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.string;
import static standin.server.Wire.union;


import java.util.*;

final class EcmCalls
{
    private EcmCalls()
    {
    }

    static void seed(Store store)
    {
        Map<String, int[]> rev = store.types.get("EngChange Revision").props;
        for (String f : new String[] { "affected_rev_list", "problem_rev_list", "solution_rev_list", "reference_rev_list" }) {
            rev.put(f, new int[] { Store.REF, 1, 0 });
            // its display name, as the text server gives it: the new change dialog's folder tree is named by it
            store.texts.put("EngChange Revision." + f, Character.toUpperCase(f.charAt(0)) + f.substring(1, f.indexOf('_')) + " Items");
        }
        // the folder an affected item's problem is chosen from
        store.preference("ECM_prev_structure_relation_name", "problem_rev_list");
        // a change's impact analysis task, and the template the process designer makes it from
        store.type("ECMImpactAnalysisTask", "EPMTask");
        store.type("ECMImpactAnalysisTaskTemplate", "EPMTaskTemplate");
        store.factories.put("ECMImpactAnalysisTask", "Task");
        store.factories.put("ECMImpactAnalysisTaskTemplate", "TaskTemplate");
        // the change's properties the viewer's Browse tab shows (type.property), their headings and access
        store.preference("ECM_property_names", "EngChange.item_id", "EngChange Revision.item_revision_id",
                         "EngChange Revision.object_name", "EngChange Revision.object_desc");
        store.preference("ECM_property_display_names", "Change ID", "Revision", "Name", "Description");
        store.preference("ECM_property_access", "r-", "r-", "rw", "rw");
        // a change revision's folder as its children show it, named by its relation
        store.type("PseudoFolder", "POM_object", "object_name:8", "owning_object:9", "property_name:8");
    }

    /** The object a relation is kept on: a pseudo folder's owner, else the object itself. */
    static String owner(Store store, String uid)
    {
        Store.Obj o = store.objects.get(uid);
        return o != null && o.type.equals("PseudoFolder") ? String.valueOf(o.props.get("owning_object")) : uid;
    }

    /**
     * The children of an object by a relation: a change revision's folder, or a revision's view (the
     * relation named by the view type of one of its BOM view revisions), as its one pseudo folder.
     */
    static List<String> children(Store store, String uid, String rel)
    {
        Store.Obj o = store.objects.get(uid);
        if ((o == null || !store.classes(store.types.get(o.type)).contains("EngChange Revision") || !folders(store).contains(rel))
            && !viewOf(store, uid, rel)) {
            return store.values(rel.equals(o == null ? null : o.props.get("property_name")) ? owner(store, uid) : uid, rel);
        }
        for (Store.Obj f : store.objects.values()) {
            if (f.type.equals("PseudoFolder") && uid.equals(f.props.get("owning_object")) && rel.equals(f.props.get("property_name"))) {
                return new ArrayList<String>(Arrays.asList(f.uid));
            }
        }
        return new ArrayList<String>(Arrays.asList(store.create("PseudoFolder", "object_name", store.displayName(store.typeOf(uid), rel), "owning_object", uid, "property_name", rel)));
    }

    /** Whether the relation names the view type of one of the revision's BOM view revisions. */
    private static boolean viewOf(Store store, String uid, String rel)
    {
        for (String bvr : store.values(uid, "structure_revisions")) {
            for (String view : store.values(bvr, "bom_view")) {
                for (String type : store.values(view, "view_type")) {
                    if (rel.equals(store.objects.get(type).props.get("name"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
        throws Services.Fault
    {
        if (!iface.equals("ICCTEngineeringChange")) {
            return unknown;
        }
        String ec = p.length > 0 ? text(p[0]) : null;
        switch (op) {
            case "getECFolderNames":
                out.put(0, bytesList(folders(store)));
                return null;
            case "clearAllFolders":
                for (String f : folders(store)) {
                    store.set(ec, f, new ArrayList<String>());
                }
                return null;
            case "attachRelatedItems":
            case "removeRelatedItems": {
                List<String> items = store.values(ec, folder(store, text(p[1])));
                for (String u : texts(p[2])) {
                    items.remove(u);
                    if (op.startsWith("attach")) {
                        items.add(u);
                    }
                }
                store.set(ec, folder(store, text(p[1])), items);
                return null;
            }
            case "getContents": {
                List<String> items = store.values(ec, folder(store, text(p[1]))), types = new ArrayList<String>();
                for (String u : items) {
                    types.add(store.typeUidOf(u));
                }
                out.put(2, union("seqValue", "seqValue", bytesList(items)));
                out.put(3, union("seqValue", "seqValue", bytesList(types)));
                return null;
            }
            case "isAffectedItem":
            case "isProblemItem":
                out.put(2, store.values(ec, op.equals("isAffectedItem") ? "affected_rev_list" : "problem_rev_list").contains(text(p[1])));
                return null;
            case "setProblemOfAffected": {
                // setting the problem an affected item already has takes the link off
                String link = text(p[1]) + ":" + text(p[2]);
                List<String> links = problems(store, ec);
                boolean had = links.remove(link);
                links.removeIf(l -> l.startsWith(text(p[1]) + ":"));
                if (!had) {
                    links.add(link);
                }
                return null;
            }
            case "getProblemOfAffected":
            case "isProblemRelnSet": {
                String problem = problemOf(store, ec, text(p[1]));
                if (op.equals("isProblemRelnSet")) {
                    out.put(2, problem != null);
                } else {
                    out.put(2, problem == null ? null : union("uid_value", "uid_value", bytes(problem)));
                    out.put(3, problem == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(problem))));
                }
                return null;
            }
            case "findAssociatedEC":
            case "askPrevBvr": {
                // the change revision whose affected items hold the revision; the BOM view revision
                // of the problem set for the affected revision whose structure the given one is
                String found = null;
                for (Store.Obj o : store.objects.values()) {
                    if (op.equals("findAssociatedEC") && o.type.equals("EngChange Revision") && store.values(o.uid, "affected_rev_list").contains(ec)) {
                        found = o.uid;
                    }
                    if (op.equals("askPrevBvr") && store.values(o.uid, "structure_revisions").contains(text(p[1]))) {
                        for (String l : problems(store, ec)) {
                            List<String> views = l.startsWith(o.uid + ":") ? store.values(l.substring(l.indexOf(':') + 1), "structure_revisions")
                                                                          : Collections.<String>emptyList();
                            found = views.isEmpty() ? found : views.get(0);
                        }
                    }
                }
                int at = op.equals("findAssociatedEC") ? 1 : 2;
                out.put(at, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(at + 1, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "createECSnapshot": {
                // the change as it stands: its folders (headed by their display names) and their items written as HTML into a file of
                // the volume, kept by a text dataset of the given name that the revision relates as a snapshot
                StringBuilder html = new StringBuilder("<html><body><h1>" + escape(store.display(ec, "object_string")) + "</h1>\n");
                for (String f : folders(store)) {
                    html.append("<h2>").append(escape(store.displayName(store.typeOf(ec), f))).append("</h2><ul>\n");
                    for (String u : store.values(ec, f)) {
                        html.append("<li>").append(escape(store.display(u, "object_string"))).append("</li>\n");
                    }
                    html.append("</ul>\n");
                }
                String file = UUID.randomUUID() + "_ecsnapshot.html";
                CommandCallsLZ.toVolume(file, html.append("</body></html>\n").toString(), 1, "Cannot write the snapshot file");
                String imanFile = store.create("ImanFile", "object_name", "ecsnapshot.html", "original_file_name", "ecsnapshot.html", "file_name", file);
                String snapshot = store.create("Text", "object_name", string(p[1]),
                                               "owning_user", store.objects.get(ec).props.get("owning_user"), "owning_group", store.objects.get(ec).props.get("owning_group"),
                                               "ref_list", new ArrayList<String>(Arrays.asList(imanFile)), "ref_names", new ArrayList<String>(Arrays.asList("Text")));
                List<String> snapshots = store.values(ec, "EC_snapshot_rel");
                snapshots.add(snapshot);
                store.objects.get(ec).props.put("EC_snapshot_rel", snapshots);
                out.put(2, bytes(snapshot));
                out.put(3, bytes(""));
                return null;
            }
            case "openECSnapshot": {
                // the snapshot's file, as the transient volume's folder and the file's name in it
                List<String> files = store.values(text(p[0]), "ref_list");
                if (files.isEmpty()) {
                    throw new Services.Fault(1, text(p[0]) + " holds no snapshot file.");
                }
                out.put(2, union("string_value", "string_value", bytes(System.getProperty("java.io.tmpdir"))));
                out.put(3, union("string_value", "string_value", bytes(store.display(files.get(0), "file_name"))));
                return null;
            }
            case "getProcessName": {
                // the name proposed for a process on the change's items: the change's id, then each item's id
                StringBuilder name = new StringBuilder(store.display(store.values(ec, "items_tag").get(0), "item_id"));
                for (String u : texts(p[1])) {
                    List<String> item = store.values(u, "items_tag");
                    name.append('_').append(store.display(item.isEmpty() ? u : item.get(0), item.isEmpty() ? "object_string" : "item_id"));
                }
                out.put(2, bytes(name.toString()));
                return null;
            }
            case "setECType":
                store.set(ec, "ec_type", Collections.singletonList(text(p[1])));
                return null;
            case "getECType":
            case "getECdescription":
                out.put(1, bytes(store.display(ec, op.equals("getECType") ? "ec_type" : "object_desc")));
                return null;
            case "setECdescription":
                store.set(ec, "object_desc", Collections.singletonList(text(p[1])));
                return null;
            default:
                return unknown;
        }
    }

    /** Whether a relation of an object is one of a change revision's folders. */
    static boolean isFolder(Store store, String uid, String rel)
    {
        Store.Obj o = store.objects.get(uid);
        return o != null && store.classes(store.types.get(o.type)).contains("EngChange Revision") && folders(store).contains(rel);
    }

    /** The folders of a change revision: the reference arrays its own type declares. */
    private static List<String> folders(Store store)
    {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, int[]> e : store.types.get("EngChange Revision").props.entrySet()) {
            if (e.getValue()[0] == Store.REF && e.getValue()[1] == 1) {
                names.add(e.getKey());
            }
        }
        return names;
    }

    /** A folder of a change by its relation or its display name (the new change dialog attaches by the name its tree shows). */
    private static String folder(Store store, String name) throws Services.Fault
    {
        for (String f : folders(store)) {
            name = name.equals(store.texts.get("EngChange Revision." + f)) ? f : name;
        }
        if (!folders(store).contains(name)) {
            throw new Services.Fault(1, name + " is not a folder of an engineering change.");
        }
        return name;
    }

    /** The problem the change pairs with an affected item; null for none (the last pairing counts). */
    static String problemOf(Store store, String ec, String affected)
    {
        String problem = null;
        for (String l : problems(store, ec)) {
            problem = l.startsWith(affected + ":") ? l.substring(l.indexOf(':') + 1) : problem;
        }
        return problem;
    }

    @SuppressWarnings("unchecked")
    static List<String> problems(Store store, String ec)
    {
        return (List<String>) store.objects.get(ec).props.computeIfAbsent("ec_problem_of", k -> new ArrayList<String>());
    }
}
