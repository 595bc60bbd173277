/*
 * Narrows a generic reference to an ICCTCannedMethodService proxy through ObjectReference._narrow,
 * either with a null session or with the session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCannedMethodService.
 */
public final class ICCTCannedMethodServiceHelper
{
    public static ICCTCannedMethodService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCannedMethodService.class, null, obj);
    }

    public static ICCTCannedMethodService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCannedMethodService.class, session, obj);
    }

}
