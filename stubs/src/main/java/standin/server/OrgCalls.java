package standin.server;

// Part of the server stand-in (see ServerStandIn): the organization application's sites and volumes,
// answered from the Store. A site is an object of the store with its name, id, node (connect_string)
// and dbms bits (2 ODS, 4 hub); a name or id another site holds is refused. A volume holds its name,
// node, machine type (0 NT, 2 UNIX), its paths and the users and groups granted access to it; its
// statistics are those of the folder its path names on this machine.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class OrgCalls
{
    private OrgCalls()
    {
    }

    /** The site and volume properties the panels read; of the seeded sites, the remote one is an ODS, none a hub. */
    static void seed(Store s)
    {
        for (String t : new String[] { "Site", "POM_imc" }) {
            s.types.get(t).props.put("connect_string", new int[] { Store.STRING, 0, 0 });
            s.types.get(t).props.put("dbms", new int[] { Store.INT, 0, 0 });
        }
        for (String site : sites(s)) {
            s.objects.get(site).props.put("dbms", "remotesite".equals(s.display(site, "name")) ? "2" : "0");
        }
        Map<String, int[]> volume = s.types.get("Volume").props;
        volume.put("machine_type", new int[] { Store.INT, 0, 0 });
        volume.put("unix_path_name", new int[] { Store.STRING, 0, 0 });
        volume.put("accessors", new int[] { Store.REF, 1, 0 });
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        switch (iface + "." + op) {
            case "ICCTSite.create": {
                String name = text(p[0]), id = String.valueOf(p[1]);
                for (String site : sites(store)) {
                    if (name.equals(store.display(site, "name")) || id.equals(store.display(site, "site_id"))) {
                        throw new Services.Fault(9301, "A site named " + name + " or of id " + id + " already exists.");
                    }
                }
                int dbms = (Boolean.parseBoolean(String.valueOf(p[3])) ? 2 : 0) | (Boolean.parseBoolean(String.valueOf(p[4])) ? 4 : 0);
                String made = store.create("POM_imc", "name", name, "site_id", id, "connect_string", Wire.string(p[2]), "dbms", String.valueOf(dbms));
                out.put(5, bytes(made));
                out.put(6, bytes(store.typeUidOf(made)));
                return null;
            }
            case "ICCTSite.findSiteByID": {
                String found = null;
                for (String site : sites(store)) {
                    found = String.valueOf(p[0]).equals(store.display(site, "site_id")) ? site : found;
                }
                if (found == null) {
                    throw new Services.Fault(9302, "No site of id " + p[0] + ".");
                }
                out.put(1, union("uid_value", "uid_value", bytes(found)));
                out.put(2, union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTSite.askSearchableSites": {
                // the ODS sites the user searches, those the user excludes (ODS_searchable_sites_excluded),
                // then the sites the user's two preferences name
                List<String> excluded = store.preferences.getOrDefault("ODS_searchable_sites_excluded", new ArrayList<String>());
                List<List<String>> groups = Arrays.asList(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(),
                                                          new ArrayList<String>());
                for (String site : sites(store)) {
                    String name = store.display(site, "name");
                    if ((Integer.parseInt(store.display(site, "dbms")) & 2) != 0) {
                        groups.get(excluded.contains(name) ? 1 : 0).add(site);
                    }
                    if (store.preferences.getOrDefault("ODS_searchable_sites", new ArrayList<String>()).contains(name)) {
                        groups.get(2).add(site);
                    }
                    if (excluded.contains(name)) {
                        groups.get(3).add(site);
                    }
                }
                for (int i = 0; i < 4; i++) {
                    List<String> types = new ArrayList<String>();
                    for (String site : groups.get(i)) {
                        types.add(store.typeUidOf(site));
                    }
                    out.put(2 * i, union("seqValue", "seqValue", bytesList(groups.get(i))));
                    out.put(2 * i + 1, union("seqValue", "seqValue", bytesList(types)));
                }
                return null;
            }
            case "ICCTSite.extentODSSites": {                 // the sites marked ODS (dbms bit 2)
                List<String> ods = new ArrayList<String>(), types = new ArrayList<String>();
                for (String site : sites(store)) {
                    if ((Integer.parseInt(store.display(site, "dbms")) & 2) != 0) {
                        ods.add(site);
                        types.add(store.typeUidOf(site));
                    }
                }
                out.put(0, union("seqValue", "seqValue", bytesList(ods)));
                out.put(1, union("seqValue", "seqValue", bytesList(types)));
                return null;
            }
            case "ICCTSite.getAllSiteInfo": {
                List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
                for (String site : sites(store)) {
                    names.add(store.display(site, "name"));
                    ids.add(store.display(site, "site_id"));
                }
                out.put(0, union("seqValue", "seqValue", bytesList(names)));
                out.put(1, ClassificationCalls.longs(ids));
                return null;
            }
            case "ICCTSite.setSiteName": {
                String name = text(p[1]);
                for (String site : sites(store)) {
                    if (!site.equals(text(p[0])) && name.equals(store.display(site, "name"))) {
                        throw new Services.Fault(9301, "A site named " + name + " already exists.");
                    }
                }
                store.set(text(p[0]), "name", Collections.singletonList(name));
                return null;
            }
            case "ICCTSite.setSiteNode":
                store.set(text(p[0]), "connect_string", Collections.singletonList(Wire.string(p[1])));
                return null;
            case "ICCTSite.setSiteOds":
            case "ICCTSite.setSiteHub": {
                int bit = op.equals("setSiteOds") ? 2 : 4, dbms = Integer.parseInt(store.display(text(p[0]), "dbms"));
                dbms = Boolean.parseBoolean(String.valueOf(p[1])) ? dbms | bit : dbms & ~bit;
                store.set(text(p[0]), "dbms", Collections.singletonList(String.valueOf(dbms)));
                return null;
            }
            case "ICCTVolume.create": {
                String name = text(p[0]);
                if (store.find("ImanVolume", "volume_name", name) != null) {
                    throw new Services.Fault(9311, "A volume named " + name + " already exists.");
                }
                List<String> paths = texts(p[2]);
                String made = store.create("ImanVolume", "volume_name", name, "node_name", text(p[1]), "machine_type", String.valueOf(p[3]),
                                           "wnt_path_name", paths.get(0), "unix_path_name", paths.get(2), "accessors", new ArrayList<String>());
                out.put(4, bytes(made));
                out.put(5, bytes(store.typeUidOf(made)));
                return null;
            }
            case "ICCTVolume.find": {
                String found = store.find("ImanVolume", "volume_name", text(p[0]));
                if (found == null) {
                    throw new Services.Fault(9312, "No volume " + text(p[0]) + ".");
                }
                out.put(1, union("uid_value", "uid_value", bytes(found)));
                out.put(2, union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTVolume.getVolumeNames": {
                List<String> names = new ArrayList<String>();
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals("ImanVolume")) {
                        names.add(store.display(o.uid, "volume_name"));
                    }
                }
                out.put(0, union("seqValue", "seqValue", bytesList(names)));
                return null;
            }
            case "ICCTVolume.modify": {
                String volume = text(p[0]), name = text(p[1]), taken = store.find("ImanVolume", "volume_name", name);
                if (taken != null && !taken.equals(volume)) {
                    throw new Services.Fault(9311, "A volume named " + name + " already exists.");
                }
                store.set(volume, "volume_name", Collections.singletonList(name));
                place(store, volume, text(p[2]), texts(p[3]), p[4]);
                return null;
            }
            case "ICCTVolume.move":                                     // the files stay in the file server's folder
                place(store, text(p[0]), text(p[1]), texts(p[2]), p[3]);
                return null;
            case "ICCTVolume.grantAccess":
            case "ICCTVolume.revokeAccess": {
                List<String> accessors = store.values(text(p[0]), "accessors");
                accessors.remove(text(p[1]));
                if (op.equals("grantAccess")) {
                    accessors.add(text(p[1]));
                }
                store.set(text(p[0]), "accessors", accessors);
                return null;
            }
            case "ICCTVolume.getAccessors":
                ProjectSchemaCalls.uidSeqs(store, out, 1, store.values(text(p[0]), "accessors"));
                return null;
            case "ICCTVolume.getStatistics": {                          // capacity, used, free, percent full, mirrored
                String volume = text(p[0]);
                boolean unix = "2".equals(store.display(volume, "machine_type"));
                java.io.File dir = new java.io.File(store.display(volume, unix ? "unix_path_name" : "wnt_path_name"));
                long total = dir.getTotalSpace(), free = dir.getUsableSpace();
                String[] stats = { String.valueOf(total), String.valueOf(total - free), String.valueOf(free),
                                   total == 0 ? "" : String.valueOf((total - free) * 100 / total), "no" };
                for (int i = 0; i < stats.length; i++) {
                    out.put(i + 1, union("string_value", "string_value", bytes(stats[i])));
                }
                return null;
            }
            case "ICCTImanFile.getVolumeTagAsString":                   // a volume's tag is its uid
                out.put(1, bytes(text(p[0])));
                return null;
            default:
                return unknown;
        }
    }

    /** The sites of the store: the local one and those made here. */
    private static List<String> sites(Store store)
    {
        List<String> sites = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("Site") || o.type.equals("POM_imc")) {
                sites.add(o.uid);
            }
        }
        return sites;
    }

    /** A volume's node, machine type and paths (NT first, UNIX third). */
    private static void place(Store store, String volume, String node, List<String> paths, Object machineType)
    {
        store.set(volume, "node_name", Collections.singletonList(node));
        store.set(volume, "machine_type", Collections.singletonList(String.valueOf(machineType)));
        store.set(volume, "wnt_path_name", Collections.singletonList(paths.get(0)));
        store.set(volume, "unix_path_name", Collections.singletonList(paths.get(2)));
    }
}
