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
                                       "intent_list:9:a", "any_intent:6", "user_visible:6", "suppressed:6" }) {
            String[] f = p.split(":");
            rule.put(f[0], new int[] { Integer.parseInt(f[1]), f.length > 2 ? 1 : 0, 0 });
        }
        // More rules to choose from, each with the entries its name says (RevisionRuleCalls seeds them).
        store.create("RevisionRule", "object_name", "Latest Released");
        store.create("RevisionRule", "object_name", "Precise Only");
        // the rest of a site's list, each named by the entries it holds: the Express stock list
        // report takes the tenth rule of the list for its export
        for (String name : new String[] { "Any Status; Working", "Any Status; No Working", "Working; Any Status", "Latest by Creation Date",
                                          "Latest by Alpha Rev Order", "Latest by Numerical Rev Order", "Precise; Working" }) {
            store.create("RevisionRule", "object_name", name);
        }
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("RevisionRule")) {
                o.props.put("rule_unit", "-1");
                o.props.put("user_visible", "true");
                o.props.put("suppressed", "false");
            }
        }
        // An engineering change is an item, its revisions the changes a design context and the ECM viewer work in;
        // the type EngineeringChange itself is no item type (AdminCalls seeds it).
        store.type("EngChange", "Item");
        store.type("EngChange Revision", "ItemRevision");
        store.type("EngChange Master", "Item Master");
        store.type("EngChange Revision Master", "ItemRevision Master");
        store.factories.put("EngChange Master", "Form");
        store.factories.put("EngChange Revision Master", "Form");
        store.factories.put("EngChange", "Item");              // the callers take its type as an item type
        store.factories.put("EngChange Revision", "ItemRevision");
        // Architectures (breakdowns of a product) are items with revisions of their own kind.
        store.type("Architecture", "Item");
        store.type("ArchitectureRevision", "ItemRevision");
        // The other types the structure applications look up as they open: appearances, changes,
        // effectivities, supersedures, notes; a part that declares one itself keeps its own.
        for (String t : new String[] { "Appearance", "AppearanceRoot", "AppearanceConfigContext", "AppearanceTrackedItemInfo",
                                       "AppearanceAttrDefinition", "AppearanceAttrMapping", "MEAppearancePathNode", "BomChange",
                                       "Supercedure", "IncrementalChangeElement", "ConfigurationContext", "NoteType",
                                       "ListOfValues", "NameField", "VariantRule" }) {
            if (!store.types.containsKey(t)) {
                store.type(t, "POM_application_object");
            }
        }
        // The view types of BOM views (the structure's kinds of view), made by the client's ViewType factory.
        store.type("ViewType", "POM_application_object", "name:8");   // the class between, that the client's class hierarchy names
        store.type("PSViewType", "ViewType");
        store.factories.put("PSViewType", "ViewType");
        // A window's appearances (none here, so no appearance search), occupancy cache, variant rule and incremental change.
        Map<String, int[]> window = store.types.get("BOMWindow").props;
        window.put("appearance_root", new int[] { Store.REF, 0, 0 });
        window.put("has_occupancy_cache", new int[] { Store.LOGICAL, 0, 0 });
        window.put("variant_rule", new int[] { Store.REF, 0, 0 });
        window.put("incr_change_rev", new int[] { Store.REF, 0, 0 });   // the incremental change the window's edits are made in
        // A line shows its item's id and name, in its name and its title (what a line's toString reads), and its
        // revision's object string (the variant tab's title); the structure editor names a revision's type as prefix, item type, suffix.
        Map<String, int[]> line = store.types.get("BOMLine").props;
        for (String p : new String[] { "bl_line_name", "bl_formatted_title", "bl_item_item_id", "bl_item_object_name", "bl_rev_item_revision_id",
                                       "bl_item_object_type", "bl_rev_object_type", "bl_rev_object_string" }) {
            line.put(p, new int[] { Store.STRING, 0, 0 });
        }
        // A line's legacy occurrence effectivity: the id of the date effectivity (CFM_date_info) set on it.
        // A line refreshed after a change reads the incremental changes affecting it: none here (0).
        line.put("bl_affecting_ice_types", new int[] { Store.INT, 0, 0 });
        // The lines a packed line stands for (its siblings of the same revision, hidden while it is packed).
        line.put("bl_packed_lines", new int[] { Store.REF, 1, 0 });
        // The line it shows under (its parent), which the tree finds a pack master's place by.
        line.put("bl_visible_parent", new int[] { Store.REF, 0, 0 });
        for (String p : new String[] { "bl_has_date_effectivity:8", "bl_has_legacy_occ_effectivity:6", "bl_has_unified_occ_effectivity:6",
                                       "bl_bomview_rev:9", "bl_bomview:9", "bl_is_precise:6", "bl_occ_is_precise:6" }) {
            String[] f = p.split(":");
            line.put(f[0], new int[] { Integer.parseInt(f[1]), 0, 0 });
        }
        // What a structure compare found to differ: the lines of each side for one item.
        store.type("BOMCompareItem", "POM_application_object", "left_lines:9:a", "right_lines:9:a");
        store.factories.put("BOMCompareItem", "POM_application_object");    // the client has no type class of its own for it
        store.type("OccEffectivity", "POM_application_object");
        store.type("CFM_date_info", "OccEffectivity", "id:8", "eff_date:2:a");
        store.factories.put("CFM_date_info", "OccEffectivity");
        // A line's occurrence effectivities of the unified kind (CFMOccEffMode maintenance or upgrade): its unit or date range
        store.type("Effectivity", "POM_application_object", "effectivity_id:8", "range_text:8", "unit_range_text:8", "range_type:5",
                   "effectivity_dates:2:a", "date_open_ended_status:5", "unit_open_ended_status:5", "effectivity_protection:6",
                   "end_item:9", "end_item_rev:9");
        VariantCalls.seed(store);
        ModularCalls.seed(store);
        PseEditCalls.seed(store);
        PseChangeCalls.seed(store);
        QplCalls.seed(store);
        // The products of the design context and architecture applications: the items of type Product (the
        // client's product check), found with the item query; the other items are their parts (work parts).
        store.type("Product", "Item");
        store.type("ProductRevision", "ItemRevision");
        store.factories.put("Product", "Item");
        store.factories.put("ProductRevision", "ItemRevision");
        store.preference("PortalDesignContextProductItemProperties", "object_type");
        store.preference("PortalDesignContextProductItemProperties.object_type", "Product");
        store.preference("PortalDesignContextProductItemQuery", "Item...");
        // The structure editor's data panel holds the genealogy tab, the tabs after it at the places it counts on.
        store.preference("ECM_set_genealogy", "ON");
        store.texts.put("gk_item_rev_type_name_prefix", "");
        store.texts.put("gk_item_rev_type_name_suffix", "Revision");
        // The structure editor's columns: the line's name (its tree column) and quantity, and their widths.
        store.preferences.put("PSEColumnsShownPref", new ArrayList<String>(Arrays.asList("bl_line_name", "bl_quantity")));
        store.preferences.put("PSEShownColumnWidthsPref", new ArrayList<String>(Arrays.asList("40", "10")));
        // Their display names and the line's name, as the text server gives them (its headers, a type's property descriptors).
        store.texts.put("BOMLine.bl_line_name", "BOM Line");
        store.texts.put("BOMLine.bl_quantity", "Quantity");
        store.texts.put("BOMLine.object_name", "Name");
        store.texts.put("BOMLine.bl_has_alternates", "Has alternates");
        // The design context's tables of product items and contexts: the columns shown and their widths.
        for (String table : new String[] { "PortalDesignContextProductItemColumnsShownPref", "PortalDesignContextProductContextColumnsShownPref" }) {
            store.preferences.put(table, new ArrayList<String>(Collections.singletonList("object_string")));
            store.preferences.put(table + "Width", new ArrayList<String>(Collections.singletonList("30")));
        }
    }

    /** A new line in the window of a revision pasted under its parent line (none for a top line), showing the revision configured there. */
    static String newLine(Store store, String window, String parent, String pasted)
    {
        List<String> item = store.values(pasted, "items_tag");
        String rev = configured(store, window, parent, pasted);
        String line = store.create(MechatronicsCalls.lineType(store, rev), "object_name", store.name(rev), "bl_window", window, "bl_parent", parent,
                                   "bl_item", item.isEmpty() ? null : item.get(0), "bl_revision", rev, "pasted_revision", pasted);
        line(store, line);
        return line;
    }

    /**
     * The revision a line of the revision pasted under a parent line shows: the one of its item the window's rule configures
     * there (none where no entry does), or the one pasted for a top line, a line of no item or a window of no rule.
     */
    static String configured(Store store, String window, String parent, String pasted)
    {
        List<String> item = store.values(pasted, "items_tag"), rule = store.values(window, "revision_rule"), up = store.values(parent, "bl_revision");
        return parent == null || item.isEmpty() || rule.isEmpty() ? pasted
               : RevisionRuleCalls.configured(store, rule.get(0), item.get(0), up.isEmpty() ? null : up.get(0), pasted);
    }

    /** The revision a line stands for in its parent's structure: the one pasted, whichever revision it shows. */
    static String pasted(Store store, String line)
    {
        Map<String, Object> props = store.objects.get(line).props;
        return (String) (props.get("pasted_revision") != null ? props.get("pasted_revision") : props.get("bl_revision"));
    }

    /** The line properties the server works out itself (from its window, item, revision, structure and state): none
     *  is modifiable, so the structure editor's cells of them stay read-only. */
    private static final Set<String> WORKED_OUT = new HashSet<String>(Arrays.asList(
        "bl_window", "bl_parent", "bl_item", "bl_revision", "bl_all_child_lines", "bl_quick_num_children", "bl_has_children",
        "bl_is_variant", "bl_has_alternates", "bl_is_packed", "bl_is_orphan", "bl_is_all_history_line", "bl_load_state",
        "bl_has_module", "bl_is_vi", "bl_indented_title", "bl_pack_master", "bl_pack_count", "bl_packed_lines", "bl_line_name",
        "bl_formatted_title", "bl_item_item_id", "bl_rev_item_revision_id", "bl_item_object_type", "bl_rev_object_type",
        "bl_rev_object_string", "bl_line_object", "bl_visible_parent", "bl_bomview_rev", "bl_bomview", "bl_is_precise",
        "bl_occ_is_precise", "bl_affecting_ice_types"));

    /** Whether a property of the type is one the server works out on a line, not modifiable. */
    static boolean workedOut(Store store, Store.Type t, String prop)
    {
        return t != null && WORKED_OUT.contains(prop) && store.classes(t).contains("BOMLine");
    }

    /** Sets the properties a new BOM line shows of its item and revision: "id/rev-name" as its name, "id-name" with no revision. */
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
        props.put("bl_rev_object_string", rev == null ? "" : store.display(rev, "object_string"));
        props.put("bl_line_name", MechatronicsCalls.lineType(store, rev).equals("BOMLine") ? id + (rev == null ? "" : "/" + revId) + "-" + name : store.name(rev));   // a GDE line: its element's name
        props.put("bl_formatted_title", props.get("bl_line_name"));
        props.put("bl_line_object", rev);
        props.put("bl_visible_parent", props.get("bl_parent"));
        props.put("bl_has_children", String.valueOf(rev != null && !store.values(rev, "ps_children").isEmpty()));
        props.put("bl_has_module", String.valueOf(rev != null && ModularCalls.module(store, rev)));
        // the revision's BOM view revision, whose structure the line's children are, and whether it is precise
        List<String> views = rev == null ? Collections.<String>emptyList() : store.values(rev, "structure_revisions");
        props.put("bl_bomview_rev", views.isEmpty() ? null : views.get(0));
        props.put("bl_bomview", views.isEmpty() ? null : store.objects.get(views.get(0)).props.get("bom_view"));
        props.put("bl_is_precise", String.valueOf(!views.isEmpty() && Boolean.parseBoolean(store.display(views.get(0), "is_precise"))));
        // whether the structure the line's occurrence is in (its parent's) is precise; a top line is in none
        Store.Obj parent = store.objects.get(props.get("bl_parent"));
        props.put("bl_occ_is_precise", String.valueOf(parent != null && Boolean.parseBoolean(String.valueOf(parent.props.get("bl_is_precise")))));
        QplCalls.occurrence(store, line);
    }

    /** Whether a revision is the one given or holds it in its structure, at any depth. */
    static boolean holds(Store store, String rev, String held)
    {
        if (rev.equals(held)) {
            return true;
        }
        for (String child : store.values(rev, "ps_children")) {
            if (holds(store, child, held)) {
                return true;
            }
        }
        return false;
    }

    /** Each store's markpoints placed and not forgotten yet: each id with the number of the store's next new object then. */
    private static final Map<Store, TreeMap<Integer, Integer>> markpoints = new WeakHashMap<Store, TreeMap<Integer, Integer>>();

    /** Each store's bulletin board: the BOM events (reason, line, parent, sibling) not yet read by the client. */
    private static final Map<Store, List<String[]>> boards = new WeakHashMap<Store, List<String[]>>();

    /** Posts a BOM event on the bulletin board: a line added or removed under its parent. */
    static void event(Store store, int reason, String line, String parent, String sibling)
    {
        post(store, new String[] { String.valueOf(reason), line, parent, sibling });
        if (store.objects.containsKey(parent)) {
            store.objects.get(parent).props.put("bl_has_children", String.valueOf(!store.values(parent, "bl_all_child_lines").isEmpty()));
        }
        modified(store, line);
    }

    /** The line's window now holds a change not yet saved. */
    static void modified(Store store, String line)
    {
        List<String> window = store.values(line, "bl_window");
        if (!window.isEmpty() && store.objects.containsKey(window.get(0))) {
            store.objects.get(window.get(0)).props.put("is_modified", "true");
        }
    }

    static synchronized void post(Store store, String[] event)
    {
        boards.computeIfAbsent(store, s -> new ArrayList<String[]>()).add(event);
    }

    /** A saved BOM window (or the window of a saved line) holds no unsaved change any more; the revisions it gave a BOM view revision, as the session's updates tell the client. */
    static void saved(Store store, String iface, Object[] p, Map<String, String> updated)
    {
        // a line saved (File > Save on the editor's selected line) saves its window
        List<String> of = iface.equals("ICCTBOMLine") && p.length > 0 ? store.values(Wire.text(p[0]), "bl_window") : Collections.<String>emptyList();
        Store.Obj window = iface.equals("ICCTBOMWindow") && p.length > 0 ? store.objects.get(Wire.text(p[0]))
                           : of.isEmpty() ? null : store.objects.get(of.get(0));
        if (window != null) {
            boolean changed = window.props.remove("is_modified") != null;
            if (changed) {
                updated.put(window.uid, "is_modified");   // the window saved holds no change now: its editors' File > Save greys
            }
            CmeCalls.keepOccurrences(store, window.uid);
            // a revision given a structure in the window has its first BOM view revision made, of the site's default view type
            List<String> type = store.preferences.getOrDefault("PSE_default_view_type", new ArrayList<String>());
            String view = type.isEmpty() ? null : store.find("PSViewType", "name", type.get(0));
            for (String line : PseChangeCalls.lines(store, store.values(window.uid, "top_line"))) {
                String rev = (String) store.objects.get(line).props.get("bl_revision");
                if (view != null && rev != null && !store.values(rev, "ps_children").isEmpty() && store.values(rev, "structure_revisions").isEmpty()) {
                    CommandCallsLZ.viewRevision(store, rev, view, "false");
                    updated.put(rev, "structure_revisions");
                }
                for (String bvr : changed && rev != null ? store.values(rev, "structure_revisions") : Collections.<String>emptyList()) {
                    store.objects.get(bvr).props.put("struct_last_mod_date", Store.now());   // the structures the save wrote
                }
                if (rev != null && store.objects.get(line).props.get("bl_bomview_rev") == null) {
                    List<String> views = store.values(rev, "structure_revisions");
                    store.objects.get(line).props.put("bl_bomview_rev", views.isEmpty() ? null : views.get(0));
                    store.objects.get(line).props.put("bl_bomview", views.isEmpty() ? null : store.objects.get(views.get(0)).props.get("bom_view"));
                }
            }
        }
    }

    /** Sets an occurrence effectivity's id, unit range or dates, open end, protection and end item from a call's arguments. */
    private static String occEffectivity(Store store, String eff, Map<String, Object> a)
    {
        List<String> dates = new ArrayList<String>(), shown = new ArrayList<String>();
        for (Object d : a.get("dateRange") instanceof List ? (List<?>) a.get("dateRange") : Collections.emptyList()) {
            Date date = new Date(Long.parseLong(String.valueOf(d)) * 1000);
            dates.add(new java.text.SimpleDateFormat("yyyy:MM:dd:H:m:s").format(date));
            shown.add(new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm").format(date));
        }
        String unit = String.valueOf(a.get("unitRangeText"));
        Map<String, Object> props = store.objects.get(eff).props;
        props.put("effectivity_id", a.get("effectivityId"));
        props.put("unit_range_text", unit);
        props.put("range_text", unit.isEmpty() ? String.join(" to ", shown) : unit);
        props.put("range_type", unit.isEmpty() ? 2 : 1);
        props.put("effectivity_dates", dates);
        props.put("date_open_ended_status", a.get("dateRangeOpenEndedStatus"));
        props.put("effectivity_protection", a.get("isProtected"));
        props.put("end_item", a.get("endItem"));
        props.put("end_item_rev", a.get("endItemRev"));
        return eff;
    }

    /** A response of the XML kind that lists the objects given. */
    static void objects(TcResponse resp, List<String> uids)
    {
        resp.setTcBizObjs(new TcBizObjsType());
        resp.getTcBizObjs().setTcObjects(new TcObjectsType());
        for (String uid : uids) {
            TcObjRefType ref = new TcObjRefType();
            ref.setUid(uid);
            resp.getTcBizObjs().getTcObjects().getTcObjRef().add(ref);
        }
    }

    /** Answers a structure service of the XML kind; false when it is none. */
    static boolean service(Services services, Store store, String call, Map<String, Object> a, TcResponse resp)
    {
        switch (call) {
            case "TcBOMService.openBOMWindow": {
                // A window under the given rule (or the default one), its top line the revision
                // given, or the latest of the item given; configured by the saved variant rule given.
                String rule = (String) a.get("cfmRule");
                if (rule == null || rule.isEmpty()) {
                    rule = store.find("RevisionRule", "object_type", "RevisionRule");
                }
                String rev = (String) a.get("itemRev");
                boolean byRule = (rev == null || rev.isEmpty()) && a.get("item") != null && !((String) a.get("item")).isEmpty();
                if (byRule) {   // the item's revision the rule configures: none shows the top line of no revision
                    rev = RevisionRuleCalls.configured(store, rule, (String) a.get("item"), null, null);
                }
                for (Store.Obj o : (rev == null || rev.isEmpty()) ? store.objects.values() : Collections.<Store.Obj>emptyList()) {
                    rev = store.values(o.uid, "structure_revisions").contains(a.get("bvr")) ? o.uid : rev;   // the revision of the view given
                }
                if (!byRule && (rev == null || !store.objects.containsKey(rev))) {
                    return false;
                }
                String window = store.create("BOMWindow", "revision_rule", rule);
                store.objects.get(window).props.put("top_line", services.bomLine(window, null, rev));
                ArchCalls.hideSuppressed(store, window, (String) store.objects.get(window).props.get("top_line"));   // as setWindowTopLine's
                String saved = (String) a.get("varRule");
                if (saved != null && store.objects.containsKey(saved)) {
                    VariantCalls.applySaved(store, window, saved);   // the saved variant rule given configures the window
                }
                objects(resp, Collections.singletonList(window));
                return true;
            }
            case "TcEffectivityService.createOccurrenceEffectivities": {
                // one effectivity a line, of the unit range or the dates given, held in the line's occ_effectivities
                List<String> made = new ArrayList<String>();
                for (Object o : a.get("bomLines") instanceof List ? (List<?>) a.get("bomLines") : Collections.emptyList()) {
                    String line = String.valueOf(o), eff = occEffectivity(store, store.create("Effectivity"), a);
                    List<String> effs = store.values(line, "occ_effectivities");
                    effs.add(eff);
                    store.set(line, "occ_effectivities", effs);
                    store.objects.get(line).props.put("bl_has_unified_occ_effectivity", true);
                    made.add(eff);
                }
                objects(resp, made);
                return true;
            }
            case "TcEffectivityService.editOccurrenceEffectivity":
                // the line's effectivity given takes the id, range, end item and protection given
                if (!store.values((String) a.get("bomLine"), "occ_effectivities").contains(a.get("eff"))) {
                    throw new IllegalArgumentException("no effectivity of the line: " + a.get("eff"));
                }
                occEffectivity(store, (String) a.get("eff"), a);
                return true;
            case "TcEffectivityService.removeOccurrenceEffectivities": {
                // the effectivities given taken off the line and deleted; the line keeps its flag while it holds one
                String line = (String) a.get("bomLine");
                List<String> effs = store.values(line, "occ_effectivities");
                for (Object eff : a.get("effsToRemove") instanceof List ? (List<?>) a.get("effsToRemove") : Collections.emptyList()) {
                    if (effs.remove(String.valueOf(eff))) {
                        store.delete(String.valueOf(eff));
                    }
                }
                store.set(line, "occ_effectivities", effs);
                store.objects.get(line).props.put("bl_has_unified_occ_effectivity", !effs.isEmpty());
                return true;
            }
            case "TcEffectivityService.askOccurrenceEffectivities":
                objects(resp, store.values((String) a.get("bomLine"), "occ_effectivities"));
                return true;
            case "TcBOMService.listPackedLines":
                objects(resp, store.values((String) a.get("bomline"), "bl_packed_lines"));
                return true;
            case "TcBOMService.listRevisionRules": {           // the rules saved (one made and never saved is none)
                List<String> rules = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("RevisionRule") && o.props.get("never_saved") == null) {
                        rules.add(o.uid);
                    }
                }
                objects(resp, rules);
                return true;
            }
            case "TcBOMService.getBulletinBoardEvents": {
                // The events posted since the last read, each once.
                List<String[]> events;
                synchronized (PseCalls.class) {
                    events = boards.remove(store);
                }
                resp.setTcNonBizObjs(new TcNonBizObjsType());
                for (String[] e : events == null ? Collections.<String[]>emptyList() : events) {
                    TcPseudoObjType event = new TcPseudoObjType();
                    event.setId("BOMEvent");
                    event.setType(e[0]);
                    String[] names = e[0].length() == 4 ? new String[] { "window", "parent", "sibling" } : new String[] { "bomline", "parent", "sibling" };
                    for (int i = 0; i < names.length; i++) {
                        TcPseudoPropType prop = new TcPseudoPropType();
                        prop.setName(names[i]);
                        prop.setValue(e[i + 1]);
                        event.getTcPseudoProp().add(prop);
                    }
                    resp.getTcNonBizObjs().getTcPseudoObj().add(event);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** Answers a structure call; Services.UNKNOWN when it is none. */
    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out, Map<String, String> updated) throws Services.Fault
    {
        if (op.equals("setIMANPropertyDateArray") || op.equals("setIMANPropertyStringArray")) {
            // The dates of a property (an effectivity's ranges) or its texts (a task's duration), each as the
            // client wrote it; unset ones left out.
            List<String> dates = new ArrayList<String>();
            for (Object d : (List<?>) p[2]) {
                Object v = d instanceof Map ? ((Map<?, ?>) d).get("string_value") : null;
                if (v != null) {
                    dates.add(Wire.text(v));
                }
            }
            store.set(Wire.text(p[0]), Wire.text(p[1]), dates);
            return null;
        }
        switch (iface + "." + op) {
            case "ICCTSession.placeMarkpoint": {
                // A new markpoint's id, one more than the last placed, which the client hands back to forget it.
                synchronized (markpoints) {
                    TreeMap<Integer, Integer> placed = markpoints.computeIfAbsent(store, s -> new TreeMap<Integer, Integer>());
                    int id = placed.isEmpty() ? 1 : placed.lastKey() + 1;
                    placed.put(id, store.next);
                    return id;
                }
            }
            case "ICCTSession.forgetMarkpoint":
            case "ICCTSession.rollToMarkpoint":
                synchronized (markpoints) {
                    TreeMap<Integer, Integer> placed = markpoints.getOrDefault(store, new TreeMap<Integer, Integer>());
                    Integer id = Integer.valueOf(String.valueOf(p[0])), first = placed.remove(id);
                    if (first == null) {
                        throw new IllegalArgumentException("no markpoint " + p[0] + " is placed");
                    }
                    if (op.equals("forgetMarkpoint")) {
                        return null;
                    }
                    // The roll: the markpoints placed after it go, and so do the objects made since, newest first,
                    // with the references to them. Changes to the objects that were there before stay.
                    placed.tailMap(id).clear();
                    List<String> made = new ArrayList<String>(store.objects.keySet());
                    for (int i = made.size() - 1; i >= 0; i--) {
                        if (made.get(i).matches("SI\\d+") && Long.parseLong(made.get(i).substring(2)) >= first) {
                            store.delete(made.get(i));
                        }
                    }
                    return Boolean.TRUE;
                }
            case "ICCTBOMLine.getNewSequenceNumber": {
                // The number after the largest find number of the line's lines, those its variant rule hides among them
                // (kept aside as its structure's lines), in the steps of 10 lines are numbered by.
                int last = 0;
                List<String> lines = store.values(Wire.text(p[0]), "structure_lines");
                lines.addAll(store.values(Wire.text(p[0]), "bl_all_child_lines"));
                for (String child : lines) {
                    String n = store.display(child, "bl_sequence_no");
                    last = n.matches("\\d+") ? Math.max(last, Integer.parseInt(n)) : last;
                }
                out.put(2, Wire.union("string_value", "string_value", Wire.bytes(String.valueOf(last + 10))));
                return null;
            }
            case "ICCTBOMWindow.askVariantRule": {
                // A window's variant rule, made with the window's first question for it; it
                // configures nothing until options are set on it.
                Store.Obj window = store.objects.get(Wire.text(p[0]));
                if (window != null && window.props.get("variant_rule") == null) {
                    window.props.put("variant_rule", store.create("VariantRule", "object_name", "", "bom_window", window.uid));
                }
                String rule = window == null ? "" : (String) window.props.get("variant_rule");
                out.put(1, Wire.bytes(rule));
                out.put(2, Wire.bytes(store.typeUidOf(rule)));
                return null;
            }
            case "ICCTVariantRule.copy": {
                // A copy of the rule, for the window given (or the rule's own), which the variant dialog edits.
                Store.Obj rule = store.objects.get(Wire.text(p[0]));
                if (rule == null) {
                    throw new IllegalArgumentException("no such variant rule");
                }
                String copy = store.create("VariantRule", "object_name", rule.props.get("object_name"),
                                           "option_values", store.values(rule.uid, "option_values"), "saved_rule", rule.props.get("saved_rule"));
                String window = Wire.uidOf(p[1]) != null ? Wire.uidOf(p[1]) : (String) rule.props.get("bom_window");
                if (window != null && store.objects.containsKey(window)) {
                    store.objects.get(copy).props.put("bom_window", window);
                }
                out.put(2, Wire.bytes(copy));
                out.put(3, Wire.bytes(store.typeUidOf(copy)));
                return null;
            }
            case "ICCTVariantRule.askVRule": {
                // The saved rule the rule was saved as or loaded from, if any, and whether its values differ from it.
                Store.Obj rule = store.objects.get(Wire.text(p[0]));
                String saved = rule == null ? null : (String) rule.props.get("saved_rule");
                saved = saved != null && store.objects.containsKey(saved) ? saved : "";
                out.put(1, Wire.bytes(saved));
                out.put(2, Wire.bytes(saved.isEmpty() ? "" : store.typeUidOf(saved)));
                out.put(3, !saved.isEmpty() && !new HashSet<String>(store.values(saved, "option_values"))
                                                    .equals(new HashSet<String>(store.values(rule.uid, "option_values"))));
                return null;
            }
            case "ICCTBOMWindow.isModified": {
                // Adds and cuts reach the structure at once; the window counts them as unsaved until it is saved.
                Store.Obj window = store.objects.get(Wire.text(p[0]));
                out.put(1, window != null && window.props.get("is_modified") != null);
                return null;
            }
            case "ICCTOccEffectivity.create": {
                // A date effectivity with the id given and no dates yet.
                String id = Wire.text(((Map<?, ?>) p[0]).get("string_value"));
                if (id.isEmpty() || store.find("CFM_date_info", "id", id) != null) {
                    throw new IllegalArgumentException("an effectivity needs an id of its own: " + id);
                }
                String eff = store.create("CFM_date_info", "id", id, "object_name", id);
                out.put(1, Wire.bytes(eff));
                out.put(2, Wire.bytes(store.typeUidOf(eff)));
                return null;
            }
            case "ICCTBOMLine.askOccurrenceEffectivity": {
                // The date effectivity whose id the line holds; none when it holds none.
                List<String> id = store.values(Wire.text(p[0]), "bl_has_date_effectivity");
                String eff = id.isEmpty() || id.get(0).isEmpty() ? null : store.find("CFM_date_info", "id", id.get(0));
                out.put(1, Wire.bytes(eff == null ? "" : eff));
                out.put(2, Wire.bytes(eff == null ? "" : store.typeUidOf(eff)));
                return null;
            }
            case "ICCTBOMLine.setOccurrenceEffectivity": {
                // The line holds the effectivity's id, or none when the union is unset.
                Store.Obj line = store.objects.get(Wire.text(p[0]));
                String eff = Wire.uidOf(p[1]);
                if (line == null || (eff != null && !store.objects.containsKey(eff))) {
                    throw new IllegalArgumentException("no such line or effectivity");
                }
                line.props.put("bl_has_date_effectivity", eff == null ? "" : store.display(eff, "id"));
                return null;
            }
            case "ICCTRDVService.replaceDesignInProduct": {
                // Replace component: each line given now stands for the new revision, in its line
                // and in the structure of its parent's revision (what a new window on it shows; its window's close unsaved puts that back),
                // told to the client as a change of the line and, among the session's updates, of its window.
                String rev = Wire.uidOf(p[0]);
                Object seq = p[2] instanceof Map ? ((Map<?, ?>) p[2]).get("seqValue") : null;
                for (String line : seq == null || rev == null ? new ArrayList<String>() : Wire.texts(seq)) {
                    List<String> up = store.values(line, "bl_parent");
                    if (!up.isEmpty()) {
                        String owner = store.values(up.get(0), "bl_revision").get(0);
                        CmeCalls.unsaved(store, up.get(0), owner);
                        List<String> under = store.values(owner, "ps_children");
                        under.set(CmeCalls.atPlaces(store, up.get(0)).indexOf(line), rev);   // its own place, not the first of its revision's
                        store.objects.get(owner).props.put("ps_children", under);
                        modified(store, line);
                        updated.put(store.values(line, "bl_window").get(0), "is_modified");   // its editors' File > Save lights
                    }
                    List<String> item = store.values(rev, "items_tag");
                    store.objects.get(line).props.put("bl_revision", rev);
                    store.objects.get(line).props.put("pasted_revision", rev);
                    store.objects.get(line).props.put("bl_item", item.isEmpty() ? null : item.get(0));
                    store.objects.get(line).props.put("bl_all_child_lines", new ArrayList<String>());
                    line(store, line);
                    post(store, new String[] { "2", line, up.isEmpty() ? "" : up.get(0), "" });   // the open window shows it, as Replace part's
                }
                return null;
            }
            case "ICCTBOMLine.bomCompareModes":
                out.put(1, Wire.bytesList(Arrays.asList(COMPARE_MODES[0])));
                out.put(2, Wire.bytesList(Arrays.asList(COMPARE_MODES[1])));
                return null;
            case "ICCTBOMLine.bomCompareSetStopLines":
                // The lines of a structure below which a compare does not look.
                store.objects.get(Wire.text(p[0])).props.put("compare_stops", Wire.texts(p[1]));
                return null;
            case "ICCTBOMLine.bomCompareExecute":
                out.put(4, compare(store, Wire.text(p[0]), Wire.text(p[1]), Wire.text(((Map<?, ?>) p[2]).get("string_value"))));
                return null;
            case "ICCTBOMLine.bomCompareReport": {
                // The report of the last compare in the line's window: a text and a compare item for each difference.
                String window = store.values(Wire.text(p[0]), "bl_window").get(0);
                out.put(1, Wire.bytesList(store.values(window, "compare_report")));
                out.put(2, Wire.bytesList(store.values(window, "compare_items")));
                return null;
            }
            case "ICCTBOMLine.bomCompareListBomlines": {
                // The lines of each side that a compare item stands for.
                String item = Wire.text(p[0]);
                for (int side = 0; side < 2; side++) {
                    List<String> lines = store.values(item, side == 0 ? "left_lines" : "right_lines"), types = new ArrayList<String>();
                    for (String l : lines) {
                        types.add(store.typeUidOf(l));
                    }
                    out.put(1 + 2 * side, Wire.bytesList(lines));
                    out.put(2 + 2 * side, Wire.bytesList(types));
                }
                return null;
            }
            case "ICCTBOMLine.bomCompareClear": {
                String window = store.values(Wire.text(p[0]), "bl_window").get(0);
                for (String item : store.values(window, "compare_items")) {
                    store.delete(item);
                }
                store.objects.get(window).props.remove("compare_report");
                store.objects.get(window).props.remove("compare_items");
                return null;
            }
            case "ICCTRDVService.askCompositeProperties": {
                // Each property of the component, a dotted name followed through the objects it references.
                List<Object> values = new ArrayList<Object>();
                for (Object name : (List<?>) p[2]) {
                    String[] path = Wire.text(((Map<?, ?>) name).get("string_value")).split("\\.");
                    String uid = Wire.text(p[0]);
                    for (int i = 0; i < path.length - 1 && uid != null; i++) {
                        List<String> next = store.values(uid, path[i]);
                        uid = next.isEmpty() ? null : next.get(0);
                    }
                    values.add(Wire.union("string_value", "string_value", Wire.bytes(uid == null ? "" : store.display(uid, path[path.length - 1]))));
                }
                out.put(3, values.size());
                out.put(4, values);
                return null;
            }
            case "ICCTBOMWindow.askECFlag":
                out.put(1, Boolean.parseBoolean(store.display(Wire.text(p[0]), "ec_flag")));
                return null;
            case "ICCTBOMWindow.setECFlag":
                // a window tracks the engineering change set on it; without one there is none to track
                if (Boolean.parseBoolean(String.valueOf(p[1])) && store.values(Wire.text(p[0]), "ec_object").isEmpty()) {
                    throw new Services.Fault(1, "The window has no engineering change to track.");
                }
                store.objects.get(Wire.text(p[0])).props.put("ec_flag", String.valueOf(p[1]));
                return null;
            case "ICCTBOMWindow.setECObject":
                store.objects.get(Wire.text(p[0])).props.put("ec_object", Wire.text(p[1]));
                return null;
            case "ICCTBOMWindow.askECObject":
            case "ICCTBOMWindow.askBvr": {
                // the change the window tracks, or the BOM view revision of its top line
                String window = Wire.text(p[0]);
                List<String> found = op.equals("askECObject") ? store.values(window, "ec_object")
                                                               : store.values(window, "top_line").isEmpty() ? new ArrayList<String>()
                                                               : store.values(store.values(window, "top_line").get(0), "bl_bomview_rev");
                out.put(1, Wire.bytes(found.isEmpty() ? "" : found.get(0)));
                out.put(2, Wire.bytes(found.isEmpty() ? "" : store.typeUidOf(found.get(0))));
                return null;
            }
            case "ICCTClassService.findByClass":
            case "ICCTClassService.findByClassMulti": {
                // The objects of the class (or a class below it) whose attributes match the values,
                // '*' matching any text; what the structure editor's open-by-name searches with, and
                // (one attribute) the organization tree's search.
                String cls = Wire.text(p[0]);
                List<String> attrs = p[1] instanceof List ? Wire.texts(p[1]) : Arrays.asList(Wire.text(p[1]));
                List<String> values = p[2] instanceof List ? Wire.texts(p[2]) : Arrays.asList(Wire.text(p[2]));
                List<Object> uids = new ArrayList<Object>(), classes = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    boolean match = store.classes(store.types.get(o.type)).contains(cls);
                    for (int i = 0; match && i < attrs.size(); i++) {
                        String v = i < values.size() ? values.get(i) : "";
                        match = v.isEmpty() || store.display(o.uid, attrs.get(i)).matches(Wire.glob(v));
                    }
                    if (match) {
                        uids.add(Wire.bytes(o.uid));
                        classes.add(Wire.bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(3, Wire.union("seqValue", "seqValue", uids));
                out.put(4, Wire.union("seqValue", "seqValue", classes));
                return null;
            }
            default:
                return VariantCalls.call(store, iface, op, p, out);
        }
    }

    /** The compare modes (names, then shown names): the lines right below the two, or all lines below them. */
    private static final String[][] COMPARE_MODES = { { "SingleLevel", "MultiLevel" }, { "Single level", "Multi level" } };

    /**
     * Compares the structures below two lines item by item (the revisions of each item's lines,
     * in order, else their quantities and find numbers), keeps a report line and a compare item for each item that differs in the left
     * line's window, and answers whether any differs.
     */
    private static boolean compare(Store store, String left, String right, String mode)
    {
        boolean multi = "MultiLevel".equals(mode);
        Map<String, List<String>> l = new TreeMap<String, List<String>>(), r = new TreeMap<String, List<String>>();
        below(store, left, multi, store.values(left, "compare_stops"), l);
        below(store, right, multi, store.values(right, "compare_stops"), r);
        Set<String> ids = new TreeSet<String>(l.keySet());
        ids.addAll(r.keySet());
        List<String> report = new ArrayList<String>(), items = new ArrayList<String>();
        for (String id : ids) {
            List<String> a = l.getOrDefault(id, new ArrayList<String>()), b = r.getOrDefault(id, new ArrayList<String>());
            String was = revisions(store, a, false), is = revisions(store, b, false);
            if (was.equals(is)) {
                was = revisions(store, a, true);
                is = revisions(store, b, true);
            }
            if (!was.equals(is)) {
                report.add(id + ": " + was + " -> " + is);
                items.add(store.create("BOMCompareItem", "left_lines", a, "right_lines", b));
            }
        }
        String window = store.values(left, "bl_window").get(0);
        store.objects.get(window).props.put("compare_report", report);
        store.objects.get(window).props.put("compare_items", items);
        return !report.isEmpty();
    }

    /** The lines below a line by their item's id, one level or all levels down to the stop lines. */
    private static void below(Store store, String line, boolean multi, List<String> stops, Map<String, List<String>> byId)
    {
        for (String child : store.values(line, "bl_all_child_lines")) {
            byId.computeIfAbsent(store.display(child, "bl_item_item_id"), k -> new ArrayList<String>()).add(child);
            if (multi && !stops.contains(child)) {
                below(store, child, true, stops, byId);
            }
        }
    }

    /** The revision ids of the lines, in order ("A,A" for two lines of revision A), each with its quantity and find number when asked. */
    private static String revisions(Store store, List<String> lines, boolean occurrence)
    {
        List<String> ids = new ArrayList<String>();
        for (String line : lines) {
            String qty = store.display(line, "bl_quantity"), find = store.display(line, "bl_sequence_no");
            ids.add(store.display(line, "bl_rev_item_revision_id") + (occurrence ? " (" + (qty.isEmpty() ? "no qty" : "qty " + qty)
                                                                              + (find.isEmpty() ? "" : ", find no. " + find) + ")" : ""));
        }
        return String.join(",", ids);
    }

}
