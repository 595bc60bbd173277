/*
 * Converts an object reference into an ICCTSite proxy via ObjectReference._narrow, always with the
 * caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSite.
 */
public final class ICCTSiteHelper
{
    public static ICCTSite narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSite.class, session, obj);
    }

}
