/*
 * Narrows an object to an ICCTAllocation proxy through ObjectReference._narrow within the given
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAllocation.
 */
public final class ICCTAllocationHelper
{
    public static ICCTAllocation narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAllocation.class, session, obj);
    }

}
