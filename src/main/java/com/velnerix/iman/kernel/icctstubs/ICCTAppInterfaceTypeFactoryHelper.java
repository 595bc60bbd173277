/*
 * Both overloads delegate to ObjectReference._narrow with ICCTAppInterfaceTypeFactory.class; the
 * one without a session passes null, and the other passes the caller's session through.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppInterfaceTypeFactory.
 */
public final class ICCTAppInterfaceTypeFactoryHelper
{
    public static ICCTAppInterfaceTypeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppInterfaceTypeFactory.class, null, obj);
    }

    public static ICCTAppInterfaceTypeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppInterfaceTypeFactory.class, session, obj);
    }

}
