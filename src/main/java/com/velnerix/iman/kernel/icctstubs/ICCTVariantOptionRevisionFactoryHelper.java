/*
 * Turns a generic reference into an ICCTVariantOptionRevisionFactory proxy by handing the target
 * class to ObjectReference._narrow, with or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantOptionRevisionFactory.
 */
public final class ICCTVariantOptionRevisionFactoryHelper
{
    public static ICCTVariantOptionRevisionFactory narrow(Object obj)
    {
        // Passes null as the session; the two-argument overload forwards a caller's session
        // instead.
        return ObjectReference._narrow(ICCTVariantOptionRevisionFactory.class, null, obj);
    }

    public static ICCTVariantOptionRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantOptionRevisionFactory.class, session, obj);
    }

}
