/*
 * Casts object references to the ICCTRouteLocationRevFactory proxy, with or without a client
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteLocationRevFactory.
 */
public final class ICCTRouteLocationRevFactoryHelper
{
    /**
     * Hands null to _narrow in place of a session; prefer the overload below when a session
     * exists.
     */
    public static ICCTRouteLocationRevFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRouteLocationRevFactory.class, null, obj);
    }

    public static ICCTRouteLocationRevFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteLocationRevFactory.class, session, obj);
    }

}
