/*
 * Turns a plain object reference into an ICCTMECfgWindowFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMECfgWindowFactory.
 */
public final class ICCTMECfgWindowFactoryHelper
{
    public static ICCTMECfgWindowFactory narrow(Object obj)
    {
        // No session is supplied here, so null takes its place.
        return ObjectReference._narrow(ICCTMECfgWindowFactory.class, null, obj);
    }

    public static ICCTMECfgWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMECfgWindowFactory.class, session, obj);
    }

}
