/*
 * Converts an object reference into an ICCTSubUsageProxy proxy via ObjectReference._narrow, always
 * with the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSubUsageProxy.
 */
public final class ICCTSubUsageProxyHelper
{
    public static ICCTSubUsageProxy narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSubUsageProxy.class, session, obj);
    }

}
