/*
 * Offers only the session overload, which passes ICCTLOAProxy.class and the session to _narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTLOAProxy.
 */
public final class ICCTLOAProxyHelper
{
    public static ICCTLOAProxy narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTLOAProxy.class, session, obj);
    }

}
