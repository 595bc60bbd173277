/*
 * Both overloads pass the ICCTInteropService class token and the object to
 * ObjectReference._narrow, and differ only in the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTInteropService.
 */
public final class ICCTInteropServiceHelper
{
    /**
     * Passes null as the session, unlike the overload below.
     */
    public static ICCTInteropService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTInteropService.class, null, obj);
    }

    public static ICCTInteropService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTInteropService.class, session, obj);
    }

}
