/*
 * Narrows references to the ICCTGroupFactory proxy; the one-argument overload supplies a null
 * session and the other forwards the caller's.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGroupFactory.
 */
public final class ICCTGroupFactoryHelper
{
    public static ICCTGroupFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTGroupFactory.class, null, obj);
    }

    public static ICCTGroupFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGroupFactory.class, session, obj);
    }

}
