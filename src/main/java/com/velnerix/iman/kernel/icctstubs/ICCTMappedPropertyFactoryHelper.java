/*
 * Casts untyped references to ICCTMappedPropertyFactory through ObjectReference._narrow, with or
 * without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMappedPropertyFactory.
 */
public final class ICCTMappedPropertyFactoryHelper
{
    public static ICCTMappedPropertyFactory narrow(Object obj)
    {
        // Passes null as the session, where the overload below forwards the caller's session.
        return ObjectReference._narrow(ICCTMappedPropertyFactory.class, null, obj);
    }

    public static ICCTMappedPropertyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMappedPropertyFactory.class, session, obj);
    }

}
