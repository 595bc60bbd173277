package standin.server;

// Part of the server stand-in (see ServerStandIn): the subscription manager of the shared commands
// (com.velnerix.iman.commands.subscribe), worked on the Store. A subscription is an object of the
// store holding its target, subscriber, event type, action handler, handler parameters, execution and expiration time; the
// event types and action handlers the subscribe operation finds by name are objects of the store too.
// Also the preference naming the release procedures a baseline may run (the seeded process template).

import static standin.server.Wire.bytes;
import static standin.server.Wire.string;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class SubscribeCalls
{
    private SubscribeCalls()
    {
    }

    /** The subscription type, the event types and the two action handlers the subscribe operation asks for. */
    static void seed(Store store)
    {
        store.type("Subscription", "POM_application_object", "target:9", "subscriber:9", "event_type:9", "event_handler:9",
                   "handler_parameters:8:a", "execution_time:2", "expiration_date:2");
        store.texts.put("Subscription.expiration_date", "Expiration date");
        store.factories.put("Subscription", "POM_application_object");      // the client has no type class of its own for it
        store.type("ImanSubscription", "Subscription");      // the client knows it by its class Subscription
        store.factories.putIfAbsent("ImanSubscription", "POM_application_object");
        store.type("ImanEventType", "POM_application_object", "eventtype_id:8");
        store.factories.putIfAbsent("ImanEventType", "Event");
        for (String[] e : new String[][] { { "__Attained_Release_Status", "Attained release status" },
                                           { "__Item_Rev_Create", "Item revision created" }, { "__Checkin", "Checked in" } }) {
            store.create("ImanEventType", "eventtype_id", e[0], "object_name", e[0]);   // shown by its id
            store.texts.put("k_et_" + e[0], e[1]);           // the name the subscribe dialog shows
        }
        store.type("SubscriptionActionHandler", "ImanActionHandler", "handler_id:8");     // the kernel's class for a handler
        for (String h : new String[] { "IMAN_Smtp_Mail_Notify", "TC_Refresh_Notify_Transient" }) {
            store.create("SubscriptionActionHandler", "handler_id", h);
        }
        // the process templates Tools > Baseline offers: the seeded one
        store.preferences.put("Baseline_release_procedures", new ArrayList<String>(Collections.singletonList("Simple Review")));
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        if (op.equals("getAllEventTypesApplicable")) {    // every event type of the store applies to any object, for subscription and audit
            List<Object> uids = new ArrayList<Object>(), types = new ArrayList<Object>(), flags = new ArrayList<Object>();
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("ImanEventType")) {
                    uids.add(bytes(o.uid));
                    types.add(bytes(store.typeUidOf(o.uid)));
                    flags.add(true);
                }
            }
            out.put(1, union("seqValue", "seqValue", uids));
            out.put(2, union("seqValue", "seqValue", types));
            out.put(3, flags);
            out.put(4, new ArrayList<Object>(flags));
            return null;
        }
        switch (iface + "." + op) {
            case "ICCTEvent.find": {                         // an event type by its name
                String found = store.find("ImanEventType", "eventtype_id", text(p[0]));
                out.put(1, bytes(found == null ? "" : found));
                out.put(2, bytes(found == null ? "" : store.typeUidOf(found)));
                return null;
            }
            case "ICCTEvent.askId":
                out.put(1, bytes(store.display(text(p[0]), "eventtype_id")));
                return null;
            case "ICCTSubscriptionActionHandler.find": {     // an action handler by its name
                String found = store.find("SubscriptionActionHandler", "handler_id", text(p[0]));
                out.put(1, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTSubscriptionManagerService.subscribe": {
                if (find(store, p) != null) {
                    throw new Services.Fault(1, "The subscription already exists.");
                }
                String uid = store.create("ImanSubscription", "target", text(p[0]), "subscriber", text(p[1]), "event_type", text(p[2]),
                                          "event_handler", text(p[3]), "handler_parameters", new ArrayList<String>(seq(p[6])),
                                          "execution_time", string(p[5]).isEmpty() ? null : string(p[5]),
                                          "expiration_date", string(p[4]).isEmpty() ? null : string(p[4]));
                EditCalls.conditions(store.objects.get(uid), p, 8);
                out.put(12, bytes(uid));
                out.put(13, bytes(store.typeUidOf(uid)));
                return null;
            }
            case "ICCTSubscriptionManagerService.findSubscription": {
                String found = find(store, p);
                out.put(4, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(5, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTSubscriptionManagerService.unsubscribe":
                store.objects.remove(text(p[0]));
                return null;
            default:
                return unknown;
        }
    }

    /** The subscription of the target, subscriber, event type and handler given first, or null. */
    private static String find(Store store, Object[] p)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ImanSubscription") && text(p[0]).equals(o.props.get("target")) && text(p[1]).equals(o.props.get("subscriber"))
                && text(p[2]).equals(o.props.get("event_type")) && text(p[3]).equals(o.props.get("event_handler"))) {
                return o.uid;
            }
        }
        return null;
    }

    /** The strings of a sequence union, none when it is unset. */
    private static List<String> seq(Object union)
    {
        Object v = union instanceof Map ? ((Map<?, ?>) union).get("seqValue") : null;
        return v == null ? Collections.<String>emptyList() : texts(v);
    }
}
