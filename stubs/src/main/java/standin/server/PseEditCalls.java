package standin.server;

// Part of the server stand-in (see ServerStandIn): the structure editor's other edit calls on BOM
// lines (pack and unpack), worked on the lines of the Store. A packed line stands for its
// siblings of the same revision, which are hidden from its parent's lines until it is unpacked.
// Hooked from Services.call.

import static standin.server.Wire.text;

import java.util.*;

final class PseEditCalls
{
    private PseEditCalls()
    {
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (!iface.equals("ICCTBOMLine")) {
            return unknown;
        }
        switch (op) {
            case "pack": {
                // the siblings of the line's revision go under it; a line already hidden packs nothing
                String line = text(p[0]);
                List<String> parent = store.values(line, "bl_parent");
                List<String> siblings = parent.isEmpty() ? new ArrayList<String>() : store.values(parent.get(0), "bl_all_child_lines");
                if (!siblings.contains(line)) {
                    return null;
                }
                List<String> packed = store.values(line, "bl_packed_lines");
                for (String s : new ArrayList<String>(siblings)) {
                    if (!s.equals(line) && store.values(s, "bl_revision").equals(store.values(line, "bl_revision"))) {
                        siblings.remove(s);
                        packed.add(s);
                        store.objects.get(s).props.put("bl_pack_master", line);
                        PseCalls.post(store, new String[] { "4", s, parent.get(0), "" });
                    }
                }
                store.objects.get(parent.get(0)).props.put("bl_all_child_lines", siblings);
                packed(store, line, packed);
                return null;
            }
            case "unpack": {
                // the lines the line stands for are shown again after it
                String line = text(p[0]);
                List<String> packed = store.values(line, "bl_packed_lines"), parent = store.values(line, "bl_parent");
                if (packed.isEmpty()) {
                    return null;
                }
                List<String> siblings = store.values(parent.get(0), "bl_all_child_lines");
                String before = line;
                for (String s : packed) {
                    siblings.add(siblings.indexOf(before) + 1, s);
                    store.objects.get(s).props.remove("bl_pack_master");
                    PseCalls.post(store, new String[] { "3", s, parent.get(0), before });
                    before = s;
                }
                store.objects.get(parent.get(0)).props.put("bl_all_child_lines", siblings);
                packed(store, line, new ArrayList<String>());
                return null;
            }
            default:
                return unknown;
        }
    }

    /** The line stands for the lines given and itself; the client redraws it. */
    private static void packed(Store store, String line, List<String> packed)
    {
        Map<String, Object> props = store.objects.get(line).props;
        props.put("bl_packed_lines", packed);
        props.put("bl_is_packed", String.valueOf(!packed.isEmpty()));
        props.put("bl_pack_count", String.valueOf(packed.size() + 1));
        PseCalls.post(store, new String[] { "2", line, store.values(line, "bl_parent").get(0), "" });
    }
}
