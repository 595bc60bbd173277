/*
 * Narrows an untyped object reference to an ICCTCAEGeometryItemFactory proxy by calling
 * ObjectReference._narrow, with or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEGeometryItemFactory.
 */
public final class ICCTCAEGeometryItemFactoryHelper
{
    public static ICCTCAEGeometryItemFactory narrow(Object obj)
    {
        // This overload gives _narrow no session.
        return ObjectReference._narrow(ICCTCAEGeometryItemFactory.class, null, obj);
    }

    public static ICCTCAEGeometryItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEGeometryItemFactory.class, session, obj);
    }

}
