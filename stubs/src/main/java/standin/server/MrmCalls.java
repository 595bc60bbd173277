package standin.server;

// Part of the server stand-in (see ServerStandIn): the structure call MRM's resource tree makes
// (com.velnerix.cme.mrm.MRMTreeLine), worked on the Store. Expanding a line answers the lines of
// the revisions under it, which the window made with the line. An object's ics_classified is YES
// when a classification object classifies it.

import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

import java.util.*;

final class MrmCalls
{
    private MrmCalls()
    {
    }

    /** Answers MRM's structure service of the XML kind; false when it is none. */
    static boolean service(Store store, String call, Map<String, Object> a, TcResponse resp)
    {
        if (call.equals("TcBOMService.expand")) {     // bomline: its child lines
            PseCalls.objects(resp, store.values((String) a.get("bomline"), "bl_all_child_lines"));
            return true;
        }
        return false;
    }

    /** An object's ics_classified, which MRM's save reads on its resource item: YES when an ICO classifies it. */
    static String classified(Store store, String uid)
    {
        for (Store.Obj i : store.objects.values()) {
            if (i.type.equals("ICO") && uid.equals(i.props.get("ics_classified"))) {
                return "YES";
            }
        }
        return "NO";
    }
}
