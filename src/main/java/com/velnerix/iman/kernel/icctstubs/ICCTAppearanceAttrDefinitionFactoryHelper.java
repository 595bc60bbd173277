/*
 * Passes the reference to ObjectReference._narrow with ICCTAppearanceAttrDefinitionFactory.class;
 * the one-argument overload gives a null session, and the other forwards the caller's session
 * unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceAttrDefinitionFactory.
 */
public final class ICCTAppearanceAttrDefinitionFactoryHelper
{
    public static ICCTAppearanceAttrDefinitionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceAttrDefinitionFactory.class, null, obj);
    }

    public static ICCTAppearanceAttrDefinitionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceAttrDefinitionFactory.class, session, obj);
    }

}
