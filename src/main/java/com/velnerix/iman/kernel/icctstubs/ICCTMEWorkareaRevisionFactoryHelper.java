/*
 * Casts untyped references to ICCTMEWorkareaRevisionFactory through ObjectReference._narrow,
 * either with no session or with one the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEWorkareaRevisionFactory.
 */
public final class ICCTMEWorkareaRevisionFactoryHelper
{
    public static ICCTMEWorkareaRevisionFactory narrow(Object obj)
    {
        // Hands null as the session; the next overload passes the caller's instead.
        return ObjectReference._narrow(ICCTMEWorkareaRevisionFactory.class, null, obj);
    }

    public static ICCTMEWorkareaRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEWorkareaRevisionFactory.class, session, obj);
    }

}
