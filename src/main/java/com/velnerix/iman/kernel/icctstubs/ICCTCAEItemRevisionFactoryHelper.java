/*
 * Turns an object reference into an ICCTCAEItemRevisionFactory proxy by handing that class to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEItemRevisionFactory.
 */
public final class ICCTCAEItemRevisionFactoryHelper
{
    public static ICCTCAEItemRevisionFactory narrow(Object obj)
    {
        // Passes null where the other overload passes the caller's session.
        return ObjectReference._narrow(ICCTCAEItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAEItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEItemRevisionFactory.class, session, obj);
    }

}
