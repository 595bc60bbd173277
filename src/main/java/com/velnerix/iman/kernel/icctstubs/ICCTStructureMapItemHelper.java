/*
 * Converts an object reference into an ICCTStructureMapItem proxy via ObjectReference._narrow,
 * always passing the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStructureMapItem.
 */
public final class ICCTStructureMapItemHelper
{
    public static ICCTStructureMapItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStructureMapItem.class, session, obj);
    }

}
