/*
 * Turns an object reference into an ICCTFileTransferService proxy by calling
 * ObjectReference._narrow, either without a session or with one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTFileTransferService.
 */
public final class ICCTFileTransferServiceHelper
{
    public static ICCTFileTransferService narrow(Object obj)
    {
        // Passes null for the session.
        return ObjectReference._narrow(ICCTFileTransferService.class, null, obj);
    }

    public static ICCTFileTransferService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTFileTransferService.class, session, obj);
    }

}
