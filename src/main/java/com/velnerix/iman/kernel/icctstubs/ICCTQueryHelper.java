/*
 * Casts an object reference to ICCTQuery, passing the caller's session to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTQuery.
 */
public final class ICCTQueryHelper
{
    public static ICCTQuery narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTQuery.class, session, obj);
    }

}
