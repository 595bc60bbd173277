/*
 * Narrows a generic reference to an ICCTCAEResultItemRevisionFactory proxy through
 * ObjectReference._narrow, either passing null for the session or passing the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEResultItemRevisionFactory.
 */
public final class ICCTCAEResultItemRevisionFactoryHelper
{
    public static ICCTCAEResultItemRevisionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAEResultItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultItemRevisionFactory.class, session, obj);
    }

}
