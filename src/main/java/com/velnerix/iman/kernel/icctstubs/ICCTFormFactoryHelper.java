/*
 * Narrows object references to ICCTFormFactory proxies through ObjectReference._narrow, either
 * sessionless or with a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTFormFactory.
 */
public final class ICCTFormFactoryHelper
{
    public static ICCTFormFactory narrow(Object obj)
    {
        // The session argument is null here.
        return ObjectReference._narrow(ICCTFormFactory.class, null, obj);
    }

    public static ICCTFormFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTFormFactory.class, session, obj);
    }

}
