/*
 * Narrows object references to ICCTAllocationMapRevFactory proxies with ObjectReference._narrow;
 * the one-argument overload passes a null session, and the other passes the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAllocationMapRevFactory.
 */
public final class ICCTAllocationMapRevFactoryHelper
{
    public static ICCTAllocationMapRevFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationMapRevFactory.class, null, obj);
    }

    public static ICCTAllocationMapRevFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationMapRevFactory.class, session, obj);
    }

}
