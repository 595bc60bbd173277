package standin.server;

// Part of the server stand-in (see ServerStandIn): the structure call MRM's resource tree makes
// (com.velnerix.cme.mrm.MRMTreeLine), worked on the Store. Expanding a line answers the lines of
// the revisions under it, which the window made with the line.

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
}
