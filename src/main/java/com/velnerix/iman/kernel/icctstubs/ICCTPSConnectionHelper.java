/*
 * Converts a reference into an ICCTPSConnection proxy by handing the caller's session and object
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSConnection.
 */
public final class ICCTPSConnectionHelper
{
    public static ICCTPSConnection narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSConnection.class, session, obj);
    }

}
