/*
 * Converts a generic reference into an ICCTImanFileFactory proxy through ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanFileFactory.
 */
public final class ICCTImanFileFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload.
     */
    public static ICCTImanFileFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTImanFileFactory.class, null, obj);
    }

    public static ICCTImanFileFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanFileFactory.class, session, obj);
    }

}
