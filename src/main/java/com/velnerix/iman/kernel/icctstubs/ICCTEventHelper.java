/*
 * Narrows a reference to an ICCTEvent proxy through ObjectReference._narrow, with a caller-given
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEvent.
 */
public final class ICCTEventHelper
{
    public static ICCTEvent narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEvent.class, session, obj);
    }

}
