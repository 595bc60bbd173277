/*
 * A single session-taking entry forwards the session and the reference to ObjectReference._narrow
 * for ICCTAppearanceRoot.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceRoot.
 */
public final class ICCTAppearanceRootHelper
{
    public static ICCTAppearanceRoot narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceRoot.class, session, obj);
    }

}
