/*
 * Narrows a generic reference to an ICCTVolumeFactory proxy through ObjectReference._narrow, with
 * or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVolumeFactory.
 */
public final class ICCTVolumeFactoryHelper
{
    /**
     * Passes null as the session.
     */
    public static ICCTVolumeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTVolumeFactory.class, null, obj);
    }

    public static ICCTVolumeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVolumeFactory.class, session, obj);
    }

}
