/*
 * Turns a plain object reference into an ICCTMEOPRevisionFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEOPRevisionFactory.
 */
public final class ICCTMEOPRevisionFactoryHelper
{
    public static ICCTMEOPRevisionFactory narrow(Object obj)
    {
        // No session is supplied here, so null takes its place.
        return ObjectReference._narrow(ICCTMEOPRevisionFactory.class, null, obj);
    }

    public static ICCTMEOPRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEOPRevisionFactory.class, session, obj);
    }

}
