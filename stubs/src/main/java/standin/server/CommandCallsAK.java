package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands
// (com.velnerix.iman.commands.*, those from access to journal), worked on the Store. Baseline (and IC baseline, named as asked): a
// baseline of a revision is a new revision of its item, of the base's name, described as asked,
// with an id the client asks for first (the hint numbered); a dry run writes a log of the structure
// the baseline would take into the file volume, for the client to fetch by its name. ID display
// rules: each user has a pool of rules (those made, and those added from other users) and a
// current one; a rule is shown by its name. Import objects: the files of an export go to the volume,
// the objects its meta file lists are shown, and those chosen (with what they refer to) stay in the
// store. Check-out notification: an object keeps the users to tell of its check-outs. Index status:
// an object is indexed for full-text search as it was last changed. New ECM: the kinds of change,
// and a change made as an item with its first revision, or revised; its forms go under the
// revision's specifications (its folders are EcmCalls's). Item ID registry: the item ids
// registered, kept on the site. Journalling: a user's session journals (and logs) as the user sets it.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;


import java.util.*;

final class CommandCallsAK
{
    private CommandCallsAK()
    {
    }

    static void seed(Store store)
    {
        // an object's release statuses, which a baseline's base revision is checked against; after the
        // type's own relations, so that it is no default paste relation (the first reference array)
        for (String t : new String[] { "Folder", "Item", "ItemRevision", "Dataset" }) {
            store.types.get(t).props.put("release_status_list", new int[] { Store.REF, 1, 0 });
        }
        // the baseline dialog's Precise box starts ticked and writes its state here, which a baseline's view revisions follow
        store.preference("Baseline_precise_bvr", "1");
        // ID display rules, and the alternate ID contexts a rule lists (two seeded)
        store.type("IdDispRule", "POM_application_object", "iddisp_name:8:32", "iddisp_disp_name:8", "use_default:6", "idcontext_list:9:a");
        store.factories.put("IdDispRule", "IdDisplayRule");
        store.types.get("IdContext").props.put("idcxt_name", new int[] { Store.STRING, 0, 32 });
        String supplier = store.create("IdContext", "idcxt_name", "Supplier");
        store.create("IdContext", "idcxt_name", "Manufacturer");
        // alternate ids: an identifier of an item (its revision's of the type named with Rev) in a
        // context; a rule names the context, the identifier type and the type identified (none for
        // an alias rule); one seeded, items identified by Identifier in the Supplier context
        store.type("Identifier", "WorkspaceObject", "idfr_id:8", "idcontext:9", "altid_of:9");
        store.type("IdentifierRev", "Identifier");
        store.factories.put("IdentifierRev", "Identifier");
        for (String t : new String[] { "Item", "ItemRevision" }) {
            store.types.get(t).props.put("altid_list", new int[] { Store.REF, 1, 0 });
            store.types.get(t).props.put("id_dispdefault", new int[] { Store.REF, 0, 0 });
            store.texts.put(t + ".id_dispdefault", "Displayed ID");
        }
        Map<String, int[]> rule = store.types.get("IdContextRule").props;
        for (String r : new String[] { "idcontext", "idfr_type", "idfbl_type" }) {
            rule.put(r, new int[] { Store.REF, 0, 0 });
        }
        rule.put("idcxt_rule", new int[] { Store.STRING, 0, 0 });
        store.create("IdContextRule", "idcontext", supplier, "idfr_type", store.types.get("Identifier").uid,
                     "idfbl_type", store.types.get("Item").uid, "idcxt_rule", "ALT_ID");
        // the list of the users' ids a rule of another user is picked by (filled when asked for)
        // the kinds of engineering change File > New > ECM offers, one seeded
        store.type("ChangeType", "POM_application_object");
        store.type("ChangeTypeData", "ChangeType", "name:8:32", "processes:8:a", "form_types:9:a", "id_format:9", "rev_id_format:9",
                   "is_effectivity_shared:6");
        store.factories.put("ChangeTypeData", "ChangeType");
        // an ID format (the client's id allocator): a length in digits and its sequences, each a
        // position or range of positions ("1-3"), the value it starts with there, and whether it
        // stays (static) or counts up (running); the change kind's id counts up from 000001, its revision from A
        store.type("ImanId", "POM_application_object");
        store.type("ImanIDCreator", "ImanId", "digits:5");
        store.factories.put("ImanIDCreator", "ImanId");
        // the change's two tab forms, which the types application keeps on every change type it makes
        List<String> tabs = new ArrayList<String>();
        for (String tab : new String[] { "ECMAttributesTab", "ECMReferencersTab" }) {
            store.type(tab, "Form");
            store.factories.put(tab, "Form");
            tabs.add(store.types.get(tab).uid);
        }
        store.create("ChangeTypeData", "name", "Change", "processes", new ArrayList<String>(Collections.singletonList("Simple Review")),
                     "form_types", tabs, "id_format", idFormat(store, 6, "1-6", "1", "1"), "rev_id_format", idFormat(store, 1, "1", "A", "1"));
        store.types.get("EngChange Revision").props.put("ec_type", new int[] { Store.STRING, 0, 32 });
        // a note type's description and list of values, as the types application's note type panel shows them
        store.types.get("NoteType").props.put("desc", new int[] { Store.STRING, 0, 0 });
        store.types.get("NoteType").props.put("lov", new int[] { Store.REF, 0, 0 });
        // the kinds of structure occurrence, none seeded
        store.type("OccType", "POM_application_object", "name:8");
        store.type("PSOccurrenceType", "OccType");
        store.factories.put("PSOccurrenceType", "OccType");
        // each application interface type has the type of the interface objects it makes, of its name
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("AppInterfaceType") && !store.types.containsKey(o.props.get("type_name"))) {
                store.type((String) o.props.get("type_name"), "AppInterface");
                store.factories.put((String) o.props.get("type_name"), "AppInterface");
            }
        }
        store.types.get("ListOfValues").props.putIfAbsent("lov_usage", new int[] { Store.INT, 0, 0 });   // a list's field reads it
        store.create("ListOfValuesString", "lov_name", "User Ids", "lov_desc", "User Ids", "lov_type", "ListOfValuesString",
                     "lov_value_type", "8", "lov_usage", "1", "lov_values", new ArrayList<String>(), "lov_value_descriptions", new ArrayList<String>());
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, String user, String group)
        throws Services.Fault
    {
        if (op.equals("getAuditInfo")) {
            return CommandCallsAudit.call(store, op, p, out, unknown);
        }
        if (op.equals("setIMANPropertyUidArray")) {       // an object's reference array, as the uids given
            List<String> uids = new ArrayList<String>();
            for (Object u : p[2] instanceof List ? (List<?>) p[2] : Collections.emptyList()) {
                if (uidOf(u) != null) {
                    uids.add(uidOf(u));
                }
            }
            store.set(text(p[0]), text(p[1]), uids);
            return null;
        }
        if (iface.equals("ICCTListOfValues") && op.equals("find") && text(p[0]).equals("User Ids")) {
            // the users' ids as they are now; the list itself is answered where lists are
            Store.Obj lov = store.objects.get(store.find("ListOfValuesString", "lov_name", "User Ids"));
            List<String> ids = new ArrayList<String>();
            for (String u : all(store, "User")) {
                ids.addAll(store.values(u, "user_id"));
            }
            lov.props.put("lov_values", ids);
            lov.props.put("lov_value_descriptions", new ArrayList<String>(Collections.nCopies(ids.size(), "")));
            return unknown;
        }
        switch (iface + "." + op) {
            case "ICCTBOMWindow.createBaseline":
            case "ICCTBOMWindow.mockCreateBaseline":
                // a window's baseline, or its dry run: its top line's revision's
                p[0] = java.util.Base64.getEncoder().encodeToString(bytes(store.values(store.values(text(p[0]), "top_line").get(0), "bl_revision").get(0)));
                return call(store, "ICCTItemRevision", op, p, out, unknown, user, group);
            case "ICCTItemRevision.getNewRevisionIdAlt": {
                // hint, the revision the id is for: the hint numbered past the ids its item has
                List<String> items = store.values(uidOf(p[1]), "items_tag");
                List<String> taken = new ArrayList<String>();
                for (String r : items.isEmpty() ? Collections.<String>emptyList() : store.values(items.get(0), "revision_list")) {
                    taken.addAll(store.values(r, "item_revision_id"));
                }
                int n = 1;
                while (taken.contains(text(p[0]) + n)) {
                    n++;
                }
                out.put(3, true);
                out.put(4, bytes(text(p[0]) + n));
                return null;
            }
            case "ICCTItemRevision.createBaseline": {
                // the base revision, the baseline's revision id, description, procedure, job name, job description
                String base = text(p[0]);
                String rev = newRevision(store, base, text(p[1]), user, group);
                store.set(rev, "object_desc", Collections.singletonList(text(((Map<?, ?>) p[2]).get("string_value"))));
                // the base's structure as it is now: its lines and their occurrence values, in a view revision of
                // each of its views, precise unless the user's Baseline_precise_bvr says 0 (the dialog's Precise box)
                CommandCalls.structure(store, base, rev);
                String precise = String.valueOf(!store.preferences.getOrDefault("Baseline_precise_bvr", new ArrayList<String>()).contains("0"));
                List<String> views = new ArrayList<String>();
                for (String bvr : store.values(base, "structure_revisions")) {
                    views.add(CommandCalls.viewRevision(store, bvr, precise));
                }
                store.set(rev, "structure_revisions", views);
                out.put(6, bytes(rev));
                out.put(7, bytes(store.typeUidOf(rev)));
                return null;
            }
            case "ICCTItemRevision.originalsaveAs": {
                // the revision, the new revision's id (as getNewRevAlt gives it; unset: the one after the item's latest):
                // a new revision of its item
                String base = text(p[0]);
                List<String> items = store.values(base, "items_tag");
                List<String> had = items.isEmpty() ? Collections.<String>emptyList() : store.values(items.get(0), "revision_list");
                String id = Wire.string(p[1]).isEmpty()
                    ? CommandCallsLZ.nextRevision(store.display(had.isEmpty() ? base : had.get(had.size() - 1), "item_revision_id")) : Wire.string(p[1]);
                out.put(2, bytes(newRevision(store, base, id, user, group)));
                return null;
            }
            case "ICCTItemRevision.createICBaseline": {
                // the base revision, its window, the copy rule key, the baseline's name, description,
                // item id and revision id, as the IC baseline operation sends them: a new revision of the base's item
                String rev = newRevision(store, text(p[0]), Wire.string(p[6]), user, group);
                store.set(rev, "object_name", Collections.singletonList(Wire.string(p[3])));
                store.set(rev, "object_desc", Collections.singletonList(Wire.string(p[4])));
                out.put(7, bytes(rev));
                return null;
            }
            case "ICCTItemRevision.mockCreateBaseline": {
                // a dry run: a log of the revisions a baseline would take, written to the volume
                StringBuilder log = new StringBuilder("Dry run of a baseline, procedure " + text(((Map<?, ?>) p[1]).get("string_value")) + "\n");
                listStructure(store, text(p[0]), "", log);
                String name = UUID.randomUUID() + "/baseline_dry_run.log";
                CommandCallsLZ.toVolume(name, log.toString(), 1, "Cannot write the log file");
                out.put(2, bytes(name));
                return null;
            }
            case "ICCTIdContextRule.getAltidContexts":
                out.put(0, unions(store, all(store, "IdContext")));
                out.put(1, types(store, all(store, "IdContext")));
                return null;
            case "ICCTIdContextRule.getUIAltidRules":
            case "ICCTIdContextRule.getUIAliasidRules": {
                // context, identifiable type (alternate id rules only) and identifier type of each rule, each with its type
                boolean alt = op.equals("getUIAltidRules");
                List<List<String>> columns = new ArrayList<List<String>>();
                for (String column : alt ? new String[] { "idcontext", "idfbl_type", "idfr_type" } : new String[] { "idcontext", "idfr_type" }) {
                    List<String> uids = new ArrayList<String>();
                    for (String r : all(store, "IdContextRule")) {
                        if (store.values(r, "idfbl_type").isEmpty() != alt && !store.values(r, "idcontext").isEmpty()) {
                            uids.add(store.values(r, column).isEmpty() ? "" : store.values(r, column).get(0));
                        }
                    }
                    columns.add(uids);
                }
                for (int i = 0; i < columns.size(); i++) {
                    out.put(2 * i, unions(store, columns.get(i)));
                    out.put(2 * i + 1, types(store, columns.get(i)));
                }
                return null;
            }
            case "ICCTTypeService.getViewerProperties":           // the same properties, as the viewer shows them: none required
            case "ICCTTypeService.getCreateProperties": {
                // the scalar text properties a workspace object type (and those above it, up to
                // WorkspaceObject) declares, its type name left out; each required but a description
                Store.Type t = store.type(text(p[0]));
                if (t == null) {
                    throw new Services.Fault(1, "No type " + text(p[0]) + ".");
                }
                List<String> names = new ArrayList<String>();
                List<Object> required = new ArrayList<Object>();
                List<String> classes = store.classes(t);
                for (String c : classes.subList(0, classes.indexOf("WorkspaceObject") + 1)) {
                    for (Map.Entry<String, int[]> d : store.types.get(c).props.entrySet()) {
                        if (d.getValue()[0] == Store.STRING && d.getValue()[1] == 0 && !d.getKey().equals("object_type")) {
                            names.add(d.getKey());
                            required.add(op.equals("getCreateProperties") && !d.getKey().equals("object_desc"));
                        }
                    }
                }
                out.put(1, Wire.bytesList(names));
                out.put(2, required);
                out.put(3, new ArrayList<Object>(Collections.nCopies(names.size(), Boolean.TRUE)));
                return null;
            }
            case "ICCTIdentifier.getNewAltIds": {
                // the next number no identifier of the context holds, and the first revision id
                int n = 1;
                while (!ids(store, uidOf(p[0]), String.format("%06d", n)).isEmpty()) {
                    n++;
                }
                out.put(2, union("string_value", "string_value", bytes(String.format("%06d", n))));
                out.put(3, union("string_value", "string_value", bytes("A")));
                return null;
            }
            case "ICCTIdentifier.createAltIdentifier": {
                // identifier type, item, revision, context: an identifier of each, listed among their alternate ids
                Store.Type t = store.type(text(((Map<?, ?>) p[0]).get("string_value")));
                if (t == null || !store.classes(t).contains("Identifier") || uidOf(p[1]) == null || uidOf(p[2]) == null) {
                    throw new Services.Fault(1, "An alternate id needs an identifier type, an item and its revision.");
                }
                String revType = store.types.containsKey(t.name + "Rev") ? t.name + "Rev" : t.name;
                for (int i = 1; i <= 2; i++) {
                    String id = store.create(i == 1 ? t.name : revType, "idcontext", uidOf(p[3]), "altid_of", uidOf(p[i]),
                                             "owning_user", user, "owning_group", group);
                    List<String> list = store.values(uidOf(p[i]), "altid_list");
                    list.add(id);
                    store.set(uidOf(p[i]), "altid_list", list);
                    out.put(2 + 2 * i, bytes(id));
                    out.put(3 + 2 * i, bytes(store.typeUidOf(id)));
                }
                return null;
            }
            case "ICCTIdDisplayRule.ruleCreate": {
                // a new rule of the class named, owned by the user and put in the user's pool
                String rule = store.create(text(((Map<?, ?>) p[0]).get("string_value")), "owning_user", user, "owning_group", group);
                pool(store, user).add(rule);
                out.put(1, bytes(rule));
                out.put(2, bytes(store.typeUidOf(rule)));
                return null;
            }
            case "ICCTIdDisplayRule.ruleAdd":
            case "ICCTIdDisplayRule.ruleRemove":
                for (Object rule : (List<?>) p[0]) {
                    pool(store, user).remove(uidOf(rule));
                    if (op.equals("ruleAdd")) {
                        pool(store, user).add(uidOf(rule));
                    }
                }
                return null;
            case "ICCTIdDisplayRule.ruleSetCurrent":
                store.objects.get(user).props.put("iddisp_current", uidOf(p[0]));
                return null;
            case "ICCTIdDisplayRule.ruleAskCurrent": {
                String current = (String) store.objects.get(user).props.get("iddisp_current");
                out.put(0, current == null ? null : union("uid_value", "uid_value", bytes(current)));
                out.put(1, current == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(current))));
                return null;
            }
            case "ICCTIdDisplayRule.myRules":
                out.put(0, unions(store, pool(store, user)));
                out.put(1, types(store, pool(store, user)));
                return null;
            case "ICCTIdDisplayRule.getRules": {
                // the rules a user owns
                List<String> owned = new ArrayList<String>();
                for (String rule : all(store, "IdDispRule")) {
                    if (store.values(rule, "owning_user").contains(uidOf(p[0]))) {
                        owned.add(rule);
                    }
                }
                out.put(1, unions(store, owned));
                out.put(2, types(store, owned));
                return null;
            }
            case "ICCTImportExportService.getNewFile":
                out.put(2, bytes(text(p[0]) + "/" + text(p[1])));        // the file's name in the volume
                return null;
            case "ICCTImportExportService.listContents": {
                List<String> listed = listImport(store, text(((Map<?, ?>) p[0]).get("string_value")));
                List<String> types = new ArrayList<String>();
                for (String uid : listed) {
                    types.add(store.typeUidOf(uid));
                }
                out.put(1, union("seqValue", "seqValue", bytesOf(listed)));
                out.put(2, union("seqValue", "seqValue", bytesOf(types)));
                return null;
            }
            case "ICCTImportExportService.imanImport": {
                // the chosen objects and what they refer to are imported; the other listed ones, or
                // those excluded, leave the store again
                List<String> chosen = new ArrayList<String>(Wire.texts(p[1]));
                Set<String> pending = PENDING.remove(store);
                for (int i = 0; i < chosen.size(); i++) {
                    for (Map.Entry<String, int[]> d : store.props(store.typeOf(chosen.get(i))).entrySet()) {
                        for (String v : d.getValue()[0] == Store.REF ? store.values(chosen.get(i), d.getKey()) : Collections.<String>emptyList()) {
                            if (pending != null && pending.contains(v) && !chosen.contains(v)) {
                                chosen.add(v);
                            }
                        }
                    }
                }
                chosen.removeAll(Wire.texts(p[2] instanceof Map ? ((Map<?, ?>) p[2]).get("seqValue") : null));
                for (String uid : pending == null ? Collections.<String>emptySet() : pending) {
                    if (!chosen.contains(uid)) {
                        store.delete(uid);
                    }
                }
                CommandCallsLZ.transferred(store, "Import", chosen, Wire.string(p[0]));
                return null;
            }
            case "ICCTReservationService.getNotificationList":
                out.put(1, union("seqValue", "seqValue", bytesOf(store.values(text(p[0]), "notify_list"))));
                return null;
            case "ICCTReservationService.addToNotifyList":
            case "ICCTReservationService.removeFromNotifyList": {
                // the users told when the object is checked out or in
                if (!store.objects.containsKey(text(p[0])) || !store.objects.containsKey(text(p[1]))) {
                    throw new Services.Fault(1, "No such object or user.");
                }
                List<String> notify = store.values(text(p[0]), "notify_list");
                notify.remove(text(p[1]));
                if (op.equals("addToNotifyList")) {
                    notify.add(text(p[1]));
                }
                store.objects.get(text(p[0])).props.put("notify_list", notify);
                return null;
            }
            case "ICCTQuery.getFTSIndexStatus": {
                // 1 indexed as it is now, 0 changed since (or never indexed), 2 not a workspace object
                Store.Type t = store.typeOf(text(p[0]));
                Object indexed = store.objects.containsKey(text(p[0])) ? store.objects.get(text(p[0])).props.get("fts_indexed") : null;
                out.put(1, t == null || !store.classes(t).contains("WorkspaceObject") ? 2
                           : indexed != null && indexed.equals(store.objects.get(text(p[0])).props.get("last_mod_date")) ? 1 : 0);
                return null;
            }
            case "ICCTQuery.updateFTSIndex":                     // the object indexed as it is now
                if (store.objects.containsKey(text(p[0]))) {
                    store.objects.get(text(p[0])).props.put("fts_indexed", store.objects.get(text(p[0])).props.get("last_mod_date"));
                }
                return null;
            case "ICCTImportExportService.remoteImport": {
                // an object of this site is refused; another site's data cannot be had here, as
                // this stand-in serves one site only
                List<String> site = store.values(text(p[0]), "owning_site");
                if (site.isEmpty() || site.get(0).equals(store.site)) {
                    throw new Services.Fault(1, store.name(text(p[0])) + " is owned by this site and cannot be imported from a remote site.");
                }
                throw new Services.Fault(1, "The site " + store.name(site.get(0)) + " cannot be reached.");
            }
            case "ICCTEngineeringChange.find": {
                // a change by its id and revision id: the revision, none when there is none
                String found = null;
                String item = store.find("EngChange", "item_id", text(p[0]));
                for (String r : item == null ? Collections.<String>emptyList() : store.values(item, "revision_list")) {
                    found = store.values(r, "item_revision_id").contains(text(p[1])) ? r : found;
                }
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(3, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTEngineeringChange.revise": {
                // the change item, revision id, name, description (as the new-ECM operation sends
                // them): a new revision of the change with its master form, refused where the id is taken
                String rev = newRevision(store, store.values(text(p[0]), "revision_list").isEmpty() ? null
                                         : store.values(text(p[0]), "revision_list").get(0), text(p[1]), user, group);
                store.set(rev, "object_name", Collections.singletonList(text(p[2])));
                store.set(rev, "object_desc", Collections.singletonList(text(((Map<?, ?>) p[3]).get("string_value"))));
                CaeCalls.masterForm(store, rev, null);
                out.put(4, bytes(rev));
                out.put(5, bytes(rev));
                return null;
            }
            case "ICCTEngineeringChange.getFormRelation":
                out.put(0, bytes(EC_FORM_RELATION));
                return null;
            case "ICCTSession.enableJournaling":
            case "ICCTSession.enableApplicationJournaling":
                store.objects.get(user).props.put(op.equals("enableJournaling") ? "journaling" : "appJournaling", Boolean.parseBoolean(String.valueOf(p[0])));
                return null;
            case "ICCTPublicationService.registerItemId":
            case "ICCTPublicationService.unregisterItemId": {
                // an id is registered once, and unregistered only where registered
                List<String> registry = store.values(store.site, "item_id_registry");
                for (String id : Wire.texts(p[0] instanceof Map ? ((Map<?, ?>) p[0]).get("seqValue") : null)) {
                    if (registry.contains(id) == op.equals("registerItemId")) {
                        throw new Services.Fault(1, "The item ID " + id + (op.equals("registerItemId") ? " is already registered." : " is not registered."));
                    }
                }
                for (String id : Wire.texts(p[0] instanceof Map ? ((Map<?, ?>) p[0]).get("seqValue") : null)) {
                    registry.remove(id);
                    if (op.equals("registerItemId")) {
                        registry.add(id);
                    }
                }
                store.objects.get(store.site).props.put("item_id_registry", registry);
                return null;
            }
            case "ICCTEngineeringChange.create": {
                // id, revision id, name, kind of change, description (as the new-ECM operation
                // sends them): a change item with its first revision, each with its master form
                Services.idFree(store, text(p[0]));
                String item = store.create("EngChange", "item_id", text(p[0]), "object_name", text(p[2]), "owning_user", user, "owning_group", group);
                String rev = store.create("EngChange Revision", "item_revision_id", text(p[1]), "items_tag", item, "object_name", text(p[2]),
                                          "ec_type", text(p[3]), "object_desc", text(((Map<?, ?>) p[4]).get("string_value")),
                                          "owning_user", user, "owning_group", group);
                store.set(item, "revision_list", Collections.singletonList(rev));
                CmeCalls.itemMasterForm(store, item, null);     // and their master forms, as an item's
                CaeCalls.masterForm(store, rev, null);
                out.put(5, bytes(item));
                out.put(6, bytes(rev));
                out.put(7, bytes(store.typeUidOf(rev)));
                return null;
            }
            case "ICCTChangeType.create": {   // name, ID format, revision ID format: a kind of change, the name not taken
                nameFree(store, "ChangeTypeData", text(p[0]), null, "change type");
                String kind = store.create("ChangeTypeData", "name", text(p[0]), "processes", new ArrayList<String>(),
                                           "form_types", new ArrayList<String>(), "id_format", text(p[1]), "rev_id_format", text(p[2]));
                out.put(3, bytes(kind));
                out.put(4, bytes(store.typeUidOf(kind)));
                return null;
            }
            case "ICCTChangeType.setName":
                store.set(text(p[0]), "name", Collections.singletonList(text(p[1])));
                return null;
            case "ICCTChangeType.setFormTypes":
            case "ICCTChangeType.setProcesses":
                store.set(text(p[0]), op.equals("setProcesses") ? "processes" : "form_types", Wire.texts(p[1]));
                return null;
            case "ICCTNoteType.create": {     // name, description: a note type, the name not taken
                nameFree(store, "NoteType", text(p[0]), null, "note type");
                String note = store.create("NoteType", "name", text(p[0]), "object_name", text(p[0]), "desc", text(p[1]), "default_value", "");
                store.types.get("BOMLine").props.put(text(p[0]), new int[] { Store.STRING, 0, 0 });    // a line's note of the type
                out.put(2, bytes(note));
                out.put(3, bytes(store.typeUidOf(note)));
                return null;
            }
            case "ICCTNoteType.setName":       // note type, name (not taken by another)
            case "ICCTNoteType.setInfo": {     // note type, name, description
                nameFree(store, "NoteType", text(p[1]), text(p[0]), "note type");
                rename(store, text(p[0]), text(p[1]));
                if (op.equals("setInfo")) {
                    store.set(text(p[0]), "desc", Collections.singletonList(text(p[2])));
                }
                return null;
            }
            case "ICCTNoteType.setDesc":
                store.set(text(p[0]), "desc", Collections.singletonList(text(p[1])));
                return null;
            case "ICCTNoteType.remove":
                store.delete(text(p[0]));
                return null;
            case "ICCTViewType.create":       // name: a structure view (occurrence) type, the name not taken
            case "ICCTViewType.setName":      // view (occurrence) type, name
            case "ICCTOccType.create":
            case "ICCTOccType.setName": {
                String kind = iface.equals("ICCTViewType") ? "PSViewType" : "PSOccurrenceType";
                String name = text(p[op.equals("create") ? 0 : 1]);
                nameFree(store, kind, name, null, iface.equals("ICCTViewType") ? "view type" : "occurrence type");
                if (op.equals("setName")) {
                    rename(store, text(p[0]), name);
                    return null;
                }
                String view = store.create(kind, "name", name, "object_name", name);
                out.put(1, bytes(view));
                out.put(2, bytes(store.typeUidOf(view)));
                return null;
            }
            case "ICCTAppInterfaceType.create": {   // name, description: an application interface type, the name not taken
                String name = Wire.string(p[0]);
                nameFree(store, "AppInterfaceType", name, null, "application interface type");
                String ai = store.create("AppInterfaceType", "name", name, "type_name", name, "desc", Wire.string(p[1]),
                                         "isUsedForIDC", "false", "isICrequired", "false");
                store.type(name, "AppInterface");   // the type of the interface objects it makes
                store.factories.put(name, "AppInterface");
                out.put(2, bytes(ai));
                out.put(3, bytes(store.typeUidOf(ai)));
                return null;
            }
            case "ICCTTypeService.find": {         // an application interface type renamed keeps the type it was made with
                String ai = store.types.containsKey(text(p[0])) ? null : store.find("AppInterfaceType", "name", text(p[0]));
                if (ai == null) {
                    return unknown;
                }
                out.put(1, bytes(store.types.get((String) store.objects.get(ai).props.get("type_name")).uid));
                return null;
            }
            case "ICCTViewType.remove":
            case "ICCTOccType.remove":
                store.delete(text(p[0]));
                return null;
            case "ICCTImanId.create": {       // digits: a new ID format, no sequences yet
                String id = idFormat(store, Integer.parseInt(String.valueOf(p[0])));
                out.put(1, bytes(id));
                out.put(2, bytes(store.typeUidOf(id)));
                return null;
            }
            case "ICCTImanId.addSequence":    // format, positions, start value, kind (1 running, 2 static)
                sequences(store, text(p[0])).add(new String[] { text(p[1]), text(p[2]), String.valueOf(p[3]) });
                return null;
            case "ICCTImanId.numberOfSequences":
                out.put(1, sequences(store, text(p[0])).size());
                return null;
            case "ICCTImanId.askSequence": {  // format, index: positions, start value, kind
                List<String[]> seqs = sequences(store, text(p[0]));
                int i = Integer.parseInt(String.valueOf(p[1]));
                if (i < 0 || i >= seqs.size()) {
                    throw new Services.Fault(1, "The ID format has no sequence " + i + ".");
                }
                out.put(2, union("string_value", "string_value", bytes(seqs.get(i)[0])));
                out.put(3, union("string_value", "string_value", bytes(seqs.get(i)[1])));
                out.put(4, Integer.valueOf(seqs.get(i)[2]));
                return null;
            }
            case "ICCTImanId.clearAll":
                sequences(store, text(p[0])).clear();
                store.objects.get(text(p[0])).props.remove("id_last");
                return null;
            case "ICCTImanId.setDig":
                store.objects.get(text(p[0])).props.put("digits", String.valueOf(p[1]));
                return null;
            case "ICCTImanId.getInitialValue":
            case "ICCTImanId.getNextValue":
            case "ICCTImanId.getSucceedingValue": {
                // the initial value: the start values in their positions; the next one allocated: the
                // initial value first, then each the one after the last; the one after a value: its
                // running positions counted up by one
                String format = text(p[0]);
                Store.Obj o = store.objects.get(format);
                String last = (String) o.props.get("id_last");
                String value = op.equals("getSucceedingValue") ? succeeding(store, format, text(p[1]))
                    : op.equals("getNextValue") && last != null ? succeeding(store, format, last) : initial(store, format);
                if (op.equals("getNextValue") && value != null) {
                    o.props.put("id_last", value);
                }
                out.put(op.equals("getSucceedingValue") ? 2 : 1, value == null ? null : union("string_value", "string_value", bytes(value)));
                return null;
            }
            default:
                return unknown;
        }
    }

    /** Refuses a name an object of the kind holds already, other than self (null: any holder). */
    private static void nameFree(Store store, String kind, String name, String self, String what) throws Services.Fault
    {
        String named = store.find(kind, "name", name);
        if (named != null && !named.equals(self)) {
            throw new Services.Fault(1, "The " + what + " " + name + " already exists.");
        }
    }

    /** A type object's name, which it shows as its object name too. */
    private static void rename(Store store, String uid, String name)
    {
        store.set(uid, "name", Collections.singletonList(name));
        store.set(uid, "object_name", Collections.singletonList(name));
    }

    /** A new ID format of the given length in digits, with the one sequence given (positions, start value, kind) or none. */
    private static String idFormat(Store store, int digits, String... sequence)
    {
        String id = store.create("ImanIDCreator", "digits", String.valueOf(digits));
        store.objects.get(id).props.put("id_sequences", new ArrayList<String[]>(sequence.length == 0 ? Collections.<String[]>emptyList() : Collections.singletonList(sequence)));
        return id;
    }

    @SuppressWarnings("unchecked")
    private static List<String[]> sequences(Store store, String format) throws Services.Fault
    {
        Store.Obj o = store.objects.get(format);
        if (o == null || !o.props.containsKey("id_sequences")) {
            throw new Services.Fault(1, "No ID format " + format + ".");
        }
        return (List<String[]>) o.props.get("id_sequences");
    }

    /** A sequence's first and last position (from 1) within the format's digits. */
    private static int[] positions(String[] seq, int digits)
    {
        String[] range = seq[0].split("-", 2);
        int from = Integer.parseInt(range[0].trim());
        int to = range.length > 1 ? Integer.parseInt(range[1].trim()) : from;
        return new int[] { Math.max(from, 1), Math.min(to, digits) };
    }

    /**
     * The start values in their positions, a running one filled with leading zeros, a static one
     * with trailing blanks; as long as the last position a sequence takes. Null with no sequence.
     */
    private static String initial(Store store, String format) throws Services.Fault
    {
        List<String[]> seqs = sequences(store, format);
        int digits = Integer.parseInt((String) store.objects.get(format).props.get("digits"));
        char[] id = new char[digits];
        Arrays.fill(id, '0');
        int end = 0;
        for (String[] seq : seqs) {
            int[] at = positions(seq, digits);
            int width = at[1] - at[0] + 1;
            String start = seq[1].length() > width ? seq[1].substring(seq[1].length() - width) : seq[1];
            while (start.length() < width) {
                start = seq[2].equals("1") ? "0" + start : start + " ";
            }
            start.getChars(0, width, id, at[0] - 1);
            end = Math.max(end, at[1]);
        }
        return seqs.isEmpty() ? null : new String(id, 0, end);
    }

    /** The value after the given one: its running positions counted up, digits and letters carrying leftwards. */
    private static String succeeding(Store store, String format, String value) throws Services.Fault
    {
        String first = initial(store, format);
        if (first == null) {
            return null;
        }
        if (value.length() != first.length()) {
            throw new Services.Fault(1, "The value " + value + " does not fit the ID format.");
        }
        int digits = Integer.parseInt((String) store.objects.get(format).props.get("digits"));
        List<Integer> running = new ArrayList<Integer>();
        for (String[] seq : sequences(store, format)) {
            int[] at = positions(seq, digits);
            for (int i = at[0] - 1; seq[2].equals("1") && i < at[1]; i++) {
                running.add(i);
            }
        }
        Collections.sort(running);
        char[] id = value.toCharArray();
        for (int k = running.size() - 1; k >= 0; k--) {
            int i = running.get(k);
            char c = id[i];
            char low = Character.isDigit(c) ? '0' : Character.isUpperCase(c) ? 'A' : 'a', high = (char) (low == '0' ? '9' : low + 25);
            if (c != high) {
                id[i] = (char) (c + 1);
                return new String(id);
            }
            id[i] = low;
        }
        throw new Services.Fault(1, "The ID format has no value after " + value + ".");
    }

    /** The relation a change's forms go under. */
    private static final String EC_FORM_RELATION = "IMAN_specification";

    /** Objects an import listed from its file and that are not in the store for good until imported. */
    private static final Map<Store, Set<String>> PENDING = new WeakHashMap<Store, Set<String>>();

    /**
     * The objects of an export's meta file (uploaded to the volume as "directory/objects.meta"):
     * those the store lacks are added under their own uids with the properties the file gives
     * (references kept where they point at an object of the store or of the file) and wait for
     * the import.
     */
    private static List<String> listImport(Store store, String dir) throws Services.Fault
    {
        org.w3c.dom.NodeList objects;
        String meta = CommandCallsLZ.toVolume(dir + "/objects.meta", null, 1, "No export to import in " + dir);
        try {
            objects = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                      .parse(new org.xml.sax.InputSource(new java.io.StringReader(meta))).getElementsByTagName("object");
        } catch (Exception e) {
            throw new Services.Fault(1, "No export to import in " + dir + ": " + e.getMessage());
        }
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < objects.getLength(); i++) {
            listed.add(((org.w3c.dom.Element) objects.item(i)).getAttribute("uid"));
        }
        Set<String> pending = new HashSet<String>();
        for (int i = 0; i < objects.getLength(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) objects.item(i);
            Store.Type t = store.types.get(e.getAttribute("type"));
            if (store.objects.containsKey(listed.get(i)) || t == null) {
                continue;
            }
            Store.Obj o = new Store.Obj(listed.get(i), t.name);
            org.w3c.dom.NodeList props = e.getElementsByTagName("property");
            for (int j = 0; j < props.getLength(); j++) {
                String name = ((org.w3c.dom.Element) props.item(j)).getAttribute("name"), value = props.item(j).getTextContent();
                int[] def = store.props(t).get(name);
                List<String> values = new ArrayList<String>();
                for (String v : def != null && def[1] == 1 ? value.replaceAll("^\\[|\\]$", "").split(", ") : new String[] { value }) {
                    if (!v.isEmpty() && (def == null || def[0] != Store.REF || store.objects.containsKey(v) || listed.contains(v))) {
                        values.add(v);
                    }
                }
                o.props.put(name, def != null && def[1] == 1 ? values : values.isEmpty() ? null : values.get(0));
            }
            store.objects.put(o.uid, o);
            pending.add(o.uid);
        }
        PENDING.put(store, pending);
        return listed;
    }

    private static List<Object> bytesOf(List<String> values)
    {
        List<Object> list = new ArrayList<Object>();
        for (String v : values) {
            list.add(bytes(v));
        }
        return list;
    }

    /** The ID display rules a user works with, kept on the user. */
    @SuppressWarnings("unchecked")
    private static List<String> pool(Store store, String user)
    {
        return (List<String>) store.objects.get(user).props.computeIfAbsent("iddisp_pool", k -> new ArrayList<String>());
    }

    /** The item identifiers of a context holding the id. */
    private static List<String> ids(Store store, String context, String id)
    {
        List<String> found = new ArrayList<String>();
        for (String i : all(store, "Identifier")) {
            if (store.values(i, "idcontext").contains(context) && store.values(i, "idfr_id").contains(id)) {
                found.add(i);
            }
        }
        return found;
    }

    private static List<String> all(Store store, String type)
    {
        List<String> list = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals(type)) {
                list.add(o.uid);
            }
        }
        return list;
    }

    private static List<Object> unions(Store store, List<String> uids)
    {
        List<Object> list = new ArrayList<Object>();
        for (String uid : uids) {
            list.add(union("uid_value", "uid_value", bytes(uid)));
        }
        return list;
    }

    private static List<Object> types(Store store, List<String> uids)
    {
        List<Object> list = new ArrayList<Object>();
        for (String uid : uids) {
            list.add(union("uid_value", "uid_value", bytes(store.typeUidOf(uid))));
        }
        return list;
    }

    /** A revision as "item id/revision id name", then the revisions of its structure, indented. */
    private static void listStructure(Store store, String rev, String indent, StringBuilder log)
    {
        List<String> items = store.values(rev, "items_tag");
        log.append(indent).append(items.isEmpty() ? "" : store.display(items.get(0), "item_id")).append('/')
           .append(store.display(rev, "item_revision_id")).append(' ').append(store.display(rev, "object_name")).append('\n');
        for (String child : store.values(rev, "ps_children")) {
            listStructure(store, child, indent + "  ", log);
        }
    }

    /** A new revision of base's item with the given id, refused where the item has one of that id already. */
    static String newRevision(Store store, String base, String id, String user, String group) throws Services.Fault
    {
        List<String> items = store.values(base, "items_tag");
        String item = items.isEmpty() ? null : items.get(0);
        List<String> revs = item == null ? new ArrayList<String>() : store.values(item, "revision_list");
        for (String r : revs) {
            if (store.values(r, "item_revision_id").contains(id)) {
                throw new Services.Fault(1, "The revision " + id + " already exists.");
            }
        }
        String rev = store.create(store.objects.get(base).type, "item_revision_id", id, "items_tag", item,
                                  "object_name", store.display(base, "object_name"),
                                  "owning_user", user, "owning_group", group);
        if (item != null) {
            revs.add(rev);
            store.set(item, "revision_list", revs);
        }
        return rev;
    }
}
