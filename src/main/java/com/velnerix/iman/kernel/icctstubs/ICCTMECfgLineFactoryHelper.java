/*
 * Turns a plain object reference into an ICCTMECfgLineFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMECfgLineFactory.
 */
public final class ICCTMECfgLineFactoryHelper
{
    public static ICCTMECfgLineFactory narrow(Object obj)
    {
        // No session is given; null goes to _narrow.
        return ObjectReference._narrow(ICCTMECfgLineFactory.class, null, obj);
    }

    public static ICCTMECfgLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMECfgLineFactory.class, session, obj);
    }

}
