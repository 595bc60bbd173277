/*
 * Casts object references to the ICCTResourcePoolFactory proxy, with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTResourcePoolFactory.
 */
public final class ICCTResourcePoolFactoryHelper
{
    /**
     * Passes null as the session and is otherwise the same as the overload below.
     */
    public static ICCTResourcePoolFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTResourcePoolFactory.class, null, obj);
    }

    public static ICCTResourcePoolFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTResourcePoolFactory.class, session, obj);
    }

}
