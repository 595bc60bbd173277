package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls the shared commands
// (com.velnerix.iman.commands.*) make that the other parts of the stand-in do not answer, worked
// on the Store. Archive and restore: archiving records the medium, device, file and comments on
// each object; a restore request is a TransferPending object listing the objects to restore, which
// recovery does at once. A revision revised or saved as another is what the new one is based on.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class CommandCalls
{
    /** Values of getPendingRequests' request type. */
    private static final int ARCHIVE = 1, RESTORE = 2;

    private final Store store;

    CommandCalls(Store store)
    {
        this.store = store;
    }

    /** A copy, named anew, of the form the object holds by the relation; null when it holds none. */
    private String formCopy(String of, String relation, String name, String... owner) throws Services.Fault
    {
        List<String> forms = of == null ? Collections.<String>emptyList() : store.values(of, relation);
        return forms.isEmpty() ? null : CommandCallsNZ.copy(store, forms.get(0), name, owner[0], owner[1]);
    }

    /**
     * A revised revision's BOM view revisions: each a new revision of the same BOM view, holding the old one's structure
     * (the revise dialog's attachments step shows them copied, fixed).
     */
    private void copyViews(String old, String rev)
    {
        for (String view : store.values(old, "structure_revisions")) {
            List<String> views = store.values(rev, "structure_revisions");
            views.add(viewRevision(store, view, store.display(view, "is_precise")));
            store.set(rev, "structure_revisions", views);
            structure(store, old, rev);
        }
    }

    /**
     * The client's deep copy info (each: a relation, the object to copy, the object not to carry, a name) done on the new
     * revision and its item, where the base revision or its item holds the object by that relation: one to copy becomes a
     * copy of that name, one named by neither (a copy as reference) is the base's object of that name, related as it is;
     * one not to carry is left. The base revision's relations no entry names (all of them when the wizard made the new
     * revision before its attachments step) go as the attachments step shows them, by the type's deep copy rules of the
     * operation: copied (an item, revision or folder referenced), not carried, else, with no rule, referenced.
     */
    private void deepCopy(String base, String rev, Object infos, String operation, String... owner) throws Services.Fault
    {
        List<String> baseItem = store.values(base, "items_tag"), item = store.values(rev, "items_tag");
        String[][] pairs = { { base, rev }, { baseItem.isEmpty() ? null : baseItem.get(0), item.isEmpty() ? null : item.get(0) } };
        Set<String> named = new HashSet<String>();
        for (Object o : infos == null ? Collections.emptyList() : (List<?>) infos) {
            Map<?, ?> info = (Map<?, ?>) o;
            String relation = Wire.string(info.get("relation")), name = Wire.string(info.get("objName")), copy = Wire.uidOf(info.get("objectComp"));
            named.add(relation);
            for (String[] pair : Wire.uidOf(info.get("NoCopyComp")) != null ? new String[0][] : pairs) {
                for (String held : pair[0] == null || pair[1] == null ? Collections.<String>emptyList() : store.values(pair[0], relation)) {
                    if (copy != null ? held.equals(copy) : store.display(held, "object_string").equals(name)) {
                        CommandCallsLZ.add(store, pair[1], relation, Collections.singletonList(copy == null ? held : CommandCallsNZ.copyWithFiles(store, held, name, owner[0], owner[1])));
                    }
                }
            }
        }
        List<String> rules = GrmCalls.rules(store, store.objects.get(base).type, operation, null, null, true);
        for (String relation : new ArrayList<String>(store.objects.get(base).props.keySet())) {
            Store.Type rt = store.types.get(relation);
            if (named.contains(relation) || relation.startsWith("IMAN_master_form") || rt == null || !store.classes(rt).contains("ImanRelation")) {
                continue;
            }
            for (String held : store.values(base, relation)) {
                Set<Object> modes = new HashSet<Object>();
                for (String rule : rules) {
                    Map<String, Object> r = store.objects.get(rule).props;
                    Object attach = r.get("attachType");
                    if (rt.uid.equals(r.get("relationType")) && (attach == null || attach.equals(store.typeUidOf(held)))) {
                        modes.add(r.get("copyMode"));
                    }
                }
                List<String> classes = store.classes(store.typeOf(held));
                if (modes.contains("copy_as_object") && !classes.contains("Item") && !classes.contains("ItemRevision") && !classes.contains("Folder")) {
                    CommandCallsLZ.add(store, rev, relation, Collections.singletonList(CommandCallsNZ.copyWithFiles(store, held, CommandCallsNZ.copyName(store, held, base,
                        store.display(item.get(0), "item_id"), store.display(rev, "item_revision_id"), store.name(rev), pref("FLColumnCatIVFSeparatorPref"),
                        pref("FLColumnCatObjSeparatorPref")), owner[0], owner[1])));
                } else if (modes.contains("copy_as_object") || modes.contains("copy_as_reference") || !modes.contains("no_copy")) {
                    CommandCallsLZ.add(store, rev, relation, Collections.singletonList(held));
                }
            }
        }
    }

    private String pref(String name)
    {
        return store.preferences.get(name).get(0);
    }

    /** The revision takes the other's structure: its lines and each kept occurrence value (a revise's, a baseline's). */
    static void structure(Store store, String from, String rev)
    {
        for (Map.Entry<String, Object> e : new ArrayList<Map.Entry<String, Object>>(store.objects.get(from).props.entrySet())) {
            if (e.getKey().startsWith("ps_")) {
                store.objects.get(rev).props.put(e.getKey(), new ArrayList<String>(store.values(from, e.getKey())));
            }
        }
    }

    /** A new revision of a BOM view revision's view, of its type and name, precise as given (a revise's, a baseline's). */
    static String viewRevision(Store store, String view, String precise)
    {
        String copy = store.create("PSBOMViewRevision", "object_name", store.name(view), "bom_view", store.objects.get(view).props.get("bom_view"),
                                   "is_precise", precise, "owning_user", store.actor, "owning_group", store.objects.get(view).props.get("owning_group"));
        store.objects.get(copy).props.put("object_type", store.objects.get(view).props.get("object_type"));
        return copy;
    }

    /** The types and properties the commands' calls work on. */
    static void seed(Store store)
    {
        store.type("TransferPending", "POM_application_object", "obj_list:9:a", "activity:5", "comments:8");
        store.factories.put("TransferPending", "POM_application_object");
        // a check-out as the client reads it: the object, the user who holds it, the site user when checked out from another site
        store.type("Reservation", "POM_object", "reserved_object:9", "user_object:9", "remote_user:8");
        store.factories.put("Reservation", "POM_object");   // the client has no class of its own for it
        // a check-out marks an object checked out ("Y", else empty): a property a table column shows
        store.types.get("POM_application_object").props.put("checked_out", new int[] { Store.STRING, 0, 1 });
        store.texts.put("POM_application_object.checked_out", "Checked-out");
        store.types.get("WorkspaceObject").props.put("archive_date", new int[] { Store.DATE, 0, 0 });
        // what the new-item dialog loads: lists of values, naming rules, the item's unit of measure
        store.type("ListOfValues", "POM_application_object", "lov_name:8", "lov_values:8:a");
        store.type("NameField", "POM_application_object", "rule_name:8");
        store.type("IdContextRule", "POM_application_object", "rule_name:8");
        store.types.get("Item").props.put("uom_tag", new int[] { Store.REF, 0, 0 });
        // forms (an item's and a revision's master forms among them) and a dataset type
        store.type("Form", "WorkspaceObject", "data_file:9");
        // an item's master form holds the item master data that Express mode shows, read only, above a revision master form
        store.type("Item Master", "Form", "user_data_1:8:32", "user_data_2:8:32", "user_data_3:8:32", "project_id:8:32", "product_group:8:32", "erp_number:8:32");
        // a revision's master form is stored in the class ItemVersionMaster, which its form type names as its definition
        store.type("ItemVersionMaster", "Form", "project_id:8:32", "previous_version_id:8:32", "serial_number:8:32", "item_comment:8:240",
                   "user_data_1:8:32", "user_data_2:8:32", "user_data_3:8:32");
        store.type("ItemRevision Master", "ItemVersionMaster");
        store.formClasses.put("ItemRevision Master", "ItemVersionMaster");
        store.type("Text", "Dataset");
        store.factories.put("Item Master", "Form");
        // a configuration form (its date, unit and end item) and a change request form with its costs
        store.type("CMBaseConfiguration", "Form", "from_date:2", "unit_no:5", "end_item_str:8:32");
        store.type("ECR Form", "Form", "non_rec_cost:8:32", "rec_cost:8:32");
        store.factories.put("CMBaseConfiguration", "Form");
        store.factories.put("ECR Form", "Form");
        // the relations an item and a revision hold their master forms by (shown under them: CommandCallsLZ)
        store.types.get("Item").props.put("IMAN_master_form", new int[] { Store.REF, 1, 0 });
        store.types.get("ItemRevision").props.put("IMAN_master_form_rev", new int[] { Store.REF, 1, 0 });
        store.texts.put("Item.IMAN_master_form", "Master form");
        store.texts.put("ItemRevision.IMAN_master_form_rev", "Revision master form");
        store.factories.put("ItemRevision Master", "Form");
        store.factories.put("ItemVersionMaster", "Form");
        store.factories.put("Text", "Dataset");
        // the UG part datasets, for which File > Print and Print as show the print bundles' own panel (UGMASTER/UGPART.PRINTPANEL);
        // the master also takes image files, the named reference the classification instance viewer shows (an instance's
        // image goes into it when its object has no dataset: the client's default, as no preference names one)
        String ugTool = store.create("Tool", "object_name", "UG");
        for (String ug : new String[] { "UGMASTER", "UGPART" }) {
            boolean master = ug.equals("UGMASTER");
            store.type(ug, "Dataset");
            store.factories.put(ug, "Dataset");
            store.create("DatasetType", "datasettype_name", ug, "description", ug, "list_of_tools", new ArrayList<String>(Arrays.asList(ugTool)), "default_tool", ugTool,
                         "named_refs", new ArrayList<String>(master ? Arrays.asList("UGPART", "Image", "Image", "Image") : Arrays.asList("UGPART")),
                         "ref_formats", new ArrayList<String>(master ? Arrays.asList("BINARY", "BINARY", "BINARY", "BINARY") : Arrays.asList("BINARY")),
                         "ref_templates", new ArrayList<String>(master ? Arrays.asList("*.prt", "*.jpg", "*.png", "*.gif") : Arrays.asList("*.prt")));
        }
        // the review package, an item type the Express new-item, import, export and Make active name; its
        // revision type named as the client checks it and its master forms, the item's holding the item master data as Item Master does
        store.type("Review_Pckg", "Item");
        store.type("Review_Pckg Revision", "ItemRevision");
        store.factories.put("Review_Pckg", "Item");
        store.factories.put("Review_Pckg Revision", "ItemRevision");
        store.type("Review_Pckg Master", "Form", "project_id:8:32", "product_group:8:32", "erp_number:8:32");
        store.type("Review_Pckg Revision Master", "Form", "user_data_1:8:32", "user_data_2:8:32", "user_data_3:8:32");
        store.factories.put("Review_Pckg Master", "Form");
        store.factories.put("Review_Pckg Revision Master", "Form");
        // master form type names: prefix + item type + suffix, "Item Master" and "ItemRevision Master"
        store.texts.put("gk_master_prefix", "");
        store.texts.put("gk_master_suffix", " Master");
        store.texts.put("gk_item_rev_type_name_prefix", "");
        store.texts.put("gk_item_rev_type_name_suffix", "Revision");
    }

    /** Answers one proxy call, or returns unknown when it is not one of the commands'. */
    Object call(String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, String... owner) throws Services.Fault
    {
        if (iface.equals("ICCTItem") && op.equals("revise")) {
            // the item, new revision id, name, description: a new revision of the item from its latest (an id it has refused)
            List<String> revs = store.values(text(p[0]), "revision_list");
            String old = revs.get(revs.size() - 1), rev = CommandCallsAK.newRevision(store, old, text(p[1]), owner[0], owner[1]);
            store.set(rev, "object_name", Collections.singletonList(text(p[2])));
            store.set(rev, "object_desc", Collections.singletonList(text(((Map<?, ?>) p[3]).get("string_value"))));
            store.set(rev, "based_on", Collections.singletonList(old));
            CaeCalls.masterForm(store, rev, formCopy(old, "IMAN_master_form_rev", store.display(text(p[0]), "item_id") + "/" + text(p[1]), owner));
            copyViews(old, rev);
            out.put(4, bytes(rev));
            out.put(5, bytes(store.typeUidOf(rev)));
            return null;
        }
        if (iface.equals("ICCTItem") || op.equals("validateId") && Arrays.asList("ICCTPSConnection", "ICCTPSSignal", "ICCTMEProcess", "ICCTMEOP", "ICCTMEWorkarea").contains(iface)) {
            return item(op, p, out, unknown);                // a connection's, signal's, process's, operation's or work area's id is checked as an item's
        }
        if (iface.equals("ICCTUserService") && op.equals("getMethodParameters") && text(p[0]).equals("getValidRelation")) {
            // no site method is registered here: the new-dataset job pastes through its paste command
            throw new Services.Fault(1, "The user method getValidRelation is not registered.");
        }
        if (iface.equals("ICCTReservationService") && Arrays.asList("reserve", "exportReserve", "unReserve", "cancelReservation").contains(op)) {
            // check out marks each object checked out by the user, check in and cancel free it;
            // a check-out with export keeps where the files went, which and when (getExportFilesInfo)
            boolean reserve = op.endsWith("eserve") && !op.equals("unReserve");
            for (String uid : texts(p[0])) {
                Store.Obj o = store.objects.get(uid);
                if (o != null && reserve && "Y".equals(o.props.get("checked_out"))) {
                    throw new Services.Fault(1, store.name(uid) + " is already checked out.");
                }
            }
            for (String uid : texts(p[0])) {
                Store.Obj o = store.objects.get(uid);
                if (o != null) {
                    List<String> history = store.values(uid, "checkout_history");      // a line a check-out, check-in or cancel
                    history.add(Store.now() + "^" + store.name(reserve ? owner[0] : (String) o.props.get("checked_out_user")) + "^"
                                + (reserve ? "Check-Out^" + Wire.string(p[2]) + "^" + Wire.string(p[1]) : op.equals("unReserve") ? "Check-In^^" : "Cancel Check-Out^^"));
                    o.props.put("checkout_history", history);
                    o.props.put("checked_out", reserve ? "Y" : "");
                    o.props.put("checked_out_user", reserve ? owner[0] : null);
                    o.props.put("export_dir", op.equals("exportReserve") ? Wire.string(p[4]) : null);
                    o.props.put("export_files", op.equals("exportReserve") ? texts(p[5]) : null);
                    List<String> times = new ArrayList<String>();
                    for (Object t : op.equals("exportReserve") ? (List<?>) p[6] : times) {
                        times.add(String.valueOf(((Map<?, ?>) t).get("long_value")));
                    }
                    o.props.put("export_times", times);
                }
            }
            return null;
        }
        if (iface.equals("ICCTReservationService") && op.equals("isReservedReplica")) {
            // the store is one site: an object is checked out here, never as a replica of another site's
            List<Object> replicas = new ArrayList<Object>();
            for (String uid : texts(p[0])) {
                replicas.add(false);
            }
            out.put(1, replicas);
            return null;
        }
        if (iface.equals("ICCTReservationService") && op.equals("getExportFilesInfo")) {
            // a dataset checked out with export: the folder, and of each file its name, named reference, format and time
            String dataset = text(p[0]), def = KernelCalls.definition(store, dataset);
            List<String> files = store.values(dataset, "ref_list"), refs = store.values(dataset, "ref_names");
            List<String> names = new ArrayList<String>(), fileRefs = new ArrayList<String>(), formats = new ArrayList<String>();
            List<Integer> times = new ArrayList<Integer>();
            List<String> exported = store.values(dataset, "export_files"), at = store.values(dataset, "export_times");
            for (int i = 0; i < exported.size(); i++) {
                String ref = files.indexOf(exported.get(i)) < 0 ? "" : refs.get(files.indexOf(exported.get(i)));
                names.add(store.display(exported.get(i), "original_file_name"));
                fileRefs.add(ref);
                formats.add(KernelCalls.format(store, def, ref));
                times.add(Integer.valueOf(at.get(i)));
            }
            String dir = store.display(dataset, "export_dir");
            out.put(1, dir.isEmpty() ? null : union("string_value", "string_value", bytes(dir)));
            out.put(2, union("seqValue", "seqValue", Wire.bytesList(names)));
            out.put(3, union("seqValue", "seqValue", Wire.bytesList(fileRefs)));
            out.put(4, union("seqValue", "seqValue", Wire.bytesList(formats)));
            out.put(5, union("seqValue", "seqValue", times));
            return null;
        }
        if (iface.equals("ICCTReservationService") && op.equals("getReservation")) {
            // a checked-out object's reservation (none when it is not), one an object, naming who holds the check-out
            String uid = text(p[0]), reservation = null;
            if ("Y".equals(store.display(uid, "checked_out"))) {
                reservation = store.find("Reservation", "reserved_object", uid);
                reservation = reservation != null ? reservation : store.create("Reservation", "reserved_object", uid, "remote_user", "");
                store.objects.get(reservation).props.put("user_object", store.objects.get(uid).props.get("checked_out_user"));
            }
            out.put(1, reservation == null ? null : union("uid_value", "uid_value", bytes(reservation)));
            out.put(2, reservation == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(reservation))));
            return null;
        }
        if (Arrays.asList("ICCTItemRevision", "ICCTPSConnectionRev", "ICCTPSSignalRev").contains(iface) && op.equals("saveAs")) {
            // the revision, new item id, revision id, item name, description (the slot revise reads as one), deep copy info: a new
            // item (of the revision's item's type: a connection's is a connection) with its first revision, both of the item's name
            String base = text(p[0]);
            Services.idFree(store, text(p[1]));
            List<String> items = store.values(base, "items_tag");
            String type = items.isEmpty() ? "Item" : store.objects.get(items.get(0)).type;
            String item = store.create(type, "item_id", text(p[1]), "object_name", text(p[3]), "object_desc", Wire.string(p[4]),
                                       "owning_user", owner[0], "owning_group", owner[1]);
            String rev = store.create(store.objects.get(base).type, "item_revision_id", text(p[2]), "items_tag", item,
                                      "object_name", text(p[3]), "owning_user", owner[0], "owning_group", owner[1], "based_on", base);
            store.set(item, "revision_list", Collections.singletonList(rev));
            // the master forms the client made, else copies of the base item's and revision's
            CmeCalls.itemMasterForm(store, item, Wire.uidOf(p[7]) != null ? Wire.uidOf(p[7]) : formCopy(items.isEmpty() ? null : items.get(0), "IMAN_master_form", text(p[1]), owner));
            CaeCalls.masterForm(store, rev, Wire.uidOf(p[10]) != null ? Wire.uidOf(p[10]) : formCopy(base, "IMAN_master_form_rev", text(p[1]) + "/" + text(p[2]), owner));
            for (String view : store.values(base, "structure_revisions")) {     // a BOM view of the new item for each, holding the structure
                List<String> bv = store.values(view, "bom_view");
                CommandCallsLZ.viewRevision(store, rev, bv.isEmpty() ? null : store.values(bv.get(0), "view_type").get(0), store.display(view, "is_precise"));
                structure(store, base, rev);
            }
            deepCopy(base, rev, p[6], "SaveAs", owner);
            out.put(13, new ArrayList<Object>(Arrays.asList(bytes(item), bytes(rev))));
            out.put(14, new ArrayList<Object>());
            out.put(15, bytes(item));
            out.put(16, bytes(store.typeUidOf(item)));
            return null;
        }
        if (Arrays.asList("ICCTItemRevision", "ICCTArchRevision", "ICCTPSConnectionRev", "ICCTPSSignalRev", "ICCTMEProcessRevision", "ICCTMEOPRevision", "ICCTMEWorkareaRevision").contains(iface) && op.equals("revise")) {
            // the revision, new revision id, name, description: a new revision of the same item (of its type: an architecture's, connection's, signal's, process's, operation's or work area's too)
            String old = text(p[0]);
            List<String> items = store.values(old, "items_tag");
            String item = items.isEmpty() ? null : items.get(0);
            for (String r : item == null ? Collections.<String>emptyList() : store.values(item, "revision_list")) {
                if (store.values(r, "item_revision_id").contains(text(p[1]))) {
                    throw new Services.Fault(1, "The revision " + text(p[1]) + " already exists.");
                }
            }
            String rev = store.create(store.objects.get(old).type, "item_revision_id", text(p[1]), "items_tag", item,
                                      "object_name", text(p[2]), "object_desc", text(((Map<?, ?>) p[3]).get("string_value")),
                                      "owning_user", owner[0], "owning_group", owner[1], "based_on", old);
            if (item != null) {
                List<String> revs = store.values(item, "revision_list");
                revs.add(rev);
                store.set(item, "revision_list", revs);
                // the master form the client made, else a copy of the old revision's
                CaeCalls.masterForm(store, rev, Wire.uidOf(p[6]) != null ? Wire.uidOf(p[6])
                    : formCopy(old, "IMAN_master_form_rev", store.display(item, "item_id") + "/" + text(p[1]), owner));
            }
            copyViews(old, rev);
            deepCopy(old, rev, p[5], "Revise", owner);
            out.put(9, new ArrayList<Object>(Collections.singletonList(bytes(rev))));
            out.put(10, new ArrayList<Object>());
            out.put(11, bytes(rev));
            out.put(12, bytes(store.typeUidOf(rev)));
            return null;
        }
        if (iface.equals("ICCTItemRevision") && op.equals("basedOn")) {
            // the revision the revision was revised or saved as from; none for a first revision
            if (!store.objects.containsKey(text(p[0]))) {
                throw new Services.Fault(1, "No revision " + text(p[0]));
            }
            List<String> base = store.values(text(p[0]), "based_on");
            out.put(1, bytes(base.isEmpty() ? "" : base.get(0)));
            out.put(2, bytes(base.isEmpty() ? "" : store.typeUidOf(base.get(0))));
            return null;
        }
        if (iface.equals("ICCTForm") && op.equals("create")) {
            // name, description, the form type's name; out: the new form's type and uid
            Store.Type t = store.type(text(p[2]));
            if (t == null || !store.classes(t).contains("Form")) {
                throw new Services.Fault(1, "No form type " + text(p[2]));
            }
            String form = store.create(t.name, "object_name", text(p[0]), "object_desc", text(((Map<?, ?>) p[1]).get("string_value")),
                                       "owning_user", owner[0], "owning_group", owner[1]);
            out.put(4, bytes(t.uid));
            out.put(5, bytes(form));
            return null;
        }
        if (!iface.equals("ICCTArchiveRestoreService")) {
            return unknown;
        }
        switch (op) {
            case "archive":
                // medium, logical device, file name, comments, then the objects
                for (String uid : texts(p[4])) {
                    Store.Obj o = store.objects.get(uid);
                    if (o != null) {
                        o.props.put("archive_date", o.props.get("last_mod_date"));
                        o.props.put("archive_details", Arrays.asList(text(p[0]), text(p[1]), text(p[2]), text(p[3])));
                    }
                }
                if (store.find("MediaTOC", "device_or_label", text(p[1])) == null) {      // the device's table of contents
                    String medium = store.find("StorageMedia", "media_name", text(p[0]));
                    store.create("MediaTOC", "device_or_label", text(p[1]), "media_type", medium == null ? "" : store.display(medium, "type"));
                }
                return null;
            case "markForRestore":
                String request = store.create("TransferPending", "obj_list", new ArrayList<String>(texts(p[0])),
                                              "activity", String.valueOf(RESTORE), "owning_user", owner[0]);
                if (!texts(p[0]).isEmpty()) {                   // the archive file the objects are restored from, as a rules-based request's
                    store.objects.get(request).props.put("meta_filename", AuditArchiveCalls.details(store, texts(p[0]).get(0)).get(2));
                }
                out.put(1, union("seqValue", "seqValue", new ArrayList<Object>(Collections.singletonList(bytes(request)))));
                return null;
            case "getRestoreRequestDetails":
                // the details of the first object that was archived
                List<Object> details = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    Store.Obj o = store.objects.get(uid);
                    Object d = o == null ? null : o.props.get("archive_details");
                    if (d != null && details.isEmpty()) {
                        for (Object s : (List<?>) d) {
                            details.add(union("string_value", "string_value", bytes((String) s)));
                        }
                    }
                }
                out.put(1, details);
                return null;
            case "getPendingRequests":
                List<Object> requests = new ArrayList<Object>(), objects = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("TransferPending") && String.valueOf(p[0]).equals(o.props.get("activity"))) {
                        requests.add(bytes(o.uid));
                        objects.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, union("seqValue", "seqValue", requests));
                out.put(2, union("seqValue", "seqValue", objects));
                return null;
            case "modifyPendingRestoreRequest":
                store.set(text(p[0]), "obj_list", texts(p[1]));
                return null;
            case "modifyPendingArchiveRequest":                 // the request's objects and its comments
                store.set(text(p[0]), "obj_list", texts(p[1]));
                store.objects.get(text(p[0])).props.put("comments", text(p[2]));
                return null;
            case "deletePendingRequest":
                store.delete(text(p[0]));
                return null;
            case "recover":                         // a restore request done now: its objects come back, the request goes
                Store.Obj pending = store.objects.get(text(p[0]));
                if (pending == null || !pending.type.equals("TransferPending") || !String.valueOf(RESTORE).equals(pending.props.get("activity"))) {
                    throw new Services.Fault(1, store.name(text(p[0])) + " is no restore request.");
                }
                for (String uid : store.values(pending.uid, "obj_list")) {
                    if (store.objects.containsKey(uid)) {
                        store.objects.get(uid).props.remove("archive_details");
                        store.objects.get(uid).props.remove("archive_date");
                    }
                }
                store.delete(pending.uid);
                return null;
            default:
                return unknown;
        }
    }

    /** Items: the stand-in has no naming rules, so typed ids stand (Services.item refuses an id in use). */
    private Object item(String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        switch (op) {
            case "validateId":
                out.put(3, p[0]);
                out.put(4, union("string_value", "string_value", bytes(text(p[1]))));
                out.put(5, 0);
                return null;
            default:
                return unknown;
        }
    }
}
