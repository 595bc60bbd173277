/*
 * Casts an object reference to ICCTRDVService through ObjectReference._narrow; the one-argument
 * form passes a null session and the two-argument form passes the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRDVService.
 */
public final class ICCTRDVServiceHelper
{
    public static ICCTRDVService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRDVService.class, null, obj);
    }

    public static ICCTRDVService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRDVService.class, session, obj);
    }

}
