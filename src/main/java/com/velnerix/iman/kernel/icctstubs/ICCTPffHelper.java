/*
 * Passes the ICCTPff class and the caller's session to ObjectReference._narrow and returns its
 * result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPff.
 */
public final class ICCTPffHelper
{
    public static ICCTPff narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPff.class, session, obj);
    }

}
