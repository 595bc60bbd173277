/*
 * Hands ObjectReference._narrow the target class, the caller's session and the reference; no
 * session-free overload exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTReportDesign.
 */
public final class ICCTReportDesignHelper
{
    public static ICCTReportDesign narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTReportDesign.class, session, obj);
    }

}
