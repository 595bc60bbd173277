/*
 * Converts an untyped object reference into an ICCTCAEConnItemRevisionFactory proxy by handing the
 * class, an optional session and the object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEConnItemRevisionFactory.
 */
public final class ICCTCAEConnItemRevisionFactoryHelper
{
    public static ICCTCAEConnItemRevisionFactory narrow(Object obj)
    {
        // No session is handed to _narrow here.
        return ObjectReference._narrow(ICCTCAEConnItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAEConnItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEConnItemRevisionFactory.class, session, obj);
    }

}
