/*
 * Casts untyped references to ICCTMEProcessRevisionFactory through ObjectReference._narrow, with
 * or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEProcessRevisionFactory.
 */
public final class ICCTMEProcessRevisionFactoryHelper
{
    public static ICCTMEProcessRevisionFactory narrow(Object obj)
    {
        // Passes null as the session, where the overload below forwards the caller's session.
        return ObjectReference._narrow(ICCTMEProcessRevisionFactory.class, null, obj);
    }

    public static ICCTMEProcessRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEProcessRevisionFactory.class, session, obj);
    }

}
