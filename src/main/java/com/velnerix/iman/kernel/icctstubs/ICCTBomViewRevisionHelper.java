/*
 * Has only a session-taking narrow, which passes the target class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBomViewRevision.
 */
public final class ICCTBomViewRevisionHelper
{
    public static ICCTBomViewRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBomViewRevision.class, session, obj);
    }

}
