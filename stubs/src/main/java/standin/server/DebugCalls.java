package standin.server;

// Part of the server stand-in (see ServerStandIn): the debug service's switches and logs (the Debug
// menu's Debug, Profiling, Performance monitor and SM tracking dialogs), kept on the site object, as
// are Profiling's SQL switches; Debug's memory statistics are this server's heap in use and free.
// The server's system log and journal are lists of lines there: the journal takes the comments sent,
// the system log what the switches report (SM logging and tracking: the change of this server's heap
// in use; CORBA profiling: the calls answered while it ran, by method; dump by class: the objects of
// the store by type; dump collections: the store's array properties, how many objects hold one and
// their entries; dump preferences: the preferences; an SQL profile report). Show .syslog and .jnl
// read their last lines. The store runs no SQL, so an SQL profile counts no statements; its server CPU
// time is this process's since the last report.

import static standin.server.Wire.union;

import java.lang.management.ManagementFactory;
import java.util.*;

final class DebugCalls
{
    private DebugCalls()
    {
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        if (!iface.equals("ICCTDebugService")) {
            return unknown;
        }
        Map<String, Object> site = store.objects.get(store.site).props;
        switch (op) {                                         // these leave the list of switches on as it is
            case "getSqlSwitches": {                          // Debug > Profiling: the SQL switches as last set, all off at first
                Object set = site.get("sql_switches");
                for (int i = 0; i < 5; i++) {
                    out.put(i, set != null && ((List<?>) set).get(i).equals(Boolean.TRUE));
                }
                return null;
            }
            case "setSqlSwitches":
            case "sqlProfileAndReset": {                      // the switches given; after the profile is taken, all off
                List<Boolean> set = new ArrayList<Boolean>();
                for (int i = 0; i < 5; i++) {
                    set.add(op.equals("setSqlSwitches") && Boolean.parseBoolean(String.valueOf(p[i])));
                }
                site.put("sql_switches", set);
                return null;
            }
            case "askMemoryStatistics": {                     // Debug > Debug: this server's heap, in use and free, in bytes
                Runtime heap = Runtime.getRuntime();
                out.put(0, union("seqValue", "seqValue", Wire.bytesList(Arrays.asList("heap in use", "heap free"))));
                out.put(1, union("seqValue", "seqValue", Arrays.asList((int) (heap.totalMemory() - heap.freeMemory()), (int) heap.freeMemory())));
                return null;
            }
            default:
                break;
        }
        List<String> on = list(site, "debug_on");
        switch (op) {
            case "startBMFdebug":
            case "startIPA":
            case "ipa":
                on.remove(op.equals("startBMFdebug") ? "BMFdebug" : "IPA");
                if (!op.equals("ipa") || Boolean.parseBoolean(String.valueOf(p[0]))) {
                    on.add(op.equals("startBMFdebug") ? "BMFdebug" : "IPA");
                }
                return null;
            case "stopBMFdebug":
            case "stopIPA":
                on.remove(op.equals("stopBMFdebug") ? "BMFdebug" : "IPA");
                return null;
            case "askCatchingIfail":                          // 0: none is caught
                out.put(0, Integer.parseInt(String.valueOf(site.getOrDefault("catch_ifail", "0"))));
                return null;
            case "catchThisIfail":
                site.put("catch_ifail", String.valueOf(p[0]));
                log(site, "syslog", "catching ifail " + p[0]);
                return null;
            case "journalComment":
                log(site, "journal", String.valueOf(p[0]));
                return null;
            case "dumpFile": {                                // 1 the system log, 2 the journal: the last lines within the bytes asked
                List<String> lines = list(site, String.valueOf(p[0]).equals("1") ? "syslog" : "journal");
                int room = Integer.parseInt(String.valueOf(p[1])), from = lines.size();
                while (from > 0 && (room -= lines.get(from - 1).length() + 1) >= 0) {
                    from--;
                }
                out.put(2, union("seqValue", "seqValue", Wire.bytesList(lines.subList(from, lines.size()))));
                return null;
            }
            case "startSMLogging":
                site.put("sm_logging", String.valueOf(inUse()));
                return null;
            case "reportSMLogging":
                log(site, "syslog", "SM logging: " + (inUse() - Long.parseLong(String.valueOf(site.getOrDefault("sm_logging", "0")))) + " bytes more in use");
                site.remove("sm_logging");
                return null;
            case "SMTracking":                                // module -1: 0 start, 1 print, 2 reset, 3 stop; -2: 0 heap statistics
                return smTracking(site, Integer.parseInt(String.valueOf(p[0])), Integer.parseInt(String.valueOf(p[1])));
            case "corbaProfileControl": {                     // 0 start, 1 end (report), 2 reset
                int what = Integer.parseInt(String.valueOf(p[0]));
                if (what == 1 && on.remove("corba_profile")) {
                    Map<String, Integer> calls = new TreeMap<String, Integer>();
                    for (String call : list(site, "corba_calls")) {
                        calls.merge(call, 1, Integer::sum);
                    }
                    log(site, "syslog", "CORBA profile: " + calls);
                } else if (what == 0 && !on.contains("corba_profile")) {
                    on.add("corba_profile");
                }
                if (what != 1) {
                    list(site, "corba_calls").clear();
                }
                return null;
            }
            case "sqlProfileReportAndReset": {                // name; out: calls, rows, errors, SQL time, SQL CPU, server CPU
                long cpu = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuTime();
                double server = (cpu - Long.parseLong(String.valueOf(site.getOrDefault("sql_report_cpu", String.valueOf(cpu))))) / 1e9;
                site.put("sql_report_cpu", String.valueOf(cpu));
                out.put(1, 0);
                out.put(2, 0);
                out.put(3, 0);
                out.put(4, 0.0);
                out.put(5, 0.0);
                out.put(6, server);
                log(site, "syslog", "SQL profile " + p[0] + ": 0 statements, server CPU " + server + " s");
                return null;
            }
            case "dumpByClass": {
                Map<String, Integer> types = new TreeMap<String, Integer>();
                for (Store.Obj o : store.objects.values()) {
                    types.merge(o.type, 1, Integer::sum);
                }
                log(site, "syslog", "objects by class: " + types);
                return null;
            }
            case "dumpPreferences":
                for (Map.Entry<String, List<String>> e : new TreeMap<String, List<String>>(store.preferences).entrySet()) {
                    log(site, "syslog", e.getKey() + " = " + e.getValue());
                }
                return null;
            case "dumpCollections": {                         // by array property: the objects holding one, their entries
                Map<String, List<Integer>> lists = new TreeMap<String, List<Integer>>();
                for (Store.Obj o : store.objects.values()) {
                    for (Map.Entry<String, Object> e : o.props.entrySet()) {
                        if (e.getValue() instanceof List) {
                            List<Integer> n = lists.computeIfAbsent(e.getKey(), k -> new ArrayList<Integer>(Arrays.asList(0, 0)));
                            n.set(0, n.get(0) + 1);
                            n.set(1, n.get(1) + ((List<?>) e.getValue()).size());
                        }
                    }
                }
                for (Map.Entry<String, List<Integer>> e : lists.entrySet()) {
                    log(site, "syslog", "collection " + e.getKey() + ": " + e.getValue().get(0) + " objects, " + e.getValue().get(1) + " entries");
                }
                return null;
            }
            case "rereadPreferences":                         // the store's preferences are read at each call
                return null;
            default:
                return unknown;
        }
    }

