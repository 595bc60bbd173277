/*
 * Turns an untyped object into an ICCTCAEAnalysisFactory proxy by passing the target class and
 * object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEAnalysisFactory.
 */
public final class ICCTCAEAnalysisFactoryHelper
{
    public static ICCTCAEAnalysisFactory narrow(Object obj)
    {
        // Sends null as the session, so the session choice is left to _narrow.
        return ObjectReference._narrow(ICCTCAEAnalysisFactory.class, null, obj);
    }

    public static ICCTCAEAnalysisFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEAnalysisFactory.class, session, obj);
    }

}
