/*
 * Wraps an object reference as an ICCTBMFService proxy through ObjectReference._narrow, either
 * with a null session or with the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBMFService.
 */
public final class ICCTBMFServiceHelper
{
    public static ICCTBMFService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTBMFService.class, null, obj);
    }

    public static ICCTBMFService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBMFService.class, session, obj);
    }

}
