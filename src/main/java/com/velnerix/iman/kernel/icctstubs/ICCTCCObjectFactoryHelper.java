/*
 * Converts a generic reference into an ICCTCCObjectFactory proxy through ObjectReference._narrow,
 * passing a null session or the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCCObjectFactory.
 */
public final class ICCTCCObjectFactoryHelper
{
    public static ICCTCCObjectFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCCObjectFactory.class, null, obj);
    }

    public static ICCTCCObjectFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCCObjectFactory.class, session, obj);
    }

}
