/*
 * Turns a plain object reference into an ICCTPSConnectionFactory proxy via
 * ObjectReference._narrow; the one-argument form passes null as session, the other the caller's.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSConnectionFactory.
 */
public final class ICCTPSConnectionFactoryHelper
{
    public static ICCTPSConnectionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPSConnectionFactory.class, null, obj);
    }

    public static ICCTPSConnectionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSConnectionFactory.class, session, obj);
    }

}