    /** Debug > Debug's Dump by class is offered, the other switches are on once started. */
    static boolean enabled(Store store, String name)
    {
        return name.equals("dumpByClass") || list(store.objects.get(store.site).props, "debug_on").contains(name);
    }

    /** Each call answered while CORBA profiling runs. */
    static void profile(Store store, String iface, String op)
    {
        Map<String, Object> site = store.objects.get(store.site).props;
        if (list(site, "debug_on").contains("corba_profile")) {
            list(site, "corba_calls").add(iface + "." + op);
        }
    }

    private static Object smTracking(Map<String, Object> site, int module, int code) throws Services.Fault
    {
        if (module == -2 && code == 0) {
            Runtime heap = Runtime.getRuntime();
            log(site, "syslog", "SM statistics: " + inUse() + " bytes in use, " + heap.freeMemory() + " free");
            return null;
        }
        if (module != -1 || code < 0 || code > 3) {
            throw new Services.Fault(1, "No SM tracking " + module + "/" + code);
        }
        if (code == 0) {
            site.put("sm_tracking", String.valueOf(inUse()));
            return null;
        }
        Object since = site.get("sm_tracking");
        if (since == null) {
            throw new Services.Fault(1, "SM tracking is not started.");
        }
        if (code == 1) {
            log(site, "syslog", "SM tracking: " + (inUse() - Long.parseLong(String.valueOf(since))) + " bytes more in use");
        } else if (code == 2) {
            site.put("sm_tracking", String.valueOf(inUse()));
        } else {
            site.remove("sm_tracking");
        }
        return null;
    }

    private static long inUse()
    {
        Runtime heap = Runtime.getRuntime();
        return heap.totalMemory() - heap.freeMemory();
    }

    static void log(Map<String, Object> site, String file, String line)
    {
        list(site, file).add(new Date() + " " + line);
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Map<String, Object> site, String name)
    {
        return (List<String>) site.computeIfAbsent(name, k -> new ArrayList<String>());
    }
}
