/*
 * Converts an object reference into an ICCTCAEGeometryItemRevision proxy through
 * ObjectReference._narrow; only the session-taking form exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEGeometryItemRevision.
 */
public final class ICCTCAEGeometryItemRevisionHelper
{
    public static ICCTCAEGeometryItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEGeometryItemRevision.class, session, obj);
    }

}
