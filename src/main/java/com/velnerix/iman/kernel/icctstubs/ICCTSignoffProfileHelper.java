/*
 * Converts an object reference into an ICCTSignoffProfile proxy through ObjectReference._narrow,
 * always passing the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSignoffProfile.
 */
public final class ICCTSignoffProfileHelper
{
    public static ICCTSignoffProfile narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSignoffProfile.class, session, obj);
    }

}
