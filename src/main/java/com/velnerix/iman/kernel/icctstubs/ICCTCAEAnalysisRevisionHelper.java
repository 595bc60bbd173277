/*
 * Turns an object reference into an ICCTCAEAnalysisRevision proxy through ObjectReference._narrow,
 * and always needs a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEAnalysisRevision.
 */
public final class ICCTCAEAnalysisRevisionHelper
{
    public static ICCTCAEAnalysisRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEAnalysisRevision.class, session, obj);
    }

}
