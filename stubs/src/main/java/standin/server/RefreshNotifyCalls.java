package standin.server;

// Part of the server stand-in (see ServerStandIn): refresh notify, what a session's getUpdatedComponents
// answers with the notify flag. Each session createSession opens gets its own id, and a picture of the
// store's objects, retaken at each ask for notifications. The answer: the targets of the user's session
// subscriptions (action handler TC_Refresh_Notify_Transient) that changed since the session last asked,
// each with its subscription's event, where the change is that event: __Modify any property changed,
// __Checkin the check-out ended, __Attained_Release_Status the release statuses changed,
// __Item_Rev_Create the revisions changed.

import static standin.server.Wire.bytes;
import static standin.server.Wire.union;

import java.util.*;

final class RefreshNotifyCalls
{
    /** The store as each session last saw it: uid, then property name and value. */
    private final Map<String, Map<String, Map<String, String>>> seen = new HashMap<String, Map<String, Map<String, String>>>();

    /** A new session's id, the store pictured as it is now. */
    String open(Store store)
    {
        String id = "session" + (seen.size() + 1);
        seen.put(id, picture(store));
        return id;
    }

    /** Fills the notify out-values (p4 targets, p5 revisions, p6 events, p7 load flags) when the flags ask for them. */
    void pull(Store store, String session, String user, int flags, Map<Integer, Object> out)
    {
        List<Object> uids = new ArrayList<Object>(), revs = new ArrayList<Object>(), events = new ArrayList<Object>(),
                     load = new ArrayList<Object>();
        Map<String, Map<String, String>> now = (flags & 4) != 0 ? picture(store) : null;
        Map<String, Map<String, String>> before = now == null ? null : seen.put(session, now);
        String handler = store.find("SubscriptionActionHandler", "handler_id", "TC_Refresh_Notify_Transient");
        for (Store.Obj s : before == null ? Collections.<Store.Obj>emptyList() : store.objects.values()) {
            Object target = s.props.get("target");
            if (s.type.equals("ImanSubscription") && handler.equals(s.props.get("event_handler")) && Objects.equals(user, s.props.get("subscriber"))
                && before.containsKey(target) && now.containsKey(target)
                && isEvent(store.display((String) s.props.get("event_type"), "eventtype_id"), before.get(target), now.get(target))) {
                uids.add(bytes((String) target));
                revs.add(bytes(""));
                events.add(bytes(store.display((String) s.props.get("event_type"), "eventtype_id")));
                load.add(false);
            }
        }
        out.put(4, union("seqValue", "seqValue", uids));
        out.put(5, union("seqValue", "seqValue", revs));
        out.put(6, union("seqValue", "seqValue", events));
        out.put(7, union("seqValue", "seqValue", load));
    }

    /** Whether an object's properties, before and now, differ as the event says. */
    static boolean isEvent(String event, Map<String, String> before, Map<String, String> now)
    {
        String prop = event.equals("__Checkin") ? "checked_out" : event.equals("__Attained_Release_Status") ? "release_status_list"
                    : event.equals("__Item_Rev_Create") ? "revision_list" : null;
        if (event.equals("__Modify")) {
            return !before.equals(now);
        }
        return prop != null && !Objects.equals(before.get(prop), now.get(prop)) && (!event.equals("__Checkin") || "Y".equals(before.get(prop)));
    }

    private static Map<String, Map<String, String>> picture(Store store)
    {
        Map<String, Map<String, String>> picture = new HashMap<String, Map<String, String>>();
        for (Store.Obj o : store.objects.values()) {
            picture.put(o.uid, picture(o));
        }
        return picture;
    }

    /** An object's properties and their values as text. */
    static Map<String, String> picture(Store.Obj o)
    {
        Map<String, String> props = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : o.props.entrySet()) {
            props.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return props;
    }
}
