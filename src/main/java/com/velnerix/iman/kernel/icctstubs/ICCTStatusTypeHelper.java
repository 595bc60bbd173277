/*
 * Converts an object reference into an ICCTStatusType proxy via ObjectReference._narrow, always
 * with the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStatusType.
 */
public final class ICCTStatusTypeHelper
{
    public static ICCTStatusType narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStatusType.class, session, obj);
    }

}
