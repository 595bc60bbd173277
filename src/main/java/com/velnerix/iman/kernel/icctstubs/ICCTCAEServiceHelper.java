/*
 * Narrows a generic reference to an ICCTCAEService proxy through ObjectReference._narrow, with
 * either a null session or the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEService.
 */
public final class ICCTCAEServiceHelper
{
    public static ICCTCAEService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCAEService.class, null, obj);
    }

    public static ICCTCAEService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEService.class, session, obj);
    }

}
