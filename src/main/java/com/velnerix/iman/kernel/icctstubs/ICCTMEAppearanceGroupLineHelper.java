/*
 * Hands the target class and the caller's InterfaceClientSession to ObjectReference._narrow to get
 * an ICCTMEAppearanceGroupLine proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearanceGroupLine.
 */
public final class ICCTMEAppearanceGroupLineHelper
{
    public static ICCTMEAppearanceGroupLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearanceGroupLine.class, session, obj);
    }

}
