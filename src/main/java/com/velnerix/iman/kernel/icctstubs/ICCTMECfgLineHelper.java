/*
 * Hands the class and the caller's InterfaceClientSession to ObjectReference._narrow to get an
 * ICCTMECfgLine proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMECfgLine.
 */
public final class ICCTMECfgLineHelper
{
    public static ICCTMECfgLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMECfgLine.class, session, obj);
    }

}
