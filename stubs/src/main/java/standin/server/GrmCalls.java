package standin.server;

// Part of the server stand-in (see ServerStandIn): the relation rules of the business rules
// application, answered from the Store. A rule is an ImanGRM object holding its primary type, its
// secondary type, its relation type (none: any relation), the two cardinalities and the bitwise
// constraints; a type, or a relation, left out of a search matches any. Its deep copy rules too: a
// rule is an ImanDeepCopyRule object holding the owning type's name, the copy operation (SaveAs,
// Revise), the copy mode, the relation type, the attached type (none: all types) and whether the
// rule is required. And its compound properties: an ImanCompoundPropDef object names the type's new
// property, the source type and property and the path to it (REF(property,type) or GRM(relation,type)
// steps, then the source property); the type then describes the property, and its value is the
// source property's values at the path's end.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.util.*;

final class GrmCalls
{
    private GrmCalls()
    {
    }

    static void seed(Store s)
    {
        s.type("ImanGRM", "POM_application_object", "primary_object:9", "secondary_object:9", "iman_relation_type:9",
               "primaryCardinality:5", "secondaryCardinality:5", "bitwiseConstraints:5", "secured:6");
        s.factories.put("ImanGRM", "ImanGrm");
        s.type("ImanDeepCopyRule", "POM_application_object", "objectType:8", "operationType:8", "copyMode:8",
               "relationType:9", "attachType:9", "isRequired:6");
        s.type("ImanCompoundPropDef", "POM_application_object", "compound_prop_name:8", "display_type_name:8", "source_type_name:8",
               "source_prop_name:8", "object_hierarchy:8:a", "is_read_only:6");
        s.factories.put("ImanDeepCopyRule", "POM_application_object");      // the client has no type class of its own for these
        s.factories.put("ImanCompoundPropDef", "POM_application_object");
        s.type("ImanExtension", "POM_application_object", "extension_name:8", "library_name:8", "language_type:5",
               "argument_defs:8:a", "validity:8:a", "is_external:6");
        s.factories.put("ImanExtension", "POM_application_object");
        s.type("BMOperation", "POM_application_object", "owner_type:8", "msg_name:8", "op_condition:8");
        s.type("BMExtensionPoint", "POM_application_object", "operation:9", "point_type:5", "handle:8", "descriptors:9:a");
        s.factories.put("BMOperation", "POM_application_object");
        s.factories.put("BMExtensionPoint", "POM_application_object");
        s.type("BMExtensionDesc", "POM_application_object", "extension:9", "condition:8", "params:8:a", "priority:5");
        s.factories.put("BMExtensionDesc", "POM_application_object");
        String[][] operations = { { "Item", "ITEM_create" }, { "Item", "ITEM_create_from_rev" }, { "ItemRevision", "ITEM_create_rev" },
                                  { "ItemRevision", "ITEM_copy_rev" }, { "ItemRevision", "ITEM_copy_rev_to_existing" } };
        String[] points = { "PRECONDITION", "PREACTION", "POSTACTION" };
        for (String[] o : operations) {
            String op = s.create("BMOperation", "owner_type", o[0], "msg_name", o[1], "op_condition", "");
            for (int i = 0; i < points.length; i++) {
                s.create("BMExtensionPoint", "operation", op, "point_type", String.valueOf(i + 1), "handle", points[i],
                         "descriptors", new ArrayList<String>());
            }
        }
    }

