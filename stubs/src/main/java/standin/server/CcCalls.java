package standin.server;

// Part of the server stand-in (see ServerStandIn): the collaboration context (CC) application's calls.
// A configuration context is saved from a structure the application shows: made of the type given (the
// type's own when none is), with the name and description given; the revision and variant rules are then
// set on it as on any object; Save configuration as pastes it under configuration_context of what the view
// configures (a structure context or the CC), which holds that one. Find clipboard items finds a line by its
// appearance path node: the lines of the structure shown that stand for the node's element in its context.
// MPP's save as CC makes a CC of the type MECollaborationContext and a structure context (product, process, plant) of the type given for each structure,
// added to the CC under IMAN_CCContext, which the CC then lists as its structure_contexts (not among its default children).

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class CcCalls
{
    private CcCalls()
    {
    }

    /**
     * A configuration context is named and described, and keeps the variant rule saved with it as it keeps its revision
     * rule; a collaboration context may hold one.
     */
    static void seed(Store store)
    {
        Map<String, int[]> props = store.types.get("ConfigurationContext").props;
        props.put("object_name", new int[] { Store.STRING, 0, 32 });
        props.put("object_desc", new int[] { Store.STRING, 0, 240 });
        props.put("variant_rule", new int[] { Store.REF, 0, 0 });
        // a collaboration context's own configuration, which its navigator shows it in
        store.types.get("CCObject").props.put("config_context", new int[] { Store.REF, 0, 0 });
        // the configuration Save configuration as makes on the CC's navigator, pasted under it as under a structure context
        store.types.get("CCObject").props.put("configuration_context", new int[] { Store.REF, 0, 0 });
        // the CC MPP saves its product, process and plant into: its structure contexts (IMAN_CCContext) and what each holds
        store.type("MECollaborationContext", "CCObject");
        store.factories.put("MECollaborationContext", "CCObject");
        store.types.get("CCObject").props.put("structure_contexts", new int[] { Store.REF, 1, 0 });
        store.types.get("CCObject").props.put("IMAN_CCContext", new int[] { Store.REF, 1, 0 });
        store.preference("CCObject_DefaultChildProperties", "IMAN_CCContext");   // CC's navigator lists its structures by it
        store.preference("StructureContext_DefaultChildProperties", "contents", "configuration_context");
        store.types.get("StructureContext").props.put("contents", new int[] { Store.REF, 1, 0 });
        for (String t : new String[] { "MEProductContext", "MEProcessContext", "MEPlantContext" }) {
            store.type(t, "StructureContext");
            store.factories.put(t, "StructureContext");   // its type and objects are the client's structure context ones
        }
    }

    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out, String user, String group, Object unknown)
        throws Services.Fault
    {
        if (iface.equals("ICCTConfigurationContext") && op.equals("create")) {
            String given = text(((Map<?, ?>) p[0]).get("string_value"));
            Store.Type t = given == null || given.isEmpty() ? store.type(self) : store.types.get(given);
            if (t == null || !store.classes(t).contains("ConfigurationContext")) {
                throw new Services.Fault(1, "No configuration context type " + given);
            }
            String made = store.create(t.name, "object_name", text(((Map<?, ?>) p[1]).get("string_value")),
                                       "object_desc", text(((Map<?, ?>) p[2]).get("string_value")), "owning_user", user, "owning_group", group);
            out.put(3, bytes(made));
            out.put(4, bytes(t.uid));
            return null;
        }
        if (iface.equals("ICCTStructureContext") && op.equals("create")) {
            // a structure context of the type given, with the name given; MPP's save as CC makes one a structure
            String given = text(((Map<?, ?>) p[0]).get("string_value"));
            Store.Type t = store.types.get(given);
            if (t == null || !store.classes(t).contains("StructureContext")) {
                throw new Services.Fault(1, "No structure context type " + given);
            }
            String made = store.create(t.name, "object_name", text(((Map<?, ?>) p[1]).get("string_value")), "contents", new ArrayList<String>(),
                                       "owning_user", user, "owning_group", group);
            out.put(3, bytes(made));
            out.put(4, bytes(t.uid));
            return null;
        }
        if (op.equals("insertRelated") && "IMAN_CCContext".equals(text(p[1])) && store.objects.containsKey(text(p[0]))) {
            // a structure context added to a CC under IMAN_CCContext is one of its structure_contexts
            List<String> members = store.values(text(p[0]), "structure_contexts");
            members.addAll(Wire.texts(p[2]));
            store.set(text(p[0]), "structure_contexts", members);
            store.set(text(p[0]), "IMAN_CCContext", members);
            CaeCalls.related(store, members, out, 4);
            return null;
        }
        if ((op.equals("getChildrenInfo") || op.equals("getValidChildrenInfo")) && ((Map<?, ?>) p[1]).get("seqValue") == null
            && store.typeOf(text(p[0])) != null && store.classes(store.typeOf(text(p[0]))).contains("CCObject")) {
            // a CC's default children (the explorer's): its array references but structure_contexts, the list of what
            // it holds by IMAN_CCContext, so each structure shows once
            List<String> relations = new ArrayList<String>();
            for (Map.Entry<String, int[]> d : store.props(store.typeOf(text(p[0]))).entrySet()) {
                if (d.getValue()[0] == Store.REF && d.getValue()[1] == 1 && !d.getKey().equals("structure_contexts")) {
                    relations.add(Base64.getEncoder().encodeToString(bytes(d.getKey())));
                }
            }
            p[1] = Collections.singletonMap("seqValue", relations);
            return unknown;
        }
        if (iface.equals("ICCTCfgAttachmentWindow") && op.equals("closeWindow")) {
            // CC's navigator closed: the window and its lines stay, as the closed navigator's table still
            // refreshes its lines (of the CC and its structures) when their objects change, for the session
            return null;
        }
        if (iface.equals("ICCTBOMWindow") && op.equals("findConfigedBOMLinesForAbsOccOrAPN")) {
            // the window's lines an appearance path node names: its element's lines, in a window of the node's context
            String window = text(p[0]);
            Store.Obj node = store.objects.get(text(p[1]));
            List<String> top = store.values(window, "top_line");
            List<String> lines = new ArrayList<String>(), types = new ArrayList<String>();
            if (node != null && !top.isEmpty() && store.values(top.get(0), "bl_item").contains(node.props.get("context"))) {
                for (Store.Obj o : store.objects.values()) {
                    if (window.equals(o.props.get("bl_window")) && store.values(o.uid, "bl_item").contains(node.props.get("element"))) {
                        lines.add(o.uid);
                        types.add(store.typeUidOf(o.uid));
                    }
                }
            }
            out.put(5, Wire.bytesList(lines));
            out.put(6, Wire.bytesList(types));
            return null;
        }
        return unknown;
    }
}
