/*
 * Hands ObjectReference._narrow the target class, the caller's session and the reference; there is
 * no session-free overload.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteLocation.
 */
public final class ICCTRouteLocationHelper
{
    public static ICCTRouteLocation narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteLocation.class, session, obj);
    }

}
