package standin.server;

// Part of the server stand-in (see ServerStandIn): edits that end in a new or changed object of the
// store. The types application's new general design element type: a type below GeneralDesignElement
// whose fields are its storage class's attributes, as a form type's are its definition class's
// (ExplorerCalls shows a general design element's fields as a form's), and whose cardinality and view
// types a GDETypeDefinition keeps, the type's secondary object. The subscribe dialog's
// edit of a subscription: its target, subscriber, event type, handler, dates, handler parameters and
// conditions set anew, and the conditions it holds (a subscribe keeps them too). Hooked from Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class EditCalls
{
    private EditCalls()
    {
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        Store.Type type = op.equals("getSecondaryRelatedInfo") ? store.type(text(p[0])) : null;
        String definition = type == null ? null : store.find("GDETypeDefinition", "gde_type", type.uid);
        if (definition != null) {                            // a general design element type's secondary: its definition
            out.put(1, union("seqValue", "seqValue", new ArrayList<Object>(Collections.singletonList(bytes(definition)))));
            out.put(2, union("seqValue", "seqValue", new ArrayList<Object>(Collections.singletonList(bytes(store.typeUidOf(definition))))));
            out.put(3, union("seqValue", "seqValue", new ArrayList<Object>(Collections.singletonList(bytes("GDETypeDefinition")))));
            return null;
        }
        switch (iface + "." + op) {
            case "ICCTGDE.createGDEType": {              // the name, the storage class (none: ""), the cardinality, the view types
                String name = text(p[0]), storage = string(p[1]);
                if (store.types.containsKey(name)) {
                    throw new Services.Fault(9020, "The type " + name + " already exists.");
                }
                store.type(name, "GeneralDesignElement");
                store.factories.put(name, "GDE");
                if (!storage.isEmpty() && store.types.containsKey(storage)) {
                    store.types.get(name).props.putAll(store.types.get(storage).props);
                    store.formClasses.put(name, storage);
                }
                // its cardinality and view types, kept by a definition the types application reads and Modify sets
                if (!store.types.containsKey("GDETypeDefinition")) {
                    store.type("GDETypeDefinition", "POM_application_object", "cardinality:5", "allowable_view_types:9:a", "gde_type:8");
                    store.factories.put("GDETypeDefinition", "POM_application_object");     // no type class of its own in the client
                }
                store.create("GDETypeDefinition", "gde_type", store.types.get(name).uid, "cardinality", String.valueOf(p[2]),
                             "allowable_view_types", new ArrayList<String>(texts(p[3])));
                out.put(4, bytes(store.types.get(name).uid));
                out.put(5, bytes(store.typeUidOf(store.types.get(name).uid)));
                return null;
            }
            case "ICCTSubscriptionManagerService.modifySubscription": {
                // the subscription, target, subscriber, event type, handler, expiration date, execution time, handler parameters
                Store.Obj s = store.objects.get(text(p[0]));
                if (s == null || !store.classes(store.types.get(s.type)).contains("Subscription")) {
                    throw new Services.Fault(1, "No subscription " + text(p[0]) + ".");
                }
                String[] names = { "target", "subscriber", "event_type", "event_handler" };
                for (int i = 0; i < names.length; i++) {
                    s.props.put(names[i], text(p[i + 1]));
                }
                s.props.put("expiration_date", string(p[5]).isEmpty() ? null : string(p[5]));
                s.props.put("execution_time", string(p[6]).isEmpty() ? null : string(p[6]));
                s.props.put("handler_parameters", seq(p[7]));
                conditions(s, p, 9);
                s.props.put("last_mod_date", Store.now());
                return null;
            }
            case "ICCTSubscriptionManagerService.askConditions": {   // what the subscription was made or last edited with
                Store.Obj s = store.objects.get(text(p[0]));
                // the revision option it was made with comes back as the scope's prefix on each value: all revisions,
                // item revisions, baseline revisions (one condition of the scope alone when it has none)
                String scope = s == null ? "" : REV_SCOPES[Integer.parseInt(String.valueOf(s.props.getOrDefault("subscribe_to_rev", "0")))];
                boolean bare = !scope.isEmpty() && !(s.props.get(CONDITIONS[0]) instanceof List && !((List<?>) s.props.get(CONDITIONS[0])).isEmpty());
                for (int i = 0; i < CONDITIONS.length; i++) {
                    Object held = s == null ? null : s.props.get(CONDITIONS[i]);
                    List<Object> values = new ArrayList<Object>();
                    for (Object v : bare ? Collections.singletonList(new String[] { "", "", "=", "AND" }[i])
                                         : held instanceof List ? (List<?>) held : Collections.emptyList()) {
                        values.add(bytes((i == 1 ? scope : "") + v));
                    }
                    out.put(i + 1, union("seqValue", "seqValue", values));
                }
                return null;
            }
            default:
                return unknown;
        }
    }

    /** A subscription's conditions: attribute names, values, operators and logical operators, each kept in the store. */
    private static final String[] CONDITIONS = { "condition_names", "condition_values", "condition_operators", "condition_logic" };

    /** The value prefixes of the revision options 0 to 3 (none, all, item and baseline revisions). */
    private static final String[] REV_SCOPES = { "", "ItemRevision.", "BaseRevision.", "LineRevision." };

    /** Keeps the revision option just before argument first and the conditions a subscribe or an edit sends from it on. */
    static void conditions(Store.Obj s, Object[] p, int first)
    {
        s.props.put("subscribe_to_rev", String.valueOf(p[first - 1]));
        for (int i = 0; i < CONDITIONS.length; i++) {
            s.props.put(CONDITIONS[i], seq(p[first + i]));
        }
    }

    /** The strings of a sequence union, none when it is unset. */
    private static List<String> seq(Object union)
    {
        Object v = union instanceof Map ? ((Map<?, ?>) union).get("seqValue") : null;
        return new ArrayList<String>(v == null ? Collections.<String>emptyList() : texts(v));
    }
}
