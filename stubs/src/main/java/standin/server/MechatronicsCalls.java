package standin.server;

// Part of the server stand-in (see ServerStandIn): the mechatronics types and calls. A signal and a
// connection are items of their own classes (PSSignal, PSConnection; their revisions PSSignalRevision,
// PSConnectionRevision) with the item types Signal and Connection and their revision types, types of
// those classes; a signal or a connection is made with its first revision, and the other item
// calls of their types (find, new ids) are the items' own. A signal line's relations to the lines
// that are its sources, targets or transmitters (set and removed by the structure editor's actions)
// are held on the signal's BOM line, one list per role. A general design element (a process variable
// among them) is made of its type with its name and description, and put under a structure's line
// on a line of the GDE line type (a link's on a GDE link line). Hooked from Store() and Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.*;

final class MechatronicsCalls
{
    static void seed(Store store)
    {
        for (String[] t : new String[][] { { "PSSignal", "Signal" }, { "PSConnection", "Connection" } }) {
            store.type(t[0], "Item");
            store.type(t[1], t[0]);
            store.type(t[0] + "Revision", "ItemRevision");
            store.type(t[1] + " Revision", t[0] + "Revision");
            store.factories.put(t[1], t[0]);
            store.factories.put(t[0] + "Revision", t[0] + "Rev");
            store.factories.put(t[1] + " Revision", t[0] + "Rev");
            store.classOf.put(t[1], t[0]);
            store.classOf.put(t[1] + " Revision", t[0] + "Revision");
        }
        // general design elements (the client's GDE class): the type the new-GDE jobs create through,
        // and the process variables and interfaces the new-process-variable and new-interface jobs list
        store.type("GDE", "WorkspaceObject");
        store.type("GeneralDesignElement", "GDE");
        store.factories.put("GeneralDesignElement", "GDE");
        for (String t : new String[] { "ProcessVariable", "Interfaces" }) {
            store.type(t, "GeneralDesignElement");
            store.factories.put(t, "GDE");
        }
        // the lines a structure shows a general design element (or a link of them) on: BOM lines of their own types
        store.type("GDELine", "BOMLine");
        store.type("GDELinkLine", "GDELine");
        for (String t : new String[] { "GDELine", "GDELinkLine" }) {
            store.factories.put(t, "BOMLine");
            store.runtimeTypes.add(t);
        }
    }

    /** The type of the line a structure shows a revision or a general design element on. */
    static String lineType(Store store, String shown)
    {
        Store.Type t = shown == null ? null : store.typeOf(shown);
        List<String> classes = t == null ? Collections.<String>emptyList() : store.classes(t);
        return !classes.contains("GDE") ? "BOMLine" : classes.contains("GDELink") ? "GDELinkLine" : "GDELine";
    }

