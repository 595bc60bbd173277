/*
 * The one session-taking form forwards both arguments to ObjectReference._narrow with
 * ICCTAppearanceGroup.class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceGroup.
 */
public final class ICCTAppearanceGroupHelper
{
    public static ICCTAppearanceGroup narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceGroup.class, session, obj);
    }

}
