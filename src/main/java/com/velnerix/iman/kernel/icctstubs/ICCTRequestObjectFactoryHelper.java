/*
 * Casts object references to the ICCTRequestObjectFactory proxy, optionally within a client
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRequestObjectFactory.
 */
public final class ICCTRequestObjectFactoryHelper
{
    /**
     * Passes null as the session and is otherwise the same as the overload below.
     */
    public static ICCTRequestObjectFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRequestObjectFactory.class, null, obj);
    }

    public static ICCTRequestObjectFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRequestObjectFactory.class, session, obj);
    }

}
