/*
 * Offers only the session overload, which passes ICCTLOUProxy.class and the session to _narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTLOUProxy.
 */
public final class ICCTLOUProxyHelper
{
    public static ICCTLOUProxy narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTLOUProxy.class, session, obj);
    }

}
