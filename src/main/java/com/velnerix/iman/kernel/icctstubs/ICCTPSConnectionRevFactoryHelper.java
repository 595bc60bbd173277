/*
 * Turns a plain object reference into an ICCTPSConnectionRevFactory proxy via
 * ObjectReference._narrow; the one-argument form passes null as the session, the other forwards
 * the caller's.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSConnectionRevFactory.
 */
public final class ICCTPSConnectionRevFactoryHelper
{
    public static ICCTPSConnectionRevFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPSConnectionRevFactory.class, null, obj);
    }

    public static ICCTPSConnectionRevFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSConnectionRevFactory.class, session, obj);
    }

}
