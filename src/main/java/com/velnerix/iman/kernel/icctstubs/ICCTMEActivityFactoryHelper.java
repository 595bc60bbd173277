/*
 * Passes the ICCTMEActivityFactory class token to ObjectReference._narrow, and the two overloads
 * differ only in whether a client session is supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEActivityFactory.
 */
public final class ICCTMEActivityFactoryHelper
{
    public static ICCTMEActivityFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTMEActivityFactory.class, null, obj);
    }

    public static ICCTMEActivityFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEActivityFactory.class, session, obj);
    }

}
