/*
 * Narrows references to the ICCTIDCLineFactory proxy, with a null session in the one-argument
 * overload and the caller's session otherwise.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIDCLineFactory.
 */
public final class ICCTIDCLineFactoryHelper
{
    public static ICCTIDCLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIDCLineFactory.class, null, obj);
    }

    public static ICCTIDCLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIDCLineFactory.class, session, obj);
    }

}
