/*
 * Converts an untyped object reference into an ICCTCAEGeometryItemRevisionFactory proxy by giving
 * ObjectReference._narrow the class, an optional session and the object.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEGeometryItemRevisionFactory.
 */
public final class ICCTCAEGeometryItemRevisionFactoryHelper
{
    public static ICCTCAEGeometryItemRevisionFactory narrow(Object obj)
    {
        // No session is handed to _narrow here.
        return ObjectReference._narrow(ICCTCAEGeometryItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAEGeometryItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEGeometryItemRevisionFactory.class, session, obj);
    }

}
