/*
 * Both overloads pass the ICCTPropertyService class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPropertyService.
 */
public final class ICCTPropertyServiceHelper
{
    public static ICCTPropertyService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPropertyService.class, null, obj);
    }

    public static ICCTPropertyService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPropertyService.class, session, obj);
    }

}
