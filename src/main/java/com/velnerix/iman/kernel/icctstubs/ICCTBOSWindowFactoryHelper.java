/*
 * Turns an untyped object into an ICCTBOSWindowFactory proxy by passing the target class and
 * object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOSWindowFactory.
 */
public final class ICCTBOSWindowFactoryHelper
{
    public static ICCTBOSWindowFactory narrow(Object obj)
    {
        // Sends null as the session, so the session choice is left to _narrow.
        return ObjectReference._narrow(ICCTBOSWindowFactory.class, null, obj);
    }

    public static ICCTBOSWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOSWindowFactory.class, session, obj);
    }

}
