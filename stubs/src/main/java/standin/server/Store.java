package standin.server;

// Part of the server stand-in (see ServerStandIn): the in-memory object store that replaces the
// database. Objects have a uid, a type and properties; relations are properties holding uids.
// It is seeded with what a login needs: the user infodba (password infodba), its group, role, home
// folder and volume, the site, the types and a few preferences.

import java.util.*;

final class Store
{
    /** A property type code as the client reads it: 1 char, 2 date, 3 double, 4 float, 5 int, 6 logical, 7 short, 8 string, 9 typed reference. */
    static final int DATE = 2, INT = 5, LOGICAL = 6, STRING = 8, REF = 9;

    static final class Type
    {
        final String name, uid, parent;
        final Map<String, int[]> props = new LinkedHashMap<String, int[]>();   // name -> {type code, is array, longest string}

        Type(String name, String parent)
        {
            this.name = name;
            this.uid = "T" + name;
            this.parent = parent;
        }
    }

    static final class Obj
    {
        final String uid, type;
        final Map<String, Object> props = new HashMap<String, Object>();       // String, or List<String> for arrays

        Obj(String uid, String type)
        {
            this.uid = uid;
            this.type = type;
        }
    }

    final Map<String, Type> types = new LinkedHashMap<String, Type>();
    final Map<String, Obj> objects = new LinkedHashMap<String, Obj>();
    final Map<String, String> passwords = new HashMap<String, String>();
    final Map<String, List<String>> preferences = new HashMap<String, List<String>>();
    final Map<String, String> texts = new HashMap<String, String>();       // a text not here is known by its own name
    final List<Map<String, Object>> propRules = new ArrayList<Map<String, Object>>();   // property rules, as the client sends them
    /** Types whose objects live only while the session works with them, never saved. */
    final Set<String> runtimeTypes = new HashSet<String>(Arrays.asList("BOMWindow", "BOMLine"));
    /** The client's factory of a type, where it is named otherwise than the type. */
    final Map<String, String> factories = new HashMap<String, String>(Collections.singletonMap("ImanQuery", "Query"));
    /** The class of a type that is a type of a class, not a class of its own (the client's class hierarchy starts there). */
    final Map<String, String> classOf = new HashMap<String, String>();
    /** A form type's storage class, as the form type's maker names it. */
    final Map<String, String> formClasses = new HashMap<String, String>();
    final String site;                                                     // the site this server is
    String actor;                                                          // the user logged in, whom audit records name
    final Map<String, Map<String, String>> compound = new HashMap<String, Map<String, String>>();  // type -> compound property -> its definition
    int next = 1;

