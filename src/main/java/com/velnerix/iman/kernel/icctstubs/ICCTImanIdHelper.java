/*
 * Converts a reference into an ICCTImanId proxy by handing the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanId.
 */
public final class ICCTImanIdHelper
{
    public static ICCTImanId narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanId.class, session, obj);
    }

}
