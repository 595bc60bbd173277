package standin.server;

// Part of the server stand-in (see ServerStandIn): what the appearance group viewer, the effectivity
// dialogs, a configured attachment line and the classification lookups of MRM ask. An object's
// primary related objects are those holding it by a relation (IMAN_) property, an appearance group's
// secondary ones also the path nodes it keeps, and a path node's item its element. The effectivity
// range texts are the text service's words. An attachment line's children are refreshed from what
// its object holds now. The classified object of an item or revision is the one of the two that a
// classification object classifies.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.util.*;

final class ViewerCalls
{
    private ViewerCalls()
    {
    }

    /** The words of the effectivity range panel: its open end buttons and the unit and date "to" markers. */
    static void seed(Store store)
    {
        store.texts.put("k_eff_open_ended_string", "Open ended");
        store.texts.put("k_eff_stock_out_string", "Stock out");
        store.texts.put("k_eff_unit_to_string", " to ");
        store.texts.put("k_eff_date_to_string", " to ");
    }

    static Object call(Services s, Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        switch (op) {
            case "getPrimaryRelatedInfo": {
                // what relates to the object: the objects holding it by a relation property, and that relation
                String uid = text(p[0]);
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>(), relations = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    for (String rel : new TreeSet<String>(o.props.keySet())) {
                        if (rel.startsWith("IMAN_") && store.values(o.uid, rel).contains(uid)) {
                            uids.add(bytes(o.uid));
                            types.add(bytes(store.typeUidOf(o.uid)));
                            relations.add(bytes(rel));
                        }
                    }
                }
                out.put(1, union("seqValue", "seqValue", uids));
                out.put(2, union("seqValue", "seqValue", types));
                out.put(3, union("seqValue", "seqValue", relations));
                return null;
            }
            case "getSecondaryRelatedInfo": {
                // an appearance group's: also the path nodes it keeps (a target view's pasted lines)
                Store.Obj group = store.objects.get(text(p[0]));
                if (group == null || !store.classes(store.typeOf(group.uid)).contains("AppearanceGroup")) {
                    return unknown;
                }
                CmeCalls.call(s, op, p, out);
                for (String node : store.values(group.uid, "group_contents")) {
                    if (store.objects.containsKey(node) && store.objects.get(node).type.equals("MEAppearancePathNode")) {
                        for (int i = 1; i <= 3; i++) {
                            add(out, i, i == 1 ? node : i == 2 ? store.typeUidOf(node) : "group_contents");
                        }
                    }
                }
                return null;
            }
            case "getPathNodeItem": {
                // the item a path node stands for (its element), under any rule
                List<String> item = store.values(text(p[0]), "element");
                out.put(2, bytes(item.isEmpty() ? "" : item.get(0)));
                out.put(3, bytes(item.isEmpty() ? "" : store.typeUidOf(item.get(0))));
                return null;
            }
            case "create": {
                // a release status's end item effectivity, among the status's effectivities
                if (!iface.equals("ICCTEffectivity")) {
                    return unknown;
                }
                String status = text(p[0]), eff = store.create("Effectivity", "end_item", Wire.uidOf(p[1]), "range_type", "1",
                                                                "unit_open_ended_status", "0", "date_open_ended_status", "0");
                List<String> effs = store.values(status, "effectivities");
                effs.add(eff);
                store.objects.get(status).props.put("effectivities", effs);
                out.put(2, bytes(eff));
                out.put(3, bytes(store.typeUidOf(eff)));
                return null;
            }
            case "refreshChildren":
                if (!iface.equals("ICCTCfgAttachmentLine") && !iface.equals("ICCTCfgActivityLine")) {
                    return unknown;
                }
                refresh(store, text(p[0]));
                return null;
            default:
                return unknown;
        }
    }

    /**
     * A release status saved: the range text of each of its effectivities as the server words it
     * (the units as given, or the dates joined by the "to" marker), and its open end, which the
     * unit text names by the open end texts.
     */
    static void saved(Store store, String iface, Object status)
    {
        if (!iface.equals("ICCTReleaseStatus")) {
            return;
        }
        for (String eff : store.values(text(status), "effectivities")) {
            Map<String, Object> props = store.objects.get(eff).props;
            String unit = props.get("unit_range_text") == null ? "" : String.valueOf(props.get("unit_range_text"));
            if ("1".equals(String.valueOf(props.get("range_type")))) {
                props.put("range_text", unit);
                props.put("unit_open_ended_status", unit.contains(store.texts.get("k_eff_open_ended_string")) ? "1"
                                                    : unit.contains(store.texts.get("k_eff_stock_out_string")) ? "2" : "0");
                continue;
            }
            String dates = store.shown(eff, "effectivity_dates");
            List<String> shown = new ArrayList<String>(dates.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(dates.split(",")));
            String open = String.valueOf(props.get("date_open_ended_status"));
            if (open.equals("1") || open.equals("2")) {
                shown.add(store.texts.get(open.equals("1") ? "k_eff_open_ended_string" : "k_eff_stock_out_string"));
            }
            props.put("range_text", String.join(store.texts.get("k_eff_date_to_string"), shown));
        }
    }

    @SuppressWarnings("unchecked")
    private static void add(Map<Integer, Object> out, int at, String value)
    {
        ((List<Object>) ((Map<String, Object>) out.get(at)).get("seqValue")).add(bytes(value));
    }

    /**
     * An attachment line's children as its object holds them now: a line whose object no longer
     * holds its object by its relation goes, and an object now held gets its line (by the type's
     * default child properties for a top line, by the relations its lines show for the others), each
     * an event on the window's board.
     */
    private static void refresh(Store store, String line)
    {
        String owner = store.values(line, "al_object").get(0), window = store.values(line, "me_cl_window").get(0);
        List<String> kept = new ArrayList<String>();
        Set<String> relations = new LinkedHashSet<String>(), shown = new HashSet<String>();
        for (String child : store.values(line, "me_cl_child_lines")) {
            String object = store.values(child, "al_object").isEmpty() ? null : store.values(child, "al_object").get(0);
            String relation = store.display(child, "al_context");
            relations.add(relation);
            if (object != null && store.values(owner, relation).contains(object)) {
                kept.add(child);
                shown.add(object + " " + relation);
            } else {
                PseChangeCalls.post(store, 1, child, line);   // the client drops the line; it stays until then
            }
        }
        if (store.values(line, "me_cl_parent").isEmpty()) {
            relations.clear();
            for (String type : store.classes(store.typeOf(owner))) {
                relations.addAll(store.preferences.getOrDefault(type + "_DefaultChildProperties", new ArrayList<String>()));
            }
        }
        for (String relation : relations) {
            for (String object : store.values(owner, relation)) {
                if (store.objects.containsKey(object) && shown.add(object + " " + relation)) {
                    kept.add(PseChangeCalls.attachmentLine(store, window, object, relation, line));
                    PseChangeCalls.post(store, 0, kept.get(kept.size() - 1), line);
                }
            }
        }
        store.objects.get(line).props.put("me_cl_child_lines", kept);
        store.objects.get(line).props.put("me_cl_has_children", String.valueOf(!kept.isEmpty()));
    }

    /** The object of an item and its revisions that is classified: the one given, else its item or a revision of it; "" for none. */
    static boolean classified(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        if (!op.equals("askActualClassifiedObject")) {
            return false;
        }
        String uid = text(p[0]);
        List<String> candidates = new ArrayList<String>(Collections.singletonList(uid));
        candidates.addAll(store.values(uid, "items_tag"));
        List<String> revisions = new ArrayList<String>(store.values(uid, "revision_list"));
        Collections.reverse(revisions);                         // the latest first
        candidates.addAll(revisions);
        String found = "";
        for (String c : candidates) {
            if (store.objects.containsKey(c) && !ClassificationCalls.classifying(store, c).isEmpty()) {
                found = c;
                break;
            }
        }
        out.put(1, bytes(found));
        return true;
    }
}
