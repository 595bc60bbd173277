/*
 * Hands the target class and the caller's InterfaceClientSession to ObjectReference._narrow to get
 * an ICCTMECfgWindow proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMECfgWindow.
 */
public final class ICCTMECfgWindowHelper
{
    public static ICCTMECfgWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMECfgWindow.class, session, obj);
    }

}
