/*
 * Both overloads delegate to ObjectReference._narrow with the ICCTDesignProxyFactory class
 * literal. The overload without a session argument passes null as the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDesignProxyFactory.
 */
public final class ICCTDesignProxyFactoryHelper
{
    public static ICCTDesignProxyFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTDesignProxyFactory.class, null, obj);
    }

    public static ICCTDesignProxyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDesignProxyFactory.class, session, obj);
    }

}
