/*
 * Narrows references to the ICCTIdContextFactory proxy, passing either null or the caller's
 * session as the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdContextFactory.
 */
public final class ICCTIdContextFactoryHelper
{
    public static ICCTIdContextFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIdContextFactory.class, null, obj);
    }

    public static ICCTIdContextFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdContextFactory.class, session, obj);
    }

}
