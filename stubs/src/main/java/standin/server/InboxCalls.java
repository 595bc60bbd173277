package standin.server;

// Part of the server stand-in (see ServerStandIn): what a user's inbox settings keep. His out-of-office
// dates are properties of his inbox folder, and the one who takes his tasks meanwhile is his
// inbox_delegate (a group member or a resource pool). His surrogates are the users who may act on his
// tasks from a start date to an end date. They are kept on the user's inbox folder, in the properties
// the client reads back after a change (surrogate_list, surrogate_st_dates, surrogate_end_dates); while
// a user is a surrogate, his inbox folder also holds the task inbox of the user he stands in for.
// A resource pool is the pool of a group, a role or both; the server has one for each such choice
// (find makes it on first asking) with its own task inbox. A user subscribed to a pool lists it in
// his subscribed_resourcepools, and his inbox folder then holds the pool's task inbox: taking that
// inbox out of the folder unsubscribes him. A process's signoff report is its tasks as they stand (each
// task's state, the user it went to, the comments given with its last action, its last change) written
// as HTML into the volume, for the client to fetch as a transient file.

import static standin.server.Wire.text;
import static standin.server.Wire.texts;

import java.util.*;

final class InboxCalls
{
    private InboxCalls()
    {
    }

    /** The inbox folder's out-of-office and surrogate properties, and the user's delegate. */
    static void seed(Store s)
    {
        s.types.get("User").props.put("inbox_delegate", new int[] { Store.REF, 0, 0 });
        Map<String, int[]> inbox = s.types.get("User_Inbox").props;
        inbox.put("start_date", new int[] { Store.DATE, 0, 0 });
        inbox.put("end_date", new int[] { Store.DATE, 0, 0 });
        inbox.put("surrogate_list", new int[] { Store.REF, 1, 0 });
        inbox.put("surrogate_st_dates", new int[] { Store.DATE, 1, 0 });
        inbox.put("surrogate_end_dates", new int[] { Store.DATE, 1, 0 });
        s.types.get("User").props.put("subscribed_resourcepools", new int[] { Store.REF, 1, 0 });
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        if (iface.equals("ICCTProcess") && op.equals("generateSignoffReport")) {
            StringBuilder html = new StringBuilder("<html><body><h1>" + Wire.escape(store.display(text(p[0]), "object_name")) + "</h1>\n<table border=\"1\">\n")
                .append("<tr><th>Task</th><th>State</th><th>Responsible</th><th>Comments</th><th>Last modified</th></tr>\n");
            List<String> tasks = new ArrayList<String>(store.values(text(p[0]), "root_task"));
            for (int i = 0; i < tasks.size(); i++) {
                String task = tasks.get(i);
                html.append("<tr><td>").append(Wire.escape(store.display(task, "object_name"))).append("</td><td>").append(Wire.escape(store.display(task, "task_state")))
                    .append("</td><td>").append(Wire.escape(store.display(task, "responsible_party")))
                    .append("</td><td>").append(Wire.escape(store.display(task, "comments"))).append("</td><td>")
                    .append(Wire.escape(store.display(task, "last_mod_date"))).append("</td></tr>\n");
                tasks.addAll(store.values(task, "child_tasks"));
            }
            String file = UUID.randomUUID() + "_signoff_report.html";
            CommandCallsLZ.toVolume(file, html.append("</table></body></html>\n").toString(), 1, "Cannot write the signoff report");
            out.put(1, Wire.union("string_value", "string_value", Wire.bytes(System.getProperty("java.io.tmpdir"))));
            out.put(2, Wire.union("string_value", "string_value", Wire.bytes(file)));
            return null;
        }
        if (iface.equals("ICCTResourcePool") && op.equals("find")) {
            out.put(3, Wire.bytes(pool(store, Wire.uidOf(p[0]), Wire.uidOf(p[1]))));
            out.put(4, Wire.bytes("TResourcePool"));
            return null;
        }
        if (!iface.equals("ICCTUser") || !Arrays.asList("getSurrogatesInfo", "setSurrogates", "removeSurrogate").contains(op)) {
            return unknown;
        }
        String user = text(p[0]), inbox = (String) store.objects.get(user).props.get("userinbox");
        List<String> users = store.values(inbox, "surrogate_list"), starts = store.values(inbox, "surrogate_st_dates"),
            ends = store.values(inbox, "surrogate_end_dates");
        String tasks = store.find("TaskInBox", "owner", user);
        if (op.equals("getSurrogatesInfo")) {
            ProjectSchemaCalls.uidSeqs(store, out, 1, users);
            out.put(3, Wire.union("seqValue", "seqValue", Wire.bytesList(starts)));
            out.put(4, Wire.union("seqValue", "seqValue", Wire.bytesList(ends)));
            return null;
        }
        if (op.equals("setSurrogates")) {             // a surrogate already listed gets the new dates
            List<String> add = texts(p[1]), from = texts(p[2]), to = texts(p[3]);
            for (int i = 0; i < add.size(); i++) {
                int at = users.indexOf(add.get(i));
                if (at < 0) {
                    users.add(add.get(i));
                    starts.add(from.get(i));
                    ends.add(to.get(i));
                    holds(store, add.get(i), tasks, true);
                } else {
                    starts.set(at, from.get(i));
                    ends.set(at, to.get(i));
                }
            }
        } else {                                      // the tasks the surrogate stands in on come back
            String surrogate = text(p[1]);
            int at = users.indexOf(surrogate);
            if (at >= 0) {
                users.remove(at);
                starts.remove(at);
                ends.remove(at);
                holds(store, surrogate, tasks, false);
            }
            List<String> claimed = new ArrayList<String>();
            for (String task : store.values(tasks, "tasks_to_perform")) {
                if (surrogate.equals(store.objects.get(task).props.get("active_surrogate"))) {
                    claimed.add(task);
                }
            }
            ProjectSchemaCalls.uidSeqs(store, out, 2, claimed);
        }
        store.set(inbox, "surrogate_list", users);
        store.set(inbox, "surrogate_st_dates", starts);
        store.set(inbox, "surrogate_end_dates", ends);
        return null;
    }

