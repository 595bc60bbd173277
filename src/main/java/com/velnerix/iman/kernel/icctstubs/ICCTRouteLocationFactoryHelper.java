/*
 * Casts object references to the ICCTRouteLocationFactory proxy, with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteLocationFactory.
 */
public final class ICCTRouteLocationFactoryHelper
{
    /**
     * Passes null as the session and is otherwise the same as the overload below.
     */
    public static ICCTRouteLocationFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRouteLocationFactory.class, null, obj);
    }

    public static ICCTRouteLocationFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteLocationFactory.class, session, obj);
    }

}
