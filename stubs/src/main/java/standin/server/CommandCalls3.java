package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands
// (com.velnerix.iman.commands.*), worked on the Store. Export objects: a second site the objects
// can be sent to, and the export itself, which writes the chosen objects with their properties
// into one XML file of the file volume (the export's objects.meta) (through the file-server stand-in) and hands its name back
// for the client to fetch with a transient read ticket (the file's name in the volume).

import static standin.server.Wire.bytes;
import static standin.server.Wire.escape;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;


import java.util.*;

final class CommandCalls3
{
    private CommandCalls3()
    {
    }

    /** A remote site beside the local one, as an export's target. */
    static void seed(Store store)
    {
        store.types.get("POM_imc").props.put("site_id", new int[] { Store.INT, 0, 0 });
        store.create("POM_imc", "name", "remotesite", "site_id", "1");
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTImportExportService.imanExport": {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<export>\n");
                for (String uid : texts(p[0])) {
                    Store.Obj o = store.objects.get(uid);
                    if (o == null) {
                        throw new Services.Fault(1, "No object " + uid);
                    }
                    xml.append(" <object uid=\"").append(uid).append("\" type=\"").append(escape(o.type)).append("\">\n");
                    for (Map.Entry<String, Object> e : new TreeMap<String, Object>(o.props).entrySet()) {
                        xml.append("  <property name=\"").append(escape(e.getKey())).append("\">")
                           .append(escape(String.valueOf(e.getValue()))).append("</property>\n");
                    }
                    xml.append(" </object>\n");
                }
                // the export's meta file, by the name the export dialog looks for in its folder
                String name = UUID.randomUUID() + "/objects.meta";
                CommandCallsLZ.toVolume(name, xml.append("</export>\n").toString(), 1, "Cannot write the export file");
                out.put(4, union("seqValue", "seqValue", Collections.singletonList(bytes(name))));
                out.put(5, union("seqValue", "seqValue", Collections.singletonList(bytes("text"))));
                CommandCallsLZ.transferred(store, "Export", texts(p[0]), Wire.string(p[1]));
                return null;
            }
            case "ICCTImanFile.getTransientFileTickets": {
                // A transient file is read through its name in the volume.
                List<Object> issued = new ArrayList<Object>(), codes = new ArrayList<Object>(), errors = new ArrayList<Object>();
                for (Object info : (List<?>) p[1]) {
                    issued.add(bytes(text(((Map<?, ?>) info).get("absolute_file_path"))));
                    codes.add(0);
                    errors.add(bytes(""));
                }
                out.put(2, codes);
                out.put(3, union("seqValue", "seqValue", errors));
                out.put(4, union("seqValue", "seqValue", issued));
                return null;
            }
            default:
                return unknown;
        }
    }

}
