/*
 * Turns an untyped object into an ICCTBomViewFactory proxy by passing the target class and object
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBomViewFactory.
 */
public final class ICCTBomViewFactoryHelper
{
    public static ICCTBomViewFactory narrow(Object obj)
    {
        // Sends null as the session, so the session choice is left to _narrow.
        return ObjectReference._narrow(ICCTBomViewFactory.class, null, obj);
    }

    public static ICCTBomViewFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBomViewFactory.class, session, obj);
    }

}
