/*
 * Casts an untyped reference to ICCTMEProcessRevision via ObjectReference._narrow; unlike the
 * factory helper, it has only an overload that takes a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEProcessRevision.
 */
public final class ICCTMEProcessRevisionHelper
{
    public static ICCTMEProcessRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEProcessRevision.class, session, obj);
    }

}
