/*
 * Converts a generic reference into an ICCTCAEResultDataFactory proxy through
 * ObjectReference._narrow, passing either a null session or the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEResultDataFactory.
 */
public final class ICCTCAEResultDataFactoryHelper
{
    public static ICCTCAEResultDataFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultDataFactory.class, null, obj);
    }

    public static ICCTCAEResultDataFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultDataFactory.class, session, obj);
    }

}
