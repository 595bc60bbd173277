/*
 * Produces an ICCTPIEService proxy through ObjectReference._narrow, with a null session in one
 * overload and the caller's in the other.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPIEService.
 */
public final class ICCTPIEServiceHelper
{
    public static ICCTPIEService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPIEService.class, null, obj);
    }

    public static ICCTPIEService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPIEService.class, session, obj);
    }

}
