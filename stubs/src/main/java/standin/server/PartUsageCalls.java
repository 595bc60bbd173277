package standin.server;

// Part of the server stand-in (see ServerStandIn): the part-BOM calls of Tools > CAD/BOM alignment
// (com.velnerix.iman.commands.publishcadtopart), worked on the Store. Publishing a CAD item revision
// makes a part proxy of its name that holds the revision as its representation.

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
        store.type("PartProxy", "WorkspaceObject", "representations:9:a");
    }

    /** Answers a part-BOM service call; false when it is none. */
    static boolean service(Store store, String call, Map<String, Object> a) throws Services.Fault
    {
        if (!call.equals("TcPartBOMService.publishCADItemRev")) {
            return false;
        }
        for (Object rev : (List<?>) a.get("CADItemRevisions")) {
            Store.Obj o = store.objects.get(rev);
            if (o == null || !store.classes(store.type(o.type)).contains("ItemRevision")) {
                throw new Services.Fault(1, rev + " is no CAD item revision");
            }
            store.create("PartProxy", "object_name", o.props.get("object_name"), "owning_user", store.actor,
                         "representations", new ArrayList<Object>(Collections.singletonList(rev)));
        }
        return true;
    }
}
