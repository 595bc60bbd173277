/*
 * Narrows an object reference to an ICCTCAELoadItemRevision proxy through ObjectReference._narrow,
 * always with a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAELoadItemRevision.
 */
public final class ICCTCAELoadItemRevisionHelper
{
    public static ICCTCAELoadItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAELoadItemRevision.class, session, obj);
    }

}
