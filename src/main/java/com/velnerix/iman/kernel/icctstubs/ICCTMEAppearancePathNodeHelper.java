/*
 * Hands the target class and the caller's InterfaceClientSession to ObjectReference._narrow to get
 * an ICCTMEAppearancePathNode proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearancePathNode.
 */
public final class ICCTMEAppearancePathNodeHelper
{
    public static ICCTMEAppearancePathNode narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearancePathNode.class, session, obj);
    }

}
