/*
 * Narrows a generic reference to an ICCTVariantService proxy by passing the target class, a
 * session and the object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantService.
 */
public final class ICCTVariantServiceHelper
{
    /**
     * Passes null as the session argument.
     */
    public static ICCTVariantService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTVariantService.class, null, obj);
    }

    public static ICCTVariantService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantService.class, session, obj);
    }

}
