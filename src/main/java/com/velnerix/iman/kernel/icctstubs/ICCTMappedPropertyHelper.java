/*
 * Casts an untyped reference to ICCTMappedProperty via ObjectReference._narrow, always forwarding
 * the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMappedProperty.
 */
public final class ICCTMappedPropertyHelper
{
    public static ICCTMappedProperty narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMappedProperty.class, session, obj);
    }

}
