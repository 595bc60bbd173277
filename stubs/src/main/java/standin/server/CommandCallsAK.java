package standin.server;

// Part of the server stand-in (see ServerStandIn): more calls of the shared commands
// (com.velnerix.iman.commands.*, those from access to journal), worked on the Store. Baseline: a
// baseline of a revision is a new revision of its item, of the base's name, described as asked,
// with an id the client asks for first (the hint numbered); a dry run writes a log of the structure
// the baseline would take into the file volume, for the client to fetch by its name.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.uidOf;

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
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown, String user, String group)
        throws Services.Fault
    {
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
            default:
                return unknown;
        }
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
