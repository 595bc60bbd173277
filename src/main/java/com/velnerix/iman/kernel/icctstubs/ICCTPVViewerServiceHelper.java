/*
 * Produces an ICCTPVViewerService proxy through ObjectReference._narrow, with a null session in
 * one overload and the caller's in the other.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPVViewerService.
 */
public final class ICCTPVViewerServiceHelper
{
    public static ICCTPVViewerService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPVViewerService.class, null, obj);
    }

    public static ICCTPVViewerService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPVViewerService.class, session, obj);
    }

}
