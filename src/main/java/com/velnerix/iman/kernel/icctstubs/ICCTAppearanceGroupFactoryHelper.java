/*
 * Delegates to ObjectReference._narrow with ICCTAppearanceGroupFactory.class; the overload without
 * a session passes null, and the other forwards the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceGroupFactory.
 */
public final class ICCTAppearanceGroupFactoryHelper
{
    public static ICCTAppearanceGroupFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceGroupFactory.class, null, obj);
    }

    public static ICCTAppearanceGroupFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceGroupFactory.class, session, obj);
    }

}
