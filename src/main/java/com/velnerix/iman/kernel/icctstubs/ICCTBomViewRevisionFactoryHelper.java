/*
 * Converts an untyped object into an ICCTBomViewRevisionFactory proxy by delegating to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBomViewRevisionFactory.
 */
public final class ICCTBomViewRevisionFactoryHelper
{
    public static ICCTBomViewRevisionFactory narrow(Object obj)
    {
        // The one-argument form sends null as the session and leaves the session choice to
        // _narrow.
        return ObjectReference._narrow(ICCTBomViewRevisionFactory.class, null, obj);
    }

    public static ICCTBomViewRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBomViewRevisionFactory.class, session, obj);
    }

}
