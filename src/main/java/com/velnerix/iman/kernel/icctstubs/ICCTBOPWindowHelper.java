/*
 * Has only a session-taking narrow, which passes the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOPWindow.
 */
public final class ICCTBOPWindowHelper
{
    public static ICCTBOPWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOPWindow.class, session, obj);
    }

}
