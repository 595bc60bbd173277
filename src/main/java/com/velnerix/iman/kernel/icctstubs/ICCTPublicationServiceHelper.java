/*
 * Wraps ObjectReference._narrow to cast a reference to ICCTPublicationService, with or without an
 * interface client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPublicationService.
 */
public final class ICCTPublicationServiceHelper
{
    public static ICCTPublicationService narrow(Object obj)
    {
        // The form without a session passes null as the session argument.
        return ObjectReference._narrow(ICCTPublicationService.class, null, obj);
    }

    public static ICCTPublicationService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPublicationService.class, session, obj);
    }

}
