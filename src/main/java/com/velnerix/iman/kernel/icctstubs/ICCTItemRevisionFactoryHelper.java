/*
 * Passes the ICCTItemRevisionFactory class token to ObjectReference._narrow, and the two overloads
 * differ only in whether a client session is supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTItemRevisionFactory.
 */
public final class ICCTItemRevisionFactoryHelper
{
    public static ICCTItemRevisionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTItemRevisionFactory.class, null, obj);
    }

    public static ICCTItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTItemRevisionFactory.class, session, obj);
    }

}
