/*
 * Converts a generic reference into an ICCTIdentifierFactory proxy through
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdentifierFactory.
 */
public final class ICCTIdentifierFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload.
     */
    public static ICCTIdentifierFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIdentifierFactory.class, null, obj);
    }

    public static ICCTIdentifierFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdentifierFactory.class, session, obj);
    }

}
