/*
 * The single session-taking form hands both arguments unchanged to ObjectReference._narrow with
 * ICCTAppearanceAttrDefinition.class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceAttrDefinition.
 */
public final class ICCTAppearanceAttrDefinitionHelper
{
    public static ICCTAppearanceAttrDefinition narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceAttrDefinition.class, session, obj);
    }

}
