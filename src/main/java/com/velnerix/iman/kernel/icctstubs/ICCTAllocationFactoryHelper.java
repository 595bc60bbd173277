/*
 * Narrows object references to ICCTAllocationFactory proxies with ObjectReference._narrow; the
 * one-argument overload passes a null session, and the other passes the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAllocationFactory.
 */
public final class ICCTAllocationFactoryHelper
{
    public static ICCTAllocationFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationFactory.class, null, obj);
    }

    public static ICCTAllocationFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationFactory.class, session, obj);
    }

}
