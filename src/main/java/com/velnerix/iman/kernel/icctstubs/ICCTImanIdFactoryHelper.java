/*
 * Converts a generic reference into an ICCTImanIdFactory proxy through ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanIdFactory.
 */
public final class ICCTImanIdFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload.
     */
    public static ICCTImanIdFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTImanIdFactory.class, null, obj);
    }

    public static ICCTImanIdFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanIdFactory.class, session, obj);
    }

}
