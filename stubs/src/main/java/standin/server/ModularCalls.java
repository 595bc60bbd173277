package standin.server;

// Part of the server stand-in (see ServerStandIn): the modular variants of the structure editor's
// variant tab (its modular card), answered from the Store. A module is an item revision holding
// options, each defined by a line of the modular variability language (MVL): visibility, name,
// type, a quoted description, "=" and the allowed values, then the default, for instance
// public fuel string "fuel kind" = "petrol", "diesel" "petrol". Options are numbered in the order
// they are defined; a revision's expert MVL text is kept as given. An option a module presents is
// a child module's option shown on the module (public 'MENG fuel' presents MENG:fuel, a path in
// brackets after it). A window's option set holds the values set for the options of its modules;
// the inform, warn and error checks of the modules' MVL text are run against them, and applying
// the set gives the options their set and fix constraints name a value. Hooked from Services.call.

import java.util.*;
import java.util.regex.*;

final class ModularCalls
{
    private static final List<String> TYPES = Arrays.asList("logical", "integer", "real", "string");
    /** An MVL statement's "if ... then" (the condition a group), and an option as item:option (a group each, quoted or not). */
    private static final String IF = "(?:\\bif\\s+((?:(?!\\bthen\\b).)+?)\\s+then\\s+)?";
    private static final String OPTION = "('(?:[^'\\\\]|\\\\.)*'|[^\\s:]+):('(?:[^'\\\\]|\\\\.)*'|[^\\s=!<>\\[]+)";
    /** A check's condition, kind and message; a comparison of an option's value; a rule setting or fixing a value. */
    private static final Pattern CHECK = Pattern.compile(IF + "\\b(inform|warn|error)\\s+\"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL);
    private static final Pattern COMPARISON = Pattern.compile(OPTION + "\\s*(!=|<=|>=|=|<|>)\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|\\S+)");
    private static final Pattern CONSTRAINT = Pattern.compile(IF + "\\b(set|fix)\\s+" + OPTION + "(?:\\[[^\\]]*\\])?\\s+to\\s+(\"(?:[^\"\\\\]|\\\\.)*\"|\\S+)", Pattern.DOTALL);

    static void seed(Store store)
    {
        store.type("OveOption", "POM_application_object", "option_id:8", "module:9", "object_name:8", "object_desc:8",
                   "visibility:8", "value_type:8", "allowed:8:a", "default_value:8",
                   "option_type:8", "based_on:8", "path:8", "mvl:8");
        store.factories.put("OveOption", "POM_application_object");         // the client has no type class of its own for it
        // each value "option id|path|how set|value"
        store.types.get("StoredOptionSet").props.put("mv_values", new int[] { Store.STRING, 1, 0 });
        // a variant configuration: a window's classic rule and its option sets, applied together
        store.type("VariantConfig", "POM_application_object", "legacy_rule:9", "option_sets:9:a");
        store.factories.put("VariantConfig", "POM_application_object");
        store.types.get("ItemRevision").props.put("mvl_text", new int[] { Store.STRING, 0, 0 });
    }

    /** Whether the revision is a module: it holds options or MVL text. */
    static boolean module(Store store, String rev)
    {
        return !store.display(rev, "mvl_text").isEmpty() || !options(store, rev).isEmpty();
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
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
                changed(store, p[0]);
                return null;
            case "lineDefineOption":
                define(store, revision(store, p[0]), Wire.text(p[1]));
                changed(store, p[0]);
                return null;
            case "lineChangeOption": {
                // the option defined again by its new MVL, keeping its id; the old one stays when the new is refused
                String old = option(store, p[1]);
                Store.Obj was = store.objects.remove(old);
                try {
                    store.objects.get(define(store, revision(store, p[0]), Wire.text(p[2]))).props.put("option_id", String.valueOf(p[1]));
                } catch (RuntimeException e) {
                    store.objects.put(old, was);
                    throw e;
                }
                changed(store, p[0]);
                return null;
            }
            case "lineDeleteOption":
                store.objects.remove(option(store, p[1]));
                modules(store, revision(store, p[0]));
                changed(store, p[0]);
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
                out.put(5, store.display(opt, "option_type"));  // native (0) or presented (1), based on the option presented
                out.put(6, store.display(opt, "value_type"));
                out.put(7, store.display(opt, "based_on"));
                out.put(8, !store.display(opt, "default_value").isEmpty());
                return null;
            }
            case "askOptionAllowedStrings": {
                String opt = option(store, p[0]);
                out.put(1, Wire.bytesList(store.values(opt, "allowed")));
                out.put(2, Wire.union("string_value", "string_value", Wire.bytes(store.display(opt, "default_value"))));
                return null;
            }
            case "askOptionPath":
            case "askOptionText":
                out.put(1, Wire.union("string_value", "string_value", Wire.bytes(store.display(option(store, p[0]), op.equals("askOptionPath") ? "path" : "mvl"))));
                return null;
            case "getSosEntries": {
                // the options of the modules in the set's window, each once, with no path
                List<Object> ids = new ArrayList<Object>(), paths = new ArrayList<Object>();
                for (String line : lines(store, store.values(Wire.text(p[0]), "bom_window").get(0))) {
                    for (String opt : options(store, (String) store.objects.get(line).props.get("bl_revision"))) {
                        if (!ids.contains(Integer.valueOf(store.display(opt, "option_id")))) {
                            ids.add(Integer.valueOf(store.display(opt, "option_id")));
                            paths.add(Wire.union("string_value", "string_value", Wire.bytes("")));
                        }
                    }
                }
                out.put(1, ids);
                out.put(2, paths);
                return null;
            }
            case "sosAskEntryDisplay":
            case "sosAskEntryLogical":
            case "sosAskEntryInt":
            case "sosAskEntryDouble": {
                String[] e = entry(store, Wire.text(p[0]), p[1], Wire.string(p[2]));
                String v = e == null ? "" : e[3];
                out.put(3, op.endsWith("Display") ? Wire.union("string_value", "string_value", Wire.bytes(v)) : op.endsWith("Logical") ? (Object) "true".equals(v)
                        : v.isEmpty() ? 0 : op.endsWith("Int") ? (Object) Integer.valueOf(v) : Double.valueOf(v));
                out.put(4, e == null ? 0 : Integer.parseInt(e[2]));
                return null;
            }
            case "sosSetEntryString":
            case "sosSetEntryLogical":
            case "sosSetEntryInt":
            case "sosSetEntryDouble":
            case "sosUnsetEntry": {
                String key = p[1] + "|" + Wire.string(p[2]) + "|";
                setEntry(store, Wire.text(p[0]), key, op.equals("sosUnsetEntry") ? null
                         : key + p[4] + "|" + (op.endsWith("String") ? Wire.text(p[3]) : String.valueOf(p[3])));
                return null;
            }
            case "createVariantConfig": {
                // a rule or option set sent as "" is none
                String config = store.create("VariantConfig", "legacy_rule", "".equals(Wire.text(p[0])) ? null : Wire.text(p[0]));
                List<String> soss = Wire.texts(p[1]);
                soss.removeIf(String::isEmpty);
                store.set(config, "option_sets", soss);
                out.put(2, Wire.bytes(config));
                return null;
            }
            case "applyVariantConfig":
            case "clearVariantConfig": {
                // the option sets' values are their windows' already; the classic rule is applied, or both are cleared
                String config = Wire.text(p[0]);
                for (String sos : op.startsWith("clear") ? store.values(config, "option_sets") : Collections.<String>emptyList()) {
                    store.set(sos, "mv_values", new ArrayList<String>());
                }
                if (store.values(config, "legacy_rule").isEmpty()) {
                    return null;
                }
                String rule = Base64.getEncoder().encodeToString(Wire.bytes(store.values(config, "legacy_rule").get(0)));
                return VariantCalls.call(store, "ICCTVariantRule", op.startsWith("clear") ? "clearOptionValues" : "apply", new Object[] { rule }, out);
            }
            case "deleteVariantConfig":
                store.delete(Wire.text(p[0]));
                return null;
            case "getWindowMessages":
                messages(store, Wire.text(p[0]), out);
                return null;
            case "askOptionDefaultLogical":
                out.put(1, "true".equals(store.display(option(store, p[0]), "default_value")));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    /** Adds the option an MVL definition gives to the module and returns it; a name the module has already, or an unknown type, is refused. */
    private static String define(Store store, String rev, String mvl)
    {
        List<String> t = tokens(mvl);
        if (t.size() < 3 || !TYPES.contains(t.get(2)) && !t.get(2).equals("presents") || !Arrays.asList("public", "private").contains(t.get(0))) {
            throw new IllegalArgumentException("Not an option definition: " + mvl);
        }
        for (String opt : options(store, rev)) {
            if (store.display(opt, "object_name").equals(unquote(t.get(1)))) {
                throw new IllegalArgumentException("The module already has an option " + unquote(t.get(1)) + ".");
            }
        }
        int n = 0;
        for (Store.Obj o : store.objects.values()) {
            n = o.type.equals("OveOption") ? Math.max(n, Integer.parseInt((String) o.props.get("option_id"))) : n;
        }
        String opt = store.create("OveOption", "option_id", String.valueOf(n + 1), "module", rev, "object_name", unquote(t.get(1)),
                                  "visibility", t.get(0).equals("public") ? "0" : "1", "mvl", mvl, "option_type", "0", "based_on", "0", "path", "");
        if (t.get(2).equals("presents")) {
            // a child module's option by item id and name (after the description the option dialog
            // puts first), and the path to the child in brackets when given
            Matcher m = Pattern.compile("presents\\s+(?:\"(?:[^\"\\\\]|\\\\.)*\"\\s+)?('(?:[^'\\\\]|\\\\.)*'|[^\\s:]+):('(?:[^'\\\\]|\\\\.)*'|[^\\s\\[]+)(?:\\[('(?:[^'\\\\]|\\\\.)*'|[^\\]]*)\\])?").matcher(mvl);
            String base = m.find() ? find(store, unquote(m.group(1)), unquote(m.group(2))) : null;
            if (base == null) {
                store.objects.remove(opt);
                throw new IllegalArgumentException("No option to present: " + mvl);
            }
            for (String prop : new String[] { "object_desc", "value_type", "default_value" }) {
                store.objects.get(opt).props.put(prop, store.display(base, prop));
            }
            store.objects.get(opt).props.putAll(Map.of("option_type", "1", "based_on", store.display(base, "option_id"),
                                                       "path", m.group(3) == null ? "" : unquote(m.group(3))));
            store.set(opt, "allowed", store.values(base, "allowed"));
            modules(store, rev);
            return opt;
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
        store.objects.get(opt).props.putAll(Map.of("object_desc", desc, "value_type", String.valueOf(TYPES.indexOf(t.get(2)) + 1),
                                                   "default_value", i < t.size() ? unquote(t.get(i)) : ""));
        store.set(opt, "allowed", allowed);
        modules(store, rev);
        return opt;
    }

    /** The option of the module the item id names, by its name; null when there is none. */
    private static String find(Store store, String item, String name)
    {
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("OveOption") && name.equals(o.props.get("object_name"))
                && item.equals(store.display(store.values((String) o.props.get("module"), "items_tag").get(0), "item_id"))) {
                return o.uid;
            }
        }
        return null;
    }

