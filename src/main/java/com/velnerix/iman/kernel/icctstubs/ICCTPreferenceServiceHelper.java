/*
 * Both overloads pass the ICCTPreferenceService class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPreferenceService.
 */
public final class ICCTPreferenceServiceHelper
{
    public static ICCTPreferenceService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPreferenceService.class, null, obj);
    }

    public static ICCTPreferenceService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPreferenceService.class, session, obj);
    }

}
