/*
 * Narrows a reference to an ICCTForm proxy via ObjectReference._narrow, passing the caller's
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTForm.
 */
public final class ICCTFormHelper
{
    public static ICCTForm narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTForm.class, session, obj);
    }

}
