/*
 * Narrows an object reference to an ICCTFlexLMService proxy through ObjectReference._narrow, with
 * or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTFlexLMService.
 */
public final class ICCTFlexLMServiceHelper
{
    public static ICCTFlexLMService narrow(Object obj)
    {
        // Passes null as the session.
        return ObjectReference._narrow(ICCTFlexLMService.class, null, obj);
    }

    public static ICCTFlexLMService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTFlexLMService.class, session, obj);
    }

}
