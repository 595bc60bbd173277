/*
 * Narrows a generic reference to an ICCTCfgActivityLineFactory proxy through
 * ObjectReference._narrow, passing a null session or the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgActivityLineFactory.
 */
public final class ICCTCfgActivityLineFactoryHelper
{
    public static ICCTCfgActivityLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCfgActivityLineFactory.class, null, obj);
    }

    public static ICCTCfgActivityLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgActivityLineFactory.class, session, obj);
    }

}
