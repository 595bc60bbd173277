/*
 * Narrows an untyped object reference to an ICCTCAEConnItemFactory proxy through
 * ObjectReference._narrow, with or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEConnItemFactory.
 */
public final class ICCTCAEConnItemFactoryHelper
{
    public static ICCTCAEConnItemFactory narrow(Object obj)
    {
        // This form gives _narrow no session.
        return ObjectReference._narrow(ICCTCAEConnItemFactory.class, null, obj);
    }

    public static ICCTCAEConnItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEConnItemFactory.class, session, obj);
    }

}
