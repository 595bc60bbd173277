/*
 * Converts an object into an ICCTUser proxy through ObjectReference._narrow with a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTUser.
 */
public final class ICCTUserHelper
{
    public static ICCTUser narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTUser.class, session, obj);
    }

}
