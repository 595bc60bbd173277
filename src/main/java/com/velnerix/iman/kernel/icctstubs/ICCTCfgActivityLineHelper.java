/*
 * Narrows a generic reference to an ICCTCfgActivityLine proxy bound to the given session, via
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgActivityLine.
 */
public final class ICCTCfgActivityLineHelper
{
    public static ICCTCfgActivityLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgActivityLine.class, session, obj);
    }

}
