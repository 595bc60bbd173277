/*
 * Has only a session-taking narrow, which passes the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOSWindow.
 */
public final class ICCTBOSWindowHelper
{
    public static ICCTBOSWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOSWindow.class, session, obj);
    }

}
