/*
 * Narrows references to the ICCTIDCWindow proxy; only a session-taking overload exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIDCWindow.
 */
public final class ICCTIDCWindowHelper
{
    public static ICCTIDCWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIDCWindow.class, session, obj);
    }

}
