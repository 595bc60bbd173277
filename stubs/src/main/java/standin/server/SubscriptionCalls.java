package standin.server;

// Part of the server stand-in (see ServerStandIn): the subscription manager's event and action queues,
// what the subscription monitor lists. After each call the stand-in answers, the target of each
// subscription (but the sessions' own, action handler TC_Refresh_Notify_Transient) is held against
// how it was after the call before: where it changed as the subscription's event type says (read as
// refresh notify reads it), an event of that type on the target is queued (ImanEvent), and an action
// for each such subscription (ImanAction), to run at the subscription's execution time, else at the event's. Nothing here runs the actions (no mail leaves this
// machine): they stay queued until deleted.

import java.util.*;

final class SubscriptionCalls
{
    /** Each subscription's target as it was after the last call: subscription, then property and value. */
    private final Map<String, Map<String, String>> seen = new HashMap<String, Map<String, String>>();

    /** Queues the events the last call caused, and their actions, the user named their initiator and, with the session's group, their owner. */
    void post(Store store, String user, String group)
    {
        String sessions = store.find("SubscriptionActionHandler", "handler_id", "TC_Refresh_Notify_Transient");
        Map<String, String> events = new HashMap<String, String>();        // target and event type, the event queued
        List<Store.Obj> subscriptions = new ArrayList<Store.Obj>();
        for (Store.Obj s : store.objects.values()) {
            if (s.type.equals("ImanSubscription") && !Objects.equals(sessions, s.props.get("event_handler"))) {
                subscriptions.add(s);
            }
        }
        for (Store.Obj s : subscriptions) {
            String target = (String) s.props.get("target"), type = (String) s.props.get("event_type");
            Map<String, String> now = store.objects.containsKey(target) ? RefreshNotifyCalls.picture(store.objects.get(target))
                                    : Collections.<String, String>emptyMap();
            Map<String, String> before = seen.put(s.uid, now);
            if (before == null || now.isEmpty()) {
                continue;
            }
            String id = store.display(type, "eventtype_id");
            if (!RefreshNotifyCalls.isEvent(id, before, now)) {
                continue;
            }
            String name = store.name(target);
            if (!events.containsKey(target + type)) {
                events.put(target + type, store.create("ImanEvent", "event_type", type, "target", target, "event_initiator", user,
                                                       "objectstr_of_target", name, "owning_user", user, "owning_group", group));
            }
            String time = store.display(s.uid, "execution_time");
            store.create("ImanAction", "eventtype_id", id, "subscription", s.uid, "event_initiator", user,
                         "objectstr_of_target", name, "owning_user", user, "owning_group", group,
                         "execution_time", time.isEmpty() ? store.display(events.get(target + type), "creation_date") : time);
        }
        seen.keySet().retainAll(store.objects.keySet());
    }
}
