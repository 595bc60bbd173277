package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands
// (com.velnerix.iman.commands.*, those from access to journal), worked on the Store. Baseline: a
// baseline of a revision is a new revision of its item, of the base's name, described as asked,
// with an id the client asks for first (the hint numbered); a dry run writes a log of the structure
// the baseline would take into the file volume, for the client to fetch by its name. ID display
// rules: each user has a pool of rules (those made, and those added from other users) and a
// current one; a rule is shown by its name.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

final class CommandCallsAK
{
    private CommandCallsAK()
    {
    }

    static void seed(Store store)
    {
        // an object's release statuses, which a baseline's base revision is checked against
        store.types.get("WorkspaceObject").props.put("release_status_list", new int[] { Store.REF, 1, 0 });
        // ID display rules, and the alternate ID contexts a rule lists (two seeded)
        store.type("IdDispRule", "POM_application_object", "iddisp_name:8:32", "iddisp_disp_name:8", "use_default:6", "idcontext_list:9:a");
        store.factories.put("IdDispRule", "IdDisplayRule");
        store.types.get("IdContext").props.put("idcxt_name", new int[] { Store.STRING, 0, 32 });
        store.create("IdContext", "idcxt_name", "Supplier");
        store.create("IdContext", "idcxt_name", "Manufacturer");
        // the list of the users' ids a rule of another user is picked by (filled when asked for)
        store.types.get("ListOfValues").props.putIfAbsent("lov_usage", new int[] { Store.INT, 0, 0 });   // a list's field reads it
        store.create("ListOfValuesString", "lov_name", "User Ids", "lov_desc", "User Ids", "lov_type", "ListOfValuesString",
                     "lov_value_type", "8", "lov_usage", "1", "lov_values", new ArrayList<String>(), "lov_value_descriptions", new ArrayList<String>());
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, String user, String group)
        throws Services.Fault
    {
        if (op.equals("setIMANPropertyUidArray")) {       // an object's reference array, as the uids given
            List<String> uids = new ArrayList<String>();
            for (Object u : p[2] instanceof List ? (List<?>) p[2] : Collections.emptyList()) {
                if (uidOf(u) != null) {
                    uids.add(uidOf(u));
                }
            }
            store.set(text(p[0]), text(p[1]), uids);
            return null;
        }
        if (iface.equals("ICCTListOfValues") && op.equals("find") && text(p[0]).equals("User Ids")) {
            // the users' ids as they are now; the list itself is answered where lists are
            Store.Obj lov = store.objects.get(store.find("ListOfValuesString", "lov_name", "User Ids"));
            List<String> ids = new ArrayList<String>();
            for (String u : all(store, "User")) {
                ids.addAll(store.values(u, "user_id"));
            }
            lov.props.put("lov_values", ids);
            lov.props.put("lov_value_descriptions", new ArrayList<String>(Collections.nCopies(ids.size(), "")));
            return unknown;
        }
        switch (iface + "." + op) {
            case "ICCTItemRevision.getNewRevisionIdAlt": {
                // hint, the revision the id is for: the hint numbered past the ids its item has
                List<String> items = store.values(uidOf(p[1]), "items_tag");
                List<String> taken = new ArrayList<String>();
                for (String r : items.isEmpty() ? Collections.<String>emptyList() : store.values(items.get(0), "revision_list")) {
                    taken.addAll(store.values(r, "item_revision_id"));
                }
                int n = 1;
                while (taken.contains(text(p[0]) + n)) {
                    n++;
                }
                out.put(3, true);
                out.put(4, bytes(text(p[0]) + n));
                return null;
            }
            case "ICCTItemRevision.createBaseline": {
                // the base revision, the baseline's revision id, description, procedure, job name, job description
                String base = text(p[0]);
                String rev = newRevision(store, base, text(p[1]), user, group);
                store.set(rev, "object_desc", Collections.singletonList(text(((Map<?, ?>) p[2]).get("string_value"))));
                out.put(6, bytes(rev));
                out.put(7, bytes(store.typeUidOf(rev)));
                return null;
            }
            case "ICCTItemRevision.mockCreateBaseline": {
                // a dry run: a log of the revisions a baseline would take, written to the volume
                StringBuilder log = new StringBuilder("Dry run of a baseline, procedure " + text(((Map<?, ?>) p[1]).get("string_value")) + "\n");
                listStructure(store, text(p[0]), "", log);
                String name = UUID.randomUUID() + "/baseline_dry_run.log";
                try {
                    File tmp = File.createTempFile("baseline", ".log");
                    Files.write(tmp.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
                    CommonsFSCWholeFileIOImpl volume = new CommonsFSCWholeFileIOImpl();
                    volume.init(null, null, null);
                    volume.upload(null, null, null, null, name, tmp.getPath(), null);
                    tmp.delete();
                } catch (Exception e) {
                    throw new Services.Fault(1, "Cannot write the log file: " + e.getMessage());
                }
                out.put(2, bytes(name));
                return null;
            }
            case "ICCTIdContextRule.getAltidContexts":
                out.put(0, unions(store, all(store, "IdContext")));
                out.put(1, types(store, all(store, "IdContext")));
                return null;
            case "ICCTIdDisplayRule.ruleCreate": {
                // a new rule of the class named, owned by the user and put in the user's pool
                String rule = store.create(text(((Map<?, ?>) p[0]).get("string_value")), "owning_user", user, "owning_group", group);
                pool(store, user).add(rule);
                out.put(1, bytes(rule));
                out.put(2, bytes(store.typeUidOf(rule)));
                return null;
            }
            case "ICCTIdDisplayRule.ruleAdd":
            case "ICCTIdDisplayRule.ruleRemove":
                for (Object rule : (List<?>) p[0]) {
                    pool(store, user).remove(uidOf(rule));
                    if (op.equals("ruleAdd")) {
                        pool(store, user).add(uidOf(rule));
                    }
                }
                return null;
            case "ICCTIdDisplayRule.ruleSetCurrent":
                store.objects.get(user).props.put("iddisp_current", uidOf(p[0]));
                return null;
            case "ICCTIdDisplayRule.ruleAskCurrent": {
                String current = (String) store.objects.get(user).props.get("iddisp_current");
                out.put(0, current == null ? null : union("uid_value", "uid_value", bytes(current)));
                out.put(1, current == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(current))));
                return null;
            }
            case "ICCTIdDisplayRule.myRules":
                out.put(0, unions(store, pool(store, user)));
                out.put(1, types(store, pool(store, user)));
                return null;
            case "ICCTIdDisplayRule.getRules": {
                // the rules a user owns
                List<String> owned = new ArrayList<String>();
                for (String rule : all(store, "IdDispRule")) {
                    if (store.values(rule, "owning_user").contains(uidOf(p[0]))) {
                        owned.add(rule);
                    }
                }
                out.put(1, unions(store, owned));
                out.put(2, types(store, owned));
                return null;
            }
            default:
                return unknown;
        }
    }

    /** The ID display rules a user works with, kept on the user. */
    @SuppressWarnings("unchecked")
    private static List<String> pool(Store store, String user)
    {
        return (List<String>) store.objects.get(user).props.computeIfAbsent("iddisp_pool", k -> new ArrayList<String>());
    }

    private static List<String> all(Store store, String type)
    {
        List<String> list = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals(type)) {
                list.add(o.uid);
            }
        }
        return list;
    }

    private static List<Object> unions(Store store, List<String> uids)
    {
        List<Object> list = new ArrayList<Object>();
        for (String uid : uids) {
            list.add(union("uid_value", "uid_value", bytes(uid)));
        }
        return list;
    }

    private static List<Object> types(Store store, List<String> uids)
    {
        List<Object> list = new ArrayList<Object>();
        for (String uid : uids) {
            list.add(union("uid_value", "uid_value", bytes(store.typeUidOf(uid))));
        }
        return list;
    }

    /** A revision as "item id/revision id name", then the revisions of its structure, indented. */
    private static void listStructure(Store store, String rev, String indent, StringBuilder log)
    {
        List<String> items = store.values(rev, "items_tag");
        log.append(indent).append(items.isEmpty() ? "" : store.display(items.get(0), "item_id")).append('/')
           .append(store.display(rev, "item_revision_id")).append(' ').append(store.display(rev, "object_name")).append('\n');
        for (String child : store.values(rev, "ps_children")) {
            listStructure(store, child, indent + "  ", log);
        }
    }

    /** A new revision of base's item with the given id, refused where the item has one of that id already. */
    private static String newRevision(Store store, String base, String id, String user, String group) throws Services.Fault
    {
        List<String> items = store.values(base, "items_tag");
        String item = items.isEmpty() ? null : items.get(0);
        List<String> revs = item == null ? new ArrayList<String>() : store.values(item, "revision_list");
        for (String r : revs) {
            if (store.values(r, "item_revision_id").contains(id)) {
                throw new Services.Fault(1, "The revision " + id + " already exists.");
            }
        }
        String rev = store.create(store.objects.get(base).type, "item_revision_id", id, "items_tag", item,
                                  "object_name", store.display(base, "object_name"),
                                  "owning_user", user, "owning_group", group);
        if (item != null) {
            revs.add(rev);
            store.set(item, "revision_list", revs);
        }
        return rev;
    }
}
