/*
 * Narrows an untyped object reference to an ICCTCAEBCItemRevisionFactory proxy by calling
 * ObjectReference._narrow with the class and an optional session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEBCItemRevisionFactory.
 */
public final class ICCTCAEBCItemRevisionFactoryHelper
{
    public static ICCTCAEBCItemRevisionFactory narrow(Object obj)
    {
        // No session is handed to _narrow here.
        return ObjectReference._narrow(ICCTCAEBCItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAEBCItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEBCItemRevisionFactory.class, session, obj);
    }

}
