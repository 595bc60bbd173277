/*
 * Hands the class and the caller's InterfaceClientSession to ObjectReference._narrow to get an
 * ICCTMEProcess proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEProcess.
 */
public final class ICCTMEProcessHelper
{
    public static ICCTMEProcess narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEProcess.class, session, obj);
    }

}
