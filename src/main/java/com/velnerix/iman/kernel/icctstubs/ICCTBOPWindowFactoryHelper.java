/*
 * Converts an untyped object into an ICCTBOPWindowFactory proxy by delegating to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOPWindowFactory.
 */
public final class ICCTBOPWindowFactoryHelper
{
    public static ICCTBOPWindowFactory narrow(Object obj)
    {
        // The one-argument form sends null as the session and leaves the session choice to
        // _narrow.
        return ObjectReference._narrow(ICCTBOPWindowFactory.class, null, obj);
    }

    public static ICCTBOPWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOPWindowFactory.class, session, obj);
    }

}
