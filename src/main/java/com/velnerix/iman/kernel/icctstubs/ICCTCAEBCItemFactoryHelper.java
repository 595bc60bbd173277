/*
 * Turns an untyped object reference into an ICCTCAEBCItemFactory proxy by delegating to
 * ObjectReference._narrow with the class and an optional session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEBCItemFactory.
 */
public final class ICCTCAEBCItemFactoryHelper
{
    public static ICCTCAEBCItemFactory narrow(Object obj)
    {
        // No session is handed to _narrow here.
        return ObjectReference._narrow(ICCTCAEBCItemFactory.class, null, obj);
    }

    public static ICCTCAEBCItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEBCItemFactory.class, session, obj);
    }

}
