/*
 * Narrows object references to ICCTArchiveRestoreService proxies via ObjectReference._narrow, with
 * an optional client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTArchiveRestoreService.
 */
public final class ICCTArchiveRestoreServiceHelper
{
    /**
     * Supplies null for the session, leaving _narrow without one.
     */
    public static ICCTArchiveRestoreService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTArchiveRestoreService.class, null, obj);
    }

    /**
     * Forwards the caller's session unchanged.
     */
    public static ICCTArchiveRestoreService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTArchiveRestoreService.class, session, obj);
    }

}
