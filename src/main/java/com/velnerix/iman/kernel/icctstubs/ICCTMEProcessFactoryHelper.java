/*
 * Turns a plain object reference into an ICCTMEProcessFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEProcessFactory.
 */
public final class ICCTMEProcessFactoryHelper
{
    public static ICCTMEProcessFactory narrow(Object obj)
    {
        // No session is given here; null goes to _narrow.
        return ObjectReference._narrow(ICCTMEProcessFactory.class, null, obj);
    }

    public static ICCTMEProcessFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEProcessFactory.class, session, obj);
    }

}
