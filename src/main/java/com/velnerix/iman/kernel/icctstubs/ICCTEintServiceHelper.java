/*
 * Converts references to ICCTEintService through ObjectReference._narrow. The one-argument form
 * uses a null session, and the other uses the session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEintService.
 */
public final class ICCTEintServiceHelper
{
    public static ICCTEintService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTEintService.class, null, obj);
    }

    public static ICCTEintService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEintService.class, session, obj);
    }

}
