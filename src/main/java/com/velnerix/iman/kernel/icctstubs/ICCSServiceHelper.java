/*
 * Turns a general object reference into an ICCSService proxy by delegating to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCSService.
 */
public final class ICCSServiceHelper
{
    public static ICCSService narrow(Object obj)
    {
        // Passing null for the session is the only difference from the two-argument overload.
        return ObjectReference._narrow(ICCSService.class, null, obj);
    }

    public static ICCSService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCSService.class, session, obj);
    }

}
