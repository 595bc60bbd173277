package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls of the other applications (the
// eIntegrator administration, the CAE structure editors, the CAD integration's connections).
// External data sources, the eIntegrator service, CAE types, attachment windows and
// connections are answered from the Store; the data source names of an adapter are the databases
// the external data source stand-ins reach (sun.jdbc.odbc.JdbcOdbcDriver: PostgreSQL, read as the
// user of the settings velnerix.eint.user / velnerix.eint.password). A CAE result's files are
// copied into the file volume (as the file transfer service copies a file of this machine there).

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.*;

import com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl;

import sun.jdbc.odbc.JdbcOdbcDriver;

final class CaeCalls
{
    private final Store store;
    private final Services services;

    CaeCalls(Store store, Services services)
    {
        this.store = store;
        this.services = services;
    }

    /** The types and the preferences these applications read. */
    static void seed(Store store)
    {
        store.type("ExternalDataSource", "POM_application_object", "dsname:8", "hostname:8", "eint_url:8", "adapter_name:8",
                   "accessor:9:a", "proxy_accounts:9:a");
        // a data source's proxy account: the external user and password that its accessors connect as
        store.type("EintProxyAccount", "POM_application_object", "account_user:8", "account_password:8", "access_level:5",
                   "account_accessors:9:a");
        store.factories.put("EintProxyAccount", "POM_application_object");   // the client has no class of its own for it
        // the eIntegrator's form mappings: the storage class its form types' classes are made below, an external
        // table's column, a form property mapped to one, and a form type's mapping onto a data source's table
        store.type("ForeignData", "POM_application_object");
        store.factories.put("ForeignData", "POM_application_object");       // nor for the storage class
        store.type("ExternalAttribute", "POM_application_object", "datasource:8", "attr_name:8", "table_name:8", "attr_type:5", "attr_len:5");
        store.type("MappedProperty", "POM_application_object", "ext_attr:9", "imantype_name:8", "imanprop_name:8");
        store.type("ObjectMapping", "POM_application_object", "data_source:9", "persistent:6", "related_to_item:6", "update_on_save:6",
                   "exatt_item:9", "exatt_item_rev:9", "exatt_item_name:9", "exatt_item_desc:9", "itemtype:9", "sql_stmt:8",
                   "mapped_props:9:a", "mapped_keys:9:a", "form_type:8");
        store.type("VariantRule", "POM_object", "object_name:8");  // a window's variant rule, made with it
        store.runtimeTypes.add("VariantRule");
        // the structure editor's CAE items and the window that configures their attachments
        // (the types, each of a class of the client: CAEModel is a CAEModelItem, ...)
        // a results dataset and the results it lists (as the results dialog's property names name them)
        store.type("CAEResults", "Dataset");
        store.factories.put("CAEResults", "Dataset");
        // the folder a result's PLMXML file is fetched into to be viewed: the machine's temporary folder
        store.preferences.put("CAE_master_results_dir", new ArrayList<String>(Arrays.asList(System.getProperty("java.io.tmpdir"))));
        store.create("DatasetType", "datasettype_name", "CAEResults",   // File > New > Dataset offers it, with a tool to pick
                     "list_of_tools", new ArrayList<String>(Collections.singletonList(store.create("Tool", "object_name", "CAEResultsViewer"))));
        // (and, as the client's result type reads them, its files: the PLMXML file and the data files in the store, or the paths outside it)
        store.type("CAEResultData", "POM_application_object", "NAME:8", "TYPE:8", "DESC:8", "LASTMODDATE:8", "EXTERNAL:8", "DATAFILES:8:a", "orig_file:8",
                   "external:6", "external_files:8:a", "internal_files:9:a", "plmxml_file:9");
        store.type("CAEItem", "Item");
        store.type("CAEItemRevision", "ItemRevision");
        for (String item : new String[] { "CAEModel", "CAEAnalysis", "CAEGeometry", "CAEResult", "StructureMap" }) {
            String cls = item.equals("CAEAnalysis") ? item : item + "Item";
            // the class stands between the type and its parent, so the client's class hierarchy names it
            store.type(cls, item.equals("StructureMap") ? "Item" : "CAEItem");
            store.type(cls + "Revision", item.equals("StructureMap") ? "ItemRevision" : "CAEItemRevision", SOLVER_FORMS.get(item));
            if (!cls.equals(item)) {
                store.type(item, cls);
                store.type(item + "Revision", cls + "Revision");
            }
            store.factories.put(item, cls);
            store.factories.put(item + "Revision", cls + "Revision");
            // its master forms, with the plain item's attributes
            store.type(item + " Master", "Item Master");
            store.type(item + " Revision Master", "ItemRevision Master", SOLVER_FORMS.get(item));
            store.factories.put(item + " Master", "Form");
            store.factories.put(item + " Revision Master", "Form");
        }
        // the analysis editor's columns (an attachment line's properties, its tree first) and their widths
        store.preference("AnalysisEditorColumnsShownPref", "me_cl_display_string", "al_context");
        store.preference("AnalysisEditorShownColumnWidthsPref", "30", "15");
        store.type("CAEConnItem", "CAEItem");                // the CAE connection items and their revisions
        store.type("CAEConnItemRevision", "CAEItemRevision");
        // the CAE boundary condition and load items, whose revisions hold where their data is kept (their vault mode)
        for (String cls : new String[] { "CAEBCItem", "CAELoadItem" }) {
            store.type(cls, "CAEItem");
            store.type(cls + "Revision", "CAEItemRevision", "vault_mode:8", "eint_form_type:8", "criteria_names:8:a", "criteria_values:8:a", "link_path:8");
            store.factories.put(cls, cls);
            store.factories.put(cls + "Revision", cls + "Revision");
            store.type(cls + " Master", "Item Master");
            store.type(cls + " Revision Master", "ItemRevision Master");
            store.factories.put(cls + " Master", "Form");
            store.factories.put(cls + " Revision Master", "Form");
            String lov = cls.equals("CAEBCItem") ? "CAE BC vault mode" : "CAE Load vault mode";
            store.create("ListOfValuesString", "lov_name", lov, "lov_desc", lov, "lov_type", "ListOfValuesString", "lov_value_type", "8", "lov_usage", "1",
                         "lov_values", new ArrayList<String>(Arrays.asList("Direct", "File", "External link", "eInt")),
                         "lov_value_descriptions", new ArrayList<String>(Arrays.asList("", "", "", "")));
        }
        // the domains a structure map may have, attached to its revision master form's domain; a new one without a domain gets the first
        store.create("ListOfValuesString", "lov_name", "StructureMap Domains", "lov_desc", "StructureMap Domains", "lov_type", "ListOfValuesString",
                     "lov_value_type", "8", "lov_usage", "1", "lov_values", new ArrayList<String>(Arrays.asList("Structural")),
                     "lov_value_descriptions", new ArrayList<String>(Arrays.asList("")),
                     "lov_attached_types", new ArrayList<String>(Arrays.asList("StructureMap Revision Master")),
                     "lov_attached_properties", new ArrayList<String>(Arrays.asList("domain")));
        // the solvers of the site's solver version, and the form type of a solver's parameters (version, solver, "SolverParam Form")
        store.preferences.put(com.velnerix.iman.caese.commands.newcaeitem.SolverParamPanel.SOLVER_VERSIONNAME, new ArrayList<String>(Arrays.asList("V1")));
        store.create("ListOfValuesString", "lov_name", "V1SolverType", "lov_desc", "V1SolverType", "lov_type", "ListOfValuesString",
                     "lov_value_type", "8", "lov_usage", "1", "lov_values", new ArrayList<String>(Arrays.asList("Static")),
                     "lov_value_descriptions", new ArrayList<String>(Arrays.asList("")));
        store.type("V1StaticSolverParam Form", "Form", "load_cases:5");
        store.texts.put("V1StaticSolverParam Form.load_cases", "Load cases");
        store.factories.put("V1StaticSolverParam Form", "Form");
        // Filter BVR: the revision master form attributes holding an analysis's work procedure and a part's identifier
        store.preferences.put("CAE_work_procedure_attribute", new ArrayList<String>(Arrays.asList("user_data_1")));
        store.preferences.put("CAE_part_identifier_attribute", new ArrayList<String>(Arrays.asList("user_data_2")));
        // BOM view revisions, of a view type each, their object type named after it: a CAE analysis's
        // ("CAEAnalysis BOMView Revision") opens in ASE
        // (BOMView and BOMViewRevision: the classes between, that the client's class hierarchy names)
        store.type("BOMView", "WorkspaceObject");
        store.type("PSBOMView", "BOMView", "view_type:9");
        store.type("BOMViewRevision", "WorkspaceObject");
        store.type("PSBOMViewRevision", "BOMViewRevision", "bom_view:9", "is_precise:6", "assy_units:8", "struct_last_mod_date:2");
        store.factories.put("PSBOMView", "BOMView");
        store.factories.put("PSBOMViewRevision", "BOMViewRevision");
        store.create("PSViewType", "name", "CAEAnalysis", "object_name", "CAEAnalysis", "object_string", "CAEAnalysis");
        store.type("MECfgWindow", "POM_object");   // the kind of window an attachment window is (the client reads its events by it)
        store.type("CfgAttachmentWindow", "MECfgWindow", "revision_rule:9", "bom_window:9");
        store.runtimeTypes.add("CfgAttachmentWindow");
        // the adapters: a list of preference names, each holding an adapter's name
        store.preferences.put("EINT_adapter_names", new ArrayList<String>(Arrays.asList("EINT_odbc_adapter")));
        store.preferences.put("EINT_odbc_adapter", new ArrayList<String>(Arrays.asList("PREV10_ODBC")));
        // the saved query the data source panel's accessor search runs: group members by user, role or group
        store.create("ImanQuery", "query_name", "__EINT_group_members", "query_class", "GroupMember", "query_flag", "0",
                     "query_desc", "Group members by user, role and group", "clauses", Arrays.asList("User=the_user", "Role=the_role", "Group=the_group"));
        // the CAD integration's connections: its types, and the site setting that it is installed
        store.type("ConnectionFileList", "POM_object", "export_dir:8");
        store.type("AIEConnection", "WorkspaceObject", "name:8", "export_only:6", "file_list:9");
        store.type("AIEEncapsulation", "AIEConnection");
        store.type("AIEPersistentConnection", "AIEConnection");
        store.preferences.put("AIE_installed", new ArrayList<String>(Arrays.asList("yes")));
        // the dataset types the connections export, each with the tool registered for it
        store.type("AppDataModelDefinition", "POM_application_object", "dataset_type_name:8", "tool_name:8");
        store.create("AppDataModelDefinition", "dataset_type_name", "Text", "tool_name", "TextEditor", "object_string", "Text");
        // the master dataset types the structure editor's export offers, by family (its reader drops each entry's first character)
        store.preferences.put("AIE_master_family_list", new ArrayList<String>(Arrays.asList("Text")));
        store.preferences.put("AIE_Text_master_ds_types", new ArrayList<String>(Arrays.asList("0Text")));
        // CAE encapsulation: the analysis dataset type HyperMesh (its tool's file, and BulkData: the analysis input files),
        // opened by the meshing tool (its program is not here) on the site's application key CAE
        store.type("HyperMesh", "Dataset");
        store.factories.put("HyperMesh", "Dataset");
        String mesher = store.create("Tool", "object_name", "MeshingTool", "site_classification", "application/x-meshing");
        store.create("DatasetType", "datasettype_name", "HyperMesh", "description", "HyperMesh", "list_of_tools", new ArrayList<String>(Arrays.asList(mesher)),
                     "default_tool", mesher, "named_refs", new ArrayList<String>(Arrays.asList("HyperMesh", "BulkData")),
                     "ref_formats", new ArrayList<String>(Arrays.asList("BINARY", "TEXT")), "ref_templates", new ArrayList<String>(Arrays.asList("*.hm", "*")),
                     "tool_operations", new ArrayList<String>(Arrays.asList(mesher + "|3|HyperMesh|$HyperMesh|1", mesher + "|4|HyperMesh|$HyperMesh|1")));
        String[][] cae = { { "IMAN_encapsulation_application_key", "CAE" }, { "CAE_analysis_tools", "HyperMesh" }, { "CAE_analysis_tools_extension", "hm" },
                           { "CAE_default_analysis_tool", "HyperMesh" }, { "CAE_confirm_settings", "false" }, { "CAE_current_application", "simulation" },
                           { "CAE_available_simulation_tools", "MeshingTool" }, { "CAE_default_export_xfer_mode", "CAEAnalysisExport" },
                           { "CAE_default_import_xfer_mode", "CAEAnalysisImport" } };
        for (String[] pref : cae) {
            store.preferences.put(pref[0], new ArrayList<String>(Arrays.asList(pref[1])));
        }
    }

    /**
     * The PLM XML of an export of a CAE analysis structure's window (its top line's revision has an analysis view): its lines
     * as occurrences of a product view, their revisions, and the site's CAE preferences as the CAE global preferences'
     * user data; null for any other export.
     */
    static String analysisXml(Store store, List<String> uids)
    {
        List<String> top = uids.size() == 1 ? store.values(uids.get(0), "top_line") : Collections.<String>emptyList();
        String rev = top.isEmpty() ? null : (String) store.objects.get(top.get(0)).props.get("bl_revision");
        boolean analysis = false;
        for (String bvr : rev == null ? Collections.<String>emptyList() : store.values(rev, "structure_revisions")) {
            analysis |= store.display(bvr, "object_type").equals("CAEAnalysis BOMView Revision");
        }
        if (!analysis) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PLMXML date=\"")
                .append(Store.now()).append("\">\n <ProductView id=\"").append(uids.get(0)).append("\" primaryOccurrenceRef=\"").append(top.get(0)).append("\">\n");
        Set<String> revs = new LinkedHashSet<String>();
        occurrence(store, top.get(0), revs, xml);
        xml.append(" </ProductView>\n");
        for (String r : revs) {
            List<String> item = store.values(r, "items_tag");
            xml.append(" <ProductRevision id=\"").append(r).append("\" productId=\"").append(Wire.escape(item.isEmpty() ? "" : store.display(item.get(0), "item_id")))
               .append("\" revision=\"").append(Wire.escape(store.display(r, "item_revision_id"))).append("\" name=\"").append(Wire.escape(store.display(r, "object_name")))
               .append("\" subType=\"").append(Wire.escape(store.display(r, "object_type"))).append("\"/>\n");
        }
        xml.append(" <AttribOwner attributeRefs=\"CAE Global Preferences\">\n  <UserData type=\"CAE Analysis Data\">\n");
        for (String name : new TreeSet<String>(store.preferences.keySet())) {
            if (name.startsWith("CAE_")) {
                xml.append("   <UserValue title=\"").append(Wire.escape(name)).append("\" value=\"")
                   .append(Wire.escape(String.join(",", store.preferences.get(name)))).append("\"/>\n");
            }
        }
        return xml.append("  </UserData>\n </AttribOwner>\n</PLMXML>\n").toString();
    }

    /** A line as an occurrence of its revision, with the occurrences of the lines under it. */
    private static void occurrence(Store store, String line, Set<String> revs, StringBuilder xml)
    {
        String rev = (String) store.objects.get(line).props.get("bl_revision");
        List<String> children = store.values(line, "bl_all_child_lines");
        children.removeIf(child -> store.values(child, "bl_revision").isEmpty());   // a line no rule entry configures: no revision to export
        revs.add(rev);
        xml.append("  <Occurrence id=\"").append(line).append("\" instancedRef=\"#").append(rev).append("\" occurrenceRefs=\"")
           .append(String.join(" ", children)).append("\"/>\n");
        for (String child : children) {
            occurrence(store, child, revs, xml);
        }
    }

    /** The attributes of a CAE type's revision master form that its wizard's form reads (solver, analysis types, ...). */
    private static final Map<String, String[]> SOLVER_FORMS = new HashMap<String, String[]>();
    static {
        SOLVER_FORMS.put("CAEModel", new String[] { "solver_name:8", "analysis_types:8:a" });
        SOLVER_FORMS.put("CAEGeometry", new String[] { "pre_processor_type:8", "analysis_types:8:a" });
        SOLVER_FORMS.put("CAEResult", new String[] { "solver_name:8", "analysis_type:8" });
        SOLVER_FORMS.put("CAEAnalysis", new String[] { "solver_name:8", "analysis_type:8", "solution_type:8", "solution_step:8", "version_name:8" });
        SOLVER_FORMS.put("StructureMap", new String[] { "domain:8" });
    }

    /** The list of values attached to a property of a type or of a type above it; "" for none. */
    static String attachedLov(Store store, Store.Type t, String prop)
    {
        List<String> classes = store.classes(t);
        String found = "";
        int nearest = classes.size();
        for (Store.Obj o : store.objects.values()) {
            List<String> types = store.values(o.uid, "lov_attached_types"), props = store.values(o.uid, "lov_attached_properties");
            for (int i = 0; i < types.size() && i < props.size(); i++) {
                int at = classes.indexOf(types.get(i));
                if (at >= 0 && at < nearest && props.get(i).equals(prop)) {
                    nearest = at;
                    found = o.uid;
                }
            }
        }
        return found;
    }

    static boolean handles(String iface)
    {
        return iface.equals("ICCTBomViewRevision") || iface.equals("ICCTForm") || iface.equals("ICCTNameField") || iface.equals("ICCTUserService") || iface.equals("ICCTAIEPersistentConnection") || iface.equals("ICCTAIEPersistentConnService") || iface.equals("ICCTAppDataModelDefinition") || iface.equals("ICCTCfgAttachmentWindow") || iface.equals("ICCTExternalDataSource") || iface.equals("ICCTEintService") || iface.equals("ICCTExternalAttribute") || iface.equals("ICCTMappedProperty") || iface.equals("ICCTObjectMapping") || iface.equals("ICCTCAEResultData") || iface.equals("ICCTFileTransferService") || CAE_ITEMS.contains(iface) || CAE_REVISIONS.contains(iface);
    }

    /** The CAE item proxies, answered as the CAE model item's are, and their revisions'. */
    private static final Set<String> CAE_ITEMS = new HashSet<String>(Arrays.asList("ICCTCAEModelItem", "ICCTCAEItem", "ICCTCAEAnalysis", "ICCTCAEResultItem",
                                                                                   "ICCTCAEGeometryItem", "ICCTStructureMapItem", "ICCTCAEBCItem",
                                                                                   "ICCTCAELoadItem", "ICCTCAEConnItem"));
    private static final Set<String> CAE_REVISIONS = new HashSet<String>(Arrays.asList("ICCTCAEModelItemRevision", "ICCTCAEItemRevision", "ICCTCAEAnalysisRevision",
                                                                                       "ICCTCAEResultItemRevision", "ICCTCAEGeometryItemRevision",
                                                                                       "ICCTStructureMapItemRevision", "ICCTCAEBCItemRevision",
                                                                                       "ICCTCAELoadItemRevision", "ICCTCAEConnItemRevision"));

    /**
     * Where a CAE item's create has its name, revision id, revision name (-1: none) and description, its first out-value (the id is
     * first), and its item master form (the revision master form three after it), as the wizard gives the forms it filled.
     */
    private static final Map<String, int[]> CREATE_ARGS = new HashMap<String, int[]>();
    static {
        CREATE_ARGS.put("createCAEModelItem", new int[] { 1, 2, 3, 4, 11, 5 });
        CREATE_ARGS.put("createCAEResultItem", new int[] { 1, 2, 3, 4, 11, 5 });
        CREATE_ARGS.put("createCAEGeometryItem", new int[] { 1, 2, -1, 3, 11, 5 });
        CREATE_ARGS.put("createCAEAnalysis", new int[] { 3, 1, -1, 4, 11, 5 });      // as both its callers give them: id, revision id, type, name, description
        CREATE_ARGS.put("createStructureMapItem", new int[] { 1, 3, -1, 4, 12, 6 });
    }

    /** Answers the call, or returns unknown when it is not one of these. */
    Object call(String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        switch (CAE_ITEMS.contains(iface) ? "ICCTCAEModelItem." + op : CAE_REVISIONS.contains(iface) ? "ICCTCAEModelItemRevision." + op : iface + "." + op) {
            case "ICCTCAEModelItem.createCAEModelItem":       // made as an item is, from its id, name, revision id, revision name
            case "ICCTCAEModelItem.createCAEResultItem":      // and description at the places CREATE_ARGS gives
            case "ICCTCAEModelItem.createCAEGeometryItem":
            case "ICCTCAEModelItem.createCAEAnalysis":
            case "ICCTCAEModelItem.createStructureMapItem": {
                int[] at = CREATE_ARGS.get(op);
                Map<Integer, Object> made = new HashMap<Integer, Object>();
                services.item("create", new Object[] { ((Map<?, ?>) p[0]).get("string_value"), ((Map<?, ?>) p[at[0]]).get("string_value"), p[at[3]],
                                                       ((Map<?, ?>) p[at[1]]).get("string_value"), at[2] < 0 ? Collections.emptyMap() : p[at[2]],
                                                       Collections.emptyMap(), p[at[5]], null, null, p[at[5] + 3] }, made);
                String item = new String((byte[]) made.get(12)), rev = new String((byte[]) made.get(13));
                out.put(at[4], bytes(item));
                out.put(at[4] + 1, bytes(store.typeUidOf(item)));
                out.put(at[4] + 2, bytes(rev));
                out.put(at[4] + 3, bytes(store.typeUidOf(rev)));
                return null;
            }
            case "ICCTCAEModelItemRevision.createAttachDatasets": {   // as the new-item operation gives them: names, descriptions,
                List<String> names = texts(p[0]), descs = texts(p[1]), types = texts(p[2]), tools = texts(p[3]);   // types, tools,
                List<String> relations = texts(p[4]);                                                              // relations; the revision last
                if (!store.objects.containsKey(text(p[9]))) {
                    throw new Services.Fault(1, "No revision " + text(p[9]));
                }
                for (int i = 0; i < names.size(); i++) {
                    Store.Type t = store.type(types.get(i));
                    if (t == null || !store.classes(t).contains("Dataset")) {
                        throw new Services.Fault(1, "No dataset type " + types.get(i));
                    }
                    String dataset = store.create(t.name, "object_name", names.get(i), "object_desc", descs.get(i), "tool_used", tools.get(i),
                                                  "ref_list", new ArrayList<String>(), "owning_user", services.user, "owning_group", services.group);
                    List<String> attached = store.values(text(p[9]), relations.get(i));
                    attached.add(dataset);
                    store.objects.get(text(p[9])).props.put(relations.get(i), attached);
                }
                return null;
            }
            case "ICCTCAEResultData.create": {               // on a results dataset: format, name, description, original file,
                String dataset = text(p[0]);                  // external flag, data file keys; listed in the dataset's ref_list
                if (!store.objects.containsKey(dataset)) {
                    throw new Services.Fault(1, "No dataset " + dataset);
                }
                Object keys = p[6] instanceof Map ? ((Map<?, ?>) p[6]).get("seqValue") : null;
                boolean external = Boolean.parseBoolean(String.valueOf(p[5]));   // the data files stay where they are, else go to the store
                List<String> files = keys == null ? new ArrayList<String>() : texts(keys);
                String made = store.create("CAEResultData", "TYPE", text(p[1]), "NAME", Wire.string(p[2]), "DESC", Wire.string(p[3]),
                                           "LASTMODDATE", Store.now(), "EXTERNAL", external ? "Y" : "N",
                                           "DATAFILES", files, "orig_file", Wire.string(p[4]), "external", String.valueOf(external),
                                           "external_files", external ? files : new ArrayList<String>(),
                                           "internal_files", external ? new ArrayList<String>() : stored(files));
                if (!Wire.string(p[4]).isEmpty()) {
                    store.objects.get(made).props.put("plmxml_file", stored(Collections.singletonList(Wire.string(p[4]))).get(0));
                }
                List<String> refs = store.values(dataset, "ref_list");
                refs.add(made);
                store.set(dataset, "ref_list", refs);
                return null;
            }
            case "ICCTCAEResultData.remove": {               // the dataset, the result, delete its external files (the results dialog's
                List<String> refs = store.values(text(p[0]), "ref_list");   // "External files"): the result and its files in the
                if (!refs.remove(text(p[1]))) {                             // store leave the dataset, the store and the volume
                    throw new Services.Fault(1, "No result " + text(p[1]) + " in " + text(p[0]));
                }
                store.set(text(p[0]), "ref_list", refs);
                List<String> files = store.values(text(p[1]), "internal_files");
                files.addAll(store.values(text(p[1]), "plmxml_file"));
                for (String file : files) {
                    try {
                        new CommonsFSCWholeFileIOImpl().rollback(null, store.display(file, "file_name"), null);
                    } catch (Exception e) {
                        throw new Services.Fault(1, "Cannot remove the file " + store.name(file) + ": " + e.getMessage());
                    }
                    store.delete(file);
                }
                for (String path : "true".equals(String.valueOf(p[2])) ? store.values(text(p[1]), "external_files") : Collections.<String>emptyList()) {
                    new File(path).delete();
                }
                store.objects.remove(text(p[1]));
                return null;
            }
            case "ICCTCAEResultData.setStringAttr": {        // the dataset, the result, a property the results table edits, its value
                if (!store.values(text(p[0]), "ref_list").contains(text(p[1]))) {
                    throw new Services.Fault(1, "No result " + text(p[1]) + " in " + text(p[0]));
                }
                store.objects.get(text(p[1])).props.put(text(p[2]), Wire.string(p[3]));
                store.objects.get(text(p[1])).props.put("LASTMODDATE", Store.now());
                return null;
            }
            case "ICCTCAEResultData.importFiles": {          // the result, remove: its external files go to the store, deleted where asked
                Store.Obj result = store.objects.get(text(p[0]));
                if (result == null || !result.type.equals("CAEResultData")) {
                    throw new Services.Fault(1, "No result " + text(p[0]));
                }
                List<String> paths = store.values(result.uid, "external_files"), internal = store.values(result.uid, "internal_files");
                internal.addAll(stored(paths));
                for (String path : "true".equals(String.valueOf(p[1])) ? paths : Collections.<String>emptyList()) {
                    new File(path).delete();
                }
                result.props.put("internal_files", internal);
                result.props.put("external_files", new ArrayList<String>());
                result.props.put("external", "false");
                result.props.put("EXTERNAL", "N");
                result.props.put("LASTMODDATE", Store.now());
                return null;
            }
            case "ICCTCAEModelItemRevision.setAttributes": {  // the revision, then its solver attributes in its master form's order
                String[] names = SOLVER_FORMS.get(iface.replaceAll("ICCT|Item|Revision", ""));
                for (int i = 1; i < p.length; i++) {
                    store.set(text(p[0]), names[i - 1].split(":")[0], p[i] instanceof Map ? Collections.singletonList(Wire.string(p[i])) : texts(p[i]));
                }
                return null;
            }
            case "ICCTCAEModelItemRevision.createAttachSolverParamForm": {   // as its caller gives them: item id, revision id, form type,
                String rev = null;                                          // the form made in the wizard, its property names and values
                for (Store.Obj o : store.objects.values()) {
                    rev = o.type.equals("CAEAnalysisRevision") && Wire.string(p[1]).equals(o.props.get("item_revision_id"))
                        && Wire.string(p[0]).equals(store.display(String.valueOf(o.props.get("items_tag")), "item_id")) ? o.uid : rev;
                }
                Store.Type type = store.type(Wire.string(p[2]));
                if (rev == null || type == null || !store.classes(type).contains("Form")) {
                    throw new Services.Fault(1, "No analysis revision " + Wire.string(p[0]) + "/" + Wire.string(p[1]) + " or no form type " + Wire.string(p[2]));
                }
                String form = store.objects.containsKey(uidOf(p[3])) ? uidOf(p[3])
                    : store.create(type.name, "object_name", Wire.string(p[0]) + "/" + Wire.string(p[1]) + "-SolverParamForm",
                                   "owning_user", services.user, "owning_group", services.group);
                List<String> names = texts(p[4]);
                for (int i = 0; i < names.size(); i++) {
                    store.set(form, names.get(i), Services.fromData((Map<?, ?>) ((List<?>) p[5]).get(i)));
                }
                List<String> specs = store.values(rev, "IMAN_specification");
                specs.add(form);
                store.set(rev, "IMAN_specification", specs);
                return null;
            }
            case "ICCTCAEModelItemRevision.setVaultData": {   // a BC or load revision: vault mode, external data form type,
                Map<String, Object> rev = store.objects.get(text(p[0])).props;   // its criteria names and values, link path
                rev.put("vault_mode", Wire.string(p[1]));
                rev.put("eint_form_type", Wire.string(p[2]));
                rev.put("criteria_names", new ArrayList<String>(texts(p[3])));
                List<String> values = new ArrayList<String>();
                for (Object v : p[4] instanceof List ? (List<?>) p[4] : Collections.emptyList()) {
                    values.add(Wire.string(v));
                }
                rev.put("criteria_values", values);
                rev.put("link_path", Wire.string(p[5]));
                return null;
            }
            case "ICCTCAEModelItemRevision.getDomain":          // a structure map revision's domain, empty when it has none
                out.put(1, bytes(store.display(text(p[0]), "domain")));
                return null;
            case "ICCTCAEModelItemRevision.setDomain":
                store.objects.get(text(p[0])).props.put("domain", text(((Map<?, ?>) p[1]).get("string_value")));
                return null;
            case "ICCTCAEModelItemRevision.setRelations": {   // item id, revision id, relations, how many of each, their item and revision ids
                String from = CommandCallsLZ.revision(store, Wire.string(p[0]), Wire.string(p[1]));
                List<String> names = texts(p[2]), ids = texts(p[4]), revs = texts(p[5]);
                for (int r = 0, n = 0; r < names.size(); r++) {
                    List<String> related = store.values(from, names.get(r));
                    for (int i = 0, count = Integer.parseInt(String.valueOf(((List<?>) p[3]).get(r))); i < count; i++, n++) {
                        String to = CommandCallsLZ.revision(store, ids.get(n), revs.get(n));
                        if (to == null) {
                            throw new Services.Fault(90006, "No revision " + ids.get(n) + "/" + revs.get(n));
                        }
                        related.add(to);
                    }
                    store.set(from, names.get(r), related);
                }
                return null;
            }
            case "ICCTCAEModelItemRevision.getSecondaryRelations":   // item id, revision id, relation: the revisions it relates to,
            case "ICCTCAEModelItemRevision.getPrimaryRelations": {   // or those relating to it, by item and revision id
                String rev = CommandCallsLZ.revision(store, Wire.string(p[0]), Wire.string(p[1])), relation = Wire.string(p[2]);
                List<String> related = new ArrayList<String>(), targets = rev == null ? Collections.<String>emptyList() : store.values(rev, relation);
                for (Store.Obj o : store.objects.values()) {
                    if (rev != null && (op.equals("getSecondaryRelations") ? targets.contains(o.uid) : store.values(o.uid, relation).contains(rev))) {
                        related.add(o.uid);
                    }
                }
                List<Object> ids = new ArrayList<Object>(), revs = new ArrayList<Object>();
                for (String r : related) {
                    ids.add(bytes(store.display(String.valueOf(store.objects.get(r).props.get("items_tag")), "item_id")));
                    revs.add(bytes(store.display(r, "item_revision_id")));
                }
                out.put(3, related.size());
                out.put(4, ids);
                out.put(5, revs);
                return null;
            }
            case "ICCTCAEModelItemRevision.findRevision": {   // item id and revision id: the revision of this type (or one under it), or none
                String revType = store.type(services.self) == null ? "" : store.type(services.self).name;
                String found = null;
                for (Store.Obj o : store.objects.values()) {
                    if (store.types.containsKey(o.type) && store.classes(store.types.get(o.type)).contains(revType) && text(p[1]).equals(o.props.get("item_revision_id"))
                        && text(p[0]).equals(store.display(o.uid, "item_id"))) {
                        found = o.uid;
                    }
                }
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(3, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTCAEModelItem.getItemRevisionType": {   // the type's own revision type, as the seeding names it ("X Revision" for a connection's or signal's)
                String name = text(((Map<?, ?>) p[0]).get("string_value"));
                String revType = store.types.containsKey(name + "Revision") ? name + "Revision" : name + " Revision";
                out.put(1, union("string_value", "string_value", bytes(store.types.containsKey(revType) ? revType : "ItemRevision")));
                return null;
            }
            case "ICCTForm.getItemMasterFormType":            // an item type's master form types, as masterForm names them:
            case "ICCTForm.getItemRevMasterFormType": {       // its own, else the plain item's
                String form = Wire.string(p[0]) + (op.contains("Rev") ? " Revision Master" : " Master");
                form = store.types.containsKey(form) ? form : op.contains("Rev") ? "ItemRevision Master" : "Item Master";
                out.put(1, union("string_value", "string_value", bytes(form)));
                return null;
            }
            case "ICCTNameField.attachProperty":              // a naming rule attached to a type's property, with its case
            case "ICCTNameField.detachProperty":
            case "ICCTNameField.modifyCase":
            case "ICCTNameField.askAttachedRule": {
                boolean byRule = op.endsWith("Property");
                String type = Wire.string(p[byRule ? 1 : 0]), prop = Wire.string(p[byRule ? 2 : 1]), field = null;
                for (Store.Obj o : store.objects.values()) {
                    field = o.type.equals("NameField") && type.equals(o.props.get("field_type")) && prop.equals(o.props.get("field_property")) ? o.uid : field;
                }
                if (field != null && !op.equals("askAttachedRule") && !op.equals("modifyCase")) {
                    store.delete(field);                      // one rule a property: attaching replaces, detaching drops it
                }
                if (op.equals("attachProperty")) {
                    store.create("NameField", "field_type", type, "field_property", prop, "name_rule", text(p[0]), "field_case", Integer.valueOf(String.valueOf(p[3])));
                } else if (op.equals("modifyCase") && field != null) {
                    store.objects.get(field).props.put("field_case", Integer.valueOf(String.valueOf(p[2])));
                } else if (op.equals("askAttachedRule") && field != null) {
                    String rule = String.valueOf(store.objects.get(field).props.get("name_rule"));
                    out.put(2, bytes(rule));
                    out.put(3, bytes(store.typeUidOf(rule)));
                    out.put(4, store.objects.get(field).props.get("field_case"));
                }
                return null;
            }
            case "ICCTExternalDataSource.create": {           // name, host, URL and adapter, as the administration gives them
                if (text(p[0]).isEmpty()) {
                    throw new Services.Fault(90001, "An external data source needs a name");
                }
                if (store.find("ExternalDataSource", "dsname", text(p[0])) != null) {
                    throw new Services.Fault(90002, "The external data source " + text(p[0]) + " exists already");
                }
                String ds = store.create("ExternalDataSource", "dsname", text(p[0]), "object_string", text(p[0]),
                                         "hostname", text(p[1]), "eint_url", text(p[2]), "adapter_name", text(p[3]),
                                         "accessor", new ArrayList<String>(), "proxy_accounts", new ArrayList<String>());
                out.put(4, bytes(ds));
                out.put(5, bytes(store.typeUidOf(ds)));
                return null;
            }
            case "ICCTExternalDataSource.addProxyAccount": {  // user, password, access level
                if (account(text(p[0]), text(p[1])) != null) {
                    throw new Services.Fault(90004, "The data source has a proxy account " + text(p[1]) + " already");
                }
                String account = store.create("EintProxyAccount", "account_user", text(p[1]), "object_string", text(p[1]),
                                              "account_password", text(p[2]), "access_level", String.valueOf(p[3]),
                                              "account_accessors", new ArrayList<String>());
                List<String> accounts = store.values(text(p[0]), "proxy_accounts");
                accounts.add(account);
                store.set(text(p[0]), "proxy_accounts", accounts);
                return null;
            }
            case "ICCTExternalDataSource.removeProxyAccount": {   // the account of that user, as the administration's Delete names it
                String account = account(text(p[0]), text(p[1]));
                if (account == null) {
                    throw new Services.Fault(90005, "The data source has no proxy account " + text(p[1]));
                }
                List<String> accounts = store.values(text(p[0]), "proxy_accounts");
                accounts.remove(account);
                store.set(text(p[0]), "proxy_accounts", accounts);
                store.delete(account);
                return null;
            }
            case "ICCTExternalDataSource.setProxyAccount":   // account, user, password, access level
                Map<String, Object> props = store.objects.get(text(p[1])).props;
                props.put("account_user", text(p[2]));
                props.put("object_string", text(p[2]));
                props.put("account_password", text(p[3]));
                props.put("access_level", String.valueOf(p[4]));
                return null;
            case "ICCTExternalDataSource.findProxyAccount": {
                String account = account(text(p[0]), text(p[1]));
                out.put(2, account == null ? null : union("uid_value", "uid_value", bytes(account)));
                out.put(3, account == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(account))));
                return null;
            }
            case "ICCTExternalDataSource.getProxyAccount":
            case "ICCTExternalDataSource.getGroupMemberProxyAccount": {   // user, password and level of the account (of the member)
                String account = op.equals("getProxyAccount") ? text(p[1]) : null;
                for (String a : account == null ? store.values(text(p[0]), "proxy_accounts") : Collections.<String>emptyList()) {
                    if (store.values(a, "account_accessors").contains(text(p[1]))) {
                        account = a;
                    }
                }
                if (account != null) {
                    out.put(2, union("string_value", "string_value", bytes(store.values(account, "account_user").get(0))));
                    out.put(3, union("string_value", "string_value", bytes(store.values(account, "account_password").get(0))));
                    out.put(4, Integer.valueOf(store.values(account, "access_level").get(0)));
                }
                return null;
            }
            case "ICCTExternalDataSource.addProxyAccountAccessors":
            case "ICCTExternalDataSource.clearProxyAccountAccessors": {
                List<String> accessors = op.startsWith("add") ? store.values(text(p[1]), "account_accessors") : new ArrayList<String>();
                if (op.startsWith("add")) {
                    accessors.addAll(Wire.texts(p[2]));
                }
                store.set(text(p[1]), "account_accessors", accessors);
                return null;
            }
            case "ICCTExternalDataSource.listProxyAccountAccessors":
                related(store, store.values(text(p[1]), "account_accessors"), out, 2);
                return null;
            case "ICCTExternalDataSource.getChildrenInfo":   // a data source's children are its proxy accounts, as the
                if (((Map<?, ?>) p[1]).get("seqValue") == null) {   // administration's tree shows them (its accessors are none)
                    p[1] = Collections.singletonMap("seqValue", Collections.singletonList(Base64.getEncoder().encodeToString(bytes("proxy_accounts"))));
                }
                return unknown;                                // the component call lists them
            case "ICCTExternalDataSource.find": {
                String found = store.find("ExternalDataSource", "dsname", text(p[0]));
                out.put(1, union("seqValue", "seqValue", found == null ? new ArrayList<Object>() : Collections.<Object>singletonList(bytes(found))));
                out.put(2, union("seqValue", "seqValue", found == null ? new ArrayList<Object>()
                                 : Collections.<Object>singletonList(bytes(store.typeUidOf(found)))));
                return null;
            }
            case "ICCTCfgAttachmentWindow.createAttachmentWindow": {   // on a revision rule and a BOM window
                String window = store.create("CfgAttachmentWindow", "revision_rule", uidOf(p[0]), "bom_window", uidOf(p[1]));
                out.put(2, bytes(window));
                out.put(3, bytes(store.typeUidOf(window)));
                return null;
            }
            case "ICCTUserService.getMethodParameters":        // the user-service functions answered here
                if (!USER_FUNCTIONS.containsKey(text(p[0]))) {
                    return unknown;
                }
                List<Object> params = new ArrayList<Object>();
                for (int type : USER_FUNCTIONS.get(text(p[0]))[0]) {
                    params.add(String.valueOf(type));
                }
                out.put(1, union("seqValue", "seqValue", params));
                out.put(2, USER_FUNCTIONS.get(text(p[0]))[1][0]);
                return null;
            case "ICCTUserService.callMethod":
                if (text(p[0]).equals("get_env_value")) {          // the server's environment: the site's data folder as its preference holds it
                    String name = texts(((Map<?, ?>) p[1]).get("seqValue")).get(0);
                    List<String> value = store.preferences.getOrDefault(name, Collections.<String>emptyList());
                    out.put(2, union("string_value", "string_value", bytes(value.isEmpty() ? System.getenv().getOrDefault(name, "") : value.get(0))));
                    return null;
                }
                if (text(p[0]).equals("AIE_us_em_is_aie_encapsulation")) {   // dataset type, tool, mode: registered for it
                    List<String> args = texts(((Map<?, ?>) p[1]).get("seqValue"));
                    boolean registered = false;
                    for (Store.Obj o : store.objects.values()) {
                        registered |= o.type.equals("AppDataModelDefinition") && args.get(0).equals(o.props.get("dataset_type_name"))
                                      && args.get(1).equals(o.props.get("tool_name"));
                    }
                    out.put(2, union("string_value", "string_value", bytes(registered ? "1" : "0")));
                    return null;
                }
                if (text(p[0]).equals("isDataModelSupported") || text(p[0]).equals("dataModelValidation")) {
                    // a dataset type the integration registers has a data model; a master type of its families
                    // is valid on a revision that holds no dataset of that type yet
                    List<String> args = texts(((Map<?, ?>) p[1]).get("seqValue"));
                    boolean valid = store.find("AppDataModelDefinition", "dataset_type_name", args.get(0)) != null;
                    for (String family : args.size() < 2 ? Collections.<String>emptyList() : store.preferences.getOrDefault("AIE_master_family_list", Collections.<String>emptyList())) {
                        for (String master : store.preferences.getOrDefault("AIE_" + family + "_master_ds_types", Collections.<String>emptyList())) {
                            for (Object held : master.substring(1).equals(args.get(0)) ? store.objects.get(args.get(1)).props.values() : Collections.emptyList()) {
                                for (Object m : held instanceof List ? (List<?>) held : Collections.emptyList()) {
                                    valid &= !(store.objects.containsKey(m) && store.objects.get(m).type.equals(args.get(0)));
                                }
                            }
                        }
                    }
                    out.put(2, union("string_value", "string_value", bytes(valid ? "1" : "0")));
                    return null;
                }
                if (text(p[0]).equals("get_hm_aif_prop_data")) {   // the analysis input file's columns: the revision's text properties, then
                    List<String> columns = new ArrayList<String>();   // its master form's, each name=display, after a heading each
                    for (String type : new String[] { "ItemRevision", "ItemRevision Master" }) {
                        columns.add(type.equals("ItemRevision") ? "[ITEM_REV_PROPERTY]" : "[ITEM_REV_MASTER_FORM_PROPERTY]");
                        for (Map.Entry<String, int[]> prop : store.props(store.types.get(type)).entrySet()) {
                            String shown = null;
                            for (String cls : store.classes(store.types.get(type))) {
                                shown = shown == null ? store.texts.get(cls + "." + prop.getKey()) : shown;
                            }
                            if (prop.getValue()[0] == Store.STRING && prop.getValue()[1] == 0 && !prop.getKey().equals("object_string")) {
                                columns.add(prop.getKey() + "=" + (shown == null ? "" : shown));
                            }
                        }
                    }
                    StringBuilder array = new StringBuilder(columns.size() + ",");
                    for (String column : columns) {
                        array.append(bytes(column).length).append(',');
                    }
                    out.put(2, union("string_value", "string_value", bytes(array.append(String.join("", columns)).toString())));
                    return null;
                }
                if (!text(p[0]).equals("AIE_us_cm_list_user_objects")) {
                    return unknown;
                }
                // the session user's objects of the named connection class, as an array of tags
                String cls = text(((List<?>) ((Map<?, ?>) p[1]).get("seqValue")).get(0));
                List<String> tags = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (store.classes(store.types.get(o.type)).contains(cls) && services.user != null
                        && services.user.equals(o.props.get("owning_user"))) {
                        tags.add(String.valueOf(services.tag(o.uid)));
                    }
                }
                StringBuilder array = new StringBuilder(tags.size() + ",");
                for (String tag : tags) {
                    array.append(tag.length()).append(',');
                }
                for (String tag : tags) {
                    array.append(tag);
                }
                out.put(2, union("string_value", "string_value", bytes(array.toString())));
                return null;
            case "ICCTAIEPersistentConnection.createConn": {  // a name, a description, and the directory it exports to
                if (store.find("AIEPersistentConnection", "name", text(p[0])) != null) {
                    throw new Services.Fault(90010, "The connection " + text(p[0]) + " exists already");
                }
                Object desc = ((Map<?, ?>) p[1]).get("string_value");
                String files = store.create("ConnectionFileList", "export_dir", text(p[2]));
                String conn = store.create("AIEPersistentConnection", "name", text(p[0]), "object_name", text(p[0]),
                                           "object_desc", desc == null ? "" : text(desc), "export_only", "false",
                                           "file_list", files, "owning_user", services.user, "owning_group", services.group);
                out.put(3, bytes(conn));
                out.put(4, bytes(store.typeUidOf(conn)));
                out.put(5, union("string_value", "string_value", bytes("")));
                return null;
            }
            case "ICCTAIEPersistentConnection.destroyConn": { // the connection and its file list
                if (!store.objects.containsKey(text(p[0]))) {
                    throw new Services.Fault(90011, "No connection " + text(p[0]));
                }
                List<String> files = store.values(text(p[0]), "file_list");
                store.delete(text(p[0]));
                for (String f : files) {
                    store.delete(f);
                }
                return null;
            }
            case "ICCTAIEPersistentConnection.askLogFilePath":   // the connection's transaction log
                out.put(1, union("string_value", "string_value", bytes(logFile(text(p[0])).getPath())));
                return null;
            case "ICCTAIEPersistentConnService.startRMOperation":    // one operation at a time on a connection
                if (store.objects.get(text(p[0])).props.put("in_operation", "true") != null) {
                    throw new Services.Fault(90012, "The connection " + store.display(text(p[0]), "name") + " is in another operation");
                }
                return null;
            case "ICCTAIEPersistentConnService.finishRMOperation":
                store.objects.get(text(p[0])).props.remove("in_operation");
                return null;
            case "ICCTAIEPersistentConnService.checkDatasetLicenses":   // the licence of each dataset's application: refused,
                out.put(2, union("seqValue", "seqValue", bytesList(Collections.nCopies(((List<?>) p[1]).size(), "No license"))));   // as every licence is
                return null;
            case "ICCTAIEPersistentConnService.updateConnData": {    // resend (1) or refresh (2) of the files in the connection's
                File log = logFile(text(p[0])).getAbsoluteFile();    // directory: the log gets a line each, and the operation
                File[] files = log.getParentFile().listFiles();       // id is where they start in it
                if (files == null) {
                    throw new Services.Fault(90013, "No connection directory " + log.getParent());
                }
                List<String> lines = new ArrayList<String>();
                for (File file : files) {
                    if (!file.equals(log)) {
                        lines.add(file.getName());
                    }
                }
                out.put(2, Integer.valueOf((int) log.length()));
                appendLog(log, (String.valueOf(p[1]).equals("1") ? "Resend" : "Refresh") + " of connection " + store.display(text(p[0]), "name"), lines);
                return null;
            }
            case "ICCTAppDataModelDefinition.askAllDMSObjects": {
                List<String> registered = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("AppDataModelDefinition")) {
                        registered.add(o.uid);
                    }
                }
                out.put(0, bytesList(registered));
                return null;
            }
            case "ICCTAppDataModelDefinition.askDatasettypeItemtypes": {   // type:relation rules of the dataset type's registered
                List<String> rules = new ArrayList<String>();                // definitions; one naming no item types allows any (*)
                String relation = Wire.string(p[1]);
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("AppDataModelDefinition") && Wire.string(p[0]).equals(o.props.get("dataset_type_name"))) {
                        List<String> types = store.values(o.uid, "item_types");
                        for (String t : types.isEmpty() ? Collections.singletonList("*") : types) {
                            rules.add(t + ":" + relation);
                        }
                    }
                }
                out.put(2, union("seqValue", "seqValue", bytesList(rules)));
                return null;
            }
            case "ICCTAppDataModelDefinition.askQualifyingDatasetsUnderItemrev":   // the revision's datasets of the named type
                out.put(2, union("seqValue", "seqValue", bytesList(datasets(text(p[1]), Collections.singletonList(text(((Map<?, ?>) p[0]).get("string_value")))))));
                return null;
            case "ICCTAIEPersistentConnService.initializeExport":     // an export starts with no line marked
            case "ICCTAIEPersistentConnService.cancelExport":
                store.objects.get(text(p[0])).props.put("export_revs", new ArrayList<String>());
                store.objects.get(text(p[0])).props.put("checkout_revs", new ArrayList<String>());
                return null;
            case "ICCTAIEPersistentConnService.analyzePSERoot": {     // the dataset types it exports, from their definitions
                List<String> types = new ArrayList<String>();
                for (Object def : (List<?>) p[4]) {
                    types.add(store.display(uidOf(def), "datasettype_name"));
                }
                store.objects.get(text(p[0])).props.put("export_types", types);
                return null;
            }
            case "ICCTAIEPersistentConnService.setExportInfo": {      // a line's revision to export (CAD flag), to check out too
                Map<String, Object> conn = store.objects.get(text(p[0])).props;   // (JT and neutral flags as well), or neither
                if (store.values(text(p[2]), "bl_revision").isEmpty()) {   // a line no rule entry configures: no revision to export
                    return null;
                }
                String rev = store.values(text(p[2]), "bl_revision").get(0);
                List<String> export = store.values(text(p[0]), "export_revs"), checkout = store.values(text(p[0]), "checkout_revs");
                export.remove(rev);
                checkout.remove(rev);
                if ("true".equals(p[3])) export.add(rev);
                if ("true".equals(p[5]) && "true".equals(p[6])) checkout.add(rev);
                conn.put("export_revs", export);
                conn.put("checkout_revs", checkout);
                return null;
            }
            case "ICCTAIEPersistentConnService.performExport": {      // the marked revisions' datasets of the export's types go to
                File log = logFile(text(p[0])).getAbsoluteFile();      // the transaction log, checked out by the user where marked;
                List<String> lines = new ArrayList<String>();          // the operation id is where its lines start in the log
                for (String rev : store.values(text(p[0]), "export_revs")) {
                    boolean checkout = store.values(text(p[0]), "checkout_revs").contains(rev);
                    for (String ds : datasets(rev, store.values(text(p[0]), "export_types"))) {
                        if (checkout && "Y".equals(store.display(ds, "checked_out"))) {
                            throw new Services.Fault(90014, store.name(ds) + " is already checked out.");
                        } else if (checkout) {
                            store.objects.get(ds).props.put("checked_out", "Y");
                            store.objects.get(ds).props.put("checked_out_user", services.user);
                            store.objects.get(ds).props.put("checked_out_connection", text(p[0]));   // what an import checks in
                            store.objects.get(ds).props.put("checkout_mod_date", store.display(ds, "last_mod_date"));
                        }
                        lines.add((checkout ? "Checked out " : "Exported ") + store.name(ds));
                    }
                }
                out.put(4, Integer.valueOf((int) log.length()));
                appendLog(log, "Export to connection " + store.display(text(p[0]), "name"), lines);
                return null;
            }
            case "ICCTAIEPersistentConnService.getAllSupplierUsers": {   // the users whose group is Supplier
                List<String> users = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("User") && store.display(String.valueOf(o.props.get("default_group")), "name").equals("Supplier")) {
                        users.add(store.display(o.uid, "user_id"));
                    }
                }
                out.put(0, union("seqValue", "seqValue", bytesList(users)));
                return null;
            }
            case "ICCTAIEPersistentConnService.getPreImportInfo": {   // a row a dataset checked out to the connection, in the order
                List<List<Object>> rows = new ArrayList<List<Object>>();   // the files-to-import dialog gets them (through RemoteManager):
                for (int i = 3; i <= 15; i++) {                            // the file, its dataset type, no analysis error, the existing item
                    rows.add(new ArrayList<Object>());                     // (id, name, revision, type), the item imported into (id, name,
                }                                                          // revision, type), no implicit check-out needed, no new file; no roots
                for (String ds : checkedOut(text(p[0]))) {
                    String rev = revisionOf(ds), item = store.values(rev, "items_tag").get(0);
                    String type = store.objects.get(item).type, id = store.display(item, "item_id"), revId = store.display(rev, "item_revision_id");
                    Object[] row = { store.name(ds), store.objects.get(ds).type, "", id, store.name(item), revId, type,
                                     id, store.name(item), revId, type, "false", "false" };
                    for (int i = 0; i < row.length; i++) {
                        rows.get(i).add(i < 11 ? bytes((String) row[i]) : row[i]);
                    }
                }
                for (int i = 0; i < rows.size(); i++) {
                    out.put(i + 3, union("seqValue", "seqValue", rows.get(i)));
                }
                out.put(16, union("seqValue", "seqValue", new ArrayList<Object>()));
                return null;
            }
            case "ICCTAIEPersistentConnService.updateImportInfo":      // the files chosen and whether each keeps its check-out
                store.objects.get(text(p[0])).props.put("import_files", new ArrayList<String>(texts(p[1])));
                store.objects.get(text(p[0])).props.put("import_retain", new ArrayList<Object>((List<?>) p[6]));
                return null;
            case "ICCTAIEPersistentConnService.performImport": {       // the chosen files' datasets are checked in, where not kept
                File log = logFile(text(p[0])).getAbsoluteFile();      // checked out; the log says which, from the operation id on
                List<String> chosen = store.values(text(p[0]), "import_files"), lines = new ArrayList<String>(), revs = new ArrayList<String>(), sets = new ArrayList<String>();
                List<?> retain = (List<?>) store.objects.get(text(p[0])).props.getOrDefault("import_retain", new ArrayList<Object>());
                for (String ds : checkedOut(text(p[0]))) {
                    if (texts(p[1]).contains(store.name(ds))) {
                        int i = chosen.indexOf(store.name(ds));
                        boolean keep = i >= 0 && i < retain.size() && "true".equals(String.valueOf(retain.get(i)));
                        if (!keep) {
                            store.objects.get(ds).props.put("checked_out", "N");
                            store.objects.get(ds).props.remove("checked_out_connection");
                        }
                        lines.add((keep ? "Imported " : "Checked in ") + store.name(ds));
                        revs.add(revisionOf(ds));
                        sets.add(ds);
                    }
                }
                out.put(7, Integer.valueOf((int) log.length()));
                out.put(8, Integer.valueOf(lines.size()));
                out.put(9, union("seqValue", "seqValue", bytesList(lines)));
                out.put(10, union("seqValue", "seqValue", bytesList(revs)));
                out.put(11, union("seqValue", "seqValue", bytesList(sets)));
                appendLog(log, "Import from connection " + store.display(text(p[0]), "name"), lines);
                return null;
            }
            case "ICCTAIEPersistentConnService.cancelAllUnmodifiedCheckouts": {   // the connection's check-outs of datasets
                List<String> lines = new ArrayList<String>();                       // not changed since are cancelled
                for (String ds : checkedOut(text(p[0]))) {
                    if (store.display(ds, "last_mod_date").equals(store.display(ds, "checkout_mod_date"))) {
                        store.objects.get(ds).props.put("checked_out", "N");
                        store.objects.get(ds).props.remove("checked_out_connection");
                        lines.add("Cancelled check-out of " + store.name(ds));
                    }
                }
                appendLog(logFile(text(p[0])).getAbsoluteFile(), "Cancel check-outs of connection " + store.display(text(p[0]), "name"), lines);
                return null;
            }
            case "ICCTAIEPersistentConnService.endImportOperation":   // nothing held open between the import's calls
                return null;
            case "ICCTFileTransferService.generateTempFile":   // a new name in the file volume, read with a transient ticket
                out.put(1, bytes(UUID.randomUUID() + ".tmp"));
                return null;
            case "ICCTFileTransferService.copyFile":           // a file of the server's machine, or a temp file of the volume
                if (new File(text(p[0])).isFile()) {            // an upload went to, copied into the volume under that name
                    toVolume(new File(text(p[0])), text(p[1]));
                } else {
                    File copy = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
                    CommandCallsLZ.toVolume(copy, text(p[0]), true, 1, "No file " + text(p[0]));
                    toVolume(copy, text(p[1]));
                    copy.delete();
                }
                return null;
            case "ICCTFileTransferService.removeTempFile":     // a file of the server's machine a download copied (an export's zip),
                new File(text(p[0])).delete();                  // removed once the client has its copy
                return null;
            case "ICCTFileTransferService.generateNewFile": {  // a file of a folder under the transient root: a copy in the volume,
                String name = UUID.randomUUID() + "_" + text(p[1]);   // under a new name read with a transient ticket; a file
                if (!new File(text(p[0]), text(p[1])).isFile()) {     // the volume holds already (a snapshot's): that file
                    out.put(3, bytes(text(p[1])));
                    return null;
                }
                toVolume(new File(text(p[0]), text(p[1])), name);
                out.put(3, bytes(name));
                return null;
            }
            case "ICCTEintService.getDsAdapter":
            case "ICCTEintService.getConnection":
            case "ICCTEintService.closeConnection":
                return null;
            case "ICCTEintService.getEintFormTypes": {       // the form types stored in a class below ForeignData, as the
                List<String> formTypes = new ArrayList<String>();   // eIntegrator's new form type makes them
                for (Map.Entry<String, String> f : store.formClasses.entrySet()) {
                    if (store.classes(store.types.get(f.getValue())).contains("ForeignData")) {
                        formTypes.add(store.types.get(f.getKey()).uid);
                    }
                }
                out.put(0, union("seqValue", "seqValue", bytesList(formTypes)));
                out.put(1, union("seqValue", "seqValue", bytesList(Collections.nCopies(formTypes.size(), store.types.get("ImanType").uid))));
                return null;
            }
            case "ICCTExternalAttribute.create":               // a data source's table column: the three names, its type and length
            case "ICCTMappedProperty.create": {                // a form type's property mapped to a column: the column, class and property
                boolean column = iface.equals("ICCTExternalAttribute");
                List<String> key = Arrays.asList(text(p[0]), text(p[1]), text(p[2]));
                if (mapped(iface, key) != null) {
                    throw new Services.Fault(90011, "The " + (column ? "external attribute " : "mapped property ") + key + " exists already");
                }
                String made = column ? store.create("ExternalAttribute", "datasource", key.get(0), "attr_name", key.get(1), "table_name", key.get(2),
                                                    "attr_type", String.valueOf(p[3]), "attr_len", String.valueOf(p[4]), "object_string", key.get(2))
                                     : store.create("MappedProperty", "ext_attr", key.get(0), "imantype_name", key.get(1), "imanprop_name", key.get(2),
                                                    "object_string", key.get(2));
                out.put(column ? 5 : 3, bytes(made));
                out.put(column ? 6 : 4, bytes(store.typeUidOf(made)));
                return null;
            }
            case "ICCTExternalAttribute.find":
            case "ICCTMappedProperty.find": {                  // the one made with the same three, or none
                String found = mapped(iface, Arrays.asList(text(p[0]), text(p[1]), text(p[2])));
                out.put(3, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(4, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTObjectMapping.create": {                 // a mapping from its information: data source, flags, item columns, SQL
                Map<?, ?> info = (Map<?, ?>) p[0];
                String mapping = store.create("ObjectMapping", "data_source", text(info.get("dataSource")),
                    "persistent", String.valueOf(info.get("persistentFlag")), "related_to_item", String.valueOf(info.get("relatedToItemFlag")),
                    "update_on_save", String.valueOf(info.get("updateOnSaveFlag")), "exatt_item", uidOf(info.get("extAttrItem")),
                    "exatt_item_rev", uidOf(info.get("extAttrItemRev")), "exatt_item_name", uidOf(info.get("extAttrItemName")),
                    "exatt_item_desc", uidOf(info.get("extAttrItemDesc")), "itemtype", uidOf(info.get("itemType")),
                    "sql_stmt", text(info.get("sqlStmt")), "mapped_props", new ArrayList<String>(), "mapped_keys", new ArrayList<String>(),
                    "object_string", text(info.get("sqlStmt")));
                out.put(1, bytes(mapping));
                out.put(2, bytes(store.typeUidOf(mapping)));
                return null;
            }
            case "ICCTObjectMapping.relateToFormType":         // the mapping, the form type it maps
                store.objects.get(text(p[0])).props.put("form_type", text(p[1]));
                return null;
            case "ICCTEintService.getObjectMappings": {        // the mappings related to a form type
                List<String> mappings = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("ObjectMapping") && text(p[0]).equals(o.props.get("form_type"))) {
                        mappings.add(o.uid);
                    }
                }
                related(store, mappings, out, 1);
                return null;
            }
            case "ICCTEintService.relateSavedQueryToFormType": // the form type, the query that finds its forms
                store.objects.get(text(p[1])).props.put("eint_form_type", text(p[0]));
                return null;
            case "ICCTEintService.getSavedQuery": {            // the query related to a form type, or none
                String query = store.find("ImanQuery", "eint_form_type", text(p[0]));
                out.put(1, query == null ? null : union("uid_value", "uid_value", bytes(query)));
                out.put(2, query == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(query))));
                return null;
            }
            case "ICCTEintService.getDataSourceNames":
                out.put(1, bytesList(databases()));
                return null;
            default:                                           // the rest of a CAE item's calls are an item's, of its revision's a revision's
                Object asItem = CAE_ITEMS.contains(iface) ? services.commands.call("ICCTItem", op, p, out, unknown, services.user, services.group)
                    : CAE_REVISIONS.contains(iface) ? services.commands.call("ICCTItemRevision", op, p, out, unknown, services.user, services.group) : unknown;
                asItem = asItem == unknown && CAE_ITEMS.contains(iface) ? VariantCalls.vi(store, "ICCTItem." + op, p, out) : asItem;   // and its variant calls an item's
                return asItem != unknown || !CAE_ITEMS.contains(iface) ? asItem : services.item(op, p, out);
        }
    }

    /**
     * Gives the revision its master form (IMAN_master_form_rev): the form the client made for it, else a new
     * one of its item type's revision master form type, or of the plain item revision's.
     */
    static void masterForm(Store store, String rev, String given)
    {
        Store.Obj r = store.objects.get(rev);
        String item = String.valueOf(r.props.get("items_tag"));
        String type = store.objects.containsKey(item) ? store.objects.get(item).type + " Revision Master" : "";
        String form = given != null && store.objects.containsKey(given) ? given
            : store.create(store.types.containsKey(type) ? type : "ItemRevision Master", "object_name",
                           store.objects.get(item).props.get("item_id") + "/" + r.props.get("item_revision_id"),
                           "owning_user", r.props.get("owning_user"), "owning_group", r.props.get("owning_group"));
        r.props.put("IMAN_master_form_rev", form);
    }

    /** The databases PostgreSQL lets the settings' user reach: the data sources of the ODBC bridge stand-in. */
    private static List<String> databases() throws Services.Fault
    {
        List<String> names = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(JdbcOdbcDriver.localUrl("postgres"),
                                                        System.getProperty("velnerix.eint.user", "eint"),
                                                        System.getProperty("velnerix.eint.password", "eint"));
             ResultSet r = c.getMetaData().getCatalogs()) {
            while (r.next()) {
                names.add(r.getString(1));
            }
        } catch (SQLException e) {
            throw new Services.Fault(90003, "The data sources cannot be listed: " + e.getMessage());
        }
        return names;
    }

    /** The user-service functions answered here: their parameter types and return type (100 + type for an array). */
    private static final Map<String, int[][]> USER_FUNCTIONS = new HashMap<String, int[][]>();
    static {
        USER_FUNCTIONS.put("AIE_us_cm_list_user_objects", new int[][] { { 8 }, { 109 } });
        USER_FUNCTIONS.put("get_env_value", new int[][] { { 8 }, { 8 } });
        USER_FUNCTIONS.put("get_hm_aif_prop_data", new int[][] { { 8 }, { 108 } });
        USER_FUNCTIONS.put("AIE_us_em_is_aie_encapsulation", new int[][] { { 8, 8, 5 }, { 6 } });
        USER_FUNCTIONS.put("isDataModelSupported", new int[][] { { 8 }, { 6 } });
        USER_FUNCTIONS.put("dataModelValidation", new int[][] { { 8, 9 }, { 6 } });
    }

    /** The external attribute (data source, two names) or mapped property (column, class, property) made with these three. */
    private String mapped(String iface, List<String> key)
    {
        boolean column = iface.equals("ICCTExternalAttribute");
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals(column ? "ExternalAttribute" : "MappedProperty") && key.equals(column
                    ? Arrays.asList(o.props.get("datasource"), o.props.get("attr_name"), o.props.get("table_name"))
                    : Arrays.asList(o.props.get("ext_attr"), o.props.get("imantype_name"), o.props.get("imanprop_name")))) {
                return o.uid;
            }
        }
        return null;
    }

    /** Puts the members of a relation and their types at out-positions at and at + 1. */
    static void related(Store store, List<String> members, Map<Integer, Object> out, int at)
    {
        List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>();
        for (String m : members) {
            uids.add(bytes(m));
            types.add(bytes(store.typeUidOf(m)));
        }
        out.put(at, union("seqValue", "seqValue", uids));
        out.put(at + 1, union("seqValue", "seqValue", types));
    }

    /** The files at the paths copied into the file volume, an ImanFile each, named as the file. */
    private List<String> stored(List<String> paths) throws Services.Fault
    {
        List<String> files = new ArrayList<String>();
        for (String path : paths) {
            File file = new File(path);
            String name = UUID.randomUUID() + "_" + file.getName();
            toVolume(file, name);
            files.add(store.create("ImanFile", "object_name", file.getName(), "original_file_name", file.getName(), "file_name", name,
                                   "owning_user", services.user, "owning_group", services.group));
        }
        return files;
    }

    /** Copies the file into the file volume under the name. */
    private static void toVolume(File file, String name) throws Services.Fault
    {
        if (!file.isFile()) {
            throw new Services.Fault(1, "No file " + file);
        }
        CommandCallsLZ.toVolume(file, name, false, 1, "Cannot store the file " + file);
    }

    /** The transaction log of a connection: NAME.log in its export directory. */
    /** The revision's datasets (of its relations) of the named types. */
    private List<String> datasets(String rev, List<String> types)
    {
        List<String> datasets = new ArrayList<String>();
        for (Object v : store.objects.get(rev).props.values()) {
            for (Object d : v instanceof List ? (List<?>) v : Collections.emptyList()) {
                Store.Obj o = store.objects.get(String.valueOf(d));
                if (o != null && types.contains(o.type) && !datasets.contains(o.uid) && store.classes(store.types.get(o.type)).contains("Dataset")) {
                    datasets.add(o.uid);
                }
            }
        }
        return datasets;
    }

    /** The datasets checked out to the connection and not checked in since. */
    private List<String> checkedOut(String connection)
    {
        List<String> datasets = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (connection.equals(o.props.get("checked_out_connection")) && "Y".equals(o.props.get("checked_out"))) {
                datasets.add(o.uid);
            }
        }
        return datasets;
    }

    /** The item revision a dataset is attached to. */
    private String revisionOf(String ds)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.props.get("items_tag") != null && o.props.values().stream().anyMatch(v -> v instanceof List && ((List<?>) v).contains(ds))) {
                return o.uid;
            }
        }
        return null;
    }

    private static void appendLog(File log, String title, List<String> lines) throws Services.Fault
    {
        try (FileWriter w = new FileWriter(log, true)) {
            w.write(title + "\r\n" + String.join("\r\n", lines) + (lines.isEmpty() ? "" : "\r\n"));
        } catch (IOException e) {
            throw new Services.Fault(90013, "The transaction log cannot be written: " + e.getMessage());
        }
    }

    private File logFile(String connection)
    {
        String dir = store.values(store.values(connection, "file_list").get(0), "export_dir").get(0);
        return new File(dir, store.display(connection, "name") + ".log");
    }

    /** The data source's proxy account of the external user, null when it has none. */
    private String account(String dataSource, String accountUser)
    {
        for (String a : store.values(dataSource, "proxy_accounts")) {
            if (store.values(a, "account_user").contains(accountUser)) {
                return a;
            }
        }
        return null;
    }
}
