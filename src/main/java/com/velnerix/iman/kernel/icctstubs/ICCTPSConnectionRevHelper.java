/*
 * Converts a reference into an ICCTPSConnectionRev proxy by handing the caller's session and
 * object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSConnectionRev.
 */
public final class ICCTPSConnectionRevHelper
{
    public static ICCTPSConnectionRev narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSConnectionRev.class, session, obj);
    }

}
