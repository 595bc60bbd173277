/*
 * A single session-taking method forwards the session and the reference to ObjectReference._narrow
 * for ICCTAppInterfaceType.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppInterfaceType.
 */
public final class ICCTAppInterfaceTypeHelper
{
    public static ICCTAppInterfaceType narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppInterfaceType.class, session, obj);
    }

}
