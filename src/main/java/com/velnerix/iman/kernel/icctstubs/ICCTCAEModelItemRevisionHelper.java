/*
 * Narrows a generic reference to an ICCTCAEModelItemRevision proxy tied to the supplied session,
 * via ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEModelItemRevision.
 */
public final class ICCTCAEModelItemRevisionHelper
{
    public static ICCTCAEModelItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEModelItemRevision.class, session, obj);
    }

}
