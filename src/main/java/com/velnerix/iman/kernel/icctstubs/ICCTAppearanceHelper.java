/*
 * Only a session-taking form exists; it forwards to ObjectReference._narrow for ICCTAppearance.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearance.
 */
public final class ICCTAppearanceHelper
{
    public static ICCTAppearance narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearance.class, session, obj);
    }

}
