/*
 * Narrows an object reference to an ICCTCAEBCItem proxy within a given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEBCItem.
 */
public final class ICCTCAEBCItemHelper
{
    public static ICCTCAEBCItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEBCItem.class, session, obj);
    }

}
