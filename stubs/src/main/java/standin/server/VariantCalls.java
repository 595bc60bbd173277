package standin.server;

// Part of the server stand-in (see ServerStandIn): the variant data of item revisions that the
// structure editor's variant tab edits, answered from the Store. An edit of a revision's options
// goes through an edit block (VariantEditBlock) holding the options as edited; committing it sets
// them on the revision, abandoning it takes the revision's back. A window's variant rule hides the
// lines whose condition it leaves out, unless the window is told to show them. Hooked from
// PseCalls.call, its XML service calls (Update VI's) from Services.service.

import com.ugsplm.tc.codegen.parser.newreqresp.*;

import java.util.*;

final class VariantCalls
{
    static void seed(Store store)
    {
        // A condition's clauses as edited (a clause list) and as set on a line (an expression):
        // each clause "join|option|operator|value", the tokens as the client sends them.
        store.type("VariantClauseList", "POM_application_object", "clauses:8:a", "edit_block:9");
        store.type("VariantExpression", "POM_application_object", "clauses:8:a");
        store.types.get("VariantRule").props.put("option_values", new int[] { Store.STRING, 1, 0 });
        store.factories.put("VariantClauseList", "POM_application_object");
        store.factories.put("VariantExpression", "POM_application_object");
        store.types.get("BOMLine").props.put("bl_condition_tag", new int[] { Store.REF, 0, 0 });
        store.type("VariantEditBlock", "POM_application_object", "item_revision:9", "options:9:a", "is_modified:6");
        store.factories.put("VariantEditBlock", "POM_application_object");   // the client has no class of its own for it
        store.runtimeTypes.add("VariantEditBlock");        // an edit block is the session's, no referencer of its revision
        // A classic option is of the type "Variant", of the class the client makes options of; the
        // condition dialog's option lists read its name as "name".
        store.type("VariantOption", "POM_application_object");
        store.type("Variant", "VariantOption", "object_name:8:32", "name:8:32", "extended_name:8:64", "object_desc:8:240", "option_values:8:a",
                   "parent_item:9");
        store.factories.put("Variant", "VariantOption");
        // the condition dialog's full option list reads an option through its revision
        store.type("VariantOptionRevision", "POM_application_object", "parent_variant:9");
        // a window starts with the lines its variant rule leaves out hidden, as View > Show unconfigured items then shows
        store.preference("PSEShowUnconfigdVarPref", "0");
        // the variant rule dialog saves a rule on a revision by a reference, not among its structure
        store.preference("PSESavedConfigRelationTypes", "IMAN_reference");
        // Variant items of classic options: the structure editor offers Search VI on this site.
        store.preference("PSEAllowLegacyVICreation", "true");
        // A stored option set: a window's (the values its rule sets), or a variant item revision's
        // (vi_sos), each value "option=value"; a variant item names its generic item (vi_generic), its
        // revisions the generic revision they are of (vi_generic_rev).
        store.type("StoredOptionSet", "POM_application_object", "bom_window:9", "option_values:8:a");
        store.factories.put("StoredOptionSet", "POM_application_object");
        // The new variant item wizard offers the workarea item types beside the process and operation ones.
        store.type("MEWorkarea", "Item");
        store.type("MEWorkareaRevision", "ItemRevision");
    }

