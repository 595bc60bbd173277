/*
 * Converts a generic reference into an ICCTImanGrmFactory proxy through ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanGrmFactory.
 */
public final class ICCTImanGrmFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload.
     */
    public static ICCTImanGrmFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTImanGrmFactory.class, null, obj);
    }

    public static ICCTImanGrmFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanGrmFactory.class, session, obj);
    }

}
