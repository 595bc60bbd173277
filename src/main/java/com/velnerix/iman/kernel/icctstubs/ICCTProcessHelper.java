/*
 * Passes the ICCTProcess class and the caller's session to ObjectReference._narrow and returns its
 * result directly.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTProcess.
 */
public final class ICCTProcessHelper
{
    public static ICCTProcess narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTProcess.class, session, obj);
    }

}