    /** Answers a call on a signal or connection type; Services.UNKNOWN when it is none. */
    static Object call(Services sv, Store store, String iface, String op, String self, Object[] p, Map<Integer, Object> out, String user) throws Services.Fault
    {
        if (iface.equals("ICCTBOMLine") && (op.equals("addGDE") || op.equals("addGDELine"))) {
            // A general design element put under a line as add puts a revision there (a pasted GDE
            // line's element as addline puts a pasted line's): into the structure of the line's
            // revision, on a line of its own
            boolean element = op.equals("addGDE");
            Map<Integer, Object> added = new HashMap<Integer, Object>();
            sv.bomLine(element ? "add" : "addline", element ? new Object[] { p[0], null, p[1] }
                                                            : new Object[] { p[0], ((Map<?, ?>) p[1]).get("uid_value") }, added);
            out.put(3, added.get(element ? 6 : 4));
            out.put(4, added.get(element ? 7 : 5));
            return null;
        }
        if (iface.equals("ICCTBOMLine")) {
            return relation(store, op, p, out);
        }
        if (iface.equals("ICCTGDE") && op.equals("createGDE")) {
            // As the new-GDE operations send them: the name, the description (a union) and the GDE type
            Store.Type t = store.type(text(p[2]));
            if (t == null || !store.classes(t).contains("GDE")) {
                throw new Services.Fault(1, "No GDE type " + text(p[2]));
            }
            String gde = store.create(t.name, "object_name", text(p[0]),
                                      "object_desc", text(((Map<?, ?>) p[1]).get("string_value")), "owning_user", user);
            out.put(3, bytes(gde));
            out.put(4, bytes(t.uid));
            return null;
        }
        if (!iface.equals("ICCTPSSignal") && !iface.equals("ICCTPSConnection")) {
            return Services.UNKNOWN;
        }
        if (!op.equals("createPSSignal") && !op.equals("createPSConnection")) {
            return sv.item(op, p, out);
        }
        // As the signal type's create sends them: the id, the revision id, the name (a union) and the
        // description; as the new-connection operation sends them: the id, the name, the type (a union)
        // and the revision id. The item is of the type called, its revision of that type's revision type.
        boolean signalCall = op.equals("createPSSignal");
        Store.Type t = store.type(self);
        String type = t == null ? (signalCall ? "Signal" : "Connection") : t.name;
        String name = signalCall ? text(((Map<?, ?>) p[2]).get("string_value")) : text(p[1]);
        Services.idFree(store, text(p[0]));
        String signal = store.create(type, "item_id", text(p[0]), "object_name", name, "object_desc", signalCall ? text(p[3]) : "", "owning_user", user);
        String revType = store.types.containsKey(type + " Revision") ? type + " Revision" : signalCall ? "PSSignalRevision" : "PSConnectionRevision";
        String rev = store.create(revType, "item_revision_id", text(p[signalCall ? 1 : 3]), "items_tag", signal,
                                  "object_name", name, "owning_user", user);
        store.set(signal, "revision_list", Collections.singletonList(rev));
        out.put(4, bytes(signal));
        out.put(5, bytes(store.typeUidOf(signal)));
        return null;
    }

    private static final String[] ROLES = { "source", "target", "transmitter" };

    /** The lines held under one role of a signal line (changed in place). */
    @SuppressWarnings("unchecked")
    private static List<String> related(Store store, String line, String role)
    {
        Store.Obj o = store.objects.get(line);
        if (o == null) {
            return new ArrayList<String>();
        }
        Object v = o.props.get("signal_" + role);
        if (!(v instanceof List)) {                  // a line new in its window takes what its structure keeps
            List<String> at = kept.computeIfAbsent(store, k -> new HashMap<String, List<String>>()).get(place(store, line) + " " + role);
            Map<String, String> lines = new HashMap<String, String>();
            for (Store.Obj each : at == null ? Collections.<Store.Obj>emptyList() : store.objects.values()) {
                if (each.props.get("bl_window") != null && each.props.get("bl_window").equals(o.props.get("bl_window"))) {
                    lines.put(place(store, each.uid), each.uid);
                }
            }
            v = new ArrayList<String>();
            for (String place : at == null ? Collections.<String>emptyList() : at) {
                if (lines.containsKey(place)) {
                    ((List<String>) v).add(lines.get(place));
                }
            }
            o.props.put("signal_" + role, v);
        }
        return (List<String>) v;
    }

    /** Each store's signal relations as kept with the structure: by a line's place and role, the places of the lines related. */
    private static final Map<Store, Map<String, List<String>>> kept = new WeakHashMap<Store, Map<String, List<String>>>();

    /** A line's place in its structure: its top line's revision, then its index under each parent down to it ("REV/0/2"). */
    private static String place(Store store, String line)
    {
        List<String> up = store.values(line, "bl_parent");
        return up.isEmpty() ? String.valueOf(store.objects.get(line).props.get("bl_revision"))
                            : place(store, up.get(0)) + "/" + store.values(up.get(0), "bl_all_child_lines").indexOf(line);
    }

    /** Keeps a line's signal relations with its structure, for the lines of later windows on it. */
    private static void keep(Store store, String line)
    {
        Map<String, List<String>> all = kept.computeIfAbsent(store, k -> new HashMap<String, List<String>>());
        for (Map.Entry<String, Object> e : store.objects.get(line).props.entrySet()) {
            if (e.getKey().startsWith("signal_") && e.getValue() instanceof List) {
                List<String> places = new ArrayList<String>();
                for (Object related : (List<?>) e.getValue()) {
                    if (store.objects.containsKey(related)) {
                        places.add(place(store, (String) related));
                    }
                }
                all.put(place(store, line) + " " + e.getKey().substring("signal_".length()), places);
            }
        }
    }

