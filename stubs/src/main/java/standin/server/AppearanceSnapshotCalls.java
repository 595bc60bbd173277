package standin.server;

// Part of the server stand-in (see ServerStandIn): the design context's appearance search criteria
// (the ApprSearchCriteria types its context and filter steps create, each kept in the Store with
// what it was created from and read back as created), a saved context's appearance groups (QplCalls
// makes them), and the structure editor's Edit > Connect and Disconnect (a connection line keeps
// the lines added to it), and its File > New > Create snapshot (a window's configured lines kept as a
// Snapshot in the user's Newstuff folder, and a window made from one). Hooked from Store() and Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class AppearanceSnapshotCalls
{
    private AppearanceSnapshotCalls()
    {
    }

    /** The criteria types as the design context looks them up by name, each of the criteria class its client factory makes. */
    static void seed(Store store)
    {
        String[][] types = { { "ApprSearchCriteriaGroup", "SearchCriteriaGrouping" },
                             { "ApprSearchCriteriaAttribute", "SearchCriteriaAttribute" }, { "ApprSearchCriteriaMapAttr", "SearchCriteriaMappedAttribute" },
                             { "ApprSearchCriteriaNamedZone", "SearchCriteriaNamedZone" }, { "ApprSearchCriteriaBoxZone", "SearchCriteriaBoxZone" },
                             { "ApprSearchCriteriaPlaneZone", "SearchCriteriaPlaneZone" }, { "ApprSearchCriteriaProximity", "SearchCriteriaProximity" },
                             { "ApprSearchCriteriaSavedQry", "SearchCriteriaSavedQuery" }, { "ApprSearchCriteriaInClass", "SearchCriteriaInClass" },
                             { "ApprSearchCriteriaSlctState", "SearchCriteriaAppearances" } };
        store.type("SearchCriteria", "POM_application_object");
        for (String[] t : types) {
            store.type(t[1], "SearchCriteria");
            store.type(t[0], t[1]);
            store.factories.put(t[0], t[1]);
        }
        // a saved context's targets or background: the lines (by bookmark) and the criteria that chose them
        store.type("AppearanceGroup", "POM_application_object", "object_name:8", "object_desc:8", "app_path_root:9");
        // an end item's appearance root for a BOM view, which the assembly views made on it hang from, and the path nodes kept under it
        store.type("MEAppearancePathRoot", "POM_application_object", "tracked_item:9", "tracked_bv:9", "all_pathnodes:9:a");
        store.types.get("Item").props.put("IMAN_MEView", new int[] { Store.REF, 1, 0 });
        store.texts.put("Item.IMAN_MEView", "Manufacturing views");
        // a window's configured lines, each as "the index of its parent's entry:its revision", the top line's first (-1)
        store.type("Snapshot", "WorkspaceObject", "revision_rule:9", "snapshot_lines:8:a");
        store.factories.put("Snapshot", "WorkspaceObject");   // the client has no type class of its own for it
    }

    /** A snapshot of a window (kept in the user's Newstuff folder), and a window made from one: its lines as they were kept. */
    static Object snapshot(Store store, String user, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, Map<String, String> updated)
    {
        String call = iface + "." + op;
        if (call.equals("ICCTBOMWindow.createSnapshot")) {
            List<String> lines = new ArrayList<String>(store.values(text(p[0]), "top_line")), kept = new ArrayList<String>();
            List<Integer> parents = new ArrayList<Integer>(Collections.singletonList(-1));
            for (int i = 0; i < lines.size(); i++) {
                kept.add(parents.get(i) + ":" + store.values(lines.get(i), "bl_revision").get(0));
                for (String child : store.values(lines.get(i), "bl_all_child_lines")) {
                    if (store.values(child, "bl_revision").isEmpty()) {   // a line no rule entry configures: no revision to keep
                        continue;
                    }
                    lines.add(child);
                    parents.add(i);
                }
            }
            List<String> rule = store.values(text(p[0]), "revision_rule");
            String newstuff = store.values(user, "newstuff_folder").get(0);
            String snapshot = store.create("Snapshot", "object_name", string(p[1]), "object_desc", string(p[2]), "revision_rule", rule.isEmpty() ? null : rule.get(0),
                                           "snapshot_lines", kept, "owning_user", user, "owning_group", store.objects.get(newstuff).props.get("owning_group"));
            List<String> contents = store.values(newstuff, "contents");
            contents.add(snapshot);
            store.objects.get(newstuff).props.put("contents", contents);
            updated.put(newstuff, "contents");   // the session's updates tell the client the folder holds it now
            return null;
        }
        if (!call.equals("ICCTBOMWindow.createFromSnapshot")) {
            return unknown;
        }
        List<String> rule = store.values(text(p[0]), "revision_rule"), lines = new ArrayList<String>();
        String window = rule.isEmpty() ? store.create("BOMWindow") : store.create("BOMWindow", "revision_rule", rule.get(0));
        for (String entry : store.values(text(p[0]), "snapshot_lines")) {
            int parent = Integer.parseInt(entry.substring(0, entry.indexOf(':')));
            String rev = entry.substring(entry.indexOf(':') + 1);
            String line = PseCalls.newLine(store, window, parent < 0 ? null : lines.get(parent), rev);
            store.objects.get(line).props.put("bl_all_child_lines", new ArrayList<String>());
            if (parent >= 0) {
                List<String> children = store.values(lines.get(parent), "bl_all_child_lines");
                children.add(line);
                store.objects.get(lines.get(parent)).props.put("bl_all_child_lines", children);
            }
            lines.add(line);
        }
        for (String line : lines) {   // the children it was kept with, not those its revision has now
            int n = store.values(line, "bl_all_child_lines").size();
            store.objects.get(line).props.put("bl_quick_num_children", String.valueOf(n));
            store.objects.get(line).props.put("bl_has_children", String.valueOf(n > 0));
        }
        store.objects.get(window).props.put("top_line", lines.isEmpty() ? null : lines.get(0));
        out.put(1, bytes(window));
        out.put(2, bytes(store.typeUidOf(window)));
        return null;
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        String call = iface + "." + op;
        if (iface.startsWith("ICCTSearchCriteria") && op.equals("create")) {
            // what each kind is created from, by position; its uid and type go to the two holders after them
            String type = store.type(text(p[0])).name;
            String c;
            int at;
            switch (iface) {
                case "ICCTSearchCriteriaGrouping":
                    c = store.create(type, "sub_criteria", texts(p[2]), "operator", String.valueOf(p[3]));
                    at = 4;
                    break;
                case "ICCTSearchCriteriaAppearances":
                    c = store.create(type, "selected", texts(p[2]), "unselected", texts(p[4]));
                    at = 5;
                    break;
                case "ICCTSearchCriteriaAttribute":
                case "ICCTSearchCriteriaMappedAttribute":
                    c = store.create(type, "name", Wire.string(p[1]), "value", Wire.string(p[2]), "comparator", String.valueOf(p[3]));
                    at = 4;
                    break;
                case "ICCTSearchCriteriaNamedZone":
                    c = store.create(type, "name", Wire.string(p[1]), "comparator", String.valueOf(p[2]));
                    at = 3;
                    break;
                case "ICCTSearchCriteriaProximity":
                    c = store.create(type, "distance", String.valueOf(p[1]), "target", Wire.uidOf(p[2]), "background", Wire.uidOf(p[3]));
                    at = 4;
                    break;
                case "ICCTSearchCriteriaSavedQuery":
                    c = store.create(type, "query", Wire.string(p[1]), "entries", texts(p[3]), "values", texts(p[4]));
                    at = 5;
                    break;
                default:
                    return unknown;
            }
            out.put(at, bytes(c));
            out.put(at + 1, bytes(store.typeUidOf(c)));
            return null;
        }
        switch (call) {
            case "ICCTMEAppearancePathRoot.getMEAppearancePathRoot":     // the end item's root for the view, none when not made yet
            case "ICCTMEAppearancePathRoot.findOrCreatePathRootFromEndItem": {
                String root = store.find("MEAppearancePathRoot", "tracked_bv", text(p[1]));
                if (root == null && op.equals("findOrCreatePathRootFromEndItem")) {
                    root = store.create("MEAppearancePathRoot", "tracked_item", text(p[0]), "tracked_bv", text(p[1]));
                }
                out.put(2, bytes(root == null ? "" : root));
                out.put(3, bytes(root == null ? "" : store.typeUidOf(root)));
                return null;
            }
            case "ICCTAppearanceGroup.createAppearanceGroup": {
                // as the assembly view's callers send it: the group's type, then its name and description
                Store.Type type = store.type(Wire.string(p[1]));
                String g = store.create(type == null ? "AppearanceGroup" : type.name, "app_path_root", text(p[0]),
                                        "object_name", Wire.string(p[2]), "object_desc", Wire.string(p[3]));
                out.put(4, bytes(g));
                out.put(5, bytes(store.typeUidOf(g)));
                return null;
            }
            case "ICCTSearchCriteria.getType":
                out.put(1, union("string_value", "string_value", bytes(store.typeOf(text(p[0])).name)));
                return null;
            case "ICCTSearchCriteriaGrouping.getSearchCriteriaOperator":
            case "ICCTSearchCriteriaAttribute.getAttrComparator":
            case "ICCTSearchCriteriaMappedAttribute.getAttrComparator":
            case "ICCTSearchCriteriaNamedZone.getZoneComparator":
                out.put(1, Integer.valueOf(store.display(text(p[0]), op.equals("getSearchCriteriaOperator") ? "operator" : "comparator")));
                return null;
            case "ICCTSearchCriteriaAttribute.getName":
            case "ICCTSearchCriteriaAttribute.getValue":
            case "ICCTSearchCriteriaMappedAttribute.getName":
            case "ICCTSearchCriteriaMappedAttribute.getValue":
            case "ICCTSearchCriteriaNamedZone.getName":
            case "ICCTSearchCriteriaSavedQuery.getQueryName":
                out.put(1, union("string_value", "string_value", bytes(store.display(text(p[0]), op.equals("getQueryName") ? "query" : op.substring(3).toLowerCase()))));
                return null;
            case "ICCTSearchCriteriaProximity.getDistance":
                out.put(1, Double.valueOf(store.display(text(p[0]), "distance")));
                return null;
            case "ICCTSearchCriteriaProximity.getTargetAppearance":
            case "ICCTSearchCriteriaProximity.getBackgroundAppearance":
            case "ICCTAppearanceGroup.getSearchCriteria": {
                List<String> v = store.values(text(p[0]), op.equals("getSearchCriteria") ? "search_criteria" : op.equals("getTargetAppearance") ? "target" : "background");
                if (!v.isEmpty()) {
                    out.put(1, union("uid_value", "uid_value", bytes(v.get(0))));
                    out.put(2, union("uid_value", "uid_value", bytes(store.typeUidOf(v.get(0)))));
                }
                return null;
            }
            case "ICCTSearchCriteriaGrouping.getSubCriteria":
            case "ICCTSearchCriteriaAppearances.getSelectedMEApprPathNodes":
            case "ICCTSearchCriteriaAppearances.getUnselectedMEApprPathNodes":
            case "ICCTBOMLine.listConnectedPorts": {
                String prop = op.equals("getSubCriteria") ? "sub_criteria" : op.equals("listConnectedPorts") ? "connected_ports"
                              : op.startsWith("getSelected") ? "selected" : "unselected";
                List<String> uids = store.values(text(p[0]), prop), types = new ArrayList<String>();
                for (String u : uids) {
                    types.add(store.typeUidOf(u));
                }
                int at = 1;
                if (!op.equals("listConnectedPorts")) {
                    out.put(at++, uids.size());
                }
                out.put(at, op.equals("listConnectedPorts") ? bytesList(uids) : union("seqValue", "seqValue", bytesList(uids)));
                out.put(at + 1, op.equals("listConnectedPorts") ? bytesList(types) : union("seqValue", "seqValue", bytesList(types)));
                return null;
            }
            case "ICCTSearchCriteriaSavedQuery.getEntries":
            case "ICCTSearchCriteriaSavedQuery.getValues": {
                List<String> v = store.values(text(p[0]), op.substring(3).toLowerCase());
                out.put(1, v.size());
                out.put(2, union("seqValue", "seqValue", bytesList(v)));
                return null;
            }
            case "ICCTBOMLine.addToConnection":
            case "ICCTBOMLine.removeFromConnection":
            case "ICCTBOMLine.disconnect": {
                // the lines join the connection line's ports, each once, or leave them (all of them on disconnect)
                List<String> ports = new ArrayList<String>(store.values(text(p[0]), "connected_ports"));
                List<String> lines = op.equals("disconnect") ? new ArrayList<String>(ports) : texts(p[1]);
                ports.removeAll(lines);
                if (op.equals("addToConnection")) {
                    ports.addAll(new LinkedHashSet<String>(lines));
                }
                store.objects.get(text(p[0])).props.put("connected_ports", ports);
                return null;
            }
            default:
                return unknown;
        }
    }
}
