/*
 * Delegates to ObjectReference._narrow with ICCTAppearanceAttrMappingFactory.class; the overload
 * without a session passes null there, and the other forwards the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceAttrMappingFactory.
 */
public final class ICCTAppearanceAttrMappingFactoryHelper
{
    public static ICCTAppearanceAttrMappingFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceAttrMappingFactory.class, null, obj);
    }

    public static ICCTAppearanceAttrMappingFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceAttrMappingFactory.class, session, obj);
    }

}
