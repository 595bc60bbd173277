/*
 * Casts an untyped reference to ICCTMEWorkareaRevision via ObjectReference._narrow; only the
 * overload that takes a session exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEWorkareaRevision.
 */
public final class ICCTMEWorkareaRevisionHelper
{
    public static ICCTMEWorkareaRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEWorkareaRevision.class, session, obj);
    }

}
