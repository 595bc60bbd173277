package standin.server;

// Part of the server stand-in (see ServerStandIn): the relation types of a type, which the query
// builder's attribute trees and clauses list beside a class's attributes: the relation types (types
// below ImanRelation) that name a relation the type or a type above it holds; and the workflow
// assignment lists holding a resource, which the organization asks before it deactivates or removes
// a group member (an assignment list is an EPMAssignmentList object listing its resources); a new
// assignment list (Tools > Assignment list > Create) and the process template it is made for; a
// resource replaced by another in the lists chosen (Tools > Assignment list > Replace); a list's
// tasks with the resources given each (Tools > Assignment list > Apply loads a chosen list); the
// business rules' type display rules: the types of a class an accessor's rule or the site's hides,
// and the others, shown and hidden as saved, and the report wizard's summaries of them.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.util.*;

final class RelationAssignmentCalls
{
    private RelationAssignmentCalls()
    {
    }

    /** The relation types of the relations revisions hold here, and an assignment list's resources. */
    static void seed(Store s)
    {
        for (String relation : new String[] { "IMAN_specification", "IMAN_reference", "IMAN_master_form", "IMAN_master_form_rev" }) {
            s.type(relation, "ImanRelation");
            s.factories.put(relation, "ImanRelation");
        }
        s.types.get("EPMAssignmentList").props.put("resources", new int[] { Store.REF, 1, 0 });
        s.types.get("EPMAssignmentList").props.put("list_name", new int[] { Store.STRING, 0, 0 });
        s.types.get("EPMAssignmentList").props.put("list_desc", new int[] { Store.STRING, 1, 0 });
        s.types.get("EPMAssignmentList").props.put("shared", new int[] { Store.LOGICAL, 0, 0 });
        s.types.get("EPMAssignmentList").props.put("process_template", new int[] { Store.REF, 0, 0 });
        // the type display rules: the site's primary types, whose types the rules show or hide, and
        // per accessor (none: the whole site) and class, the types hidden
        s.preference("TYPE_DISPLAY_RULES_list_of_primary_types", "Item", "Folder", "Form", "Dataset");
    }

    /** Whether a rule of the accessor (null: the site) or of the site hides the type. */
    private static boolean hiddenFor(Store store, String accessor, String type)
    {
        for (Map.Entry<String, List<String>> rule : displayRules(store).entrySet()) {
            if ((rule.getKey().startsWith("|") || rule.getKey().startsWith(accessor + "|")) && rule.getValue().contains(type)) {
                return true;
            }
        }
        return false;
    }

    /** The types hidden by the rule of an accessor (none: the site) and class. */
    private static List<String> hiddenTypes(Store store, Object accessor, String className)
    {
        return displayRules(store).computeIfAbsent((uidOf(accessor) == null ? "" : uidOf(accessor)) + "|" + className, k -> new ArrayList<String>());
    }

