/*
 * Narrows an untyped object reference to an ICCTCAEItemFactory proxy through
 * ObjectReference._narrow, with or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEItemFactory.
 */
public final class ICCTCAEItemFactoryHelper
{
    public static ICCTCAEItemFactory narrow(Object obj)
    {
        // This form gives _narrow no session.
        return ObjectReference._narrow(ICCTCAEItemFactory.class, null, obj);
    }

    public static ICCTCAEItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEItemFactory.class, session, obj);
    }

}
