/*
 * A single session-taking method passes the session and the reference unchanged to
 * ObjectReference._narrow with ICCTAppearanceConfigContext.class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceConfigContext.
 */
public final class ICCTAppearanceConfigContextHelper
{
    public static ICCTAppearanceConfigContext narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceConfigContext.class, session, obj);
    }

}
