package standin.server;

// Part of the server stand-in (see ServerStandIn): the CAE service's calls of the CAE Analysis
// preferences and of ASE's Filter structure. The BOM view revision filter mapping is a list of rows
// (type, object name, filter name), kept on the site object: Import Filter... reads it from the file
// of this machine the client names, one row a line as TYPE|OBJECT NAME|FILTER, and Export Filter...
// writes it there the same way; a work procedure's filter is the rows of the filter of its name. The
// internal templates of a simulation folder are the names of what the folder of that name holds.

import static standin.server.Wire.bytesList;
import static standin.server.Wire.string;
import static standin.server.Wire.union;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.*;

final class CaeServiceCalls
{
    private CaeServiceCalls()
    {
    }

    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown) throws Services.Fault
    {
        if (!iface.equals("ICCTCAEService")) {
            return unknown;
        }
        switch (op) {
            case "load_filter_mapping": {                      // the file's rows take the place of the mapping
                if (!Files.isRegularFile(Paths.get(string(p[0])))) {
                    throw new Services.Fault(91001, "The filter mapping file " + string(p[0]) + " does not exist.");
                }
                List<String> lines;
                try {
                    lines = Files.readAllLines(Paths.get(string(p[0])), StandardCharsets.UTF_8);
                } catch (IOException | RuntimeException e) {
                    throw new Services.Fault(91001, "The filter mapping file " + string(p[0]) + " cannot be read: " + e.getMessage());
                }
                List<String> rows = new ArrayList<String>();
                for (int i = 0; i < lines.size(); i++) {
                    String row = lines.get(i).trim();
                    if (!row.isEmpty() && row.split("\\|", -1).length != 3) {
                        throw new Services.Fault(91002, "Line " + (i + 1) + " of the filter mapping file is no TYPE|OBJECT NAME|FILTER row: " + row);
                    }
                    if (!row.isEmpty()) {
                        rows.add(row);
                    }
                }
                store.objects.get(store.site).props.put("cae_filter_rows", rows);
                return null;
            }
            case "write_filter_mapping":                       // the mapping's rows, one a line
                try {
                    Files.write(Paths.get(string(p[0])), rows(store), StandardCharsets.UTF_8);
                } catch (IOException | RuntimeException e) {
                    throw new Services.Fault(91003, "The filter mapping file " + string(p[0]) + " cannot be written: "
                                             + (e instanceof NoSuchFileException ? "its folder does not exist." : e.getMessage()));
                }
                return null;
            case "getFilterForProcedure": {                    // the rows of the filter named so: count, types, object names, filters
                List<List<String>> columns = Arrays.asList(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
                for (String row : rows(store)) {
                    String[] f = row.split("\\|", -1);
                    if (f[2].trim().equals(string(p[0]))) {
                        for (int i = 0; i < 3; i++) {
                            columns.get(i).add(f[i].trim());
                        }
                    }
                }
                out.put(1, columns.get(0).size());
                for (int i = 0; i < 3; i++) {
                    out.put(2 + i, union("seqValue", "seqValue", bytesList(columns.get(i))));
                }
                return null;
            }
            case "getInternalTemplates": {                     // the folder's name: how many it holds, their names
                List<String> names = null;
                for (Store.Obj o : store.objects.values()) {
                    if (store.types.containsKey(o.type) && store.classes(store.types.get(o.type)).contains("Folder") && string(p[0]).equals(store.display(o.uid, "object_name"))) {
                        names = new ArrayList<String>();
                        for (String held : store.values(o.uid, "contents")) {
                            names.add(store.display(held, "object_name"));
                        }
                    }
                }
                if (names == null) {
                    throw new Services.Fault(91004, "There is no folder " + string(p[0]) + ".");
                }
                out.put(1, names.size());
                out.put(2, union("seqValue", "seqValue", bytesList(names)));
                return null;
            }
            default:
                return unknown;
        }
    }

    /** The mapping's rows as last read in, none at first. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(Store store)
    {
        Object rows = store.objects.get(store.site).props.get("cae_filter_rows");
        return rows == null ? Collections.<String>emptyList() : (List<String>) rows;
    }
}
