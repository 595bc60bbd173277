package standin.server;

// Part of the server stand-in (see ServerStandIn): calls of the shared commands l to z
// (com.velnerix.iman.commands.*), worked on the Store. A subscription action handler's execution
// time and override flag are properties of the handler object ("execution_time", "override_flag").
// An envelope is a folder whose contents are its attachments, with its receivers and sent date (sent, it
// lands in the mailbox of each user received, a group's members too);
// Move reorders a folder's or an envelope's contents. User settings change a user's password.
// Work contexts are objects that Assign work context pastes under a relation. A new BOM view revision
// is made of a revision's free view type, with its BOM view under the item. Subman lists subscriptions.
// Refresh window asks which objects changed since it last asked. A report design holds a saved query and
// its formatters; running it writes what the query finds, as a display definition table, to the volume.
// The report service's reports list what the store holds (see serviceReport), as text in the volume.
// An alias holds its id and the items it stands for ("owners"). Transfer check-out picks the new user
// from the users' ids, a list of values attached to User.user_id.

import static standin.server.Wire.bytes;
import static standin.server.Wire.escape;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class CommandCallsLZ
{
    private CommandCallsLZ()
    {
    }

    /** Each object's properties as isRefreshNeeded last answered for it. */
    private static final Map<Store.Obj, String> ASKED = Collections.synchronizedMap(new WeakHashMap<Store.Obj, String>());

    /** The form type a new URL is made of (NewURLOperation's "Web Link", holding its "url"). */
    static void seed(Store store)
    {
        store.type("Web Link", "Form", "url:8:256");
        store.factories.put("Web Link", "Form");
        store.type("Envelope", "Folder", "listOfReceivers:9:a", "external_receivers:8:a", "sent_date:2");
        store.factories.put("Envelope", "Folder");
        // a folder's sort by attribute and order, which Move asks to clear first; unset: kept as placed
        store.types.get("Folder").props.put("sort_criteria", new int[] { Store.INT, 0, 0 });
        store.types.get("Folder").props.put("sort_order", new int[] { Store.INT, 0, 0 });
        // the relations a revision holds what is attached to it by, which Paste as offers
        store.types.get("ItemRevision").props.put("IMAN_specification", new int[] { Store.REF, 1, 0 });
        store.types.get("ItemRevision").props.put("IMAN_reference", new int[] { Store.REF, 1, 0 });
        store.types.get("Item").props.put("IMAN_reference", new int[] { Store.REF, 1, 0 });
        // what Open as lists under an item and under a revision, their master forms among it
        store.preference("Item_DefaultChildProperties", "revision_list", "IMAN_master_form", "IMAN_reference");
        store.preference("ItemRevision_DefaultChildProperties", "IMAN_specification", "IMAN_reference", "IMAN_master_form_rev");
        store.preference("ItemRevision_default_relation", "IMAN_specification");   // where a revision takes what is pasted on it
        store.preference("Item_default_relation", "IMAN_reference");               // and an item, not among its revisions
        // work contexts (File > New > Work context), which Assign work context pastes onto objects
        store.type("WorkContext", "WorkspaceObject", "workcontext_name:8", "workcontext_desc:8", "group:9", "role:9",
                   "user:9", "project:9", "allow_subgroups:6", "setting_modifiable:6", "loginuser_groupmembers:9:a");
        store.type("TC_WorkContext", "WorkContext");
        store.factories.put("TC_WorkContext", "WorkContext");
        store.types.get("User").props.put("work_contexts", new int[] { Store.REF, 1, 0 });   // those a user may take as current
        // BOM views of an item and their revisions under the item's revisions (File > New > BVR), one of
        // each view type (their types are CaeCalls', the view types PseCalls', the GDE types MechatronicsCalls')
        store.types.get("Item").props.put("bom_view_tags", new int[] { Store.REF, 1, 0 });
        store.create("PSViewType", "name", "view");
        store.preference("PSE_default_view_type", "view");
        // report designs (the report designer makes them, Tools > Report runs them): a saved query, its
        // data and report formatters; the designer lists the XML and Excel formatters by the dataset query
        store.type("ReportDesign", "POM_application_object", "design_name:8:32", "design_desc:8:240", "iman_query:9",
                   "data_formatter:9", "report_formatters:9:a");
        store.texts.put("k_find_dataset_name", "Dataset...");
        for (String p : new String[] { "PFF_name", "PFF_class", "PFF_desc" }) {   // a property formatter: the class of the objects it lists
            store.types.get("ImanPFF").props.put(p, new int[] { Store.STRING, 0, 0 });
        }
        store.create("ImanPFF", "PFF_name", "Item properties", "object_name", "Item properties", "PFF_class", "Item", "PFF_desc", "");
        Map<String, Object> datasets = store.objects.get(store.find("ImanQuery", "query_name", "Dataset...")).props;
        List<Object> clauses = new ArrayList<Object>((List<?>) datasets.get("clauses"));
        clauses.add("Dataset Type=object_type");
        datasets.put("clauses", clauses);
        store.create("ListOfValuesString", "lov_name", "Users", "lov_desc", "The users' ids", "lov_type", "ListOfValuesString",
                     "lov_value_type", "8", "lov_usage", "1", "lov_values", new ArrayList<String>(), "lov_value_descriptions", new ArrayList<String>());
        // aliases of items and revisions (File > New > Alias): an id, and the objects it is an alias of
        store.type("Alias", "WorkspaceObject", "alias_id:8:32", "owners:9:a");
        for (String t : new String[] { "Folder", "Item", "ItemRevision", "Dataset" }) {   // after their own relations: not a default paste
            store.types.get(t).props.put("TC_WorkContext_Relation", new int[] { Store.REF, 1, 0 });
        }
    }

    /**
     * The list of values attached to a type's property, "" for none: a user's user_id takes the users'
     * ids (Transfer check out picks the new user from it), filled from the store each time it is asked.
     */
    static String lovOf(Store store, Store.Type t, String prop)
    {
        if (!(t.name.equals("User") && prop.equals("user_id"))) {
            return "";
        }
        List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("User")) {
                ids.add((String) o.props.get("user_id"));
                names.add((String) o.props.get("user_name"));
            }
        }
        String lov = store.find("ListOfValuesString", "lov_name", "Users");
        store.objects.get(lov).props.put("lov_values", ids);
        store.objects.get(lov).props.put("lov_value_descriptions", names);
        return lov;
    }

    /** File > Revise's default revision id: the id after the given one (A, B, ... Z, AA; 01, 02, ... 09, 10). */
    static String nextRevision(String id)
    {
        char[] c = id.toCharArray();
        for (int i = c.length - 1; i >= 0; i--) {
            if (c[i] != 'Z' && c[i] != '9') {
                c[i]++;
                return new String(c);
            }
            c[i] = c[i] == 'Z' ? 'A' : '0';
        }
        return (c.length > 0 && c[0] == '0' ? "1" : "A") + new String(c);
    }

    /**
     * Writes the text to the file of the volume under the name, which the client reads with a transient ticket;
     * with no text, reads that file. Else a fault of the code, its message the one given and the cause.
     */
    static String toVolume(String name, String text, int code, String fault) throws Services.Fault
    {
        try {
            java.io.File tmp = java.io.File.createTempFile("volume", ".txt");
            if (text != null) {
                java.nio.file.Files.write(tmp.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            toVolume(tmp, name, text == null, code, fault);
            String read = text != null ? text : new String(java.nio.file.Files.readAllBytes(tmp.toPath()), java.nio.charset.StandardCharsets.UTF_8);
            tmp.delete();
            return read;
        } catch (java.io.IOException e) {
            throw new Services.Fault(code, fault + ": " + e.getMessage());
        }
    }

    /** Copies the file into the volume under the name, or back, the volume's file out into it; else a fault as above. */
    static void toVolume(java.io.File file, String name, boolean back, int code, String fault) throws Services.Fault
    {
        try {
            com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl volume = new com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl();
            volume.init(null, null, null);
            if (back) {
                volume.download(null, null, null, null, name, file.getPath(), null);
            } else {
                volume.upload(null, null, null, null, name, file.getPath(), null);
            }
        } catch (Exception e) {
            throw new Services.Fault(code, fault + ": " + e.getMessage());
        }
    }

    /**
     * The report service's reports, as the report dialogs and the terminal's Report ask them: a title, then
     * a line of properties for each object the option lists, from the store. Options: 1 items not released,
     * 2 items released with the status given, 4 all items, 5 items by owning group; 3 the persons with the
     * attributes given by number (PA1 to PA10); 6 and 7 released objects of a group, by owning user or by
     * status; 8 the datasets of an owner and group with their files; 9 an item's revision (item id,
     * revision id), 11 the items of a group; 10 the revisions holding a dataset (name, type, owner, group);
     * 12 the processes of a name; 1001 without input the last import or export. Null for an option it does not make.
     */
    static String serviceReport(Store store, int option, List<String> in)
    {
        if (option == 1001 && in.isEmpty()) {                  // the last import or export, a line for each object it moved
            List<String> lines = TRANSFERS.getOrDefault(store, Collections.<String>emptyList());
            return "Import export report\n" + String.join("", lines) + lines.size() + " found\n";
        }
        String[] titles = { "", "Items not released", "Items released", "Employee summary", "Item summary", "Items by group",
                            "Release levels by user", "Release levels", "Mass storage", "Item inquiry", "Items by dataset",
                            "Item inquiry by group", "Job status" };
        if (option < 1 || option >= titles.length) {
            return null;
        }
        String a = in.size() > 0 ? in.get(0) : "", b = in.size() > 1 ? in.get(1) : "";
        StringBuilder r = new StringBuilder(titles[option]).append(in.isEmpty() || option == 3 ? "" : ": " + String.join(", ", in)).append("\n");
        String[] columns = option == 3 ? null : option == 6 ? new String[] { "owning_user", "object_string", "object_type", "release_status_list" }
                           : option == 7 ? new String[] { "release_status_list", "object_string", "object_type", "owning_user" }
                           : option == 8 ? new String[] { "object_name", "object_type", "ref_list" }
                           : option == 9 || option == 10 ? new String[] { "item_id", "item_revision_id", "object_name", "owning_user", "owning_group" }
                           : option == 12 ? new String[] { "object_name", "root_task", "owning_user" }
                           : new String[] { "item_id", "object_name", "owning_user", "owning_group", "release_status_list" };
        List<String> rows = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            List<String> classes = store.classes(store.types.get(o.type));
            String group = store.display(o.uid, "owning_group"), status = store.display(o.uid, "release_status_list");
            if (option == 3 ? o.type.equals("Person")
                : option <= 5 || option == 11 ? o.type.equals("Item") && (option != 11 || group.equals(a)) && (option != 1 || released(store, o.uid).isEmpty())
                                                && (option != 2 || Arrays.asList(released(store, o.uid).split(",")).contains(a))
                : option <= 7 ? classes.contains("WorkspaceObject") && !status.isEmpty() && (a.isEmpty() || group.equals(a))
                : option == 8 ? classes.contains("Dataset") && store.display(o.uid, "owning_user").equals(a) && (b.isEmpty() || group.equals(b))
                : option == 9 ? classes.contains("ItemRevision") && store.display(o.uid, "item_id").equals(a) && store.display(o.uid, "item_revision_id").equals(b)
                : option == 10 ? classes.contains("ItemRevision") && holds(store, o, in)
                : o.type.equals("EPMJob") && store.display(o.uid, "object_name").matches(Wire.glob(a))) {
                StringBuilder line = new StringBuilder();
                for (String c : columns != null ? Arrays.asList(columns) : in) {
                    line.append(line.length() > 0 ? "\t" : "").append(store.display(o.uid, columns != null ? c : "PA" + c));
                }
                rows.add((option == 3 ? store.display(o.uid, "user_name") + "\t" : "") + line);
            }
        }
        Collections.sort(rows);
        for (String row : rows) {
            r.append(row).append("\n");
        }
        return r.append(rows.size()).append(" found\n").toString();
    }

    /** The last import or export of each store, for its report: a line for each object moved. */
    private static final Map<Store, List<String>> TRANSFERS = Collections.synchronizedMap(new WeakHashMap<Store, List<String>>());

    /** An import's or export's objects (what: Import or Export), from or to the folder given. */
    static void transferred(Store store, String what, Collection<String> uids, String folder)
    {
        List<String> lines = new ArrayList<String>();
        for (String uid : uids) {
            lines.add(what + "\t" + store.name(uid) + "\t" + (store.typeOf(uid) == null ? "" : store.typeOf(uid).name) + "\t" + folder + "\n");
        }
        TRANSFERS.put(store, lines);
    }

    /** The release statuses of an item's revisions, or of the object itself. */
    private static String released(Store store, String uid)
    {
        List<String> statuses = new ArrayList<String>();
        for (String rev : store.values(uid, "revision_list")) {
            statuses.add(store.display(rev, "release_status_list"));
        }
        statuses.add(store.display(uid, "release_status_list"));
        statuses.removeIf(String::isEmpty);
        return String.join(",", statuses);
    }

    /** Whether a revision holds, by any of its relations, a dataset of the name, type, owner and group given (empty: any). */
    private static boolean holds(Store store, Store.Obj rev, List<String> in)
    {
        String[] props = { "object_name", "object_type", "owning_user", "owning_group" };
        for (Object v : rev.props.values()) {
            for (Object uid : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
                Store.Obj d = store.objects.get(String.valueOf(uid));
                boolean match = d != null && store.classes(store.types.get(d.type)).contains("Dataset");
                for (int i = 0; match && i < props.length && i < in.size(); i++) {
                    match = in.get(i).isEmpty() || store.display(d.uid, props[i]).equals(in.get(i));
                }
                if (match) {
                    return true;
                }
            }
        }
        return false;
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, Map<String, String> updated) throws Services.Fault
    {
        if (iface.equals("ICCTListOfValues") && op.equals("getListOfValuesInfo") && text(p[0]).equals(store.find("ListOfValuesString", "lov_name", "Users"))) {
            lovOf(store, store.types.get("User"), "user_id");   // the users as they are now; the list's own handler answers
        }
        if (op.startsWith("move") && (iface.equals("ICCTFolder") || iface.equals("ICCTEnvelope"))) {
            move(store, text(p[0]), op.substring(4), texts(p[1]));   // Up, Down, Top, Bottom in the contents
            return null;
        }
        if (op.equals("getExtendedPasteRelations")) {   // Paste as: the relations of the target, its type's reference arrays
            Store.Type t = store.typeOf(text(p[0]));
            List<String> relations = new ArrayList<String>();
            for (Map.Entry<String, int[]> e : t == null ? Collections.<String, int[]>emptyMap().entrySet() : store.props(t).entrySet()) {
                if (e.getValue()[0] == Store.REF && e.getValue()[1] == 1) {
                    relations.add(e.getKey());
                }
            }
            out.put(2, union("seqValue", "seqValue", Wire.bytesList(relations)));
            return null;
        }
        if (iface.equals("ICCTSubscriptionManagerService") && p.length > 0 && p[0] instanceof String && store.objects.containsKey(text(p[0]))) {   // a subscription's fields
            Map<String, Object> sub = store.objects.get(text(p[0])).props;
            String ref = op.equals("askTarget") ? "target" : op.equals("askSubscriber") ? "subscriber"
                         : op.equals("askEventHandler") ? "event_handler" : op.equals("askEventType") ? "event_type" : null;
            if (ref != null) {
                out.put(1, bytes((String) sub.get(ref)));
                out.put(2, bytes(store.typeUidOf((String) sub.get(ref))));
                return null;
            }
            switch (op) {
                case "askExpirationDate":                // none kept: the subscription does not expire
                case "askExecutionTime":                 // none kept: it runs when its event comes
                    out.put(1, union("string_value", "string_value", bytes("")));
                    return null;
                case "askHandlerParameters":
                    out.put(1, union("seqValue", "seqValue", Wire.bytesList(store.values(text(p[0]), "handler_parameters"))));
                    return null;
                case "isSubscriptionValid":              // valid while its target is there
                    out.put(1, store.objects.containsKey((String) sub.get("target")));
                    return null;
                default:
                    break;
            }
        }
        // any type's proxy asks for the whole batch: the client uses the first object's type for it
        switch ((op.equals("isRefreshNeeded") || op.equals("refreshThese") ? "ICCT" : iface) + "." + op) {
            case "ICCT.isRefreshNeeded": {               // View > Refresh window: per object, gone or changed since last asked (or never asked)
                List<Object> verdicts = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    Store.Obj o = store.objects.get(uid);
                    verdicts.add(o == null || !o.props.toString().equals(ASKED.put(o, o.props.toString())));
                }
                out.put(1, verdicts);
                return null;
            }
            case "ICCT.refreshThese":                    // the store caches nothing: the client reads again what it cleared
                return null;
            case "ICCTImportExportService.checkObjectSyncStatus": {   // Multisite sync > object: the store replicates nothing,
                List<Object> states = new ArrayList<Object>();                // so each object is its own master (10, not a replica)
                for (String uid : texts(p[0])) {                              // or is gone (6, master does not exist)
                    states.add(store.objects.containsKey(uid) ? 10 : 6);
                }
                out.put(1, states);
                return null;
            }
            case "ICCTReservationService.transferReservation": {   // checked-out objects, the user taking their check-outs
                Store.Obj user = store.objects.get(text(p[1]));
                if (user == null || !user.type.equals("User")) {
                    throw new Services.Fault(1, "No user " + text(p[1]));
                }
                for (String uid : texts(p[0])) {
                    if (!"Y".equals(store.display(uid, "checked_out"))) {
                        throw new Services.Fault(1, store.name(uid) + " is not checked out.");
                    }
                }
                for (String uid : texts(p[0])) {
                    List<String> history = store.values(uid, "checkout_history");   // the check-out now held by the user
                    history.add(Store.now() + "^" + store.name(user.uid) + "^Check-Out^^");
                    store.objects.get(uid).props.put("checkout_history", history);
                    store.objects.get(uid).props.put("checked_out_user", user.uid);
                }
                return null;
            }
            case "ICCTAlias.create": {                   // an empty alias of the type, its properties set and saved by the client
                Store.Type t = store.type(text(p[0]));
                if (t == null || !store.classes(t).contains("Alias")) {
                    throw new Services.Fault(1, "No alias type " + text(p[0]));
                }
                String alias = store.create(t.name, "owners", new ArrayList<String>());
                out.put(1, bytes(alias));
                out.put(2, bytes(store.typeUidOf(alias)));
                return null;
            }
            case "ICCTAlias.getCreateProperties":        // what a new alias is given: its id (required), name and description
                out.put(1, Wire.bytesList(Arrays.asList("alias_id", "object_name", "object_desc")));
                out.put(2, Arrays.asList(true, false, false));
                out.put(3, Arrays.asList(true, true, true));
                return null;
            case "ICCTAlias.setOwners":                  // the items and revisions the alias stands for
                store.set(text(p[0]), "owners", texts(p[1]));
                return null;
            case "ICCTReportDesign.create": {            // name (unique), description, query, data formatter, report formatters
                if (store.find("ReportDesign", "design_name", text(p[0])) != null) {
                    throw new Services.Fault(1, "A report design named " + text(p[0]) + " exists");
                }
                String design = store.create("ReportDesign", "design_name", text(p[0]), "object_name", text(p[0]),
                                             "design_desc", Wire.string(p[1]), "iman_query", text(p[2]),
                                             "data_formatter", Wire.uidOf(p[3]),
                                             "report_formatters", new ArrayList<String>(texts(((Map<?, ?>) p[4]).get("seqValue"))));
                out.put(5, bytes(design));                          // the uid first, as the client reads them back
                out.put(6, bytes(store.typeUidOf(design)));
                return null;
            }
            case "ICCTReportDesign.find": {
                String design = store.find("ReportDesign", "design_name", text(p[0]));
                out.put(1, design == null ? null : union("uid_value", "uid_value", bytes(design)));
                out.put(2, design == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(design))));
                return null;
            }
            case "ICCTReportDesign.generate_report": {   // the given objects, else what the design's query finds, with their properties
                Store.Obj design = store.objects.get(text(p[0]));
                if (design == null) {
                    throw new Services.Fault(1, "No report design " + text(p[0]));
                }
                List<String> rows = texts(((Map<?, ?>) p[3]).get("seqValue"));
                if (rows.isEmpty()) {
                    rows = ExplorerCalls.run(store, (String) design.props.get("iman_query"), texts(p[1]), (List<?>) p[2]);
                }
                // a display definition table: the columns the workspace shows, a row of their values for each object (found by its uid)
                List<String> columns = store.preferences.get("WSColumnsShownPref");
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DisplayDefinitionTable>\n <columns>\n");
                for (int i = 0; i < columns.size(); i++) {
                    xml.append("  <column_entry order_num=\"").append(i).append("\" relation_to_base=\"\">").append(escape(columns.get(i)))
                       .append("</column_entry>\n");
                }
                xml.append(" </columns>\n <rows>\n");
                for (String uid : rows) {
                    xml.append("  <row>\n   <object_tag tag=\"0\" uid=\"").append(uid).append("\"/>\n");
                    for (int i = 0; i < columns.size(); i++) {
                        xml.append("   <row_element column=\"").append(i).append("\" component_tag=\"0\" property_name=\"")
                           .append(escape(columns.get(i))).append("\">").append(escape(store.display(uid, columns.get(i)))).append("</row_element>\n");
                    }
                    xml.append("  </row>\n");
                }
                xml.append(" </rows>\n</DisplayDefinitionTable>\n");
                String name = UUID.randomUUID() + "/report.xml";
                toVolume(name, xml.toString(), 1, "Cannot write the report");
                out.put(4, bytes(name));
                return null;
            }
            case "ICCTReportService.generateNoInputReport":     // option; out: the report's name in the volume
            case "ICCTReportService.generateReport":            // option, its inputs
            case "ICCTReportService.generateArrayInputReport": {
                List<String> in = new ArrayList<String>();
                for (Object v : op.endsWith("NoInputReport") || !(p[1] instanceof List) ? Collections.emptyList() : (List<?>) p[1]) {
                    in.addAll(v instanceof Map && ((Map<?, ?>) v).containsKey("seqValue") ? texts(((Map<?, ?>) v).get("seqValue"))
                              : Collections.singletonList(Wire.string(v)));
                }
                String report = serviceReport(store, Integer.parseInt(String.valueOf(p[0])), in);
                if (report == null) {
                    return unknown;
                }
                String name = UUID.randomUUID() + "/report.txt";
                toVolume(name, report, 1, "Cannot write the report");
                out.put(op.endsWith("NoInputReport") ? 1 : 2, bytes(name));
                return null;
            }
            case "ICCTReportService.removeTempReport":          // the report read, it leaves the volume
                try {
                    new com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl().rollback(null, text(p[0]), null);
                } catch (Exception e) {
                    throw new Services.Fault(1, "Cannot remove the report: " + e.getMessage());
                }
                return null;
            case "ICCTFolderFactory.getComponent": {     // an envelope, or its type, takes the envelope's proxy
                Store.Type t = store.type(text(p[0])) != null ? store.type(text(p[0])) : store.typeOf(text(p[0]));
                if (t == null || !store.classes(t).contains("Envelope")) {
                    return unknown;
                }
                out.put(1, "ICCTEnvelope:" + text(p[0]));
                return null;
            }
            case "ICCTUser.changePassword": {             // user, new password, old password (as the client sends them)
                String id = store.display(text(p[0]), "user_id");
                if (!text(p[2]).equals(store.passwords.get(id))) {
                    throw new Services.Fault(1, "The old password of " + id + " is wrong.");
                }
                store.passwords.put(id, text(p[1]));
                return null;
            }
            case "ICCTUser.getUserListByUser": {         // users whose id or name the search names (unset: all), as "name (id)"
                String pattern = Wire.glob(Wire.string(p[0]));
                List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
                for (Store.Obj u : store.objects.values()) {
                    if (u.type.equals("User") && (store.display(u.uid, "user_id").matches(pattern) || store.display(u.uid, "user_name").matches(pattern))) {
                        names.add(store.display(u.uid, "user_name"));
                        ids.add(store.display(u.uid, "user_id"));
                    }
                }
                // the names first, then the ids: the client's UserList takes them in that order
                out.put(1, union("seqValue", "seqValue", Wire.bytesList(names)));
                out.put(2, union("seqValue", "seqValue", Wire.bytesList(ids)));
                return null;
            }
            case "ICCTDataset.purge":                    // the store keeps a dataset's latest version only: no older one to purge,
            case "ICCTDataset.latest":                   // and a dataset is its own latest version,
            case "ICCTDataset.revise":                   // which a revise numbers on, with its files
                if (!store.objects.containsKey(text(p[0]))) {
                    throw new Services.Fault(1, "No dataset " + text(p[0]));
                }
                if (op.equals("revise")) {
                    String number = store.display(text(p[0]), "revision_number");
                    store.set(text(p[0]), "revision_number", Collections.singletonList(String.valueOf((number.isEmpty() ? 1 : Integer.parseInt(number)) + 1)));
                }
                if (!op.equals("purge")) {
                    out.put(1, bytes(text(p[0])));
                }
                return null;
            case "ICCTWorkContext.create": {             // name (unique), description, group, role, user, project, two flags
                String name = text(p[0]);
                if (store.find("TC_WorkContext", "workcontext_name", name) != null) {
                    throw new Services.Fault(1, "The work context " + name + " already exists.");
                }
                String made = store.create("TC_WorkContext", "workcontext_name", name, "object_name", name,
                                           "object_desc", text(((Map<?, ?>) p[1]).get("string_value")), "workcontext_desc", text(((Map<?, ?>) p[1]).get("string_value")),
                                           "group", Wire.uidOf(p[2]),
                                           "role", Wire.uidOf(p[3]), "user", Wire.uidOf(p[4]), "project", Wire.uidOf(p[5]),
                                           "allow_subgroups", String.valueOf(p[6]), "setting_modifiable", String.valueOf(p[7]));
                for (Store.Obj u : store.objects.values()) {        // its user's, else each member's of its group (of any, none named)
                    if (u.type.equals("User") && (Wire.uidOf(p[4]) != null ? u.uid.equals(Wire.uidOf(p[4]))
                        : store.objects.values().stream().anyMatch(m -> m.type.equals("GroupMember") && u.uid.equals(m.props.get("the_user"))
                                                                  && (Wire.uidOf(p[2]) == null || Wire.uidOf(p[2]).equals(m.props.get("the_group")))))) {
                        List<String> contexts = store.values(u.uid, "work_contexts");
                        contexts.add(made);
                        store.set(u.uid, "work_contexts", contexts);
                    }
                }
                out.put(8, bytes(made));
                out.put(9, bytes(store.typeUidOf(made)));
                return null;
            }
            case "ICCTBomViewRevision.getAvailableViewTypes": {   // the view types the revision has no BOM view revision of
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (String v : freeViewTypes(store, revision(store, text(p[0]), text(p[1])))) {
                    uids.add(bytes(v));
                    types.add(bytes(store.typeUidOf(v)));
                }
                out.put(2, union("seqValue", "seqValue", uids));
                out.put(3, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTBomViewRevision.create": {          // item id, revision id, view type, precise
                String rev = revision(store, text(p[0]), text(p[1])), view = text(p[2]);
                if (!freeViewTypes(store, rev).contains(view)) {
                    throw new Services.Fault(1, "The revision " + text(p[0]) + "/" + text(p[1]) + " has a BOM view of type "
                                             + store.name(view) + " already, or no such revision.");
                }
                String bvr = viewRevision(store, rev, view, String.valueOf(p[3]));
                updated.put(rev, "_update_all_");                 // told to the client among the session's updates, its children too
                out.put(4, bytes(bvr));
                out.put(5, bytes(store.typeUidOf(bvr)));
                return null;
            }
            case "ICCTBomViewRevision.getUnreleasedComponents": {   // the process and change configurator's Load: from the view's
                List<String> walk = new ArrayList<String>();           // revision down its structure, the revisions (BOM lines asked)
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();   // and GDEs (GDE lines asked) with no status
                for (Store.Obj o : store.objects.values()) {
                    if (store.values(o.uid, "structure_revisions").contains(text(p[0]))) {
                        walk.add(o.uid);
                    }
                }
                for (int i = 0; i < walk.size(); i++) {
                    for (String kid : store.values(walk.get(i), "ps_children")) {
                        if (!walk.contains(kid)) {
                            walk.add(kid);
                        }
                    }
                    boolean gde = store.classes(store.typeOf(walk.get(i))).contains("GDE");
                    if (Boolean.parseBoolean(String.valueOf(gde ? p[3] : p[2])) && store.values(walk.get(i), "release_status_list").isEmpty()) {
                        uids.add(bytes(walk.get(i)));
                        types.add(bytes(store.typeUidOf(walk.get(i))));
                    }
                }
                out.put(4, union("seqValue", "seqValue", uids));
                out.put(5, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTSubscriptionManagerService.listSubscriptions": {   // Subman: the subscriptions of the target,
                List<Object> found = new ArrayList<Object>();                // subscriber, event type and handler given
                String[] props = { "target", "subscriber", "event_type", "event_handler" };
                for (Store.Obj o : store.objects.values()) {
                    boolean match = o.type.equals("ImanSubscription");
                    for (int i = 0; match && i < props.length; i++) {
                        String uid = Wire.uidOf(p[i]);
                        match = uid == null || uid.isEmpty() || uid.equals(o.props.get(props[i]));
                    }
                    if (match) {
                        found.add(bytes(o.uid));
                    }
                }
                out.put(10, union("seqValue", "seqValue", found));
                return null;
            }
            case "ICCTEnvelope.addReceivers":
                add(store, text(p[0]), "listOfReceivers", texts(p[1]));
                return null;
            case "ICCTEnvelope.addExternalReceivers":     // receivers outside the database, by name
                add(store, text(p[0]), "external_receivers", texts(p[2]));
                return null;
            case "ICCTEnvelope.addAttachments":
                add(store, text(p[0]), "contents", texts(p[1]));
                return null;
            case "ICCTEnvelope.removeAttachments": {
                List<String> left = store.values(text(p[0]), "contents");
                left.removeAll(texts(p[1]));
                store.set(text(p[0]), "contents", left);
                return null;
            }
            case "ICCTEnvelope.send": {                   // sent once, to at least one receiver; the sent date marks it
                String envelope = text(p[0]);
                if (!store.values(envelope, "sent_date").isEmpty()) {
                    throw new Services.Fault(1, "The envelope " + store.name(envelope) + " is already sent.");
                }
                if (store.values(envelope, "listOfReceivers").isEmpty() && store.values(envelope, "external_receivers").isEmpty()) {
                    throw new Services.Fault(1, "The envelope " + store.name(envelope) + " has no receivers.");
                }
                store.set(envelope, "sent_date", Collections.singletonList(Store.now()));
                Set<String> users = new LinkedHashSet<String>(store.values(envelope, "listOfReceivers"));
                for (Store.Obj o : store.objects.values()) {        // a group received: each of its members
                    if (o.type.equals("GroupMember") && users.contains(o.props.get("the_group"))) {
                        users.add((String) o.props.get("the_user"));
                    }
                }
                for (String user : users) {                          // into each user's mailbox
                    for (String box : store.values(user, "mailbox")) {
                        add(store, box, "contents", Collections.singletonList(envelope));
                    }
                }
                return null;
            }
            case "ICCTSubscriptionActionHandler.askOverrideFlag":
                out.put(1, "true".equals(store.display(text(p[0]), "override_flag")));
                return null;
            case "ICCTSubscriptionActionHandler.askExecutionTime":   // the handler's time as the client's date text, empty when unset
                out.put(1, union("string_value", "string_value", bytes(store.display(text(p[0]), "execution_time"))));
                return null;
            default:
                return unknown;
        }
    }

    /** The revision of the item id (an item of any type) and revision id, or null. */
    static String revision(Store store, String itemId, String revId)
    {
        for (Store.Obj o : store.objects.values()) {
            Object item = o.props.get("items_tag");
            if (revId.equals(o.props.get("item_revision_id")) && item != null && store.objects.containsKey(item)
                && itemId.equals(store.objects.get(item).props.get("item_id"))) {
                return o.uid;
            }
        }
        return null;
    }

    /** The view types of which the revision has no BOM view revision yet; none for no revision. */
    static List<String> freeViewTypes(Store store, String rev)
    {
        List<String> free = new ArrayList<String>();
        for (Store.Obj o : rev == null ? Collections.<Store.Obj>emptyList() : store.objects.values()) {
            if (o.type.equals("PSViewType")) {
                free.add(o.uid);
            }
        }
        for (String bvr : rev == null ? Collections.<String>emptyList() : store.values(rev, "structure_revisions")) {
            List<String> bv = store.values(bvr, "bom_view");
            free.removeAll(bv.isEmpty() ? bv : store.values(bv.get(0), "view_type"));
        }
        return free;
    }

    /** A new BOM view of the view type for the revision's item, and its BOM view revision, the revision's structure. */
    static String viewRevision(Store store, String rev, String view, String precise)
    {
        String item = store.values(rev, "items_tag").get(0);
        String name = store.display(item, "item_id") + "-" + store.name(view);
        Object group = store.objects.get(rev).props.get("owning_group");     // both the user's, as all the user makes, of the revision's group
        String bv = store.create("PSBOMView", "object_name", name, "view_type", view, "parent_item", item, "owning_user", store.actor, "owning_group", group);
        add(store, item, "bom_view_tags", Collections.singletonList(bv));
        // its assembly units in metres a unit: none given (0), the site's legacy transform units apply
        String bvr = store.create("PSBOMViewRevision", "object_name", name, "bom_view", bv, "is_precise", precise, "assy_units", "0",
                                  "owning_user", store.actor, "owning_group", group);
        store.objects.get(bvr).props.put("object_type", store.name(view) + " BOMView Revision");
        add(store, rev, "structure_revisions", Collections.singletonList(bvr));
        return bvr;
    }

    /** A work context's login user's group members: of its group and its role, any where it names none. */
    static List<String> loginMembers(Store store, Map<String, Object> context)
    {
        List<String> members = new ArrayList<String>();
        for (Store.Obj m : store.objects.values()) {
            if (m.type.equals("GroupMember") && Objects.equals(store.actor, m.props.get("the_user"))
                && (context.get("group") == null || context.get("group").equals(m.props.get("the_group")))
                && (context.get("role") == null || context.get("role").equals(m.props.get("the_role")))) {
                members.add(m.uid);
            }
        }
        return members;
    }

    /** Appends the values to the array property, each once. */
    static void add(Store store, String uid, String prop, List<String> values)
    {
        List<String> list = store.values(uid, prop);
        for (String v : values) {
            if (!list.contains(v)) {
                list.add(v);
            }
        }
        store.set(uid, prop, list);
    }

    /** Moves the members one place up or down, or to the top or bottom, of the folder's contents, keeping their order. */
    private static void move(Store store, String folder, String where, List<String> members)
    {
        List<String> list = store.values(folder, "contents");
        if (where.equals("Top") || where.equals("Bottom")) {
            list.removeAll(members);
            list.addAll(where.equals("Top") ? 0 : list.size(), members);
        } else {
            boolean up = where.equals("Up");
            for (int k = 0; k < list.size(); k++) {
                int i = up ? k : list.size() - 1 - k, j = up ? i - 1 : i + 1;
                if (members.contains(list.get(i)) && j >= 0 && j < list.size() && !members.contains(list.get(j))) {
                    Collections.swap(list, i, j);
                }
            }
        }
        store.set(folder, "contents", list);
    }
}
