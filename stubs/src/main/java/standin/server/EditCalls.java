package standin.server;

// Part of the server stand-in (see ServerStandIn): edits that end in a new or changed object of the
// store. The types application's new general design element type: a type below GeneralDesignElement
// whose fields are its storage class's attributes, as a form type's are its definition class's
// (ExplorerCalls shows a general design element's fields as a form's). The subscribe dialog's
// edit of a subscription: its target, subscriber, event type, handler, dates and handler parameters
// set anew. Hooked from Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;

import java.util.*;

final class EditCalls
{
    private EditCalls()
    {
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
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
                Object parameters = p[7] instanceof Map ? ((Map<?, ?>) p[7]).get("seqValue") : null;
                s.props.put("handler_parameters", new ArrayList<String>(parameters == null ? Collections.<String>emptyList() : texts(parameters)));
                s.props.put("last_mod_date", Store.now());
                return null;
            }
            default:
                return unknown;
        }
    }
}
