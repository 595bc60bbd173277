/*
 * Narrows an object to an ICCTAllocationMap proxy through ObjectReference._narrow, bound to the
 * given client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAllocationMap.
 */
public final class ICCTAllocationMapHelper
{
    public static ICCTAllocationMap narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationMap.class, session, obj);
    }

}
