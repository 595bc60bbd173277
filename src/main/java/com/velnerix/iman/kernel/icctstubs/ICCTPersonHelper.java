/*
 * Passes the ICCTPerson class and the caller's session to ObjectReference._narrow and returns its
 * result directly.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPerson.
 */
public final class ICCTPersonHelper
{
    public static ICCTPerson narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPerson.class, session, obj);
    }

}
