/*
 * Narrowing with a session only: the class literal, session and object go to
 * ObjectReference._narrow, whose result is returned.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEffectivity.
 */
public final class ICCTEffectivityHelper
{
    public static ICCTEffectivity narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEffectivity.class, session, obj);
    }

}
