/*
 * Converts references to ICCTDebugService through ObjectReference._narrow. The one-argument form
 * uses a null session, and the other uses the session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDebugService.
 */
public final class ICCTDebugServiceHelper
{
    public static ICCTDebugService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTDebugService.class, null, obj);
    }

    public static ICCTDebugService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDebugService.class, session, obj);
    }

}
