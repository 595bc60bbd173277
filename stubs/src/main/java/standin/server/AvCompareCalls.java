package standin.server;

// Part of the server stand-in (see ServerStandIn): the assembly view's compare with an EBOM (its
// accountability check). Each line under the roots of one side is matched with the lines of the
// same item under the roots of the other side (not below a side's stop lines; with the lowest level
// flag, lines with no lines under them only). A line takes the compare colour the client's map keys
// by number: 128 no match (or fewer than its quantity), 256 one match of its quantity, 512 more than
// its quantity, and 1024 / 2048 for the same where a match is of another revision. A structure
// line keeps it in bl_bg_colour_int_as_str, a view line in me_vl_bg_colour_int_as_str.
// A line put into a target view (a paste on its appearance group's line) is kept in the group as
// the node (or line) the client sends, and shown as an appearance line on the structure line it stands on, of the revision
// the rule of the view's window configures (as it is put in or opened, and again once the rule of the window it is made
// on changes).

import java.util.*;

final class AvCompareCalls
{
    private AvCompareCalls()
    {
    }

    /** The colour properties of structure and view lines (unset: not compared). */
    static void seed(Store store)
    {
        store.types.get("BOMLine").props.put("bl_bg_colour_int_as_str", new int[] { Store.STRING, 0, 0 });
        store.types.get("MEViewLine").props.put("me_vl_bg_colour_int_as_str", new int[] { Store.STRING, 0, 0 });
        store.type("MEAppearanceLine", "MEViewLine", "me_apprl_bom_line:9", "me_vl_item_rev:9");
        store.runtimeTypes.add("MEAppearanceLine");
    }

    /** The line a path node stands on, or the line itself. */
    private static String standsOn(Store store, String nodeOrLine)
    {
        List<String> on = store.values(nodeOrLine, "bom_line");
        return on.isEmpty() ? nodeOrLine : on.get(0);
    }

    /** Puts the group's contents under its view's line, one appearance line each. */
    static void contents(Store store, String groupLine)
    {
        for (String kept : store.values(store.values(groupLine, "me_cl_source").get(0), "group_contents")) {
            String rev = revision(store, groupLine, kept);
            if (rev != null) {   // none where no entry of the view's rule configures one
                line(store, groupLine, kept, rev);
            }
        }
    }

    /** The revision the rule of the group line's view configures of the line what the group keeps stands on (none where
     *  no entry of it configures one), whichever revision that line shows in its own window. */
    private static String revision(Store store, String groupLine, String kept)
    {
        String bomLine = standsOn(store, kept);
        return PseCalls.configured(store, store.values(groupLine, "me_cl_window").get(0), (String) store.objects.get(bomLine).props.get("bl_parent"),
                                   PseCalls.pasted(store, bomLine));
    }

    /** The appearance line of what the group keeps (a node on a structure line, or the line), under the group's line. */
    private static String line(Store store, String groupLine, String kept, String rev)
    {
        String bomLine = standsOn(store, kept);
        String line = store.create("MEAppearanceLine", "me_cl_display_string", text(store, rev), "me_cl_source", kept,
                                   "me_cl_window", store.values(groupLine, "me_cl_window").get(0), "me_cl_parent", groupLine,
                                   "me_cl_has_children", "false", "me_cl_is_descendant", "false", "me_apprl_bom_line", bomLine,
                                   "me_vl_item_rev", rev);
        List<String> lines = store.values(groupLine, "me_cl_child_lines");
        lines.add(line);
        store.objects.get(groupLine).props.put("me_cl_child_lines", lines);
        store.objects.get(groupLine).props.put("me_cl_has_children", "true");
        return line;
    }

    private static String text(Store store, String rev)
    {
        return store.display(store.values(rev, "items_tag").get(0), "item_id") + "/" + store.display(rev, "item_revision_id");
    }

