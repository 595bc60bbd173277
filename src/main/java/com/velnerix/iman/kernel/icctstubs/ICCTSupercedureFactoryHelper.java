/*
 * Obtains an ICCTSupercedureFactory proxy through ObjectReference._narrow; the one-argument
 * overload passes null where the other passes the caller's InterfaceClientSession.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSupercedureFactory.
 */
public final class ICCTSupercedureFactoryHelper
{
    public static ICCTSupercedureFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSupercedureFactory.class, null, obj);
    }

    public static ICCTSupercedureFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSupercedureFactory.class, session, obj);
    }

}
