/*
 * Has only the session-taking narrow, with no overload for callers without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAIEPersistentConnection.
 */
public final class ICCTAIEPersistentConnectionHelper
{
    public static ICCTAIEPersistentConnection narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAIEPersistentConnection.class, session, obj);
    }

}
