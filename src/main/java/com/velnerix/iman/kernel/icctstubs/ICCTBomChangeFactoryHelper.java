/*
 * Converts an untyped object into an ICCTBomChangeFactory proxy by delegating to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBomChangeFactory.
 */
public final class ICCTBomChangeFactoryHelper
{
    public static ICCTBomChangeFactory narrow(Object obj)
    {
        // The one-argument form sends null as the session and leaves the session choice to
        // _narrow.
        return ObjectReference._narrow(ICCTBomChangeFactory.class, null, obj);
    }

    public static ICCTBomChangeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBomChangeFactory.class, session, obj);
    }

}
