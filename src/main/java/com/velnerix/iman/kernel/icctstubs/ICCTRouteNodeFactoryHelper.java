/*
 * Both static overloads pass ICCTRouteNodeFactory.class, a session or null, and the raw reference
 * to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteNodeFactory.
 */
public final class ICCTRouteNodeFactoryHelper
{
    public static ICCTRouteNodeFactory narrow(Object obj)
    {
        // Passing null as the session makes this overload the same as calling the two-argument
        // form with a null session.
        return ObjectReference._narrow(ICCTRouteNodeFactory.class, null, obj);
    }

    public static ICCTRouteNodeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteNodeFactory.class, session, obj);
    }

}
