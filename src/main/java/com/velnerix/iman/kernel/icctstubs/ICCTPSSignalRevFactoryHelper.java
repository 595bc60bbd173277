/*
 * Produces an ICCTPSSignalRevFactory proxy through ObjectReference._narrow; the single-argument
 * overload sends a null session, the two-argument one forwards the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSSignalRevFactory.
 */
public final class ICCTPSSignalRevFactoryHelper
{
    public static ICCTPSSignalRevFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPSSignalRevFactory.class, null, obj);
    }

    public static ICCTPSSignalRevFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSSignalRevFactory.class, session, obj);
    }

}
