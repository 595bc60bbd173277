/*
 * Turns a plain object reference into an ICCTMEAssemblyWindowFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAssemblyWindowFactory.
 */
public final class ICCTMEAssemblyWindowFactoryHelper
{
    public static ICCTMEAssemblyWindowFactory narrow(Object obj)
    {
        // No session is supplied here; null is passed instead.
        return ObjectReference._narrow(ICCTMEAssemblyWindowFactory.class, null, obj);
    }

    public static ICCTMEAssemblyWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAssemblyWindowFactory.class, session, obj);
    }

}