    /** Each view's window made on the window (its rule changed) takes its rule, also one with no group line yet (its tab
     *  not shown), which configures its lines again: one that shows no revision now leaves its group line, one of another
     *  revision is read again with it, and what the group keeps that shows a revision again is put back. */
    static void reconfigure(Store store, String window, String rule)
    {
        for (Store.Obj view : store.objects.values()) {
            if (view.type.equals("MEAssemblyWindow") && store.values(view.uid, "bom_window").contains(window)) {
                view.props.put("revision_rule", rule);
            }
        }
        for (Store.Obj group : new ArrayList<Store.Obj>(store.objects.values())) {
            List<String> view = store.values(group.uid, "me_cl_window");
            if (!group.type.equals("MEAppearanceGroupLine") || view.isEmpty() || !store.values(view.get(0), "bom_window").contains(window)) {
                continue;
            }
            List<String> left = store.values(group.uid, "me_cl_child_lines");
            for (String kept : store.values(store.values(group.uid, "me_cl_source").get(0), "group_contents")) {
                String line = left.stream().filter(l -> kept.equals(store.objects.get(l).props.get("me_cl_source"))).findFirst().orElse(null);
                String rev = revision(store, group.uid, kept);
                List<String> lines = store.values(group.uid, "me_cl_child_lines");
                left.remove(line);
                if (line == null && rev != null) {
                    PseChangeCalls.post(store, 0, line(store, group.uid, kept, rev), group.uid);
                } else if (line != null && rev == null) {
                    lines.remove(line);
                    group.props.put("me_cl_child_lines", lines);
                    group.props.put("me_cl_has_children", String.valueOf(!lines.isEmpty()));
                    PseChangeCalls.post(store, 1, line, group.uid);
                } else if (line != null && !store.values(line, "me_vl_item_rev").contains(rev)) {
                    store.objects.get(line).props.put("me_vl_item_rev", rev);
                    store.objects.get(line).props.put("me_cl_display_string", text(store, rev));
                    PseChangeCalls.post(store, 2, line, group.uid);
                }
            }
        }
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        switch (iface + "." + op) {
            case "ICCTMEAppearanceGroupLine.add": {
                // the node (or line) put into the group line's group, and its line under the group line (an add on the window's board)
                String groupLine = Wire.uidOf(p[0]), group = store.values(groupLine, "me_cl_source").get(0);
                String on = standsOn(store, Wire.uidOf(p[1]));
                if (store.values(on, "bl_revision").isEmpty()) {
                    throw new IllegalArgumentException(Services.noRevision(store, on, "it cannot be put in a view."));
                }
                List<String> kept = store.values(group, "group_contents");
                kept.add(Wire.uidOf(p[1]));
                store.objects.get(group).props.put("group_contents", kept);
                // its line of the revision the view's rule configures (none where no entry of it configures one, as contents)
                String rev = revision(store, groupLine, Wire.uidOf(p[1])), line = rev == null ? null : line(store, groupLine, Wire.uidOf(p[1]), rev);
                if (line != null) {
                    PseChangeCalls.post(store, 0, line, groupLine);
                }
                out.put(3, Wire.bytes(line));
                out.put(4, Wire.bytes(store.typeUidOf(line)));
                return null;
            }
            case "ICCTMECfgLine.bomCompareSetStopLines":
            case "ICCTMEAppearanceGroupLine.bomCompareSetStopLines":
                // the lines of a view below which a compare does not look
                store.objects.get(Wire.text(p[0])).props.put("compare_stops", Wire.texts(p[1]));
                return null;
            case "ICCTMEAppearancePathNode.acctabilityCheck": {
                boolean lowest = (Short.parseShort(String.valueOf(p[2])) & 2) != 0;
                List<String> one = lines(store, Wire.texts(p[0]), lowest), other = lines(store, Wire.texts(p[1]), lowest);
                colour(store, one, other);
                colour(store, other, one);
                out.put(5, new ArrayList<Object>());
                out.put(6, new ArrayList<Object>());
                out.put(7, new ArrayList<Object>());
                out.put(8, new ArrayList<Object>());
                return null;
            }
            case "ICCTMEAppearancePathNode.clearAcctabilityCheck": {
                // the client sends the windows of the compared structures: every line of them loses its colour
                List<String> windows = Wire.texts(p[0]);
                for (Store.Obj line : store.objects.values()) {
                    if (windows.contains(line.props.get("bl_window")) || windows.contains(line.props.get("me_cl_window"))) {
                        line.props.remove(colourProperty(store, line.uid));
                    }
                }
                return null;
            }
            default:
                return unknown;
        }
    }

    /** The lines under the roots, down to each root's stop lines. */
    private static List<String> lines(Store store, List<String> roots, boolean lowest)
    {
        List<String> found = new ArrayList<String>();
        for (String root : roots) {
            Set<String> stops = new HashSet<String>(store.values(root, "compare_stops"));
            Deque<String> todo = new ArrayDeque<String>(children(store, root));
            while (!todo.isEmpty()) {
                String line = todo.pop();
                List<String> under = stops.contains(line) ? Collections.<String>emptyList() : children(store, line);
                if (!lowest || under.isEmpty()) {
                    found.add(line);
                }
                todo.addAll(under);
            }
        }
        return found;
    }

    private static List<String> children(Store store, String line)
    {
        List<String> c = store.values(line, "bl_all_child_lines");
        return c.isEmpty() ? store.values(line, "me_cl_child_lines") : c;
    }

    /** Colours each line of the side by its matches on the other side, as the client colours a compare's result. */
    private static void colour(Store store, List<String> side, List<String> other)
    {
        for (String line : side) {
            if (!store.objects.containsKey(line)) {
                continue;
            }
            String rev = revision(store, line);
            double quantity = quantity(store, line), matched = 0;
            boolean diffRev = false;
            for (String o : other) {
                String r = revision(store, o);
                if (rev != null && r != null && store.values(rev, "items_tag").equals(store.values(r, "items_tag"))) {
                    matched += quantity(store, o);
                    diffRev |= !rev.equals(r);
                }
            }
            int code = matched == 0 || matched < quantity ? 128 : matched == quantity ? 256 : 512;
            store.objects.get(line).props.put(colourProperty(store, line), String.valueOf(diffRev && code != 128 ? code * 4 : code));
        }
    }

    private static String revision(Store store, String line)
    {
        List<String> rev = store.values(line, store.objects.get(line).type.equals("MEAppearanceLine") ? "me_vl_item_rev" : "bl_revision");
        return rev.isEmpty() ? null : rev.get(0);
    }

    private static double quantity(Store store, String line)
    {
        try {
            return Double.parseDouble(store.display(line, "bl_quantity"));
        } catch (RuntimeException e) {
            return 1;                               // no quantity: one
        }
    }

    private static String colourProperty(Store store, String line)
    {
        return store.objects.get(line).type.equals("BOMLine") ? "bl_bg_colour_int_as_str" : "me_vl_bg_colour_int_as_str";
    }
}
