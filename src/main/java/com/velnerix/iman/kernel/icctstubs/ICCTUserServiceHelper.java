/*
 * Converts an object into an ICCTUserService proxy through ObjectReference._narrow, with a client
 * session or with null in its place.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTUserService.
 */
public final class ICCTUserServiceHelper
{
    public static ICCTUserService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTUserService.class, null, obj);
    }

    public static ICCTUserService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTUserService.class, session, obj);
    }

}
