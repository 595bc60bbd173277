/*
 * Both static overloads hand ICCTRoutePathFactory.class, a session or null, and the raw reference
 * to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRoutePathFactory.
 */
public final class ICCTRoutePathFactoryHelper
{
    public static ICCTRoutePathFactory narrow(Object obj)
    {
        // A null session here makes this overload the same as the two-argument form called with
        // null.
        return ObjectReference._narrow(ICCTRoutePathFactory.class, null, obj);
    }

    public static ICCTRoutePathFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRoutePathFactory.class, session, obj);
    }

}
