/*
 * Has only a session-taking narrow, which passes the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOPLine.
 */
public final class ICCTBOPLineHelper
{
    public static ICCTBOPLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOPLine.class, session, obj);
    }

}
