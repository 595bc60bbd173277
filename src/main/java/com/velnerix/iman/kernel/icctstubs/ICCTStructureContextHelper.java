/*
 * Converts an object reference into an ICCTStructureContext proxy via ObjectReference._narrow,
 * always with the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStructureContext.
 */
public final class ICCTStructureContextHelper
{
    public static ICCTStructureContext narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStructureContext.class, session, obj);
    }

}
