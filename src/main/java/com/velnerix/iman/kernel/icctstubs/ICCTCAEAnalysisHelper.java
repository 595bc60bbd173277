/*
 * Has only a session-taking narrow, which passes the target class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEAnalysis.
 */
public final class ICCTCAEAnalysisHelper
{
    public static ICCTCAEAnalysis narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEAnalysis.class, session, obj);
    }

}
