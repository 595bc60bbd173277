/*
 * Converts an object into an ICCTTypeService proxy through ObjectReference._narrow, using a client
 * session or, in the one-argument form, null.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTypeService.
 */
public final class ICCTTypeServiceHelper
{
    public static ICCTTypeService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTTypeService.class, null, obj);
    }

    public static ICCTTypeService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTypeService.class, session, obj);
    }

}
