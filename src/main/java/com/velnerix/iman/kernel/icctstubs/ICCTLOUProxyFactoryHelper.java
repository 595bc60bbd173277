/*
 * Passes the ICCTLOUProxyFactory class token to ObjectReference._narrow, and the two overloads
 * differ only in whether a client session is supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTLOUProxyFactory.
 */
public final class ICCTLOUProxyFactoryHelper
{
    public static ICCTLOUProxyFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTLOUProxyFactory.class, null, obj);
    }

    public static ICCTLOUProxyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTLOUProxyFactory.class, session, obj);
    }

}
