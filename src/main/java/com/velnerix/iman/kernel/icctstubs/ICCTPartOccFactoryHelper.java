/*
 * Both overloads pass the ICCTPartOccFactory class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPartOccFactory.
 */
public final class ICCTPartOccFactoryHelper
{
    public static ICCTPartOccFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPartOccFactory.class, null, obj);
    }

    public static ICCTPartOccFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPartOccFactory.class, session, obj);
    }

}
