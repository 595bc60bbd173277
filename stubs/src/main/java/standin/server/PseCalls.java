package standin.server;

// Part of the server stand-in (see ServerStandIn): the product-structure calls (revision rules,
// BOM windows and lines beyond adding and cutting) answered from the Store, and the properties
// the structure applications read on its types. Hooked from Store() and Services.call.

import com.ugsplm.tc.codegen.parser.newreqresp.*;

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
        store.type("EngineeringChange", "Item");
        store.type("EngChange", "EngineeringChange");
        store.type("EngChange Revision", "ItemRevision");
        store.factories.put("EngChange", "EngineeringChange");
        store.factories.put("EngChange Revision", "ItemRevision");
        // The other types the structure applications look up as they open: appearances, changes,
        // effectivities, supersedures, notes; a part that declares one itself keeps its own.
        for (String t : new String[] { "Appearance", "AppearanceRoot", "AppearanceConfigContext", "AppearanceTrackedItemInfo",
                                       "AppearanceAttrDefinition", "AppearanceAttrMapping", "MEAppearancePathNode", "BomChange",
                                       "Supercedure", "Effectivity", "IncrementalChangeElement", "ConfigurationContext", "NoteType" }) {
            if (!store.types.containsKey(t)) {
                store.type(t, "POM_application_object");
            }
        }
        // The view types of BOM views (the structure's kinds of view), made by the client's ViewType factory.
        store.type("PSViewType", "POM_application_object", "name:8");
        store.factories.put("PSViewType", "ViewType");
        // A line shows its item's id and name; the structure editor names a revision's type as prefix, item type, suffix.
        Map<String, int[]> line = store.types.get("BOMLine").props;
        for (String p : new String[] { "bl_line_name", "bl_item_item_id", "bl_item_object_name", "bl_rev_item_revision_id",
                                       "bl_item_object_type", "bl_rev_object_type" }) {
            line.put(p, new int[] { Store.STRING, 0, 0 });
        }
        store.texts.put("gk_item_rev_type_name_prefix", "");
        store.texts.put("gk_item_rev_type_name_suffix", "Revision");
        // The structure editor's columns: the line's name (its tree column) and quantity, and their widths.
        store.preferences.put("PSEColumnsShownPref", new ArrayList<String>(Arrays.asList("bl_line_name", "bl_quantity")));
        store.preferences.put("PSEShownColumnWidthsPref", new ArrayList<String>(Arrays.asList("40", "10")));
        // The design context's tables of product items and contexts: the columns shown and their widths.
        for (String table : new String[] { "PortalDesignContextProductItemColumnsShownPref", "PortalDesignContextProductContextColumnsShownPref" }) {
            store.preferences.put(table, new ArrayList<String>(Collections.singletonList("object_string")));
            store.preferences.put(table + "Width", new ArrayList<String>(Collections.singletonList("30")));
        }
    }

    /** Sets the properties a new BOM line shows of its item and revision: "id/rev-name" as its name. */
    static void line(Store store, String line)
    {
        Map<String, Object> props = store.objects.get(line).props;
        String item = (String) props.get("bl_item"), rev = (String) props.get("bl_revision");
        String id = item == null ? "" : store.display(item, "item_id"), name = item == null ? "" : store.display(item, "object_name");
        String revId = rev == null ? "" : store.display(rev, "item_revision_id");
        props.put("bl_item_item_id", id);
        props.put("bl_item_object_name", name);
        props.put("bl_rev_item_revision_id", revId);
        props.put("bl_item_object_type", item == null ? "" : store.display(item, "object_type"));
        props.put("bl_rev_object_type", rev == null ? "" : store.display(rev, "object_type"));
        props.put("bl_line_name", id + "/" + revId + "-" + name);
    }

    /** Answers a structure service of the XML kind; false when it is none. */
    static boolean service(Services services, Store store, String call, Map<String, Object> a, TcResponse resp)
    {
        switch (call) {
            case "TcBOMService.openBOMWindow": {
                // A window under the given rule (or the default one), its top line the revision
                // given, or the latest of the item given.
                String rule = (String) a.get("cfmRule");
                if (rule == null || rule.isEmpty()) {
                    rule = store.find("RevisionRule", "object_type", "RevisionRule");
                }
                String rev = (String) a.get("itemRev");
                if ((rev == null || rev.isEmpty()) && a.get("item") != null && !((String) a.get("item")).isEmpty()) {
                    List<String> revs = store.values((String) a.get("item"), "revision_list");
                    rev = revs.isEmpty() ? null : revs.get(revs.size() - 1);
                }
                if (rev == null || !store.objects.containsKey(rev)) {
                    return false;
                }
                String window = store.create("BOMWindow", "revision_rule", rule);
                store.objects.get(window).props.put("top_line", services.bomLine(window, null, rev));
                resp.setTcBizObjs(new TcBizObjsType());
                resp.getTcBizObjs().setTcObjects(new TcObjectsType());
                TcObjRefType ref = new TcObjRefType();
                ref.setUid(window);
                resp.getTcBizObjs().getTcObjects().getTcObjRef().add(ref);
                return true;
            }
            default:
                return false;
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
