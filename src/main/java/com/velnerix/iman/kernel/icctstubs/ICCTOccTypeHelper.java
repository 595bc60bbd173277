/*
 * Converts a reference into an ICCTOccType proxy by handing the caller's session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTOccType.
 */
public final class ICCTOccTypeHelper
{
    public static ICCTOccType narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTOccType.class, session, obj);
    }

}
