/*
 * Passes the ICCTItemFactory class token to ObjectReference._narrow, and the two overloads differ
 * only in whether a client session is supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTItemFactory.
 */
public final class ICCTItemFactoryHelper
{
    public static ICCTItemFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTItemFactory.class, null, obj);
    }

    public static ICCTItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTItemFactory.class, session, obj);
    }

}
