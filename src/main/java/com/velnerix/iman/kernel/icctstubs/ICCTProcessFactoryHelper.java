/*
 * Both overloads pass the ICCTProcessFactory class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTProcessFactory.
 */
public final class ICCTProcessFactoryHelper
{
    public static ICCTProcessFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTProcessFactory.class, null, obj);
    }

    public static ICCTProcessFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTProcessFactory.class, session, obj);
    }

}
