/*
 * Converts an object reference into an ICCTStorageMedia proxy via ObjectReference._narrow, always
 * passing the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStorageMedia.
 */
public final class ICCTStorageMediaHelper
{
    public static ICCTStorageMedia narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStorageMedia.class, session, obj);
    }

}
