/*
 * Produces an ICCTPSSignalFactory proxy through ObjectReference._narrow; the single-argument
 * overload sends a null session, the two-argument one sends the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSSignalFactory.
 */
public final class ICCTPSSignalFactoryHelper
{
    public static ICCTPSSignalFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPSSignalFactory.class, null, obj);
    }

    public static ICCTPSSignalFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSSignalFactory.class, session, obj);
    }

}
