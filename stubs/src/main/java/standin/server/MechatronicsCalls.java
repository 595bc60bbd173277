package standin.server;

// Part of the server stand-in (see ServerStandIn): the mechatronics types and calls. A signal and a
// connection are items of their own classes (PSSignal, PSConnection) with the item types Signal and
// Connection and their revision types; a signal is made with its first revision, and the other item
// calls of their types (find, new ids) are the items' own. Hooked from Store() and Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.*;

final class MechatronicsCalls
{
    static void seed(Store store)
    {
        for (String[] t : new String[][] { { "PSSignal", "Signal" }, { "PSConnection", "Connection" } }) {
            store.type(t[0], "Item");
            store.type(t[1], t[0]);
            store.type(t[0] + "Rev", "ItemRevision");
            store.type(t[1] + " Revision", t[0] + "Rev");
            store.factories.put(t[1], t[0]);
            store.factories.put(t[1] + " Revision", t[0] + "Rev");
        }
    }

    /** Answers a call on a signal or connection type; Services.UNKNOWN when it is none. */
    static Object call(Services sv, Store store, String iface, String op, String self, Object[] p, Map<Integer, Object> out, String user)
    {
        if (!iface.equals("ICCTPSSignal") && !iface.equals("ICCTPSConnection")) {
            return Services.UNKNOWN;
        }
        if (!op.equals("createPSSignal")) {
            return sv.item(op, p, out);
        }
        // As the new-signal operation and the structure job send them: the id, the name, the item
        // type and the revision id; the signal's revision is of its type's revision type.
        Store.Type t = store.type(self);
        String named = text(((Map<?, ?>) p[2]).get("string_value"));
        String type = named != null && store.types.containsKey(named) ? named : t == null ? "Signal" : t.name;
        String signal = store.create(type, "item_id", text(p[0]), "object_name", text(p[1]), "owning_user", user);
        String revType = store.types.containsKey(type + " Revision") ? type + " Revision" : "PSSignalRev";
        String rev = store.create(revType, "item_revision_id", text(p[3]), "items_tag", signal,
                                  "object_name", text(p[1]), "owning_user", user);
        store.set(signal, "revision_list", Collections.singletonList(rev));
        out.put(4, bytes(signal));
        out.put(5, bytes(store.typeUidOf(signal)));
        return null;
    }
}
