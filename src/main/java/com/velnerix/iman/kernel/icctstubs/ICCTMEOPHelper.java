/*
 * Hands the class and the caller's InterfaceClientSession to ObjectReference._narrow to get an
 * ICCTMEOP proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEOP.
 */
public final class ICCTMEOPHelper
{
    public static ICCTMEOP narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEOP.class, session, obj);
    }

}
