/*
 * Narrows a generic reference to an ICCTCAEResultItemRevision proxy tied to the supplied session,
 * via ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEResultItemRevision.
 */
public final class ICCTCAEResultItemRevisionHelper
{
    public static ICCTCAEResultItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultItemRevision.class, session, obj);
    }

}
