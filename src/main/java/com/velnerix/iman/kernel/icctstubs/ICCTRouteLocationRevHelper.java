/*
 * Hands ObjectReference._narrow the target class, the caller's session and the reference; there is
 * no session-free overload.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteLocationRev.
 */
public final class ICCTRouteLocationRevHelper
{
    public static ICCTRouteLocationRev narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteLocationRev.class, session, obj);
    }

}