    /** The type display rules, kept on the site object: by accessor and class, the types hidden. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> displayRules(Store store)
    {
        return (Map<String, List<String>>) store.objects.get(store.site).props.computeIfAbsent("type_display_rules",
                                                                                               k -> new LinkedHashMap<String, List<String>>());
    }

    @SuppressWarnings("unchecked")
    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (op.equals("getRelatedTypes") && store.type(self) != null) {
            List<String> uids = new ArrayList<String>();
            for (String prop : store.props(store.type(self)).keySet()) {
                Store.Type relation = store.types.get(prop);
                if (relation != null && store.classes(relation).contains("ImanRelation")) {
                    uids.add(relation.uid);
                }
            }
            out.put(0, union("seqValue", "seqValue", bytesList(uids)));
            out.put(1, union("seqValue", "seqValue", bytesList(Collections.nCopies(uids.size(), store.types.get("ImanType").uid))));
            return null;
        }
        if (iface.equals("ICCTTypeService") && Arrays.asList("getDisplayableTypesForClassAndAccessor", "getHiddenTypesForClassAndAccessor").contains(op)) {
            // the types of the class (at or below it), those the accessor's rule or the site's hides, with the level
            // hidden at (4 its own, 2 the site's), or the others
            List<String> own = hiddenTypes(store, p[1], text(p[0])), site = hiddenTypes(store, null, text(p[0])), names = new ArrayList<String>();
            List<Object> tags = new ArrayList<Object>();
            for (Store.Type t : store.types.values()) {
                if (store.classes(t).contains(text(p[0])) && (own.contains(t.name) || site.contains(t.name)) == op.startsWith("getHidden")) {
                    names.add(t.name);
                    tags.add(Integer.valueOf(own.contains(t.name) ? 4 : 2));
                }
            }
            out.put(3, union("seqValue", "seqValue", bytesList(names)));
            if (op.startsWith("getHidden")) {
                out.put(4, union("seqValue", "seqValue", tags));
            }
            return null;
        }
        if (iface.equals("ICCTTypeService") && op.equals("showAndHideTypes")) {   // accessor, class, types to show, types to hide
            List<String> hidden = hiddenTypes(store, p[0], text(p[1]));
            hidden.removeAll(texts(((Map<?, ?>) p[2]).get("seqValue")));
            for (String t : texts(((Map<?, ?>) p[3]).get("seqValue"))) {
                if (!hidden.contains(t)) {
                    hidden.add(t);
                }
            }
            return null;
        }
        if (iface.equals("ICCTTypeService") && op.equals("getTypeDisplaySummaryForAccessors")) {
            // per accessor (none: the site), the types a rule may show or hide (the primary types and the
            // types right below them) that it is shown
            List<Object> summaries = new ArrayList<Object>();
            for (Object accessor : (List<?>) p[0]) {
                List<String> shown = new ArrayList<String>();
                for (String primary : store.preferences.get("TYPE_DISPLAY_RULES_list_of_primary_types")) {
                    List<String> types = new ArrayList<String>(Collections.singletonList(primary));
                    for (String below : store.values(store.types.get(primary).uid, "subtypes")) {
                        types.add(store.type(below).name);
                    }
                    for (String t : types) {
                        if (!hiddenFor(store, uidOf(accessor), t) && !shown.contains(t)) {
                            shown.add(t);
                        }
                    }
                }
                summaries.add(union("string_value", "string_value", bytes(String.join(", ", shown))));
            }
            out.put(1, summaries);
            return null;
        }
        if (iface.equals("ICCTTypeService") && op.equals("getTypeDisplaySummaryForTypes")) {
            // per type, the groups it is shown to
            List<Object> summaries = new ArrayList<Object>();
            for (String type : texts(p[0])) {
                List<String> groups = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("Group") && !hiddenFor(store, o.uid, type)) {
                        groups.add(store.display(o.uid, "full_name"));
                    }
                }
                summaries.add(union("string_value", "string_value", bytes(String.join(", ", groups))));
            }
            out.put(1, summaries);
            return null;
        }
        if (iface.equals("ICCTAssignmentList") && op.equals("create")) {
            // name, description lines, process template, per task the resources given it, shared
            List<String> members = new ArrayList<String>();
            for (Object task : (List<?>) p[3]) {
                Object given = ((Map<?, ?>) task).get("resourceMembers");
                for (Object member : given == null ? Collections.emptyList() : (List<?>) given) {
                    members.add(uidOf(member));
                }
            }
            Object desc = ((Map<?, ?>) p[1]).get("seqValue");
            String list = store.create("EPMAssignmentList", "object_name", text(p[0]), "list_name", text(p[0]),
                                       "list_desc", new ArrayList<String>(desc == null ? Collections.<String>emptyList() : texts(desc)),
                                       "shared", String.valueOf(p[4]), "process_template", text(p[2]), "resources", members,
                                       "details", new ArrayList<Object>((List<?>) p[3]));     // per task, as sent: what getDetails answers
            out.put(5, bytes(list));
            out.put(6, bytes(store.typeUidOf(list)));
            return null;
        }
        if (iface.equals("ICCTAssignmentList") && op.equals("getProcessTemplate")) {
            String template = (String) store.objects.get(text(p[0])).props.get("process_template");
            out.put(1, bytes(template == null ? "" : template));
            out.put(2, bytes(template == null ? "" : store.typeUidOf(template)));
            return null;
        }
        if (iface.equals("ICCTAssignmentList") && op.equals("getDetails")) {
            Object details = store.objects.get(text(p[0])).props.get("details");
            out.put(1, details == null ? new ArrayList<Object>() : details);
            return null;
        }
        if (iface.equals("ICCTAssignmentList") && op.equals("replaceResource")) {
            String old = text(p[1]), replacement = uidOf(p[2]);
            for (String list : texts(p[0])) {
                List<String> resources = new ArrayList<String>(store.values(list, "resources"));
                Collections.replaceAll(resources, old, replacement);
                store.objects.get(list).props.put("resources", resources);
                for (Object row : (List<?>) store.objects.get(list).props.getOrDefault("details", Collections.emptyList())) {
                    List<Object> given = (List<Object>) ((Map<?, ?>) row).get("resourceMembers"), types = (List<Object>) ((Map<?, ?>) row).get("resourceMemberTypes");
                    for (int i = 0; given != null && i < given.size(); i++) {
                        if (old.equals(uidOf(given.get(i)))) {
                            given.set(i, p[2]);          // kept in the form the rows came in: text in base64
                            types.set(i, union("uid_value", "uid_value", Base64.getEncoder().encodeToString(bytes(store.typeUidOf(replacement)))));
                        }
                    }
                }
            }
            return null;
        }
        if (iface.equals("ICCTAssignmentList") && op.equals("findListByResource")) {
            List<String> lists = new ArrayList<String>();
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("EPMAssignmentList") && store.values(o.uid, "resources").contains(text(p[0]))) {
                    lists.add(o.uid);
                }
            }
            ProjectSchemaCalls.uidSeqs(store, out, 1, lists);
            return null;
        }
        return unknown;
    }
}
