/*
 * Converts an object reference into an ICCTCAELoadItem proxy inside the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAELoadItem.
 */
public final class ICCTCAELoadItemHelper
{
    public static ICCTCAELoadItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAELoadItem.class, session, obj);
    }

}
