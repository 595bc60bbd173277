/*
 * Converts a reference into an ICCTPSSignal proxy by handing the caller's session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPSSignal.
 */
public final class ICCTPSSignalHelper
{
    public static ICCTPSSignal narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPSSignal.class, session, obj);
    }

}
