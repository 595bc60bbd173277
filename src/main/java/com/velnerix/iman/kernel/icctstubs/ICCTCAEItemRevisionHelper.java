/*
 * Converts an object reference to an ICCTCAEItemRevision proxy through ObjectReference._narrow,
 * using the session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEItemRevision.
 */
public final class ICCTCAEItemRevisionHelper
{
    public static ICCTCAEItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEItemRevision.class, session, obj);
    }

}
