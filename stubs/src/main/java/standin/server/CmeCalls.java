package standin.server;

// Part of the server stand-in (see ServerStandIn): the manufacturing (CME) applications' types and
// calls. The types are seeded into the Store; the calls change and read the Store like the others.

final class CmeCalls
{
    private CmeCalls()
    {
    }

    /** The manufacturing types the applications look up when they start. */
    static void seed(Store store)
    {
        store.type("AppInterfaceType", "POM_object", "type_name:8");
        // a window's incremental change flag, which the manufacturing views set when they open one
        store.types.get("BOMWindow").props.put("icm_flag", new int[] { Store.LOGICAL, 0, 0 });
        // the windows the accountability and planning views open their structures in
        store.type("MEAssemblyWindow", "BOMWindow");
        store.type("BOPWindow", "BOMWindow");
    }
}
