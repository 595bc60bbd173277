/*
 * Narrows an object reference to an ICCTCAEBCItemRevision proxy by calling ObjectReference._narrow
 * with a required session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEBCItemRevision.
 */
public final class ICCTCAEBCItemRevisionHelper
{
    public static ICCTCAEBCItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEBCItemRevision.class, session, obj);
    }

}
