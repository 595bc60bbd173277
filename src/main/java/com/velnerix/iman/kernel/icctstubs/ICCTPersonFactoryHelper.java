/*
 * Both overloads pass the ICCTPersonFactory class to ObjectReference._narrow; the one-argument
 * form sends null instead of a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPersonFactory.
 */
public final class ICCTPersonFactoryHelper
{
    public static ICCTPersonFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPersonFactory.class, null, obj);
    }

    public static ICCTPersonFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPersonFactory.class, session, obj);
    }

}