    /** The signal-relation calls of a BOM line, a change kept with the line's structure; Services.UNKNOWN for its other calls. */
    private static Object relation(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        Object answer = relationOf(store, op, p, out);
        if (answer != Services.UNKNOWN && !op.startsWith("ask") && !op.startsWith("get") && store.objects.containsKey(text(p[0]))) {
            keep(store, text(p[0]));
        }
        return answer;
    }

    private static Object relationOf(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        if (!op.matches("(un)?setAssociatedSystems?|askAssociatedSystem(s|Role)|ask(Sources|Targets|Transmitters)OfSignal|(set|get|remove)(ImplementedBy|RealizedBy)|(un)?setSignalPvariable|askSignalPvariable|(un)?setRedundantSignals|askRedundantSignals")) {
            return Services.UNKNOWN;
        }
        String line = text(p[0]);
        List<String> systems = new ArrayList<String>();
        switch (op) {
            case "setAssociatedSystem":
            case "setAssociatedSystems":
            case "unsetAssociatedSystem":
            case "unsetAssociatedSystems": {
                if (p[1] instanceof List) {
                    systems.addAll(Wire.texts(p[1]));
                } else {
                    systems.add(text(p[1]));
                }
                Object r = p.length > 2 && p[2] instanceof Map ? ((Map<?, ?>) p[2]).get("string_value") : null;
                String role = r == null ? null : text(r);
                for (String each : "pvariable".equals(role) ? new String[] { role } : ROLES) {   // a process variable: the signal's own, apart from its systems
                    if (role == null ? op.startsWith("unset") : role.equals(each)) {
                        List<String> held = related(store, line, each);
                        held.removeAll(systems);
                        if (op.startsWith("set")) {
                            held.addAll(systems);
                        }
                    }
                }
                return null;
            }
            case "setSignalPvariable":      // the process variable (GDE line) of a signal line, one at most
            case "unsetSignalPvariable":
                related(store, line, "pvariable").clear();
                if (op.startsWith("set")) {
                    related(store, line, "pvariable").add(text(p[1]));
                }
                return null;
            case "askSignalPvariable":
                for (String pv : related(store, line, "pvariable")) {
                    out.put(1, bytes(pv));
                    out.put(2, bytes(store.typeUidOf(pv)));
                }
                return null;
            case "setRedundantSignals":     // the signals redundant to a signal line: Actions > Set redundant signals
            case "unsetRedundantSignals":
                related(store, line, "redundant").removeAll(Wire.texts(p[1]));
                if (op.startsWith("set")) {
                    related(store, line, "redundant").addAll(Wire.texts(p[1]));
                }
                return null;
            case "setImplementedBy":        // a line implemented (realized) by another: Actions > Implemented by, Realized by
            case "setRealizedBy":
                related(store, line, op.substring(3)).remove(text(p[1]));
                related(store, line, op.substring(3)).add(text(p[1]));
                return null;
            case "removeImplementedBy":
            case "removeRealizedBy":
                related(store, line, op.substring(6)).removeAll(Wire.texts(p[1]));
                return null;
            case "getImplementedBy":         // listed as a signal's systems are
            case "getRealizedBy":
            case "askRedundantSignals":
                systems.addAll(related(store, line, op.startsWith("ask") ? "redundant" : op.substring(3)));
                // fall through
            case "askAssociatedSystems":
            case "askSourcesOfSignal":
            case "askTargetsOfSignal":
            case "askTransmittersOfSignal": {
                for (String each : ROLES) {
                    if (op.equals("askAssociatedSystems") || op.toLowerCase().startsWith("ask" + each)) {
                        systems.addAll(related(store, line, each));
                    }
                }
                List<String> types = new ArrayList<String>();
                for (String s : systems) {
                    types.add(store.typeUidOf(s));
                }
                out.put(1, Wire.bytesList(systems));
                out.put(2, Wire.bytesList(types));
                return null;
            }
            case "askAssociatedSystemRole": {
                for (String each : ROLES) {
                    if (related(store, line, each).contains(text(p[1]))) {
                        out.put(2, Wire.union("string_value", "string_value", bytes(each)));
                    }
                }
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }
}
