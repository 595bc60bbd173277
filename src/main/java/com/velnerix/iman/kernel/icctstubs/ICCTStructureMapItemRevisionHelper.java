/*
 * Converts an object reference into an ICCTStructureMapItemRevision proxy via
 * ObjectReference._narrow, always passing the caller's own session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStructureMapItemRevision.
 */
public final class ICCTStructureMapItemRevisionHelper
{
    public static ICCTStructureMapItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStructureMapItemRevision.class, session, obj);
    }

}
