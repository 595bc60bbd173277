/*
 * Turns a generic object reference into an ICCTSubUsageProxyFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSubUsageProxyFactory.
 */
public final class ICCTSubUsageProxyFactoryHelper
{
    /**
     * Passes null as the session argument.
     */
    public static ICCTSubUsageProxyFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSubUsageProxyFactory.class, null, obj);
    }

    public static ICCTSubUsageProxyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSubUsageProxyFactory.class, session, obj);
    }

}
