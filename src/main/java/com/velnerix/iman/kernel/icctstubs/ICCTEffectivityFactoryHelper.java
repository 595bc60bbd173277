/*
 * Both overloads delegate to ObjectReference._narrow with the ICCTEffectivityFactory class
 * literal. The overload without a session argument passes null as the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEffectivityFactory.
 */
public final class ICCTEffectivityFactoryHelper
{
    public static ICCTEffectivityFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTEffectivityFactory.class, null, obj);
    }

    public static ICCTEffectivityFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEffectivityFactory.class, session, obj);
    }

}
