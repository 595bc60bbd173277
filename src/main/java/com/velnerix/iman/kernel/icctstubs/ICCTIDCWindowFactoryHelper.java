/*
 * Narrows references to the ICCTIDCWindowFactory proxy; the one-argument overload supplies a null
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIDCWindowFactory.
 */
public final class ICCTIDCWindowFactoryHelper
{
    public static ICCTIDCWindowFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIDCWindowFactory.class, null, obj);
    }

    public static ICCTIDCWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIDCWindowFactory.class, session, obj);
    }

}
