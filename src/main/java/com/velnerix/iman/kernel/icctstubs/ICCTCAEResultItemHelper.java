/*
 * Narrows a generic reference to an ICCTCAEResultItem proxy bound to the given session through
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEResultItem.
 */
public final class ICCTCAEResultItemHelper
{
    public static ICCTCAEResultItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultItem.class, session, obj);
    }

}
