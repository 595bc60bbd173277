/*
 * Narrows a reference to an ICCTVolume proxy through ObjectReference._narrow, always passing the
 * caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVolume.
 */
public final class ICCTVolumeHelper
{
    public static ICCTVolume narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVolume.class, session, obj);
    }

}
