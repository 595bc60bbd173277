package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls the shared commands
// (com.velnerix.iman.commands.*) make that the other parts of the stand-in do not answer, worked
// on the Store. Archive and restore: archiving records the medium, device, file and comments on
// each object; a restore request is a TransferPending object listing the objects to restore.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class CommandCalls
{
    /** Values of getPendingRequests' request type. */
    private static final int ARCHIVE = 1, RESTORE = 2;

    private final Store store;

    CommandCalls(Store store)
    {
        this.store = store;
    }

    /** The types and properties the commands' calls work on. */
    static void seed(Store store)
    {
        store.type("TransferPending", "POM_application_object", "obj_list:9:a", "activity:5", "comments:8");
        store.types.get("WorkspaceObject").props.put("archive_date", new int[] { Store.DATE, 0, 0 });
    }

    /** Answers one proxy call, or returns unknown when it is not one of the commands'. */
    Object call(String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (!iface.equals("ICCTArchiveRestoreService")) {
            return unknown;
        }
        switch (op) {
            case "archive":
                // medium, logical device, file name, comments, then the objects
                for (String uid : texts(p[4])) {
                    Store.Obj o = store.objects.get(uid);
                    if (o != null) {
                        o.props.put("archive_date", o.props.get("last_mod_date"));
                        o.props.put("archive_details", Arrays.asList(text(p[0]), text(p[1]), text(p[2]), text(p[3])));
                    }
                }
                return null;
            case "markForRestore":
                String request = store.create("TransferPending", "obj_list", new ArrayList<String>(texts(p[0])),
                                              "activity", String.valueOf(RESTORE));
                out.put(1, union("seqValue", "seqValue", new ArrayList<Object>(Collections.singletonList(bytes(request)))));
                return null;
            case "getRestoreRequestDetails":
                // the details of the first object that was archived
                List<Object> details = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    Store.Obj o = store.objects.get(uid);
                    Object d = o == null ? null : o.props.get("archive_details");
                    if (d != null && details.isEmpty()) {
                        for (Object s : (List<?>) d) {
                            details.add(union("string_value", "string_value", bytes((String) s)));
                        }
                    }
                }
                out.put(1, details);
                return null;
            case "getPendingRequests":
                List<Object> requests = new ArrayList<Object>(), objects = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("TransferPending") && String.valueOf(p[0]).equals(o.props.get("activity"))) {
                        requests.add(bytes(o.uid));
                        objects.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, union("seqValue", "seqValue", requests));
                out.put(2, union("seqValue", "seqValue", objects));
                return null;
            case "modifyPendingRestoreRequest":
                store.set(text(p[0]), "obj_list", texts(p[1]));
                return null;
            case "deletePendingRequest":
                store.delete(text(p[0]));
                return null;
            default:
                return unknown;
        }
    }
}
