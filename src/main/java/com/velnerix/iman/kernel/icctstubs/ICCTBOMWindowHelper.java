/*
 * Has only a session-taking narrow, which passes the class, session and object straight to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOMWindow.
 */
public final class ICCTBOMWindowHelper
{
    public static ICCTBOMWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOMWindow.class, session, obj);
    }

}
