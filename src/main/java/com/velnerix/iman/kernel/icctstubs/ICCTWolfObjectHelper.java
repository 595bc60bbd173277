/*
 * Narrows a reference to an ICCTWolfObject proxy through ObjectReference._narrow, always passing
 * the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTWolfObject.
 */
public final class ICCTWolfObjectHelper
{
    public static ICCTWolfObject narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTWolfObject.class, session, obj);
    }

}
