/*
 * There is only a session-taking form; it hands the session and the reference unchanged to
 * ObjectReference._narrow with ICCTAppearanceTrackedItemInfo.class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceTrackedItemInfo.
 */
public final class ICCTAppearanceTrackedItemInfoHelper
{
    public static ICCTAppearanceTrackedItemInfo narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceTrackedItemInfo.class, session, obj);
    }

}
