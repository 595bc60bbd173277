/*
 * Narrows a generic reference to an ICCTViewTypeFactory proxy through ObjectReference._narrow,
 * with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTViewTypeFactory.
 */
public final class ICCTViewTypeFactoryHelper
{
    /**
     * Passes null in place of a session.
     */
    public static ICCTViewTypeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTViewTypeFactory.class, null, obj);
    }

    public static ICCTViewTypeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTViewTypeFactory.class, session, obj);
    }

}
