/*
 * Has only a session-taking narrow, which passes the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBomChange.
 */
public final class ICCTBomChangeHelper
{
    public static ICCTBomChange narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBomChange.class, session, obj);
    }

}
