/*
 * Narrows a generic reference to an ICCTWolfObjectFactory proxy through ObjectReference._narrow,
 * with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTWolfObjectFactory.
 */
public final class ICCTWolfObjectFactoryHelper
{
    /**
     * Passes null as the session.
     */
    public static ICCTWolfObjectFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTWolfObjectFactory.class, null, obj);
    }

    public static ICCTWolfObjectFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTWolfObjectFactory.class, session, obj);
    }

}
