/*
 * Passes the ICCTProject class and the caller's session to ObjectReference._narrow and returns its
 * result directly.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTProject.
 */
public final class ICCTProjectHelper
{
    public static ICCTProject narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTProject.class, session, obj);
    }

}
