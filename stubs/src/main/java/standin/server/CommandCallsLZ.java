package standin.server;

// Part of the server stand-in (see ServerStandIn): calls of the shared commands l to z
// (com.velnerix.iman.commands.*), worked on the Store. A subscription action handler's execution
// time and override flag are properties of the handler object ("execution_time", "override_flag").

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.util.*;

final class CommandCallsLZ
{
    private CommandCallsLZ()
    {
    }

    /** The form type a new URL is made of (NewURLOperation's "Web Link", holding its "url"). */
    static void seed(Store store)
    {
        store.type("Web Link", "Form", "url:8:256");
        store.factories.put("Web Link", "Form");
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTSubscriptionActionHandler.askOverrideFlag":
                out.put(1, "true".equals(store.display(text(p[0]), "override_flag")));
                return null;
            case "ICCTSubscriptionActionHandler.askExecutionTime":   // the handler's time as the client's date text, empty when unset
                out.put(1, union("string_value", "string_value", bytes(store.display(text(p[0]), "execution_time"))));
                return null;
            default:
                return unknown;
        }
    }
}
