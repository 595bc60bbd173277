/*
 * Obtains an ICCTTCMPlmXml proxy through ObjectReference._narrow; callers must pass an
 * InterfaceClientSession.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTCMPlmXml.
 */
public final class ICCTTCMPlmXmlHelper
{
    public static ICCTTCMPlmXml narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTCMPlmXml.class, session, obj);
    }

}
