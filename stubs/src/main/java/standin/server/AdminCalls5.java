package standin.server;

// Part of the server stand-in (see ServerStandIn): the relation types of a type, which the query
// builder's attribute trees and clauses list beside a class's attributes: the relation types (types
// below ImanRelation) that name a relation the type or a type above it holds; and the workflow
// assignment lists holding a resource, which the organization asks before it deactivates or removes
// a group member (an assignment list is an EPMAssignmentList object listing its resources).

import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.util.*;

final class AdminCalls5
{
    private AdminCalls5()
    {
    }

    /** The relation types of the relations revisions hold here, and an assignment list's resources. */
    static void seed(Store s)
    {
        for (String relation : new String[] { "IMAN_specification", "IMAN_reference" }) {
            s.type(relation, "ImanRelation");
            s.factories.put(relation, "ImanRelation");
        }
        s.types.get("EPMAssignmentList").props.put("resources", new int[] { Store.REF, 1, 0 });
    }

    static Object call(Store store, String self, String iface, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (op.equals("getRelatedTypes") && store.type(self) != null) {
            List<String> uids = new ArrayList<String>();
            for (String prop : store.props(store.type(self)).keySet()) {
                Store.Type relation = store.types.get(prop);
                if (relation != null && store.classes(relation).contains("ImanRelation")) {
                    uids.add(relation.uid);
                }
            }
            out.put(0, union("seqValue", "seqValue", bytesList(uids)));
            out.put(1, union("seqValue", "seqValue", bytesList(Collections.nCopies(uids.size(), store.types.get("ImanType").uid))));
            return null;
        }
        if (iface.equals("ICCTAssignmentList") && op.equals("findListByResource")) {
            List<String> lists = new ArrayList<String>();
            for (Store.Obj o : store.objects.values()) {
                if (o.type.equals("EPMAssignmentList") && store.values(o.uid, "resources").contains(text(p[0]))) {
                    lists.add(o.uid);
                }
            }
            AdminCalls2.uidSeqs(store, out, 1, lists);
            return null;
        }
        return unknown;
    }
}
