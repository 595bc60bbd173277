package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands
// (com.velnerix.iman.commands.*), worked on the Store: an object's owner changed (change ownership)
// and the logged-on user's privileges on an object (access): the owner and the dba group hold all
// privileges, others read only.

import static standin.server.Wire.text;
import static standin.server.Wire.texts;

import java.util.*;

final class CommandCalls2
{
    private CommandCalls2()
    {
    }

    /** Answers one proxy call, or returns unknown when it is not one of these commands'. */
    static Object call(Services s, Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
        throws Services.Fault
    {
        switch (op) {
            case "changeOwner":                 // object, new owning user, new owning group
                Store.Obj o = store.objects.get(text(p[0]));
                if (o == null || !store.objects.containsKey(text(p[1])) || !store.objects.containsKey(text(p[2]))) {
                    throw new Services.Fault(1, "No such object, user or group.");
                }
                o.props.put("owning_user", text(p[1]));
                o.props.put("owning_group", text(p[2]));
                return null;
            case "checkPrivileges":             // object, privilege names: one answer per name
                if (!iface.equals("ICCTAccessControlService")) {
                    return unknown;
                }
                Store.Obj target = store.objects.get(text(p[0]));
                boolean all = target != null && (s.user != null && s.user.equals(target.props.get("owning_user"))
                                                 || "dba".equals(store.name(s.group)));
                List<Object> granted = new ArrayList<Object>();
                for (String privilege : texts(p[1])) {
                    granted.add(all || "READ".equals(privilege));
                }
                out.put(2, granted);
                return null;
            default:
                return unknown;
        }
    }
}
