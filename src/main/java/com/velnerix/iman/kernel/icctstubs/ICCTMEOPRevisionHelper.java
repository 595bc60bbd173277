/*
 * Hands the target class and the caller's InterfaceClientSession to ObjectReference._narrow to get
 * an ICCTMEOPRevision proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEOPRevision.
 */
public final class ICCTMEOPRevisionHelper
{
    public static ICCTMEOPRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEOPRevision.class, session, obj);
    }

}
