/*
 * Turns a plain object reference into an ICCTArchFactory proxy by delegating to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTArchFactory.
 */
public final class ICCTArchFactoryHelper
{
    /**
     * Sessionless form: forwards null as the session argument.
     */
    public static ICCTArchFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTArchFactory.class, null, obj);
    }

    public static ICCTArchFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTArchFactory.class, session, obj);
    }

}