    /** The value an option set holds for an option and path: option id, path, how set, value; null when unset. */
    private static String[] entry(Store store, String sos, Object option, String path)
    {
        for (String v : store.values(sos, "mv_values")) {
            if (v.startsWith(option + "|" + path + "|")) {
                return v.split("\\|", 4);
            }
        }
        return null;
    }

    /** Replaces the option set's entry of the key (option id and path) by the one given; none for null. */
    private static void setEntry(Store store, String sos, String key, String entry)
    {
        List<String> values = new ArrayList<String>(store.values(sos, "mv_values"));
        values.removeIf(v -> v.startsWith(key));
        if (entry != null) {
            values.add(entry);
        }
        store.set(sos, "mv_values", values);
    }

    /**
     * The checks of the window's modules whose condition holds for the values its option set holds
     * (an unset option taking the value set on an option presenting it, else its default): their
     * severity (inform 0, warn 1, error 2), message and module line.
     */
    private static void messages(Store store, String window, Map<Integer, Object> out)
    {
        String sos = store.find("StoredOptionSet", "bom_window", window);
        List<Object> severities = new ArrayList<Object>(), texts = new ArrayList<Object>(), at = new ArrayList<Object>();
        Pattern check = CHECK;
        for (String line : lines(store, window)) {
            Matcher m = check.matcher(store.display((String) store.objects.get(line).props.get("bl_revision"), "mvl_text"));
            while (m.find()) {
                if (holds(store, sos, m.group(1))) {
                    severities.add(Arrays.asList("inform", "warn", "error").indexOf(m.group(2)));
                    texts.add(Wire.bytes(unquote("\"" + m.group(3) + "\"")));
                    at.add(Wire.bytes(line));
                }
            }
        }
        out.put(1, severities);
        out.put(2, texts);
        out.put(3, at);
    }

