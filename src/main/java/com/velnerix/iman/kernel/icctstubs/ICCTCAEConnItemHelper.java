/*
 * Narrows an object reference to an ICCTCAEConnItem proxy, always inside the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEConnItem.
 */
public final class ICCTCAEConnItemHelper
{
    public static ICCTCAEConnItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEConnItem.class, session, obj);
    }

}
