/*
 * Hands the target class and the caller's InterfaceClientSession to ObjectReference._narrow to get
 * an ICCTMEAppearancePathRoot proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearancePathRoot.
 */
public final class ICCTMEAppearancePathRootHelper
{
    public static ICCTMEAppearancePathRoot narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearancePathRoot.class, session, obj);
    }

}
