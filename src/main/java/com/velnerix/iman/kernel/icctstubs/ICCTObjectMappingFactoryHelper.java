/*
 * Casts untyped references to ICCTObjectMappingFactory through ObjectReference._narrow, with or
 * without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTObjectMappingFactory.
 */
public final class ICCTObjectMappingFactoryHelper
{
    public static ICCTObjectMappingFactory narrow(Object obj)
    {
        // Passes null as the session, where the overload below forwards the caller's session.
        return ObjectReference._narrow(ICCTObjectMappingFactory.class, null, obj);
    }

    public static ICCTObjectMappingFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTObjectMappingFactory.class, session, obj);
    }

}
