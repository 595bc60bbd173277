/*
 * Narrows an untyped object reference to an ICCTCAELoadItemRevisionFactory proxy by handing
 * ObjectReference._narrow the class, an optional session and the object.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAELoadItemRevisionFactory.
 */
public final class ICCTCAELoadItemRevisionFactoryHelper
{
    public static ICCTCAELoadItemRevisionFactory narrow(Object obj)
    {
        // No session is handed to _narrow here.
        return ObjectReference._narrow(ICCTCAELoadItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAELoadItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAELoadItemRevisionFactory.class, session, obj);
    }

}
