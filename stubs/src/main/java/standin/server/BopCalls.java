package standin.server;

// Part of the server stand-in (see ServerStandIn): the process structure's window (a BOP window, as
// the BOM window is the product's), worked on the Store. It is a BOMWindow of the type BOPWindow
// (its top line and lines are set and read as a BOM window's); it keeps the windows it refers to by
// their role (the product's, the work area's) and the occurrence types its lines are controlled by, and the
// occurrence types its filter lets show (Occurrence type filter), with whether the filter is on.
// An item's configured revision (which the MPP window opens, a work area's too) is its latest. Configure process gives the
// window the revision rule of the product window it refers to. Hooked from Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.*;

final class BopCalls
{
    private BopCalls()
    {
    }

    /** Answers a BOP window call; unknown when it is none. */
    static Object call(Services services, Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        if (Arrays.asList("ICCTItem", "ICCTMEProcess", "ICCTMEOP", "ICCTMEWorkarea").contains(iface) && op.equals("getConfiguredItemRevision")) {
            // the revision of the item the rule configures, as the rule's configuredRevision answers
            String rev = Wire.uidOf(p[1]) == null ? RevisionRuleCalls.latest(store, text(p[0])) : RevisionRuleCalls.configured(store, Wire.uidOf(p[1]), text(p[0]), null, null);
            rev = rev == null ? "" : rev;
            out.put(2, bytes(rev));
            out.put(3, bytes(rev.isEmpty() ? "" : store.typeUidOf(rev)));
            return null;
        }
        if (!iface.equals("ICCTBOPWindow")) {
            return unknown;
        }
        switch (op) {
            case "create": {
                String rule = Wire.uidOf(p[0]);
                String window = rule == null ? store.create("BOPWindow") : store.create("BOPWindow", "revision_rule", rule);
                out.put(1, bytes(window));
                out.put(2, bytes(store.typeUidOf(window)));
                return null;
            }
            case "close":
                store.delete(text(p[0]));
                return null;
            case "addReferenceWindow":
            case "removeReferenceWindow": {
                // the windows referred to, as "role=window"
                Map<String, Object> props = store.objects.get(text(p[0])).props;
                List<String> refs = new ArrayList<String>(store.values(text(p[0]), "bop_reference_windows"));
                refs.removeIf(r -> r.endsWith("=" + text(p[1])));
                if (op.startsWith("add")) {
                    refs.add(Wire.string(p[2]) + "=" + text(p[1]));
                }
                props.put("bop_reference_windows", refs);
                return null;
            }
            case "addControlOccType":
            case "removeControlOccType": {
                List<String> types = new ArrayList<String>(store.values(text(p[0]), "bop_control_occ_types"));
                types.remove(Wire.string(p[1]));
                if (op.startsWith("add")) {
                    types.add(Wire.string(p[1]));
                }
                store.objects.get(text(p[0])).props.put("bop_control_occ_types", types);
                return null;
            }
            case "configureProcessBasedonProduct": {
                // the process is configured as its product is: the window takes the product window's revision rule
                String window = text(p[0]);
                for (String ref : store.values(window, "bop_reference_windows")) {
                    String product = ref.startsWith("Product=") ? ref.substring("Product=".length()) : null;
                    if (product != null && store.objects.containsKey(product) && store.objects.get(product).props.get("revision_rule") != null) {
                        store.objects.get(window).props.put("revision_rule", store.objects.get(product).props.get("revision_rule"));
                    }
                }
                return null;
            }
            case "setOccTypeFilters":   // the occurrence types whose lines the window shows
                store.objects.get(text(p[0])).props.put("bop_occ_type_filters", Wire.texts(p[1]));
                return null;
            case "getOccTypeFilters":
                out.put(1, Wire.bytesList(store.values(text(p[0]), "bop_occ_type_filters")));
                return null;
            case "showOrHideOccTypeFilters":   // whether the filter is applied
                store.objects.get(text(p[0])).props.put("bop_occ_type_filter_shown", String.valueOf(p[1]));
                return null;
            default:   // the BOM window's operations
                return services.call("ICCTBOMWindow", op, p, out);
        }
    }
}
