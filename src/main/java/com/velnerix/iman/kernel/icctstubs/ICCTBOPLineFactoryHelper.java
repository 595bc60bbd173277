/*
 * Turns an untyped object into an ICCTBOPLineFactory proxy by passing the target class and object
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOPLineFactory.
 */
public final class ICCTBOPLineFactoryHelper
{
    public static ICCTBOPLineFactory narrow(Object obj)
    {
        // Sends null as the session, so the session choice is left to _narrow.
        return ObjectReference._narrow(ICCTBOPLineFactory.class, null, obj);
    }

    public static ICCTBOPLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOPLineFactory.class, session, obj);
    }

}
