/*
 * The only overload needs a session, which it forwards to ObjectReference._narrow together with
 * ICCTRouteNode.class and the reference.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteNode.
 */
public final class ICCTRouteNodeHelper
{
    public static ICCTRouteNode narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteNode.class, session, obj);
    }

}