    /** Puts the task inbox into the surrogate's inbox folder, or takes it out; the user's own inbox stays as it is. */
    private static void holds(Store store, String surrogate, String tasks, boolean put)
    {
        if (surrogate.equals(store.objects.get(tasks).props.get("owner"))) {
            return;
        }
        String folder = (String) store.objects.get(surrogate).props.get("userinbox");
        List<String> contents = store.values(folder, "contents");
        contents.remove(tasks);
        if (put) {
            contents.add(tasks);
        }
        store.set(folder, "contents", contents);
    }

    /** The pool of the group and role (either may be null), made with its task inbox when there is none yet. */
    private static String pool(Store store, String group, String role)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ResourcePool") && Objects.equals(group, o.props.get("group")) && Objects.equals(role, o.props.get("role"))) {
                return o.uid;
            }
        }
        String name = (group == null ? "*" : store.name(group)) + "/" + (role == null ? "*" : store.name(role));
        String pool = store.create("ResourcePool", "group", group, "role", role);
        store.create("TaskInBox", "object_name", name, "owner", pool, "new_tasks_flag", "false", "tasks_to_perform", new ArrayList<String>());
        return pool;
    }

    /**
     * After a change of a relation: a user's subscribed pools put their task inboxes into his inbox
     * folder, and a pool's task inbox taken out of the folder takes the pool off his subscriptions.
     */
    static void subscriptions(Store store, String uid, String relation)
    {
        Store.Obj o = store.objects.get(uid);
        if (o != null && o.type.equals("User") && relation.equals("subscribed_resourcepools")) {
            String folder = (String) o.props.get("userinbox");
            List<String> contents = store.values(folder, "contents");
            contents.removeIf(c -> poolOf(store, c) != null);
            for (String pool : store.values(uid, relation)) {
                contents.add(store.find("TaskInBox", "owner", pool));
            }
            store.set(folder, "contents", contents);
        } else if (o != null && o.type.equals("User_Inbox") && relation.equals("contents")) {
            List<String> pools = new ArrayList<String>();
            for (String c : store.values(uid, relation)) {
                if (poolOf(store, c) != null) {
                    pools.add(poolOf(store, c));
                }
            }
            store.set((String) o.props.get("owning_user"), "subscribed_resourcepools", pools);
        }
    }

    /** The pool whose task inbox this is, or null. */
    private static String poolOf(Store store, String taskInbox)
    {
        Store.Obj o = store.objects.get(taskInbox);
        String owner = o == null ? null : (String) o.props.get("owner");
        return store.objects.containsKey(owner) && store.objects.get(owner).type.equals("ResourcePool") ? owner : null;
    }
}
