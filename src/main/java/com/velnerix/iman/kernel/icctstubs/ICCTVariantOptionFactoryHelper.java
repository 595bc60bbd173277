/*
 * Turns a generic reference into an ICCTVariantOptionFactory proxy by handing the target class to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantOptionFactory.
 */
public final class ICCTVariantOptionFactoryHelper
{
    public static ICCTVariantOptionFactory narrow(Object obj)
    {
        // Passes null as the session; the two-argument overload forwards a caller's session
        // instead.
        return ObjectReference._narrow(ICCTVariantOptionFactory.class, null, obj);
    }

    public static ICCTVariantOptionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantOptionFactory.class, session, obj);
    }

}
