/*
 * Narrows an object reference to an ICCTCAEGeometryItem proxy inside the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEGeometryItem.
 */
public final class ICCTCAEGeometryItemHelper
{
    public static ICCTCAEGeometryItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEGeometryItem.class, session, obj);
    }

}
