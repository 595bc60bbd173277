/*
 * Passes the target class, the caller's session and the reference to ObjectReference._narrow; no
 * session-free overload exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRequestObject.
 */
public final class ICCTRequestObjectHelper
{
    public static ICCTRequestObject narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRequestObject.class, session, obj);
    }

}
