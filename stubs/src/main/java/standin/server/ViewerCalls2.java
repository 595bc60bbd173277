package standin.server;

// Part of the server stand-in (see ServerStandIn): what the viewer and File > Open in VMU ask. A
// saved variant rule's contents are its option values, each "(item id)option=value", as the
// variant rule viewer lists them. The VMU tool (MIME type application/x-vmu) is the one Open in VMU
// starts, whose program is not here; the launch information of the objects given is their uids (an
// item's by its latest revision), with no merge context. The viewer licence is refused at every
// level, as the licence service refuses. An object link to an external application's object
// (WolfObject, which New object link makes for a site's external applications) is made as asked,
// with its name, description and the application's id; its icon is kept in an Image dataset. The
// appearance roots are those of the store (the appearance configuration, behind its licence, makes
// none). Hooked from Store() and Services.call, the contents from Store.values.

import java.util.*;

final class ViewerCalls2
{
    private ViewerCalls2()
    {
    }

    static void seed(Store store)
    {
        store.types.get("VariantRule").props.put("contents", new int[] { Store.STRING, 1, 0 });
        store.create("Tool", "object_name", "VMU", "site_classification", "application/x-vmu");
        store.type("WolfObject", "WorkspaceObject", "app_guid:8", "obj_attrs:8", "IMAN_external_object_icon:9:a");
        store.type("Image", "Dataset");
        store.factories.put("Image", "Dataset");
        store.create("DatasetType", "datasettype_name", "Image", "description", "Image", "named_refs", new ArrayList<String>(Arrays.asList("Image")),
                     "ref_formats", new ArrayList<String>(Arrays.asList("BINARY")), "ref_templates", new ArrayList<String>(Arrays.asList("*")));
    }

    /** A variant rule's option values as "(item id)option=value", in the rule's order. */
    static List<String> contents(Store store, String rule)
    {
        List<String> contents = new ArrayList<String>();
        for (String v : store.values(rule, "option_values")) {
            String option = v.substring(0, v.indexOf('='));
            String item = store.values(option, "parent_item").isEmpty() ? "" : store.display(store.values(option, "parent_item").get(0), "item_id");
            contents.add("(" + item + ")" + store.display(option, "name") + v.substring(v.indexOf('=')));
        }
        return contents;
    }

    /** Answers a viewer call; unknown when it is none. */
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if ((iface + "." + op).equals("ICCTPVViewerService.getLicLevel")) {
            out.put(1, 0);                               // the viewer licence service refuses every level
            out.put(2, false);
            return null;
        }
        if ((iface + "." + op).equals("ICCTWolfObject.create")) {
            String link = store.create("WolfObject", "object_name", Wire.text(p[0]), "object_desc", Wire.text(p[1]),
                                       "app_guid", Wire.text(p[3]), "obj_attrs", Wire.text(p[4]));
            out.put(6, Wire.bytes(link));
            out.put(7, Wire.bytes(store.typeUidOf(link)));
            return null;
        }
        if ((iface + "." + op).equals("ICCTAppearanceRoot.find")) {
            List<String> roots = new ArrayList<String>(), types = new ArrayList<String>();
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("AppearanceRoot")) {
                    roots.add(o.uid);
                    types.add(store.typeUidOf(o.uid));
                }
            }
            out.put(4, Wire.bytesList(roots));
            out.put(5, Wire.bytesList(types));
            return null;
        }
        if (!(iface + "." + op).equals("ICCTInteropService.getInfoForVvi")) {
            return unknown;
        }
        List<String> docs = new ArrayList<String>();
        for (String c : Wire.texts(((Map<?, ?>) p[0]).get("seqValue"))) {
            boolean item = store.objects.containsKey(c) && store.classes(store.types.get(store.objects.get(c).type)).contains("Item");
            docs.add(item ? RevisionRuleCalls.latest(store, c) : c);
        }
        out.put(4, Wire.union("seqValue", "seqValue", Wire.bytesList(docs)));
        out.put(5, null);
        return null;
    }
}
