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


import java.io.File;
import java.util.*;

final class ExportObjectsCalls
{
    /** The business rule groups the export offers, as the store's types (an "Iman" type by the rest of its name). */
    private static final Set<String> RULE_GROUPS = new HashSet<String>(Arrays.asList("NameRule", "NameField", "DeepCopyRule", "ImanGRM",
        "TypeCannedMethod", "ImanCompoundPropDef", "HideTypeRule", "IdContextRule", "PropRule", "Extension", "TypeBMOperation", "PropertyBMOperation"));
    /** What the store sets on each object it makes: not written, not compared. */
    private static final Set<String> KEPT = new HashSet<String>(Arrays.asList("object_type", "creation_date", "last_mod_date"));
    /** A rule line's attribute: its name (a list's entry NAME.INDEX) and its value. */
    private static final java.util.regex.Pattern ATTRIBUTE = java.util.regex.Pattern.compile("([\\w.]+)=\"([^\"]*)\"");

    private ExportObjectsCalls()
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
            case "ICCTImportExportService.exportBusinessRules": {   // the rules of the groups chosen (ALL: every group), a rule a line
                List<String> groups = texts(p[0] instanceof Map ? ((Map<?, ?>) p[0]).get("seqValue") : null);
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rules>\n");
                for (Store.Obj o : store.objects.values()) {
                    String group = o.type.startsWith("Iman") && !o.type.equals("ImanGRM") && !o.type.equals("ImanCompoundPropDef") ? o.type.substring(4) : o.type;
                    if (!RULE_GROUPS.contains(group) || !(groups.isEmpty() || groups.contains("ALL") || groups.contains(group))) {
                        continue;
                    }
                    xml.append(" <rule type=\"").append(escape(o.type)).append('"');
                    for (Map.Entry<String, Object> e : new TreeMap<String, Object>(o.props).entrySet()) {
                        List<?> values = e.getValue() instanceof List ? (List<?>) e.getValue() : Collections.singletonList(e.getValue());
                        for (int i = 0; e.getValue() != null && !KEPT.contains(e.getKey()) && i < values.size(); i++) {
                            xml.append(' ').append(e.getKey()).append(e.getValue() instanceof List ? "." + i : "").append("=\"")
                               .append(escape(String.valueOf(values.get(i)))).append('"');
                        }
                    }
                    xml.append("/>\n");
                }
                String name = UUID.randomUUID() + "/business_rules.xml";
                CommandCallsLZ.toVolume(name, xml.append("</rules>\n").toString(), 1, "Cannot write the business rules file");
                out.put(1, bytes(name));
                return null;
            }
            case "ICCTImportExportService.importBusinessRules": {   // the file's rules made; one there already left as it is
                File file = new File(text(p[1]), text(p[0]));
                String[] lines = CommandCallsLZ.toVolume(file.getAbsolutePath(), null, 1, "Cannot read the business rules file " + file.getName()).split("\n");
                StringBuilder log = new StringBuilder();
                for (String line : lines) {
                    if (!line.trim().startsWith("<rule ")) {
                        continue;
                    }
                    java.util.regex.Matcher m = ATTRIBUTE.matcher(line);
                    Map<String, Object> props = new TreeMap<String, Object>();
                    while (m.find()) {
                        String key = m.group(1), value = m.group(2).replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
                        int dot = key.lastIndexOf('.');
                        if (dot > 0 && key.substring(dot + 1).matches("\\d+")) {
                            @SuppressWarnings("unchecked")
                            List<Object> list = (List<Object>) props.computeIfAbsent(key.substring(0, dot), k -> new ArrayList<Object>());
                            list.add(value);
                        } else {
                            props.put(key, value);
                        }
                    }
                    String type = (String) props.remove("type");
                    if (type == null || store.types.get(type) == null) {
                        throw new Services.Fault(9341, "The line is no business rule of a known type: " + line.trim());
                    }
                    boolean there = false;
                    for (Store.Obj o : store.objects.values()) {
                        Map<String, Object> have = new TreeMap<String, Object>(o.props);
                        have.keySet().removeAll(KEPT);
                        have.values().removeIf(Objects::isNull);
                        there |= o.type.equals(type) && have.equals(props);
                    }
                    if (!there) {
                        store.objects.get(store.create(type)).props.putAll(props);
                    }
                    log.append(there ? "Left " : "Imported ").append(type).append(' ').append(props).append('\n');
                }
                String name = UUID.randomUUID() + "/business_rules_import.log";
                CommandCallsLZ.toVolume(name, log.toString(), 1, "Cannot write the import log");
                out.put(2, bytes(name));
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
