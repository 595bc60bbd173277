/*
 * Both overloads pass the ICCTPartProxyFactory class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPartProxyFactory.
 */
public final class ICCTPartProxyFactoryHelper
{
    public static ICCTPartProxyFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPartProxyFactory.class, null, obj);
    }

    public static ICCTPartProxyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPartProxyFactory.class, session, obj);
    }

}
