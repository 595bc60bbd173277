/*
 * Converts an untyped object reference into an ICCTCAELoadItemFactory proxy by calling
 * ObjectReference._narrow, with or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAELoadItemFactory.
 */
public final class ICCTCAELoadItemFactoryHelper
{
    public static ICCTCAELoadItemFactory narrow(Object obj)
    {
        // This overload gives _narrow no session.
        return ObjectReference._narrow(ICCTCAELoadItemFactory.class, null, obj);
    }

    public static ICCTCAELoadItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAELoadItemFactory.class, session, obj);
    }

}
