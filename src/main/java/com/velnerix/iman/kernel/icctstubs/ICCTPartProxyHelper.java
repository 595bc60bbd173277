/*
 * Passes the ICCTPartProxy class and the caller's session to ObjectReference._narrow and returns
 * its result directly.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPartProxy.
 */
public final class ICCTPartProxyHelper
{
    public static ICCTPartProxy narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPartProxy.class, session, obj);
    }

}
