/*
 * Narrows generic object references to ICCTAccessControlService proxies through
 * ObjectReference._narrow; the one-argument form passes null for the session, and the other passes
 * the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAccessControlService.
 */
public final class ICCTAccessControlServiceHelper
{
    public static ICCTAccessControlService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAccessControlService.class, null, obj);
    }

    public static ICCTAccessControlService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAccessControlService.class, session, obj);
    }

}
