/*
 * Narrows an object reference to an ICCTArchRevision proxy through ObjectReference._narrow, always
 * forwarding the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTArchRevision.
 */
public final class ICCTArchRevisionHelper
{
    public static ICCTArchRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTArchRevision.class, session, obj);
    }

}
