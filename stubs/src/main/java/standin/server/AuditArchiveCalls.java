package standin.server;

// Part of the server stand-in (see ServerStandIn): the audit manager's calls, answered from the
// Store. An audit definition is an object of the store holding the uid of the type it audits, its
// event type, the properties it records, its storage type, archive medium, log handler and the days
// its records are kept. Also the rules based archive and restore requests: a query of the saved
// queries (objects not yet archived, or archived ones) and a pending request (a TransferPending
// object, activity 1 archive or 2 restore) listing the objects found; the storage media archives
// are written to (name, logical device, type and description), and the files archived on a device
// (the table of contents an archive makes for its device) that the restore's browse lists.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.util.*;

final class AuditArchiveCalls
{
    private AuditArchiveCalls()
    {
    }

    static void seed(Store s)
    {
        Store.Type audit = s.types.get("AuditDefinition");
        audit.props.put("defined_object_type", new int[] { Store.STRING, 0, 0 });
        audit.props.put("event_type", new int[] { Store.REF, 0, 0 });
        audit.props.put("audit_properties", new int[] { Store.STRING, 1, 0 });
        audit.props.put("storage_type", new int[] { Store.INT, 0, 0 });
        audit.props.put("archive_media", new int[] { Store.REF, 0, 0 });
        audit.props.put("log_handler", new int[] { Store.REF, 0, 0 });
        audit.props.put("max_days_kept", new int[] { Store.INT, 0, 0 });
        Store.Type media = s.types.get("StorageMedia");
        media.props.put("logical_device", new int[] { Store.STRING, 0, 0 });
        media.props.put("type", new int[] { Store.STRING, 0, 0 });
        media.props.put("description", new int[] { Store.STRING, 0, 0 });
        s.types.get("TransferPending").props.put("meta_filename", new int[] { Store.STRING, 0, 0 });   // a restore's archive file
        s.types.get("MediaTOC").props.put("device_or_label", new int[] { Store.STRING, 0, 0 });      // a device archived to
        s.types.get("MediaTOC").props.put("media_type", new int[] { Store.STRING, 0, 0 });
        // the task templates a new task of the process designer is made from: by its default name,
        String task = s.create("EPMTaskTemplate", "object_name", "Task", "template_name", "Task", "template_classification", "1",
                               "template_stage", "2", "task_type", "EPMTask", "subtask_template", new ArrayList<String>());
        s.objects.get(task).props.put("root_task_template", task);
        // the one the designer's Template > Do task names, whose tasks are do tasks
        String doTask = s.create("EPMTaskTemplate", "object_name", "Do task", "template_name", "Do task", "template_classification", "1",
                               "template_stage", "2", "task_type", "EPMDoTask", "subtask_template", new ArrayList<String>());
        s.objects.get(doTask).props.put("root_task_template", doTask);
        for (String t : new String[] { task, doTask }) {                    // neither placed yet: the designer draws them where it likes
            for (String at : new String[] { "location1", "start_node_location", "complete_node_location" }) {
                s.objects.get(t).props.put(at, "-1, -1");
            }
        }
        // the queries the rules based archive and restore dialogs run
        s.create("ImanQuery", "query_name", "Item Revision...", "query_class", "ItemRevision", "query_flag", "0",
                 "query_desc", "Item revisions by id and name", "clauses", Arrays.asList("Item ID=items_tag.item_id", "Name=object_name"));
        s.create("ImanQuery", "query_name", "Dataset...", "query_class", "Dataset", "query_flag", "0",
                 "query_desc", "Datasets by name and type", "clauses", Arrays.asList("Name=object_name", "Type=object_type"));
        s.texts.put("k_find_general_name", "General...");
        // the query builder's hints, a file of the site's data folder: folders of hints, each a clause's
        // attribute path from its class
        try {
            java.io.File hints = new java.io.File(s.preferences.get("IMAN_DATA").get(0), "query_hints.xml");
            hints.deleteOnExit();
            java.nio.file.Files.write(hints.toPath(), Arrays.asList("<ImanQueryHintFile>",
                " <folder name=\"Workspace objects\" description=\"Clauses on any workspace object\">",
                "  <hint name=\"Name\" description=\"The object's name\" class=\"WorkspaceObject\" hint_text=\"object_name\"/>",
                "  <hint name=\"Type\" description=\"The object's type\" class=\"WorkspaceObject\" hint_text=\"object_type\"/>",
                " </folder>",
                " <folder name=\"Items\" description=\"Clauses on items\">",
                "  <hint name=\"Item ID\" description=\"The item's id\" class=\"Item\" hint_text=\"item_id\"/>",
                " </folder>",
                "</ImanQueryHintFile>"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Answers one proxy call, or Services.UNKNOWN when it is none of these. */
    static Object call(Store store, String user, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (iface.equals("ICCTArchiveRestoreService")) {
            return rulesBased(store, user, op, p, out);
        }
        if (iface.equals("ICCTTaskTemplate") && Arrays.asList("modifyTemplate", "create", "createFromTemplate", "find").contains(op)) {
            return template(store, op, p, out);
        }
        if (iface.equals("ICCTTypeService") && op.equals("getChildTypeNames")) {
            // the types right below, or all the types below it when its subtypes are asked
            List<String> children = new ArrayList<String>();
            for (Store.Type t : store.types.values()) {
                if (text(p[0]).equals(t.parent) || text(p[1]).equals("subtypes") && !t.name.equals(text(p[0])) && store.classes(t).contains(text(p[0]))) {
                    children.add(t.name);
                }
            }
            out.put(2, union("seqValue", "seqValue", bytesList(children)));
            return null;
        }
        if (iface.equals("ICCTStorageMedia")) {
            return media(store, op, p, out);
        }
        if (!iface.equals("ICCTAuditDefinition")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "create": {
                String type = uidOf(p[0]), event = uidOf(p[1]);
                if (type == null || store.type(type) == null || event == null || !store.objects.containsKey(event)) {
                    throw new Services.Fault(9201, "An audit definition needs an object type and an event type.");
                }
                if (!find(store, type, event).isEmpty()) {
                    throw new Services.Fault(9202, "The type " + store.name(type) + " already has an audit definition for the event "
                                                   + store.display(event, "eventtype_id") + ".");
                }
                String uid = store.create("AuditDefinition", "object_type_name", store.name(type), "defined_object_type", type,
                                          "event_type", event, "audit_properties", new ArrayList<String>(texts(p[2])),
                                          "storage_type", String.valueOf(p[3]), "archive_media", uidOf(p[4]), "log_handler", uidOf(p[5]),
                                          "max_days_kept", "0");
                out.put(6, bytes(uid));
                out.put(7, bytes(store.typeUidOf(uid)));
                return null;
            }
            case "find": {
                List<String> found = find(store, uidOf(p[0]), uidOf(p[1]));
                List<String> types = new ArrayList<String>();
                for (String u : found) {
                    types.add(store.typeUidOf(u));
                }
                out.put(2, union("seqValue", "seqValue", bytesList(found)));
                out.put(3, union("seqValue", "seqValue", bytesList(types)));
                return null;
            }
            case "getStorageType":
            case "getMaxDaysKept":
                out.put(1, Integer.valueOf(store.display(text(p[0]), op.equals("getStorageType") ? "storage_type" : "max_days_kept")));
                return null;
            case "setStorageType":
            case "setMaxDaysKept":
                store.set(text(p[0]), op.equals("setStorageType") ? "storage_type" : "max_days_kept",
                          Collections.singletonList(String.valueOf(p[1])));
                return null;
            case "getDefinedObjectType":
            case "getEventType": {
                List<String> v = store.values(text(p[0]), op.equals("getEventType") ? "event_type" : "defined_object_type");
                out.put(1, bytes(v.isEmpty() ? "" : v.get(0)));
                return null;
            }
            case "getAuditProperties":
                out.put(1, union("seqValue", "seqValue", bytesList(store.values(text(p[0]), "audit_properties"))));
                return null;
            case "addAuditProperties":
            case "removeAuditProperties": {
                List<String> props = store.values(text(p[0]), "audit_properties");
                props.removeAll(texts(p[1]));
                if (op.startsWith("add")) {
                    props.addAll(texts(p[1]));
                }
                store.set(text(p[0]), "audit_properties", props);
                return null;
            }
            case "getArchiveMedia":
            case "getLogHandler": {
                List<String> v = store.values(text(p[0]), op.equals("getLogHandler") ? "log_handler" : "archive_media");
                out.put(1, bytes(v.isEmpty() ? "" : v.get(0)));
                out.put(2, bytes(v.isEmpty() ? "" : store.typeUidOf(v.get(0))));
                return null;
            }
            case "setArchiveMedia":
            case "setLogHandler": {
                String v = uidOf(p[1]);
                store.set(text(p[0]), op.equals("setLogHandler") ? "log_handler" : "archive_media",
                          v == null ? Collections.<String>emptyList() : Collections.singletonList(v));
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** A template handed back for editing, or a new one: under the parent given, or a root of that name not yet used. */
    private static Object template(Store store, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (op.equals("modifyTemplate")) {
            if (!store.objects.containsKey(text(p[0]))) {
                throw new Services.Fault(9231, "No process template " + text(p[0]) + ".");
            }
            out.put(2, bytes(text(p[0])));
            out.put(3, bytes(store.typeUidOf(text(p[0]))));
            return null;
        }
        if (op.equals("find")) {                                   // a root template by its name
            Object name = p[0] instanceof Map ? ((Map<?, ?>) p[0]).get("string_value") : null;
            String found = null;
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("EPMTaskTemplate") && o.uid.equals(o.props.get("root_task_template")) && name != null
                    && text(name).equals(o.props.get("template_name"))) {
                    found = o.uid;
                }
            }
            out.put(2, bytes(found == null ? "" : found));
            out.put(3, bytes(found == null ? "" : store.typeUidOf(found)));
            return null;
        }
        String parent = uidOf(p[0]), name = text(p[1]), from = op.equals("createFromTemplate") ? text(p[3]) : null;
        if (parent == null && store.find("EPMTaskTemplate", "template_name", name) != null) {
            throw new Services.Fault(9232, "The process template " + name + " already exists.");
        }
        String taskType = from == null ? text(p[3]) : store.display(from, "task_type");   // the template is of its task's type
        String made = store.create(store.types.containsKey(taskType + "Template") ? taskType + "Template" : "EPMTaskTemplate",
                                   "object_name", name, "template_name", name, "object_desc", text(p[2]),
                                   "template_classification", parent == null ? "0" : "1", "template_stage", "1",
                                   "task_type", taskType, "subtask_template", new ArrayList<String>(),
                                   "location1", "-1, -1", "start_node_location", "-1, -1", "complete_node_location", "-1, -1");   // not yet placed
        String root = parent == null ? made : (String) store.objects.get(parent).props.get("root_task_template");
        store.objects.get(made).props.put("root_task_template", root);
        if (parent != null) {
            store.objects.get(made).props.put("parent_task_template1", parent);
            List<String> subtasks = store.values(parent, "subtask_template");
            subtasks.add(made);
            store.set(parent, "subtask_template", subtasks);
        }
        out.put(4, bytes(made));
        out.put(5, bytes(store.typeUidOf(made)));
        return null;
    }

    /** Storage media: created under a name not yet used, then renamed or changed. */
    private static Object media(Store store, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (op.equals("create") || op.equals("setName")) {
            String name = text(p[op.equals("create") ? 0 : 1]);
            if (store.find("StorageMedia", "media_name", name) != null) {
                throw new Services.Fault(9221, "The storage media " + name + " already exists.");
            }
        }
        Object desc = p.length > 1 && p[op.equals("create") ? 3 : 1] instanceof Map ? ((Map<?, ?>) p[op.equals("create") ? 3 : 1]).get("string_value") : null;
        switch (op) {
            case "create": {
                String uid = store.create("StorageMedia", "media_name", text(p[0]), "logical_device", text(p[1]), "type", text(p[2]),
                                          "description", desc == null ? "" : text(desc));
                out.put(4, bytes(uid));
                out.put(5, bytes(store.typeUidOf(uid)));
                return null;
            }
            case "setName":
            case "setLogicalDevice":
            case "setMediaType":
                store.set(text(p[0]), op.equals("setName") ? "media_name" : op.equals("setMediaType") ? "type" : "logical_device",
                          Collections.singletonList(text(p[1])));
                return null;
            case "setDescription":
                store.set(text(p[0]), "description", Collections.singletonList(desc == null ? "" : text(desc)));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    /** The rules based archive and restore: a query's objects to archive or to restore, and their pending request. */
    private static Object rulesBased(Store store, String user, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        boolean archive = op.endsWith("Archive") || op.equals("rulesBasedArchiveQry");
        switch (op) {
            case "getRemoteTcfsMessage":      // the remote file server's mode and message: no remote backup runs here, so
                out.put(0, 0);                  // the normal mode (not 29 read-only nor 31) and no message to show
                out.put(1, union("string_value", "string_value", bytes("")));
                return null;
            case "rulesBasedArchiveQry":
            case "rulesBasedRestoreQry": {
                List<String> found = new ArrayList<String>();
                for (String uid : ExplorerCalls.run(store, text(p[0]), texts(p[1]), (List<?>) p[2])) {
                    if (archive == (store.objects.get(uid).props.get("archive_date") == null)) {
                        found.add(uid);
                    }
                }
                out.put(4, union("seqValue", "seqValue", bytesList(found)));
                return null;
            }
            case "rulesBasedMarkForArchive":
            case "rulesBasedMarkForRestore": {
                List<String> objects = texts(p[0]);
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (o.type.equals("TransferPending") && !Collections.disjoint((List<?>) o.props.get("obj_list"), objects)) {
                        throw new Services.Fault(9211, "An object is already on the pending request " + o.uid + ".");
                    }
                }
                String request = store.create("TransferPending", "obj_list", new ArrayList<String>(objects), "activity", archive ? "1" : "2",
                                              "comments", archive ? text(p[1]) : "", "owning_user", user);
                if (!archive && !objects.isEmpty()) {                // the archive file the objects are restored from
                    store.objects.get(request).props.put("meta_filename", details(store, objects.get(0)).get(2));
                }
                out.put(archive ? 2 : 1, union("seqValue", "seqValue", bytesList(Collections.singletonList(request))));
                return null;
            }
            case "getArchiveFileInfo": {
                // out in the order the client reads them: the medium's type, the file (its label), the
                // device, the medium's name, the comments, the date archived, and the file's objects
                List<String> found = new ArrayList<String>();
                List<?> d = null;
                for (Store.Obj o : store.objects.values()) {
                    if (o.props.get("archive_details") instanceof List && text(p[0]).equals(((List<?>) o.props.get("archive_details")).get(2))) {
                        found.add(o.uid);
                        d = (List<?>) o.props.get("archive_details");
                    }
                }
                if (d == null) {
                    throw new Services.Fault(9212, "No archive file " + text(p[0]) + ".");
                }
                String medium = store.find("StorageMedia", "media_name", (String) d.get(0));
                String[] info = { medium == null ? "" : store.display(medium, "type"), (String) d.get(2), (String) d.get(1), (String) d.get(0),
                                  (String) d.get(3), store.display(found.get(0), "archive_date") };
                for (int i = 0; i < info.length; i++) {
                    out.put(i + 1, union("string_value", "string_value", bytes(info[i])));
                }
                List<String> types = new ArrayList<String>();
                for (String u : found) {
                    types.add(store.typeUidOf(u));
                }
                out.put(7, bytesList(found));
                out.put(8, bytesList(types));
                return null;
            }
            case "restore":                                         // the objects come back from the file
                for (String uid : texts(p[1])) {
                    if (!text(p[0]).equals(details(store, uid).get(2))) {
                        throw new Services.Fault(9213, store.name(uid) + " is not in the archive file " + text(p[0]) + ".");
                    }
                    store.objects.get(uid).props.remove("archive_details");
                    store.objects.get(uid).props.remove("archive_date");
                }
                return null;
            case "askFileNames": {                                  // the archive files on a device that still hold objects
                Set<String> files = new TreeSet<String>();
                String device = store.display(text(p[0]), "device_or_label");
                for (Store.Obj o : store.objects.values()) {
                    if (o.props.get("archive_details") instanceof List && device.equals(details(store, o.uid).get(1))) {
                        files.add((String) details(store, o.uid).get(2));
                    }
                }
                List<Object> names = new ArrayList<Object>();
                for (String f : files) {
                    names.add(union("string_value", "string_value", bytes(f)));
                }
                out.put(1, names);
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** Where an object was archived: medium, device, file and comments; blanks when it is not archived. */
    static List<?> details(Store store, String uid)
    {
        Object d = store.objects.containsKey(uid) ? store.objects.get(uid).props.get("archive_details") : null;
        return d instanceof List ? (List<?>) d : Arrays.asList("", "", "", "");
    }

    /** The audit definitions of the type and event given, either left open when null. */
    private static List<String> find(Store store, String type, String event)
    {
        List<String> found = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("AuditDefinition") && (type == null || type.equals(o.props.get("defined_object_type")))
                && (event == null || event.equals(o.props.get("event_type")))) {
                found.add(o.uid);
            }
        }
        return found;
    }
}
