/*
 * Converts a generic reference into an ICCTCAEResultItemFactory proxy via ObjectReference._narrow,
 * with a null session or one the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEResultItemFactory.
 */
public final class ICCTCAEResultItemFactoryHelper
{
    public static ICCTCAEResultItemFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultItemFactory.class, null, obj);
    }

    public static ICCTCAEResultItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultItemFactory.class, session, obj);
    }

}
