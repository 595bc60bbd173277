/*
 * Turns a plain object into an ICCTNameFieldFactory proxy; both overloads hand the class token to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNameFieldFactory.
 */
public final class ICCTNameFieldFactoryHelper
{
    /**
     * The overload without a session passes null as the session argument.
     */
    public static ICCTNameFieldFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTNameFieldFactory.class, null, obj);
    }

    public static ICCTNameFieldFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNameFieldFactory.class, session, obj);
    }

}
