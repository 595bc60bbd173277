package standin.server;

// Part of the server stand-in (see ServerStandIn): the activities under an operation (ICCTMEActivity). An
// activity is made on its own (createMEActivity) and put under another by the client's paste (its contents);
// the activities before it in the flow are its predecessors, the tools it uses its tools. What the
// operation's activity tabs read (the activities under a root activity, their times, predecessors and tools)
// is answered from these. And a work area, which operations are done at, is made here.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.string;
import static standin.server.Wire.text;

import java.util.*;

final class ActivityCalls
{
    private ActivityCalls()
    {
    }

    /**
     * An activity holds the activities under it (contents), those before it, the tools it uses and where its
     * flow shows it. An attachment window's line on an activity is an activity line, which may name the
     * operation's line it stands under; the lines of the activities under it are made with it.
     */
    static void seed(Store store)
    {
        store.types.get("MEActivity").props.put("contents", new int[] { Store.REF, 1, 0 });
        store.types.get("MEActivity").props.put("predecessors", new int[] { Store.STRING, 1, 0 });   // uids, not references: no child of it
        store.types.get("MEActivity").props.put("tools", new int[] { Store.STRING, 1, 0 });
        store.types.get("MEActivity").props.put("act_location", new int[] { Store.STRING, 0, 0 });    // where the flow shows it ("x, y")
        store.type("CfgActivityLine", "CfgAttachmentLine", "al_activity_oper_bl:9");
        store.runtimeTypes.add("CfgActivityLine");
        store.preference("MEActivity_DefaultChildProperties", "contents");
        // the activity tree's column, its tree, and its width
        store.preference("ActivityColumnsShownPref", "me_cl_display_string");
        store.preference("ActivityShownColumnWidthsPref", "40");
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        if (op.equals("getIncrementalChanges")) {
            // the incremental change elements on an object: those adding or removing it (its tree node's marks),
            // under the parent object and by the relation the caller names when it names them; a structure line's are
            // those of its occurrence in its window's change
            List<String> ices = new ArrayList<String>(), ofLine = iface.equals("ICCTBOMLine") ? store.values(text(p[0]), "bl_ices_of_occ") : null;
            String parent = Wire.uidOf(p[1]), relation = text(p[2]);
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("IncrementalChangeElement") && (ofLine != null ? ofLine.contains(o.uid) : text(p[0]).equals(o.props.get("attachment"))
                    && (parent == null || parent.equals(o.props.get("attached_to")))) && (relation.isEmpty() || relation.equals(o.props.get("relation")))) {
                    ices.add(o.uid);
                }
            }
            List<String> types = new ArrayList<String>();
            for (String ice : ices) {
                types.add(store.typeUidOf(ice));
            }
            out.put(3, bytesList(ices));
            out.put(4, bytesList(types));
            return null;
        }
        if (!iface.equals("ICCTMEActivity")) {
            return unknown;
        }
        switch (op) {
            case "createMEActivity": {          // name, description, type (an activity type, else MEActivity), time
                String type = store.types.containsKey(string(p[2])) && store.classes(store.types.get(string(p[2]))).contains("MEActivity") ? string(p[2]) : "MEActivity";
                Object time = p[3] instanceof Map ? ((Map<?, ?>) p[3]).get("double_value") : null;
                String activity = store.create(type, "object_name", string(p[0]), "object_desc", string(p[1]),
                                               "time", time == null ? "0" : String.valueOf(time), "start_time", "0");
                out.put(4, bytes(activity));
                out.put(5, bytes(store.typeUidOf(activity)));
                return null;
            }
            case "addPredecessor":
            case "removePredecessor": {
                List<String> before = new ArrayList<String>(store.values(text(p[0]), "predecessors"));
                before.remove(text(p[1]));
                if (op.equals("addPredecessor")) {
                    before.add(text(p[1]));
                }
                store.objects.get(text(p[0])).props.put("predecessors", before);
                return null;
            }
            case "listPredecessors":
            case "listSuccessors":
            case "listAllActivities": {         // all: the activities under it, at every depth
                List<String> found = new ArrayList<String>();
                if (op.equals("listPredecessors")) {
                    found.addAll(store.values(text(p[0]), "predecessors"));
                } else if (op.equals("listSuccessors")) {
                    for (Store.Obj o : store.objects.values()) {
                        if (o.props.get("predecessors") instanceof List && ((List<?>) o.props.get("predecessors")).contains(text(p[0]))) {
                            found.add(o.uid);
                        }
                    }
                } else {
                    for (int i = -1; i < found.size(); i++) {
                        found.addAll(store.values(i < 0 ? text(p[0]) : found.get(i), "contents"));
                    }
                }
                List<String> types = new ArrayList<String>();
                for (String a : found) {
                    types.add(store.typeUidOf(a));
                }
                out.put(1, bytesList(found));
                out.put(2, bytesList(types));
                return null;
            }
            case "getToolList":
                out.put(1, bytesList(store.values(text(p[0]), "tools")));
                return null;
            case "getReferenceToolList":
                out.put(2, bytesList(store.values(text(p[0]), "tools")));
                return null;
            default:
                return unknown;
        }
    }
}
