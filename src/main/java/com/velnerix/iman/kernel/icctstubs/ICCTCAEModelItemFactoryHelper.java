/*
 * Converts a generic reference into an ICCTCAEModelItemFactory proxy through
 * ObjectReference._narrow; one overload passes null for the session, the other passes the caller's
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEModelItemFactory.
 */
public final class ICCTCAEModelItemFactoryHelper
{
    public static ICCTCAEModelItemFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCAEModelItemFactory.class, null, obj);
    }

    public static ICCTCAEModelItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEModelItemFactory.class, session, obj);
    }

}
