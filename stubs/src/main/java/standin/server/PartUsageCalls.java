package standin.server;

// Part of the server stand-in (see ServerStandIn): the part-BOM calls of Tools > CAD/BOM alignment
// (com.velnerix.iman.commands.publishcadtopart), worked on the Store. Publishing a CAD item revision
// makes a part proxy of its name that holds the revision as its representation; Make primary makes
// one of a part's representations its primary one, which the part's visualization data names.

import com.ugsplm.tc.codegen.parser.newreqresp.TcNonBizObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPseudoObjType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPseudoPropType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

import java.util.*;

final class PartUsageCalls
{
    private PartUsageCalls()
    {
    }

    /** The part proxy type, its representations the CAD item revisions published to it. */
    static void seed(Store store)
    {
        store.type("PartProxy", "WorkspaceObject", "representations:9:a", "primary_representation:9");
    }

    /** Answers a part-BOM service call; false when it is none. */
    static boolean service(Store store, String call, Map<String, Object> a, TcResponse resp) throws Services.Fault
    {
        switch (call) {
            case "TcPartBOMService.publishCADItemRev":
                for (Object rev : (List<?>) a.get("CADItemRevisions")) {
                    Store.Obj o = store.objects.get(rev);
                    if (o == null || !store.classes(store.type(o.type)).contains("ItemRevision")) {
                        throw new Services.Fault(1, rev + " is no CAD item revision");
                    }
                    store.create("PartProxy", "object_name", o.props.get("object_name"), "owning_user", store.actor,
                                 "representations", new ArrayList<Object>(Collections.singletonList(rev)));
                }
                return true;
            case "TcPartBOMService.getVisDataForParts":      // a pseudo object a part, its one property named by its primary representation
                resp.setTcNonBizObjs(new TcNonBizObjsType());
                for (Object part : (List<?>) a.get("partTags")) {
                    TcPseudoObjType vis = new TcPseudoObjType();
                    vis.setId((String) part);
                    vis.setType("PartProxy");
                    String primary = (String) store.objects.get(part).props.get("primary_representation");
                    if (primary != null) {
                        TcPseudoPropType prop = new TcPseudoPropType();
                        prop.setName(primary);
                        prop.setValue(store.display(primary, "object_name"));
                        vis.getTcPseudoProp().add(prop);
                    }
                    resp.getTcNonBizObjs().getTcPseudoObj().add(vis);
                }
                return true;
            case "TcPartBOMService.makePrimaryRepresentation": {
                String rev = (String) a.get("designRev"), part = (String) a.get("part");
                if (!store.objects.containsKey(part) || !store.values(part, "representations").contains(rev)) {
                    throw new Services.Fault(1, rev + " is no representation of the part " + part);
                }
                store.objects.get(part).props.put("primary_representation", rev);
                return true;
            }
            default:
                return false;
        }
    }
}
