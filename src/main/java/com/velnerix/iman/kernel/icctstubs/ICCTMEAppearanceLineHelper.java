/*
 * Passes the target class and the caller's InterfaceClientSession to ObjectReference._narrow to
 * get an ICCTMEAppearanceLine proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearanceLine.
 */
public final class ICCTMEAppearanceLineHelper
{
    public static ICCTMEAppearanceLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearanceLine.class, session, obj);
    }

}
