/*
 * Narrows a reference to an ICCTFolder proxy through ObjectReference._narrow using the caller's
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTFolder.
 */
public final class ICCTFolderHelper
{
    public static ICCTFolder narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTFolder.class, session, obj);
    }

}
