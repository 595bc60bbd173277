/*
 * Only a session-taking form; it forwards the session and the reference to ObjectReference._narrow
 * for ICCTAppearanceAttrMapping.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceAttrMapping.
 */
public final class ICCTAppearanceAttrMappingHelper
{
    public static ICCTAppearanceAttrMapping narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceAttrMapping.class, session, obj);
    }

}
