/*
 * Turns an untyped object reference into an ICCTCAEAnalysisRevisionFactory proxy by passing the
 * target class, an optional session and the object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEAnalysisRevisionFactory.
 */
public final class ICCTCAEAnalysisRevisionFactoryHelper
{
    public static ICCTCAEAnalysisRevisionFactory narrow(Object obj)
    {
        // This overload gives _narrow no session.
        return ObjectReference._narrow(ICCTCAEAnalysisRevisionFactory.class, null, obj);
    }

    public static ICCTCAEAnalysisRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEAnalysisRevisionFactory.class, session, obj);
    }

}
