/*
 * Hands the reference to ObjectReference._narrow with ICCTAppearanceFactory.class; without a
 * session argument, null is passed in its place.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceFactory.
 */
public final class ICCTAppearanceFactoryHelper
{
    public static ICCTAppearanceFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceFactory.class, null, obj);
    }

    public static ICCTAppearanceFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceFactory.class, session, obj);
    }

}
