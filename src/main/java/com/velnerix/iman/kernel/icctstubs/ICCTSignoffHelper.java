/*
 * Turns an object reference into an ICCTSignoff proxy through ObjectReference._narrow, always with
 * the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSignoff.
 */
public final class ICCTSignoffHelper
{
    public static ICCTSignoff narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSignoff.class, session, obj);
    }

}
