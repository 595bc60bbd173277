package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands n to z
// (com.velnerix.iman.commands.*), worked on the Store. Save as on a folder, form or dataset makes a
// copy of the same type and properties, newly named (a folder's holds what it holds, a dataset's has
// copies of its files). A dataset is its only version (number 1), its tool the one it was made
// with (else its type's default tool or first) and its primary files are all its files. Print object (the
// debug service's omPrintObject) lists an object as text lines: its class first, then its
// properties (references as "TAG" and the uid, texts quoted), its uid last. A GDE link is made of a
// link type: a type under GeneralDesignElementLink, made by name. Publishing an object to a site
// makes a publication record of it, unpublishing deletes it (an object not published is refused). A remote export or check-out
// is refused: this stand-in serves one site, the other site cannot be reached. A review package's export copies
// the files of its revision's datasets of the types asked for into the folder named. Save as of a revision
// names the copies of its attachments after the new item id and revision id (generateName).

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.util.*;

import com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl;

final class CommandCallsNZ
{
    private CommandCallsNZ()
    {
    }

    /** The uid the print shows for a reference that is not set. */
    private static final String NULL_UID = "AAAAAAAAAAAAAA";

    /** A dataset's version number and the tool it was made with, which Save as shows. */
    static void seed(Store store)
    {
        store.types.get("Dataset").props.put("revision_number", new int[] { Store.INT, 0, 0 });
        store.types.get("Dataset").props.put("tool_used", new int[] { Store.REF, 0, 0 });
        // links between general design elements (File > New > Connection > New GDE link), of one type
        store.type("GDELink", "GDE");
        store.type("GeneralDesignElementLink", "GDELink");
        store.factories.put("GeneralDesignElementLink", "GDELink");
        // an object published to a site (0: the default object directory service): one record a site and object
        store.type("PublicationRecord", "POM_application_object", "pub_object:9", "site_id:5");
        store.factories.put("PublicationRecord", "POM_application_object");
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, String user, String group)
        throws Services.Fault
    {
        if (op.equals("getCurrentJob")) {                 // the process whose root task has the object among its targets, or none
            for (Store.Obj job : new ArrayList<Store.Obj>(store.objects.values())) {
                if (job.type.equals("EPMJob") && store.values(String.valueOf(job.props.get("root_task")), "root_target_attachments").contains(text(p[0]))) {
                    out.put(1, union("uid_value", "uid_value", bytes(job.uid)));
                    out.put(2, union("uid_value", "uid_value", bytes(store.typeUidOf(job.uid))));
                }
            }
            return null;
        }
        if (op.equals("getTypeNames") && !iface.equals("ICCTTypeService")) {   // a type's name and its sub types' (the review package export's dataset types)
            List<Object> names = new ArrayList<Object>();
            for (Store.Type t : store.types.values()) {
                if (store.classes(t).contains(text(p[0]))) {
                    names.add(union("string_value", "string_value", bytes(t.name)));
                }
            }
            out.put(1, names);
            return null;
        }
        if (op.equals("generateName") && p.length == 9) {   // Save as's attachment step: the name of an object's copy under the new item
            // the object, the revision saved as, the new item id, revision id and name, the id-revision and revision-name separators:
            // a revision is named by the new ids, an object whose name starts with the old item id (and revision id) takes the new ones there
            out.put(8, union("string_value", "string_value", bytes(copyName(store, text(p[0]), text(p[1]), text(p[2]), text(p[3]), text(p[4]), text(p[5]), text(p[6])))));
            return null;
        }
        switch (iface + "." + op) {
            case "ICCTFolder.saveAs":                    // the object and the new name; out: the copy
            case "ICCTForm.saveAs":
                out.put(2, bytes(copy(store, text(p[0]), Wire.string(p[1]), user, group)));
                return null;
            case "ICCTDataset.saveVersionAs": {          // the dataset, its version (the store keeps one), new name; out: the copy
                String number = store.display(text(p[0]), "revision_number");
                int latest = number.isEmpty() ? 1 : Integer.parseInt(number);
                if (Integer.parseInt(String.valueOf(p[1])) > latest) {
                    throw new Services.Fault(1, "No version " + p[1] + " of the dataset, its latest is " + latest);
                }
                String made = copyWithFiles(store, text(p[0]), Wire.string(p[2]), user, group);
                out.put(5, bytes(made));
                out.put(6, bytes(made));
                return null;
            }
            case "ICCTEXPRService.exportDatasets": {     // item id, revision id, folder, ",type,..." : the revision's datasets of those types, their files into the folder
                String rev = null;
                for (Store.Obj o : store.objects.values()) {
                    String item = String.valueOf(o.props.get("items_tag"));
                    if (store.objects.containsKey(item) && text(p[0]).equals(store.display(item, "item_id")) && text(p[1]).equals(store.display(o.uid, "item_revision_id"))) {
                        rev = o.uid;
                    }
                }
                if (rev == null) {
                    throw new Services.Fault(1, "No revision " + text(p[0]) + "/" + text(p[1]));
                }
                new java.io.File(text(p[2])).mkdirs();
                try {
                    CommonsFSCWholeFileIOImpl volume = new CommonsFSCWholeFileIOImpl();
                    volume.init(null, null, null);
                    for (Object related : store.objects.get(rev).props.values()) {
                        for (Object dataset : related instanceof List ? (List<?>) related : Collections.emptyList()) {
                            Store.Obj d = store.objects.get(String.valueOf(dataset));
                            if (d != null && store.classes(store.types.get(d.type)).contains("Dataset") && text(p[3]).contains("," + d.type + ",")) {
                                for (String file : store.values(d.uid, "ref_list")) {
                                    volume.download(null, null, null, null, store.display(file, "file_name"), text(p[2]) + "/" + store.display(file, "original_file_name"), null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new Services.Fault(1, "Cannot export the datasets: " + e.getMessage());
                }
                return null;
            }
            case "ICCTDataset.getDatasetRevs":           // the store keeps a dataset's latest version only
                out.put(1, union("seqValue", "seqValue", new ArrayList<Object>(Collections.singletonList(bytes(text(p[0]))))));
                return null;
            case "ICCTDataset.getDefaultTool": {
                String tool = tool(store, text(p[0]));
                out.put(1, tool == null ? null : union("uid_value", "uid_value", bytes(tool)));
                out.put(2, tool == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(tool))));
                return null;
            }
            case "ICCTDataset.getPrimaryFileNames": {    // dataset, tool, action: the original names of its files
                List<Object> names = new ArrayList<Object>();
                for (String file : store.values(text(p[0]), "ref_list")) {
                    names.add(union("string_value", "string_value", bytes(store.display(file, "original_file_name"))));
                }
                out.put(3, names);
                return null;
            }
            case "ICCTGDELink.getGDELinkTypes": {        // the types of links, with the type of a type
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Type t : store.types.values()) {
                    if (store.classes(t).contains("GDELink")) {
                        uids.add(bytes(t.uid));
                        types.add(bytes(store.typeUidOf(t.uid)));
                    }
                }
                out.put(0, union("seqValue", "seqValue", uids));
                out.put(1, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTGDELink.createGDELinkType": {      // a new type of links (the types application makes them), once by name
                if (store.types.containsKey(text(p[0]))) {
                    throw new Services.Fault(1, "The type " + text(p[0]) + " exists already.");
                }
                store.type(text(p[0]), "GeneralDesignElementLink");
                store.factories.put(text(p[0]), "GDELink");
                out.put(2, bytes(store.types.get(text(p[0])).uid));
                out.put(3, bytes(store.typeUidOf(store.types.get(text(p[0])).uid)));
                return null;
            }
            case "ICCTGDELink.createGDELink": {          // the name, the description and the link type
                Store.Type t = store.type(text(p[2]));
                if (t == null || !store.classes(t).contains("GDELink")) {
                    throw new Services.Fault(1, "No GDE link type " + text(p[2]));
                }
                String link = store.create(t.name, "object_name", text(p[0]), "object_desc", Wire.string(p[1]),
                                           "owning_user", user, "owning_group", group);
                out.put(3, bytes(link));
                out.put(4, bytes(t.uid));
                return null;
            }
            case "ICCTPublicationService.publish":       // the site and the objects: a record for each not yet published there
                for (String uid : Wire.texts(p[1])) {
                    if (record(store, p[0], uid) == null) {
                        store.create("PublicationRecord", "pub_object", uid, "site_id", String.valueOf(p[0]),
                                     "object_name", store.name(uid), "owning_user", user, "owning_group", group);
                    }
                }
                return null;
            case "ICCTPublicationService.unpublish": {   // the site and the objects, each published there
                List<String> records = new ArrayList<String>();
                for (String uid : Wire.texts(p[1])) {
                    String record = record(store, p[0], uid);
                    if (record == null) {
                        throw new Services.Fault(1, store.name(uid) + " is not published.");
                    }
                    records.add(record);
                }
                for (String record : records) {
                    store.delete(record);
                }
                return null;
            }
            case "ICCTBOMLine.askRemoteObjectPublicationRecords": {   // the lines: the records of the items and revisions they stand on
                List<String> records = new ArrayList<String>(), recordTypes = new ArrayList<String>();
                for (String line : Wire.texts(p[0])) {
                    for (Store.Obj o : store.objects.values()) {
                        if (o.type.equals("PublicationRecord") && !records.contains(o.uid) && (store.values(line, "bl_item").contains(o.props.get("pub_object"))
                                                                                               || store.values(line, "bl_revision").contains(o.props.get("pub_object")))) {
                            records.add(o.uid);
                            recordTypes.add(store.typeUidOf(o.uid));
                        }
                    }
                }
                out.put(1, Wire.bytesList(records));
                out.put(2, Wire.bytesList(recordTypes));
                return null;
            }
            case "ICCTPublicationService.getPublicationRecord": {   // the site and the object: its record, or none
                String record = record(store, p[0], text(p[1]));
                out.put(2, record == null ? null : union("uid_value", "uid_value", bytes(record)));
                out.put(3, record == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(record))));
                return null;
            }
            case "ICCTImportExportService.remoteExport": {   // objects, reason, sites: no other site is served here, as for a remote import
                for (String site : Wire.texts(p[2])) {
                    if (!store.objects.containsKey(site)) {
                        throw new Services.Fault(1, "No site " + site);
                    }
                    throw new Services.Fault(1, "The site " + store.name(site) + " cannot be reached.");
                }
                throw new Services.Fault(1, "No site to send to.");
            }
            case "ICCTDebugService.omPrintObject":
                out.put(1, union("seqValue", "seqValue", Wire.bytesList(print(store, text(p[0])))));
                return null;
            default:
                return unknown;
        }
    }

    /** The name of the object's copy under the new item id, revision id and name, saved as from the revision (generateName). */
    static String copyName(Store store, String object, String rev, String id, String revId, String revName, String idRevSep, String revNameSep)
    {
        String name = store.display(object, "object_name");
        List<String> items = store.values(rev, "items_tag");
        String oldId = items.isEmpty() ? "" : store.display(items.get(0), "item_id");
        String oldIdRev = oldId + idRevSep + store.display(rev, "item_revision_id");
        if (store.objects.containsKey(object) && store.objects.get(object).props.containsKey("items_tag")) {
            name = id + idRevSep + revId + revNameSep + revName;
        } else if (!oldId.isEmpty() && name.startsWith(oldIdRev)) {
            name = id + idRevSep + revId + name.substring(oldIdRev.length());
        } else if (!oldId.isEmpty() && name.startsWith(oldId)) {
            name = id + name.substring(oldId.length());
        }
        return name;
    }

    /** A new object of the type and properties of the given one, named and owned anew; a folder's copy holds what it holds. */
    static String copy(Store store, String uid, String name, String user, String group) throws Services.Fault
    {
        Store.Obj basis = store.objects.get(uid);
        if (basis == null) {
            throw new Services.Fault(1, "No object " + uid);
        }
        String made = store.create(basis.type);
        Map<String, Object> props = store.objects.get(made).props;
        for (Map.Entry<String, Object> e : basis.props.entrySet()) {
            props.putIfAbsent(e.getKey(), e.getValue() instanceof List ? new ArrayList<Object>((List<?>) e.getValue()) : e.getValue());
        }
        props.put("object_name", name);
        props.put("owning_user", user);
        props.put("owning_group", group);
        return made;
    }

    /** A copy of the object under the name, a dataset's with files of its own, of the same contents. */
    static String copyWithFiles(Store store, String uid, String name, String user, String group) throws Services.Fault
    {
        String made = copy(store, uid, name, user, group);
        if (!store.values(made, "ref_list").isEmpty()) {
            List<String> files = new ArrayList<String>();
            for (String file : store.values(made, "ref_list")) {
                files.add(copy(store, file, store.display(file, "object_name"), user, group));
            }
            store.set(made, "ref_list", files);
        }
        return made;
    }

    /** The record of the object's publication to the site, or null. */
    private static String record(Store store, Object site, String uid)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("PublicationRecord") && uid.equals(o.props.get("pub_object")) && String.valueOf(site).equals(o.props.get("site_id"))) {
                return o.uid;
            }
        }
        return null;
    }

    /** The tool the dataset was made with, else its type's default tool, else the type's first; null when none. */
    private static String tool(Store store, String dataset)
    {
        if (!store.display(dataset, "tool_used").isEmpty()) {
            return store.values(dataset, "tool_used").get(0);
        }
        String def = KernelCalls.definition(store, dataset);
        if (def == null) {
            return null;
        }
        List<String> tools = store.values(def, "default_tool");
        tools = tools.isEmpty() ? store.values(def, "list_of_tools") : tools;
        return tools.isEmpty() ? null : tools.get(0);
    }

    /** The lines Print object shows of an object, each ending in a newline. */
    private static List<String> print(Store store, String uid) throws Services.Fault
    {
        Store.Obj o = store.objects.get(uid);
        if (o == null) {
            throw new Services.Fault(1, "No object " + uid);
        }
        List<String> lines = new ArrayList<String>();
        lines.add(uid + " is an instance of " + o.type + " \n");
        lines.add("owning_site TAG " + store.site + " (" + store.name(store.site) + ")\n");
        lines.add("timestamp DATE \"" + store.display(uid, "last_mod_date") + "\"\n");
        String[] kinds = { "", "CHAR", "DATE", "DOUBLE", "FLOAT", "INT", "LOGICAL", "SHORT", "STRING", "TAG" };
        for (Map.Entry<String, int[]> e : store.props(store.typeOf(uid)).entrySet()) {
            int kind = e.getValue()[0];
            List<String> values = store.values(uid, e.getKey());
            if (values.isEmpty() && kind == Store.REF && e.getValue()[1] == 0) {
                values = Collections.singletonList(NULL_UID);
            }
            for (int i = 0; i < values.size(); i++) {
                String name = e.getKey() + (e.getValue()[1] == 1 ? "[" + i + "]" : "");
                String v = values.get(i);
                lines.add(name + " " + (kind < kinds.length ? kinds[kind] : "") + " "
                          + (kind == Store.REF ? v + " (" + (v.equals(NULL_UID) ? "" : store.name(v)) + ")"
                             : kind == 1 || kind == Store.DATE || kind == Store.STRING ? "\"" + v + "\"" : v) + "\n");
            }
        }
        lines.add("UID \"" + uid + "\"\n");
        return lines;
    }
}
