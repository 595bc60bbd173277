/*
 * Passes the reference to ObjectReference._narrow with ICCTAppInterfaceFactory.class; the
 * single-argument overload uses a null session, and the other forwards the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppInterfaceFactory.
 */
public final class ICCTAppInterfaceFactoryHelper
{
    public static ICCTAppInterfaceFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppInterfaceFactory.class, null, obj);
    }

    public static ICCTAppInterfaceFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppInterfaceFactory.class, session, obj);
    }

}
