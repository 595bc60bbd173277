/*
 * Converts an object reference into an ICCTCAEConnItemRevision proxy through
 * ObjectReference._narrow; a session is required.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEConnItemRevision.
 */
public final class ICCTCAEConnItemRevisionHelper
{
    public static ICCTCAEConnItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEConnItemRevision.class, session, obj);
    }

}
