/*
 * Converts an object into an ICCTUserExitService proxy through ObjectReference._narrow, either
 * with a client session or with null supplied instead.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTUserExitService.
 */
public final class ICCTUserExitServiceHelper
{
    public static ICCTUserExitService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTUserExitService.class, null, obj);
    }

    public static ICCTUserExitService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTUserExitService.class, session, obj);
    }

}