    /** Whether a condition (none holds always) holds for the values the option set holds; "and" binds closer than "or". */
    private static boolean holds(Store store, String sos, String condition)
    {
        boolean holds = condition == null;
        for (String any : holds ? new String[0] : condition.split("\\s+or\\s+")) {
            boolean all = true;
            for (String part : any.split("\\s+and\\s+")) {
                Matcher e = COMPARISON.matcher(part.trim());
                String value = e.matches() ? value(store, sos, find(store, unquote(e.group(1)), unquote(e.group(2)))) : null;
                int order = value == null ? 0 : Wire.order(value, unquote(e.group(4)));
                all &= value != null && (e.group(3).equals("!=") ? order != 0 : e.group(3).contains("<") && order < 0
                                         || e.group(3).contains(">") && order > 0 || e.group(3).contains("=") && order == 0);
            }
            holds |= all;
        }
        return holds;
    }

    /**
     * Sets the values the set and fix constraints of the window's modules give, where their
     * condition holds, on the options of the option set the user has not set (set by rule 5, fixed 6).
     */
    static void derive(Store store, String sos)
    {
        Pattern constraint = CONSTRAINT;
        for (String line : store.objects.containsKey(sos) ? lines(store, store.values(sos, "bom_window").get(0)) : Collections.<String>emptyList()) {
            Matcher m = constraint.matcher(store.display((String) store.objects.get(line).props.get("bl_revision"), "mvl_text"));
            while (m.find()) {
                String opt = find(store, unquote(m.group(3)), unquote(m.group(4)));
                String[] e = opt == null ? null : entry(store, sos, store.display(opt, "option_id"), "");
                if (opt != null && (e == null || !e[2].equals("4") && !e[2].equals("7")) && holds(store, sos, m.group(1))) {
                    String key = store.display(opt, "option_id") + "||";
                    setEntry(store, sos, key, key + (m.group(2).equals("set") ? 5 : 6) + "|" + unquote(m.group(5)));
                }
            }
        }
    }

