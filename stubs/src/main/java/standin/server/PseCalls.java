package standin.server;

// Part of the server stand-in (see ServerStandIn): the product-structure calls (revision rules,
// BOM windows and lines beyond adding and cutting) answered from the Store, and the properties
// the structure applications read on its types. Hooked from Store() and Services.call.

import java.util.*;

final class PseCalls
{
    /** The properties a revision rule is shown by; a seeded rule has no date, unit or intent. */
    static void seed(Store store)
    {
        Map<String, int[]> rule = store.types.get("RevisionRule").props;
        for (String p : new String[] { "rule_date:2", "rule_unit:5", "rule_end_item:9", "configured_end_item_rev:9",
                                       "intent_list:9:a", "any_intent:6" }) {
            String[] f = p.split(":");
            rule.put(f[0], new int[] { Integer.parseInt(f[1]), f.length > 2 ? 1 : 0, 0 });
        }
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("RevisionRule")) {
                o.props.put("rule_unit", "-1");
            }
        }
        // An engineering change is an item, its revisions the changes a design context and the ECM viewer work in.
        store.type("EngChange", "Item");
        store.type("EngChange Revision", "ItemRevision");
        store.factories.put("EngChange", "Item");
        store.factories.put("EngChange Revision", "ItemRevision");
        // The design context's tables of product items and contexts: the columns shown and their widths.
        for (String table : new String[] { "PortalDesignContextProductItemColumnsShownPref", "PortalDesignContextProductContextColumnsShownPref" }) {
            store.preferences.put(table, new ArrayList<String>(Collections.singletonList("object_string")));
            store.preferences.put(table + "Width", new ArrayList<String>(Collections.singletonList("30")));
        }
    }

    /** Answers a structure call; Services.UNKNOWN when it is none. */
    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out)
    {
        switch (iface + "." + op) {
            case "ICCTRDVService.getQPLBuilds":
                // No spatial index (QPL) build is kept here: no error (0), no message (0), no build ("0").
                out.put(0, 3);
                out.put(1, Wire.bytesList(Arrays.asList("0", "0", "0")));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }
}
