/*
 * Obtains an ICCTTCMPlmXmlFactory proxy through ObjectReference._narrow; the one-argument overload
 * passes null instead of a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTCMPlmXmlFactory.
 */
public final class ICCTTCMPlmXmlFactoryHelper
{
    public static ICCTTCMPlmXmlFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTTCMPlmXmlFactory.class, null, obj);
    }

    public static ICCTTCMPlmXmlFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTCMPlmXmlFactory.class, session, obj);
    }

}
