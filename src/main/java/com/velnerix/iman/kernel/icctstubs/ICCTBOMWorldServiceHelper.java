/*
 * Converts an untyped object into an ICCTBOMWorldService proxy by delegating to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOMWorldService.
 */
public final class ICCTBOMWorldServiceHelper
{
    public static ICCTBOMWorldService narrow(Object obj)
    {
        // The one-argument form sends null as the session and leaves the session choice to
        // _narrow.
        return ObjectReference._narrow(ICCTBOMWorldService.class, null, obj);
    }

    public static ICCTBOMWorldService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOMWorldService.class, session, obj);
    }

}
