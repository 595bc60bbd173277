/*
 * Converts an object reference into an ICCTCodeGenAutotestService proxy by passing the target
 * class, a session or null, and the object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCodeGenAutotestService.
 */
public final class ICCTCodeGenAutotestServiceHelper
{
    /**
     * Differs from the two-argument overload only in sending null as the session.
     */
    public static ICCTCodeGenAutotestService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCodeGenAutotestService.class, null, obj);
    }

    public static ICCTCodeGenAutotestService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCodeGenAutotestService.class, session, obj);
    }

}
