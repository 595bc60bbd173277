/*
 * Answers the classification interface calls from objects kept in the Store: hierarchy nodes,
 * dictionary attributes, views, key lists, connection types and instances. Between calls,
 * per-handle state keyed by the caller's self string holds a client's edits until a save writes
 * them into the Store. That state is an App for an application object, and an AdminClass, View or
 * KeyLov record or the dictionary maps for an administration object. call first tries the
 * operations shared by every interface, then hands the call to adminClass, gcs, view, keyLov or
 * dictionary by interface or handle, and last to the application object named by self, answering
 * false for any operation none of these knows. An application object exists only after
 * newICCSApplication. freeICCSApplication or endSession deletes each instance it made and never
 * saved.
 */
package standin.server;

// Part of the server stand-in (see ServerStandIn): the classification calls (interfaces ICCS...).
// The class hierarchy, its attributes and the classification instances are objects of the Store:
// a node (ICSNode) is a group or a class with an id, a name, its parent's id and, for a class, the
// ids of its own attributes (ICSAttribute: number, name, format) with their flags and annotation as set; an instance (ICO, the type the client knows) belongs to
// a class, may classify a workspace object and holds its values as "attribute=value" texts. An
// application object (ICCSApplicationObject) keeps the class, the values and the instance the
// client works on between its calls.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class ClassificationCalls
{
    /** The instance properties the client reads by number: uid, id, class, classified object, access, related objects. */
    private static final int UID = -591, ID = -599, CSID = -611, CSID_RELOAD = -699, WSO_UID = -589, ACCESS = -642, RELATED = -724;

    private final Store store;
    private final Map<String, App> apps = new HashMap<String, App>();
    private int nextApp = 1;

    /** The class an administration object (ICCSClass) works on: loaded from a node or made new, saved into a node. */
    private static final class AdminClass
    {
        String id = "", parent = "", name = "";
        boolean group, created;
        int flags, multi;                                       // its flags, and 1 when it takes multiple instances
        List<String> attributes = new ArrayList<String>();
        Map<String, Map<?, ?>> settings = new HashMap<String, Map<?, ?>>();   // an own attribute's flags, annotation, limits as last set
    }

    private final Map<String, AdminClass> adminClasses = new HashMap<String, AdminClass>();

    /** What one application object works on. */
    private static final class App
    {
        String classId = "", view = "";                         // the class shown, and the view of it, if any
        String instance;                                        // uid of the instance read or made
        boolean created;                                        // made by newInstance, not saved yet
        final List<String> unsaved = new ArrayList<String>();   // each instance it made and has not saved, the one shown or left before it
        final Map<Integer, String> values = new LinkedHashMap<Integer, String>();
    }

    ClassificationCalls(Store store)
    {
        this.store = store;
    }

    /** The node types and a small hierarchy: the root, a group, and two classes sharing an attribute. */
    static void seed(Store store)
    {
        store.type("ICSNode", "POM_object", "ics_id:8", "object_name:8", "ics_kind:8", "ics_parent:8", "ics_attributes:8:a", "ics_flags:5", "ics_multi:5");
        store.factories.put("ICSNode", "POM_object");              // the client holds a node (a class's images hang on it) as a plain object
        store.type("ICSAttribute", "POM_object", "ics_id:5", "object_name:8", "ics_format:8", "ics_unit:8");
        store.type("ICO", "POM_object", "ics_id:8", "ics_class:8", "ics_classified:9", "ics_values:8:a", "object_type:8");   // the client shows an instance by its type
        store.type("ICSView", "POM_object", "ics_class:8", "ics_id:8", "object_name:8", "ics_kind:5", "ics_attributes:8:a");
        store.type("GCSConnType", "POM_object", "object_name:8", "ics_attributes:8:a", "gcs_criteria:8:a");
        store.type("ICSKeyLov", "POM_object", "ics_id:8", "object_name:8", "ics_flags:5", "ics_keys:8:a", "ics_texts:8:a");
        store.create("ICSAttribute", "ics_id", "1000", "object_name", "Diameter", "ics_format", "10005", "ics_unit", "mm");
        store.create("ICSAttribute", "ics_id", "1001", "object_name", "Length", "ics_format", "10005", "ics_unit", "mm");
        store.create("ICSAttribute", "ics_id", "1002", "object_name", "Material", "ics_format", "20", "ics_unit", "");
        store.create("ICSNode", "ics_id", "SAM", "object_name", "Classification", "ics_kind", "Group", "ics_parent", "");
        store.create("ICSNode", "ics_id", "ICM", "object_name", "Classification Root", "ics_kind", "Group", "ics_parent", "SAM");
        store.create("ICSNode", "ics_id", "FAST", "object_name", "Fasteners", "ics_kind", "Group", "ics_parent", "ICM");
        store.create("ICSNode", "ics_id", "BOLT", "object_name", "Bolts", "ics_kind", "Class", "ics_parent", "FAST",
                 "ics_attributes", new ArrayList<String>(Arrays.asList("1000", "1001", "1002")));
        store.create("ICSNode", "ics_id", "NUT", "object_name", "Nuts", "ics_kind", "Class", "ics_parent", "FAST",
                 "ics_attributes", new ArrayList<String>(Arrays.asList("1000", "1002")));
    }

    /** Answers one call of an ICCS interface; false when the operation is not known here. */
    boolean call(String iface, String self, String op, Object[] p, Map<Integer, Object> out, String user) throws Services.Fault
    {
        App app = apps.get(self);
        switch (op) {
            case "newICCSApplication":
                String id = "app" + nextApp++;
                apps.put(id, new App());
                out.put(1, "ICCSApplicationObject:" + id);
                return true;
            case "newICCSClass":
            case "newICCSView":
            case "newICCSDictionary":
            case "newICCSKeyLov":
            case "newICCSGCSService":
                out.put(0, op.substring(3) + ":" + op.substring(3) + nextApp++);      // an administration object
                return true;
            case "freeICCSApplication":
                drop(apps.remove(String.valueOf(p[0]).substring(String.valueOf(p[0]).indexOf(':') + 1)));
                return true;
            case "askChildren": {
                String parent = text(p[0]);
                parent = parent.substring(parent.lastIndexOf(';') + 1);        // "Type;id" or the id alone
                List<Object> children = new ArrayList<Object>();
                for (Store.Obj n : nodes()) {
                    if (parent.equals(n.props.get("ics_parent"))) {
                        children.add(describe(n, n.props.get("ics_kind").toString()));
                    }
                }
                for (Store.Obj v : store.objects.values()) {        // a class's views, as "class::view"
                    if (v.type.equals("ICSView") && parent.equals(v.props.get("ics_class"))) {
                        Map<String, Object> d = describe(node(parent), "View");
                        d.put("childtag", uid(v.uid));
                        d.put("childId", uid(parent + "::" + v.props.get("ics_id")));
                        d.put("childName", uid((String) v.props.get("object_name")));
                        children.add(d);
                    }
                }
                out.put(3, children);
                out.put(4, Boolean.TRUE);
                return true;
            }
            case "describeNode": {
                Store.Obj n = node(text(p[0]));
                out.put(2, n == null ? null : describe(n, "Group".equals(n.props.get("ics_kind")) ? "1" : "2"));
                return true;
            }
            case "askParent": {
                // the ancestors from the top down to the parent, "::" between them, as the tree expands them
                StringBuilder up = new StringBuilder();
                for (Store.Obj n = parentOf(node(text(p[0]))); n != null; n = parentOf(n)) {
                    up.insert(0, n.props.get("ics_id") + (up.length() > 0 ? "::" : ""));
                }
                out.put(1, union("string_value", "string_value", bytes(up.toString())));
                return true;
            }
            case "classExists":
                out.put(1, node(text(p[0])) != null);
                return true;
            case "searchHeaderObject": {            // the tree's search "field = pattern": class id -600, name -607, attribute id 8 or name 3; hits as "id;kind"
                String q = text(p[0]), field = q.substring(0, q.indexOf('=')).trim(), wanted = q.substring(q.indexOf('=') + 1).trim();
                List<String> hits = new ArrayList<String>();
                for (Store.Obj n : nodes()) {
                    List<String> values = new ArrayList<String>();
                    if (field.equals("8") || field.equals("3")) {           // the attributes it holds, its parents' too
                        for (String a : attributes((String) n.props.get("ics_id"))) {
                            values.add(field.equals("8") || attribute(a) == null ? a : (String) attribute(a).props.get("object_name"));
                        }
                    } else {
                        values.add((String) n.props.get(field.equals("-600") ? "ics_id" : "object_name"));
                    }
                    if (values.stream().anyMatch(v -> matches(wanted, v))) {
                        hits.add(n.props.get("ics_id") + ";" + n.props.get("ics_kind"));
                    }
                }
                out.put(2, Wire.bytesList(hits));
                return true;
            }
            case "askTclDefaultSettings":           // no site default for the part family templates' script evaluation, a class may set its own
                out.put(0, 0);
                out.put(1, Boolean.TRUE);
                return true;
            case "searchICOs":
            case "searchByAttributes":
                search(classOf(text(p[0])), (List<?>) p[1], out);
                return true;
            case "searchById": {                    // by id ("a | b": either pattern) and by the object classified, each if given
                List<Store.Obj> found = new ArrayList<Store.Obj>();
                String wso = text(((Map<?, ?>) p[1]).get("uid_value"));
                for (Store.Obj i : instances()) {
                    boolean hit = text(p[0]).isEmpty();
                    for (String pattern : text(p[0]).split(" \\| ")) {
                        hit |= matches(pattern, (String) i.props.get("ics_id"));
                    }
                    if (hit && (wso == null || wso.isEmpty() || wso.equals(i.props.get("ics_classified")))) {
                        found.add(i);
                    }
                }
                results(found, out);
                return true;
            }
            case "icsFormatValue":
                out.put(5, union("string_value", "string_value", bytes(format(Integer.parseInt(String.valueOf(p[0])),
                                                                                  Integer.parseInt(String.valueOf(p[1])), text(p[4])))));
                return true;
            case "loadICOs": {
                // each instance with its id, class, object, values and its class's and object's names
                List<Object> icos = new ArrayList<Object>(), errors = new ArrayList<Object>();
                for (String uid : Wire.texts(p[0])) {
                    Store.Obj i = store.objects.get(uid);
                    Map<String, Object> ico = new LinkedHashMap<String, Object>();
                    errors.add(i == null || !i.type.equals("ICO") ? 515108 : 0);
                    if (i != null && i.type.equals("ICO")) {
                        String wso = i.props.get("ics_classified") == null ? "" : (String) i.props.get("ics_classified");
                        Store.Obj n = node((String) i.props.get("ics_class")), w = store.objects.get(wso);
                        ico.put("uid", uid(uid));
                        ico.put("id", uid((String) i.props.get("ics_id")));
                        ico.put("cid", uid((String) i.props.get("ics_class")));
                        ico.put("wso", uid(wso));
                        List<Object> values = new ArrayList<Object>();
                        for (String v : store.values(uid, "ics_values")) {
                            values.add(property(Integer.parseInt(v.substring(0, v.indexOf('='))), v.substring(v.indexOf('=') + 1)));
                        }
                        ico.put("userProperties", values);
                        ico.put("systemProperties", new ArrayList<Object>(Arrays.asList(
                            property(CSID, n == null ? "" : (String) n.props.get("object_name")),
                            property(WSO_UID, w == null ? "" : String.valueOf(w.props.get("object_name"))),
                            property(WSO_UID, w == null ? "" : w.type))));
                    }
                    icos.add(ico);
                }
                out.put(2, icos);
                out.put(3, errors);
                return true;
            }
            case "isObjectClassifiable": {          // items and item revisions
                Store.Obj o = store.objects.get(text(p[0]));
                boolean item = false;
                for (Store.Type t = o == null ? null : store.types.get(o.type); t != null && !item; t = store.types.get(t.parent)) {
                    item = t.name.equals("Item") || t.name.equals("ItemRevision");
                }
                out.put(1, item);
                return true;
            }
            case "isObjectClassified":
                out.put(1, !classifying(store, text(p[0])).isEmpty());
                return true;
            case "askClassificationObjects":
                out.put(1, union("seqValue", "seqValue", Wire.bytesList(classifying(store, text(p[0])))));
                return true;
            case "classifyNode":                    // a dataset (a class's images) attached to a hierarchy node
                store.objects.get(text(p[1])).props.put("ics_dataset", text(p[0]));
                return true;
            case "isNodeClassified":
                out.put(1, store.objects.containsKey(text(p[0])) && store.objects.get(text(p[0])).props.get("ics_dataset") != null);
                return true;
            case "askDatasetForNode":
                out.put(1, bytes((String) store.objects.get(text(p[0])).props.get("ics_dataset")));
                return true;
            case "xmlExport":                       // out: the file's name in the volume, the client's download ticket
                out.put(0, bytes(xmlExport(number(p[1]), Collections.singletonList(text(p[2])), number(p[3]), number(p[4]))));
                return true;
            case "xmlExportClasses":                // the classes with their attributes, key lists and the nodes above them, instances by bit 1 of the mode
                out.put(4, union("seqValue", "seqValue", Wire.bytesList(List.of(xmlExport(4, Wire.texts(p[0]), (number(p[2]) & 1) != 0 ? 0x13 : 3, 0x22)))));
                out.put(5, union("seqValue", "seqValue", Wire.bytesList(List.of("text"))));
                out.put(6, union("seqValue", "seqValue", new ArrayList<Object>()));
                return true;
            case "xmlExportICOs": {                 // the instances given, with their classes (and these's attributes and key lists by bit 1 of the mode)
                List<String> classes = new ArrayList<String>();
                for (String uid : Wire.texts(p[0])) {
                    Store.Obj ico = store.objects.get(uid);
                    if (ico == null || !ico.type.equals("ICO")) {
                        throw new Services.Fault(515118, "Nothing to export: there is no instance " + uid);
                    }
                    if (!classes.contains(prop(ico, "ics_class"))) {
                        classes.add(prop(ico, "ics_class"));
                    }
                }
                out.put(4, union("seqValue", "seqValue", Wire.bytesList(List.of(xmlExport(4, classes, (number(p[2]) & 1) != 0 ? 0x13 : 0x10, 0, Wire.texts(p[0]))))));
                out.put(5, union("seqValue", "seqValue", Wire.bytesList(List.of("text"))));
                out.put(6, union("seqValue", "seqValue", new ArrayList<Object>()));
                return true;
            }
            case "xmlImport":                       // the file the client uploaded into the temporary folder, as its copy named it in the volume
                xmlImport(new java.io.File(text(p[0]), text(p[1])).getAbsolutePath(), number(p[2]),
                          Boolean.parseBoolean(String.valueOf(p[3])), Boolean.parseBoolean(String.valueOf(p[4])), user);
                return true;
            default:
        }
        if (iface.equals("ICCSClass")) {
            return adminClass(self, op, p, out);
        }
        if (iface.equals("ICCSGCSService")) {
            return gcs(op, p, out);
        }
        if (iface.equals("ICCSView")) {
            return view(self, op, p, out);
        }
        if (iface.equals("ICCSKeyLov") || op.equals("getPopupDefinition")) {
            return keyLov(self, op, p, out);
        }
        if (self.startsWith("ICCSDictionary")) {
            return dictionary(self, op, p, out);
        }
        if (app == null) {
            return false;
        }
        switch (op) {
            case "initialize":
                clear(app);
                return true;
            case "setPropertyVal": {
                int prop = Integer.parseInt(String.valueOf(p[0]));
                if (prop == CSID || prop == CSID_RELOAD) {
                    app.classId = classOf(text(p[1]));
                    app.view = text(p[1]).contains("::") ? text(p[1]).substring(text(p[1]).indexOf("::") + 2) : "";
                } else {
                    app.values.put(prop, text(p[1]));
                }
                return true;
            }
            case "setAllPropertyValues":
                for (Object v : (List<?>) p[0]) {
                    Map<?, ?> prop = (Map<?, ?>) v;
                    List<String> texts = Wire.texts(prop.get("values"));
                    app.values.put(Integer.parseInt(String.valueOf(prop.get("iccs_ddid"))), texts.isEmpty() ? "" : texts.get(0));
                }
                return true;
            case "askView":
                askView(app, out);
                return true;
            case "describeViewProperties":          // the reference attributes a search for the object type can't use: the classes hold none
                out.put(2, union("seqValue", "seqValue", new ArrayList<Object>()));
                out.put(3, union("seqValue", "seqValue", new ArrayList<Object>()));
                return true;
            case "askPftMappingId":                 // the instance's own part family template mapping: none is kept, so no branch
                out.put(0, new LinkedHashMap<String, Object>());
                return true;
            case "askPFTMappings":                  // the part family template mappings of the instance's class: none is kept, nor a script to evaluate
                out.put(0, new ArrayList<Object>());
                out.put(1, Boolean.FALSE);
                return true;
            case "askProperties": {                 // kind 1: the related objects' values; the store relates none
                List<Object> props = new ArrayList<Object>();
                for (String a : Integer.parseInt(String.valueOf(p[0])) == 1 ? new ArrayList<String>() : attributes(app.classId)) {
                    props.add(property(Integer.parseInt(a), app.values.getOrDefault(Integer.parseInt(a), "")));
                }
                out.put(1, props);
                return true;
            }
            case "askProperty":
                out.put(2, property(Integer.parseInt(String.valueOf(p[1])), instanceValue(app, Integer.parseInt(String.valueOf(p[1])))));
                return true;
            case "askPropertyValue":
                out.put(1, property(Integer.parseInt(String.valueOf(p[0])), instanceValue(app, Integer.parseInt(String.valueOf(p[0])))));
                return true;
            case "newInstance": {                   // an instance of the class shown, classifying the object given if any
                String wso = text(((Map<?, ?>) p[1]).get("uid_value")), classId = app.classId;
                clear(app);
                app.classId = classId;
                app.instance = store.create("ICO", "ics_id", text(p[0]), "ics_class", app.classId,
                                            "ics_values", new ArrayList<String>(), "owning_user", user);
                app.unsaved.add(app.instance);
                if (wso != null && !wso.isEmpty()) {
                    store.objects.get(app.instance).props.put("ics_classified", wso);
                }
                app.created = true;
                return true;
            }
            case "editInstance":
                return true;
            case "saveInstance":
                unique(app);
                save(app);
                return true;
            case "cancelInstance":
                drop(app);
                return true;
            case "deleteInstance":              // a new one (Cancel in new mode) goes with each the object made before it and never saved
                if (app.created) {
                    drop(app);
                } else if (app.instance != null) {
                    store.delete(app.instance);
                }
                clear(app);
                return true;
            case "loadProperties":
                load(app, text(p[0]), text(p[1]), out);
                return true;
            default:
                return false;
        }
    }

    /** The calls of a class administration object: load or create, ask and set its values, save, cancel, remove. */
    private boolean adminClass(String self, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        AdminClass c = adminClasses.computeIfAbsent(self, k -> new AdminClass());
        switch (op) {
            case "load": {
                Store.Obj n = node(text(p[0]));
                if (n == null) {
                    for (Store.Obj ct : store.objects.values()) {   // a connection type's class, by its id (its name, as ct_describe gives it)
                        if (ct.type.equals("GCSConnType") && text(p[0]).equals(ct.props.get("object_name"))) {
                            c.id = text(p[0]);
                            c.parent = "";
                            c.name = (String) ct.props.get("object_name");
                            c.group = c.created = false;
                            c.flags = c.multi = 0;
                            c.attributes = store.values(ct.uid, "ics_attributes");
                            c.settings = new HashMap<String, Map<?, ?>>();
                            return true;
                        }
                    }
                    throw new Services.Fault(515105, "class " + text(p[0]) + " not found");
                }
                c.id = (String) n.props.get("ics_id");
                c.parent = (String) n.props.get("ics_parent");
                c.name = (String) n.props.get("object_name");
                c.group = "Group".equals(n.props.get("ics_kind"));
                c.flags = n.props.get("ics_flags") != null ? Integer.parseInt((String) n.props.get("ics_flags")) : c.group ? 2 : 0;
                c.multi = n.props.get("ics_multi") != null ? Integer.parseInt((String) n.props.get("ics_multi")) : 0;
                c.attributes = store.values(n.uid, "ics_attributes");
                c.settings = new HashMap<String, Map<?, ?>>(settings(n));
                c.created = false;
                return true;
            }
            case "create":
                if (text(p[0]).isEmpty() || node(text(p[0])) != null) {
                    throw new Services.Fault(515106, "class id " + text(p[0]) + (text(p[0]).isEmpty() ? "is empty" : " is not unique"));
                }
                c.id = text(p[0]);
                c.parent = text(p[1]);
                c.name = "";
                c.group = false;
                c.flags = 0;
                c.multi = 0;
                c.attributes = new ArrayList<String>();
                c.settings = new HashMap<String, Map<?, ?>>();
                c.created = true;
                return true;
            case "askAdminValues": {
                Store.Obj up = node(c.parent);
                boolean underGroup = up == null || "Group".equals(up.props.get("ics_kind"));
                Map<String, Object> h = new LinkedHashMap<String, Object>();
                h.put("pomUID", bytes(node(c.id) == null ? "" : node(c.id).uid));   // the node a class's images attach to
                h.put("classId", bytes(c.id));
                h.put("parent", bytes(underGroup ? "" : c.parent));
                h.put("group", bytes(underGroup ? c.parent : ""));
                h.put("name", bytes(c.name));
                h.put("shortName", bytes(c.name));
                h.put("flags", c.flags);
                h.put("isMultiInst", c.multi);
                h.put("nAttr", c.attributes.size());
                h.put("owningSite", bytes((String) store.objects.get(store.site).props.get("name")));
                out.put(0, h);
                out.put(1, 0x7F);                           // every privilege
                Map<String, Object> mapping = new LinkedHashMap<String, Object>();      // no part family mapping
                mapping.put("itemOrRevUid", uid(""));
                mapping.put("name", uid(""));
                out.put(3, mapping);
                List<Object> attrs = new ArrayList<Object>();
                List<String> ids = new ArrayList<String>(), cids = new ArrayList<String>();
                List<Map<String, Map<?, ?>>> set = new ArrayList<Map<String, Map<?, ?>>>();
                for (Store.Obj n = node(c.parent); n != null; n = parentOf(n)) {     // those of the classes above it, named by their class
                    List<String> own = store.values(n.uid, "ics_attributes");
                    ids.addAll(0, own);
                    cids.addAll(0, Collections.nCopies(own.size(), (String) n.props.get("ics_id")));
                    set.addAll(0, Collections.nCopies(own.size(), settings(n)));
                }
                for (String id : c.attributes) {                    // then its own, of no other class
                    ids.add(id);
                    cids.add("");
                    set.add(c.settings);
                }
                int index = 1;
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    Store.Obj a = attribute(id);
                    Map<String, Object> v = new LinkedHashMap<String, Object>();
                    v.put("smindex", index);
                    v.put("dbindex", index++);
                    v.put("cid", bytes(cids.get(i)));
                    Map<?, ?> settings = set.get(i).getOrDefault(id, Collections.emptyMap());
                    for (String k : new String[] { "annotation", "minValue", "maxValue", "ext1", "ext2" }) {
                        v.put(k, bytes(settings.containsKey(k) ? text(settings.get(k)) : ""));
                    }
                    v.put("flags", settings.containsKey("flags") ? Integer.parseInt(String.valueOf(settings.get("flags"))) : 0);
                    v.put("arraySize", settings.containsKey("arraySize") ? Integer.parseInt(String.valueOf(settings.get("arraySize"))) : 0);
                    v.put("unct", Integer.parseInt(id));
                    v.put("name", bytes(a == null ? id : (String) a.props.get("object_name")));
                    v.put("sname", bytes(a == null ? id : (String) a.props.get("object_name")));
                    v.put("format", bytes(a == null ? "20" : (String) a.props.get("ics_format")));
                    v.put("format2", bytes(a == null ? "20" : (String) a.props.get("ics_format")));
                    v.put("unit", bytes(a == null ? "" : (String) a.props.get("ics_unit")));
                    attrs.add(v);
                }
                out.put(4, attrs);
                return true;
            }
            case "askNewAttribute": {
                Store.Obj a = attribute(String.valueOf(p[0]));
                if (a == null) {
                    throw new Services.Fault(515107, "attribute " + p[0] + " is not in the dictionary");
                }
                Map<String, Object> v = new LinkedHashMap<String, Object>();
                v.put("cid", bytes(""));                        // the class's own
                v.put("unct", Integer.parseInt(String.valueOf(p[0])));
                v.put("name", bytes((String) a.props.get("object_name")));
                v.put("sname", bytes((String) a.props.get("object_name")));
                v.put("format", bytes((String) a.props.get("ics_format")));
                v.put("format2", bytes((String) a.props.get("ics_format")));
                v.put("unit", bytes((String) a.props.get("ics_unit")));
                out.put(2, v);
                return true;
            }
            case "setAdminValues": {
                Map<?, ?> h = (Map<?, ?>) p[0];
                c.name = text(h.get("name"));
                String parent = text(h.get("parent")), group = text(h.get("group"));
                c.parent = parent != null && !parent.isEmpty() ? parent : group == null ? c.parent : group;
                c.flags = Integer.parseInt(String.valueOf(h.get("flags")));
                c.multi = Integer.parseInt(String.valueOf(h.get("isMultiInst")));
                c.group = (c.flags & 2) != 0;
                c.attributes = new ArrayList<String>();
                c.settings = new HashMap<String, Map<?, ?>>();
                for (Object a : (List<?>) p[3]) {                   // its own attributes; those of the classes above stay theirs
                    if (text(((Map<?, ?>) a).get("cid")).isEmpty()) {
                        c.attributes.add(String.valueOf(((Map<?, ?>) a).get("unct")));
                        c.settings.put(String.valueOf(((Map<?, ?>) a).get("unct")), (Map<?, ?>) a);
                    }
                }
                return true;
            }
            case "save": {
                Store.Obj n = node(c.id);
                String uid = n != null ? n.uid : store.create("ICSNode", "ics_id", c.id);
                Store.Obj o = store.objects.get(uid);
                o.props.put("object_name", c.name == null || c.name.isEmpty() ? c.id : c.name);
                o.props.put("ics_kind", c.group ? "Group" : "Class");
                o.props.put("ics_flags", String.valueOf(c.flags));
                o.props.put("ics_multi", String.valueOf(c.multi));
                o.props.put("ics_parent", c.parent);
                o.props.put("ics_attributes", new ArrayList<String>(c.attributes));
                o.props.put("ics_attr_settings", new HashMap<String, Map<?, ?>>(c.settings));
                c.created = false;
                return true;
            }
            case "removeAttribute":                             // one of its own, until it is saved
                c.attributes.remove(String.valueOf(p[0]));
                c.settings.remove(String.valueOf(p[0]));
                return true;
            case "remove": {
                Store.Obj n = node(c.id);
                if (n != null) {
                    store.delete(n.uid);
                }
                return true;
            }
            case "edit":
            case "cancel":
            case "loadPFTMappings":
            case "askAvailableSites":
                return true;
            default:
                return false;
        }
    }

    /** A list of long values (longValueSeq_t) of numbers given as texts. */
    static List<Object> longs(List<String> values)
    {
        List<Object> list = new ArrayList<Object>();
        for (String v : values) {
            list.add(union("long_value", "long_value", Integer.parseInt(v)));
        }
        return list;
    }

    /** A list of string values (stringValueSeq_t). */
    private static List<Object> strings(List<String> values)
    {
        List<Object> list = new ArrayList<Object>();
        for (String v : values) {
            list.add(union("string_value", "string_value", bytes(v)));
        }
        return list;
    }

    /**
     * The connection types of the connection point service (ICCSGCSService): list, describe (its
     * attributes with their names and comparison criteria), create (a name that is taken is refused),
     * set and remove them.
     */
    private boolean gcs(String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        Store.Obj ct = op.equals("ct_ask") || op.equals("ct_create") ? null : store.objects.get(text(p[0]));
        switch (op) {
            case "ct_ask": {
                List<String> uids = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("GCSConnType")) {
                        uids.add(o.uid);
                    }
                }
                out.put(0, union("seqValue", "seqValue", Wire.bytesList(uids)));
                return true;
            }
            case "ct_describe": {
                if (ct == null) {
                    throw new Services.Fault(515116, "no connection type " + text(p[0]));
                }
                List<String> ids = store.values(ct.uid, "ics_attributes"), names = new ArrayList<String>();
                for (String id : ids) {
                    Store.Obj a = attribute(id);
                    names.add(a == null ? id : (String) a.props.get("object_name"));
                }
                out.put(1, union("string_value", "string_value", bytes((String) ct.props.get("object_name"))));
                out.put(2, union("string_value", "string_value", bytes((String) ct.props.get("object_name"))));
                out.put(3, longs(ids));
                out.put(4, strings(names));
                out.put(5, strings(store.values(ct.uid, "gcs_criteria")));
                return true;
            }
            case "ct_create":
            case "ct_set": {
                String name = text(p[op.equals("ct_create") ? 0 : 1]);
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("GCSConnType") && o != ct && name.equals(o.props.get("object_name"))) {
                        throw new Services.Fault(515117, "connection type " + name + " exists");
                    }
                }
                int at = op.equals("ct_create") ? 1 : 2;
                List<String> ids = new ArrayList<String>();
                for (Object id : (List<?>) p[at]) {
                    ids.add(String.valueOf(id));
                }
                ct = ct != null ? ct : store.objects.get(store.create("GCSConnType"));
                ct.props.put("object_name", name);
                ct.props.put("ics_attributes", ids);
                ct.props.put("gcs_criteria", Wire.texts(p[at + 1]));
                if (op.equals("ct_create")) {
                    out.put(3, bytes(ct.uid));
                    out.put(4, union("string_value", "string_value", bytes(name)));
                }
                return true;
            }
            case "ct_remove":
                if (ct != null) {
                    store.delete(ct.uid);
                }
                return true;
            case "ct_update":
                return true;
            default:
                return false;
        }
    }

    /** What a view object works on: its class, its id, name and type, and the class attributes it shows (by their index in the class). */
    private static final class View
    {
        String classId = "", id = "", name = "";
        int type;
        List<String> attributes = new ArrayList<String>();
    }

    private final Map<String, View> views = new HashMap<String, View>();

    /** A view (ICSView) of a class by its id, null when there is none. */
    private Store.Obj viewNode(String classId, String id)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ICSView") && o.props.get("ics_class").equals(classId) && o.props.get("ics_id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /**
     * The calls of a view object: its class's administration object (loaded with the class the view is of),
     * create (a taken id is refused) or load a view, ask and set its header and attributes, save, remove.
     */
    private boolean view(String self, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        View v = views.computeIfAbsent(self, k -> new View());
        switch (op) {
            case "getICSAdminClass":
                out.put(0, "ICCSClass:" + self + "c");
                return true;
            case "create":
            case "load": {
                Store.Obj n = viewNode(text(p[0]), text(p[1]));
                if (op.equals("create") ? n != null : n == null) {
                    throw new Services.Fault(op.equals("create") ? 515113 : 515114,
                                             "view " + text(p[1]) + (n == null ? " not found" : " is not unique") + " in class " + text(p[0]));
                }
                adminClass(self + "c", "load", new Object[] { p[0] }, new HashMap<Integer, Object>());
                v.classId = text(p[0]);
                v.id = text(p[1]);
                v.name = n == null ? "" : (String) n.props.get("object_name");
                v.type = n == null ? 0 : Integer.parseInt((String) n.props.get("ics_kind"));
                v.attributes = n == null ? new ArrayList<String>() : store.values(n.uid, "ics_attributes");
                return true;
            }
            case "askAdminView": {
                Map<String, Object> h = new LinkedHashMap<String, Object>();
                h.put("classId", bytes(v.classId));
                h.put("viewId", bytes(v.id));
                h.put("type", v.type);
                h.put("name", bytes(v.name));
                h.put("shortName", bytes(v.name));
                h.put("nAttr", v.attributes.size());
                h.put("owningSite", bytes((String) store.objects.get(store.site).props.get("name")));
                out.put(0, h);
                out.put(1, 0x7F);                           // every privilege
                Map<String, Object> mapping = new LinkedHashMap<String, Object>();      // no part family mapping
                mapping.put("itemOrRevUid", uid(""));
                mapping.put("name", uid(""));
                out.put(3, mapping);
                List<Object> attrs = new ArrayList<Object>();
                for (String index : v.attributes) {
                    Map<String, Object> a = new LinkedHashMap<String, Object>();
                    a.put("smindex", Integer.parseInt(index));
                    attrs.add(a);
                }
                out.put(4, attrs);
                return true;
            }
            case "setValues": {
                Map<?, ?> h = (Map<?, ?>) p[0];
                v.name = text(h.get("name"));
                v.type = Integer.parseInt(String.valueOf(h.get("type")));
                v.attributes = new ArrayList<String>();
                for (Object a : (List<?>) p[3]) {
                    v.attributes.add(String.valueOf(((Map<?, ?>) a).get("smindex")));
                }
                return true;
            }
            case "save": {
                Store.Obj n = viewNode(v.classId, v.id);
                n = n != null ? n : store.objects.get(store.create("ICSView", "ics_class", v.classId, "ics_id", v.id));
                n.props.put("object_name", v.name.isEmpty() ? v.id : v.name);
                n.props.put("ics_kind", String.valueOf(v.type));
                n.props.put("ics_attributes", new ArrayList<String>(v.attributes));
                return true;
            }
            case "remove": {
                Store.Obj n = viewNode(v.classId, v.id);
                if (n != null) {
                    store.delete(n.uid);
                }
                return true;
            }
            case "loadPFTMappings":
                out.put(0, new ArrayList<Object>());
                return true;
            case "checkPrivileges":
                return privileges(p, out);
            case "edit":
            case "cancel":
            case "askAvailableSites":
                return true;
            default:
                return false;
        }
    }

    /** What a key list object works on: the lists its search found, the list read or made, and the values to save. */
    private static final class KeyLov
    {
        List<Store.Obj> hits = new ArrayList<Store.Obj>();
        String id = "", name = "";
        int flags;
        boolean created;
        List<String> keys = new ArrayList<String>(), texts = new ArrayList<String>();
    }

    private final Map<String, KeyLov> keyLovs = new HashMap<String, KeyLov>();

    /** A key list (ICSKeyLov) by its id, null when there is none. */
    private Store.Obj keyLovNode(String id)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ICSKeyLov") && o.props.get("ics_id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The calls of a key list object: search, read, load, create (a taken id is refused), ask and store its values, save, remove (not while in use). */
    private boolean keyLov(String self, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        KeyLov k = keyLovs.computeIfAbsent(self, key -> new KeyLov());
        Store.Obj lov;
        switch (op) {
            case "getPopupDefinition":          // the keys and texts of a list, after its flag for hidden keys
                lov = keyLovNode(String.valueOf(p[0]));
                if (lov == null) {
                    throw new Services.Fault(515109, "key list " + p[0] + " not found");
                }
                List<String> keys = new ArrayList<String>(List.of("$HIDEKEYS")), texts = new ArrayList<String>();
                texts.add((Integer.parseInt((String) lov.props.get("ics_flags")) & 1) != 0 ? "true" : "false");
                keys.addAll(store.values(lov.uid, "ics_keys"));
                texts.addAll(store.values(lov.uid, "ics_texts"));
                out.put(1, Wire.bytesList(keys));
                out.put(2, Wire.bytesList(texts));
                return true;
            case "search": {
                k.hits.clear();
                String wanted = "*";
                for (Object o : (List<?>) p[0]) {
                    List<String> values = Wire.texts(((Map<?, ?>) o).get("values"));
                    if ("8".equals(String.valueOf(((Map<?, ?>) o).get("iccs_ddid"))) && !values.isEmpty()) {
                        wanted = values.get(0);
                    }
                }
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("ICSKeyLov") && matches(wanted, (String) o.props.get("ics_id"))) {
                        k.hits.add(o);
                    }
                }
                out.put(1, k.hits.size());
                return true;
            }
            case "read":
            case "load":
                lov = op.equals("read") ? k.hits.get(Integer.parseInt(String.valueOf(p[0])) - 1) : keyLovNode(text(p[0]));
                if (lov == null) {
                    throw new Services.Fault(515109, "key list " + text(p[0]) + " not found");
                }
                k.id = (String) lov.props.get("ics_id");
                k.name = (String) lov.props.get("object_name");
                k.flags = Integer.parseInt((String) lov.props.get("ics_flags"));
                k.keys = store.values(lov.uid, "ics_keys");
                k.texts = store.values(lov.uid, "ics_texts");
                k.created = false;
                return true;
            case "create":
                if (keyLovNode(text(p[0])) != null) {
                    throw new Services.Fault(515110, "key list id " + text(p[0]) + " is not unique");
                }
                k.id = text(p[0]);
                k.name = "";
                k.flags = 0;
                k.keys = new ArrayList<String>();
                k.texts = new ArrayList<String>();
                k.created = true;
                return true;
            case "loadValues": {
                Store.Obj site = store.objects.get(store.site);
                lov = keyLovNode(k.id);
                out.put(0, bytes(lov == null ? "" : lov.uid));
                out.put(1, union("string_value", "string_value", bytes(k.id)));
                out.put(2, union("string_value", "string_value", bytes(k.name)));
                out.put(3, k.keys.size());
                out.put(4, union("seqValue", "seqValue", new ArrayList<Object>()));
                out.put(5, k.flags);
                out.put(7, union("seqValue", "seqValue", Wire.bytesList(k.keys)));
                out.put(8, union("seqValue", "seqValue", Wire.bytesList(k.texts)));
                out.put(9, union("string_value", "string_value", bytes((String) site.props.get("name"))));
                return true;
            }
            case "storeValues":
                k.name = text(p[1]);
                k.flags = Integer.parseInt(String.valueOf(p[2]));
                k.keys = Wire.texts(((Map<?, ?>) p[3]).get("seqValue"));
                k.texts = Wire.texts(((Map<?, ?>) p[4]).get("seqValue"));
                return true;
            case "save":
                lov = keyLovNode(k.id);
                lov = lov != null ? lov : store.objects.get(store.create("ICSKeyLov", "ics_id", k.id));
                lov.props.put("object_name", k.name);
                lov.props.put("ics_flags", String.valueOf(k.flags));
                lov.props.put("ics_keys", new ArrayList<String>(k.keys));
                lov.props.put("ics_texts", new ArrayList<String>(k.texts));
                k.created = false;
                return true;
            case "remove":                          // not while an attribute has the list as its format
                for (Store.Obj a : store.objects.values()) {
                    if (a.type.equals("ICSAttribute") && k.id.equals(a.props.get("ics_format"))) {
                        throw new Services.Fault(515115, "key list " + k.id + " is the format of attribute " + a.props.get("ics_id"));
                    }
                }
                lov = keyLovNode(k.id);
                if (lov != null) {
                    store.delete(lov.uid);
                }
                return true;
            case "checkPrivileges":
                return privileges(p, out);
            case "edit":
            case "cancel":
            case "askAvailableSites":
                return true;
            default:
                return false;
        }
    }

    /** The attributes a dictionary object found, and the one it read. */
    private final Map<String, List<Store.Obj>> dictionaryHits = new HashMap<String, List<Store.Obj>>();
    private final Map<String, Store.Obj> dictionaryRead = new HashMap<String, Store.Obj>();

    /** The values a dictionary object was given to save. */
    private final Map<String, Map<String, Object>> dictionaryValues = new HashMap<String, Map<String, Object>>();

    /** The calls of a dictionary object: search the attributes by id, name, format or unit, read or load one, ask its definition, create one (a taken id is refused), set its definition, save it, remove it (not while a class holds it). */
    private boolean dictionary(String self, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (op) {
            case "search": {
                List<Store.Obj> hits = new ArrayList<Store.Obj>();
                for (Store.Obj a : store.objects.values()) {
                    boolean all = a.type.equals("ICSAttribute");
                    for (Object o : (List<?>) p[0]) {
                        Map<?, ?> prop = (Map<?, ?>) o;
                        List<String> wanted = Wire.texts(prop.get("values"));
                        String field = Map.of("-400", "ics_id", "-401", "object_name", "-404", "ics_format", "-405", "ics_unit")
                                          .get(String.valueOf(prop.get("iccs_ddid")));
                        if (all && field != null && !wanted.isEmpty() && !wanted.get(0).isEmpty()) {
                            all = matches(wanted.get(0), String.valueOf(a.props.get(field)));
                        }
                    }
                    if (all) {
                        hits.add(a);
                    }
                }
                hits.sort(Comparator.comparingInt(a -> Integer.parseInt((String) a.props.get("ics_id"))));
                dictionaryHits.put(self, hits);
                out.put(1, hits.size());
                return true;
            }
            case "read":
                dictionaryRead.put(self, dictionaryHits.get(self).get(Integer.parseInt(String.valueOf(p[0])) - 1));
                return true;
            case "load":
            case "create": {
                Store.Obj a = attribute(String.valueOf(p[0]));
                if (op.equals("load") ? a == null : a != null) {
                    throw new Services.Fault(op.equals("load") ? 515107 : 515111,
                                             "attribute " + p[0] + (a == null ? " is not in the dictionary" : " is already in the dictionary"));
                }
                dictionaryRead.put(self, a != null ? a : new Store.Obj(null, "ICSAttribute"));
                dictionaryRead.get(self).props.put("ics_id", String.valueOf(p[0]));
                return true;
            }
            case "setDefinition": {             // kept until the save
                Map<?, ?> d = (Map<?, ?>) p[0];
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("object_name", text(d.get("name")));
                values.put("ics_format", String.valueOf(d.get("format1")));
                values.put("ics_unit", text(d.get("unit1")));
                dictionaryValues.put(self, values);
                return true;
            }
            case "save": {
                Store.Obj a = dictionaryRead.get(self);
                if (a.uid == null) {
                    a = store.objects.get(store.create("ICSAttribute", "ics_id", a.props.get("ics_id")));
                    dictionaryRead.put(self, a);
                }
                a.props.putAll(dictionaryValues.getOrDefault(self, Map.of()));
                dictionaryValues.remove(self);
                return true;
            }
            case "remove": {
                Store.Obj a = dictionaryRead.get(self);
                for (Store.Obj n : nodes()) {
                    if (store.values(n.uid, "ics_attributes").contains(a.props.get("ics_id"))) {
                        throw new Services.Fault(515112, "attribute " + a.props.get("ics_id") + " is used by class " + n.props.get("ics_id"));
                    }
                }
                if (a.uid != null) {
                    store.delete(a.uid);
                }
                return true;
            }
            case "cancel":
                dictionaryValues.remove(self);
                return true;
            case "checkPrivileges":
                return privileges(p, out);
            case "edit":
            case "askAvailableSites":
                return true;
            case "askDefinition": {
                Store.Obj a = dictionaryRead.get(self);
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("owningSite", bytes((String) store.objects.get(store.site).props.get("name")));
                d.put("pomUID", bytes(a.uid));
                d.put("unctNr", Integer.parseInt((String) a.props.get("ics_id")));
                d.put("name", bytes((String) a.props.get("object_name")));
                d.put("sName", bytes((String) a.props.get("object_name")));
                d.put("unit1", bytes((String) a.props.get("ics_unit")));
                d.put("unit2", bytes((String) a.props.get("ics_unit")));
                d.put("format1", Integer.parseInt((String) a.props.get("ics_format")));
                d.put("format2", Integer.parseInt((String) a.props.get("ics_format")));
                int uses = 0;                   // the classes that hold it
                for (Store.Obj n : nodes()) {
                    uses += store.values(n.uid, "ics_attributes").contains(a.props.get("ics_id")) ? 1 : 0;
                }
                d.put("refCount", bytes(String.valueOf(uses)));
                out.put(0, d);
                out.put(1, 0);
                return true;
            }
            default:
                return false;
        }
    }

    /** The root element of the administration's XML files, and the client's bit of each kind of object in them. */
    private static final String XML_ROOT = "ClassificationData";
    private static final Map<String, Integer> XML_KINDS = Map.of("KeyLOV", 1, "Attribute", 2, "Group", 4, "Class", 4, "View", 8, "ICO", 16);

    private static int number(Object value)
    {
        return Integer.parseInt(String.valueOf(value));
    }

    /** A property's text, empty when unset. */
    private static String prop(Store.Obj o, String name)
    {
        return o.props.get(name) == null ? "" : String.valueOf(o.props.get(name));
    }

    private static Element element(Element parent, String tag, String... nameValues)
    {
        Element e = parent.getOwnerDocument().createElement(tag);
        for (int i = 0; i < nameValues.length; i += 2) {
            e.setAttribute(nameValues[i], nameValues[i + 1]);
        }
        parent.appendChild(e);
        return e;
    }

    /** The element children of an element with the tag. */
    private static List<Element> children(Element parent, String tag)
    {
        List<Element> list = new ArrayList<Element>();
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * The administration's XML export: the objects of the type (1 key list, 2 attribute, 4 class or group, 8 view) of
     * the ids ("*": all of them, of type 4 the classes), with what the selection bits add (1 the key lists of the
     * attributes, 2 the attributes of the classes, 8 the views and 16 the instances of the classes) and the options
     * (2 the parent classes, 4 their views, 8 the classes and groups below, 16 their views, 32 the groups above, 64
     * and 128 the parents' and those below's instances), into a file of the volume whose name is handed back.
     */
    private String xmlExport(int type, List<String> ids, int sel, int opts) throws Services.Fault
    {
        return xmlExport(type, ids, sel, opts, null);
    }

    /** The same, of the instances only those whose uids are given (all where none are). */
    private String xmlExport(int type, List<String> ids, int sel, int opts, List<String> only) throws Services.Fault
    {
        String kind = type == 1 ? "ICSKeyLov" : type == 2 ? "ICSAttribute" : type == 8 ? "ICSView" : "ICSNode";
        Set<Store.Obj> base = new LinkedHashSet<Store.Obj>(), parents = new HashSet<Store.Obj>(), below = new HashSet<Store.Obj>();
        for (String id : ids) {
            int before = base.size();
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals(kind) && (id.equals("*") ? type != 4 || "Class".equals(o.props.get("ics_kind"))
                        : id.equals(o.props.get("ics_id")) || id.equals(o.uid) || id.equals(o.props.get("ics_class") + "::" + o.props.get("ics_id")))) {
                    base.add(o);
                }
            }
            if (base.size() == before) {
                throw new Services.Fault(515118, "Nothing to export: there is no " + Map.of("ICSKeyLov", "key list", "ICSAttribute", "attribute", "ICSView", "view")
                                         .getOrDefault(kind, "class or group") + " " + id);
            }
        }
        Set<Store.Obj> lovs = new LinkedHashSet<Store.Obj>(), attrs = new LinkedHashSet<Store.Obj>(), nodes = new HashSet<Store.Obj>();
        Set<Store.Obj> views = new LinkedHashSet<Store.Obj>(), icos = new LinkedHashSet<Store.Obj>();
        (type == 1 ? lovs : type == 2 ? attrs : type == 8 ? views : nodes).addAll(base);
        for (Store.Obj n : type == 4 ? base : Collections.<Store.Obj>emptySet()) {
            for (Store.Obj up = parentOf(n); up != null; up = parentOf(up)) {
                if ((opts & ("Class".equals(up.props.get("ics_kind")) ? 0x2 : 0x20)) != 0) {
                    nodes.add(up);
                    parents.add(up);
                }
            }
            for (List<Store.Obj> next = new ArrayList<Store.Obj>(List.of(n)); (opts & 0x8) != 0 && !next.isEmpty(); ) {
                Store.Obj c = next.remove(0);
                for (Store.Obj child : nodes()) {
                    if (c.props.get("ics_id").equals(child.props.get("ics_parent")) && below.add(child)) {
                        nodes.add(child);
                        next.add(child);
                    }
                }
            }
        }
        Set<Store.Obj> holders = new LinkedHashSet<Store.Obj>(nodes);        // the classes whose attributes go along
        for (Store.Obj v : views) {
            holders.add(node(prop(v, "ics_class")));
        }
        for (Store.Obj n : (sel & 0x2) != 0 ? holders : Collections.<Store.Obj>emptySet()) {
            for (String a : n == null ? Collections.<String>emptyList() : attributes(prop(n, "ics_id"))) {
                Store.Obj attribute = attribute(a);
                if (attribute != null) {
                    attrs.add(attribute);
                }
            }
        }
        for (Store.Obj a : (sel & 0x1) != 0 ? attrs : Collections.<Store.Obj>emptySet()) {
            Store.Obj lov = keyLovNode(prop(a, "ics_format"));
            if (lov != null) {
                lovs.add(lov);
            }
        }
        for (Store.Obj n : nodes) {
            boolean isBase = base.contains(n), up = parents.contains(n), down = below.contains(n);
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("ICSView") && prop(n, "ics_id").equals(o.props.get("ics_class"))
                    && (isBase && (sel & 0x8) != 0 || up && (opts & 0x4) != 0 || down && (opts & 0x10) != 0)) {
                    views.add(o);
                }
                if (o.type.equals("ICO") && prop(n, "ics_id").equals(o.props.get("ics_class")) && (only == null || only.contains(o.uid))
                    && (isBase && (sel & 0x10) != 0 || up && (opts & 0x40) != 0 || down && (opts & 0x80) != 0)) {
                    icos.add(o);
                }
            }
        }
        List<Store.Obj> sorted = new ArrayList<Store.Obj>(nodes);     // from the top down, as an import makes them
        sorted.sort(Comparator.comparingInt(n -> { int depth = 0; for (Store.Obj up = parentOf(n); up != null; up = parentOf(up)) depth++; return depth; }));
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = d.createElement(XML_ROOT);
            d.appendChild(root);
            for (Store.Obj o : lovs) {
                Element e = element(root, "KeyLOV", "id", prop(o, "ics_id"), "name", prop(o, "object_name"), "flags", prop(o, "ics_flags"));
                List<String> keys = store.values(o.uid, "ics_keys"), texts = store.values(o.uid, "ics_texts");
                for (int i = 0; i < keys.size(); i++) {
                    element(e, "Key", "id", keys.get(i)).setTextContent(i < texts.size() ? texts.get(i) : "");
                }
            }
            for (Store.Obj o : attrs) {
                element(root, "Attribute", "id", prop(o, "ics_id"), "name", prop(o, "object_name"), "format", prop(o, "ics_format"), "unit", prop(o, "ics_unit"));
            }
            for (Store.Obj o : sorted) {
                boolean group = "Group".equals(o.props.get("ics_kind"));
                Element e = element(root, group ? "Group" : "Class", "id", prop(o, "ics_id"), "name", prop(o, "object_name"), "parent", prop(o, "ics_parent"),
                                    "flags", o.props.get("ics_flags") != null ? prop(o, "ics_flags") : group ? "2" : "0",
                                    "multi", o.props.get("ics_multi") != null ? prop(o, "ics_multi") : "0");
                for (String a : store.values(o.uid, "ics_attributes")) {
                    element(e, "ClassAttribute", "id", a);
                }
            }
            for (Store.Obj o : views) {
                Element e = element(root, "View", "class", prop(o, "ics_class"), "id", prop(o, "ics_id"), "name", prop(o, "object_name"), "type", prop(o, "ics_kind"));
                for (String index : store.values(o.uid, "ics_attributes")) {
                    element(e, "ViewAttribute", "index", index);
                }
            }
            for (Store.Obj o : icos) {
                Element e = element(root, "ICO", "id", prop(o, "ics_id"), "class", prop(o, "ics_class"), "object", prop(o, "ics_classified"));
                for (String v : store.values(o.uid, "ics_values")) {
                    element(e, "Value", "attribute", v.substring(0, v.indexOf('='))).setTextContent(v.substring(v.indexOf('=') + 1));
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            java.io.StringWriter xml = new java.io.StringWriter();
            t.transform(new DOMSource(d), new StreamResult(xml));
            String name = UUID.randomUUID() + "/classification_export.xml";
            CommandCallsLZ.toVolume(name, xml.toString(), 515118, "Cannot write the export");
            return name;
        } catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
            throw new Services.Fault(515118, "Cannot write the export: " + e.getMessage());
        }
    }

    /**
     * The administration's XML import of a file in the shape xmlExport writes: the objects of the kinds the mode's bits
     * name (those of xmlExport's types, 16 instances; 0 all kinds; with related objects asked, the attributes and key
     * lists come along), in the file's order; an id there already is left as it is, unless duplicates are to be
     * updated. A file that is no XML of that shape, or a class, view or instance whose parent, class or attribute is
     * neither there nor imported, is refused before anything changes.
     */
    private void xmlImport(String file, int mode, boolean update, boolean related, String user) throws Services.Fault
    {
        String xml = CommandCallsLZ.toVolume(file, null, 515119, "No uploaded file " + file);
        String name = new java.io.File(file).getName();
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new Services.Fault(515119, name + " is not an XML file: " + e.getMessage());
        }
        if (!root.getTagName().equals(XML_ROOT)) {
            throw new Services.Fault(515119, name + " holds no classification objects: its root element is <" + root.getTagName() + ">, not <" + XML_ROOT + ">");
        }
        List<Element> taken = new ArrayList<Element>();
        Set<String> ids = new HashSet<String>();            // what the file brings, by kind and id
        for (Element e : children(root, null)) {
            Integer bit = XML_KINDS.get(e.getTagName());
            if (bit != null && (mode == 0 || (mode & bit) != 0 || related && bit <= 2)) {
                taken.add(e);
                ids.add((bit == 4 ? "Node" : e.getTagName()) + ":" + e.getAttribute("id"));
            }
        }
        for (Element e : taken) {
            String id = e.getAttribute("id"), tag = e.getTagName(), parent = e.getAttribute(tag.equals("Group") || tag.equals("Class") ? "parent" : "class");
            if (!tag.equals("KeyLOV") && !tag.equals("Attribute") && !(parent.isEmpty() && XML_KINDS.get(tag) == 4) && node(parent) == null && !ids.contains("Node:" + parent)) {
                throw new Services.Fault(515120, tag + " " + id + ": its " + (XML_KINDS.get(tag) == 4 ? "parent " : "class ") + parent + " is neither in the hierarchy nor imported");
            }
            for (Element a : children(e, "ClassAttribute")) {
                if (attribute(a.getAttribute("id")) == null && !ids.contains("Attribute:" + a.getAttribute("id"))) {
                    throw new Services.Fault(515120, "Class " + id + ": its attribute " + a.getAttribute("id") + " is neither in the dictionary nor imported");
                }
            }
        }
        for (Element e : taken) {
            String id = e.getAttribute("id"), tag = e.getTagName();
            Store.Obj o = null;
            switch (tag) {
                case "KeyLOV": o = keyLovNode(id); break;
                case "Attribute": o = attribute(id); break;
                case "View": o = viewNode(e.getAttribute("class"), id); break;
                case "ICO":
                    for (Store.Obj i : instances()) {
                        o = id.equals(i.props.get("ics_id")) && e.getAttribute("class").equals(i.props.get("ics_class")) ? i : o;
                    }
                    break;
                default: o = node(id);
            }
            if (o != null && !update) {
                continue;
            }
            o = o != null ? o : store.objects.get(store.create(Map.of("KeyLOV", "ICSKeyLov", "Attribute", "ICSAttribute", "View", "ICSView", "ICO", "ICO")
                                                                 .getOrDefault(tag, "ICSNode"), "ics_id", id));
            List<String> list = new ArrayList<String>(), texts = new ArrayList<String>();
            for (Element c : children(e, null)) {
                list.add(c.hasAttribute("index") ? c.getAttribute("index") : c.hasAttribute("attribute") ? c.getAttribute("attribute") + "=" + c.getTextContent() : c.getAttribute("id"));
                texts.add(c.getTextContent());
            }
            switch (tag) {
                case "KeyLOV":
                    o.props.putAll(Map.of("object_name", e.getAttribute("name"), "ics_flags", e.getAttribute("flags"), "ics_keys", list, "ics_texts", texts));
                    break;
                case "Attribute":
                    o.props.putAll(Map.of("object_name", e.getAttribute("name"), "ics_format", e.getAttribute("format"), "ics_unit", e.getAttribute("unit")));
                    break;
                case "View":
                    o.props.putAll(Map.of("ics_class", e.getAttribute("class"), "object_name", e.getAttribute("name"), "ics_kind", e.getAttribute("type"), "ics_attributes", list));
                    break;
                case "ICO":
                    o.props.putAll(Map.of("ics_class", e.getAttribute("class"), "ics_values", list, "owning_user", user));
                    if (store.objects.containsKey(e.getAttribute("object"))) {
                        o.props.put("ics_classified", e.getAttribute("object"));
                    }
                    break;
                default:
                    o.props.putAll(Map.of("object_name", e.getAttribute("name"), "ics_kind", tag, "ics_parent", e.getAttribute("parent"),
                                          "ics_flags", e.hasAttribute("flags") ? e.getAttribute("flags") : tag.equals("Group") ? "2" : "0",
                                          "ics_multi", e.hasAttribute("multi") ? e.getAttribute("multi") : "0", "ics_attributes", list));
            }
        }
    }

    /** An administration object's privileges (checkPrivileges): every privilege asked for. */
    private static boolean privileges(Object[] p, Map<Integer, Object> out)
    {
        // Answers true for each entry of the list it is given, reading neither the entry nor the
        // calling user, so every checkPrivileges call in this stub grants everything, where the
        // real service answers by the caller's access rights.
        List<Object> all = new ArrayList<Object>();
        for (Object o : (List<?>) p[0]) {
            all.add(Boolean.TRUE);
        }
        out.put(1, all);
        return true;
    }

    /** A site's name and id (ICCTSite.getSiteInfo): what the administration objects compare their owning site with. */
    static Object siteInfo(Store store, Object[] p, Map<Integer, Object> out)
    {
        Store.Obj site = store.objects.get(text(p[0]));
        out.put(1, bytes(site == null ? "" : (String) site.props.get("name")));
        out.put(2, site == null ? 0 : Integer.parseInt(String.valueOf(site.props.get("site_id"))));
        return null;
    }

    /** The class of a class id or of a view id "class::view". */
    private static String classOf(String id)
    {
        return id != null && id.contains("::") ? id.substring(0, id.indexOf("::")) : id;
    }

    private List<Store.Obj> nodes()
    {
        List<Store.Obj> list = new ArrayList<Store.Obj>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ICSNode")) {
                list.add(o);
            }
        }
        return list;
    }

    private List<Store.Obj> instances()
    {
        List<Store.Obj> list = new ArrayList<Store.Obj>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ICO")) {
                list.add(o);
            }
        }
        return list;
    }

    private Store.Obj node(String id)
    {
        for (Store.Obj n : nodes()) {
            if (n.props.get("ics_id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** The flags, annotation and limits of a class's own attributes as saved, by attribute id. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<?, ?>> settings(Store.Obj n)
    {
        return (Map<String, Map<?, ?>>) n.props.getOrDefault("ics_attr_settings", Collections.emptyMap());
    }

    /** The flags, annotation and limits of an attribute of the class as saved in the class (above it) owning it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> setting(String classId, String id)
    {
        for (Store.Obj n = node(classId); n != null; n = parentOf(n)) {
            if (store.values(n.uid, "ics_attributes").contains(id)) {
                return (Map<String, Object>) settings(n).getOrDefault(id, Collections.emptyMap());
            }
        }
        return Collections.emptyMap();
    }

    private int flags(String classId, String id)
    {
        return Integer.parseInt(String.valueOf(setting(classId, id).getOrDefault("flags", 0)));
    }

    private Store.Obj parentOf(Store.Obj n)
    {
        return n == null ? null : node((String) n.props.get("ics_parent"));
    }

    /** The attribute ids of a class: its own after those of the classes above it. */
    private List<String> attributes(String classId)
    {
        List<String> ids = new ArrayList<String>();
        for (Store.Obj n = node(classId); n != null; n = parentOf(n)) {
            List<String> own = store.values(n.uid, "ics_attributes");
            own.removeAll(ids);
            ids.addAll(0, own);
        }
        return ids;
    }

    private Store.Obj attribute(String id)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ICSAttribute") && id.equals(o.props.get("ics_id"))) {
                return o;
            }
        }
        return null;
    }

    /** Whether the instance's class is the class or one below it. */
    private boolean below(Store.Obj instance, String classId)
    {
        for (Store.Obj n = node((String) instance.props.get("ics_class")); n != null; n = parentOf(n)) {
            if (n.props.get("ics_id").equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> uid(String uid)
    {
        return union("uid_value", "uid_value", bytes(uid));
    }

    /** A node as an ICSChildren_s: its kind, uid, id, name and counts. */
    private Map<String, Object> describe(Store.Obj n, String kind)
    {
        String id = (String) n.props.get("ics_id");
        int count = 0, subclasses = 0, children = 0;
        for (Store.Obj i : instances()) {
            count += below(i, id) ? 1 : 0;
        }
        for (Store.Obj c : nodes()) {
            if (id.equals(c.props.get("ics_parent"))) {
                children++;
                subclasses += "Class".equals(c.props.get("ics_kind")) ? 1 : 0;
            }
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("childtype", bytes(kind));
        d.put("childtag", uid(n.uid));
        d.put("childId", uid(id));
        d.put("childName", uid((String) n.props.get("object_name")));
        d.put("childInstanceCount", count);
        int views = 0;
        for (Store.Obj v : store.objects.values()) {
            views += v.type.equals("ICSView") && id.equals(v.props.get("ics_class")) ? 1 : 0;
        }
        d.put("childViewCount", views);
        d.put("childSubClassCount", subclasses);
        d.put("childClassChildrenCount", children);
        d.put("iconImageTicket", uid(""));
        d.put("classImageTicket", uid(""));
        return d;
    }

    private static Map<String, Object> property(int id, String value)
    {
        Map<String, Object> prop = new LinkedHashMap<String, Object>();
        prop.put("iccs_ddid", id);
        prop.put("values", value == null ? new ArrayList<Object>() : new ArrayList<Object>(Collections.singletonList(bytes(value))));
        return prop;
    }

    private String instanceValue(App app, int id)
    {
        Store.Obj i = app.instance == null ? null : store.objects.get(app.instance);
        switch (id) {
            case UID: return app.instance == null ? "" : app.instance;
            case ID: return i == null ? "" : (String) i.props.get("ics_id");
            case CSID: return app.classId;
            case ACCESS: return "0";
            case RELATED: return null;                      // no related objects: no values
            default: return app.values.getOrDefault(id, "");
        }
    }

    /** The session ends: its application objects go, each with an instance it made and never saved. */
    void endSession()
    {
        for (App a : apps.values()) {
            drop(a);
        }
        apps.clear();
    }

    /** As on Cancel: each instance the application object made and never saved goes. */
    private void drop(App app)
    {
        if (app != null) {
            for (String i : app.unsaved) {
                store.delete(i);
            }
            app.unsaved.clear();
            if (app.created) {
                app.instance = null;
                app.created = false;
            }
        }
    }

    private void clear(App app)
    {
        app.values.clear();
        app.instance = null;
        app.created = false;
    }

    /** The class's view: the class header and one entry an attribute (of a view of the class, the attributes it shows). */
    private void askView(App app, Map<Integer, Object> out)
    {
        Store.Obj n = node(app.classId);
        String name = n == null ? "" : (String) n.props.get("object_name");
        Map<String, Object> h = new LinkedHashMap<String, Object>();
        h.put("classId", uid(app.classId));
        h.put("className", uid(name));
        h.put("classShortname", uid(name));
        h.put("classMultiInst", 1);
        String viewId = app.view.isEmpty() ? "defaultView" : app.view;     // a class shown by no view of its own: by its default view
        Store.Obj view = viewNode(app.classId, viewId);
        List<String> shown = attributes(app.classId);
        if (view != null) {                 // a view shows the class attributes it names by their index, the inherited ones first
            name = (String) view.props.get("object_name");
            List<String> all = shown;
            shown = new ArrayList<String>();
            for (String index : store.values(view.uid, "ics_attributes")) {
                shown.add(all.get(Integer.parseInt(index) - 1));
            }
        }
        h.put("viewId", uid(viewId));
        h.put("viewName", uid(name));
        h.put("viewSNname", uid(name));
        h.put("writable", 1);
        out.put(1, h);
        List<Object> attrs = new ArrayList<Object>();
        int index = 0;
        for (String id : shown) {
            Store.Obj a = attribute(id);
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("classAttrDBIndex", index++);
            v.put("classAttrUnct", Integer.parseInt(id));
            v.put("classAttrName", uid((String) a.props.get("object_name")));
            v.put("classAttrShortName", uid((String) a.props.get("object_name")));
            v.put("classAttrFormat", a.props.get("ics_format"));
            v.put("classAttrFormat2", a.props.get("ics_format"));
            v.put("classAttrUnit", uid((String) a.props.get("ics_unit")));
            v.put("classAttrUnit2", uid((String) a.props.get("ics_unit")));
            v.put("classAttrFlags", flags(app.classId, id));                    // Mandatory, Unique, ... as the class (above) owning it set them
            v.put("classAttrAnnotation", uid(text(setting(app.classId, id).getOrDefault("annotation", ""))));
            for (String t : new String[] { "classAttrDefaultAnnotation", "classAttrMin", "classAttrMax",
                                           "classAttrExt1", "classAttrExt2", "text1", "text", "text2", "description",
                                           "classAttrRefType", "classAttrRefObjectType", "classAttrRefOptions" }) {
                v.put(t, uid(""));
            }
            attrs.add(v);
        }
        out.put(2, attrs);
    }

    /**
     * Refuses (71045: the client then lists the instances holding them) values given to the class's
     * Unique attributes that another instance of the class, or of one below it, holds all of.
     */
    private void unique(App app) throws Services.Fault
    {
        List<String> given = new ArrayList<String>();
        for (String a : attributes(app.classId)) {
            String v = app.values.getOrDefault(Integer.parseInt(a), "");
            if ((flags(app.classId, a) & 0x10) != 0 && !v.isEmpty()) {
                given.add(a + "=" + v);
            }
        }
        for (Store.Obj i : given.isEmpty() ? new ArrayList<Store.Obj>() : instances()) {
            if (!i.uid.equals(app.instance) && below(i, app.classId) && store.values(i.uid, "ics_values").containsAll(given)) {
                throw new Services.Fault(71045, "The values " + given + " of unique attributes are those of " + i.props.get("ics_id"));
            }
        }
    }

    /** Stores the values of the application object in its instance; each other instance it made and never saved goes. */
    private void save(App app)
    {
        if (app.instance == null || !store.objects.containsKey(app.instance)) {
            return;
        }
        app.unsaved.remove(app.instance);
        app.created = false;
        drop(app);
        List<String> values = new ArrayList<String>();
        for (Map.Entry<Integer, String> v : app.values.entrySet()) {
            if (v.getKey() >= 0) {
                values.add(v.getKey() + "=" + v.getValue());
            }
        }
        Store.Obj i = store.objects.get(app.instance);
        i.props.put("ics_values", values);
        i.props.put("ics_class", app.classId);
        String wso = app.values.get(WSO_UID);
        if (wso != null && !wso.isEmpty()) {
            i.props.put("ics_classified", wso);
        }
    }

    /** Reads an instance into the application object: its values, and its uid, id, class and object. */
    private void load(App app, String uid, String classId, Map<Integer, Object> out)
    {
        Store.Obj i = store.objects.get(uid);
        app.values.clear();
        app.instance = i == null ? null : uid;
        app.created = false;
        List<Object> props = new ArrayList<Object>(), instance = new ArrayList<Object>();
        if (i != null) {
            app.classId = classId.isEmpty() ? (String) i.props.get("ics_class") : classId;
            for (String v : store.values(uid, "ics_values")) {
                int eq = v.indexOf('=');
                app.values.put(Integer.parseInt(v.substring(0, eq)), v.substring(eq + 1));
            }
            for (String a : attributes(app.classId)) {
                props.add(property(Integer.parseInt(a), app.values.getOrDefault(Integer.parseInt(a), "")));
            }
            String wso = (String) i.props.get("ics_classified");
            for (int id : new int[] { UID, ID, CSID, ACCESS }) {
                instance.add(property(id, instanceValue(app, id)));
            }
            instance.add(property(WSO_UID, wso == null ? "" : wso));
        }
        out.put(2, props);
        out.put(3, instance);
    }

    /** The instances of the class and the classes below it (no class: of all) whose values, and object ID if given, match every one given. */
    private void search(String classId, List<?> props, Map<Integer, Object> out)
    {
        List<Store.Obj> found = new ArrayList<Store.Obj>();
        for (Store.Obj i : instances()) {
            if (!classId.isEmpty() && !below(i, classId)) {   // no class: the whole hierarchy
                continue;
            }
            Map<String, String> values = new HashMap<String, String>();
            for (String v : store.values(i.uid, "ics_values")) {
                values.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
            }
            boolean all = true;
            for (Object o : props == null ? Collections.emptyList() : props) {
                Map<?, ?> prop = (Map<?, ?>) o;
                int id = Integer.parseInt(String.valueOf(prop.get("iccs_ddid")));
                List<String> wanted = Wire.texts(prop.get("values"));
                if (id >= 0 && !wanted.isEmpty() && !wanted.get(0).isEmpty()) {
                    all &= matches(wanted.get(0), values.getOrDefault(String.valueOf(id), ""));
                }
                if (id == ID && !wanted.isEmpty() && !wanted.get(0).isEmpty()) {   // the header's object ID: "a | b", either pattern
                    boolean hit = false;
                    for (String pattern : wanted.get(0).split(" \\| ")) {
                        hit |= matches(pattern, (String) i.props.get("ics_id"));
                    }
                    all &= hit;
                }
            }
            if (all) {
                found.add(i);
            }
        }
        results(found, out);
    }

    /** A search's answer: the count, then ids, classes, uids and classified objects of the instances. */
    private void results(List<Store.Obj> found, Map<Integer, Object> out)
    {
        List<String> ids = new ArrayList<String>(), classes = new ArrayList<String>(), uids = new ArrayList<String>(), wsos = new ArrayList<String>();
        for (Store.Obj i : found) {
            ids.add((String) i.props.get("ics_id"));
            classes.add((String) i.props.get("ics_class"));
            uids.add(i.uid);
            wsos.add(i.props.get("ics_classified") == null ? "" : (String) i.props.get("ics_classified"));
        }
        out.put(3, found.size());
        out.put(4, union("seqValue", "seqValue", Wire.bytesList(ids)));
        out.put(5, union("seqValue", "seqValue", Wire.bytesList(classes)));
        out.put(6, union("seqValue", "seqValue", Wire.bytesList(uids)));
        out.put(7, union("seqValue", "seqValue", Wire.bytesList(wsos)));
    }

    /**
     * A value checked against its format code: a type (0 text, 1 integer, 2 real) times 10000 plus
     * the longest length; a search (mode 1) may hold "*" for any text.
     */
    private static String format(int mode, int format, String value) throws Services.Fault
    {
        int type = format / 10000, size = format % 10000;
        boolean pattern = mode == 1 && value.contains("*");
        if (value.isEmpty() || pattern || format < 0) {
            return value;
        }
        String v = value.trim();
        if (type == 0 && size > 0 && v.length() > size
            || type == 1 && !v.matches("[-+]?\\d{1," + Math.max(size, 1) + "}")
            || type == 2 && !v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
            throw new Services.Fault(515, "\"" + value + "\" does not fit the format " + format);
        }
        return type == 1 ? String.valueOf(Long.parseLong(v.replace("+", ""))) : v;
    }

    /** A value against a pattern where "*" stands for any text. */
    private static boolean matches(String pattern, String value)
    {
        return value != null && value.matches(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
    }

    /** The instances that classify the workspace object. */
    static List<String> classifying(Store store, String wso)
    {
        List<String> list = new ArrayList<String>();
        for (Store.Obj i : store.objects.values()) {
            if (i.type.equals("ICO") && wso.equals(i.props.get("ics_classified"))) {
                list.add(i.uid);
            }
        }
        return list;
    }
}
