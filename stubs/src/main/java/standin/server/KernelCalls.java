/*
 * Answers the kernel's proxy calls of the client from the in-memory Store, and seeds that store
 * with the kernel's types, preferences, display texts, tools and dataset types. In call,
 * getImanTypesSet is answered for any interface. Every other call is picked by
 * "interface.operation", reads its arguments from p, and puts each result into out under the
 * numbered position the caller reads. Any pair it does not handle gives Services.UNKNOWN. A
 * dataset's files are two parallel lists: ref_list holds the ImanFile uids and ref_names their
 * named references, and the calls here that add, replace or remove files change both together.
 * Tool operations are kept on a DatasetType as strings of the form
 * tool|action|reference|parameters|mode, which toolOperations splits. seed expects the Dataset and
 * User types and the infodba user to be in the store already, and displayNames is to run once
 * every part has declared its types.
 */
package standin.server;

// Part of the server stand-in (see ServerStandIn): the kernel's own calls that the generic
// handlers of Services do not answer. Datasets hold their files as ImanFile objects (ref_list,
// with the named reference of each in ref_names); a file's bytes live in the file volume of the
// file-management stand-in (stubs/.../fms), under the name its write ticket gives it, which is
// also its read ticket. Dataset types (DatasetType objects) name their tools and named references;
// a new one (the types application's wizard) is also a type below Dataset.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class KernelCalls
{
    private KernelCalls()
    {
    }

    /** The kernel's part of the store: the table columns, files, tools and the Text dataset type. */
    static void seed(Store s)
    {
        // The client knows the type of volumes as ImanVolume, of the class Volume.
        s.type("ImanVolume", "Volume");
        s.factories.put("ImanVolume", "Volume");
        // The columns of a table of components when no type names its own (the explorer's Properties tab).
        s.preference("WSColumnsShownPref", "object_name", "object_type", "owning_user", "last_mod_date");
        s.preference("WSShownColumnWidthsPref", "20", "12", "12", "16");
        // Their display names, on the types that define the properties (their subtypes take them).
        s.texts.put("WorkspaceObject.object_name", "Name");
        s.texts.put("WorkspaceObject.object_type", "Type");
        s.texts.put("POM_application_object.owning_user", "Owning user");
        s.texts.put("POM_application_object.last_mod_date", "Last modified");
        // and those of the properties the viewer, Find, the referencers and the attachment steps show
        s.texts.put("POM_object.object_string", "Object");
        s.texts.put("POM_application_object.creation_date", "Date created");
        s.texts.put("WorkspaceObject.object_desc", "Description");
        s.texts.put("ItemRevision.item_id", "Item ID");
        s.texts.put("ItemRevision.item_revision_id", "Revision");
        s.texts.put("ItemRevision.items_tag", "Item");
        s.texts.put("ItemRevision.ps_children", "Structure children");
        s.texts.put("POM_application_object.owning_group", "Owning group");
        s.texts.put("Item.item_id", "Item ID");
        s.texts.put("Item.revision_list", "Revisions");
        s.preference("IMAN_truncate_file_name", "FALSE");
        // A revision's name as the deep copy trees show it: item id, "/", revision id, "-", name.
        s.preference("FLColumnCatIVFSeparatorPref", "/");
        s.preference("FLColumnCatObjSeparatorPref", "-");
        // The general user preferences: no opening after create, display names, three dataset versions kept.
        s.preference("OpenAfterCreatePref", "0");
        s.preference("IMAN_display_real_prop_names", "0");
        s.preference("AE_dataset_default_keep_limit", "3");
        // What the preference panels read: the mail check interval, the search options and the logging switches.
        s.preference("IMAN_mail_interval", "10");
        s.preference("IMAN_ignore_case_on_search", "0");
        s.preference("IMAN_pattern_match_style", "1");
        s.preference("WSOM_find_list_separator", ";");
        s.preference("WSOM_find_set_search_limit", "30");
        s.preference("IMAN_Application_Logging", "OFF");
        s.preference("IMAN_Journalling", "OFF");
        // and the numbers the other panels read: retries and the seconds between them, the inbox check
        // (-1: none, as with no value), the change history sliders' position; the batch meshing tool the panel shows.
        s.preference("IMAN_max_number_of_retries", "2");
        s.preference("IMAN_retry_time", "10");
        s.preference("IMAN_inbox_interval", "-1");
        s.preference("CM_initial_position_of_sliders", "50");
        s.preference("CAE_batch_meshing_tools", "BatchMesher");
        s.type("ImanFile", "POM_application_object", "object_name:8", "object_type:8", "original_file_name:8", "file_name:8");
        s.types.get("Dataset").props.put("ref_names", new int[] { Store.STRING, 1, 0 });
        s.type("Tool", "POM_object", "object_name:8");
        // A dataset type is a DatasetType object, of the class the client knows as a dataset definition.
        s.type("DatasetDefinition", "POM_object", "datasettype_name:8", "description:8", "list_of_tools:9:a", "default_tool:9",
               "named_refs:8:a", "ref_formats:8:a", "ref_templates:8:a");
        s.type("DatasetType", "DatasetDefinition");
        s.factories.put("DatasetType", "DatasetDefinition");
        s.type("Text", "Dataset");
        s.factories.put("Text", "Dataset");
        // The user's membership of its group in its role, as a group administrator.
        s.type("GroupMember", "POM_object", "the_user:9", "the_group:9", "the_role:9", "ga:6", "user_name:8");
        String user = s.find("User", "user_id", "infodba");
        s.create("GroupMember", "the_user", user, "the_group", s.objects.get(user).props.get("default_group"),
                 "the_role", s.objects.get(user).props.get("role"), "ga", "true", "user_name", "infodba");
        // Projects, of which the user is in none yet.
        s.type("Project", "POM_application_object", "project_id:8", "project_name:8");
        s.type("TC_Project", "Project");
        s.factories.put("TC_Project", "Project");
        s.types.get("User").props.put("user_projects", new int[] { Store.REF, 1, 0 });
        // The person the user is.
        s.type("Person", "POM_object", "user_name:8");
        s.objects.get(user).props.put("person", s.create("Person", "user_name", "infodba"));
        String editor = s.create("Tool", "object_name", "TextEditor");
        // The viewer the open-in actions start by its MIME type (File > Open in PV); the program is not here.
        s.create("Tool", "object_name", "PVViewer", "site_classification", "application/x-pv");
        String ug = s.create("Tool", "object_name", "UGMGR", "site_classification", "application/x-ugmgr");   // File > Open in UG's default
        // CAD datasets the client neither opens nor prints: the scenario and the simulation (a part's master, UGMASTER,
        // which a CAE analysis input file lists the lines holding, is CommandCalls')
        for (String cad : new String[] { "UGSCENARIO", "NXSimulation" }) {
            s.type(cad, "Dataset");
            s.factories.put(cad, "Dataset");
            s.create("DatasetType", "datasettype_name", cad, "description", cad, "list_of_tools", new ArrayList<String>(Arrays.asList(ug)), "default_tool", ug);
        }
        s.create("DatasetType", "datasettype_name", "Text", "description", "Text", "list_of_tools", new ArrayList<String>(Arrays.asList(editor)),
                 "default_tool", editor, "named_refs", list("Text"), "ref_formats", list("TEXT"), "ref_templates", list("*"),
                 // the editor prints, opens and opens by choice (actions 2, 3, 4) the Text file, exported (mode 1), given its path
                 "tool_operations", list(editor + "|2|Text|$Text|1", editor + "|3|Text|$Text|1", editor + "|4|Text|$Text|1"));
    }

    /** The dataset's type definition (its DatasetType), null when it has none. */
    static String definition(Store store, String dataset)
    {
        Store.Type t = store.typeOf(dataset);
        return t == null ? null : store.find("DatasetType", "datasettype_name", t.name);
    }

    /** The format the definition gives the named reference, "" when it names none. */
    static String format(Store store, String definition, String ref)
    {
        int at = definition == null ? -1 : store.values(definition, "named_refs").indexOf(ref);
        return at < 0 ? "" : store.values(definition, "ref_formats").get(at);
    }

    /** The definition's tool operations (tool|action|reference|parameters|mode) of the tool (any when null) for the action, split. */
    private static List<String[]> toolOperations(Store store, String definition, String tool, String action)
    {
        List<String[]> found = new ArrayList<String[]>();
        for (String op : store.values(definition, "tool_operations")) {
            String[] f = op.split("\\|", -1);
            if ((tool == null || f[0].equals(tool)) && f[1].equals(action)) {
                found.add(f);
            }
        }
        return found;
    }

    /** The parameters of the tool's operations for the action, each once (an operation holds the tool's whole list). */
    private static Set<String> switches(Store store, String definition, String tool, String action)
    {
        Set<String> found = new LinkedHashSet<String>();
        for (String[] f : toolOperations(store, definition, tool, action)) {
            found.addAll(f[3].isEmpty() ? list() : Arrays.asList(f[3].split(",")));
        }
        return found;
    }

    /** The rule for the property nearest the type: its own, else its closest parent's; null for none. */
    private static Map<String, Object> propRule(Store store, String type, String prop)
    {
        Store.Type t = store.type(type);
        for (String c : t == null ? Collections.singletonList(type) : store.classes(t)) {
            for (Map<String, Object> rule : store.propRules) {
                if (text(rule.get("typeName")).equals(c) && text(rule.get("propertyName")).equals(prop)) {
                    return rule;
                }
            }
        }
        return null;
    }

    /** Whether the object's reference is the uid a union holds; a union holding none matches all. */
    private static boolean matches(Store.Obj o, String prop, Object union)
    {
        Object uid = union instanceof Map ? ((Map<?, ?>) union).get("uid_value") : null;
        return uid == null || text(uid).equals(o.props.get(prop));
    }

    private static List<String> list(String... values)
    {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /** Answers one proxy call of the kernel, or Services.UNKNOWN when it is not one. */
    @SuppressWarnings("unchecked")
    static Object call(Services sv, Store store, String iface, String op, String self, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (op.equals("getImanTypesSet")) {
            // Any type's proxy: for each named class or type, the types at or below it, below it only when its flag is exclusive;
            // for a class of type objects, the types that are its objects.
            List<Object> infos = new ArrayList<Object>();
            List<String> asked = texts(p[0]);
            for (int i = 0; i < asked.size(); i++) {
                String name = asked.get(i);
                boolean exclusive = Boolean.parseBoolean(String.valueOf(((List<?>) p[1]).get(i)));
                List<Object> names = new ArrayList<Object>(), uids = new ArrayList<Object>(), typeTypes = new ArrayList<Object>();
                // the application interface, change, note, view, occurrence and dataset types, tools, id contexts, id context rules, status
                // types and storage media are no types of the store but its objects of their classes, by name (a tool by its object name, a
                // dataset type, the definition the client knows, by its type name, an id context rule by its description, a status type, a
                // TaskType object, by its type name, a storage media by its media name)
                boolean idClass = name.equals("IdContext") || name.equals("IdContextRule");
                boolean objectTypes = idClass || Arrays.asList("AppInterfaceType", "ChangeType", "NoteType", "PSViewType", "PSOccurrenceType", "Tool", "DatasetType",
                                                               "ReleaseStatus", "StorageMedia").contains(name);
                for (Store.Obj o : objectTypes ? store.objects.values() : Collections.<Store.Obj>emptyList()) {
                    if (store.classes(store.types.get(o.type)).contains(name.equals("ReleaseStatus") ? "TaskType" : name)) {
                        String shown = idClass ? store.display(o.uid, name.equals("IdContext") ? "idcxt_name" : "object_desc")
                                       : (String) o.props.get(name.equals("Tool") ? "object_name" : name.equals("DatasetType") ? "datasettype_name"
                                                              : name.equals("ReleaseStatus") ? "tasktype_name" : name.equals("StorageMedia") ? "media_name" : "name");
                        names.add(union("string_value", "string_value", bytes(shown)));
                        uids.add(union("uid_value", "uid_value", bytes(o.uid)));
                        typeTypes.add(union("uid_value", "uid_value", bytes(store.types.get(o.type).uid)));
                    }
                }
                for (Store.Type t : idClass ? Collections.<Store.Type>emptyList() : store.types.values()) {
                    // ImanType names the types it makes, those of datasets aside (their DatasetType objects stand for them)
                    boolean typeClass = name.equals("ImanType");
                    if (typeClass ? !store.classes(t).contains("Dataset")
                                  : !objectTypes && store.classes(t).contains(name) && !(exclusive && t.name.equals(name))) {
                        names.add(union("string_value", "string_value", bytes(t.name)));
                        uids.add(union("uid_value", "uid_value", bytes(t.uid)));
                        typeTypes.add(union("uid_value", "uid_value", bytes(store.types.get("ImanType").uid)));
                    }
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("typeNames", names);
                info.put("types", uids);
                info.put("typeTypes", typeTypes);
                infos.add(info);
            }
            out.put(2, infos);
            return null;
        }
        switch (iface + "." + op) {
            case "ICCTDataset.create": {
                // As the callers send it: name, description, the dataset type's name, tool, id, revision.
                Store.Type type = store.types.containsKey(text(p[2])) ? store.types.get(text(p[2])) : store.type(self);
                String made = store.create(type.name, "object_name", text(((Map<?, ?>) p[0]).get("string_value")),
                                           "object_desc", text(((Map<?, ?>) p[1]).get("string_value")),
                                           "owning_user", sv.user, "owning_group", sv.group,
                                           "ref_list", new ArrayList<String>(), "ref_names", new ArrayList<String>(),
                                           "revision_number", "1", "tool_used", store.find("Tool", "object_name", Wire.string(p[3])));
                out.put(6, bytes(made));
                out.put(7, bytes(type.uid));
                return null;
            }
            case "ICCTDataset.find": {                 // a dataset of this type by its name, or none
                String found = null;
                for (Store.Obj o : store.objects.values()) {
                    found = o.type.equals(store.type(self).name) && text(p[0]).equals(o.props.get("object_name")) ? o.uid : found;
                }
                out.put(1, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTDataset.getHighestRevision":
                out.put(1, 0);                              // the store keeps one version of each dataset
                return null;
            case "ICCTDataset.getSecuredFiles": {
                // The dataset's files of the named reference ("" for all): original names, file uids.
                String dataset = text(p[0]);
                List<String> asked = texts(p[1]);
                String ref = asked.isEmpty() ? "" : asked.get(0);
                List<String> files = store.values(dataset, "ref_list"), refs = store.values(dataset, "ref_names");
                List<String> names = new ArrayList<String>(), uids = new ArrayList<String>(), types = new ArrayList<String>();
                for (int i = 0; i < files.size(); i++) {
                    if (ref.isEmpty() || ref.equals(i < refs.size() ? refs.get(i) : "")) {
                        names.add(store.display(files.get(i), "original_file_name"));
                        uids.add(files.get(i));
                        types.add(i < refs.size() ? refs.get(i) : "");
                    }
                }
                out.put(2, union("seqValue", "seqValue", bytesList(names)));
                out.put(3, union("seqValue", "seqValue", bytesList(names)));
                out.put(4, uids.isEmpty() ? null : union("seqValue", "seqValue", bytesList(uids)));   // no files: no tickets to read
                out.put(5, union("seqValue", "seqValue", bytesList(types)));
                return null;
            }
            case "ICCTDataset.getFileNames": {             // the original names of the dataset's files of the named reference ("" for all)
                List<String> files = store.values(text(p[0]), "ref_list"), refs = store.values(text(p[0]), "ref_names");
                List<Object> names = new ArrayList<Object>();
                for (int i = 0; i < files.size(); i++) {
                    if (Wire.string(p[1]).isEmpty() || Wire.string(p[1]).equals(i < refs.size() ? refs.get(i) : "")) {
                        names.add(union("string_value", "string_value", bytes(store.display(files.get(i), "original_file_name"))));
                    }
                }
                out.put(2, names);
                return null;
            }
            case "ICCTDataset.removeFiles":                   // dataset, file names and their named references, pairwise
            case "ICCTDataset.removeNamedReference": {
                String dataset = text(p[0]);
                List<String> files = store.values(dataset, "ref_list"), refs = store.values(dataset, "ref_names");
                List<String> names = op.equals("removeFiles") ? texts(p[1]) : null, named = op.equals("removeFiles") ? texts(p[2]) : null;
                for (int i = files.size() - 1; i >= 0; i--) {
                    int at = names == null ? -1 : names.indexOf(store.display(files.get(i), "original_file_name"));
                    if (i < refs.size() && (names == null ? refs.get(i).equals(text(p[1])) : at >= 0 && (at >= named.size() || refs.get(i).equals(named.get(at))))) {
                        files.remove(i);
                        refs.remove(i);
                    }
                }
                store.set(dataset, "ref_list", files);
                store.set(dataset, "ref_names", refs);
                return null;
            }
            case "ICCTImanFile.getWriteFileTickets": {
                // A ticket names the new file in the volume: unique (the volume may serve more servers), ending in the file's own name.
                List<Object> issued = new ArrayList<Object>(), codes = new ArrayList<Object>();
                for (Object info : (List<?>) p[2]) {
                    issued.add(bytes(UUID.randomUUID() + "_" + text(((Map<?, ?>) info).get("fileName"))));
                    codes.add(0);
                }
                out.put(3, codes);
                out.put(5, union("seqValue", "seqValue", issued));
                return null;
            }
            case "ICCTImanFile.commitDatasetFiles": {
                // Each written ticket becomes an ImanFile of the dataset under its named reference.
                String dataset = text(p[0]);
                List<String> files = store.values(dataset, "ref_list"), refs = store.values(dataset, "ref_names");
                List<Object> codes = new ArrayList<Object>();
                for (Object info : (List<?>) p[2]) {
                    Map<?, ?> f = (Map<?, ?>) info;
                    files.add(store.create("ImanFile", "object_name", text(f.get("fileName")), "original_file_name", text(f.get("fileName")),
                                           "file_name", text(f.get("ticket_info")),
                                           "owning_user", sv.user, "owning_group", sv.group));
                    refs.add(text(f.get("referenceTypeName")));
                    codes.add(0);
                }
                store.set(dataset, "ref_list", files);
                store.set(dataset, "ref_names", refs);
                out.put(3, codes);
                return null;
            }
            case "ICCTDataset.checkinExportedFiles": {     // dataset, written tickets, their named references and names: the files edited
                                                           // after a check-out with export replace the dataset's, and it is checked in
                String dataset = text(p[0]);
                List<String> files = store.values(dataset, "ref_list"), refs = store.values(dataset, "ref_names");
                List<String> tickets = texts(p[1]), named = texts(p[2]), names = texts(p[3]);
                for (int i = 0; i < tickets.size(); i++) {
                    String file = store.create("ImanFile", "object_name", names.get(i), "original_file_name", names.get(i), "file_name", tickets.get(i),
                                               "owning_user", sv.user, "owning_group", sv.group);
                    int old = -1;
                    for (int j = 0; j < files.size(); j++) {
                        old = j < refs.size() && refs.get(j).equals(named.get(i)) && store.display(files.get(j), "original_file_name").equals(names.get(i)) ? j : old;
                    }
                    if (old < 0) {
                        files.add(file);
                        refs.add(named.get(i));
                    } else {
                        files.set(old, file);
                    }
                }
                store.set(dataset, "ref_list", files);
                store.set(dataset, "ref_names", refs);
                for (String prop : new String[] { "checked_out", "checked_out_user", "export_dir", "export_files", "export_times" }) {
                    store.objects.get(dataset).props.put(prop, prop.equals("checked_out") ? "" : null);   // and the check-out ends
                }
                return null;
            }
            case "ICCTImanFile.getReadFileTickets": {
                // A file is read through the ticket it was written with.
                List<Object> issued = new ArrayList<Object>(), codes = new ArrayList<Object>(), errors = new ArrayList<Object>();
                for (String uid : texts(p[1])) {
                    String file = store.display(uid, "file_name");
                    issued.add(bytes(file));
                    codes.add(file.isEmpty() ? 1 : 0);
                    errors.add(bytes(file.isEmpty() ? "No file " + uid : ""));
                }
                out.put(2, codes);
                out.put(3, union("seqValue", "seqValue", errors));
                out.put(4, union("seqValue", "seqValue", issued));
                return null;
            }
            case "ICCTDatasetDefinition.find": {
                String found = store.find("DatasetType", "datasettype_name", text(p[0]));
                out.put(1, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTDatasetDefinition.create": {         // a dataset type: its definition, opened by the named tool, and the type below Dataset
                String name = text(p[0]), tool = store.find("Tool", "object_name", text(p[1]));
                if (store.types.containsKey(name) || store.find("DatasetType", "datasettype_name", name) != null) {
                    throw new Services.Fault(9401, "The dataset type " + name + " already exists.");
                }
                store.type(name, "Dataset");
                store.factories.put(name, "Dataset");
                String made = store.create("DatasetType", "datasettype_name", name, "description", Wire.string(p[2]),
                                           "list_of_tools", tool == null ? list() : list(tool), "default_tool", tool);
                out.put(3, bytes(made));
                out.put(4, bytes(store.typeUidOf(made)));
                return null;
            }
            case "ICCTDatasetDefinition.addNamedReferences": {  // reference names, their file templates and formats
                String[] props = { "named_refs", "ref_templates", "ref_formats" };
                for (int i = 0; i < props.length; i++) {
                    List<String> values = store.values(text(p[0]), props[i]);
                    values.addAll(texts(p[i + 1]));
                    store.objects.get(text(p[0])).props.put(props[i], values);
                }
                return null;
            }
            case "ICCTDatasetDefinition.destroy": {            // Delete: the definition and its type below Dataset, unless a dataset is of it
                String name = (String) store.objects.get(text(p[0])).props.get("datasettype_name");
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals(name)) {
                        throw new Services.Fault(9402, "The dataset type " + name + " is in use.");
                    }
                }
                store.delete(text(p[0]));
                store.types.remove(name);
                store.factories.remove(name);
                return null;
            }
            case "ICCTDatasetDefinition.setDatasetTypeDesc":    // Modify: the dataset type's description
                store.objects.get(text(p[0])).props.put("description", Wire.string(p[1]));
                return null;
            case "ICCTDatasetDefinition.addTools": {
                List<String> tools = store.values(text(p[0]), "list_of_tools");
                tools.addAll(texts(p[1]));
                store.objects.get(text(p[0])).props.put("list_of_tools", tools);
                return null;
            }
            case "ICCTDatasetDefinition.addToolOperationRef": {  // tool, action, the reference it exports, its parameters, the export mode
                List<String> ops = store.values(text(p[0]), "tool_operations");
                ops.add(text(p[1]) + "|" + p[2] + "|" + text(p[3]) + "|" + String.join(",", texts(((Map<?, ?>) p[4]).get("seqValue"))) + "|" + p[5]);
                store.objects.get(text(p[0])).props.put("tool_operations", ops);
                return null;
            }
            case "ICCTDatasetDefinition.getToolOperationRefs": {  // the references the tool is given for the action, their parameters and modes
                List<String> refs = new ArrayList<String>();
                List<Integer> modes = new ArrayList<Integer>();
                for (String[] f : toolOperations(store, text(p[0]), text(p[1]), String.valueOf(p[2]))) {
                    refs.add(f[2]);
                    modes.add(Integer.valueOf(f[4]));
                }
                out.put(3, union("seqValue", "seqValue", bytesList(refs)));
                out.put(4, union("seqValue", "seqValue", bytesList(switches(store, text(p[0]), text(p[1]), String.valueOf(p[2])))));
                out.put(5, union("seqValue", "seqValue", modes));
                return null;
            }
            case "ICCTDatasetDefinition.getToolInputSwitches":  // the tool's command line for the action: its operations' parameters
                out.put(3, union("seqValue", "seqValue", bytesList(switches(store, text(p[0]), text(p[1]), String.valueOf(p[2])))));
                return null;
            case "ICCTDataset.getSecuredFilesByTool": {  // tool, dataset, action: the dataset's files of the references the tool is given
                String dataset = text(p[1]), def = definition(store, dataset);
                List<String> refs = new ArrayList<String>(), names = new ArrayList<String>(), paths = new ArrayList<String>(), uids = new ArrayList<String>(),
                             formats = new ArrayList<String>();
                for (String[] f : def == null ? new ArrayList<String[]>() : toolOperations(store, def, Wire.uidOf(p[0]), String.valueOf(p[2]))) {
                    refs.add(f[2]);
                }
                List<String> files = store.values(dataset, "ref_list"), fileRefs = store.values(dataset, "ref_names");
                for (int i = 0; i < files.size() && i < fileRefs.size(); i++) {
                    if (refs.contains(fileRefs.get(i))) {
                        names.add(store.display(files.get(i), "original_file_name"));
                        paths.add(store.display(files.get(i), "file_name"));
                        uids.add(files.get(i));
                        formats.add(format(store, def, fileRefs.get(i)));
                    }
                }
                out.put(3, union("seqValue", "seqValue", bytesList(names)));
                out.put(4, union("seqValue", "seqValue", bytesList(paths)));
                out.put(5, uids.isEmpty() ? null : union("seqValue", "seqValue", bytesList(uids)));   // no files: no tickets to read
                out.put(7, union("seqValue", "seqValue", bytesList(formats)));
                return null;
            }
            case "ICCTDataset.getPrimaryNamedReference": {  // dataset, tool, action: the reference the tool opens, its format, the file's name
                String dataset = text(p[0]), def = definition(store, dataset);
                List<String> names = def == null ? list() : store.values(def, "named_refs"), formats = def == null ? list() : store.values(def, "ref_formats");
                List<String[]> ops = def == null ? new ArrayList<String[]>() : toolOperations(store, def, Wire.uidOf(p[1]), String.valueOf(p[2]));
                String ref = !ops.isEmpty() ? ops.get(0)[2] : names.isEmpty() ? null : names.get(0);
                List<String> files = store.values(dataset, "ref_list"), fileRefs = store.values(dataset, "ref_names");
                String file = null;
                for (int i = files.size() - 1; i >= 0; i--) {
                    file = i < fileRefs.size() && fileRefs.get(i).equals(ref) ? store.display(files.get(i), "original_file_name") : file;
                }
                out.put(3, ref == null ? null : union("string_value", "string_value", bytes(ref)));
                out.put(4, !names.contains(ref) ? null : union("string_value", "string_value", bytes(formats.get(names.indexOf(ref)))));
                out.put(5, file == null ? null : union("string_value", "string_value", bytes(file)));
                return null;
            }
            case "ICCTDatasetDefinition.askNamedReferences":
                out.put(1, union("seqValue", "seqValue", bytesList(store.values(text(p[0]), "named_refs"))));
                out.put(2, union("seqValue", "seqValue", bytesList(store.values(text(p[0]), "ref_templates"))));
                out.put(3, union("seqValue", "seqValue", bytesList(store.values(text(p[0]), "ref_formats"))));
                return null;
            case "ICCTDatasetDefinition.getTools": {
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (String tool : store.values(text(p[0]), "list_of_tools")) {
                    uids.add(bytes(tool));
                    types.add(bytes(store.typeUidOf(tool)));
                }
                out.put(1, union("seqValue", "seqValue", uids));
                out.put(2, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTDatasetDefinition.getDefaultTool": {
                String tool = store.display(text(p[0]), "default_tool").isEmpty() ? null : store.values(text(p[0]), "default_tool").get(0);
                out.put(1, tool == null ? null : union("uid_value", "uid_value", bytes(tool)));
                out.put(2, tool == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(tool))));
                return null;
            }
            case "ICCTDatasetDefinition.getToolMimeType": {   // the tool's classification (its MIME type), none when unset
                String mime = Wire.uidOf(p[0]) == null ? "" : store.display(Wire.uidOf(p[0]), "site_classification");
                out.put(1, mime.isEmpty() ? null : union("string_value", "string_value", bytes(mime)));
                return null;
            }
            case "ICCTInteropService.getToolMimeType": {      // the named tool's classification, none when unset or no such tool
                String tool = store.find("Tool", "object_name", text(p[0]));
                String mime = tool == null ? "" : store.display(tool, "site_classification");
                out.put(1, mime.isEmpty() ? null : union("string_value", "string_value", bytes(mime)));
                return null;
            }
            case "ICCTDatasetDefinition.getOperationPreAction":   // no tool of the store's dataset types runs before or after an action
            case "ICCTDatasetDefinition.getOperationPostAction":
                out.put(3, null);
                out.put(4, null);
                return null;
            case "ICCTDataset.getObjectNamedRefs": {
                // The files of the dataset under the named reference.
                List<String> files = store.values(text(p[0]), "ref_list"), refs = store.values(text(p[0]), "ref_names");
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (int i = 0; i < files.size(); i++) {
                    if (i < refs.size() && refs.get(i).equals(text(p[1]))) {
                        uids.add(bytes(files.get(i)));
                        types.add(bytes(store.typeUidOf(files.get(i))));
                    }
                }
                out.put(2, union("seqValue", "seqValue", uids));
                out.put(3, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTImanFile.getPath": {
                // The file in its owner's volume, as a Windows client reads it: the volume's wnt path name, then its name there.
                List<String> owner = store.values(text(p[0]), "owning_user");
                List<String> volume = owner.isEmpty() ? owner : store.values(owner.get(0), "volume");
                out.put(1, bytes((volume.isEmpty() ? "" : store.display(volume.get(0), "wnt_path_name") + "\\") + store.display(text(p[0]), "file_name")));
                return null;
            }
            case "ICCTImanFile.getSecuredFile":
                out.put(1, bytes(store.display(text(p[0]), "original_file_name")));
                out.put(2, bytes(store.display(text(p[0]), "file_name")));
                out.put(3, bytes(""));
                return null;
            case "ICCTGroupMember.getGroupMembers": {
                // The members matching each of user, group and role that is given.
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("GroupMember") && matches(o, "the_user", p[0]) && matches(o, "the_group", p[1]) && matches(o, "the_role", p[2])) {
                        uids.add(bytes(o.uid));
                        types.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(3, union("seqValue", "seqValue", uids));
                out.put(4, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTTypeService.getTypeInfoHierarchy": {
                // The named class and the classes below it (all classes when none is named), each
                // with the positions of its children in the list; with the full hierarchy, a type each.
                Object named = ((Map<?, ?>) p[0]).get("string_value");
                List<Store.Type> listed = new ArrayList<Store.Type>();
                for (Store.Type t : store.types.values()) {
                    if (named == null || store.classes(t).contains(text(named))) {
                        listed.add(t);
                    }
                }
                List<Object> infos = new ArrayList<Object>();
                for (Store.Type t : listed) {
                    List<Object> children = new ArrayList<Object>();
                    for (int i = 0; i < listed.size(); i++) {
                        if (t.name.equals(listed.get(i).parent)) {
                            children.add(i);
                        }
                    }
                    Map<String, Object> info = new LinkedHashMap<String, Object>();
                    info.put("className", union("string_value", "string_value", bytes(t.name)));
                    info.put("classUid", union("uid_value", "uid_value", bytes("C" + t.name)));
                    info.put("childrenIndex", union("seqValue", "seqValue", children));
                    if (Boolean.parseBoolean(String.valueOf(p[1]))) {
                        info.put("typeName", union("string_value", "string_value", bytes(t.name)));
                        info.put("type", union("uid_value", "uid_value", bytes(t.uid)));
                        info.put("typeType", union("uid_value", "uid_value", bytes(store.types.get("ImanType").uid)));
                    }
                    infos.add(info);
                }
                out.put(2, infos);
                return null;
            }
            case "ICCTPreferenceService.askAllPreferences": {
                // The store keeps one list of values a preference, without scopes: all are the site's,
                // string preferences of the General category, their values under the client's default context.
                List<Object> all = new ArrayList<Object>();
                for (Map.Entry<String, List<String>> e : new TreeMap<String, List<String>>(store.preferences).entrySet()) {
                    Map<String, Object> definition = new LinkedHashMap<String, Object>();
                    definition.put("preferenceName", bytes(e.getKey()));
                    definition.put("preferenceCategory", bytes("General"));
                    definition.put("preferenceScope", 4);
                    definition.put("preferenceType", 0);
                    definition.put("isArray", e.getValue().size() > 1);
                    definition.put("isDisabled", false);
                    Map<String, Object> context = new LinkedHashMap<String, Object>();
                    context.put("contextName", bytes(com.velnerix.iman.kernel.IMANPreferenceService.DEFAULT_CONTEXT));
                    context.put("values", union("seqValue", "seqValue", bytesList(e.getValue())));
                    Map<String, Object> preference = new LinkedHashMap<String, Object>();
                    preference.put("preferenceDefinition", definition);
                    preference.put("preferenceContexts", new ArrayList<Object>(Collections.singletonList(context)));
                    all.add(preference);
                }
                out.put(0, all);
                return null;
            }
            case "ICCTUser.getUserInformation": {
                // The user's person, default group and volume, each a uid and its type's.
                String[] info = { "person", "default_group", "volume" };
                for (int i = 0; i < info.length; i++) {
                    Object uid = store.objects.containsKey(text(p[0])) ? store.objects.get(text(p[0])).props.get(info[i]) : null;
                    out.put(1 + 2 * i, bytes((String) uid));
                    out.put(2 + 2 * i, bytes(store.typeUidOf((String) uid)));
                }
                return null;
            }
            case "ICCTUser.getGroupMembers": {
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("GroupMember") && text(p[0]).equals(o.props.get("the_user"))) {
                        uids.add(bytes(o.uid));
                        types.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, union("seqValue", "seqValue", uids));
                out.put(2, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTGroupMember.askDefaultRole": {
                // The role of the user's first membership of the group.
                String role = null;
                for (Store.Obj o : store.objects.values()) {
                    if (role == null && o.type.equals("GroupMember") && text(p[0]).equals(o.props.get("the_user"))
                        && text(p[1]).equals(o.props.get("the_group"))) {
                        role = (String) o.props.get("the_role");
                    }
                }
                out.put(2, bytes(role));
                out.put(3, bytes(store.typeUidOf(role)));
                return null;
            }
            case "ICCTVolume.getAccessibleVolumes": {
                // Every volume is open to every user and group here.
                List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (store.classes(store.types.get(o.type)).contains("Volume")) {
                        uids.add(bytes(o.uid));
                        types.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(2, union("seqValue", "seqValue", uids));
                out.put(3, union("seqValue", "seqValue", types));
                return null;
            }
            case "ICCTDataset.newDatasetName":
                // A new dataset is named as asked; the store keeps no naming rules.
                out.put(4, p[3]);
                out.put(5, false);
                return null;
            case "ICCTTypeService.createPropRule":
                store.propRules.add(new LinkedHashMap<String, Object>((Map<String, Object>) p[0]));
                return null;
            case "ICCTTypeService.modifyPropRule":
            case "ICCTTypeService.deletePropRule": {
                Map<String, Object> rule = propRule(store, text(p[0]), text(p[1]));
                if (rule != null) {
                    store.propRules.remove(rule);
                }
                if (op.equals("modifyPropRule")) {
                    store.propRules.add(new LinkedHashMap<String, Object>((Map<String, Object>) p[2]));
                }
                return null;
            }
            case "ICCTTypeService.isPropRuleInherited": {
                // A rule is inherited when the type has none of its own for the property.
                Map<String, Object> rule = propRule(store, text(p[0]), text(p[1]));
                out.put(2, rule == null || !text(rule.get("typeName")).equals(text(p[0])));
                return null;
            }
            case "ICCTTypeService.getPropertyRules": {
                // The rules of the type and, for a property it has none for, of its parents.
                Store.Type t = store.type(text(p[0]));
                List<Object> rules = new ArrayList<Object>();
                Set<String> props = new HashSet<String>();
                for (String c : t == null ? Collections.<String>emptyList() : store.classes(t)) {
                    for (Map<String, Object> rule : store.propRules) {
                        if (text(rule.get("typeName")).equals(c) && props.add(text(rule.get("propertyName")))) {
                            rules.add(rule);
                        }
                    }
                }
                out.put(1, union("proprule_seq_value", "proprule_seq_value", rules));
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** The display names of the properties the parts of the stand-in declare, by the property's name. */
    private static final String[][] DISPLAY_NAMES = {
           { "abs_occ_context", "Absolute occurrence context" }, { "abs_occ_ice", "Absolute occurrence change element" },
           { "abs_occ_line", "Absolute occurrence line" }, { "abs_occ_prop", "Absolute occurrence property" },
           { "abs_occ_value", "Absolute occurrence value" }, { "abs_occ_was", "Absolute occurrence previous value" },
           { "absocc_ctxtline", "Absolute occurrence context line" },
           { "absocc_specific_edit_mode", "Absolute occurrence specific edit mode" }, { "access_level", "Access level" },
           { "accessor", "Accessor" }, { "accessors", "Accessors" }, { "account_accessors", "Account accessors" },
           { "account_password", "Account password" }, { "account_user", "Account user" }, { "acl", "ACL" }, { "acl_name", "ACL name" },
           { "acl_type", "ACL type" }, { "action_list", "Action list" }, { "active_surrogate", "Active surrogate" },
           { "activity", "Activity" }, { "adapter_name", "Adapter name" }, { "affected_bvr", "Affected BOM view revision" },
           { "al_absocc_rootline_string", "Absolute occurrence root line" }, { "al_context", "Attachment context" },
           { "al_activity_oper_bl", "Activity's operation line" },
           { "al_ices_of_child", "Child's changes" }, { "al_ices_of_reln", "Relation's changes" }, { "al_object", "Attached object" },
           { "alias_id", "Alias ID" }, { "allow_subgroups", "Allow subgroups" }, { "allowed", "Allowed" }, { "alName", "Alias list name" },
           { "altid_list", "Alternate IDs" }, { "altid_of", "Alternate ID of" }, { "analysis_type", "Analysis type" },
           { "analysis_types", "Analysis types" }, { "any_intent", "Any intent" }, { "app_path_root", "Appearance path root" },
           { "appearance_root", "Appearance root" }, { "archive_date", "Archive date" }, { "archive_media", "Archive media" },
           { "argument_defs", "Argument definitions" }, { "assignable_projects", "Assignable projects" },
           { "assy_units", "Assembly units" }, { "attachType", "Attach type" }, { "attr_len", "Attribute length" },
           { "attr_name", "Attribute name" }, { "attr_type", "Attribute type" }, { "audit_properties", "Audit properties" },
           { "autogen", "Automatic generation" }, { "background_group", "Background group" }, { "based_on", "Based on" },
           { "bitwiseConstraints", "Bitwise constraints" }, { "bl_affecting_ice_types", "Affecting change types" },
           { "bl_all_authorised_nves", "All authorised named variant expressions" }, { "bl_all_child_lines", "All child lines" },
           { "bl_all_nves", "All named variant expressions" }, { "bl_all_splitting_nves", "All splitting named variant expressions" },
           { "bl_appearance", "Appearance" }, { "bl_bomview", "BOM view" }, { "bl_bomview_rev", "BOM view revision" },
           { "bl_absocc_uid_in_topline_context", "Absolute occurrence UID in top line context" },
           { "bl_bg_colour_int_as_str", "Background colour" }, { "bl_condition_tag", "Condition" }, { "bl_formatted_title", "Formatted title" }, { "bl_has_children", "Has children" },
           { "bl_has_date_effectivity", "Has date effectivity" }, { "bl_has_legacy_occ_effectivity", "Has legacy occurrence effectivity" },
           { "bl_has_module", "Has module" }, { "bl_has_unified_occ_effectivity", "Has unified occurrence effectivity" },
           { "bl_ices_of_occ", "Occurrence changes" }, { "bl_indented_title", "Indented title" },
           { "bl_is_all_history_line", "Is all history line" }, { "bl_is_orphan", "Is orphan" }, { "bl_is_packed", "Is packed" },
           { "bl_is_pending_cut", "Is pending cut" }, { "bl_is_precise", "Is precise" }, { "bl_is_shown_in_viewer", "Is shown in viewer" }, { "bl_is_variant", "Is variant" },
           { "bl_is_vi", "Is variant item" }, { "bl_item", "Item" }, { "bl_item_item_id", "Item ID" },
           { "bl_item_object_name", "Item name" }, { "bl_item_object_type", "Item type" }, { "bl_item_uom_tag", "Unit of measure" },
           { "bl_jt_dataset_tag", "JT dataset" }, { "bl_jt_override_children", "JT overrides children" },
           { "bl_jt_refsetname", "JT reference set name" }, { "bl_line_object", "Line object" }, { "bl_load_state", "Load state" }, { "bl_note_types", "Note types" },
           { "bl_me_has_loop_predecessor", "Has loop predecessor" }, { "bl_network_viewer_route", "Network viewer route" },
           { "bl_occ_is_precise", "Occurrence is precise" }, { "bl_occ_type", "Occurrence type" },
           { "bl_occurrence", "Occurrence" }, { "bl_occurrence_uid", "Occurrence UID" }, { "bl_pack_count", "Pack count" }, { "bl_pack_master", "Pack master" },
           { "bl_packed_lines", "Packed lines" }, { "bl_parent", "Parent" }, { "bl_plmxml_abs_xform", "Absolute transform" }, { "bl_predecessor_lines", "Predecessors" },
           { "bl_properties_in_context", "Properties in context" }, { "bl_property_context_tags", "Property contexts" },
           { "bl_property_ic_context_types", "Property incremental change context types" },
           { "bl_quick_num_children", "Number of children" }, { "bl_rev_item_revision_id", "Revision ID" },
           { "bl_rev_object_string", "Revision object" }, { "bl_rev_object_type", "Revision type" }, { "bl_revision", "Revision" },
           { "bl_view_type", "View type" }, { "bl_visible_parent", "Visible parent" }, { "bl_window", "Window" },
           { "bom_line", "BOM line" }, { "bom_view", "BOM view" }, { "bom_view_tags", "BOM views" }, { "bom_window", "BOM window" },
           { "bomchange_qty", "Quantity change" }, { "change_type", "Change type" }, { "child_has_ice_types", "Child has change types" },
           { "child_tasks", "Child tasks" }, { "children", "Children" }, { "clauses", "Clauses" }, { "closure_rule", "Closure rule" },
           { "code", "Code" }, { "comments", "Comments" }, { "complete_node_location", "Complete node location" },
           { "complete_predecessors", "Complete predecessors" }, { "compound_prop_name", "Compound property name" },
           { "condition", "Condition" }, { "condition_result", "Condition result" }, { "config_objs", "Configuration objects" },
           { "config_type", "Configuration type" }, { "configuration_context", "Configuration context" },
           { "configured_end_item_rev", "Configured end item revision" }, { "connect_string", "Connect string" },
           { "contents", "Contents" }, { "context", "Context" }, { "context_string", "Context string" }, { "copyMode", "Copy mode" },
           { "criteria_names", "Criteria names" }, { "criteria_values", "Criteria values" }, { "current_group", "Current group" },
           { "current_user", "Current user" }, { "data_file", "Data file" }, { "data_formatter", "Data formatter" },
           { "data_source", "Data source" }, { "DATAFILES", "Data files" }, { "dataset_type_name", "Dataset type name" },
           { "datasettype_name", "Dataset type name" }, { "datasource", "Data source" },
           { "date_open_ended_status", "Date open-ended status" }, { "date_released", "Date released" }, { "date_type", "Date type" },
           { "dbms", "DBMS" }, { "decision", "Decision" }, { "default_group", "Default group" }, { "default_role", "Default role" },
           { "default_tool", "Default tool" }, { "default_value", "Default value" }, { "defined_object_type", "Defined object type" },
           { "DESC", "Description" }, { "desc", "Description" }, { "description", "Description" }, { "descriptors", "Descriptors" },
           { "design_desc", "Design description" }, { "design_name", "Design name" }, { "device_or_label", "Device or label" },
           { "digits", "Digits" }, { "direction", "Direction" }, { "display_type_name", "Display type name" }, { "domain", "Domain" },
           { "done", "Done" }, { "dsname", "Data source name" }, { "due_date", "Due date" }, { "ec", "Engineering change" },
           { "ec_type", "Change type" }, { "edit_block", "Edit block" }, { "eff_date", "Effectivity date" },
           { "effectivity_dates", "Effectivity dates" }, { "effectivity_id", "Effectivity ID" },
           { "effectivity_protection", "Effectivity protection" }, { "eint_form_type", "Integration form type" },
           { "eint_url", "Integration URL" }, { "element", "Element" }, { "end_date", "End date" }, { "end_item", "End item" },
           { "end_item_rev", "End item revision" }, { "end_serial_number", "End serial number" }, { "entry_option", "Entry option" },
           { "entry_text", "Entry text" }, { "erp_number", "ERP number" }, { "event_handler", "Event handler" }, { "event_initiator", "Event initiator" },
           { "event_type", "Event type" }, { "event_type_name", "Event type name" }, { "event_type_tag", "Event type" },
           { "eventtype_id", "Event type ID" }, { "exatt_item", "External attribute item" },
           { "exatt_item_desc", "External attribute item description" }, { "exatt_item_name", "External attribute item name" },
           { "exatt_item_rev", "External attribute item revision" }, { "execution_time", "Execution time" }, { "expand", "Expand" },
           { "export_dir", "Export folder" }, { "export_only", "Export only" }, { "ext_attr", "External attribute" },
           { "extended_name", "Extended name" }, { "extension", "Extension" }, { "extension_name", "Extension name" },
           { "EXTERNAL", "External" }, { "external", "External" }, { "external_files", "External files" },
           { "external_receivers", "External receivers" }, { "file_list", "File list" }, { "file_name", "File name" },
           { "filter_rule", "Filter rule" }, { "folder", "Folder" }, { "form_type", "Form type" }, { "form_types", "Form types" },
           { "full_name", "Full name" }, { "function", "Function" }, { "ga", "Group administrator" }, { "gcs_criteria", "GCS criteria" },
           { "generic_component_id", "Generic component ID" }, { "group", "Group" }, { "group_data_source", "Group data source" },
           { "group_member", "Group member" }, { "group_tag", "Group" }, { "handle", "Handle" },
           { "handler_arguments", "Handler arguments" }, { "handler_id", "Handler ID" }, { "handler_name", "Handler name" },
           { "handler_parameters", "Handler parameters" }, { "has_basedon_preexist_elemnt", "Has based-on pre-existing element" },
           { "has_consistent_nves", "Has consistent named variant expressions" },
           { "has_hierarchical_variabilty", "Has hierarchical variability" }, { "has_occupancy_cache", "Has occupancy cache" },
           { "has_shared_nves", "Has shared named variant expressions" }, { "has_surrogate", "Has surrogate" }, { "holder", "Holder" },
           { "home_folder", "Home folder" }, { "hostname", "Host name" }, { "icm_flag", "Incremental change mode" },
           { "ics_attributes", "ICS attributes" }, { "ics_class", "ICS class" }, { "ics_classified", "ICS classified" },
           { "ics_flags", "ICS flags" }, { "ics_format", "ICS format" }, { "ics_id", "ICS ID" }, { "ics_keys", "ICS keys" },
           { "ics_kind", "ICS kind" }, { "ics_multi", "ICS multiple values" }, { "ics_parent", "ICS parent" },
           { "ics_texts", "ICS texts" }, { "ics_unit", "ICS unit" }, { "ics_values", "ICS values" }, { "id", "ID" },
           { "id_format", "ID format" }, { "idcontext", "ID context" }, { "idcontext_list", "ID contexts" },
           { "idcxt_name", "ID context name" }, { "idcxt_rule", "ID context rule" },
           { "iddisp_disp_name", "ID display rule display name" }, { "iddisp_name", "ID display rule name" },
           { "idfbl_type", "Identifiable type" }, { "idfr_id", "Identifier ID" }, { "idfr_type", "Identifier type" },
           { "IMAN_PortfolioConfiguredPage", "Configured portfolio page" }, { "iman_query", "Query" }, { "IMAN_reference", "References" },
           { "iman_relation_type", "Relation type" }, { "IMAN_specification", "Specifications" }, { "imanprop_name", "Property name" },
           { "imantype_name", "Type name" }, { "inbox_delegate", "Inbox delegate" }, { "incr_change_rev", "Incremental change revision" },
           { "incremental", "Incremental" }, { "input_formats", "Input formats" }, { "instantiating_arch", "Instantiating architecture" },
           { "intent_list", "Intent list" }, { "internal_files", "Internal files" }, { "is_active", "Is active" },
           { "is_effectivity_shared", "Is effectivity shared" }, { "is_external", "Is external" }, { "is_modified", "Is modified" },
           { "is_partial_breakdown", "Is partial breakdown" }, { "is_precise", "Is precise" }, { "is_read_only", "Is read-only" },
           { "is_transfer", "Is transfer" }, { "isICrequired", "Is incremental change required" }, { "isRequired", "Is required" },
           { "isUsedForIDC", "Is used for IDC" }, { "item_revision", "Item revision" }, { "item_types", "Item types" },
           { "itemtype", "Item type" }, { "job_name", "Job name" }, { "job_tag", "Job" }, { "language_type", "Language type" },
           { "last_login_time", "Last login time" }, { "LASTMODDATE", "Last modified" }, { "late_flag", "Late flag" },
           { "left_lines", "Left lines" }, { "legacy_rule", "Legacy rule" }, { "library_name", "Library name" },
           { "link_path", "Link path" }, { "list_desc", "List description" }, { "list_name", "List name" }, { "list_of_role", "Roles" },
           { "list_of_tools", "Tools" }, { "listOfMembers", "List of members" }, { "listOfReceivers", "Receivers" },
           { "location", "Location" }, { "location1", "Location" }, { "log_handler", "Log handler" },
           { "logical_device", "Logical device" }, { "loginuser_groupmembers", "Login user's group members" }, { "lov", "LOV" },
           { "lov_desc", "LOV description" }, { "lov_name", "LOV name" }, { "lov_type", "LOV type" }, { "lov_usage", "LOV usage" },
           { "lov_values", "LOV values" }, { "machine_type", "Machine type" }, { "mailbox", "Mailbox" }, { "mapped_keys", "Mapped keys" },
           { "mapped_props", "Mapped properties" }, { "max_days_kept", "Maximum days kept" }, { "me_cfg_change_order", "Change order" },
           { "me_cfg_icm_mode", "Incremental change mode" }, { "me_cfg_show_ic_unconfigured", "Show unconfigured incremental changes" },
           { "me_cl_child_lines", "Child lines" }, { "me_cl_display_string", "Display string" }, { "me_cl_has_children", "Has children" },
           { "me_cl_is_descendant", "Is descendant" }, { "me_cl_parent", "Parent" }, { "me_cl_source", "Source" }, { "me_cl_window", "Window" },
           { "me_apprl_bom_line", "Appearance's BOM line" }, { "me_vl_bg_colour_int_as_str", "Background colour" },
           { "me_vl_item_rev", "Item revision" }, { "MEUILocation", "Flow location" },
           { "media_name", "Media name" }, { "media_type", "Media type" }, { "membership_data_source", "Membership data source" },
           { "meta_filename", "Meta file name" }, { "module", "Module" }, { "msg_name", "Message name" },
           { "mv_values", "Modular variant values" }, { "mvl", "MVL" }, { "mvl_text", "MVL text" }, { "NAME", "Name" }, { "name", "Name" },
           { "named_refs", "Named references" }, { "newstuff_folder", "Newstuff folder" }, { "node_name", "Node name" },
           { "obj_list", "Object list" }, { "object_desc", "Description" }, { "object_full_name", "Object full name" },
           { "object_hierarchy", "Object hierarchy" }, { "object_id", "Object ID" }, { "object_name", "Name" },
           { "object_rev", "Object revision" }, { "object_tag", "Object" }, { "object_type", "Type" },
           { "object_type_name", "Object type name" }, { "objects", "Objects" }, { "objectstr_of_target", "Target" },
           { "objectType", "Object type" }, { "objectTypes", "Object types" }, { "occurrence", "Occurrence" },
           { "occurrence_tag", "Occurrence" }, { "op_condition", "Operation condition" }, { "operation", "Operation" },
           { "operationType", "Operation type" }, { "option_id", "Option ID" }, { "option_sets", "Option sets" },
           { "option_type", "Option type" }, { "option_values", "Option values" }, { "options", "Options" },
           { "orig_file", "Original file" }, { "original_file_name", "Original file name" }, { "os_username", "OS user name" },
           { "output_formats", "Output formats" }, { "owner", "Owner" }, { "owner_type", "Owner type" }, { "owners", "Owners" },
           { "owning_object", "Owning object" }, { "PA1", "Address" }, { "PA10", "Phone" }, { "PA2", "City" }, { "PA3", "State" },
           { "PA4", "Zip code" }, { "PA5", "Country" }, { "PA6", "Organization" }, { "PA7", "Employee number" }, { "PA8", "Mail code" },
           { "PA9", "Email" }, { "params", "Parameters" }, { "parent", "Parent" }, { "parent_bvr", "Parent BOM view revision" },
           { "parent_item", "Parent item" }, { "parent_process", "Parent process" }, { "parent_rev", "Parent revision" },
           { "parent_rule", "Parent rule" }, { "parent_task", "Parent task" }, { "parent_task_template1", "Parent task template" },
           { "parent_taskdefinition", "Parent task definition" }, { "parent_variant", "Parent variant" }, { "path", "Path" },
           { "patterns", "Patterns" }, { "persistent", "Persistent" }, { "person", "Person" }, { "PFF_class", "PFF class" },
           { "PFF_desc", "PFF description" }, { "PFF_name", "PFF name" }, { "pff_name", "PFF name" }, { "plmxml_file", "PLM XML file" },
           { "point_type", "Point type" }, { "pre_processor_type", "Preprocessor type" }, { "predecessors", "Predecessors" },
           { "primary_object", "Primary object" }, { "primary_representation", "Primary representation" },
           { "primaryCardinality", "Primary cardinality" }, { "priority", "Priority" }, { "priv_name", "Privilege name" },
           { "privilege", "Privilege" }, { "privileged_members", "Privileged members" }, { "process_template", "Process template" },
           { "processes", "Processes" }, { "product_group", "Product group" }, { "product_revision", "Product revision" }, { "project", "Project" },
           { "project_desc", "Project description" }, { "project_id", "Project ID" }, { "project_name", "Project name" },
           { "project_objects", "Project objects" }, { "project_team", "Project team" }, { "property_name", "Property name" },
           { "property_set", "Property set" }, { "proxy_accounts", "Proxy accounts" }, { "pub_object", "Published object" },
           { "query_class", "Query class" }, { "query_desc", "Query description" }, { "query_flag", "Query flag" },
           { "query_name", "Query name" }, { "quorum", "Quorum" }, { "range_text", "Range text" }, { "range_type", "Range type" },
           { "rdv_variabilities", "Variabilities" }, { "realized_by", "Realized by" }, { "realized_in", "Realized in" },
           { "realized_nves", "Realized named variant expressions" }, { "ref_formats", "Reference formats" }, { "ref_list", "References" },
           { "ref_names", "Reference names" }, { "ref_templates", "Reference templates" }, { "related_to_item", "Related to item" },
           { "relationType", "Relation type" }, { "release_status_list", "Release statuses" },
           { "reln_has_ice_types", "Relation has change types" }, { "remote_user", "Remote user" },
           { "report_formatters", "Report formatters" }, { "representations", "Representations" },
           { "request_objects", "Request objects" }, { "reserved_object", "Reserved object" }, { "resources", "Resources" },
           { "responsible_party", "Responsible party" }, { "rev_id_format", "Revision ID format" },
           { "revision_number", "Revision number" }, { "revision_rule", "Revision rule" }, { "right_lines", "Right lines" },
           { "role", "Role" }, { "role_name", "Role name" }, { "root_target_attachments", "Root target attachments" },
           { "root_task", "Root task" }, { "root_task_template", "Root task template" }, { "rule_argument", "Rule argument" },
           { "rule_date", "Rule date" }, { "rule_end_item", "Rule end item" }, { "rule_entries", "Rule entries" },
           { "rule_handlers", "Rule handlers" }, { "rule_name", "Rule name" }, { "rule_unit", "Rule unit" }, { "scope", "Scope" },
           { "secondary_object", "Secondary object" }, { "secondaryCardinality", "Secondary cardinality" },
           { "secure_task", "Secure task" }, { "secured", "Secured" }, { "security", "Security" }, { "sent_date", "Sent date" },
           { "seq_no", "Sequence number" }, { "setting_modifiable", "Setting modifiable" }, { "shared", "Shared" },
           { "show_in_process_stage_list", "Show in process stage list" }, { "show_out_of_context_lines", "Show out of context lines" },
           { "show_unconfigured_changes", "Show unconfigured changes" }, { "site_id", "Site ID" }, { "solution_step", "Solution step" },
           { "solution_type", "Solution type" }, { "solver_name", "Solver name" }, { "sort_criteria", "Sort criteria" },
           { "sort_order", "Sort order" }, { "source_prop_name", "Source property name" }, { "source_type_name", "Source type name" },
           { "sql_stmt", "SQL statement" }, { "start_date", "Start date" }, { "start_node_location", "Start node location" },
           { "start_serial_number", "Start serial number" }, { "state", "State" }, { "status", "Status" },
           { "status_type", "Status type" }, { "storage_type", "Storage type" }, { "string", "String" },
           { "structure_revisions", "Structure revisions" }, { "subscribed_resourcepools", "Subscribed resource pools" },
           { "subscriber", "Subscriber" }, { "subscription", "Subscription" }, { "subtask_template", "Subtask template" },
           { "suppressed", "Suppressed" }, { "surrogate_end_dates", "Surrogate end dates" }, { "surrogate_list", "Surrogate list" },
           { "surrogate_st_dates", "Surrogate start dates" }, { "symbol", "Symbol" }, { "symbol_name", "Symbol name" },
           { "table_name", "Table name" }, { "target", "Target" }, { "target_group", "Target group" },
           { "target_windows", "Target windows" }, { "task_definition", "Task definition" }, { "task_state", "Task state" },
           { "task_type", "Task type" }, { "tasktype_name", "Task type name" }, { "TC_Generic_Architecture", "Generic architecture" },
           { "TC_WorkContext_Relation", "Work contexts" }, { "team_admin", "Team admin" },
           { "template_classification", "Template classification" }, { "template_name", "Template name" },
           { "template_stage", "Template stage" }, { "the_group", "Group" }, { "the_role", "Role" },
           { "the_task_duration", "Task duration" }, { "the_user", "User" }, { "thumbnail", "Thumbnail" },
           { "tm_export", "Transfer mode export" }, { "tm_import", "Transfer mode import" }, { "tool", "Tool" },
           { "tool_name", "Tool name" }, { "tool_used", "Tool used" }, { "top_line", "Top line" }, { "tracked_bv", "Tracked BOM view" },
           { "tracked_item", "Tracked item" }, { "transfer_mode", "Transfer mode" },
           { "TYPE", "Type" }, { "type", "Type" }, { "type_name", "Type name" }, { "UG ENTITY HANDLE", "Entity handle" },
           { "unit_no", "Unit number" }, { "unit_open_ended_status", "Unit open ended status" }, { "unit_range_text", "Unit range text" },
           { "unix_path_name", "UNIX path name" }, { "uom_tag", "Unit of measure" }, { "update_on_save", "Update on save" },
           { "url", "URL" }, { "Usage_ArchitectureId", "Usage architecture ID" }, { "Usage_ModelYear", "Usage model year" },
           { "Usage_PartNumber", "Usage part number" }, { "use_default", "Use default" }, { "user", "User" },
           { "user_data_1", "User data 1" }, { "user_data_2", "User data 2" }, { "user_data_3", "User data 3" },
           { "user_data_source", "User data source" }, { "user_id", "User ID" }, { "user_name", "User name" },
           { "user_object", "User object" }, { "user_projects", "User projects" }, { "user_tag", "User" },
           { "user_visible", "User visible" }, { "userinbox", "User inbox" }, { "validity", "Validity" }, { "value_type", "Value type" },
           { "variable_one", "Variable one" }, { "variant_rule", "Variant rule" }, { "vault_mode", "Vault mode" },
           { "version_name", "Version name" }, { "view_type", "View type" }, { "viewed_by_me", "Viewed by me" },
           { "viewTypes", "View types" }, { "visibility", "Visibility" }, { "volume", "Volume" }, { "volume_name", "Volume name" },
           { "wnt_path_name", "Windows path name" }, { "work_contexts", "Work contexts" }, { "work_parts", "Work parts" },
           { "workcontext_name", "Work context name" }, { "xslt_files", "XSLT files" }
    };

    /**
     * Gives each property a type declares its display name from DISPLAY_NAMES, on that type (its
     * subtypes take it), unless one of the type's classes gives it one already. Run once every part
     * has declared its types.
     */
    static void displayNames(Store s)
    {
        Map<String, String> names = new HashMap<String, String>();
        for (String[] n : DISPLAY_NAMES) {
            names.put(n[0], n[1]);
        }
        for (Store.Type t : s.types.values()) {
            for (String prop : t.props.keySet()) {
                if (names.containsKey(prop) && s.displayName(t, prop).equals(prop)) {
                    s.texts.put(t.name + "." + prop, names.get(prop));
                }
            }
        }
    }
}
