/*
 * Hands ObjectReference._narrow the target class, the caller's session and the reference; there is
 * no session-free overload.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTResourcePool.
 */
public final class ICCTResourcePoolHelper
{
    public static ICCTResourcePool narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTResourcePool.class, session, obj);
    }

}
