/*
 * Obtains an ICCTSystemMonitorService proxy through ObjectReference._narrow; the one-argument
 * overload passes null where the other passes the caller's InterfaceClientSession.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSystemMonitorService.
 */
public final class ICCTSystemMonitorServiceHelper
{
    public static ICCTSystemMonitorService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSystemMonitorService.class, null, obj);
    }

    public static ICCTSystemMonitorService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSystemMonitorService.class, session, obj);
    }

}
