/*
 * Both overloads pass the ICCTPffFactory class to ObjectReference._narrow; the one-argument form
 * sends null instead of a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPffFactory.
 */
public final class ICCTPffFactoryHelper
{
    public static ICCTPffFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPffFactory.class, null, obj);
    }

    public static ICCTPffFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPffFactory.class, session, obj);
    }

}
