package standin.server;

// Part of the server stand-in (see ServerStandIn): the modular variants of the structure editor's
// variant tab (its modular card), answered from the Store. A module is an item revision holding
// options, each defined by a line of the modular variability language (MVL): visibility, name,
// type, a quoted description, "=" and the allowed values, then the default, for instance
// public fuel string "fuel kind" = "petrol", "diesel" "petrol". Options are numbered in the order
// they are defined; a revision's expert MVL text is kept as given. Hooked from PseCalls.call.

import java.util.*;

final class ModularCalls
{
    private static final List<String> TYPES = Arrays.asList("logical", "integer", "real", "string");

    static void seed(Store store)
    {
        store.type("OveOption", "POM_application_object", "option_id:8", "module:9", "object_name:8", "object_desc:8",
                   "visibility:8", "value_type:8", "allowed:8:a", "default_value:8");
        store.types.get("ItemRevision").props.put("mvl_text", new int[] { Store.STRING, 0, 0 });
    }

    /** Whether the revision is a module: it holds options or MVL text. */
    static boolean module(Store store, String rev)
    {
        return !store.display(rev, "mvl_text").isEmpty() || !options(store, rev).isEmpty();
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out)
    {
        if (!iface.equals("ICCTVariantService")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "askLineMvl":
                out.put(1, Wire.union("string_value", "string_value", Wire.bytes(store.display(revision(store, p[0]), "mvl_text"))));
                return null;
            case "setLineMvl":
                store.objects.get(revision(store, p[0])).props.put("mvl_text", Wire.text(p[1]));
                modules(store, revision(store, p[0]));
                return null;
            case "lineDefineOption":
                define(store, revision(store, p[0]), Wire.text(p[1]));
                return null;
            case "lineDeleteOption":
                store.objects.remove(option(store, p[1]));
                modules(store, revision(store, p[0]));
                return null;
            case "listModuleOptions": {
                // the options of the module the item id names in the window, its top line's when blank
                String id = Wire.text(p[1]);
                List<Integer> ids = new ArrayList<Integer>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("BOMLine") && store.values(o.uid, "bl_window").contains(Wire.text(p[0]))
                        && (id.isEmpty() ? store.values(o.uid, "bl_parent").isEmpty() : id.equals(store.display(o.uid, "bl_item_item_id")))) {
                        for (String opt : options(store, (String) o.props.get("bl_revision"))) {
                            if (!ids.contains(Integer.valueOf(store.display(opt, "option_id")))) {
                                ids.add(Integer.valueOf(store.display(opt, "option_id")));
                            }
                        }
                    }
                }
                out.put(2, ids);
                return null;
            }
            case "describeOption": {
                String opt = option(store, p[0]);
                String item = store.values(store.values(opt, "module").get(0), "items_tag").get(0);
                out.put(1, Wire.union("string_value", "string_value", Wire.bytes(store.display(item, "item_id"))));
                out.put(2, Wire.union("string_value", "string_value", Wire.bytes(store.display(opt, "object_name"))));
                out.put(3, Wire.union("string_value", "string_value", Wire.bytes(store.display(opt, "object_desc"))));
                out.put(4, store.display(opt, "visibility"));
                out.put(5, 0);                                   // a native option: defined here, based on nothing
                out.put(6, store.display(opt, "value_type"));
                out.put(7, 0);
                out.put(8, !store.display(opt, "default_value").isEmpty());
                return null;
            }
            case "askOptionAllowedStrings": {
                String opt = option(store, p[0]);
                out.put(1, Wire.bytesList(store.values(opt, "allowed")));
                out.put(2, Wire.union("string_value", "string_value", Wire.bytes(store.display(opt, "default_value"))));
                return null;
            }
            case "askOptionDefaultLogical":
                out.put(1, "true".equals(store.display(option(store, p[0]), "default_value")));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    /** Adds the option an MVL definition gives to the module; a name the module has already, or an unknown type, is refused. */
    private static void define(Store store, String rev, String mvl)
    {
        List<String> t = tokens(mvl);
        if (t.size() < 3 || !TYPES.contains(t.get(2)) || !Arrays.asList("public", "private").contains(t.get(0))) {
            throw new IllegalArgumentException("Not an option definition: " + mvl);
        }
        for (String opt : options(store, rev)) {
            if (store.display(opt, "object_name").equals(t.get(1))) {
                throw new IllegalArgumentException("The module already has an option " + t.get(1) + ".");
            }
        }
        int i = 3;
        String desc = i < t.size() && t.get(i).startsWith("\"") ? unquote(t.get(i++)) : "";
        List<String> allowed = new ArrayList<String>();
        if (i < t.size() && t.get(i).equals("=")) {
            do {
                allowed.add(unquote(t.get(++i)));
                i++;
            } while (i < t.size() && t.get(i).equals(","));
        }
        String def = i < t.size() ? unquote(t.get(i)) : "";
        int n = 0;
        for (Store.Obj o : store.objects.values()) {
            n = o.type.equals("OveOption") ? Math.max(n, Integer.parseInt((String) o.props.get("option_id"))) : n;
        }
        String opt = store.create("OveOption", "option_id", String.valueOf(n + 1), "module", rev,
                                  "object_name", t.get(1), "object_desc", desc, "visibility", t.get(0).equals("public") ? "0" : "1",
                                  "value_type", String.valueOf(TYPES.indexOf(t.get(2)) + 1), "default_value", def);
        store.set(opt, "allowed", allowed);
        modules(store, rev);
    }

    /** The MVL words, quoted texts (with their quotes) and the signs "=" and ",". */
    private static List<String> tokens(String mvl)
    {
        List<String> tokens = new ArrayList<String>();
        for (int i = 0; i < mvl.length();) {
            char c = mvl.charAt(i);
            int end = i + 1;
            if (c == '"' || c == '\'') {
                while (end < mvl.length() && mvl.charAt(end) != c) {
                    end += mvl.charAt(end) == '\\' ? 2 : 1;
                }
                end++;
            } else if (!Character.isWhitespace(c) && c != '=' && c != ',') {
                while (end < mvl.length() && !Character.isWhitespace(mvl.charAt(end)) && "=,\"'".indexOf(mvl.charAt(end)) < 0) {
                    end++;
                }
            }
            if (!Character.isWhitespace(c)) {
                tokens.add(mvl.substring(i, Math.min(end, mvl.length())));
            }
            i = end;
        }
        return tokens;
    }

    private static String unquote(String token)
    {
        return token.startsWith("\"") || token.startsWith("'") ? token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1") : token;
    }

    private static String revision(Store store, Object line)
    {
        return (String) store.objects.get(Wire.text(line)).props.get("bl_revision");
    }

    private static String option(Store store, Object id)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("OveOption") && String.valueOf(id).equals(o.props.get("option_id"))) {
                return o.uid;
            }
        }
        throw new IllegalArgumentException("No option " + id + ".");
    }

    private static List<String> options(Store store, String rev)
    {
        List<String> found = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("OveOption") && rev != null && rev.equals(o.props.get("module"))) {
                found.add(o.uid);
            }
        }
        return found;
    }

    /** Marks each line of the revision as a module's, or not. */
    private static void modules(Store store, String rev)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BOMLine") && rev.equals(o.props.get("bl_revision"))) {
                o.props.put("bl_has_module", String.valueOf(module(store, rev)));
            }
        }
    }
}
