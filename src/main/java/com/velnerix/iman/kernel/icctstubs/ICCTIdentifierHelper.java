/*
 * Converts a reference into an ICCTIdentifier proxy by handing the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdentifier.
 */
public final class ICCTIdentifierHelper
{
    public static ICCTIdentifier narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdentifier.class, session, obj);
    }

}
