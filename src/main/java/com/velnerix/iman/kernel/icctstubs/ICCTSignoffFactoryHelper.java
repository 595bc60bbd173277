/*
 * Turns a generic object reference into an ICCTSignoffFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSignoffFactory.
 */
public final class ICCTSignoffFactoryHelper
{
    /**
     * Passes null as the session argument.
     */
    public static ICCTSignoffFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSignoffFactory.class, null, obj);
    }

    public static ICCTSignoffFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSignoffFactory.class, session, obj);
    }

}
