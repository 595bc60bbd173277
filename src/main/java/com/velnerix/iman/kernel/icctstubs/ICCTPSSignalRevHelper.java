/*
 * Converts a reference into an ICCTPSSignalRev proxy by handing the caller's session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSSignalRev.
 */
public final class ICCTPSSignalRevHelper
{
    public static ICCTPSSignalRev narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSSignalRev.class, session, obj);
    }

}
