/*
 * Narrows references to the ICCTIDService proxy, which extends ObjectReference directly; one
 * overload passes a null session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIDService.
 */
public final class ICCTIDServiceHelper
{
    public static ICCTIDService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIDService.class, null, obj);
    }

    public static ICCTIDService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIDService.class, session, obj);
    }

}
