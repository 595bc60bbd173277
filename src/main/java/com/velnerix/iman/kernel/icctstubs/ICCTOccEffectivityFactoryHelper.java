/*
 * Turns a plain object reference into an ICCTOccEffectivityFactory proxy via
 * ObjectReference._narrow; the one-argument form passes null as the session, the other forwards
 * the caller's.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTOccEffectivityFactory.
 */
public final class ICCTOccEffectivityFactoryHelper
{
    public static ICCTOccEffectivityFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTOccEffectivityFactory.class, null, obj);
    }

    public static ICCTOccEffectivityFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTOccEffectivityFactory.class, session, obj);
    }

}
