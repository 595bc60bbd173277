/*
 * Passes the ICCTLOAProxyFactory class token to ObjectReference._narrow, and the two overloads
 * differ only in whether a client session is supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTLOAProxyFactory.
 */
public final class ICCTLOAProxyFactoryHelper
{
    public static ICCTLOAProxyFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTLOAProxyFactory.class, null, obj);
    }

    public static ICCTLOAProxyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTLOAProxyFactory.class, session, obj);
    }

}
