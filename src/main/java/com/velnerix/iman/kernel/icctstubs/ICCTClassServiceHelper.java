/*
 * Converts an object reference into an ICCTClassService proxy via ObjectReference._narrow, with a
 * session or, in the one-argument overload, with null.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTClassService.
 */
public final class ICCTClassServiceHelper
{
    public static ICCTClassService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTClassService.class, null, obj);
    }

    public static ICCTClassService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTClassService.class, session, obj);
    }

}
