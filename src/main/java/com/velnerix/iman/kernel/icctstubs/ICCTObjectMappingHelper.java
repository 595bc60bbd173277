/*
 * Casts an untyped reference to ICCTObjectMapping via ObjectReference._narrow; only the overload
 * that takes a session exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTObjectMapping.
 */
public final class ICCTObjectMappingHelper
{
    public static ICCTObjectMapping narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTObjectMapping.class, session, obj);
    }

}
