/*
 * The single overload requires a session and forwards it, ICCTRoutePath.class and the reference to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRoutePath.
 */
public final class ICCTRoutePathHelper
{
    public static ICCTRoutePath narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRoutePath.class, session, obj);
    }

}
