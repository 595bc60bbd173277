/*
 * Casts untyped references to ICCTMEWorkareaFactory through ObjectReference._narrow, either with
 * no session or with the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEWorkareaFactory.
 */
public final class ICCTMEWorkareaFactoryHelper
{
    public static ICCTMEWorkareaFactory narrow(Object obj)
    {
        // The session argument is null here.
        return ObjectReference._narrow(ICCTMEWorkareaFactory.class, null, obj);
    }

    public static ICCTMEWorkareaFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEWorkareaFactory.class, session, obj);
    }

}