    Store()
    {
        type("POM_object", null, "object_string:8");
        type("POM_application_object", "POM_object", "owning_user:9", "owning_group:9", "creation_date:2", "last_mod_date:2");
        type("WorkspaceObject", "POM_application_object", "object_name:8:32", "object_desc:8:240", "object_type:8");
        type("Folder", "WorkspaceObject", "contents:9:a");
        type("Item", "WorkspaceObject", "item_id:8", "revision_list:9:a", "ics_classified:8", "ics_subclass_name:8");
        type("ItemRevision", "WorkspaceObject", "item_id:8", "item_revision_id:8", "items_tag:9", "ps_children:9:a", "structure_revisions:9:a", "ics_subclass_name:8");
        type("Dataset", "WorkspaceObject", "ref_list:9:a");
        type("User", "POM_object", "user_id:8", "user_name:8", "home_folder:9", "default_group:9", "newstuff_folder:9");
        type("Group", "POM_object", "name:8", "full_name:8", "object_full_name:8");
        type("Role", "POM_object", "role_name:8");
        type("Volume", "POM_object", "volume_name:8", "node_name:8", "wnt_path_name:8");
        type("ImanType", "POM_object", "type_name:8");
        type("Site", "POM_object", "name:8", "site_id:5");
        type("ImanQuery", "POM_application_object", "query_name:8");
        // A structure: a revision's ps_children are the revisions under it. A BOM window shows it
        // as lines, one a revision, under the window's top line.
        type("RevisionRule", "WorkspaceObject");
        type("BOMWindow", "POM_object", "revision_rule:9", "top_line:9");
        type("BOMLine", "POM_object", "object_name:8", "bl_window:9", "bl_parent:9", "bl_item:9", "bl_revision:9",
             "bl_all_child_lines:9:a", "bl_quick_num_children:5",
             // the rest of the properties every line caches, unset on a plain line
             "bl_has_children:6", "bl_is_variant:6", "bl_has_alternates:6", "bl_is_packed:6", "bl_is_orphan:6",
             "bl_is_all_history_line:6", "bl_load_state:5", "bl_has_module:6", "bl_is_vi:6", "bl_view_type:8",
             "bl_indented_title:8", "bl_quantity:8:32", "bl_appearance:9", "bl_is_pending_cut:6", "bl_pack_master:9");

        site = create("Site", "name", "localsite", "site_id", "0");
        String volume = create("ImanVolume", "volume_name", "volume", "node_name", "localhost",
                               "wnt_path_name", System.getProperty("java.io.tmpdir"));
        String group = create("Group", "name", "dba", "full_name", "dba");
        create("RevisionRule", "object_name", "Latest Working");
        String role = create("Role", "role_name", "DBA");
        List<String> homeContents = new ArrayList<String>();
        String home = create("Folder", "object_name", "Home", "contents", homeContents);
        String user = create("User", "user_id", "infodba", "user_name", "infodba", "home_folder", home, "default_group", group);
        objects.get(home).props.put("owning_user", user);
        objects.get(home).props.put("owning_group", group);
        objects.get(user).props.put("volume", volume);
        objects.get(user).props.put("role", role);
        objects.get(user).props.put("newstuff_folder", create("Folder", "object_name", "Newstuff", "contents", new ArrayList<String>(),
                                                              "owning_user", user, "owning_group", group));
        // A user's Newstuff folder stands in the Home folder.
        homeContents.add((String) objects.get(user).props.get("newstuff_folder"));
        passwords.put("infodba", "infodba");
        CaeCalls.seed(this);

        // The client's own separators, and plain (not condensed) properties in the XML replies.
        preference("TcServices_property_separator", "#");
        preference("TcServices_array_separator", "`");
        preference("TcServices_field_separator", ";");
        preference("TcServices_property_name_separator", ";");
        preference("TcServices_escape_character", "\\");
        preference("RAC_use_condensed_xml_props", "false");
        // New objects go into every selected folder, or into Newstuff when nothing is selected.
        preference("WsoInsertSelectionsPref", "1");
        preference("WsoInsertNoSelectionsPref", "1");
        texts.put("DefaultDateFormat", "%d-%b-%Y %H:%M");
        KernelCalls.seed(this);
        PseCalls.seed(this);
        CommandCalls.seed(this);
        OwnershipAccessCalls.seed(this);
        ClassificationCalls.seed(this);
        MechatronicsCalls.seed(this);
        CmeCalls.seed(this);
        CcCalls.seed(this);
        ActivityCalls.seed(this);
        PublishCalls.seed(this);
        ExplorerCalls.seed(this);
        AdminCalls.seed(this);
        ExportObjectsCalls.seed(this);
        ProjectSchemaCalls.seed(this);
        AccessManagerCalls.seed(this);
        AuditArchiveCalls.seed(this);
        GrmCalls.seed(this);
        SubscribeCalls.seed(this);
        CommandCallsAK.seed(this);
        CommandCallsLZ.seed(this);
        EcmCalls.seed(this);
        ArchCalls.seed(this);
        RevisionRuleCalls.seed(this);
        CommandCallsAudit.seed(this);
        CommandCallsNZ.seed(this);
        OrgCalls.seed(this);
        RelationAssignmentCalls.seed(this);
        InboxCalls.seed(this);
        PartUsageCalls.seed(this);
        AppearanceSnapshotCalls.seed(this);
        ViewerCalls.seed(this);
        ViewerCalls2.seed(this);
        KernelCalls.displayNames(this);     // once every part has declared its types' properties
    }

    /** The type of the class a type is of: its own, unless classOf names another; a dataset type's is Dataset. */
    Type classType(Type t)
    {
        return types.get(classOf.getOrDefault(t.name, classes(t).contains("Dataset") ? "Dataset" : t.name));
    }

    void type(String name, String parent, String... props)
    {
        Type t = new Type(name, parent);
        for (String p : props) {
            String[] f = p.split(":");
            // name:type, then "a" for an array or a string's longest length
            boolean array = f.length > 2 && f[2].equals("a");
            t.props.put(f[0], new int[] { Integer.parseInt(f[1]), array ? 1 : 0, f.length > 2 && !array ? Integer.parseInt(f[2]) : 0 });
        }
        types.put(name, t);
    }

    void preference(String name, String... values)
    {
        preferences.put(name, new ArrayList<String>(Arrays.asList(values)));
    }

