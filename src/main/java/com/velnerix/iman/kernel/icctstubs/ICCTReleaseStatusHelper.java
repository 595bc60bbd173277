/*
 * Casts an object reference to ICCTReleaseStatus; only the session form exists here.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTReleaseStatus.
 */
public final class ICCTReleaseStatusHelper
{
    public static ICCTReleaseStatus narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTReleaseStatus.class, session, obj);
    }

}
