/*
 * Passes the reference to ObjectReference._narrow with ICCTAppearanceRootFactory.class; the
 * one-argument overload uses a null session, and the other forwards the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceRootFactory.
 */
public final class ICCTAppearanceRootFactoryHelper
{
    public static ICCTAppearanceRootFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceRootFactory.class, null, obj);
    }

    public static ICCTAppearanceRootFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceRootFactory.class, session, obj);
    }

}
