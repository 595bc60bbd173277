/*
 * Obtains an ICCTTask proxy through ObjectReference._narrow; a session is required.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTask.
 */
public final class ICCTTaskHelper
{
    public static ICCTTask narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTask.class, session, obj);
    }

}