    /** Answers one ICCTImanGrm call, or Services.UNKNOWN when it is none of these. */
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (iface.equals("ICCTDeepCopyRuleService")) {
            return deepCopy(store, op, p, out);
        }
        if (iface.equals("ICCTIdContextRule") && op.equals("ruleCreate")) {
            // a new rule; the id context rule panel then sets its context, types, rule and description
            String rule = store.create("IdContextRule");
            out.put(1, bytes(rule));
            out.put(2, bytes(store.typeUidOf(rule)));
            return null;
        }
        if (iface.equals("ICCTBMFService")) {
            return extension(store, op, p, out);
        }
        if (iface.equals("ICCTTypeService") && op.endsWith("CompoundPropertyDefs")) {
            List<String> defs = new ArrayList<String>(store.compound.getOrDefault(text(p[0]), Collections.<String, String>emptyMap()).values());
            defs.retainAll(store.objects.keySet());
            ProjectSchemaCalls.uidSeqs(store, out, 1, defs);
            return null;
        }
        if (iface.equals("ICCTTypeService") && (op.equals("createCompoundPropertyDef") || op.equals("modifyCompoundPropertyDef"))) {
            // create: the type, the property's name, the source type, the source property, the path, read only;
            // modify: the definition, its type's name, then the same
            boolean create = op.equals("createCompoundPropertyDef");
            int k = create ? 0 : 1;
            String def = create ? null : text(p[0]);
            Map<String, Object> old = create ? null : store.objects.get(def).props;
            String type = create ? text(p[0]) : (String) old.get("display_type_name"), name = text(p[1 + k]);
            Store.Type t = store.type(type);
            if (t == null || name.isEmpty()) {
                throw new Services.Fault(9321, "A compound property needs a type and a name.");
            }
            if (store.props(t).containsKey(name) && (create || !name.equals(old.get("compound_prop_name")))) {
                throw new Services.Fault(9322, "The type " + type + " already has a property " + name + ".");
            }
            List<String> path = new ArrayList<String>(Arrays.asList(text(p[4 + k]).split("\\.")));
            if (create) {
                def = store.create("ImanCompoundPropDef", "display_type_name", type);
            } else {
                store.compound.get(type).remove(old.get("compound_prop_name"));
            }
            Map<String, Object> d = store.objects.get(def).props;
            d.put("compound_prop_name", name);
            d.put("source_type_name", text(p[2 + k]));
            d.put("source_prop_name", text(p[3 + k]));
            d.put("object_hierarchy", path);
            d.put("is_read_only", String.valueOf(p[5 + k]).equals("true") ? "1" : "0");
            store.compound.computeIfAbsent(type, x -> new LinkedHashMap<String, String>()).put(name, def);
            if (create) {
                out.put(6, bytes(def));
                out.put(7, bytes(store.typeUidOf(def)));
            }
            return null;
        }
        if (!iface.equals("ICCTImanGrm")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "createRule": {                    // one rule a secondary type; a rule already there takes the new settings
                String primary = text(p[0]), relation = uidOf(p[2]);
                if (store.type(primary) == null) {
                    throw new Services.Fault(9301, "A relation rule needs a primary type.");
                }
                List<String> made = new ArrayList<String>();
                for (String secondary : texts(p[1])) {
                    List<String> there = find(store, primary, secondary, relation, true);
                    String uid = there.isEmpty() ? store.create("ImanGRM", "primary_object", primary, "secondary_object", secondary,
                                                                "iman_relation_type", relation, "secured", "0") : there.get(0);
                    Map<String, Object> rule = store.objects.get(uid).props;
                    rule.put("primaryCardinality", String.valueOf(p[4]));
                    rule.put("secondaryCardinality", String.valueOf(p[5]));
                    rule.put("bitwiseConstraints", String.valueOf(p[6]));
                    made.add(uid);
                }
                ProjectSchemaCalls.uidSeqs(store, out, 7, made);
                return null;
            }
            case "findRule":
            case "findRedundancy": {
                List<String> found = find(store, uidOf(p[0]), uidOf(p[1]), uidOf(p[2]), false);
                ProjectSchemaCalls.uidSeqs(store, out, op.equals("findRule") ? 7 : 4, found);
                return null;
            }
            case "findConstraint":
            case "matchConstraint": {
                List<String> found = find(store, uidOf(p[0]), uidOf(p[1]), uidOf(p[2]), op.equals("matchConstraint"));
                Map<String, Object> rule = found.isEmpty() ? null : store.objects.get(found.get(0)).props;
                out.put(4, rule == null ? 0 : Integer.valueOf((String) rule.get("primaryCardinality")));
                out.put(5, rule == null ? 0 : Integer.valueOf((String) rule.get("secondaryCardinality")));
                out.put(6, rule == null ? 0 : Integer.valueOf((String) rule.get("bitwiseConstraints")));
                out.put(7, rule == null ? null : union("uid_value", "uid_value", bytes(found.get(0))));
                return null;
            }
            case "destroyRule": {
                String uid = text(p[0]);
                if (!store.objects.containsKey(uid) || "1".equals(store.objects.get(uid).props.get("secured"))) {
                    throw new Services.Fault(9302, "The relation rule cannot be deleted.");
                }
                store.delete(uid);
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** The rules of the types and relation; with exact, a type or relation left out matches only a rule without one. */
    private static List<String> find(Store store, String primary, String secondary, String relation, boolean exact)
    {
        List<String> list = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ImanGRM") && same(primary, o.props.get("primary_object"), exact)
                && same(secondary, o.props.get("secondary_object"), exact) && same(relation, o.props.get("iman_relation_type"), exact)) {
                list.add(o.uid);
            }
        }
        return list;
    }

