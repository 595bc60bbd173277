/*
 * Both overloads pass the ICCTProjectFactory class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTProjectFactory.
 */
public final class ICCTProjectFactoryHelper
{
    public static ICCTProjectFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTProjectFactory.class, null, obj);
    }

    public static ICCTProjectFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTProjectFactory.class, session, obj);
    }

}
