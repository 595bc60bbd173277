/*
 * Narrows object references to ICCTFactory proxies through ObjectReference._narrow, with null or a
 * given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTFactory.
 */
public final class ICCTFactoryHelper
{
    public static ICCTFactory narrow(Object obj)
    {
        // null takes the place of a session.
        return ObjectReference._narrow(ICCTFactory.class, null, obj);
    }

    public static ICCTFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTFactory.class, session, obj);
    }

}
