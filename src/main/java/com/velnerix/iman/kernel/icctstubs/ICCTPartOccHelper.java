/*
 * Passes the ICCTPartOcc class and the caller's session to ObjectReference._narrow and returns its
 * result directly.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPartOcc.
 */
public final class ICCTPartOccHelper
{
    public static ICCTPartOcc narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPartOcc.class, session, obj);
    }

}