    /** Creates an object of the type with the given name/value pairs and returns its uid. */
    String create(String type, Object... nameValues)
    {
        Obj o = new Obj(String.format("SI%012d", next++), type);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            o.props.put((String) nameValues[i], nameValues[i + 1]);
        }
        o.props.put("object_type", type);
        String now = now();
        o.props.put("creation_date", now);
        o.props.put("last_mod_date", now);
        objects.put(o.uid, o);
        CommandCallsAudit.log(this, o.uid, true);
        return o.uid;
    }

    /** A date as the client's date strings read it. */
    static String now()
    {
        return new java.text.SimpleDateFormat("yyyy:MM:dd:H:m:s").format(new Date());
    }

    /** Removes the object and every reference to it. */
    void delete(String uid)
    {
        objects.remove(uid);
        for (Obj o : objects.values()) {
            for (Object v : o.props.values()) {
                if (v instanceof List) {
                    ((List<?>) v).remove(uid);
                }
            }
            o.props.values().removeIf(v -> uid.equals(v));
        }
    }

    String factory(Type t)
    {
        return factories.getOrDefault(t.name, t.name);
    }

    Type type(String nameOrUid)
    {
        Type t = types.get(nameOrUid);
        if (t == null) {
            for (Type x : types.values()) {
                if (x.uid.equals(nameOrUid)) {
                    return x;
                }
            }
        }
        return t;
    }

    /** The type of an object; a type is an object of the type ImanType. Null for an unknown uid. */
    Type typeOf(String uid)
    {
        Obj o = objects.get(uid);
        return o != null ? types.get(o.type) : type(uid) != null ? types.get("ImanType") : null;
    }

    String typeUidOf(String uid)
    {
        Type t = uid == null ? null : typeOf(uid);
        return t == null ? "" : t.uid;
    }

    /** The type's class and its superclasses, up to POM_object. */
    List<String> classes(Type t)
    {
        List<String> list = new ArrayList<String>();
        for (Type x = t; x != null; x = x.parent == null ? null : types.get(x.parent)) {
            list.add(x.name);
        }
        return list;
    }

    /** A property's display name on the type: the text of the first of its classes that has one, else its name. */
    String displayName(Type t, String prop)
    {
        for (String c : classes(t)) {
            if (texts.containsKey(c + "." + prop)) {
                return texts.get(c + "." + prop);
            }
        }
        return prop;
    }

    /** All properties of the type, its parents' included. */
    Map<String, int[]> props(Type t)
    {
        Map<String, int[]> all = new LinkedHashMap<String, int[]>();
        List<String> chain = classes(t);
        Collections.reverse(chain);
        for (String c : chain) {
            all.putAll(types.get(c).props);
            for (Map.Entry<String, String> e : compound.getOrDefault(c, Collections.<String, String>emptyMap()).entrySet()) {
                if (objects.containsKey(e.getValue())) {
                    all.put(e.getKey(), GrmCalls.compoundDef(this, e.getValue()));
                }
            }
        }
        return all;
    }

    /** The first object of the type whose property has the value, or null. */
    String find(String type, String prop, String value)
    {
        for (Obj o : objects.values()) {
            if (o.type.equals(type) && value.equals(o.props.get(prop))) {
                return o.uid;
            }
        }
        return null;
    }

    /** The values of a property as text: an array's, or a scalar's single value; none when unset. */
    List<String> values(String uid, String prop)
    {
        Obj o = objects.get(uid);
        Object v = o == null ? null : o.props.get(prop);
        for (String c : o == null || v != null || !types.containsKey(o.type) ? Collections.<String>emptyList() : classes(types.get(o.type))) {
            String def = compound.getOrDefault(c, Collections.<String, String>emptyMap()).get(prop);
            if (def != null && objects.containsKey(def)) {
                return GrmCalls.compoundValues(this, uid, def);
            }
        }
        if (o == null && type(uid) != null && (prop.equals("type_name") || prop.equals("object_name"))
            || prop.equals("object_string")) {
            v = o == null && type(uid) == null ? null : name(uid);
        }
        if (o != null && prop.equals("object_string") && o.props.get("object_name") != null && types.containsKey(o.type) && classes(types.get(o.type)).contains("ItemRevision")) {
            // a revision is shown as its item's id and revision id, then its name, as the client takes its id from it
            List<String> itemId = values(uid, "item_id");
            v = (itemId.isEmpty() ? "" : itemId.get(0) + "/") + o.props.get("item_revision_id")
                + preferences.getOrDefault("FLColumnCatObjSeparatorPref", Arrays.asList("-")).get(0) + o.props.get("object_name");
        }
        if (o != null && prop.equals("object_string") && o.type.equals("ICO")) {
            v = o.props.get("ics_id");                      // a classification object is shown by its id
        }
        if (o == null && type(uid) != null && prop.equals("subtypes")) {   // a type's subtypes: the types right below it
            List<String> below = new ArrayList<String>();
            for (Type t : types.values()) {
                if (type(uid).name.equals(t.parent)) {
                    below.add(t.uid);
                }
            }
            v = below;
        }
        if (o != null && prop.equals("object_full_name") && o.type.equals("Group")) {
            v = o.props.get("full_name");                   // a group is shown by its full name
        }
        if (o != null && v == null && prop.equals("ics_classified")) {
            v = ClassificationCalls.classifying(this, uid).isEmpty() ? "NO" : "YES";   // YES when a classification object classifies it
        }
        if (o != null && v == null && prop.equals("ics_subclass_name")) {   // the name of the class classifying it (a revision: else its item's), as its form shows it
            List<String> icos = ClassificationCalls.classifying(this, uid);
            icos = icos.isEmpty() && o.props.get("items_tag") != null ? ClassificationCalls.classifying(this, (String) o.props.get("items_tag")) : icos;
            String node = icos.isEmpty() ? null : find("ICSNode", "ics_id", String.valueOf(objects.get(icos.get(0)).props.get("ics_class")));
            v = node == null ? null : objects.get(node).props.get("object_name");
        }
        if (o != null && v == null && prop.equals("bl_child_lines")) {
            v = o.props.get("bl_all_child_lines");          // the lines a line shows under it: all it holds (hidden ones are kept aside)
        }
        if (o != null && types.containsKey(o.type) && prop.equals("bl_predecessor_lines") && classes(types.get(o.type)).contains("BOMLine")) {
            v = CmeCalls.predecessors(this, uid);           // the lines before it that are still lines
        }
        if (o != null && v == null && types.containsKey(o.type) && prop.equals("bl_occurrence") && classes(types.get(o.type)).contains("BOMLine")) {
            v = create("PSOccurrence");                     // the line's occurrence, named by its tag (its number in hexadecimal)
            objects.get(v).props.put("object_name", Long.toHexString(Long.parseLong(((String) v).replaceAll("\\D", ""))));
            o.props.put(prop, v);
        }
        if (o != null && types.containsKey(o.type) && prop.equals("bl_me_has_loop_predecessor") && classes(types.get(o.type)).contains("BOMLine")) {
            v = String.valueOf(CmeCalls.loopPredecessor(this, uid));   // worked out from its predecessors
        }
        if (o != null && v == null && prop.equals("root_activity") && classes(types.get(o.type)).contains("MEOPRevision")) {
            v = create("MEActivity", "object_name", name(uid), "owning_user", o.props.get("owning_user"), "time", "0", "start_time", "0");
            o.props.put(prop, v);                           // an operation's root activity, made with it on a server
        }
        if (o != null && v == null && (prop.equals("calc_time") || prop.equals("calc_start_time")) && o.type.equals("MEActivity")) {
            v = o.props.get(prop.substring(5));             // worked out from the activities under it: none here
        }
        if (o != null && v == null && prop.equals("tasks_to_perform")) {
            v = AdminCalls.tasksOn(this, uid);              // a target's tasks to perform, which a change's viewer lists
        }
        if (o != null && v == null && prop.equals("loginuser_groupmembers")) {
            v = CommandCallsLZ.loginMembers(this, o.props);   // those a work context lets the user logged in take
        }
        if (o != null && v == null && prop.matches("Usage_(ArchitectureId|PartNumber|ModelYear)") && o.type.equals("BOMLine")) {
            v = ArchCalls.usage(this, uid, prop);           // a line of usage's ids, from its element and part usage
        }
        if (o != null && v == null && prop.equals("contents") && o.type.equals("VariantRule")) {
            v = ViewerCalls2.contents(this, uid);            // a saved variant rule's option values, as its viewer lists them
        }
        if (o != null && v == null && prop.equals("item_id") && o.props.containsKey("items_tag")) {
            v = objects.containsKey(o.props.get("items_tag")) ? objects.get(o.props.get("items_tag")).props.get("item_id") : null;   // a revision's item's id
        }
        if (throughItem(o, prop)) {
            // a revision is linked to what it holds and to what its item holds (New process links the item to its target;
            // assign mode's links and a new product pasted as the process's target, the revision)
            Set<String> linked = new LinkedHashSet<String>();
            for (Object x : v instanceof List ? (List<?>) v : v == null ? Collections.emptyList() : Collections.singletonList(v)) {
                linked.add(String.valueOf(x));
            }
            linked.addAll(values((String) o.props.get("items_tag"), prop));
            v = new ArrayList<String>(linked);
        }
        if (o != null && prop.equals("iddisp_disp_name")) {
            v = o.props.get("iddisp_name");                 // an ID display rule is shown by its name
        }
        if (v instanceof List) {
            List<String> list = new ArrayList<String>();
            for (Object x : (List<?>) v) {
                list.add(String.valueOf(x));
            }
            return list;
        }
        return v == null ? new ArrayList<String>() : new ArrayList<String>(Collections.singletonList(String.valueOf(v)));
    }

    /** Whether the object is a revision whose property lists its item's links too (see values). */
    boolean throughItem(Obj o, String prop)
    {
        return o != null && (prop.equals("IMAN_METarget") || prop.equals("IMAN_MEWorkArea")) && objects.containsKey(o.props.get("items_tag"));
    }

    /** The display text of a property: referenced objects by their name (a user by his user name), arrays joined by commas. */
    String display(String uid, String prop)
    {
        Type t = typeOf(uid);
        int[] def = t == null ? null : props(t).get(prop);
        StringBuilder sb = new StringBuilder();
        for (String v : values(uid, prop)) {
            Obj r = def != null && def[0] == REF ? objects.get(v) : null;    // a user by his name, as the member and owner readers take it
            sb.append(sb.length() > 0 ? "," : "").append(def == null || def[0] != REF ? v : r != null && r.type.equals("User") ? display(v, "user_name") : name(v));
        }
        return sb.toString();
    }

    /** A property as the client shows it: as display gives it, a date in the DefaultDateFormat text's pattern and month names. */
    String shown(String uid, String prop)
    {
        Type t = typeOf(uid);
        int[] def = t == null ? null : props(t).get(prop);
        if (def == null || def[0] != DATE) {
            return display(uid, prop);
        }
        java.text.DateFormatSymbols names = new java.text.DateFormatSymbols(Locale.ENGLISH);
        String[] months = { "JAN", "FEB", "MAR", "APR", "MA", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
        for (int i = 0; i < months.length; i++) {
            months[i] = texts.getOrDefault(months[i], months[i]);
        }
        names.setShortMonths(months);
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat(texts.get("DefaultDateFormat").replace("%d", "dd")
            .replace("%b", "MMM").replace("%Y", "yyyy").replace("%H", "HH").replace("%M", "mm"), names);
        StringBuilder sb = new StringBuilder();
        for (String v : values(uid, prop)) {
            Date d = new java.text.SimpleDateFormat("yyyy:MM:dd:H:m:s").parse(v, new java.text.ParsePosition(0));
            sb.append(sb.length() > 0 ? "," : "").append(d == null ? v : shown.format(d));
        }
        return sb.toString();
    }

    /** The name an object is shown by. */
    String name(String uid)
    {
        Obj o = objects.get(uid);
        if (o == null) {
            Type t = type(uid);
            return t == null ? "" : t.name;
        }
        if (o.type.equals("VariantExpression")) {
            return VariantCalls.conditionText(this, uid);   // a condition (a line's Condition column) as its clauses read
        }
        for (String p : new String[] { "object_name", "user_id", "name", "role_name", "volume_name" }) {
            if (o.props.get(p) != null) {
                return String.valueOf(o.props.get(p));
            }
        }
        return o.uid;
    }

    /** Refuses a line's quantity that is no number: the server keeps it as one. */
    static void quantity(String prop, List<String> values)
    {
        if (prop.equals("bl_quantity") && !values.isEmpty() && !values.get(0).trim().isEmpty()
            && !values.get(0).trim().matches("[+]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
            throw new IllegalArgumentException("a quantity is a number: " + values.get(0));
        }
    }

    /** Sets a property from its text values, as a list when the type declares an array. */
    void set(String uid, String prop, List<String> values)
    {
        Obj o = objects.get(uid);
        if (o == null) {
            return;
        }
        int[] def = props(types.get(o.type)).get(prop);
        quantity(prop, values);
        if (def != null && def[1] == 1) {
            o.props.put(prop, new ArrayList<String>(values));
        } else {
            // a date the client clears comes as its null date, 0:1:0:0:0:0
            o.props.put(prop, values.isEmpty() || def != null && def[0] == DATE && "0:1:0:0:0:0".equals(values.get(0)) ? null : values.get(0));
        }
        o.props.put("last_mod_date", now());
        CommandCallsAudit.log(this, uid, false);
    }
}
