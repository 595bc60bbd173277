/*
 * Narrows a generic reference to an ICCTWorkContextFactory proxy through ObjectReference._narrow,
 * with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTWorkContextFactory.
 */
public final class ICCTWorkContextFactoryHelper
{
    /**
     * Passes null as the session argument.
     */
    public static ICCTWorkContextFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTWorkContextFactory.class, null, obj);
    }

    public static ICCTWorkContextFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTWorkContextFactory.class, session, obj);
    }

}
