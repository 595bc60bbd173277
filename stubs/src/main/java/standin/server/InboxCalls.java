package standin.server;

// Part of the server stand-in (see ServerStandIn): what a user's inbox settings keep. His out-of-office
// dates are properties of his inbox folder, and the one who takes his tasks meanwhile is his
// inbox_delegate (a group member or a resource pool). His surrogates are the users who may act on his
// tasks from a start date to an end date. They are kept on the user's inbox folder, in the properties
// the client reads back after a change (surrogate_list, surrogate_st_dates, surrogate_end_dates); while
// a user is a surrogate, his inbox folder also holds the task inbox of the user he stands in for.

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
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (!iface.equals("ICCTUser") || !Arrays.asList("getSurrogatesInfo", "setSurrogates", "removeSurrogate").contains(op)) {
            return unknown;
        }
        String user = text(p[0]), inbox = (String) store.objects.get(user).props.get("userinbox");
        List<String> users = store.values(inbox, "surrogate_list"), starts = store.values(inbox, "surrogate_st_dates"),
            ends = store.values(inbox, "surrogate_end_dates");
        String tasks = store.find("TaskInBox", "owner", user);
        if (op.equals("getSurrogatesInfo")) {
            AdminCalls2.uidSeqs(store, out, 1, users);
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
            AdminCalls2.uidSeqs(store, out, 2, claimed);
        }
        store.set(inbox, "surrogate_list", users);
        store.set(inbox, "surrogate_st_dates", starts);
        store.set(inbox, "surrogate_end_dates", ends);
        return null;
    }

    /** Puts the task inbox into the surrogate's inbox folder, or takes it out. */
    private static void holds(Store store, String surrogate, String tasks, boolean put)
    {
        String folder = (String) store.objects.get(surrogate).props.get("userinbox");
        List<String> contents = store.values(folder, "contents");
        contents.remove(tasks);
        if (put) {
            contents.add(tasks);
        }
        store.set(folder, "contents", contents);
    }
}
