package standin.server;

// Part of the server stand-in (see ServerStandIn): the system monitor service. The operations it
// monitors (by the number the Performance Monitor preferences give each, as the client's operations
// ask for them) are kept on the site object, switched on and off by enable and disable. An operation
// started while monitored gets a handle (its start time) and its two metrics, its status and a
// count, which the client fills in; its stop writes a line of them with the time it took to the
// server's system log (DebugCalls), and an update one of its metrics so far.

import static standin.server.Wire.union;

import java.util.*;

final class MonitorCalls
{
    private MonitorCalls()
    {
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (!iface.equals("ICCTSystemMonitorService")) {
            return unknown;
        }
        Map<String, Object> site = store.objects.get(store.site).props;
        List<String> on = store.values(store.site, "monitored_operations");
        String operation = String.valueOf(p[0]);
        switch (op) {
            case "enable":
            case "disable":
                on.remove(operation);
                if (op.equals("enable")) {
                    on.add(operation);
                }
                site.put("monitored_operations", on);
                return null;
            case "is_enabled":
                out.put(1, on.contains(operation));
                return null;
            case "start": {
                boolean monitored = on.contains(operation);
                out.put(1, monitored ? (int) (System.currentTimeMillis() / 1000) : 0);   // the handle: the start, in seconds
                out.put(2, 0);
                out.put(3, monitored ? 2 : 0);
                out.put(4, new ArrayList<Object>(monitored ? Arrays.asList(0, 0) : Collections.emptyList()));
                out.put(5, union("string_value", "string_value", Wire.bytes("")));
                out.put(6, new ArrayList<Object>(monitored ? Arrays.asList(union("numericid32", "numericid32", 0), union("counter32", "counter32", 0))
                                                           : Collections.emptyList()));
                return null;
            }
            case "update":
            case "stop": {
                // update: operation, handle, flags, extra flags, data, text, metrics; stop: operation, handle, start and
                // update status, flags, data, text, metrics
                boolean stop = op.equals("stop");
                long seconds = System.currentTimeMillis() / 1000 - Long.parseLong(String.valueOf(p[1]));
                StringBuilder metrics = new StringBuilder();
                for (Object m : p[stop ? 7 : 6] instanceof List ? (List<?>) p[stop ? 7 : 6] : Collections.emptyList()) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) m).entrySet()) {
                        metrics.append(e.getKey().equals("_d") ? "" : " " + e.getKey() + "=" + e.getValue());
                    }
                }
                DebugCalls.log(site, "syslog", "monitor: operation " + operation + (stop ? " stopped, status " + p[2] : " updated") + " after "
                                                + seconds + " s," + metrics + " " + Wire.string(p[stop ? 6 : 5]));
                return null;
            }
            default:
                return unknown;
        }
    }
}
