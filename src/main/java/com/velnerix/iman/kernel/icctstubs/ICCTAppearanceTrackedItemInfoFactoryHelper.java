/*
 * Both overloads delegate to ObjectReference._narrow with
 * ICCTAppearanceTrackedItemInfoFactory.class; the form without a session argument passes null, and
 * the other forwards the caller's session unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceTrackedItemInfoFactory.
 */
public final class ICCTAppearanceTrackedItemInfoFactoryHelper
{
    public static ICCTAppearanceTrackedItemInfoFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceTrackedItemInfoFactory.class, null, obj);
    }

    public static ICCTAppearanceTrackedItemInfoFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceTrackedItemInfoFactory.class, session, obj);
    }

}
