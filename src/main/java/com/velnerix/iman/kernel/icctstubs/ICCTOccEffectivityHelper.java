/*
 * Converts a reference into an ICCTOccEffectivity proxy by handing the caller's session and object
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTOccEffectivity.
 */
public final class ICCTOccEffectivityHelper
{
    public static ICCTOccEffectivity narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTOccEffectivity.class, session, obj);
    }

}
