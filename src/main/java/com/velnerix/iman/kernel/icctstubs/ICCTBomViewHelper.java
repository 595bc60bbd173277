/*
 * Has only a session-taking narrow, which passes the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBomView.
 */
public final class ICCTBomViewHelper
{
    public static ICCTBomView narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBomView.class, session, obj);
    }

}
