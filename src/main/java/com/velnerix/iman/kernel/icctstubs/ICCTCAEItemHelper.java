/*
 * Narrows an object reference to an ICCTCAEItem proxy within a given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEItem.
 */
public final class ICCTCAEItemHelper
{
    public static ICCTCAEItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEItem.class, session, obj);
    }

}
