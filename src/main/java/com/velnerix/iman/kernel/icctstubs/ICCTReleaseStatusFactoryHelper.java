/*
 * Casts an object reference to ICCTReleaseStatusFactory through ObjectReference._narrow; the
 * one-argument form passes null for the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTReleaseStatusFactory.
 */
public final class ICCTReleaseStatusFactoryHelper
{
    public static ICCTReleaseStatusFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTReleaseStatusFactory.class, null, obj);
    }

    public static ICCTReleaseStatusFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTReleaseStatusFactory.class, session, obj);
    }

}
