/*
 * Obtains an ICCTSupercedure proxy through ObjectReference._narrow, forwarding the caller's
 * InterfaceClientSession; no session-less overload exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSupercedure.
 */
public final class ICCTSupercedureHelper
{
    public static ICCTSupercedure narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSupercedure.class, session, obj);
    }

}
