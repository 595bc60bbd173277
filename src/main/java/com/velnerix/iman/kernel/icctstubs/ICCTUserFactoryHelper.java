/*
 * Converts an object into an ICCTUserFactory proxy through ObjectReference._narrow, with a client
 * session or with null in its place.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTUserFactory.
 */
public final class ICCTUserFactoryHelper
{
    public static ICCTUserFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTUserFactory.class, null, obj);
    }

    public static ICCTUserFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTUserFactory.class, session, obj);
    }

}
