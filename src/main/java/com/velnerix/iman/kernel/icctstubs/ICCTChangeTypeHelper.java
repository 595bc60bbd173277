/*
 * Converts an object reference into an ICCTChangeType proxy via ObjectReference._narrow, using the
 * given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTChangeType.
 */
public final class ICCTChangeTypeHelper
{
    public static ICCTChangeType narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTChangeType.class, session, obj);
    }

}
