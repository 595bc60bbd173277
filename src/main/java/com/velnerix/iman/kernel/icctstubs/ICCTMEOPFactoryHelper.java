/*
 * Turns a plain object reference into an ICCTMEOPFactory proxy through ObjectReference._narrow,
 * either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEOPFactory.
 */
public final class ICCTMEOPFactoryHelper
{
    public static ICCTMEOPFactory narrow(Object obj)
    {
        // No session is given; null goes to _narrow.
        return ObjectReference._narrow(ICCTMEOPFactory.class, null, obj);
    }

    public static ICCTMEOPFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEOPFactory.class, session, obj);
    }

}
