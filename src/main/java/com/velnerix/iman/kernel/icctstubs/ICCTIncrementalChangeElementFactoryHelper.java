/*
 * Converts a generic reference into an ICCTIncrementalChangeElementFactory proxy through
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIncrementalChangeElementFactory.
 */
public final class ICCTIncrementalChangeElementFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the overload that takes an
     * InterfaceClientSession.
     */
    public static ICCTIncrementalChangeElementFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIncrementalChangeElementFactory.class, null, obj);
    }

    public static ICCTIncrementalChangeElementFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIncrementalChangeElementFactory.class, session, obj);
    }

}
