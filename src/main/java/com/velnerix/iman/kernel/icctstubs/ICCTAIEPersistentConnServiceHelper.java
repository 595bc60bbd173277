/*
 * Two narrow overloads that differ only in the session passed to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAIEPersistentConnService.
 */
public final class ICCTAIEPersistentConnServiceHelper
{
    public static ICCTAIEPersistentConnService narrow(Object obj)
    {
        // The form without a session passes null as the session.
        return ObjectReference._narrow(ICCTAIEPersistentConnService.class, null, obj);
    }

    public static ICCTAIEPersistentConnService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAIEPersistentConnService.class, session, obj);
    }

}