    private static boolean same(String wanted, Object held, boolean exact)
    {
        return wanted == null ? !exact || held == null : wanted.equals(held);
    }

    /** A type's deep copy rules for one operation: p0 the type, p1 the operation, p2 the copy modes, then the rules a mode. */
    private static Object deepCopy(Store store, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        String owner = text(p[0]), operation = text(p[1]);
        List<String> modes = op.equals("isRuleExists") ? Collections.singletonList(text(p[2])) : texts(p[2]);
        switch (op) {
            case "getDeepCopyRulesForIRType": {
                List<Object> rules = new ArrayList<Object>();
                for (String mode : modes) {
                    List<Object> list = new ArrayList<Object>();
                    for (String uid : rules(store, owner, operation, mode, null, true)) {
                        Map<String, Object> rule = store.objects.get(uid).props;
                        Map<String, Object> info = new LinkedHashMap<String, Object>();
                        info.put("relType", bytes((String) rule.get("relationType")));
                        info.put("attachType", bytes((String) rule.get("attachType")));
                        info.put("isReq", "1".equals(rule.get("isRequired")));
                        list.add(info);
                    }
                    rules.add(list);
                }
                out.put(3, rules);
                return null;
            }
            case "isRuleExists":
                out.put(4, !rules(store, owner, operation, modes.get(0), (Map<?, ?>) p[3], false).isEmpty());
                return null;
            case "createDeepCopyRules": {
                List<Object> made = new ArrayList<Object>();
                for (int i = 0; i < modes.size(); i++) {
                    List<String> uids = new ArrayList<String>();
                    for (Object o : (List<?>) ((List<?>) p[3]).get(i)) {
                        Map<?, ?> info = (Map<?, ?>) o;
                        if (!rules(store, owner, operation, null, info, false).isEmpty()) {
                            throw new Services.Fault(9311, "The deep copy rule already exists.");
                        }
                        String attach = text(info.get("attachType"));
                        uids.add(store.create("ImanDeepCopyRule", "objectType", owner, "operationType", operation, "copyMode", modes.get(i),
                                              "relationType", text(info.get("relType")), "attachType", attach.isEmpty() ? null : attach,
                                              "isRequired", Boolean.parseBoolean(String.valueOf(info.get("isReq"))) ? "1" : "0"));
                    }
                    made.add(bytesList(uids));
                }
                out.put(4, made);
                return null;
            }
            case "deleteDeepCopyRules":
            case "modifyDeepCopyRules":
                for (int i = 0; i < modes.size(); i++) {
                    List<?> old = (List<?>) ((List<?>) p[3]).get(i);
                    for (int j = 0; j < old.size(); j++) {
                        for (String uid : rules(store, owner, operation, modes.get(i), (Map<?, ?>) old.get(j), false)) {
                            if (op.equals("deleteDeepCopyRules")) {
                                store.delete(uid);
                                continue;
                            }
                            Map<?, ?> info = (Map<?, ?>) ((List<?>) ((List<?>) p[4]).get(i)).get(j);
                            String attach = text(info.get("attachType"));
                            Map<String, Object> rule = store.objects.get(uid).props;
                            rule.put("relationType", text(info.get("relType")));
                            rule.put("attachType", attach.isEmpty() ? null : attach);
                            rule.put("isRequired", Boolean.parseBoolean(String.valueOf(info.get("isReq"))) ? "1" : "0");
                        }
                    }
                }
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    /**
     * The deep copy rules of the type (with inherited, of its parent types too) and operation, of the
     * mode (null: any) and of the rule's relation and attached type (null: any).
     */
    static List<String> rules(Store store, String owner, String operation, String mode, Map<?, ?> info, boolean inherited)
    {
        Store.Type t = store.type(owner);
        List<String> owners = inherited && t != null ? store.classes(t) : Collections.singletonList(owner);
        List<String> list = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            Map<String, Object> r = o.props;
            if (o.type.equals("ImanDeepCopyRule") && owners.contains(r.get("objectType")) && operation.equals(r.get("operationType"))
                && (mode == null || mode.equals(r.get("copyMode")))
                && (info == null || text(info.get("relType")).equals(r.get("relationType"))
                    && text(info.get("attachType")).equals(r.get("attachType") == null ? "" : r.get("attachType")))) {
                list.add(o.uid);
            }
        }
        return list;
    }

    /** A compound property's description: the source property's, an array when its path takes a step. */
    static int[] compoundDef(Store store, String def)
    {
        Map<String, Object> d = store.objects.get(def).props;
        Store.Type source = store.type((String) d.get("source_type_name"));
        int[] from = source == null ? null : store.props(source).get((String) d.get("source_prop_name"));
        boolean steps = ((List<?>) d.get("object_hierarchy")).size() > 1;
        return new int[] { from == null ? Store.STRING : from[0], steps || from != null && from[1] == 1 ? 1 : 0, 0 };
    }

    /** A compound property's values on the object: each step follows a reference or relation to objects of its type. */
    static List<String> compoundValues(Store store, String uid, String def)
    {
        List<?> path = (List<?>) store.objects.get(def).props.get("object_hierarchy");
        List<String> at = Collections.singletonList(uid);
        for (Object step : path.subList(0, path.size() - 1)) {
            String[] f = String.valueOf(step).replaceFirst("^[A-Z0-9]+\\(", "").replace(")", "").split(",");
            List<String> next = new ArrayList<String>();
            for (String o : at) {
                for (String v : store.values(o, f[0].trim())) {
                    Store.Type vt = store.typeOf(v);
                    if (f.length < 2 || vt != null && store.classes(vt).contains(f[1].trim())) {
                        next.add(v);
                    }
                }
            }
            at = next;
        }
        List<String> values = new ArrayList<String>();
        for (String o : at) {
            values.addAll(store.values(o, String.valueOf(path.get(path.size() - 1))));
        }
        return values;
    }

    /** The extensions: defined (a name used already refused), listed, read, changed and deleted. */
    private static Object extension(Store store, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (op) {
            case "getBMOperationsForType": {
                Store.Type t = store.type(text(p[0]));
                List<String> owners = t == null ? Collections.<String>emptyList() : store.classes(t);
                List<String> uids = new ArrayList<String>(), names = new ArrayList<String>(), conditions = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("BMOperation") && owners.contains(o.props.get("owner_type"))) {
                        uids.add(o.uid);
                        names.add((String) o.props.get("msg_name"));
                        conditions.add((String) o.props.get("op_condition"));
                    }
                }
                out.put(1, union("seqValue", "seqValue", bytesList(uids)));
                out.put(2, union("seqValue", "seqValue", bytesList(names)));
                out.put(3, union("seqValue", "seqValue", bytesList(conditions)));
                return null;
            }
            case "getExtensionPointDetails": {
                Map<String, Object> point = objectOf(store, text(p[0]), "BMExtensionPoint");
                String owner = (String) store.objects.get((String) point.get("operation")).props.get("owner_type");
                List<Object> descs = new ArrayList<Object>();
                for (String d : store.values(text(p[0]), "descriptors")) {
                    Map<String, Object> desc = store.objects.get(d).props, detail = new LinkedHashMap<String, Object>();
                    detail.put("condition", union("string_value", "string_value", bytes((String) desc.get("condition"))));
                    detail.put("extntag", union("uid_value", "uid_value", bytes((String) desc.get("extension"))));
                    detail.put("params", union("seqValue", "seqValue", bytesList(store.values(d, "params"))));
                    detail.put("parentClasstag", union("uid_value", "uid_value", bytes(store.type(owner).uid)));
                    detail.put("desctag", union("uid_value", "uid_value", bytes(d)));
                    detail.put("priority", Integer.valueOf((String) desc.get("priority")));
                    descs.add(detail);
                }
                out.put(1, union("string_value", "string_value", bytes((String) point.get("handle"))));
                out.put(2, Integer.valueOf((String) point.get("point_type")));
                out.put(3, true);
                out.put(4, union("string_value", "string_value", bytes(owner)));
                out.put(5, descs);
                out.put(6, false);
                return null;
            }
            case "getAvailableExtensForType": {
                Store.Type t = store.type(text(p[0]));
                List<String> uids = new ArrayList<String>(), names = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (!o.type.equals("ImanExtension") || t == null) {
                        continue;
                    }
                    for (String owner : store.classes(t)) {
                        if (store.values(o.uid, "validity").contains("TYPE:" + owner + ":" + text(p[1]) + ":" + p[2]) && !uids.contains(o.uid)) {
                            uids.add(o.uid);
                            names.add((String) o.props.get("extension_name"));
                        }
                    }
                }
                out.put(3, union("seqValue", "seqValue", bytesList(uids)));
                out.put(4, union("seqValue", "seqValue", bytesList(names)));
                return null;
            }
            case "insertExtension":
            case "removeExtensionFromExtenPnt":
            case "updateExtensionPointDesc": {
                // the operation, the extension point, the descriptor; insert: then its position
                String point = text(p[1]);
                objectOf(store, point, "BMExtensionPoint");
                Map<?, ?> detail = (Map<?, ?>) p[2];
                String extension = uidOf(detail.get("extntag")), own = uidOf(detail.get("desctag"));
                List<String> descs = store.values(point, "descriptors");
                String desc = null;
                for (String d : descs) {
                    if (d.equals(own) || desc == null && extension.equals(store.objects.get(d).props.get("extension"))) {
                        desc = d;
                    }
                }
                if (op.equals("insertExtension")) {
                    objectOf(store, extension, "ImanExtension");
                    desc = store.create("BMExtensionDesc", "extension", extension);
                    descs.add(Math.max(0, Math.min(descs.size(), Integer.parseInt(String.valueOf(p[3])))), desc);
                    store.set(point, "descriptors", descs);
                } else if (desc == null) {
                    throw new Services.Fault(9334, "The extension is not at this extension point.");
                } else if (op.equals("removeExtensionFromExtenPnt")) {
                    store.delete(desc);
                    return null;
                }
                Map<String, Object> d = store.objects.get(desc).props;
                d.put("condition", string(detail.get("condition")));
                d.put("params", seq(detail.get("params")));
                d.put("priority", String.valueOf(detail.get("priority")));
                return null;
            }
            case "getExtensionPointsForOperation": {
                Store.Obj operation = store.objects.get(text(p[0]));
                List<String> uids = new ArrayList<String>(), handles = new ArrayList<String>(), owners = new ArrayList<String>();
                List<Object> kinds = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("BMExtensionPoint") && operation != null && operation.uid.equals(o.props.get("operation"))) {
                        uids.add(o.uid);
                        handles.add((String) o.props.get("handle"));
                        owners.add((String) operation.props.get("owner_type"));
                        kinds.add(Integer.valueOf((String) o.props.get("point_type")));
                    }
                }
                out.put(1, union("seqValue", "seqValue", bytesList(uids)));
                out.put(2, union("seqValue", "seqValue", bytesList(handles)));
                out.put(3, union("seqValue", "seqValue", bytesList(owners)));
                out.put(4, union("seqValue", "seqValue", kinds));
                return null;
            }
            case "getAllExtensions": {
                List<String> uids = new ArrayList<String>(), names = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("ImanExtension")) {
                        uids.add(o.uid);
                        names.add((String) o.props.get("extension_name"));
                    }
                }
                out.put(1, union("seqValue", "seqValue", bytesList(uids)));
                out.put(2, union("seqValue", "seqValue", bytesList(names)));
                return null;
            }
            case "getExtensionDetails": {
                Map<String, Object> e = extensionOf(store, text(p[0]));
                out.put(1, union("string_value", "string_value", bytes((String) e.get("extension_name"))));
                out.put(2, union("string_value", "string_value", bytes((String) e.get("library_name"))));
                out.put(3, Integer.valueOf((String) e.get("language_type")));
                out.put(4, "1".equals(e.get("is_external")));
                out.put(5, union("seqValue", "seqValue", bytesList(store.values(text(p[0]), "argument_defs"))));
                out.put(6, union("seqValue", "seqValue", bytesList(store.values(text(p[0]), "validity"))));
                return null;
            }
            case "createExtension":
            case "updateExtensionDetails": {
                // create: name, library, language type, argument definitions, validity; update: the extension first
                int k = op.equals("createExtension") ? 0 : 1;
                String uid = k == 0 ? null : text(p[0]), name = text(p[k]);
                if (name.trim().isEmpty() || text(p[k + 1]).trim().isEmpty()) {
                    throw new Services.Fault(9331, "An extension needs a name and a library.");
                }
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("ImanExtension") && name.equals(o.props.get("extension_name")) && !o.uid.equals(uid)) {
                        throw new Services.Fault(9332, "An extension named " + name + " already exists.");
                    }
                }
                Map<String, Object> e = k == 0 ? store.objects.get(uid = store.create("ImanExtension", "is_external", "1")).props
                                               : extensionOf(store, uid);
                e.put("extension_name", name);
                e.put("library_name", text(p[k + 1]));
                e.put("language_type", String.valueOf(p[k + 2]));
                e.put("argument_defs", seq(p[k + 3]));
                e.put("validity", seq(p[k + 4]));
                if (k == 0) {
                    out.put(5, bytes(uid));
                }
                return null;
            }
            case "deleteExtension":                  // with the places it was put at extension points
                extensionOf(store, text(p[0]));
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (o.type.equals("BMExtensionDesc") && text(p[0]).equals(o.props.get("extension"))) {
                        store.delete(o.uid);
                    }
                }
                store.delete(text(p[0]));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    private static Map<String, Object> extensionOf(Store store, String uid) throws Services.Fault
    {
        return objectOf(store, uid, "ImanExtension");
    }

    private static Map<String, Object> objectOf(Store store, String uid, String type) throws Services.Fault
    {
        Store.Obj o = store.objects.get(uid);
        if (o == null || !o.type.equals(type)) {
            throw new Services.Fault(9333, "No " + type + " " + uid + ".");
        }
        return o.props;
    }

    /** The texts a stringSeqValue_u carries, none when it carries none. */
    private static List<String> seq(Object union)
    {
        return texts(union instanceof Map ? ((Map<?, ?>) union).get("seqValue") : null);
    }
}