    /** Answers a variant call; Services.UNKNOWN when it is none. */
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        Object vi = vi(store, iface + "." + op, p, out);
        if (vi != Services.UNKNOWN) {
            return vi;
        }
        List<String> set = op.equals("setIMANProperty") || op.equals("setProperty") ? Collections.singletonList(Wire.text(p[1])) : op.equals("setIMANProperties") ? Wire.texts(p[1]) : Collections.<String>emptyList();
        if (iface.equals("ICCTBOMLine") && !Collections.disjoint(set, Arrays.asList(CmeCalls.OCCURRENCE))) {
            // an occurrence value set on a line (its condition, find number, quantity, position), by either call, is a change its window holds unsaved; the property itself is set as any other
            Map<String, List<String>> given = new HashMap<String, List<String>>();
            for (int i = 0; i < set.size(); i++) {   // one refused leaves the window as it was
                Object v = op.equals("setIMANProperties") ? ((List<?>) p[2]).get(i) : p[2];
                given.put(set.get(i), op.equals("setProperty") ? Collections.singletonList(Wire.text(((Map<?, ?>) v).get("string_value"))) : Services.fromData((Map<?, ?>) v));
                Store.quantity(set.get(i), given.get(set.get(i)));
            }
            List<String> parent = store.values(Wire.text(p[0]), "bl_parent");
            PseCalls.event(store, 2, Wire.text(p[0]), parent.isEmpty() ? "" : parent.get(0), "");   // the line changed: its window's editors read it again
            if (set.contains("bl_sequence_no") && !parent.isEmpty()) {
                // a find number places the line among its siblings, by the number it is given (those with none first, as
                // the client's column sorts them): its parent's structure takes that order and the client reads its lines again (a reorder)
                List<String> find = given.get("bl_sequence_no");
                store.objects.get(Wire.text(p[0])).props.put("bl_sequence_no", find.isEmpty() ? null : find.get(0));   // as the call sets it after
                CmeCalls.order(store, parent.get(0), Comparator.comparingDouble(c -> {
                    String n = store.display(c, "bl_sequence_no");
                    return n.matches("\\d+") ? Double.parseDouble(n) : 0;
                }));
            }
            return Services.UNKNOWN;
        }
        if (iface.equals("ICCTVariantOption")) {
            return option(store, op, p, out);
        }
        if (iface.equals("ICCTVariantRule")) {
            return rule(store, op, p, out);
        }
        if (iface.equals("ICCTBOMWindow") && (op.equals("showVariants") || op.equals("hideVariants"))) {
            // the window's lines whose condition its variant rule leaves out are shown too, or hidden again
            String window = Wire.text(p[0]);
            store.objects.get(window).props.put("show_unconfigured_variants", String.valueOf(op.equals("showVariants")));
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (String v : store.values(windowRule(store, window), "option_values")) {
                values.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
            }
            for (String top : store.values(window, "top_line")) {   // a window with no top line has no lines to show
                configure(store, top, values);
            }
            return null;
        }
        if (iface.equals("ICCTRDVService") && (op.equals("getVariableVariantOptions") || op.equals("getVariantRules"))) {
            // The options the conditions of the design context's lines (and of those below them) use;
            // the valid overlays: a rule of the lines' window for each combination of their values.
            List<String> options = new ArrayList<String>(), window = new ArrayList<String>();
            for (String line : Wire.texts(p[1])) {
                for (String below : store.objects.containsKey(line) ? lines(store, line) : Collections.<String>emptyList()) {
                    List<String> condition = store.values(below, "bl_condition_tag");
                    for (String clause : condition.isEmpty() ? Collections.<String>emptyList() : store.values(condition.get(0), "clauses")) {
                        String option = clause.split("\\|", 4)[1];
                        if (!options.contains(option)) {
                            options.add(option);
                        }
                    }
                }
                window = store.values(line, "bl_window");
            }
            List<List<String>> combinations = new ArrayList<List<String>>(Collections.singletonList(new ArrayList<String>()));
            for (String option : op.equals("getVariantRules") ? options : Collections.<String>emptyList()) {
                List<List<String>> more = new ArrayList<List<String>>();
                for (List<String> c : combinations) {
                    for (String value : store.values(option, "option_values")) {
                        more.add(new ArrayList<String>(c));
                        more.get(more.size() - 1).add(option + "=" + value);
                    }
                }
                combinations = more;
            }
            List<String> answer = op.equals("getVariantRules") ? new ArrayList<String>() : options, types = new ArrayList<String>();
            for (List<String> c : op.equals("getVariantRules") && !options.isEmpty() ? combinations : Collections.<List<String>>emptyList()) {
                answer.add(store.create("VariantRule", "object_name", "", "bom_window", window.isEmpty() ? null : window.get(0), "option_values", c));
            }
            for (String uid : answer) {
                types.add(store.typeUidOf(uid));
            }
            int at = op.equals("getVariantRules") ? 2 : 3;
            out.put(at, answer.size());
            out.put(at + 1, Wire.union("seqValue", "seqValue", Wire.bytesList(answer)));
            out.put(at + 2, Wire.union("seqValue", "seqValue", Wire.bytesList(types)));
            return null;
        }
        if (!iface.equals("ICCTVariantService")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "askOptionComponent":                    // an option here is its own component
                out.put(1, Wire.bytes(Wire.text(p[0])));
                out.put(2, Wire.bytes(store.typeUidOf(Wire.text(p[0]))));
                return null;
            case "listOptionsInWindow":
                return call(store, iface, "listOptions", p, out);
            case "listOptionRevisionsInWindow": {
                // the revision of each option listOptionsInWindow gives, made with its first listing
                List<String> revisions = new ArrayList<String>(), types = new ArrayList<String>();
                for (String o : store.values(Wire.text(p[0]), "options")) {
                    String revision = store.find("VariantOptionRevision", "parent_variant", o);
                    revisions.add(revision != null ? revision : store.create("VariantOptionRevision", "parent_variant", o));
                    types.add(store.typeUidOf(revisions.get(revisions.size() - 1)));
                }
                out.put(1, Wire.bytesList(revisions));
                out.put(2, Wire.bytesList(types));
                return null;
            }
            case "createClauseList":
            case "conditionToClauseList":
            case "editConditionToClauseList": {
                // An empty list, or one holding the clauses of the condition given (in a window's or an edit block's context).
                List<String> clauses = op.equals("createClauseList") ? new ArrayList<String>() : store.values(Wire.text(p[1]), "clauses");
                String list = store.create("VariantClauseList", "clauses", clauses);
                out.put(op.equals("createClauseList") ? 1 : 2, Wire.bytes(list));
                out.put(op.equals("createClauseList") ? 2 : 3, Wire.bytes(store.typeUidOf(list)));
                return null;
            }
            case "setClauseListVebContext":
                store.objects.get(Wire.text(p[0])).props.put("edit_block", Wire.uidOf(p[1]));
                return null;
            case "deleteClauseList":
                store.delete(Wire.text(p[0]));
                return null;
            case "clauseListSize":
                out.put(1, store.values(Wire.text(p[0]), "clauses").size());
                return null;
            case "clauseListText": {
                // Each clause as "[AND|OR] item:option operator value".
                List<String> texts = new ArrayList<String>();
                for (String c : store.values(Wire.text(p[0]), "clauses")) {
                    texts.add(text(store, c, texts.isEmpty()));
                }
                out.put(1, Wire.union("seqValue", "seqValue", Wire.bytesList(texts)));
                return null;
            }
            case "askClauseDetails": {
                String[] c = store.values(Wire.text(p[0]), "clauses").get((Integer) p[1]).split("\\|", 4);
                out.put(2, Integer.parseInt(c[0]));
                out.put(3, Wire.bytes(c[1]));
                out.put(4, Wire.bytes(store.typeUidOf(c[1])));
                out.put(5, Integer.parseInt(c[2]));
                out.put(6, Wire.union("string_value", "string_value", Wire.bytes(c[3])));
                return null;
            }
            case "appendClause":
            case "insertClause":
            case "replaceClause": {
                // A clause on an option, with a value the option allows.
                int at = op.equals("appendClause") ? -1 : (Integer) p[1], k = op.equals("appendClause") ? 1 : 2;
                String option = Wire.text(p[k + 1]), value = Wire.string(p[k + 3]);
                if (!store.values(option, "option_values").contains(value)) {
                    throw new IllegalArgumentException("the option " + store.display(option, "object_name") + " has no value " + value);
                }
                List<String> clauses = store.values(Wire.text(p[0]), "clauses");
                String clause = p[k] + "|" + option + "|" + p[k + 2] + "|" + value;
                if (at < 0) {
                    clauses.add(clause);
                } else if (op.equals("insertClause")) {
                    clauses.add(at, clause);
                } else {
                    clauses.set(at, clause);
                }
                store.objects.get(Wire.text(p[0])).props.put("clauses", clauses);
                return null;
            }
            case "deleteClause": {
                List<String> clauses = store.values(Wire.text(p[0]), "clauses"), kept = new ArrayList<String>();
                List<?> gone = p[2] instanceof List ? (List<?>) p[2] : new ArrayList<Object>();
                for (int i = 0; i < clauses.size(); i++) {
                    if (!gone.contains(i)) {
                        kept.add(clauses.get(i));
                    }
                }
                store.objects.get(Wire.text(p[0])).props.put("clauses", kept);
                return null;
            }
            case "clauseListToCondition": {
                // The condition the clauses make; none for no clauses.
                List<String> clauses = store.values(Wire.text(p[0]), "clauses");
                String condition = clauses.isEmpty() ? "" : store.create("VariantExpression", "clauses", clauses);
                out.put(1, Wire.bytes(condition));
                out.put(2, Wire.bytes(clauses.isEmpty() ? "" : store.typeUidOf(condition)));
                return null;
            }
            case "editItemRevVeb": {
                // The revision's edit block, made with its first edit; an edit starts from the revision's options.
                String rev = Wire.text(p[0]);
                if (!store.objects.containsKey(rev)) {
                    throw new IllegalArgumentException("no such item revision");
                }
                String veb = store.find("VariantEditBlock", "item_revision", rev);
                if (veb == null) {
                    veb = store.create("VariantEditBlock", "item_revision", rev);
                }
                if (!"true".equals(store.objects.get(veb).props.get("is_modified"))) {
                    store.objects.get(veb).props.put("options", store.values(rev, "variant_options"));
                }
                out.put(2, Wire.bytes(veb));
                out.put(3, Wire.bytes(store.typeUidOf(veb)));
                return null;
            }
            case "listOptions": {
                List<String> options = store.values(Wire.text(p[0]), "options"), types = new ArrayList<String>();
                for (String o : options) {
                    types.add(store.typeUidOf(o));
                }
                out.put(1, Wire.bytesList(options));
                out.put(2, Wire.bytesList(types));
                return null;
            }
            case "listFixedDefaults":
            case "listDerivedDefaults":
            case "listRuleChecks":
                // Defaults and rule checks are made by no call here, so a block holds none.
                out.put(1, new ArrayList<Object>());
                out.put(2, new ArrayList<Object>());
                return null;
            case "isModified":
                out.put(1, "true".equals(store.objects.get(Wire.text(p[0])).props.get("is_modified")));
                return null;
            case "createOption": {
                // A new option of the revision's item, its name not yet used among the block's options.
                String veb = Wire.text(p[0]), name = Wire.string(p[1]);
                List<String> options = store.values(veb, "options");
                for (String o : options) {
                    if (name.equals(store.display(o, "object_name"))) {
                        throw new IllegalArgumentException("an option named " + name + " exists already");
                    }
                }
                if (name.trim().isEmpty()) {
                    throw new IllegalArgumentException("an option needs a name");
                }
                List<String> item = store.values(store.values(veb, "item_revision").get(0), "items_tag");
                String option = store.create("Variant", "object_name", name, "name", name, "extended_name",
                                             (item.isEmpty() ? "" : store.display(item.get(0), "item_id") + ":") + name, "object_desc", Wire.string(p[2]),
                                             "option_values", new ArrayList<String>(), "parent_item", item.isEmpty() ? null : item.get(0));
                options.add(option);
                store.objects.get(veb).props.put("options", options);
                store.objects.get(veb).props.put("is_modified", "true");
                out.put(3, Wire.bytes(option));
                out.put(4, Wire.bytes(store.typeUidOf(option)));
                return null;
            }
            case "commitVebEdits":
            case "abandonVebEdits": {
                Store.Obj veb = store.objects.get(Wire.text(p[0]));
                String rev = (String) veb.props.get("item_revision");
                if (op.equals("commitVebEdits")) {
                    store.objects.get(rev).props.put("variant_options", store.values(veb.uid, "options"));
                } else {
                    veb.props.put("options", store.values(rev, "variant_options"));
                }
                veb.props.remove("is_modified");
                return null;
            }
            case "askOptionName":
            case "askOptionDescription":
                out.put(1, Wire.union("string_value", "string_value",
                                      Wire.bytes(store.display(Wire.text(p[0]), op.equals("askOptionName") ? "object_name" : "object_desc"))));
                return null;
            case "listOptionValues":
                out.put(1, Wire.union("seqValue", "seqValue", Wire.bytesList(store.values(Wire.text(p[0]), "option_values"))));
                return null;
            case "addOptionValue": {
                // A value the option does not allow yet.
                String option = Wire.text(p[0]), value = Wire.string(p[1]);
                List<String> values = store.values(option, "option_values");
                if (value.trim().isEmpty() || values.contains(value)) {
                    throw new IllegalArgumentException("the option allows " + value + " already, or the value is empty");
                }
                values.add(value);
                store.objects.get(option).props.put("option_values", values);
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /**
     * Variant items of classic options: made from a line (its window's rule values held by the new
     * revision's option set), found by their held values, told apart, and a line configured in one.
     */
    static Object vi(Store store, String call, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        switch (call) {
            case "ICCTVariantService.getSos": {
                // A line's option set is its window's: the values the window's rule sets.
                String window = store.values(Wire.text(p[0]), "bl_window").get(0), sos = store.find("StoredOptionSet", "bom_window", window);
                out.put(1, Wire.bytes(sos != null ? sos : store.create("StoredOptionSet", "bom_window", window)));
                return null;
            }
            case "ICCTVariantService.applySos":
                ModularCalls.derive(store, Wire.text(p[0]));
                return rule(store, "apply", new Object[] { encoded(windowRule(store, store.values(Wire.text(p[0]), "bom_window").get(0))) }, out);
            case "ICCTVariantService.askVariantConfiguration": {
                // Per value held: the option's item id, its name, kind, value type, how set, and the value's index.
                List<String> items = new ArrayList<String>(), names = new ArrayList<String>(), indices = new ArrayList<String>();
                List<Object> kinds = new ArrayList<Object>(), set = new ArrayList<Object>();
                for (String v : store.values(Wire.text(p[0]), "option_values")) {
                    String option = v.substring(0, v.indexOf('='));
                    items.add(store.display(store.values(option, "parent_item").get(0), "item_id"));
                    names.add(store.display(option, "object_name"));
                    indices.add(String.valueOf(store.values(option, "option_values").indexOf(v.substring(v.indexOf('=') + 1))));
                    kinds.add(0L);
                    set.add(1L);
                }
                out.put(1, Wire.bytesList(items));
                out.put(2, Wire.bytesList(names));
                out.put(3, kinds);
                out.put(4, kinds);
                out.put(5, set);
                out.put(6, Wire.bytesList(indices));
                return null;
            }
            case "ICCTVariantRule.askOptionValueIndex":
            case "ICCTVariantRule.askOptionIndexValue": {
                List<String> values = store.values(Wire.text(p[1]), "option_values");
                int at = call.endsWith("Index") ? values.indexOf(Wire.string(p[2])) : Integer.parseInt(String.valueOf(p[2]));
                if (at < 0 || at >= values.size()) {
                    throw new IllegalArgumentException("the option " + store.display(Wire.text(p[1]), "object_name") + " has no such value");
                }
                out.put(3, call.endsWith("Index") ? (Object) at : Wire.union("string_value", "string_value", Wire.bytes(values.get(at))));
                return null;
            }
            case "ICCTItem.isVi":
            case "ICCTItem.getSos": {
                String sos = sos(store, Wire.text(p[0]));
                out.put(1, call.endsWith("isVi") ? (Object) (sos != null) : Wire.bytes(sos == null ? "" : sos));
                return null;
            }
            case "ICCTItem.findVis": {
                // The variant items of the view's item whose held values meet every criterion:
                // option (its item and name), operator, value type (an INT value is the value's index), low and high value.
                String generic = store.values(Wire.text(p[0]), "items_tag").get(0);
                List<String> found = new ArrayList<String>(), items = Wire.texts(p[1]), options = Wire.texts(p[2]);
                List<String> lows = Wire.texts(p[5]), highs = Wire.texts(p[6]);
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (generic.equals(o.props.get("vi_generic")) && holds(store, sos(store, o.uid), items, options, (List<?>) p[4], (List<?>) p[3], lows, highs)) {
                        found.add(o.uid);
                    }
                }
                out.put(7, Wire.bytesList(found));
                return null;
            }
            case "ICCTBOMLine.createVi": {
                // A variant item of the line's item: the id, revision and name given, of the type given
                // (the line's item's when none), an id no item holds; its revision holds the window's rule values.
                String line = Wire.text(p[0]), generic = store.values(line, "bl_item").get(0), id = Wire.string(p[3]);
                String type = Wire.string(p[2]).isEmpty() ? store.objects.get(generic).type : Wire.string(p[2]);
                if (id.trim().isEmpty() || store.type(type) == null || !store.classes(store.type(type)).contains("Item")) {
                    throw new IllegalArgumentException("a variant item needs an item type and an id no item holds: " + type + " " + id);
                }
                if (store.values(line, "bl_revision").isEmpty()) {
                    throw new IllegalArgumentException(Services.noRevision(store, line, "no variant item can be made of it."));
                }
                Services.idFree(store, id);
                String rule = windowRule(store, store.values(line, "bl_window").get(0)), group = (String) store.objects.get(generic).props.get("owning_group");
                String item = store.create(type, "item_id", id, "object_name", Wire.string(p[5]), "object_desc", "", "owning_user", store.actor,
                                           "owning_group", group, "vi_generic", generic);
                String rev = store.create(store.types.containsKey(type + "Revision") ? type + "Revision" : "ItemRevision", "item_revision_id", Wire.string(p[4]),
                                          "items_tag", item, "object_name", Wire.string(p[5]), "owning_user", store.actor, "owning_group", group,
                                          "vi_sos", store.create("StoredOptionSet", "option_values", store.values(rule, "option_values")),
                                          "vi_generic_rev", store.values(line, "bl_revision").get(0));
                store.set(item, "revision_list", Collections.singletonList(rev));
                CaeCalls.masterForm(store, rev, null);
                CmeCalls.itemMasterForm(store, item, null);
                out.put(6, Wire.bytes(item));
                out.put(7, Wire.bytes(rev));
                return null;
            }
            case "ICCTBOMLine.substitute": {
                // The line stands for the item given (the revision given, else the item's latest), in its parent's structure too
                // (its window's close unsaved puts that back); the client is told the line changed.
                String line = Wire.text(p[0]), item = Wire.uidOf(p[1]), rev = Wire.uidOf(p[2]);
                List<String> revs = store.values(item, "revision_list"), parent = store.values(line, "bl_parent");
                rev = rev != null ? rev : revs.isEmpty() ? null : revs.get(revs.size() - 1);
                if (rev == null || parent.isEmpty()) {
                    throw new IllegalArgumentException("a line with a parent takes the place of an item revision");
                }
                String parentRev = store.values(parent.get(0), "bl_revision").get(0);
                CmeCalls.unsaved(store, parent.get(0), parentRev);
                List<String> structure = store.values(parentRev, "ps_children");
                structure.set(CmeCalls.atPlaces(store, parent.get(0)).indexOf(line), rev);   // its own place, not the first of its revision's
                store.objects.get(parentRev).props.put("ps_children", structure);
                Store.Obj l = store.objects.get(line);
                l.props.put("bl_revision", rev);
                l.props.put("pasted_revision", rev);
                l.props.put("bl_item", store.values(rev, "items_tag").get(0));
                l.props.put("object_name", store.name(rev));
                PseCalls.line(store, line);
                PseCalls.event(store, 2, line, parent.get(0), "");    // the client's tree redraws the line changed
                return null;
            }
            case "ICCTBOMLine.configureInVi": {
                // The line's window is configured by the values the variant item holds.
                String rule = windowRule(store, store.values(Wire.text(p[0]), "bl_window").get(0));
                store.objects.get(rule).props.put("option_values", store.values(sos(store, Wire.text(p[1])), "option_values"));
                return rule(store, "apply", new Object[] { encoded(rule) }, out);
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /**
     * The variant item revisions of a generic revision, as Update VI finds, tells apart and revises
     * them: those made from it (or revised onto it) whose held values meet every criterion; the
     * generic revision one was made from; a new revision of one, onto the generic revision given,
     * holding the old one's values.
     */
    static boolean service(Store store, String call, Map<String, Object> a, TcResponse resp, String user, String group) throws Services.Fault
    {
        List<String> found = new ArrayList<String>();
        switch (call) {
            case "TcVariantService.findVIRevisions": {
                List<String> items = new ArrayList<String>(), options = new ArrayList<String>(), types = new ArrayList<String>(), ops = new ArrayList<String>(),
                    lows = new ArrayList<String>(), highs = new ArrayList<String>();
                for (Object c : (List<?>) a.get("search_criteria")) {
                    Map<?, ?> m = (Map<?, ?>) c;
                    items.add((String) m.get("item"));
                    options.add((String) m.get("option"));
                    types.add((String) m.get("valueType"));
                    ops.add((String) m.get("opetor"));
                    lows.add((String) m.get("lowValue"));
                    highs.add((String) m.get("highValue"));
                }
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (a.get("generic_item_rev").equals(o.props.get("vi_generic_rev")) && holds(store, (String) o.props.get("vi_sos"), items, options, types, ops, lows, highs)) {
                        found.add(o.uid);
                    }
                }
                break;
            }
            case "TcVariantService.getGenericRevComponent":
                found.addAll(store.values((String) a.get("variantItemRevComponent"), "vi_generic_rev"));
                break;
            case "TcVariantService.reviseAndUpdateVariantItemRevision": {
                String old = (String) a.get("oldVIRevTag"), rev = CommandCallsAK.newRevision(store, old, (String) a.get("revisionId"), user, group);
                Store.Obj o = store.objects.get(rev);
                o.props.put("object_name", a.get("name"));
                o.props.put("object_desc", a.get("description"));
                o.props.put("vi_generic_rev", a.get("generic_item_rev"));
                o.props.put("vi_sos", store.create("StoredOptionSet", "option_values", store.values((String) store.objects.get(old).props.get("vi_sos"), "option_values")));
                found.add(rev);
                break;
            }
            default:
                return false;
        }
        PseCalls.objects(resp, found);
        return true;
    }

    /** Whether an option set's values meet every criterion: option (its item and name), value type (an INT value is the value's index), operator, low and high value. */
    private static boolean holds(Store store, String sos, List<String> items, List<String> options, List<?> types, List<?> ops, List<String> lows, List<String> highs)
    {
        boolean match = true;
        for (int i = 0; match && i < items.size(); i++) {
            String held = null;
            for (String v : store.values(sos, "option_values")) {
                String option = v.substring(0, v.indexOf('='));
                if (store.values(option, "parent_item").contains(items.get(i)) && store.display(option, "object_name").equals(options.get(i))) {
                    held = ("2".equals(String.valueOf(types.get(i))) ? String.valueOf(store.values(option, "option_values").indexOf(v.substring(v.indexOf('=') + 1)))
                            : v.substring(v.indexOf('=') + 1));
                }
            }
            match = held != null && meets(held, Integer.parseInt(String.valueOf(ops.get(i))), lows.get(i), highs.get(i));
        }
        return match;
    }

    /** Whether a held value meets a criterion: LIKE, NOT_LIKE, EQ, NE, LT, GT, LTEQ, GTEQ, IN or OUT (of low to high). */
    private static boolean meets(String held, int op, String low, String high)
    {
        if (op < 2) {
            return held.matches(Wire.glob(low)) == (op == 0);
        }
        int cmp = Wire.order(held, low), up = op < 8 ? 0 : Wire.order(held, high);
        boolean[] by = { cmp == 0, cmp != 0, cmp < 0, cmp > 0, cmp <= 0, cmp >= 0, cmp >= 0 && up <= 0, cmp < 0 || up > 0 };
        return by[op - 2];
    }

    /** The option set a variant item's latest revision holds; null for an item that is none. */
    private static String sos(Store store, String item)
    {
        List<String> revs = store.values(item, "revision_list");
        return revs.isEmpty() ? null : (String) store.objects.get(revs.get(revs.size() - 1)).props.get("vi_sos");
    }

    /** The window's variant rule, made as its askVariantRule makes it. */
    private static String windowRule(Store store, String window)
    {
        Store.Obj w = store.objects.get(window);
        if (w.props.get("variant_rule") == null) {
            w.props.put("variant_rule", store.create("VariantRule", "object_name", "", "bom_window", window));
        }
        return (String) w.props.get("variant_rule");
    }

    /** The window's variant rule loaded from the saved rule given and applied, as Load and Apply of the variant rule dialog do. */
    static void applySaved(Store store, String window, String saved)
    {
        Object[] rule = { encoded(windowRule(store, window)), encoded(saved) };
        rule(store, "applyFullVRule", rule, new HashMap<Integer, Object>());
        rule(store, "apply", rule, new HashMap<Integer, Object>());
    }

    /** A uid as the client sends it. */
    private static String encoded(String uid)
    {
        return Base64.getEncoder().encodeToString(Wire.bytes(uid));
    }

    /** The join and operator tokens of a clause, as the client's condition panel sends them. */
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    static {
        String[] t = { "10", "AND", "11", "OR", "5", "=", "6", "!=", "14", "<", "13", ">", "16", "<=", "15", ">=" };
        for (int i = 0; i < t.length; i += 2) {
            TOKENS.put(t[i], t[i + 1]);
        }
    }

    /** A condition (an expression's uid, or none) as its clauses read, joined; empty for none. */
    static String conditionText(Store store, String condition)
    {
        StringBuilder text = new StringBuilder();
        for (String c : condition.isEmpty() || !store.objects.containsKey(condition) ? Collections.<String>emptyList() : store.values(condition, "clauses")) {
            text.append(text.length() > 0 ? " " : "").append(text(store, c, text.length() == 0));
        }
        return text.toString();
    }

    /** A clause as text: "[AND|OR] item:option operator value", the join left out on the first. */
    private static String text(Store store, String clause, boolean first)
    {
        String[] c = clause.split("\\|", 4);
        List<String> item = store.values(c[1], "parent_item");
        return (first ? "" : TOKENS.get(c[0]) + " ") + (item.isEmpty() ? "" : store.display(item.get(0), "item_id") + ":")
               + store.display(c[1], "object_name") + " " + TOKENS.get(c[2]) + " " + c[3];
    }

    /** The options of an item's items: found by name, listed, their values and data. */
    private static Object option(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        switch (op) {
            case "findOption":
            case "findItems":
            case "findOptionsInItem": {
                // The options committed on a revision of an item, matched by name, item id or item.
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    for (String v : o.type.equals("Variant") ? Collections.<String>emptyList() : store.values(o.uid, "variant_options")) {
                        String item = store.values(v, "parent_item").isEmpty() ? "" : store.values(v, "parent_item").get(0);
                        boolean match = op.equals("findOptionsInItem") ? item.equals(Wire.text(p[0]))
                                        : store.display(v, "object_name").equals(Wire.string(p[0]))
                                          && (op.equals("findItems") || store.display(item, "item_id").equals(Wire.string(p[1])));
                        String hit = op.equals("findItems") ? item : v;
                        if (match && !found.contains(hit)) {
                            found.add(hit);
                        }
                    }
                }
                if (op.equals("findOption")) {
                    out.put(3, Wire.bytes(found.isEmpty() ? "" : found.get(0)));
                    out.put(4, Wire.bytes(found.isEmpty() ? "" : store.typeUidOf(found.get(0))));
                    return null;
                }
                List<String> types = new ArrayList<String>();
                for (String f : found) {
                    types.add(store.typeUidOf(f));
                }
                out.put(2, Wire.bytesList(found));
                out.put(3, Wire.bytesList(types));
                return null;
            }
            case "listValues":
                out.put(2, Wire.union("seqValue", "seqValue", Wire.bytesList(store.values(Wire.text(p[0]), "option_values"))));
                return null;
            case "askOptionData": {
                String option = Wire.text(p[0]);
                List<String> item = store.values(option, "parent_item");
                out.put(1, Wire.bytes(item.isEmpty() ? "" : item.get(0)));
                out.put(2, Wire.bytes(item.isEmpty() ? "" : store.typeUidOf(item.get(0))));
                out.put(3, Wire.union("string_value", "string_value", Wire.bytes(store.display(option, "object_name"))));
                out.put(4, Wire.union("string_value", "string_value", Wire.bytes(store.display(option, "object_desc"))));
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /**
     * A variant rule's values ("option=value") for the options of its window's structure, and its
     * apply: each line of the window whose condition the values make false is left out of its
     * parent's lines (an option without a value leaves a clause on it true).
     */
    private static Object rule(Store store, String op, Object[] p, Map<Integer, Object> out)
    {
        if (op.equals("listOptionRevValues")) {            // an option here is its own revision
            out.put(1, Wire.union("seqValue", "seqValue", Wire.bytesList(store.values(Wire.text(p[0]), "option_values"))));
            return null;
        }
        if (op.equals("listVRules")) {
            // the rules saved on the revision, under whichever relation the save named
            List<String> rules = new ArrayList<String>(), types = new ArrayList<String>();
            for (String relation : new ArrayList<String>(store.objects.get(Wire.text(p[0])).props.keySet())) {
                for (String r : store.values(Wire.text(p[0]), relation)) {
                    if (store.objects.containsKey(r) && store.objects.get(r).type.equals("VariantRule") && !rules.contains(r)) {
                        rules.add(r);
                        types.add(store.typeUidOf(r));
                    }
                }
            }
            out.put(1, Wire.bytesList(rules));
            out.put(2, Wire.bytesList(types));
            return null;
        }
        if (op.equals("askVRuleText")) {
            // a saved rule's values: per value its option's item id, name and description
            List<String> items = new ArrayList<String>(), options = new ArrayList<String>(), descs = new ArrayList<String>(), values = new ArrayList<String>();
            for (String v : store.values(Wire.text(p[0]), "option_values")) {
                String option = v.substring(0, v.indexOf('='));
                List<String> item = store.values(option, "parent_item");
                items.add(item.isEmpty() ? "" : store.display(item.get(0), "item_id"));
                options.add(store.display(option, "object_name"));
                descs.add(store.display(option, "object_desc"));
                values.add(v.substring(v.indexOf('=') + 1));
            }
            int slot = 2;
            for (List<String> column : Arrays.asList(items, options, descs, values)) {
                out.put(slot++, Wire.union("seqValue", "seqValue", Wire.bytesList(column)));
            }
            return null;
        }
        if (!Arrays.asList("getCompleteOptionsData", "askOptions", "askOptionValue", "setOptionValue", "unsetOptionValue", "clearOptionValues", "apply", "destroyRule",
                           "saveNewRule", "saveExistingRule", "applyFullVRule", "applyPartialVRule").contains(op)) {
            return Services.UNKNOWN;
        }
        Store.Obj rule = store.objects.get(Wire.text(p[0]));
        if (rule == null) {
            return Services.UNKNOWN;
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String v : store.values(rule.uid, "option_values")) {
            values.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
        }
        String window = (String) rule.props.get("bom_window");
        switch (op) {
            case "askOptions":
            case "getCompleteOptionsData": {
                // The options (each its own revision, its type's uid beside it), or per option: the option, its revision (itself), its item's id, its name, description, value, how and where set, set or not.
                List<String> options = new ArrayList<String>();
                for (String line : window == null || store.values(window, "top_line").isEmpty() ? Collections.<String>emptyList() : lines(store, store.values(window, "top_line").get(0))) {
                    for (String o : store.values(line, "bl_revision").isEmpty() ? Collections.<String>emptyList()   // a line no rule entry configures has no options
                                    : store.values(store.values(line, "bl_revision").get(0), "variant_options")) {
                        if (!options.contains(o)) {
                            options.add(o);
                        }
                    }
                }
                if (op.equals("askOptions")) {
                    List<String> types = new ArrayList<String>();
                    for (String o : options) {
                        types.add(store.typeUidOf(o));
                    }
                    out.put(1, Wire.bytesList(options));
                    out.put(2, Wire.bytesList(types));
                    out.put(3, Wire.bytesList(options));
                    out.put(4, Wire.bytesList(types));
                    return null;
                }
                List<List<String>> cols = new ArrayList<List<String>>();
                for (int i = 0; i < 10; i++) {
                    cols.add(new ArrayList<String>());
                }
                List<Object> set = new ArrayList<Object>(), texts = new ArrayList<Object>();
                for (String o : options) {
                    String item = store.values(o, "parent_item").get(0), value = values.get(o);
                    String[] row = { o, store.typeUidOf(o), o, store.typeUidOf(o), store.display(item, "item_id"),
                                     store.display(o, "object_name"), store.display(o, "object_desc"), value == null ? "" : value,
                                     value == null ? "" : "set", value == null ? "" : "rule" };
                    for (int i = 0; i < row.length; i++) {
                        cols.get(i).add(row[i]);
                    }
                    texts.add(Wire.union("string_value", "string_value", Wire.bytes(row[7])));
                    set.add(value == null ? 0 : 1);
                }
                for (int i = 0; i < 10; i++) {
                    out.put(i + 1, i == 7 ? texts : Wire.bytesList(cols.get(i)));
                }
                out.put(11, set);
                return null;
            }
            case "askOptionValue": {
                String option = Wire.text(p[1]), value = values.get(option);
                out.put(2, Wire.bytes(option));
                out.put(3, Wire.bytes(store.typeUidOf(option)));
                out.put(4, Wire.union("string_value", "string_value", Wire.bytes(value == null ? "" : value)));
                out.put(5, value == null ? 0 : 1);
                out.put(6, Wire.union("string_value", "string_value", Wire.bytes(value == null ? "" : "set")));
                out.put(7, Wire.union("string_value", "string_value", Wire.bytes(value == null ? "" : "rule")));
                return null;
            }
            case "setOptionValue": {
                String option = Wire.text(p[1]), value = Wire.string(p[2]);
                if (!store.values(option, "option_values").contains(value)) {
                    throw new IllegalArgumentException("the option " + store.display(option, "object_name") + " has no value " + value);
                }
                values.put(option, value);
                break;
            }
            case "unsetOptionValue":
                values.remove(Wire.text(p[1]));
                break;
            case "clearOptionValues":
                values.clear();
                break;
            case "saveNewRule": {
                // a new saved rule holding the rule's values, related to the revision by the relation given
                String rev = Wire.text(p[4]), relation = Wire.string(p[5]), name = Wire.string(p[1]);
                if (name.trim().isEmpty()) {
                    throw new IllegalArgumentException("a saved variant rule needs a name");
                }
                String saved = store.create("VariantRule", "object_name", name, "object_desc", Wire.string(p[2]),
                                            "option_values", store.values(rule.uid, "option_values"));
                List<String> related = store.values(rev, relation);
                related.add(saved);
                store.objects.get(rev).props.put(relation, related);
                rule.props.put("saved_rule", saved);
                return null;
            }
            case "saveExistingRule":
                store.objects.get(Wire.text(p[1])).props.put("option_values", store.values(rule.uid, "option_values"));
                rule.props.put("saved_rule", Wire.text(p[1]));
                return null;
            case "applyFullVRule":
            case "applyPartialVRule":
                // a saved rule's values loaded: in place of the rule's (full), or over them (partial)
                if (op.equals("applyFullVRule")) {
                    values.clear();
                    rule.props.put("saved_rule", Wire.text(p[1]));
                }
                for (String v : store.values(Wire.text(p[1]), "option_values")) {
                    values.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
                }
                out.put(2, false);
                break;
            case "apply":
                if (window != null && store.objects.containsKey(window)) {   // a window closed since: nothing to configure
                    for (String top : store.values(window, "top_line")) {   // a window with no top line has no lines to configure
                        configure(store, top, values);
                    }
                    store.objects.get(window).props.put("variant_rule", rule.uid);
                    PseCalls.post(store, new String[] { "1004", window, "", "" });   // the window tells the client its variant rule changed
                }
                return null;
            case "destroyRule":
                // A rule no window is configured by any more.
                if (window == null || !rule.uid.equals(store.objects.get(window).props.get("variant_rule"))) {
                    store.delete(rule.uid);
                }
                return null;
            default:
                return Services.UNKNOWN;
        }
        List<String> kept = new ArrayList<String>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            kept.add(e.getKey() + "=" + e.getValue());
        }
        rule.props.put("option_values", kept);
        return null;
    }

    /** A line and all lines of its structure below it, configured or not. */
    private static List<String> lines(Store store, String line)
    {
        List<String> all = new ArrayList<String>(Collections.singletonList(line));
        for (String child : structure(store, line)) {
            all.addAll(lines(store, child));
        }
        return all;
    }

    /** The lines of a line's structure, whether a rule configures them or not: those a rule hid, and those shown (lines added since among them). */
    static List<String> structure(Store store, String line)
    {
        List<String> all = store.values(line, "structure_lines");
        all.removeIf(l -> !store.objects.containsKey(l));       // cut since
        for (String shown : store.values(line, "bl_all_child_lines")) {
            if (!all.contains(shown)) {
                all.add(shown);
            }
        }
        store.objects.get(line).props.put("structure_lines", all);
        return all;
    }

    /**
     * Sets each line's lines to those of its structure whose condition holds under the values (all
     * of them while its window shows unconfigured variants), and tells the client of each line that comes or goes (a variant shown, 10, or hidden, 11), and
     * of each line whose lines changed (2).
     */
    private static void configure(Store store, String line, Map<String, String> values)
    {
        List<String> shown = new ArrayList<String>(), before = store.values(line, "bl_all_child_lines");
        boolean all = Boolean.parseBoolean(store.display(store.values(line, "bl_window").get(0), "show_unconfigured_variants"));
        for (String child : structure(store, line)) {
            if (all || holds(store, child, values)) {
                if (!before.contains(child)) {
                    PseCalls.post(store, new String[] { "10", child, line, shown.isEmpty() ? "" : shown.get(shown.size() - 1) });
                }
                shown.add(child);
                configure(store, child, values);
            } else if (before.contains(child)) {
                PseCalls.post(store, new String[] { "11", child, line, "" });
            }
        }
        store.objects.get(line).props.put("bl_all_child_lines", shown);
        store.objects.get(line).props.put("bl_quick_num_children", String.valueOf(shown.size()));
        store.objects.get(line).props.put("bl_has_children", String.valueOf(!shown.isEmpty()));
        if (!shown.equals(before)) {
            PseCalls.post(store, new String[] { "2", line, "", "" });   // the line's own lines changed: the client reads them again
        }
    }

    /** Whether a line's condition holds: its clauses taken left to right, AND and OR alike. */
    private static boolean holds(Store store, String line, Map<String, String> values)
    {
        List<String> condition = store.values(line, "bl_condition_tag");
        boolean result = true;
        boolean first = true;
        for (String clause : condition.isEmpty() ? Collections.<String>emptyList() : store.values(condition.get(0), "clauses")) {
            String[] c = clause.split("\\|", 4);
            String value = values.get(c[1]);
            int cmp = value == null ? 0 : value.compareTo(c[3]);
            boolean b = value == null || (c[2].equals("5") ? cmp == 0 : c[2].equals("6") ? cmp != 0 : c[2].equals("14") ? cmp < 0
                                          : c[2].equals("13") ? cmp > 0 : c[2].equals("16") ? cmp <= 0 : cmp >= 0);
            result = first ? b : c[0].equals("10") ? result && b : result || b;
            first = false;
        }
        return result;
    }

}
