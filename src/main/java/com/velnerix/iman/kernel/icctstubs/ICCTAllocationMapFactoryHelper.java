/*
 * Narrows object references to ICCTAllocationMapFactory proxies with ObjectReference._narrow; the
 * one-argument overload passes a null session, and the other passes the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAllocationMapFactory.
 */
public final class ICCTAllocationMapFactoryHelper
{
    public static ICCTAllocationMapFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationMapFactory.class, null, obj);
    }

    public static ICCTAllocationMapFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationMapFactory.class, session, obj);
    }

}
