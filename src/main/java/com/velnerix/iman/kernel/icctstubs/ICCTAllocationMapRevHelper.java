/*
 * Narrows an object to an ICCTAllocationMapRev proxy through ObjectReference._narrow, bound to the
 * given client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAllocationMapRev.
 */
public final class ICCTAllocationMapRevHelper
{
    public static ICCTAllocationMapRev narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAllocationMapRev.class, session, obj);
    }

}
