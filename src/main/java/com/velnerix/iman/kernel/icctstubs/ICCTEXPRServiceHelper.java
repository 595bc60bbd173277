/*
 * Only an overload without a session exists. It passes null as the session to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEXPRService.
 */
public final class ICCTEXPRServiceHelper
{
    public static ICCTEXPRService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTEXPRService.class, null, obj);
    }

}