    /** The value an option set holds for an option, else one set on an option presenting it, else its default; null when none. */
    private static String value(Store store, String sos, String opt)
    {
        if (opt == null) {
            return null;
        }
        String[] e = entry(store, sos, store.display(opt, "option_id"), "");
        for (Store.Obj o : store.objects.values()) {
            if (e == null && o.type.equals("OveOption") && store.display(opt, "option_id").equals(o.props.get("based_on"))) {
                e = entry(store, sos, o.props.get("option_id"), "");
            }
        }
        return e != null ? e[3] : store.display(opt, "default_value").isEmpty() ? null : store.display(opt, "default_value");
    }

    /** The module lines of a window, a line a module. */
    private static List<String> lines(Store store, String window)
    {
        List<String> lines = new ArrayList<String>();
        Set<Object> modules = new HashSet<Object>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("BOMLine") && store.values(o.uid, "bl_window").contains(window) && o.props.get("bl_revision") != null
                && module(store, (String) o.props.get("bl_revision")) && modules.add(o.props.get("bl_revision"))) {
                lines.add(o.uid);
            }
        }
        return lines;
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

    /** Tells the client the line's module changed (a BOM event of reason change): its variant tab reads the module again. */
    private static void changed(Store store, Object line)
    {
        PseCalls.post(store, new String[] { "2", Wire.text(line), "", "" });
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
