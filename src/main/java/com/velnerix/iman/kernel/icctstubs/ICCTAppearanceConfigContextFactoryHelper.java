/*
 * Both overloads go through ObjectReference._narrow with ICCTAppearanceConfigContextFactory.class;
 * the one-argument form supplies a null session, and the other forwards the caller's session
 * unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppearanceConfigContextFactory.
 */
public final class ICCTAppearanceConfigContextFactoryHelper
{
    public static ICCTAppearanceConfigContextFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceConfigContextFactory.class, null, obj);
    }

    public static ICCTAppearanceConfigContextFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppearanceConfigContextFactory.class, session, obj);
    }

}
