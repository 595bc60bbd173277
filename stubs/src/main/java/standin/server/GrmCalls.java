package standin.server;

// Part of the server stand-in (see ServerStandIn): the relation rules of the business rules
// application, answered from the Store. A rule is an ImanGRM object holding its primary type, its
// secondary type, its relation type (none: any relation), the two cardinalities and the bitwise
// constraints; a type, or a relation, left out of a search matches any.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.uidOf;
import static standin.server.Wire.union;

import java.util.*;

final class GrmCalls
{
    private GrmCalls()
    {
    }

    static void seed(Store s)
    {
        s.type("ImanGRM", "POM_application_object", "primary_object:9", "secondary_object:9", "iman_relation_type:9",
               "primaryCardinality:5", "secondaryCardinality:5", "bitwiseConstraints:5", "secured:6");
        s.factories.put("ImanGRM", "ImanGrm");
    }

    /** Answers one ICCTImanGrm call, or Services.UNKNOWN when it is none of these. */
    static Object call(Store store, String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (!iface.equals("ICCTImanGrm")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "createRule": {                    // one rule a secondary type; a rule already there takes the new settings
                String primary = text(p[0]), relation = uidOf(p[2]);
                if (store.type(primary) == null) {
                    throw new Services.Fault(9301, "A relation rule needs a primary type.");
                }
                List<String> made = new ArrayList<String>();
                for (String secondary : texts(p[1])) {
                    List<String> there = find(store, primary, secondary, relation, true);
                    String uid = there.isEmpty() ? store.create("ImanGRM", "primary_object", primary, "secondary_object", secondary,
                                                                "iman_relation_type", relation, "secured", "0") : there.get(0);
                    Map<String, Object> rule = store.objects.get(uid).props;
                    rule.put("primaryCardinality", String.valueOf(p[4]));
                    rule.put("secondaryCardinality", String.valueOf(p[5]));
                    rule.put("bitwiseConstraints", String.valueOf(p[6]));
                    made.add(uid);
                }
                AdminCalls2.uidSeqs(store, out, 7, made);
                return null;
            }
            case "findRule":
            case "findRedundancy": {
                List<String> found = find(store, uidOf(p[0]), uidOf(p[1]), uidOf(p[2]), false);
                AdminCalls2.uidSeqs(store, out, op.equals("findRule") ? 7 : 4, found);
                return null;
            }
            case "findConstraint":
            case "matchConstraint": {
                List<String> found = find(store, uidOf(p[0]), uidOf(p[1]), uidOf(p[2]), op.equals("matchConstraint"));
                Map<String, Object> rule = found.isEmpty() ? null : store.objects.get(found.get(0)).props;
                out.put(4, rule == null ? 0 : Integer.valueOf((String) rule.get("primaryCardinality")));
                out.put(5, rule == null ? 0 : Integer.valueOf((String) rule.get("secondaryCardinality")));
                out.put(6, rule == null ? 0 : Integer.valueOf((String) rule.get("bitwiseConstraints")));
                out.put(7, rule == null ? null : union("uid_value", "uid_value", bytes(found.get(0))));
                return null;
            }
            case "destroyRule": {
                String uid = text(p[0]);
                if (!store.objects.containsKey(uid) || "1".equals(store.objects.get(uid).props.get("secured"))) {
                    throw new Services.Fault(9302, "The relation rule cannot be deleted.");
                }
                store.delete(uid);
                return null;
            }
            default:
                return Services.UNKNOWN;
        }
    }

    /** The rules of the types and relation; with exact, a type or relation left out matches only a rule without one. */
    private static List<String> find(Store store, String primary, String secondary, String relation, boolean exact)
    {
        List<String> list = new ArrayList<String>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("ImanGRM") && same(primary, o.props.get("primary_object"), exact)
                && same(secondary, o.props.get("secondary_object"), exact) && same(relation, o.props.get("iman_relation_type"), exact)) {
                list.add(o.uid);
            }
        }
        return list;
    }

    private static boolean same(String wanted, Object held, boolean exact)
    {
        return wanted == null ? !exact || held == null : wanted.equals(held);
    }
}
